/*
 * Callback that shows a tip text in the given color on the HUD of the game reached through the
 * MainDialog's context.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;

class ShowTipRunnable implements Runnable {
    final MainDialog screen;
    final String tip;
    final Color color;

    ShowTipRunnable(MainDialog screen, String tip, Color color) {
        this.screen = screen;
        this.tip = tip;
        this.color = color;
    }

    @Override
    public void run() {
        screen.context.getGame().getHud().showText(tip, color);
    }
}
