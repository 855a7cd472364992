/*
 * Dialog that describes a gem store item: an icon and three wrapped tip paragraphs, with the
 * confirm button labelled with the item's price. setItem stores the item, swaps the icon and calls
 * refreshPrice to relabel the confirm button. result either warns that the gem bag is full or
 * starts the purchase of the stored item.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class GemMallItemPanel extends GameDialog {

	Image icon;
	StoreTable.StoreItem item;
	DialogManager parent;

	public GemMallItemPanel(DialogManager parent) {
		super(parent.getSkin());
		this.parent = parent;
		buildUi2();
	}

	private void buildUi2() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table content = new Table();
		content.defaults().space(10);
		// The icon starts as "ic_double_gem_spirit" and is replaced by setItem.
		content.add(icon = new Image(skin.getDrawable("ic_double_gem_spirit"), Scaling.fit));
		content.row();

		Color lightBrown = Color.valueOf("474745");
		Label others = new Label(GameHelper.getTextSafe("tip_mall_gem1"), assets.getLabelStyle());
		// The fixed 640 width with wrapping enabled makes long tip texts break into several lines
		// rather than widen the dialog.
		content.add(others).left().width(640);
		others.setColor(lightBrown);
		others.setFontScale(0.7f);
		others.setAlignment(Align.topLeft);

		others.setWrap(true);

		content.row();
		Label others2 = new Label(GameHelper.getTextSafe("tip_mall_gem2"), assets.getLabelStyle());
		content.add(others2).left().width(640);
		others2.setColor(lightBrown);
		others2.setFontScale(0.7f);
		others2.setAlignment(Align.topLeft);

		others2.setWrap(true);

		content.row();
		Label others3 = new Label(GameHelper.getTextSafe("tip_mall_gem3"), assets.getLabelStyle());
		content.add(others3).left().width(640);
		others3.setColor(lightBrown);
		others3.setFontScale(0.7f);
		others3.setAlignment(Align.topLeft);

		others3.setWrap(true);

		content.row();

		setContent(content, 90, 60, 20, 60);
		removeButtons(false, true);

		setMessage(GameHelper.getTextSafe("text_my_tips"));
	}

	public void setItem(StoreTable.StoreItem item) {
		this.item = item;
		icon.setDrawable(skin.getDrawable(item.icon));
		refreshPrice();
	}

	/**
	 * A non-null modifyPrice text is shown as it is. Otherwise cn and tw regions get a
	 * currency-sign prefix and all other regions get "USD$ ", each followed by the item's value.
	 */
	public void refreshPrice() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		String order = item.modifyPrice;
		if (order != null) {
			confirmButton.setText(order);
		} else if (Config.cnRegion || Config.twRegion) {
			confirmButton.setText("\uffe5 " + item.value.getValue());
		} else {
			confirmButton.setText("USD$ " + item.value.getValue());
		}
	}

	/**
	 * The object argument is ignored. Purchase happens only when the gem model does not report
	 * full; otherwise a red HUD text is shown.
	 */
	@Override
	protected void result(Object object) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		if (profile.user.gemModel.isFull()) {
			parent.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_gem_bag_full"));
		} else {
			GameHelper.purchase(item);
		}

	}
}
