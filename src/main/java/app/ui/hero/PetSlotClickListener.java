package app.ui.hero;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.Flags;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Handles clicks on a battle HUD dragon slot's upgrade button along one of two paths. If the slot
 * has a side target, has no target id, or the battle is held, the click pays to level up the
 * slot's pet and refreshes the HUD. Otherwise it pays diamonds to revive the slot's target pet,
 * dispatches the revive message, shows a confirmation and plays a sound. Each path reads the save
 * profile through the service locator and uses the user's foreignLand flag to pick which currency
 * is charged.
 */
class PetSlotClickListener extends ClickListener {
    final /* synthetic */ BattleHud.DragonSlot item;
    final /* synthetic */ BattleHud screen;
    final /* synthetic */ int slot;

    PetSlotClickListener(BattleHud.DragonSlot dragonSlot, BattleHud battleHud, int i) {
        this.item = dragonSlot;
        this.screen = battleHud;
        this.slot = i;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ClickListener,
              // com.badlogic.gdx.scenes.scene2d.EventListener
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // A disabled upgrade button swallows the click on both paths.
        if (this.item.upgradeButton.isDisabled()) {
            return;
        }
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // A target id of 0 for the slot counts as nothing to revive, so the click upgrades
        // instead.
        if (GameHelper.getSideTarget(this.slot) != null || battleState.getTargetForSlot(this.slot) == 0 || GameState.battleHeld) {
            PetTable2.PetLevel petLevel2 = (PetTable2.PetLevel) this.item.getUserObject();
            if (petLevel2 == null) {
                return;
            }
            SaveProfile petManager = ServiceLocator
                    .get().getInstance(SaveProfile.class);
            PetTable2.PetInfo pet = petManager.petData
                    .getPet(petLevel2.petId);
            ArtifactStateResolver artifactStateResolver = ServiceLocator
                    .get().getInstance(ArtifactStateResolver.class);
            // The upgrade cost is the level's updateTime, paid in coins in foreign land. Otherwise
            // it is paid in money reduced by the artifact discount and truncated to a long.
            // Example: 1000 at a 0.2 discount costs 800.
            boolean zSpendCoin = petManager.user.foreignLand
                    ? petManager.user
                            .spendCoin(petLevel2.updateTime, 2)
                    : petManager.user.spendMoney(
                            (long) (petLevel2.updateTime
                                    * (1.0f - artifactStateResolver.petLevelupMoneyDecrease)),
                            1);
            if (zSpendCoin) {
                if (this.screen.owner.getController().getGame().getHud().isMessageShowing()) {
                    this.screen.owner.getController().getGame().getHud().hideMessage();
                }
                // The charge is taken before levelUp is called; the slot refresh and click sound
                // below run whether or not levelUp reports success.
                if (pet.levelUp()) {
                    if (petManager.user.foreignLand) {
                        petManager.user.flameModel.setLevel(pet.id, 1);
                    } else {
                        petManager.user.upgradeDragon(pet.id);
                    }
                    // The level-up message is enqueued on the registry, while the revive path
                    // dispatches its message.
                    MessageEvent messageEventObtain = MessageEvent.obtain(15);
                    messageEventObtain.obj1 = pet;
                    ServiceLocator.get().getInstance(GameLoop.class)
                            .handlerRegistry.enqueue(messageEventObtain);
                    // The level is read after levelUp, so it is the pet's new level.
                    if (pet.getCurrentLevel()
                            .level >= 5) {
                        Flags.addFlags(4);
                    }
                }
                this.screen.refreshSlots();
                ServiceLocator.get().getInstance(MusicManager.class)
                        .playClickSound();
            }
            return;
        }
        SaveProfile petManager2 = ServiceLocator
                .get().getInstance(SaveProfile.class);
        // The slot's target id names the pet being revived; it is read once and used for both the
        // message and the tip text.
        int target = battleState.getTargetForSlot(this.slot);
        PetTable2.PetInfo pet2 = petManager2.petData.getPet(target);
        // Reviving costs 10 of the diamond currency matching the user's land.
        boolean spent = petManager2.user.foreignLand
                ? petManager2.user.spendPinkDiamond(10, 9)
                : petManager2.user.spendDiamonds(10, 1);
        if (spent) {
            MessageEvent messageEventObtain2 = MessageEvent.obtain(25);
            messageEventObtain2.arg1 = this.slot;
            messageEventObtain2.arg2 = target;
            ServiceLocator.get().getInstance(GameLoop.class)
                    .handlerRegistry.dispatch(messageEventObtain2);
            this.screen.owner.getController().getGame().getHud()
                    .showText(
                            GameHelper.getText("tip_revive_success", GameHelper.getTextSafe(pet2.name)),
                            Color.WHITE);
            EventBus eventBus2 = ServiceLocator.get().getInstance(EventBus.class);
            eventBus2.post(1016, null);
            ServiceLocator.get().getInstance(MusicManager.class)
                    .playSound("sfx_revive_pet.mp3");
            return;
        }
        // Reached only when the diamond spend fails.
        this.screen.owner.getController().getGame().getHud()
                .showRedText(GameHelper.getTextSafe("tip_noenough_diamond"));
    }
}
