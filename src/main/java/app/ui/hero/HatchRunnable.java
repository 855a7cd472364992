/*
 * Runs after the egg wobble ends: it re-enables the egg icon, chooses the hatch reward and sends
 * it to the server. EggHatchCallback shows the reward only once the server accepts.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle2.ActionRequest;
import app.battle.skill2.ServerManager;
import app.config.table.PetLevelTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class HatchRunnable implements Runnable {
    final PanelClickListener owner;
    final SaveProfile gameData;

    HatchRunnable(PanelClickListener owner, SaveProfile gameData) {
        this.owner = owner;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        // The click disabled the icon; it is enabled again here before the server answers.
        owner.panel.eggIcon.setTouchable(Touchable.enabled);
        int slot = owner.panel.chapterData.id;
        int eggType = gameData.user.chapterEgg.get(slot, 0);
        int amount;
        int bonusType;
        PetLevelTable.PetLevelInfo dragon = gameData.colorDragon.getLevelInfo(
                gameData.user.colorDragonLevel.getValue());
        // Egg types 1 and 3 give the dragon level's eggDiamond with bonus type 0. Other types draw
        // a bonus type from dropWeights2: 1 draws its amount from dropWeights6, 2 and 3 give 5,
        // and any other value gives double eggDiamond, for example 40 when eggDiamond is 20.
        if (eggType == 1
                || eggType == 3) {
            bonusType = 0;
            amount = dragon.eggDiamond;
        } else {
            bonusType = UiConstants.dropWeights2.pollItem();
            if (bonusType == 1) {
                amount = UiConstants.dropWeights6.pollItem();
            } else if (bonusType == 2 || bonusType == 3) {
                amount = 5;
            } else {
                amount = dragon.eggDiamond*2;
            }
        }
        ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
        ActionRequest request = new ActionRequest(10);
        request.param1 = eggType;
        request.param2 = bonusType;
        request.paramFloat1 = amount;
        server.connectServer(request, false,
                new EggHatchCallback(this, slot, eggType, bonusType, amount));
    }
}
