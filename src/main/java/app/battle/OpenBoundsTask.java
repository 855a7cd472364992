/*
 * Highlights the main dialog's first free road bounds in a HUD message; with no free road it adds
 * flag 32 and clears state instead.
 */
package app.battle;

import com.badlogic.gdx.math.Rectangle;

class OpenBoundsTask implements Runnable {
    final DialogManager screen;

    OpenBoundsTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        Rectangle rect = screen.mainDialog.getFirstFreeRoadBounds();
        if (rect == null) {
            Flags.addFlags(32);
            Flags.clearState();
        } else {
            screen.game.getHud().showMessageInRect(rect, true);
            // Debug builds also record that road slot as rootActor.
            if (Config.debug)
                GameState.rootActor = screen.mainDialog.getFirstFreeRoadSlot();
        }
    }
}
