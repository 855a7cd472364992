/*
 * After a successful prestige, hides the bottom bar, shows the success text in yellow and starts
 * the scene manager, then, while flag 512 is unset, sets it and shows the hero panel tip.
 */
package app.game.ui.tutorial;

import app.battle.Flags;
import app.battle.skill2.GameHelper;
import app.ui.hero.HeroPanel;
import com.badlogic.gdx.graphics.Color;

class PrestigeSuccessTask implements Runnable {
    final ReincarnationEffect dialog;

    PrestigeSuccessTask(ReincarnationEffect d) {
        dialog = d;
    }

    @Override
    public void run() {
        dialog.screen.hideBottomBar();
        dialog.screen.showText(GameHelper.getTextSafe("tip_prestige_success"), Color.YELLOW);

        dialog.screen.getHost().getSceneManager().start();

        // show the hero panel tip only after the first prestige
        if (!Flags.hasFlag(512)) {
            // The flag is set before the panel lookup, so the tip is tried only once even when the
            // hero panel is null.
            Flags.addFlags(512);
            HeroPanel panel = dialog.screen.getHost().getMainScreen().mainDialog.getHeroPanel();
            if (panel != null) {
                panel.showTip();
            }
        }
    }
}
