/*
 * Server callback for collecting the offline reward. On acceptance it hides the dialog, credits
 * the reward counter's amount, shows a tip naming what was gained, plays a purchase sound and
 * posts two events; a rejection does nothing.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.battle2.SaveData;
import app.director.EventBus;
import app.director.ServiceLocator;

class RewardCollectListener implements ServerManager.ConnectCallback {
    final OfflineRewardDialog dialog;
    final SaveProfile game;
    
    RewardCollectListener(OfflineRewardDialog dialog, SaveProfile game) {
	this.dialog = dialog;
	this.game = game;
    }
    
    public void onAccepted(RecordEntry r) {
	// The dialog is hidden before the reward is credited and the tip is shown.
	dialog.hide();
	SaveData data = game.user;
	String tip;
	// On foreign land the reward is paid as silver coins, otherwise as regular coins, each with
	// its own source code and tip wording.
	if (data.foreignLand) {
	    data.addCoinSrc(dialog.rewardCounter.getValue(), 4);
	    tip = GameHelper.getText("tip_get_something", GameHelper.getTextSafe("text_silver_coin_wealth") + " " + GameHelper.formatCurrency(dialog.rewardCounter.getValue()));
	} else {
	    data.addMoneySrc(dialog.rewardCounter.getValue(), 6);
	    tip = GameHelper.getText("tip_get_something", GameHelper.getTextSafe("text_coin_wealth") + " " + GameHelper.formatCurrency(dialog.rewardCounter.getValue()));
	}
	GameHelper.showTip(tip);
	ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
	ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
	ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
    
    /**
     * A rejection credits nothing and leaves the dialog open.
     */
    public void onRejected(RecordEntry r) {
    }
}
