/*
 * Handles a click on the prestige dialog's advance button. It returns early when the button is
 * disabled, the currency check fails or the user's foreignLand flag is off. The swordsman model's
 * max experience is used as the pink-diamond cost. With too few diamonds, the host opens the
 * purchase dialog. Otherwise a confirmation tip carrying a PrestigeRunnable3 is shown, and its
 * text depends on whether an egg is waiting to be collected.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PrestigeClickListener2 extends ClickListener {
    final PrestigeDialog dialog;

    PrestigeClickListener2(PrestigeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (dialog.advanceButton.isDisabled()) return;

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

        boolean disabled = !GameHelper.hasValidCurrency() || !saveProfile.user.foreignLand;
        if (disabled) return;

        // The click sound plays only after the early returns, so a silent click means a disabled
        // or ineligible state.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        int cost = saveProfile.user.swordsmanModel.getMaxExp();
        // A cost of 0 is treated as unavailable and offers pink diamonds instead of prestiging
        // for free.
        if (saveProfile.user.getPinkDiamond() < cost || cost == 0) {
            dialog.host.showPurchasePinkDiamondDialog();
            return;
        }

        if (saveProfile.user.hasEggToCollect()) {
            String title = GameHelper.getTextSafe("tip_collect_egg");
            dialog.host.showConfirmTip(title, new PrestigeRunnable3(this, saveProfile));

        } else {
            String title = GameHelper.getTextSafe("tip_confirm_prestige");
            dialog.host.showConfirmTip(title, new PrestigeRunnable3(this, saveProfile));
        }
    }
}
