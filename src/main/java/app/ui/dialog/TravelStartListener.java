/*
 * Levels up the shown dragon when its upgrade button is clicked, and does nothing while that
 * button is disabled. In the normal land the cost is the level's updateTime reduced by the
 * artifact discount, paid with spendMoney. In the foreign land the full updateTime is paid with
 * spendCoin instead. After payment, a successful levelUp records the upgrade in the profile and
 * queues message 15 with the hero on the game loop, and the dialog is refreshed whether or not
 * levelUp succeeded.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle2.ArtifactStateResolver;
import app.battle2.ProgressTracker;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.GameLoop;
class TravelStartListener extends ClickListener {
    final DragonInfoDialog.HeroInfoPanel holder;
    final DragonInfoDialog dialog;

    TravelStartListener(DragonInfoDialog.HeroInfoPanel holder, DragonInfoDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
                if (holder.dialog.upgradeButton.isDisabled()) {
                    return;
                }

                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                PetTable2.PetLevel level = holder.dialog.hero.getCurrentLevel();
                ArtifactStateResolver resolver = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
                ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);

                // The cast truncates. For example, updateTime 1000 with a discount of 0.2 gives
                // 800, while 999 with 0.25 gives 749.
                long cost = (long) (level.updateTime * (1 - resolver.petLevelupMoneyDecrease));
                if (profile.user.foreignLand || profile.user.spendMoney(cost, 1)) {
                    if (profile.user.foreignLand) {
                        boolean ok = profile.user.spendCoin(level.updateTime, 2);
                        if (!ok) {
                            return;
                        }
                    }

                    if (holder.dialog.hero.levelUp()) {
                        profile.user.upgradeDragon(holder.dialog.hero.id);
                        MessageEvent message = MessageEvent.obtain(15);
                        message.obj1 = holder.dialog.hero;
                        ServiceLocator.get().getInstance(GameLoop.class).addHandler(message);
                    }
                    holder.dialog.refresh();
                }
            }
}
