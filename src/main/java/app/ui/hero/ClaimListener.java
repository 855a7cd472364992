/*
 * Handles a tap on a task row. When the task's progress has reached its threshold and the wallet
 * can accept the reward, it credits diamonds or pink diamonds depending on the task category and
 * advances the task's step. It then plays a sparkle animation and a sound and redraws the row. The
 * row is the SkillInfoPanel passed in, which also holds the task as its user object.
 */
package app.ui.hero;

import app.battle.AnimationCache;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.ProgressTask;
import app.config.table.TaskTable;
import app.sprite.AnimationSet;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ClaimListener extends ClickListener {
    final SkillInfoPanel claimButton;

    ClaimListener(SkillInfoPanel skillInfoPanel) {
        claimButton = skillInfoPanel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // isActive is true while progress is below the target (see SkillInfoPanel.refresh), and
        // the button is hidden after the last step. In either case the tap is ignored.
        if (claimButton.claimButton.isActive() || !claimButton.claimButton.isVisible()) {
            return;
        }

        TaskTable.Task t = (TaskTable.Task) claimButton.getUserObject();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        ProgressTask task = profile.user.getProgressTask(t.type);
        if (task.isReached()) {
            int reward = task.getCurrentReward();
            // Stays false when the wallet refuses the amount; nothing is credited and the step
            // stays where it was.
            boolean bought = false;
            AnimationSet.AnimationData animData = null;
            // Category 1 pays regular diamonds, and every other category pays pink ones.
            if (t.category == 1) {
                bought = profile.user.canAddDiamond(reward);
                if (bought) {
                    profile.user.addDiamondSrc(reward, 2);
                    task.step ++;
                    animData = profile.spriteRes.findByName("diamond_light");
                }
            } else {
                bought = profile.user.canAddPinkDiamonds(reward);
                if (bought) {
                    profile.user.addTraceS6Entry(reward, 6);
                    task.step ++;
                    animData = profile.spriteRes.findByName("diamondp_light");
                }
            }
            if (bought) {
                Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(animData);
                ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().showEffect(animation, reward);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                claimButton.refresh();
            }
            // Posted whenever the task was reached, even if the wallet refused the reward.
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
