/*
 * One shared click listener serves several hero panel actors and picks its action by comparing the
 * listener actor to the panel's fields by identity. Level-up clicks call GameHelper.tryLevelUpHero
 * and play the level-up clip. They then either show a tip with the next cost or fall out of the if
 * chain to hide the coin popup. Every other path returns first, so hideCoinPopup runs only after a
 * level-up that showed no tip.
 */
package app.ui.hero;

import app.battle.Config;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.ProgressTracker;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * 英雄面板按钮的点击监听器。
 * 处理升级按钮、连续升级弹出按钮、转生按钮、英雄精灵与自动模式徽章的点击。
 */
class HeroActionListener extends ClickListener {

    final HeroPanel panel;

    HeroActionListener(HeroPanel owner) {
        panel = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();
        HeroPanel p = panel;

        // === 来源 1：升级按钮 ===
        if (target == p.levelUpButton) {
            // The button decides what each state means; this switch only maps 0, 1 and 2 to
            // actions and ignores any other value.
            int state = p.levelUpButton.getState();
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
            int area = profile.user.getHeroLevel();

            switch (state) {
            case 0:
                // The hero level is compared with the tracker's page count, so at or past the last
                // page a click does nothing at all: no sound and no animation.
                if (area >= tracker.getMaxPage()) return;  // 已达页数上限
                GameHelper.tryLevelUpHero(1);
                ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
                p.heroSprite.getAnimState().setAnimation(0, "lvup", false);
                // The looping idle clip is queued to start 0.5 s after the level-up clip begins,
                // which returns the sprite to its idle loop.
                p.heroSprite.getAnimState().addAnimation(0, "idle", true, 0.5f);

                // The value from tracker.sumFutureDamage() is taken as the cost. Example: a cost
                // of 500 with 800 money shows the tip and returns, while 300 money, or a cost of
                // 0, breaks out so the popup is hidden.
                long upgradeCost = tracker.sumFutureDamage();
                if (upgradeCost > 0L && profile.user.getMoney() >= upgradeCost) {
                    p.showLevelUpTip(upgradeCost);
                    return;
                }
                break;   // 金币不足时隐藏弹出面板

            case 1:
                // The coin shortage prompt opens only if a next page exists, auto-upgrade is on, and
                // skipTutorial is false. Every branch of this state returns before the popup is
                // hidden.
                if (tracker.getPage(area + 1) != null &&
                    Config.autoUpgrade &&
                    !profile.user.noPrompt) {
                    ServiceLocator.get().getInstance(GameLoop.class)
                            .screen.getMainScreen().showCoinShortage();
                }
                return;

            case 2:
                if (!Config.isLocked) {
                    ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
                    ServiceLocator.get().getInstance(GameLoop.class)
                            .screen.getHud().showResultPanel();
                }
                return;

            default:
                return;
            }
        }
        // === 来源 2：连续升级弹出按钮 ===
        else if (target == p.coinPopup && p.coinPopup != null) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);

            // Ten levels at once; if the call reports failure, nothing else happens, not even
            // hiding the popup.
            if (!GameHelper.tryLevelUpHero(10)) {
                return;
            }
            p.heroSprite.getAnimState().setAnimation(0, "lvup", false);
            p.heroSprite.getAnimState().addAnimation(0, "idle", true, 0.5f);

            long cost = tracker.sumFutureDamage();
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

            // Same rule as the single level-up: a positive cost that the money covers keeps the
            // popup open and shows the tip.
            if (cost > 0L && profile.user.getMoney() >= cost) {
                p.showLevelUpTip(cost);
                return;
            }
        }
        // === 来源 3：转生按钮 ===
        else if (target == p.prestigeButton) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            ServiceLocator.get().getInstance(GameLoop.class)
                    .screen.getHud().showResultPanel();
            return;
        }
        // === 来源 4：英雄精灵（重置战斗）===
        else if (target == p.heroSprite) {
            // Any open tip is hidden before the hero stats panel opens.
            p.hideTip();
            ServiceLocator.get().getInstance(GameLoop.class)
                    .screen.getMainScreen().showHeroStatsPanel();
            return;
        }
        // === 来源 5：自动模式徽章 ===
        else if (target == p.courageBadge) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            // The badge shows only with the courage wand; a tap shows or hides the wand on the hero.
            if (!profile.user.isCourageWand()) {
                return;
            }
            // Stores the current visibility result in hideCourageWand before event 1072 is posted
            // with no payload.
            profile.user.hideCourageWand = profile.user.isCourageWandVisible();
            ServiceLocator.get().getInstance(EventBus.class).post(1072, null);
            return;
        } else {
            return;
        }

        // 收尾：隐藏金币弹出面板
        p.hideCoinPopup();
    }
}
