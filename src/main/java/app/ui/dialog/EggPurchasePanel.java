/*
 * Dialog that shows one pet egg's stats, talent and contract skills, and lets the player buy or
 * redeem it. The constructor calls buildUi28, which builds the widget tree once. setEgg then fills
 * it for a chosen PetInfo, stores that egg in currentEgg, and picks the price display and
 * confirm-button text. When the result hook fires for a locked egg, eggs 11 to 13 go through a
 * server request and the others call processRequirement. processRequirement finds the egg's store
 * entry, takes payment by currency code and, on success, calls completePurchase to start
 * incubation and post events. setEgg must run first, since all of these read currentEgg.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;

import app.battle.Assets;
import app.battle.AnimationCache;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle.skill2.SkillDescUtils;
import app.battle2.ActionRequest;
import app.battle2.ArtifactStateResolver;
import app.battle2.TriggerTracker;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.BulletTable.Bullet;
import app.config.table.ItemTable.Item;
import app.config.table.PetTable2.PetInfo;
import app.config.table.StoreTable.StoreItem;
import app.sprite.AnimationSet.AnimationData;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;

public class EggPurchasePanel extends GameDialog {
   /**
    * Egg being shown. Only setEgg assigns it, and processRequirement, completePurchase and result
    * all dereference it, so setEgg must run before the dialog can be confirmed.
    */
   PetInfo currentEgg;
   /**
    * Owner used for the shortage dialogs, the HUD, the current scene and the optional mainDialog
    * refresh after a purchase.
    */
   DialogManager screen;
   Image eggImage;
   Label priceLabel;
   Label timeLabel;
   Label categoryLabel;
   Image talentIcon;
   Label talentLabel;
   Label talentDescLabel;
   Label contractLabel;
   Label contractDescLabel;
   AnimatedImage eggPreview;
   Label amountLabel;
   Image diamondImage;
   HorizontalGroup priceGroup;
   /**
    * Bullet preview animations keyed by bullet sprite name. Showing another egg with the same
    * bullet reuses the cached AnimatedDrawable instead of building the animation again.
    */
   ObjectMap<String, AnimatedDrawable> previewCache = new ObjectMap();
   /**
    * Fallback preview for eggs without a hero bullet. It is built on first need and shared
    * afterwards.
    */
   AnimatedDrawable defaultPreview;
   Label priceTitleLabel;
   Image priceIcon;
   Label fragmentLabel;
   /**
    * Prepared once in buildUi28 and installed as the confirm button's up image on every locked and
    * unlocked path of setEgg.
    */
   Drawable upButtonDrawable;
   Drawable purpleButtonDrawable;

   public EggPurchasePanel(DialogManager screen) {
      super(screen.getSkin());
      this.screen = screen;
      this.buildUi28();
   }

   /**
    * Looks up the store entry for currentEgg and tries to pay for it according to its currency
    * code. completePurchase runs only when a branch leaves canPurchase true. Failure branches
    * either show a shortage prompt or hand the entry to GameHelper.purchase without completing
    * here. If no entry matches, the method does nothing.
    */
   final void processRequirement() {
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      Iterator<StoreItem> iterator = profile.store.getItems().iterator();

      // store entry of category 3 that sells the current egg
      StoreItem storeItem;
      // Linear scan that keeps the first matching entry only; when the iterator runs out,
      // storeItem is left null.
      while(true) {
         if (!iterator.hasNext()) {
            storeItem = null;
            break;
         }

         StoreItem item = iterator.next();
         if (item.category == 3 && item.parami1 == this.currentEgg.id) {
            storeItem = item;
            break;
         }
      }

      if (storeItem != null) {
         boolean canPurchase = true;
         int currency = storeItem.currency;
         // Codes 2, 3 and 103 each make one spend call for the full price and show the matching
         // shortage dialog when it returns false.
         if (currency == 2) {
            if (!profile.user.spendMoney(storeItem.value.getValue(), 6)) {
               this.screen.showCoinShortage();
               canPurchase = false;
            }
         } else if (currency == 3) {
            if (!profile.user.spendDiamonds(storeItem.value.getValue(), 8)) {
               this.screen.showDiamondShortage();
               canPurchase = false;
            }
         } else if (currency == 103) {
            if (!profile.user.spendPinkDiamond(storeItem.value.getValue(), 1)) {
               this.screen.showPurchasePinkDiamondDialog();
               canPurchase = false;
            }
         } else if (currency == 1) {
            // Code 1 redeems only the entry whose parami1 is 10, and only while that egg is still
            // locked. With 1000 or more fragments, 1000 are deducted and the purchase completes;
            // otherwise GameHelper.purchase takes over. An already unlocked egg is left untouched.
            if (storeItem.category == 3 && storeItem.parami1 == 10) {
               if (!profile.user.isUnlocked(10)) {
                  if (profile.user.getFragments() >= 1000) {
                     profile.user.addFragment(-1000);
                  } else {
                     GameHelper.purchase(storeItem);
                     canPurchase = false;
                  }
               } else {
                  canPurchase = false;
               }
            } else {
               GameHelper.purchase(storeItem);
               canPurchase = false;
            }
         } else if (currency == 10) {
            // one fragment stands for ten units of the price
            int required = storeItem.value.getValue() / 10;
            // Example: a price of 500 needs 50 fragments. With 30 owned, the else branches charge
            // 500 - 30*10 = 200. The 30 fragments are consumed only after that spend succeeds, so
            // a failed payment keeps them.
            int owned = profile.user.getFragmentCount(storeItem.parami2);
            if (owned >= required) {
               // canPurchase is cleared first, so a false return from consumeFragments blocks
               // completion.
               canPurchase = false;
               if (profile.user.consumeFragments(storeItem.parami2, required)) {
                  canPurchase = true;
               }
            } else if (this.currentEgg.type == 2) {
               int cost = storeItem.value.getValue() - owned * 10;
               if (!profile.user.spendPinkDiamond(cost, 1)) {
                  this.screen.showPurchasePinkDiamondDialog();
                  canPurchase = false;
               } else {
                  profile.user.consumeFragments(storeItem.parami2, owned);
                  canPurchase = true;
               }
            } else {
               int cost = storeItem.value.getValue() - owned * 10;
               if (!profile.user.spendDiamonds(cost, 8)) {
                  this.screen.showDiamondShortage();
                  canPurchase = false;
               } else {
                  profile.user.consumeFragments(storeItem.parami2, owned);
                  canPurchase = true;
               }
            }
         } else if (currency == 4) {
            // If the spend fails, a red HUD tip is shown when Config.isLongzhuEnabled is off.
            // Otherwise the entry goes to GameHelper.purchase, but only when its money field is
            // positive. Either way, nothing completes here.
            if (!profile.user.spendLongzhuDst(storeItem.value.getValue(), 6)) {
               if (!Config.isLongzhuEnabled) {
                  this.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_notenough_longzhu"));
               } else if (storeItem.money > 0) {
                  GameHelper.purchase(storeItem);
               }

               canPurchase = false;
            }
         } else {
            // Any unrecognised currency code never completes a purchase.
            canPurchase = false;
         }

         if (canPurchase) {
            this.completePurchase(storeItem);
         }
      }

   }

   /**
    * Builds the whole widget tree once; every label made here holds placeholder text until setEgg
    * overwrites it. Three framed sections are stacked vertically. The first holds the price,
    * incubation-time and category rows beside the egg image, the second the talent skill, and the
    * third the contract skill with the bullet preview.
    */
   private void buildUi28() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Table content = new Table();
      // Each background is a fresh newDrawable copy passed through UiUtils.prepareDrawable before
      // use.
      Drawable drawable = this.skin.newDrawable("btn_lv_up");
      UiUtils.prepareDrawable(drawable);
      this.upButtonDrawable = drawable;
      drawable = this.skin.newDrawable("btn_bg_purple");
      UiUtils.prepareDrawable(drawable);
      this.purpleButtonDrawable = drawable;
      Table eggFrame = new Table();
      eggFrame.pad(6.0F);
      drawable = this.skin.newDrawable("frame_bg1");
      UiUtils.prepareDrawable(drawable);
      eggFrame.setBackground(drawable);
      Table infoTable = new Table();
      // Each row is a label 110 wide, a 28-pixel icon and a value. Only the first row has the
      // extra fragmentLabel column, so the later value labels span two columns to keep the grid
      // aligned.
      infoTable.defaults().space(6.0F);
      this.priceTitleLabel = new Label(GameHelper.getTextSafe("tip_egg_price"), assets.getLabelStyle());
      infoTable.add(this.priceTitleLabel).width(110.0F);
      this.priceTitleLabel.setFontScale(0.8F);
      this.priceIcon = new Image(this.skin.getDrawable("coin"), Scaling.fit);
      infoTable.add(this.priceIcon).size(28.0F);
      this.priceLabel = new Label("10K", assets.getLabelStyle());
      infoTable.add(this.priceLabel);
      this.priceLabel.setFontScale(0.8F);
      this.priceLabel.setColor(Color.valueOf("ffbb34"));
      this.fragmentLabel = new Label("(0/1000)", assets.getLabelStyle());
      infoTable.add(this.fragmentLabel).expandX().left();
      this.fragmentLabel.setFontScale(0.8F);
      this.fragmentLabel.setColor(Color.valueOf("ffbb34"));
      infoTable.row();
      Label label = new Label(GameHelper.getTextSafe("tip_incubation_time"), assets.getLabelStyle());
      infoTable.add(label).width(110.0F);
      label.setFontScale(0.8F);
      infoTable.add(new Image(this.skin.getDrawable("ic_time"), Scaling.fit)).size(28.0F);
      this.timeLabel = new Label("02:00:00", assets.getLabelStyle());
      infoTable.add(this.timeLabel).expandX().left().colspan(2);
      this.timeLabel.setFontScale(0.8F);
      this.timeLabel.setColor(Color.valueOf("5be77f"));
      infoTable.row();
      label = new Label(GameHelper.getTextSafe("tip_dragon_category"), assets.getLabelStyle());
      infoTable.add(label).width(110.0F);
      label.setFontScale(0.8F);
      infoTable.add(new Image(this.skin.getDrawable("ic_star_small"), Scaling.fit)).size(28.0F);
      this.categoryLabel = new Label("10K", assets.getLabelStyle());
      infoTable.add(this.categoryLabel).expandX().left().colspan(2);
      this.categoryLabel.setFontScale(0.8F);
      this.eggImage = new Image(this.skin.getDrawable("egg_billy"), Scaling.fit);
      eggFrame.add(this.eggImage);
      eggFrame.add(infoTable).expand().fill();
      Table talentFrame = new Table();
      talentFrame.pad(10.0F);
      drawable = this.skin.newDrawable("frame_bg2");
      UiUtils.prepareDrawable(drawable);
      talentFrame.setBackground(drawable);
      Table skillTable = new Table();
      skillTable.defaults().space(9.0F);
      skillTable.add(new Image(this.skin.getDrawable("pleft"))).width(12.0F);
      label = new Label(GameHelper.getTextSafe("text_talent_skill"), assets.getLabelStyle());
      skillTable.add(label);
      label.setFontScale(0.8F);
      label.setColor(Color.valueOf("393029"));
      label = new Label("", assets.getLabelStyle());
      skillTable.add(label);
      label.setFontScale(0.8F);
      this.talentLabel = label;
      skillTable.add(new Image(this.skin.getDrawable("pright"))).width(12.0F);
      skillTable.add().expandX();
      skillTable.row();
      label = new Label("", assets.getLabelStyle());
      skillTable.add(label).size(450.0F, 70.0F).colspan(5).padRight(20.0F);
      label.setFontScale(0.6F);
      label.setWrap(true);
      // In libGDX, 10 is Align.top | Align.left, so the wrapped description stays anchored to the
      // top-left of its fixed 450 by 70 cell.
      label.setAlignment(10);
      this.talentDescLabel = label;
      this.talentIcon = new Image(this.skin.getDrawable("tk_icon6"), Scaling.fit);
      talentFrame.add(this.talentIcon).pad(10.0F);
      talentFrame.add(skillTable).expandX().fillX();
      Table contractFrame = new Table();
      contractFrame.pad(10.0F);
      drawable = this.skin.newDrawable("frame_bg3");
      UiUtils.prepareDrawable(drawable);
      contractFrame.setBackground(drawable);
      skillTable = new Table();
      skillTable.defaults().space(9.0F);
      skillTable.add(new Image(this.skin.getDrawable("pleft"))).width(12.0F);
      label = new Label(GameHelper.getTextSafe("text_contract_skill"), assets.getLabelStyle());
      skillTable.add(label);
      label.setFontScale(0.8F);
      label.setColor(Color.valueOf("393029"));
      label = new Label("", assets.getLabelStyle());
      skillTable.add(label);
      label.setFontScale(0.8F);
      this.contractLabel = label;
      skillTable.add(new Image(this.skin.getDrawable("pright"))).width(12.0F);
      skillTable.add().expandX();
      skillTable.row();
      label = new Label("", assets.getLabelStyle());
      skillTable.add(label).size(450.0F, 70.0F).colspan(5).padRight(20.0F);
      label.setFontScale(0.6F);
      label.setWrap(true);
      label.setAlignment(10);
      this.contractDescLabel = label;
      contractFrame.add(new Image(this.skin.getDrawable("contract_book"), Scaling.fit)).pad(10.0F).padTop(40.0F);
      contractFrame.add(skillTable).expandX().fillX();
      // The preview is added with addActor rather than as a cell. It therefore sits at a fixed
      // position over the contract frame and the table layout does not move it.
      this.eggPreview = new AnimatedImage(null, Scaling.fit);
      this.eggPreview.setSize(100.0F, 60.0F);
      this.eggPreview.setPosition(16.0F, 70.0F);
      contractFrame.addActor(this.eggPreview);
      content.defaults().space(10.0F);
      content.add(eggFrame).expandX().fillX();
      content.row();
      content.add(talentFrame).expandX().fillX();
      content.row();
      content.add(contractFrame).expandX().fillX();
      // The diamond icon and amount are grouped and placed inside confirmButton itself; layout
      // recentres this group whenever it is visible.
      this.amountLabel = new Label("x 1000", assets.getLabelStyle());
      this.amountLabel.pack();
      this.amountLabel.setPosition(80.0F, 15.0F);
      this.diamondImage = new Image(this.skin.getDrawable("diamond"));
      this.priceGroup = new HorizontalGroup();
      this.priceGroup.space(5.0F);
      this.priceGroup.addActor(this.diamondImage);
      this.priceGroup.addActor(this.amountLabel);
      this.priceGroup.pack();
      this.confirmButton.addActor(this.priceGroup);
      this.setContent(content, 80.0F, 40.0F, 10.0F, 40.0F);
      this.removeButtons(false, true);
   }

   /**
    * Fills every widget for the given egg and then sets the price line and confirm button. The
    * result depends on whether the egg is unlocked and on its id: ids 10 to 13 show a
    * fragment-collection line instead of a plain price. The store entry comes from getByParami1
    * with the egg id.
    */
   public void setEgg(PetInfo egg) {
      this.currentEgg = egg;
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      AttackSkillInfo talentSkill = profile.attackSkill.getSkill(egg.talentSkill);
      Bullet bullet = profile.bulletData.get(egg.heroBullet);
      this.eggImage.setDrawable(this.skin.getDrawable(egg.eggSprite));
      this.talentIcon.setDrawable(this.skin.getDrawable(talentSkill.icon));
      this.talentLabel.setText(GameHelper.getTextSafe(talentSkill.name));
      this.talentDescLabel.setText(SkillDescUtils.formatSkillDesc(talentSkill, profile.badgeData.getPetByPetId(egg.id), profile.user.getDragonLevel(egg.id)));
      this.contractLabel.setText(GameHelper.getTextSafe(egg.contractName));
      this.contractDescLabel.setText(SkillDescUtils.describeContract(egg));
      this.categoryLabel.setText(SkillDescUtils.describeCategory(egg));
      // hatchCount is treated as seconds. For example, 7265 gives 2 hours with 65 seconds left
      // over, which is 1 minute and 5 seconds, shown as 02:01:05.
      int totalSeconds = egg.hatchCount;
      int hours = totalSeconds / 3600;
      int minutes = totalSeconds % 3600 / 60;
      int seconds = totalSeconds % 60;
      this.timeLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
      StoreItem storeItem = profile.store.getByParami1(egg.id);
      AnimatedDrawable preview;
      // Eggs with a hero bullet preview that bullet's sprite animation, flipped when headRight is
      // false. Others show the looping single-frame buff_extraction fallback.
      if (bullet != null) {
         preview = this.previewCache.get(bullet.spriteName);
         if (preview == null) {
            AnimationCache animationCache = ServiceLocator.get().getInstance(AnimationCache.class);
            AnimationData animationData = profile.spriteRes.findByName(bullet.spriteName);
            preview = new AnimatedDrawable(animationCache.buildAnimation(animationData));
            preview.setFlipped(!bullet.headRight);
            this.previewCache.put(bullet.spriteName, preview);
         }
      } else {
         if (this.defaultPreview == null) {
            Animation animation = new Animation(1.0F, this.skin.getRegion("buff_extraction"));
            animation.setPlayMode(Animation.PlayMode.LOOP);
            this.defaultPreview = new AnimatedDrawable(animation);
         }

         preview = this.defaultPreview;
      }

      this.eggPreview.setDrawable(preview);
      String valueText;
      Label valueLabel;
      // Egg 10 counts profile fragments against a fixed 1000. Eggs 11 to 13 count the parami2
      // fragment item against value / 10, the same threshold processRequirement uses. Other eggs
      // hide fragmentLabel and put the raw price into priceLabel.
      switch(egg.id) {
      case 10:
         this.priceTitleLabel.setText(GameHelper.getTextSafe("text_fragment_collect"));
         this.priceLabel.setText(GameHelper.getTextSafe("text_golden_fragment"));
         this.fragmentLabel.setVisible(true);
         valueLabel = this.fragmentLabel;
         valueText = String.format("(%d/%d)", profile.user.getFragments(), 1000);
         break;
      case 11:
         this.priceTitleLabel.setText(GameHelper.getTextSafe("text_fragment_collect"));
         this.priceLabel.setText(GameHelper.getTextSafe("text_park_fragment"));
         this.fragmentLabel.setVisible(true);
         valueLabel = this.fragmentLabel;
         valueText = String.format("(%d/%d)", profile.user.getFragmentCount(storeItem.parami2), storeItem.value.getValue() / 10);
         break;
      case 12:
         this.priceTitleLabel.setText(GameHelper.getTextSafe("text_fragment_collect"));
         this.priceLabel.setText(GameHelper.getTextSafe("text_silver_fragment"));
         this.fragmentLabel.setVisible(true);
         valueLabel = this.fragmentLabel;
         valueText = String.format("(%d/%d)", profile.user.getFragmentCount(storeItem.parami2), storeItem.value.getValue() / 10);
         break;
      case 13:
         this.priceTitleLabel.setText(GameHelper.getTextSafe("text_fragment_collect"));
         this.priceLabel.setText(GameHelper.getTextSafe("text_bone_fragment"));
         this.fragmentLabel.setVisible(true);
         valueLabel = this.fragmentLabel;
         valueText = String.format("(%d/%d)", profile.user.getFragmentCount(storeItem.parami2), storeItem.value.getValue() / 10);
         break;
      default:
         this.priceTitleLabel.setText(GameHelper.getTextSafe("tip_egg_price"));
         this.fragmentLabel.setVisible(false);
         valueLabel = this.priceLabel;
         valueText = String.valueOf(storeItem.value.getValue());
      }

      valueLabel.setText(valueText);
      this.setMessage(GameHelper.getTextSafe(egg.name));
      // The price icon follows the store currency code. For code 10 it is the sprite of the item
      // whose id is parami2; if that item is missing, or the code is not listed, the previous icon
      // stays.
      int currency = storeItem.currency;
      if (currency == 2) {
         this.priceIcon.setDrawable(this.skin.getDrawable("coin"));
      } else if (currency == 4) {
         this.priceIcon.setDrawable(this.skin.getDrawable("longzu"));
      } else if (currency == 3) {
         this.priceIcon.setDrawable(this.skin.getDrawable("diamond"));
      } else if (currency == 1) {
         this.priceIcon.setDrawable(this.skin.getDrawable("fragment_golden"));
      } else if (currency == 103) {
         this.priceIcon.setDrawable(this.skin.getDrawable("diamond_pink"));
      } else if (currency == 10) {
         Item item = profile.itemData.getById(storeItem.parami2);
         if (item != null) {
            this.priceIcon.setDrawable(this.skin.getDrawable(item.spriteName));
         }
      }

      // Unlocked eggs only get a confirm label, with the price group hidden, and result does
      // nothing for them.
      if (profile.user.isUnlocked(egg.id)) {
         this.priceGroup.setVisible(false);
         this.confirmButton.getStyle().up = this.upButtonDrawable;
         UiUtils.setButtonPadding(this.confirmButton, 30, 10, 30, 10);
         UiUtils.setButtonWidth(this.confirmButton, 190);
         this.confirmButton.setText(GameHelper.getTextSafe("text_confirm"));
      } else {
         int owned;
         int required;
         switch(egg.id) {
         case 10:
            // Despite its name, this variable holds the current fragment total. At 1000 or more,
            // the button offers immediate redemption, matching the 1000-fragment deduction in
            // processRequirement.
            required = profile.user.getFragments();
            if (required >= 1000) {
               this.confirmButton.setText(GameHelper.getTextSafe("text_redeem_now"));
            } else if (Config.usesDirectPurchase) {
               this.confirmButton.setText(GameHelper.getTextSafe("text_confirm"));
            } else {
               String price;
               // Without direct purchase, the button shows a price: a currency prefix chosen by
               // cnRegion and twRegion, then the store value. If modifyPrice is set, it replaces
               // the whole text.
               if (!Config.cnRegion && !Config.twRegion) {
                  price = "$ ";
               } else {
                  price = "\uffe5 ";
               }

               price = price + storeItem.value.getValue();
               String priceText = price;
               if (storeItem != null) {
                  priceText = price;
                  if (storeItem.modifyPrice != null) {
                     priceText = storeItem.modifyPrice;
                  }
               }

               this.confirmButton.setText(priceText);
            }

            this.priceGroup.setVisible(false);
            break;
         case 11:
            // Uses the same value / 10 threshold as processRequirement. Having enough fragments
            // switches the button to redemption and hides the price group.
            required = storeItem.value.getValue() / 10;
            owned = profile.user.getFragmentCount(storeItem.parami2);
            if (owned >= required) {
               this.confirmButton.setText(GameHelper.getTextSafe("text_redeem_now"));
               this.priceGroup.setVisible(false);
            } else {
               // missing fragments are paid with diamonds
               this.priceGroup.setVisible(true);
               this.diamondImage.setDrawable(this.skin.getDrawable("diamond"));
               this.confirmButton.setText("");
               // The button text is emptied and the group shows the shortfall. For example, a
               // value of 12000 with 30 owned shows " 11,700", grouped in US format and never
               // below zero.
               this.amountLabel.setText(" " + NumberFormat.getInstance(Locale.US).format(Math.max(0, storeItem.value.getValue() - owned * 10)));
            }
            break;
         case 12:
            required = storeItem.value.getValue() / 10;
            owned = profile.user.getFragmentCount(storeItem.parami2);
            if (owned >= required) {
               this.confirmButton.setText(GameHelper.getTextSafe("text_redeem_now"));
               this.priceGroup.setVisible(false);
            } else {
               this.priceGroup.setVisible(true);
               this.diamondImage.setDrawable(this.skin.getDrawable("diamond"));
               this.confirmButton.setText("");
               this.amountLabel.setText(" " + NumberFormat.getInstance(Locale.US).format(Math.max(0, storeItem.value.getValue() - owned * 10)));
            }
            break;
         case 13:
            required = storeItem.value.getValue() / 10;
            owned = profile.user.getFragmentCount(storeItem.parami2);
            if (owned >= required) {
               this.confirmButton.setText(GameHelper.getTextSafe("text_redeem_now"));
               this.priceGroup.setVisible(false);
            } else {
               this.priceGroup.setVisible(true);
               // Egg 13 shows its shortfall beside the diamond_pink icon, while eggs 11 and 12 use
               // the plain diamond icon.
               this.diamondImage.setDrawable(this.skin.getDrawable("diamond_pink"));
               this.confirmButton.setText("");
               this.amountLabel.setText(" " + NumberFormat.getInstance(Locale.US).format(Math.max(0, storeItem.value.getValue() - owned * 10)));
            }
            break;
         // Locked eggs outside 10 to 13 return early, after the same button styling the fragment
         // branches receive below.
         default:
            this.priceGroup.setVisible(false);
            this.confirmButton.setText(GameHelper.getTextSafe("text_purchase"));
            this.confirmButton.getStyle().up = this.upButtonDrawable;
            UiUtils.setButtonPadding(this.confirmButton, 30, 10, 30, 10);
            UiUtils.setButtonWidth(this.confirmButton, 190);
            return;
         }

         this.confirmButton.getStyle().up = this.upButtonDrawable;
         UiUtils.setButtonWidth(this.confirmButton, 190);
         UiUtils.setButtonPadding(this.confirmButton, 30, 10, 30, 10);
      }
   }

   /**
    * Starts incubation of currentEgg without charging anything, so callers must have taken payment
    * first, as processRequirement does. The time is hatchCount scaled by (1 -
    * eggInbucationDecrease) and truncated to an int: 7200 with a 0.25 decrease gives 5400. A
    * courage wand with a charge left makes it 0.
    */
   public void completePurchase(StoreItem storeItem) {
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      ArtifactStateResolver artifacts = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
      int incubationTime = (int)((float)this.currentEgg.hatchCount * (1.0F - artifacts.eggInbucationDecrease));
      int eggTime = incubationTime;
      if (profile.user.isCourageWand()) {
         if (!profile.user.hasCourageWandCharge()) {
            eggTime = incubationTime;
         } else {
            eggTime = 0;
         }
      }

      // The level is reset to 0 and the timer stored before mainDialog refreshes, so the refreshed
      // tab reads the new state.
      profile.user.setDragonLevel(this.currentEgg.id, 0);
      profile.user.setIncubation(this.currentEgg.id, eggTime);
      if (this.screen.mainDialog != null) {
         this.screen.mainDialog.refreshCurrentTab();
      }

      // Egg 12 is marked owned at once; egg 3 is marked owned only under Flags state 2 below.
      if (this.currentEgg.id == 12) {
         profile.user.setOwned(12);
      }

      // Posts event 1016, then shows the success message, fires the TriggerTracker hook for this
      // egg, posts event 1007 and plays the purchase sound.
      ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
      String message = GameHelper.getText("tip_purchase_egg_success", GameHelper.getTextSafe(this.currentEgg.name));
      this.screen.getGame().getHud().showText(message, Color.WHITE);
      ServiceLocator.get().getInstance(TriggerTracker.class).triggerType5(this.currentEgg.id);
      ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
      ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
      // Under Flags state 2, only egg 3 gets extra handling: it is marked owned, mainDialog
      // switches to tab 1, and a FocusRectTask is scheduled 0.8 s later on the current scene.
      // Outside that state, flag 32 is added after every purchase.
      if (Flags.isState(2)) {
         if (this.currentEgg.id == 3) {
            profile.user.setOwned(this.currentEgg.id);
            if (this.screen.mainDialog != null) {
               this.screen.mainDialog.setTab(1);
               UiUtils.delay(this.screen.getGame().getStageManager().getCurrentScene(), 0.8F, new FocusRectTask(this));
            }
         }
      } else {
         Flags.addFlags(32);
      }

   }

   /**
    * Centres priceGroup inside confirmButton after the normal layout. For example, a 190-wide
    * button and a 90-wide group give x = 50. A hidden group keeps its last position.
    */
   @Override
   public void layout() {
      super.layout();
      if (this.priceGroup.isVisible()) {
         this.priceGroup.setPosition((this.confirmButton.getWidth() - this.priceGroup.getWidth()) / 2.0F, (this.confirmButton.getHeight() - this.priceGroup.getHeight()) / 2.0F);
      }

   }

   /**
    * Confirm hook. Locked eggs 11, 12 and 13 are sent to connectServer as ActionRequest(1), with
    * the egg id in param1 and a RefreshCallback bound to this panel. Other locked eggs go straight
    * to processRequirement.
    */
   @Override
   protected void result(Object object) {
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      if (!profile.user.isUnlocked(this.currentEgg.id)) {
         int eggId = this.currentEgg.id;
         if (eggId == 11 || eggId == 12 || eggId == 13) {
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            ActionRequest request = new ActionRequest(1);
            request.param1 = this.currentEgg.id;
            serverManager.connectServer(request, true, new RefreshCallback(this));
         } else {
            this.processRequirement();
         }

      }
   }
}
