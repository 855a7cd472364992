/*
 * Purchase dialog for the big sword, paid in pink diamonds. The constructor builds the layout, and
 * setItem picks the store item whose price is shown. act re-runs refresh every half second, so the
 * confirm button swaps between a price badge and an OK label as ownership changes. layout keeps
 * the badge centred on the confirm button, and result charges the price and sets the ownership
 * flags when the player confirms.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import game.track.TrackState;

public class BigSwordDialog2 extends GameDialog {
	HorizontalGroup priceGroup;
	Label priceLabel;

	/**
	 * Seconds since the last refresh, counted up in act and reset to zero once past 0.5.
	 */
	private float refreshTimer;
	StoreTable.StoreItem item;
	DialogManager dialog;

	private void buildUi31() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table content = new Table();
		content.defaults().space(5);
		{
			content.add(new Image(skin.getDrawable("ic_big_sword"), Scaling.fit));
			content.row();

		}
		{
			Color desc1Color = Color.valueOf("474745");
			Label desc1 = new Label(GameHelper.getTextSafe("tip_big_sword_desc1"), assets.getLabelStyle());
			content.add(desc1).left().width(600);
			desc1.setColor(desc1Color);
			desc1.setFontScale(0.7F);
			desc1.setAlignment(Align.topLeft);
			desc1.setWrap(true);
			content.row();
			Label desc2 = new Label(GameHelper.getTextSafe("tip_big_sword_desc2"), assets.getLabelStyle());
			content.add(desc2).left().width(600);
			desc2.setColor(desc1Color);
			desc2.setFontScale(0.7F);
			desc2.setAlignment(Align.topLeft);
			desc2.setWrap(true);
			content.row();
		}
		{
			priceGroup = new HorizontalGroup();
			priceGroup.addActor(new Image(skin.getDrawable("diamond_pink")));
			// Placeholder text; refresh overwrites it with the item's value whenever the sword is
			// not owned.
			priceLabel = new Label(" 200", assets.getLabelStyle());
			priceGroup.addActor(priceLabel);
			priceGroup.space(5);
			priceGroup.pack();
			// The badge is a direct child of the button rather than a table cell, so layout has to
			// position it by hand.
			confirmButton.addActor(priceGroup);
		}
		setContent(content, 90, 60, 20, 60);

		removeButtons(false, true);
		setMessage(GameHelper.getTextSafe("text_big_sword"));
	}

	public void setItem(StoreTable.StoreItem value) {
		item = value;
		// A null argument falls back to the profile's store entry in category 12, so callers can
		// pass null for the default offer.
		if (item == null) {
			item = ServiceLocator.get().getInstance(SaveProfile.class).store.getByCategory(12);
		}
		refresh();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		refreshTimer += delta;
		// With frames of 0.2 seconds, the timer reaches 0.6 on the third frame, which passes 0.5,
		// so refresh runs and the 0.1 overshoot is dropped by the reset.
		if (refreshTimer > 0.5F) {
			refreshTimer = 0;
			refresh();
		}
	}

	/**
	 * When the sword is not owned this reads item, so setItem must have run before the first act
	 * or refresh.
	 */
	public void refresh() {
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		if (game.user.swordsmanModel.bigSword) {
			confirmButton.setText(GameHelper.getTextSafe("text_ok"));
			priceGroup.setVisible(false);
		} else {
			// The text is emptied so the price badge is the only thing drawn on the button.
			confirmButton.setText("");
			priceGroup.setVisible(true);
			priceLabel.setText(" " + item.value.getValue());
		}
	}

	@Override
	public void layout() {
		super.layout();
		{
			float w = confirmButton.getWidth();
			float h = confirmButton.getHeight();
			// Centres the badge inside the button: a 300x60 button with a 120x30 badge puts it at
			// (90, 15).
			priceGroup.setPosition((w - priceGroup.getWidth()) / 2, (h - priceGroup.getHeight()) / 2);
		}
	}

	@Override
	protected void result(Object result) {
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		SaveData user = game.user;
		// If the sword is already owned, confirming charges nothing.
		if (!user.swordsmanModel.bigSword) {
			if (user.spendPinkDiamond(item.value.getValue(), 10)) {
				game.user.swordsmanModel.bigSword = true;
				game.user.swordsmanModel.showSword = true;
				// load is only called after both ownership flags are set.
				ServiceLocator.get().getInstance(TrackState.class).load();

				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
				ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
				ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
			} else {
				// The DialogManager stored by the constructor is used here to report a failed
				// charge.
				dialog.showDiamondShortage();
			}
		}
	}

	public BigSwordDialog2(DialogManager dialog) {
		super(dialog.getSkin());
		this.dialog = dialog;
		buildUi31();
	}
}
