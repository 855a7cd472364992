/*
 * One store tile, made of a title, an icon, a price row, and floating owned, tip and promo badges.
 * The constructor builds the layout from a main drawable and an optional currency drawable.
 * setItem stores a StoreItem and calls refresh, which switches on the item's category. Each
 * category sets the title and price text and decides whether the price or the owned label shows,
 * using ownership flags from SaveProfile. Diamond packs also call updatePromoBadge, and layout
 * moves the floating labels after each table layout.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.Config;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class ShopItemView extends Table implements HitTarget
{
	/**
	 * Set only by setItem. refresh reads it directly, so setItem must run before refresh or any
	 * layout that depends on the text.
	 */
	StoreTable.StoreItem shopItem;
	Image iconImage;
	Label titleLabel;
	/**
	 * Stays null when no secondary drawable was given. Categories 1, 5, 7, 11 and 12 use it, so
	 * items in those categories need a tile built with a currency drawable.
	 */
	Image secondaryIcon;
	Label priceLabel;
	Label ownedLabel;
	Label tipLabel;
	Image promoImage;
		
	
	public ShopItemView(Drawable primary, Drawable secondary)
	{
		Assets am = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = am.getSkin();
		Drawable background = skin.newDrawable("wares_bg");
		UiUtils.prepareDrawable(background);
		this.setBackground(background);
		
		// The text is a placeholder that refresh replaces.
		this.add(titleLabel = new Label("10 x diamonds",am.getLabelStyle())).center().padTop(9.f);
		titleLabel.setFontScale(0.8f);
		this.row();
		this.add(iconImage = new Image(primary,Scaling.fit)).expand().fill().pad(18.f).size(100.f);
		this.row();
		// Added as a free child rather than a table cell, so it overlaps the layout and only
		// layout() sets its position.
		ownedLabel = new Label(GameHelper.getTextSafe("text_owned"),am.getLabelStyle());
		ownedLabel.setColor(Color.YELLOW);
		ownedLabel.setFontScale(0.8f);
		ownedLabel.pack();
		ownedLabel.setVisible(false);
		this.addActor(ownedLabel);
					
		// With a currency icon, the icon and price sit side by side in a nested row. Without one,
		// the price label fills the row alone.
		if(secondary != null)
		{
			Table internal= new Table();
			
			internal.add(secondaryIcon = new Image(secondary,Scaling.fit)).size(20.f).center();
			internal.add(priceLabel = new Label("250",am.getLabelStyle())).padLeft(10.f);
			priceLabel.setFontScale(0.8f);
			this.add(internal).center().padBottom(5.f);
		}else{
			this.add(priceLabel = new Label("250",am.getLabelStyle())).center().padBottom(4.f);
			priceLabel.setFontScale(0.8f);
		}
					
		// Copying the shared style lets the tip have its own background and dark font color
		// without changing the other labels.
		Label.LabelStyle style = new Label.LabelStyle(am.getLabelStyle());
		style.font = am.getFont();
		style.background = skin.newDrawable("lingkuangbg");
		// These paddings on the background push the tip text down inside its 40-high box.
		style.background.setTopHeight(15.f);
		style.background.setBottomHeight(3.f);
		style.fontColor = Color.valueOf("242713");
		tipLabel = new Label("",style);
		tipLabel.setAlignment(Align.center);
		tipLabel.setFontScale(0.7f);
		tipLabel.setSize(140.f, 40.f);
		tipLabel.setVisible(false);
		this.addActor(tipLabel);
		UiUtils.prepare(this);
	}
	
	/**
	 * Creates the badge once, then chooses its image per item. For the two week-promote items it
	 * shows the week-promote image when the unlock holds (isUfUnlocked(2) in foreign land,
	 * iapBonus otherwise) and the diamond-bonus image when it does not. It also sets the price to
	 * the purchased text unless isNewDay() is true. Other items show the diamond-bonus badge while
	 * the bonus is still open and hide the badge once it is not.
	 */
	private void updatePromoBadge()
	{
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);		
		// The early return happens before the badge is created, so no badge exists until an item
		// has been set.
		if(this.shopItem == null)return;
		Assets am = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = am.getSkin();
		if(promoImage == null)
		{
			promoImage = new Image(skin.getDrawable(GameHelper.getTextSafe("img_week_promote")));
			promoImage.pack();
			promoImage.setPosition(65.f,120.f);
			this.addActor(promoImage);	
		}
		if("week_promote".equals(this.shopItem.identify) 
			|| "foreign_week_promote".equals(this.shopItem.identify)){
			boolean show2 = false;
			// The week-promote branch never changes the badge's visibility, so it keeps whatever
			// visibility it had, which is visible when newly created.
			if(game.user.foreignLand){
				if(game.user.isUfUnlocked(2)){
					show2 = true;				
				}
			}else{
				if(game.user.iapBonus)show2 = true;
			}		
			if(show2){
				promoImage.setDrawable(skin.getDrawable(GameHelper.getTextSafe("img_week_promote")));
			}else{
				promoImage.setDrawable(skin.getDrawable(GameHelper.getTextSafe("img_diamond_bonus")));
			}
			if(!GameHelper.isNewDay()){
				this.priceLabel.setText(GameHelper.getTextSafe("text_purchased"));
			}					
		}else{
			boolean show = false;
			if(game.user.foreignLand)
			{
				if("foreign_diamonds_600".equals(this.shopItem.identify)){
					show = !game.user.isUfUnlocked(1);
				}else if("foreign_diamonds_4000".equals(this.shopItem.identify)){
					show = !game.user.isUfUnlocked(4);
				}
			}else{
				show = ! game.user.iapBonus;
			}
			if(show){
				promoImage.setVisible(true);
				promoImage.setDrawable(skin.getDrawable(GameHelper.getTextSafe("img_diamond_bonus")));
			}else{
				promoImage.setVisible(false);
			}
		}
	}
	public void setItem(StoreTable.StoreItem item)
	{
		this.shopItem = item;
		this.refresh();
	}
	
	@Override
	public boolean consume(InputEvent ev, int button) 
	{
		return false;
	}

	@Override
	public Rectangle getHitBounds() 
	{
		return UiUtils.getBounds(this);
	}
	
	public StoreTable.StoreItem getItem(){
		return this.shopItem;
	}
	
	public void refresh()
	{
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
			
		// Any category not listed here leaves the labels exactly as the previous item set them.
		switch(this.shopItem.category)
		{
			case 3:
			{
				titleLabel.setText(GameHelper.getTextSafe(this.shopItem.name));
				
				int petId = this.shopItem.parami1;
				PetTable2.PetInfo petInfo = game.petData.getPet(petId);
				// starLevel counts from 1, so a star level of 1 picks rarityColors[0]. getPet must
				// return a pet for this item's parami1.
				titleLabel.setColor(UiConstants.rarityColors[petInfo.starLevel-1]);
				// An owned dragon hides the price, and the currency icon if there is one, and
				// shows the owned label instead.
				if(game.user.hasDragon(petId))
				{				
					if(secondaryIcon != null){
						secondaryIcon.setVisible(false);
						priceLabel.setVisible(false);
						ownedLabel.setVisible(true);
					}else{
						priceLabel.setVisible(false);
						ownedLabel.setVisible(true);							
					}
				}else{
					if(secondaryIcon != null)
					{
						secondaryIcon.setVisible(true);
					}
					priceLabel.setVisible(true);	
					
					ownedLabel.setVisible(false);
					// Pet 10 shows a region-prefixed real price, while the other pets show a
					// formatted in-game amount. A non-null modifyPrice then replaces either one.
					priceLabel.setText(petId == 10? (Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue(): GameHelper.formatCurrency(shopItem.value.getValue()));
					if(this.shopItem.modifyPrice != null){
						priceLabel.setText(this.shopItem.modifyPrice);
					}
				}			
			}break;
			case 2:
			{
				// Only the 600 diamond pack changes its icon, chosen by whether ads are disabled.
				if("diamonds_600".equals(this.shopItem.identify))
				{
					Assets am = ServiceLocator.get().getInstance(Assets.class);
					iconImage.setDrawable(am.getSkin().getDrawable(game.user.disableAd?"mall_diamond2":"mall_diamond12"));
				}
				titleLabel.setText(GameHelper.getTextSafe(shopItem.name));
				if(shopItem.modifyPrice != null)
				{
					priceLabel.setText(shopItem.modifyPrice);
				}else{					
					// The prefix is "￥ " in the cn or tw region and "USD$ " elsewhere. For
					// example, a value of 6 outside those regions reads "USD$ 6".
					priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());				
				}
				this.updatePromoBadge();
			}break;	
			case 1:
			{
				// Coin pack: the price is the raw value and the title is the coin amount. Outside
				// foreign land, the tip shows that amount multiplied by the spirit bonus count.
				Assets am = ServiceLocator.get().getInstance(Assets.class);
				priceLabel.setText(""+this.shopItem.value.getValue());
				if(game.user.foreignLand)
				{
					iconImage.setDrawable(am.getSkin().getDrawable("mall_money2"));
					titleLabel.setText(GameHelper.formatCurrency(GameHelper.coinPurchaseAmount()));
					tipLabel.setVisible(false);
					secondaryIcon.setDrawable(am.getSkin().getDrawable("diamond_pink"));
				}else{
					iconImage.setDrawable(am.getSkin().getDrawable("mall_money"));
					titleLabel.setText(GameHelper.formatCurrency(GameHelper.coinPurchaseAmount()));
					tipLabel.setText(GameHelper.getText("tip_diamond_spirit",GameHelper.formatCurrency(GameHelper.coinPurchaseAmount() * game.user.getSpiritBonusCount())));
					tipLabel.setVisible(true);			
					secondaryIcon.setDrawable(am.getSkin().getDrawable("diamond"));
				}
			}break;
			case 11:
			{
				titleLabel.setText(GameHelper.getTextSafe(this.shopItem.name));
				boolean energyPurchased = true;				
				long sessionTime = GameState.sessionTime;
				// With sessionTime at 0 the energy item counts as purchased, so the owned label
				// shows.
				if(sessionTime != 0)
				{
					int sessionDay = GameHelper.dayOfYear(sessionTime);
					//如果购买日不是今天表示今天还没有购买
					energyPurchased = game.user.sessionDay == sessionDay;
				}
				if(!energyPurchased){				
					secondaryIcon.setVisible(true);
					priceLabel.setVisible(true);
					ownedLabel.setVisible(false);				
				}else{
					secondaryIcon.setVisible(false);
					priceLabel.setVisible(false);
					ownedLabel.setVisible(true);
				}
				priceLabel.setText(""+this.shopItem.value.getValue());
			}break;
			// Categories 5 and 7 always show the currency icon and never touch the owned label.
			case 5:
			case 7:
			{
				titleLabel.setText(GameHelper.getTextSafe(this.shopItem.name));
				priceLabel.setText(""+this.shopItem.value.getValue());
				secondaryIcon.setVisible(true);
			}break;
			// Three identified products (the nana dragon, ad removal and the color dragon) swap
			// the price for the owned label once owned. Any other item in this category shows its
			// region price.
			case 4:
			{
				if(shopItem.modifyName != null)
				{
					titleLabel.setText(shopItem.modifyName);
				}else{
					titleLabel.setText(GameHelper.getTextSafe(shopItem.name));
				}
				if("dragon_nana".equals(this.shopItem.identify))
				{
					if(game.user.hasAssistant){
						priceLabel.setVisible(false);
						ownedLabel.setVisible(true);	
					}else{
						priceLabel.setVisible(true);	
						ownedLabel.setVisible(false);
						if(shopItem.modifyPrice != null)
						{
							priceLabel.setText(shopItem.modifyPrice);
						}else{
							priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());
						}
					}
					// The nana and color dragon titles both use rarityColors[3].
					titleLabel.setColor(UiConstants.rarityColors[3]);
				}else if("remove_ad".equals(this.shopItem.identify))
				{
					if(game.user.disableAd)
					{
						priceLabel.setVisible(false);
						ownedLabel.setVisible(true);		
					}else{
						priceLabel.setVisible(true);	
						ownedLabel.setVisible(false);
						if(shopItem.modifyPrice != null)
						{
							priceLabel.setText(shopItem.modifyPrice);
						}else{
							priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());
						}
					}
				}else if("dragon_color".equals(this.shopItem.identify)){
					if(game.user.colorDragonLevel.getValue() > 0){
						priceLabel.setVisible(false);
						ownedLabel.setVisible(true);		
					}else{
						priceLabel.setVisible(true);	
						ownedLabel.setVisible(false);
						if(shopItem.modifyPrice != null)
						{
							priceLabel.setText(shopItem.modifyPrice);
						}else{
							priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());
						}								
					}
					titleLabel.setColor(UiConstants.rarityColors[3]);
				}else{
					// Here a blank modifyPrice, not only a null one, falls back to the region
					// price.
					priceLabel.setText(StringUtils.isBlank(this.shopItem.modifyPrice)?((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue()):this.shopItem.modifyPrice);				
				}
			}break;
			case 6:
			{
				if(shopItem.modifyName != null)
				{
					titleLabel.setText(shopItem.modifyName);
				}else{
					titleLabel.setText(GameHelper.getTextSafe(shopItem.name));
				}
				if(shopItem.modifyPrice != null)
				{
					priceLabel.setText(shopItem.modifyPrice);
				}else{
					priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());
				}
				priceLabel.setVisible(true);
				ownedLabel.setVisible(false);
			}break;	
			case 8:
			{
				// The price comes from the entry named by the identify with "foreign_" removed.
				// For example, foreign_diamonds_600 looks up diamonds_600 and shows that entry's
				// modifyPrice when it has one.
				StoreTable.StoreItem sale = game.store.getByIdentify(this.shopItem.identify.replaceAll("foreign_", ""));
				titleLabel.setText(GameHelper.getTextSafe(this.shopItem.name));
				if(sale != null && sale.modifyPrice != null){
					priceLabel.setText(sale.modifyPrice);
				}else{
					priceLabel.setText((Config.cnRegion || Config.twRegion? "￥ ":"USD$ ") + shopItem.value.getValue());									
				}	
				this.updatePromoBadge();
			}break;				
			case 12:
			{
				titleLabel.setText(GameHelper.getTextSafe(shopItem.name));
				priceLabel.setText(""+shopItem.value.getValue());
				// Once the big sword is owned, the tile shows the owned label in place of the
				// price and icon.
				if(game.user.swordsmanModel.bigSword){
					secondaryIcon.setVisible(false);
					priceLabel.setVisible(false);
					ownedLabel.setVisible(true);	
				}else{
					secondaryIcon.setVisible(true);
					priceLabel.setVisible(true);
					ownedLabel.setVisible(false);		
				}	
			}break;				
		}	
				
		
	}
	
	
	/**
	 * Runs after the table places its cells, because the floating labels depend on the final width
	 * and title position.
	 */
	@Override
	public void layout()
	{
		super.layout();
		
		float w = this.getWidth();
		// Centers the owned label 5 above the bottom edge. For example, a width of 160 and a label
		// width of 60 give x 50.
		this.ownedLabel.setPosition((w-this.ownedLabel.getWidth())/2.f,5.f);
		// Centers the tip horizontally and places its top edge exactly at the title label's
		// bottom.
		this.tipLabel.setPosition((w-this.tipLabel.getWidth())/2.f,this.titleLabel.getY()-this.tipLabel.getHeight());
	}

}
