/*
 * Key listener tied to a skill slot: ENTER or keycode 23 is turned into a synthetic click sent to
 * every ClickListener on the slot, while other keys go to the inherited consume handling.
 */
package app.ui.dialog;

import app.ui.hero.LevelUpButton;
import app.util.UiUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

class KeyActivateListener extends LevelUpButton {
    final SkillDialog.SkillSlot target;

    KeyActivateListener(SkillDialog.SkillSlot target) {
        this.target = target;
    }

    @Override
    public boolean consume(InputEvent event, int keycode) {
        // Any other key keeps the superclass behaviour and its return value.
        if (keycode != Input.Keys.ENTER && keycode != 23) {
            return super.consume(event, keycode);
        }
        // forward the key press as a click at the center of this actor
        Array<EventListener> l = target.getListeners();
        ClickListener listener;
        for (int i = 0; i < l.size; i++) {
            EventListener el = l.get(i);
            if (el instanceof ClickListener) {
                listener = (ClickListener) el;
                Rectangle rect = UiUtils.getBounds(this);
                // The event comes from the pool and is freed right after each call, so a listener
                // must not keep a reference to it.
                InputEvent e = Pools.obtain(InputEvent.class);
                e.setListenerActor(target);
                // Stage coordinates are set to the centre of this actor's bounds; the local x and
                // y passed to clicked stay 0.
                e.setStageX(rect.x + rect.width / 2);
                e.setStageY(rect.y + rect.height / 2);
                listener.clicked(e, 0, 0);
                Pools.free(e);
            }
        }
        // Reports the key as handled even when the slot has no ClickListener.
        return true;
    }
}
