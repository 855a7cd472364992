/*
 * Dialog that shows farming status for one chapter's dragon: the required DPS, the maximum farming
 * time, the elapsed farming time, and pending coin and gem amounts, with a claim button. buildUi2
 * builds every widget once, from the constructor, and fills them with placeholder text. setDragon
 * picks the chapter, swaps the currency icons and calls refreshStats. refreshStats reads
 * dragonData and the save profile to rewrite the labels and button look. act repeats refreshStats
 * about once a second, so the elapsed time and gains keep moving while the dialog is open.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.PetDpsRecord;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.ui.hero.ChapterView;
import app.ui.hero.GlowFrame;
import app.ui2.HitTextButton;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class DragonFarmPanel extends GameDialog {

	/**
	 * Table used as a button, with four prepared backgrounds. showLvUp, showNormal and showRed
	 * each swap in one background, setPressed(true) swaps in the gray one, and setText changes the
	 * centred label.
	 */
	private class ClaimButton extends Table implements HitTarget {
		Label claimLabel;

		Drawable normalBackground;
		Drawable lvUpBackground;
		Drawable redBackground;
		Drawable idleBackground;

		/**
		 * Setting this to true also switches to the gray background; setting it to false only
		 * stores the flag and keeps the current background until a show method runs.
		 */
		boolean pressed;

		public ClaimButton() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();

			Drawable bg = skin.newDrawable("btn_bg_green");
			UiUtils.prepareDrawable(bg);
			normalBackground = bg;

			bg = skin.newDrawable("btn_lv_up");
			UiUtils.prepareDrawable(bg);
			lvUpBackground = bg;

			bg = skin.newDrawable("btn_bg_red");
			UiUtils.prepareDrawable(bg);
			redBackground = bg;

			bg = skin.newDrawable("btn_bg_gray");
			UiUtils.prepareDrawable(bg);
			idleBackground = bg;
			setBackground(normalBackground);

			add(claimLabel = new Label("Claim", assets.getLabelStyle())).expand().fill();
			claimLabel.setAlignment(Align.center);
			UiUtils.prepare(this);

			GameHelper.addClickListener(this);
		}

		public void setText(String text) {
			claimLabel.setText(text);
		}

		public void setPressed(boolean pressed) {
			this.pressed = pressed;
			if (this.pressed) {
				setBackground(idleBackground);
			}
		}

		@Override
		public boolean consume(InputEvent event, int pointer) {
			return false;
		}

		@Override
		public Rectangle getHitBounds() {
			return UiUtils.getBounds(this);
		}

		public void showLvUp() {
			setBackground(lvUpBackground);
		}

		public void showNormal() {
			setBackground(normalBackground);
		}

		public void showRed() {
			setBackground(redBackground);
		}
	}

	GlowFrame dragonAvatar;
	Label tipLabel;
	Image dragonImage;
	ChapterTable.Chapter dragonData;
	Label dpsLabel;
	Label maxTimeLabel;
	ClaimButton claimButton;

	/**
	 * The claim button gets farmListener; the three option buttons built in buildUi2 all share
	 * claimListener.
	 */
	ClickListener farmListener = new ClaimClickListener(this);
	ClickListener claimListener = new TravelOptionListener(this);
	DialogManager parent;
	HitTextButton farmButton;
	HitTextButton idleButton;
	HitTextButton oneKeyClaimButton;
	Label dpsIsLabel;
	Label noDragonLabel;
	Table timeTable;
	Label timeValueLabel;
	Image coinIcon;
	Image gemIcon;
	Label coinLabel;
	Label gemLabel;

	public DragonFarmPanel(DialogManager parent) {
		super(parent.getSkin());
		this.parent = parent;
		buildUi2();
	}

	/**
	 * Delta times add up in elapsedTime until they pass one second; the counter is then reset to
	 * 0, not reduced by one, so the overshoot is lost. For example, 0.016 s frames trigger a
	 * refresh on the 63rd frame, at 1.008 s.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		elapsedTime += delta;
		if (elapsedTime > 1) {
			elapsedTime = 0;
			refreshStats();
		}
	}

	/**
	 * The texts set here ("19998", "02:00:00", "120.2K" and so on) are placeholders that
	 * refreshStats overwrites. Rows are: dragon image, required DPS, max time, then a framed row
	 * with avatar, time/coin table and claim button, then the option buttons and the tip label.
	 */
	private void buildUi2() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);

		Table contents = new Table();
		contents.add(dragonImage = new Image(null, Scaling.fit)).size(500, 250).pad(10, 10, 10, 10);
		contents.row();

		dpsLabel = new Label(GameHelper.getText("tip_dps_require", "19998"), assets.getLabelStyle());
		contents.add(dpsLabel).expandX().left();
		dpsLabel.setFontScale(0.8f);
		contents.row();

		maxTimeLabel = new Label(GameHelper.getText("tip_max_farming_time", "02:00:00"), assets.getLabelStyle());
		contents.add(maxTimeLabel).expandX().left();
		maxTimeLabel.setFontScale(0.8f);
		contents.row();

		Table chapterTable = new Table();
		Drawable border = skin.newDrawable("farm_dragon_bg");
		UiUtils.prepareDrawable(border);
		chapterTable.setBackground(border);
		chapterTable.pad(10);

		{
			Drawable bg = skin.newDrawable("bg_road_avatar_bg");
			UiUtils.prepareDrawable(bg);

			Drawable pick = skin.getDrawable("avatar_red_big");
			chapterTable.add(dragonAvatar = new GlowFrame(bg, pick, 8));
		}

		{
			timeTable = new Table();
			timeTable.defaults().left();

			timeTable.add(dpsIsLabel = new Label(GameHelper.getText("tip_dps_is", "10k"), assets.getLabelStyle()))
					.colspan(2).expandX();
			dpsIsLabel.setColor(Color.valueOf("ddb234"));
			dpsIsLabel.setFontScale(0.8f);
			timeTable.row();
			timeTable.add(new Image(skin.getDrawable("ic_time"), Scaling.fit)).size(20);
			timeTable.add(timeValueLabel = new Label("00:20:00", assets.getLabelStyle())).expandX().padLeft(10);
			timeValueLabel.setFontScale(0.8f);
			timeTable.row();
			{
				Table coinTable = new Table();
				coinTable.add(coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit)).size(20);
				coinTable.add(coinLabel = new Label("120.2K", assets.getLabelStyle())).expandX().padLeft(10).width(90);
				coinLabel.setFontScale(0.8f);
				coinLabel.setAlignment(Align.left);

				coinTable.add(gemIcon = new Image(skin.getDrawable("diamond"), Scaling.fit)).size(20);
				coinTable.add(gemLabel = new Label("8", assets.getLabelStyle())).padLeft(15);
				timeTable.add(coinTable).expandX().colspan(2);
			}
		}

		// The fixed 160 width for the time table keeps the claim button in place as the coin and
		// time texts change length.
		chapterTable.add(timeTable).expand().fillY().padTop(10).padBottom(10).padLeft(15).width(160).left();

		{

			gemLabel.setFontScale(0.8f);

			chapterTable.add(claimButton = new ClaimButton()).pad(0, 0, 0, 10).size(120, 70).center();
			claimButton.addListener(farmListener);
		}

		contents.add(chapterTable).expandX().fillX().pad(10).height(100);

		{
			contents.row();

			Table optionTable = new Table();

			TextButtonStyle buttonStyle = new TextButtonStyle();
			Drawable background = skin.getDrawable("btn_bg_green");
			UiUtils.prepareDrawable(background);
			buttonStyle.up = background;
			buttonStyle.font = assets.getFont();

			TextButtonStyle buttonStyle2 = new TextButtonStyle();
			background = skin.getDrawable("btn_bg_purple");
			UiUtils.prepareDrawable(background);
			buttonStyle2.up = background;
			buttonStyle2.font = assets.getFont();

			TextButtonStyle buttonStyle3 = new TextButtonStyle();
			background = skin.getDrawable("btn_lv_up");
			UiUtils.prepareDrawable(background);
			buttonStyle3.up = background;
			buttonStyle3.font = assets.getFont();

			optionTable.defaults().space(10);
			optionTable.add(farmButton = new HitTextButton(GameHelper.getTextSafe("text_one_key_farming"), buttonStyle))
					.size(245, 50);
			farmButton.getLabel().setFontScale(0.8f);
			optionTable.add(idleButton = new HitTextButton(GameHelper.getTextSafe("text_idle_dragon_farming"), buttonStyle3))
					.size(245, 50);
			idleButton.getLabel().setFontScale(0.8f);
			optionTable.row();
			optionTable.add(oneKeyClaimButton = new HitTextButton(GameHelper.getTextSafe("text_one_key_claim"), buttonStyle2))
					.size(500, 50).colspan(2);
			oneKeyClaimButton.getLabel().setFontScale(0.8f);
			farmButton.addListener(claimListener);
			oneKeyClaimButton.addListener(claimListener);
			idleButton.addListener(claimListener);

			contents.add(optionTable).expandX().center().padTop(4).padBottom(10);
			contents.row();
			tipLabel = new Label(GameHelper.getTextSafe("tip_farming"), assets.getLabelStyle());

			contents.add(tipLabel).expandX().left().pad(5).padTop(0);
			tipLabel.setFontScale(0.6f);
			contents.row();
		}

		{
			// This label sits outside the content table, added as a direct child, so layout places
			// it by hand. It is packed so its width is known there, and it stays hidden until
			// refreshStats finds no owned pet.
			noDragonLabel = new Label(GameHelper.getTextSafe("tip_none_dragon"), assets.getLabelStyle());
			noDragonLabel.pack();
			noDragonLabel.setVisible(false);

			addActor(noDragonLabel);
		}

		clearButtons();
		setContent(contents, 70, 30, 0, 30);
	}

	/**
	 * Foreign chapters use the "scoin" and "diamond_pink" icons instead of "coin" and "diamond".
	 * The refresh runs at once, so nothing waits for the next one-second tick in act.
	 */
	public void setDragon(ChapterTable.Chapter chapterData) {
		this.dragonData = chapterData;
		coinIcon.setDrawable(skin.getDrawable(chapterData.isForeign() ? "scoin" : "coin"));
		gemIcon.setDrawable(skin.getDrawable(chapterData.isForeign() ? "diamond_pink" : "diamond"));
		refreshStats();
	}

	/**
	 * Seconds counted toward the next refresh in act.
	 */
	float elapsedTime;
	/**
	 * True when the last refresh found the elapsed farming time capped at the chapter's maximum.
	 */
	boolean atMaxTime;

	/**
	 * The chapter's farmingTime in seconds is split into hours, minutes and seconds. For example,
	 * 3725 gives 1, 2 and 5, shown as "01:02:05".
	 */
	public void refreshStats() {
		try {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			// A null result means the user has no pet under the chapter's id, which selects the
			// "choose" state below.
			PetTable2.PetInfo dragon = profile.user.getPetInfo(dragonData.id);
			int hours = dragonData.farmingTime / 3600;
			int minutes = dragonData.farmingTime % 3600 / 60;
			int secs = dragonData.farmingTime % 60;
			dragonImage.setDrawable(skin.getDrawable(dragonData.thumb));
			dpsLabel.setText(GameHelper.getText("tip_dps_require", GameHelper.formatCurrency(dragonData.farmingDps)));
			maxTimeLabel.setText(GameHelper.getText("tip_max_farming_time",
					String.format("%02d:%02d:%02d", hours, minutes, secs)));
			// With no dragon, the time table is hidden, the no-dragon label is shown and the
			// button gets the level-up background with the "choose" text.
			if (dragon == null) {
				noDragonLabel.setVisible(true);
				timeTable.setVisible(false);
				dragonAvatar.setDrawable(null);
				claimButton.setText(GameHelper.getTextSafe("text_choose"));
				claimButton.showLvUp();
				tipLabel.setText(GameHelper.getTextSafe("tip_farming"));
			} else {

				GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
				PetDpsRecord record = profile.user.getFarming(dragon.id);
				// A value of 0 selects the branch below that shows zero time and unknown coins.
				long systemTime = gameLoop.getElapsedMillis();
				PetTable2.PetLevel curLevel = dragon.getCurrentLevel();
				if (curLevel == null) {
					// With no current level, the first level's data is used for the avatar.
					curLevel = dragon.levels.get(0);
				}

				ResTable.ResInfo res = profile.res.getRes(curLevel.resId);
				if (systemTime != 0) {
					// Elapsed seconds since the farming record started, capped at farmingTime. For
					// example, a start 90,000 ms ago gives 90 s, while 8000 s elapsed with a 7200
					// s cap gives 7200.
					int secs2 = Math.min((int) ((systemTime - record.startTime) / 1000L), dragonData.farmingTime);
					hours = secs2 / 3600;
					minutes = secs2 % 3600 / 60;
					secs = secs2 % 60;
					timeValueLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
					int mins2 = secs2 / 60;
					// hours / 2 is integer division done before Math.round, so the gem count is
					// whole hours halved and rounded down. For example, 5 hours gives 2.
					int m = Math.round(hours / 2);

					// Reaching the cap exactly adds one gem and shows the time in green, the coins
					// in red, the exceed tip and the red button. For example, at a 7200 s cap, 2
					// hours gives 1 + 1 = 2 gems.
					if (secs2 == dragonData.farmingTime) {
						m++;
						timeValueLabel.setColor(ChapterView.colorGreen);
						coinLabel.setColor(ChapterView.colorRed);
						tipLabel.setText(GameHelper.getTextSafe("tip_exceed_farming_maximun"));
						claimButton.showRed();
						atMaxTime = true;
					} else {
						timeValueLabel.setColor(Color.WHITE);
						coinLabel.setColor(Color.WHITE);
						tipLabel.setText(GameHelper.getTextSafe("tip_farming"));
						claimButton.showNormal();
						atMaxTime = false;
					}
					// The coin gain uses whole elapsed minutes, so 119 s counts as 1 minute.
					coinLabel.setText(GameHelper.formatCurrency(GameHelper.calcOfflineGain(dragonData, dragon, mins2)));
					gemLabel.setText(String.valueOf(m));
				} else {
					timeValueLabel.setColor(Color.WHITE);
					timeValueLabel.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
					coinLabel.setColor(Color.WHITE);
					coinLabel.setText(GameHelper.getTextSafe("tip_unknown"));
					tipLabel.setText(GameHelper.getTextSafe("tip_farming"));
					atMaxTime = false;
					claimButton.showNormal();
					// This comes after showNormal, so the gray pressed background is the one left
					// showing.
					claimButton.setPressed(true);
				}
				noDragonLabel.setVisible(false);
				timeTable.setVisible(true);
				// The avatar comes from the resource of the current level, or of the first level
				// when there is none.
				dragonAvatar.setDrawable(skin.getDrawable(res.avatar));
				dpsIsLabel.setText(GameHelper.getText("tip_dps_is", GameHelper.formatCurrency(dragon.getGoldPerSecond())));

				claimButton.setText(GameHelper.getTextSafe("text_claim"));
			}

			// The dialog title is set to the chapter's name text in both the owned and the
			// not-owned case.
			setMessage(GameHelper.getTextSafe(dragonData.name));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-dragon label is not in a table, so each layout centres it by hand, 30 px left of
	 * centre and at height 200.
	 */
	@Override
	public void layout() {
		super.layout();

		float centerX = getWidth() / 2;
		noDragonLabel.setPosition(centerX - noDragonLabel.getWidth() / 2 - 30, 200);
	}
}
