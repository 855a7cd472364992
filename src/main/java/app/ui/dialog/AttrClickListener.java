/*
 * Handles clicks on the appraise panel's attribute rows, finding the clicked row through the
 * event's listener actor. A click passes three checks before it opens the gem dialog through the
 * panel's host for that gem and attribute id.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Secondary attribute rows of the appraise panel: for VIP players a row that carries an
 * attribute opens the dialog that removes it from the appraised gem.
 */
class AttrClickListener extends ClickListener {
    final GemAppraisePanel panel;

    AttrClickListener(GemAppraisePanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The cast requires this listener to be attached only to AttrRow actors.
        GemAppraisePanel.AttrRow row = (GemAppraisePanel.AttrRow) event.getListenerActor();
        GemBag.GemAttribute attr = row.getAttr();
        // A row without an attribute, no gem under appraisal, or a non-VIP user ends the click
        // silently, before any sound plays.
        if (attr == null || panel.appraisingGem == null
                || !ServiceLocator.get().getInstance(SaveProfile.class).user.vip) {
            return;
        }
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        GemDialog dialog = panel.host.showGemDialog(panel.appraisingGem, attr.attrId);
        // Links the new dialog back to this panel.
        dialog.appraisePanel = panel;
    }
}
