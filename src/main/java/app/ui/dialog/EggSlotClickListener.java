/*
 * Handles clicks on a pet panel in the main dialog, routing by where the click landed in stage
 * coordinates: the level-up popup, the evolve button, or elsewhere on the panel. The popup buys
 * ten levels at once. The evolve button hatches a ready egg, offers a diamond-spend dialog for an
 * unfinished one, or buys a single level, and when it is disabled it may open a currency shop.
 * Purchases charge coins when user.foreignLand is set and money otherwise. Afterwards the popup is
 * re-shown with the next price, or hidden if that price is unaffordable, and the owner's current
 * tab is refreshed.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.ui.hero.LevelUpButton;
import app.ui.hero.PetInfoPanel;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

class EggSlotClickListener extends ClickListener {
    final MainDialog owner;

    EggSlotClickListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The listener is attached to the panel itself, so the listener actor is the PetInfoPanel
        // and its user object is the pet being shown.
        PetInfoPanel panel = (PetInfoPanel) event.getListenerActor();
        PetTable2.PetInfo info = (PetTable2.PetInfo) panel.getUserObject();
        LevelUpButton evolveButton = panel.getEvolveButton();

        // The popup is tested first, so a click inside it is never also treated as an
        // evolve-button or info click.
        if (panel.isPopupHit(event.getStageX(), event.getStageY())) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            final ProgressTracker pgManager = ServiceLocator.get().getInstance(ProgressTracker.class);
            PetTable2.PetLevel level = info.getCurrentLevel();

            SaveProfile gameState = ServiceLocator.get().getInstance(SaveProfile.class);
            boolean foreignLand = gameState.user.foreignLand;
            // sumHitDamage serves here as the popup's price at the current level; a non-positive
            // result hides the popup instead of charging.
            long v = pgManager.sumHitDamage(info.id, level.level);
            if (v > 0) {
                boolean success;
                if (foreignLand) {
                    success = gameState.user.spendCoin(v, 2);
                } else {
                    success = gameState.user.spendMoney(v, 1);
                }
                int maxLev = pgManager.getLevelCap(info.id);

                // Ten levels must fit under the cap. For example, at level 5 with cap 20, 15 <= 20
                // and the upgrade runs; at level 12, 22 > 20 and nothing further happens.
                if (success && level.level + 10 <= maxLev) {
                    // The price paid is that of ten levels, so ten levels follow.
                    for (int i = 0; i < 10 && info.levelUp(); i++) {
                        // The loop ends early once info.levelUp() returns false, and success then
                        // holds the last upgradeDragon result; if no pass runs, success stays true
                        // from the spend.
                        success = gameState.user.upgradeDragon(info.id);
                    }
                    if (success) {
                        MessageEvent evt = MessageEvent.obtain(15);
                        evt.obj1 = info;
                        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(evt);

                        // The price is recomputed from the pet's new level, so the popup shows
                        // what the next ten levels would cost.
                        v = pgManager.sumHitDamage(info.id, info.level.getValue());
                        if (v > 0) {
                            if (foreignLand) {
                                // The popup stays only while the balance covers the new price; the
                                // skin drawable shown with it is "scoin" for coins and "coin" for
                                // money.
                                if (gameState.user.getCoin() < v) {
                                    panel.hidePopup();
                                } else {
                                    Skin skin = owner.skin;
                                    Drawable diamond = skin.getDrawable("scoin");
                                    panel.showLevelUp(v, diamond);
                                }
                            } else {
                                if (gameState.user.getMoney() < v) {
                                    panel.hidePopup();
                                } else {
                                    Skin skin = owner.skin;
                                    Drawable diamond = skin.getDrawable("coin");
                                    panel.showLevelUp(v, diamond);
                                }
                            }
                        }
                        // The tab refresh and the two event posts follow only a successful bulk
                        // upgrade.
                        owner.refreshCurrentTab();
                        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                    }
                }
            } else {
                panel.hidePopup();
            }
        } else if (UiUtils.getBounds(evolveButton).contains(event.getStageX(), event.getStageY())) {
            if (!evolveButton.isDisabled()) {
                SaveProfile gameState = ServiceLocator.get().getInstance(SaveProfile.class);
                boolean foreignLand = gameState.user.foreignLand;

                ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

                // A dragon level of zero takes the egg branch; every other level buys one level
                // directly.
                if (gameState.user.getDragonLevel(info.id) == 0) {
                    int value = (int) gameState.user.getIncubation(info.id);
                    // A zero incubation value lets the egg be collected at once; in foreign land
                    // the pet is also set to level 1, both in flameModel and in the pet record
                    // held by gameState.petData.
                    if (value == 0) {
                        gameState.user.collectIncubation(info.id);
                        if (foreignLand) {
                            gameState.user.flameModel.setLevel(info.id, 1);
                            PetTable2.PetInfo petInfo = gameState.petData.getPet(info.id);
                            petInfo.level.setValue(1);
                        }
                        EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
                        eventBus.post(1028, info);
                    } else {
                        // The incubation value goes to calcTierFromMinutes as minutes, and the
                        // resulting tier is passed to the diamond dialog together with the pet's
                        // localized name.
                        int min = GameHelper.calcTierFromMinutes(value);
                        String text = GameHelper.getText("tip_inbocate_egg_by_diamond",
                                GameHelper.getTextSafe(info.name));
                        owner.context.showSpendDiamondDialog(text, min, new PetUnlockRunnable(EggSlotClickListener.this, gameState, info));
                    }
                } else {
                    PetTable2.PetLevel level = info.getCurrentLevel();

                    ArtifactStateResolver artifactStateResolver = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
                    ProgressTracker pgManager = ServiceLocator.get().getInstance(ProgressTracker.class);
                    SaveData myDargon = gameState.user;
                    // 直接升级
                    boolean success;
                    if (myDargon.foreignLand) {
                        // Coins are charged at level.updateTime unchanged. Money is reduced by the
                        // artifact discount fraction and truncated: updateTime 1000 with a
                        // decrease of 0.2 charges (long)(1000 * 0.8) = 800.
                        success = myDargon.spendCoin(level.updateTime, 2);
                    } else {
                        success = myDargon.spendMoney((long) (level.updateTime * (1.0F - artifactStateResolver.petLevelupMoneyDecrease)), 1);
                    }
                    if (success) {
                        // The upgrade and the level-up message follow only when info.levelUp()
                        // succeeds; the popup check and tab refresh below run after any successful
                        // spend.
                        if (info.levelUp()) {
                            myDargon.upgradeDragon(info.id);
                            MessageEvent evt = MessageEvent.obtain(15);
                            evt.obj1 = info;
                            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(evt);
                        }
                        // level was read before the level-up, so level.level + 1 is the level just
                        // reached and v is its popup price.
                        long v = pgManager.sumHitDamage(info.id, level.level + 1);
                        if (v > 0) {
                            if (myDargon.foreignLand) {
                                if (myDargon.getCoin() < v) {
                                    panel.hidePopup();
                                } else {
                                    Skin skin = owner.skin;
                                    Drawable diamond = skin.getDrawable("scoin");
                                    panel.showLevelUp(v, diamond);
                                }
                            } else {
                                if (myDargon.getMoney() < v) {
                                    panel.hidePopup();
                                } else {
                                    Skin skin = owner.skin;
                                    Drawable diamond = skin.getDrawable("coin");
                                    panel.showLevelUp(v, diamond);
                                }
                            }
                        }
                        owner.refreshCurrentTab();
                    }
                }
            } else {
                // With the button disabled, a shop prompt appears only if the upgrade table has a
                // row for the next level and Config.upgradeGuideEnabled is set.
                PetTable2.PetLevel level = info.getCurrentLevel();
                if (level != null) {
                    ProgressTracker pgManager = ServiceLocator.get().getInstance(ProgressTracker.class);
                    SaveProfile gameState = ServiceLocator.get().getInstance(SaveProfile.class);

                    PetTable2.PetLevel params = pgManager.getUpgrade(level.petId, level.level + 1);
                    if (params != null) {
                        if (Config.upgradeGuideEnabled) {
                            if (gameState.user.foreignLand) {
                                ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showPurchaseSilverCoin();
                            } else {
                                ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showCoinShortage();
                            }
                        }
                    }
                }
            }
        } else if (info.getCurrentLevel() != null) {
            owner.context.showDragonInfoDialog(info);
        }
    }
}
