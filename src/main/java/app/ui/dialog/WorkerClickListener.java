/*
 * Forwards any click, whatever actor received it, to the owning MainDialog's onArtifactUpgrade.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class WorkerClickListener extends ClickListener {
    final MainDialog owner;

    WorkerClickListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.onArtifactUpgrade();
    }
}
