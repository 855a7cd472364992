/*
 * Responds to a click inside an epic artifact panel. If the player owns at least one artifact of
 * that panel's type, it opens that artifact's panel; otherwise it shows a red tip on the HUD.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui.hero.EpicArtifactPanel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ArtifactClickListener extends ClickListener {
    final MainDialog owner;

    ArtifactClickListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Climbs the parent chain from the actor holding this listener until it reaches an
        // EpicArtifactPanel, so clicks work whether the listener sits on the panel or on one of
        // its children; if no such ancestor exists, the click is ignored.
        Actor listener = event.getListenerActor();
        while((listener != null) && !(listener instanceof EpicArtifactPanel)) {
            listener = listener.getParent();
        }
        if((listener != null) && (listener instanceof EpicArtifactPanel)) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            EpicArtifactPanel panel = (EpicArtifactPanel) listener;
            int type = panel.getArtifactType();
            if (profile.user.getEpicArtifactCount(type) > 0) {
                owner.context.showArtifactPanel(panel.getArtifactType());
            } else {
                owner.context.getGame().getHud().showText(GameHelper.getTextSafe("tip_epic_artifact_unlocked"), Color.RED);
            }
        }
    }
}
