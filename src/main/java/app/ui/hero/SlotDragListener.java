/*
 * Lets the player drag across orb slots to pick up to three, drawing link lines between them, and
 * asks the board to forge on release. The selection lives in the shared OrbBoard fields hovered,
 * selected and slots. Every touch down and touch up clears that selection, and updateSlotScales
 * and the hover lines show it.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;

class SlotDragListener extends InputListener {

    final ShopWindow.OrbBoard state;
    final ShopWindow screen;

    SlotDragListener(ShopWindow.OrbBoard state, ShopWindow orbPanel) {
        this.state = state;
        screen = orbPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Each press starts fresh. A press outside every slot leaves hovered null, and
        // touchDragged then ignores the whole drag.
        state.hovered = null;
        state.selected.clear();

        for (int i = 0; i < state.slots.size; i++) {
            ShopWindow.SlotHit slot = state.slots.get(i);
            if (slot.bounds.contains(x, y)) {
                state.hovered = slot;

                if (!state.selected.contains(slot, true)) {
                    state.selected.add(slot);
                    state.updateSlotScales();
                }
                state.hideHover();
                break;
            }
        }
        // Returns true even on a miss, so touchUp still arrives and clears the state.
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (state.hovered == null) {
            return;
        }

        for (int i = 0; i < state.slots.size; i++) {
            ShopWindow.SlotHit slot = state.slots.get(i);
            if (slot.bounds.contains(x, y)) {
                state.hovered = slot;

                if (!state.selected.contains(slot, true)) {
                    // Keeps at most three. A fourth distinct slot drops the oldest, so after A, B,
                    // C, D the selection is B, C, D.
                    while (state.selected.size >= 3) {
                        state.selected.removeIndex(0);
                    }
                    state.selected.add(slot);
                    state.updateSlotScales();
                }
                break;
            }
        }

        //update link
        state.hideHover();

        Array<ShopWindow.SlotHit> selected = state.selected;
        // Two selected slots get line A between them; three get all three sides of the triangle,
        // on lines A, B and C.
        if (selected.size == 2) {
            state.hideHover();
            state.linkSlots(state.hoverLineA, state.selected.get(0), state.selected.get(1));
        } else if (selected.size == 3) {
            state.linkSlots(state.hoverLineA, selected.get(0), state.selected.get(1));
            state.linkSlots(state.hoverLineB, state.selected.get(1), state.selected.get(2));
            state.linkSlots(state.hoverLineC, state.selected.get(0), state.selected.get(2));
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // tryForge reads the selection, so it must run before the selection is cleared.
        state.tryForge();

        state.hovered = null;
        state.selected.clear();

        state.updateSlotScales();
        state.hideHover();
    }
}
