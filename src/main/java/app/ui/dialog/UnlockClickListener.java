/*
 * On a click it plays the click sound, then compares the row skill's fragment and diamond prices
 * with the user's fragment count to choose a confirmation prompt. Each of the three prompts gets
 * its own task, which runs on confirmation. When fragments are short and no diamond price is set,
 * it only shows the fragment count on the HUD.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UnlockClickListener extends ClickListener {
    final Tooltip.SkillRow slot;
    final Tooltip parent;

    UnlockClickListener(Tooltip.SkillRow slot, Tooltip parent) {
        this.slot = slot;
        this.parent = parent;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final SaveProfile instance = ServiceLocator.get().getInstance(SaveProfile.class);
        int fragmentCount = instance.user.getFragments();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        // This is checked first, so a skill priced only in diamonds always asks for diamonds,
        // whatever fragments the user holds.
        if (slot.skill.unlockFragment == 0 && slot.skill.unlockDiamond > 0) {
            parent.screen.showConfirmTip(GameHelper.getText("tip_spend_diamond_unlock_something",
                            slot.skill.unlockDiamond, GameHelper.getTextSafe(slot.skill.name)), new ArtifactUpgradeTask(this, instance));
            return;
        }

        // Example: a user holding 3 fragments, for a skill costing 5 fragments and 20 diamonds,
        // gets the prompt offering 20 diamonds; with a diamond price of 0 the user sees only the
        // fragment count.
        if (fragmentCount < slot.skill.unlockFragment) {
            final int diamond = slot.skill.unlockDiamond;
            if (diamond <= 0) {
                parent.screen.getGame().getHud().showText(GameHelper.getText("tip_your_golden_fragment", fragmentCount), Color.WHITE);
            } else {
                final Runnable r = new ArtifactLevelUpgradeTask(this, instance);
                parent.screen.showConfirmTip(GameHelper.getText("tip_fragment_noenough", diamond), r);
            }
        } else {
            // Enough fragments, including a fragment cost of 0 with no diamond price, leads to a
            // plain unlock confirmation.
            final Runnable r2 = new ArtifactCheckUpgradeTask(this, instance);
            parent.screen.showConfirmTip(GameHelper.getText("tip_unlock_something", new Object[] {GameHelper.getTextSafe(slot.skill.name)}), r2);
        }
    }
}
