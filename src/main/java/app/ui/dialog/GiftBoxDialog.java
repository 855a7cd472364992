/*
 * Builds a gift box offer dialog with two product rows, an epic wand and 200 diamonds, inside a
 * framed table, with a buy button below. Construction also registers the profile's store as the
 * platform purchase listener. Clicks on the button go to GiftBoxClickListener. onPurchase applies
 * the bundle: the wand artifact if not yet owned, 200 diamonds and the ad flag, followed by an
 * effect, a sound, two event posts and a pause menu overlay refresh.
 */
package app.ui.dialog;

import app.battle.AnimationCache;
import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.config.table.StoreTable.StoreItem;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.AnimationSet.AnimationData;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class GiftBoxDialog extends GameDialog {
	public GiftBoxDialog(DialogManager host) {
		super(host.getSkin());
		this.host = host;
		buildUi22();
	}
	
	private void buildUi22() {
		Assets assets;
		Table tb;
		SaveProfile profile;
		Drawable drawable;
		ProductCell cell;
		Color frameColor;
		Actor line;
		TextButtonStyle btnStyle;
		Drawable btnBg;
		StoreItem item;
		int country;
		
		assets = ServiceLocator.get().getInstance(Assets.class);
		tb = new Table();
		
		profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// Registered during construction, so the store receives purchase results from the moment
		// this dialog is built.
		host.getGame().getPlatformService().setPurchaseListener(profile.store);
		
		tb.pad(5);
		Table cont = new Table();
		cont.defaults().space(8);
		cont.pad(8, 30, 8, 30);
		drawable = skin.newDrawable("frame_bg1");
		UiUtils.prepareDrawable(drawable);
		cont.setBackground(drawable);
		
		frameColor = Color.valueOf("947929");
		// Language ids 2 and 4 select the yuan prices in the row texts, and any other id selects
		// the dollar prices. The value is used only for those price labels.
		country = GameHelper.getLanguageId() == 2 || GameHelper.getLanguageId() == 4 ? 1 : 0;
		cell = new ProductCell(skin.getDrawable("thumb_wand"),
				GameHelper.getTextSafe("epic_artifact_wand_name"),
				GameHelper.getTextSafe("tip_giftbox_wand"),
				GameHelper.getText("tip_wealth_money", new Object[] {country != 0 ? " ￥100" : " $15"}));
		cont.add(cell).expandX().fillX();
		cont.row();
		line = new Image(skin.getDrawable("line_white"));
		cont.add(line).expandX().fillX().pad(4);
		line.setColor(frameColor);
		cont.row();
		// Title and description both use the same text key with 200, which matches the 200
		// diamonds that onPurchase credits.
		cell = new ProductCell(skin.getDrawable("mall_diamond1"),
				GameHelper.getText("tip_diamond_n", new Object[] { 200 }),
				GameHelper.getText("tip_diamond_n", new Object[] { 200 }),
				GameHelper.getText("tip_wealth_money", new Object[] {country != 0 ? " ￥10" : " $2"}));
		cont.add(cell).expandX().fillX();
		cont.row();
		tb.add(cont).expand().fill();
		tb.row();
		
		btnStyle = new TextButtonStyle();
		btnBg = skin.newDrawable("btn_lv_up");
		UiUtils.prepareDrawable(btnBg);
		btnStyle.up = btnBg;
		btnStyle.font = assets.getFont();
		// The button text falls back in order: the item's modifyPrice when set, else a currency
		// prefix plus the item value, else the initial "$5" when there is no giftbox2 item.
		item = profile.store.getByIdentify("giftbox2");
		buyButton = new HitTextButton("$5", btnStyle);
		tb.add(buyButton).size(260, 60).center().padTop(15);
		buyButton.addListener(buyListener);
		if (item != null && item.modifyPrice != null) {
			buyButton.setText(item.modifyPrice);
		} else if (item != null) {
			// The prefix follows the debug and test flags, not the language check used for the row
			// prices.
			buyButton.setText((Config.debug || Config.testMode ? "￥ " : "USD$ ") + item.value.getValue());
		}
		
		setMessage(GameHelper.getTextSafe("text_super_value_bundle"));
		setContent(tb, 80, 40, 0, 40);
		clearButtons();
		setMinSize(700, 450);
	}
	
	/**
	 * Resets giftboxTime to 0 first. The wand hint appears only when the artifact was not owned
	 * and upgradeEpicArtifact(1) returns true, while the diamonds and disableAd are applied in
	 * every case.
	 */
	public void onPurchase() {
		AnimationData anim;
		Animation<TextureRegion> animation;
		SaveProfile profile;
		SaveData user;
		String hint;
		
		profile = ServiceLocator.get().getInstance(SaveProfile.class);
		user = profile.user;
		user.giftboxTime = 0;
		if (!user.hasEpicArtifact(1) && user.upgradeEpicArtifact(1)) {
			// show hint
			hint = GameHelper.getText("tip_gain_epic_artifact",
					new Object[] {GameHelper.getTextSafe("epic_artifact_wand_name")});
			host.getGame().getHud().showText(hint, Color.WHITE);
		}
		user.addDiamondSrc(200, 3);
		user.disableAd = true;
		
		anim = profile.spriteRes.findByName("diamond_light");
		animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(anim);
		host.getGame().getHud().showEffect(animation, 200);
		// play acquire sound
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
		
		ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		
		// Runs last, after all profile fields have been changed.
		host.getGame().getPauseMenu().refreshOverlay();
	}
	
	HitTextButton buyButton;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildUi22 attaches it to the button.
	 */
	ClickListener buyListener = new GiftBoxClickListener(this);
	
	/**
	 * One product row: an icon fitted into a 90 square, a left-aligned column with the title over
	 * the description, and the price on the right. All text is scaled to 0.8.
	 */
	class ProductCell extends Table {
		Image icon;
		Label titleLabel;
		Label descLabel;
		Label priceLabel;
		
		public ProductCell(Drawable thumb, String title, String description, String price) {
			Assets assets;
			assets = ServiceLocator.get().getInstance(Assets.class);
			
			defaults().space(3);
			add(icon = new Image(thumb, Scaling.fit)).size(90).padLeft(10);
			Table t = new Table();
			t.defaults().space(7).expandX().left();
			t.add(titleLabel = new Label(title, assets.getLabelStyle()));
			titleLabel.setFontScale(.8f);
			titleLabel.setColor(Color.valueOf("fcc41f"));
			t.row();
			t.add(descLabel = new Label(description, assets.getLabelStyle()));
			descLabel.setFontScale(.8f);
			// The middle column takes the spare width, which pushes the price label to the row's
			// right end.
			add(t).expandX().center().left().padLeft(15);
			
			add(priceLabel = new Label(price, assets.getLabelStyle())).padRight(20);
			priceLabel.setFontScale(.8f);
		}
	}
	
	DialogManager host;
}
