/*
 * Routes clicks from the synthesis panel's two gem slots, its synthesize button and its help icon,
 * telling them apart by the listener actor, since one handler instance is shared by all four.
 */
package app.gem.ui;

import app.battle2.GemBag;
import app.ui.dialog.GemInfoDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ForgeClickHandler extends ClickListener {
    final GemSynthesisPanel panel;
    ForgeClickHandler(GemSynthesisPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor src = event.getListenerActor();
        // A slot click hands that slot's gem to the window with argument 3, then refresh re-reads
        // both slots.
        if (src == panel.leftSlot || src == panel.rightSlot) {
            GemBag.Gem oldGem = ((GemSynthesisPanel.GemSlot) src).getGem();
            panel.window.setGem(oldGem, 3);
            panel.refresh();
        } else if (src == panel.synthesizeButton) {
            panel.synthesize();
        } else if (src == panel.helpIcon) {
            new GemInfoDialog(panel.window.getDb().getContext()).show(panel.getStage());
        }
    }
}
