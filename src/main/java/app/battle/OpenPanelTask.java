/*
 * Sets state 2, then shows a HUD message over the item upgrade dialog's content table, passing
 * false where the other open tasks pass true.
 */
package app.battle;

import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

class OpenPanelTask implements Runnable {
    final DialogManager screen;

    OpenPanelTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        Flags.setState(2);
        Rectangle rect = UiUtils.getBounds(screen.itemUpgradeDialog.getContentTable());
        screen.game.getHud().showMessageInRect(rect, false);
        // Debug builds keep the table as rootActor.
        if (Config.debug)
            GameState.rootActor = screen.itemUpgradeDialog.getContentTable();
    }
}
