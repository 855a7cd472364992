/*
 * Confirm action that starts a prestige. While BattleState.active is set it refuses and shows a
 * red tip; otherwise it sends an action request to the server, and PrestigeCallback handles the
 * reply.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class PrestigeTask2 implements Runnable {
    final PrestigeButtonListener owner;
    final SaveProfile state;

    PrestigeTask2(PrestigeButtonListener owner, SaveProfile state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
        if (battle.active) {
            owner.owner.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_cannot_prestige_in_battle"));
        } else {
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            // Request type 17 carries the user's current prestigeCount in param1 and the swordsman
            // model's prestige value in param2.
            ActionRequest request = new ActionRequest(17);
            request.param1 = state.user.prestigeCount;
            request.param2 = state.user.swordsmanModel.getPrestige();
            serverManager.connectServer(request, true, new PrestigeCallback(this));
        }
    }
}
