/*
 * Runs the prestige action. While a battle is active, it refuses with a red HUD message. Otherwise
 * it sends action request 17 to the server with the reincarnation count and prestige value, and a
 * PrestigeListener built on this runnable receives the result.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle2.ActionRequest;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.director.ServiceLocator;

class PrestigeRunnable3 implements Runnable {
    final PrestigeClickListener2 dialog;
    final SaveProfile playerData;

    PrestigeRunnable3(PrestigeClickListener2 dialog, SaveProfile playerData) {
        this.dialog = dialog;
        this.playerData = playerData;
    }

    @Override
    public void run() {
        // Battle state is read at the moment run executes, so only the state at that time decides.
        if (ServiceLocator.get().getInstance(BattleState.class).active) {
            dialog.dialog.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_cannot_prestige_in_battle"));
            return;
        }

        ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);

        ActionRequest message = new ActionRequest(17);
        message.param1 = playerData.user.getReincarnationCount();
        message.param2 = playerData.user.swordsmanModel.getPrestige();

        serverManager.connectServer(message, true, new PrestigeListener(this));
    }
}
