/*
 * Tip dialog shown before a chapter that displays the player's three badge slots, each with a pet
 * avatar and its badge icon, shaded when the player lacks that badge. Construction builds the
 * layout with placeholder images. setChapter stores the chapter and index that StartFightListener
 * starts when the button is pressed. refresh loads the topSlot, middleSlot and bottomSlot ids from
 * the profile into the three slots; nothing in this class calls it, so callers run it themselves.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.ui.ShadedImage;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * 族长提醒类
 */
public class ElderTipDialog extends GameDialog {
	Label tipLabel, hintLabel;
	BadgeSlot firstSlot, secondSlot, thirdSlot;
	/**
	 * chapterIndex and chapter are written only by setChapter and read by StartFightListener when
	 * the start button is clicked.
	 */
	int chapterIndex;
	ChapterTable.Chapter chapter;

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildUi30 attaches it to the start button.
	 */
	ClickListener startListener = new StartFightListener(this);
	DialogManager owner;
	HitTextButton startButton;

	private void buildUi30() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table content = new Table();
		{
			Table badgeTable = new Table();
			Drawable bg = skin.getDrawable("frame_bg1");
			UiUtils.prepareDrawable(bg);
			badgeTable.setBackground(bg);
			badgeTable.pad(5);
			badgeTable.defaults().expandX();
			badgeTable.add(firstSlot = new BadgeSlot());
			badgeTable.add(secondSlot = new BadgeSlot());
			badgeTable.add(thirdSlot = new BadgeSlot());

			// The fixed 240 height fits a slot's 100 avatar cell plus 20 padding and a 50 badge,
			// 170 in all, plus the table's padding.
			content.add(badgeTable).expandX().fillX().height(240);
			content.row();
		}
		{
			tipLabel = new Label(GameHelper.getTextSafe("tip_elder_chapter_without_badge"), assets.getLabelStyle());
			content.add(tipLabel).expandX().fillX().height(110).padTop(15);
			content.row();
			tipLabel.setWrap(true);
			tipLabel.setAlignment(Align.topLeft);
			tipLabel.setFontScale(0.8F);
			tipLabel.setColor(Color.valueOf("474745"));
		}
		{
			hintLabel = new Label(GameHelper.getTextSafe("tip_how_to_get_badge"), assets.getLabelStyle());
			content.add(hintLabel).expandX().left().padBottom(8).padTop(10);
			content.row();
			hintLabel.setFontScale(0.7F);
			hintLabel.setColor(Color.GRAY);
		}
		{
			TextButton.TextButtonStyle ts = new TextButton.TextButtonStyle();
			Drawable normal = skin.newDrawable("btn_lv_up");
			UiUtils.prepareDrawable(normal);
			ts.up = normal;
			ts.font = assets.getFont();
			startButton = new HitTextButton(GameHelper.getTextSafe("text_start_fight"), ts);
			startButton.addListener(startListener);
			content.add(startButton).size(300, 60).center().padTop(20);
			content.row();
		}
		setContent(content, 90, 40, 10, 40);
		// The default dialog buttons are removed, leaving the start button inside the content as
		// the only action.
		clearButtons();
		this.setMinSize(600, 400);
		this.setMessage(GameHelper.getTextSafe("text_my_tips"));
	}

	public ElderTipDialog(DialogManager dialog) {
		super(dialog.getSkin());
		owner = dialog;
		buildUi30();
	}

	public void setChapter(ChapterTable.Chapter value, int index) {
		chapterIndex = index;
		chapter = value;
	}

	/**
	 * Slots fill left to right from the top, middle and bottom ids.
	 */
	public void refresh() {
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		firstSlot.update(game, game.user.topSlot);
		secondSlot.update(game, game.user.middleSlot);
		thirdSlot.update(game, game.user.bottomSlot);
	}

	class BadgeSlot extends Table {
		ShadedImage icon, badgeIcon;

		/**
		 * An id of 0 means an empty slot, and both images are hidden.
		 */
		public void update(SaveProfile game, int id) {
			if (id == 0) {
				badgeIcon.setVisible(false);
				icon.setVisible(false);
			} else {
				PetTable2.PetInfo info = game.petData.getPet(id);
				// An unknown pet, or one with no current level, returns early and leaves the slot
				// showing whatever it showed before.
				if (info == null || info.getCurrentLevel() == null) return;
				badgeIcon.setVisible(true);
				icon.setVisible(true);
				ResTable.ResInfo resDef = game.res.getRes(info.getCurrentLevel().resId);
				icon.setDrawable(skin.getDrawable(resDef.avatar));
				badgeIcon.setDrawable(skin.getDrawable(game.badgeData.getPetByPetId(id).icon));
				// The shader is on when the player lacks this badge; the avatar copies the same
				// flag, so both images are always shaded or unshaded together.
				badgeIcon.setShaderEnabled(!game.user.containsBadge(id));
				icon.setShaderEnabled(badgeIcon.isShaderEnabled());
			}
		}

		public BadgeSlot() {
			icon = new ShadedImage(skin.getDrawable("avatar_golden"), Scaling.fit);
			// A 60 pixel icon plus 20 padding on each side gives 100, matching the cell size set
			// for the container.
			icon.setSize(60, 60);
			Container cont = new Container<ShadedImage>(icon);
			cont.pad(20);
			Drawable bg = skin.newDrawable("bg_road_avatar_bg");
			UiUtils.prepareDrawable(bg);
			cont.setBackground(bg);
			add(cont).size(100);
			row();
			badgeIcon = new ShadedImage(skin.getDrawable("badge_ic_barlong"), Scaling.fit);
			add(badgeIcon).center().size(50).padTop(20);
		}
	}
}
