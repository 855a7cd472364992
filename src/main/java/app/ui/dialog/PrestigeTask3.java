/*
 * Runs after prestige is confirmed. Outside an active battle it sends server request 17 with the
 * current prestige count and the swordsman model's prestige value, and PrestigeDialogCallback
 * receives the outcome.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class PrestigeTask3 implements Runnable {
    final PrestigeButtonListener owner;
    final SaveProfile state;
    PrestigeTask3(PrestigeButtonListener owner, SaveProfile state) { this.owner = owner; this.state = state; }

    @Override
    public void run() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // foreignLand is checked again here because this runs after the confirmation, and the flag
        // may have changed since the click.
        if(!state.user.foreignLand) {
            return;
        }
        // During an active battle no request is sent, and a red HUD message explains why.
        if(battleState.active) {
            owner.owner.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_cannot_prestige_in_battle"));
        } else {
            ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
            // 17: 转生请求
            ActionRequest request = new ActionRequest(17);
            request.param1 = state.user.prestigeCount;
            request.param2 = state.user.swordsmanModel.getPrestige();
            server.connectServer(request, true, new PrestigeDialogCallback(this));
        }
    }
}
