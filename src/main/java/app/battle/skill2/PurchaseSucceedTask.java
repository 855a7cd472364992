/*
 * Applies the rewards of a store item whose purchase has succeeded. It looks up the save profile
 * and game loop, then takes the event bus, HUD effect helper and dialog manager from the running
 * GameApp. It branches on the item's category and, in the default branch, on its identify string.
 * Each branch changes saved user state, shows an effect or text, and plays a sound. Whichever
 * branch runs, events 1007, 2003 and 1062 are posted at the end.
 */
package app.battle.skill2;

import app.battle.ActorFactory2;
import app.battle.AnimationCache;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle2.GemBag.Gem;
import app.config.table.PetTable2.PetInfo;
import app.config.table.StoreTable.StoreItem;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.AnimationSet.AnimationData;
import app.ui.dialog.EggPurchasePanel;
import app.ui.dialog.GiftBoxDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import game.main.GameApp;

final class PurchaseSucceedTask implements Runnable {
	final StoreItem item;

	PurchaseSucceedTask(StoreItem item) {
		super();
		this.item = item;
	}

	public void run() {
		String identify = this.item.identify;
		SaveProfile saveProfile = (SaveProfile)ServiceLocator.get().getInstance(SaveProfile.class);
		GameLoop gameLoop = (GameLoop)ServiceLocator.get().getInstance(GameLoop.class);
		GameApp gameApp = gameLoop.screen;
		EventBus eventBus = gameApp.getStageManager();
		ActorFactory2 actorFactory2 = gameApp.getHud();
		DialogManager dialogManager = gameApp.getMainScreen();

		System.out.println("handle StoreItemPurchaseSucceed  item.name=" + this.item.name);

		// Categories 2 and 8 have their own cases. Every other category, including 3, falls to the
		// default branch, which tests identify strings in order and takes the first match.
		switch (this.item.category) {
			case 2: {
				int value = 0;

				// The credited amount is doubled while iapBonus is false, and the flag is set
				// further down. With parami1 = 100, the first purchase gives 200 and later ones
				// give 100.
				if (saveProfile.user.iapBonus == true) {
					value = this.item.parami1;
				} else {
					value = this.item.parami1 * 2;
				}

				saveProfile.user.addDiamondSrc(value, 3);
				AnimationData animationData = saveProfile.spriteRes.findByName("diamond_light");
				actorFactory2.showEffect(((AnimationCache)((AnimationCache)ServiceLocator.get().getInstance(AnimationCache.class))).buildAnimation(animationData), value);

				if ("week_promote".equals(identify)) {
					saveProfile.user.setDiscountWeek();
				}

				// Any category 2 purchase also turns ads off for the user.
				saveProfile.user.disableAd = true;
				saveProfile.user.iapBonus = true;

				eventBus.post(1016, null);
				((MusicManager)ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_diamond.mp3");
				break;
			}
			default: {
				if ("dragon_nana".equals(identify)) {
					saveProfile.user.hasAssistant = true;
					saveProfile.user.assistantBattle = true;

					eventBus.post(1007, null);
					String tipText = GameHelper.getText("tip_purchase_egg_success", new Object[]{GameHelper.getTextSafe("pet_name_nana")});
					actorFactory2.showText(tipText, Color.WHITE);
					((MusicManager)ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("dragon_golden".equals(identify)) {
					// The panel is created on first use and kept on the dialog manager for later
					// purchases. Pet 10 is set as the egg before the purchase is completed.
					if (dialogManager.eggPurchasePanel == null) {
						dialogManager.eggPurchasePanel = new EggPurchasePanel(dialogManager);
					}

					dialogManager.eggPurchasePanel.setEgg(saveProfile.petData.getPet(10));
					dialogManager.eggPurchasePanel.completePurchase(this.item);
				} else if ("dragon_color".equals(identify)) {
					// Raises the level to at least 1 without ever lowering it: 0 becomes 1, and 3
					// stays 3.
					saveProfile.user.colorDragonLevel.setValue(Math.max(1,saveProfile.user.colorDragonLevel.getValue()));

					eventBus.post(1061, null);
					String tipText = GameHelper.getText("tip_purchase_egg_success", new Object[]{GameHelper.getTextSafe("pet_name_color")});
					actorFactory2.showText(tipText, Color.WHITE);

					((MusicManager)ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("giftbox2".equals(identify)) {
					if (dialogManager.giftBoxDialog == null) {
						dialogManager.giftBoxDialog = new GiftBoxDialog(dialogManager);
					}

					dialogManager.giftBoxDialog.onPurchase();
				} else if ("mall_gem".equals(identify)) {
					AttributeSynthesizer attributeSynthesizer = (AttributeSynthesizer)ServiceLocator.get().getInstance(AttributeSynthesizer.class);

					saveProfile.user.mallGemCount ++;
					// The new gem with id 999 has its attributes cleared and replaced by forge
					// entries 1 and 2. It also gains random experience, and only then is it passed
					// to forgeGem.
					Gem gem = saveProfile.user.gemModel.createGem(999, 0);
					gem.clearAttrs();
					gem.addAttr(attributeSynthesizer.createEntry(saveProfile.gemAttribute.getForge(1)));
					gem.addAttr(attributeSynthesizer.createEntry(saveProfile.gemAttribute.getForge(2)));

					// MathUtils.random(int, int) includes both ends, so the experience falls
					// between 500000 and 1000000.
					long nextInt = (long) MathUtils.random(500000,1000000);
					gem.applyExp(nextInt);

					saveProfile.user.gemModel.forgeGem(gem);

					String textF  = GameHelper.getText("tip_get_something",new Object[]{GameHelper.getTextSafe(saveProfile.gemName.getById(999).name)});
					actorFactory2.showText(textF, Color.YELLOW);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_diamond.mp3");
				} else if ("remove_ad".equals(identify)) {
					saveProfile.user.disableAd = true;

					eventBus.post(1007, null);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("gem_spirit_x4".equals(identify)) {
					// Adds 3600 to the x4 spirit counter; the x8 branch below does the same for
					// its own counter.
					saveProfile.user.addSpiritx4(3600);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("gem_spirit_x8".equals(identify)) {
					saveProfile.user.addSpiritx8(3600);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("dress_man".equals(identify)) {
					saveProfile.user.addDress(1);

					// The current tab is refreshed only when a main dialog exists; when it is
					// null, nothing is refreshed.
					if (gameLoop.screen.getMainScreen().mainDialog != null) {
						gameLoop.screen.getMainScreen().mainDialog.refreshCurrentTab();
					}

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");
				} else if ("coin_dress".equals(identify)) {
					AnimationData animationData = saveProfile.spriteRes.findByName("coin_dress");
					actorFactory2.showEffect(((AnimationCache)((AnimationCache)ServiceLocator.get().getInstance(AnimationCache.class))).buildAnimation(animationData), 10);
					saveProfile.user.setItemCount(1008, 10);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_purchase_egg.mp3");

					if (actorFactory2.getHost().getMainScreen().mainDialog != null) {
						actorFactory2.getHost().getMainScreen().mainDialog.refreshCurrentTab();
					}
				} else if ("foreign_giftbox2".equals(identify)) {
					// Credits 200 and 600 through the trace entries with source 2 and adds 20
					// skill points. Each amount is shown with a matching effect and passed to
					// sound effects 27 and 29.
					saveProfile.user.addTraceS5Entry(200L,2);

					saveProfile.user.addTraceS6Entry(600, 2);
					saveProfile.user.swordsmanModel.addSkPoint(20);

					AnimationData diamondpAnimation = saveProfile.spriteRes.findByName("diamondp_light");
					actorFactory2.showEffect(((AnimationCache) ServiceLocator.get().getInstance(AnimationCache.class)).buildAnimation(diamondpAnimation), 600);

					saveProfile.user.foreignBoxTime = 0f;

					AnimationData longyuAnimation = saveProfile.spriteRes.findByName("longyu");
					actorFactory2.showEffect(((AnimationCache) ServiceLocator.get().getInstance(AnimationCache.class)).buildAnimation(longyuAnimation), 200);

					eventBus.post(1073,20);

					dialogManager.getGame().getPauseMenu().refreshOverlay();

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_diamond.mp3");

					((SoundRouter) ServiceLocator.get().getInstance(SoundRouter.class)).playEffect(27,200L);
					((SoundRouter) ServiceLocator.get().getInstance(SoundRouter.class)).playEffect(29,20L);
				} else if (this.item.category == 3 && this.item.money > 0 && Config.featureEnabled) {
					PetInfo petInfo = saveProfile.petData.getPet(this.item.parami1);

					if (petInfo != null) {
						if (dialogManager.eggPurchasePanel == null) {
							dialogManager.eggPurchasePanel = new EggPurchasePanel(dialogManager);
						}

						dialogManager.eggPurchasePanel.setEgg(petInfo);
						dialogManager.eggPurchasePanel.completePurchase(this.item);
					}
				}

				break;
			}
			case 8: {
					boolean findAnim = false;
					if ("foreign_diamonds_600".equals(this.item.identify)) {
						// The unlock state is read before addUfPoint runs, so the amount is
						// doubled unless that tier was already unlocked. Any other identify leaves
						// findAnim false and is also doubled.
						findAnim = saveProfile.user.isUfUnlocked(1);
						saveProfile.user.addUfPoint(1);
					} else if ("foreign_diamonds_4000".equals(this.item.identify)) {
						findAnim = saveProfile.user.isUfUnlocked(4);
						saveProfile.user.addUfPoint(4);
					}

					int value = 0;

					if (findAnim == true) {
						value = this.item.parami1;
					} else {
						value = this.item.parami1 * 2;
					}

					// With parami1 = 600 and tier 1 not yet unlocked, 1200 is credited and shown
					// with the diamondp_light effect.
					saveProfile.user.addTraceS6Entry(value, 2);
					AnimationData animationData = saveProfile.spriteRes.findByName("diamondp_light");
					actorFactory2.showEffect(((AnimationCache)((AnimationCache)ServiceLocator.get().getInstance(AnimationCache.class))).buildAnimation(animationData), value);

					if ("week_promote".equals(identify) || "foreign_week_promote".equals(identify)) {
						saveProfile.user.setDiscountWeek();
					}

					if ("foreign_week_promote".equals(identify)) {
						saveProfile.user.addUfPoint(2);
					}

					saveProfile.user.disableAd = true;
					saveProfile.user.iapBonus = true;

					eventBus.post(1016, null);

					((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playSound("sfx_diamond.mp3");
				}
		}

		// These three events are posted after every branch, including when no identify matched.
		eventBus.post(1007, null);
		eventBus.post(2003, null);
		eventBus.post(1062, null);
	}
}
