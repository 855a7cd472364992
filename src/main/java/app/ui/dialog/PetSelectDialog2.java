/*
 * Lets the player pick a pet from a scrolling grid of twelve reusable PetSlot tables. refreshPets
 * fills the slots in store order from category-3 store items and hides the slots left over. Each
 * slot keeps its PetInfo as user object, and the shared PetUnlockClickListener reads it back on
 * click. setPet must therefore have run on a slot before it is clicked. Avatars of pets that are
 * locked by prestige or by their own unlock state are drawn with a highlight shader.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.config.table.StoreTable.StoreItem;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.shader.Shaders;
import app.ui.ShadedImage;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.ui.dialog.PetConfig.PetEntry;

public class PetSelectDialog2 extends GameDialog {
	GridLayout petGrid;
	ScrollPane scrollPane;
	ClickListener slotClickListener = new PetUnlockClickListener(this);
	DialogManager host;

	public PetSelectDialog2(DialogManager context) {
		super(context.getSkin());
		host = context;
		buildUi33();
	}

	private void buildUi33 () {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);

		final Table contentTable = new Table();

		petGrid = new GridLayout(6, 2, true);
		petGrid.setSpacing(20, 10);
		
		// The slots are created once and only refilled afterwards, so at most twelve pets can ever
		// be listed.
		for (int i=0; i<12; i++) {
			PetSlot button = new PetSlot();
			button.addListener(slotClickListener);

			petGrid.addActor(button);
		}
		
		scrollPane = new ScrollPane(petGrid);
		// Horizontal scrolling is disabled and vertical scrolling is kept, so the grid only
		// scrolls up and down.
		scrollPane.setScrollingDisabled(true, false);
		
		contentTable.add(scrollPane).size(700, 500);

		setContent(contentTable, 80, 40, 10, 40);
		
		clearButtons();
		setMinSize(760, 600);
		setMessage(GameHelper.getTextSafe("title_choose_pet"));

		confirmButton.setText(GameHelper.getTextSafe("text_remove"));
	}
	
	
	/**
	 * Dialog results are ignored; a pick is handled entirely by the slot click listener.
	 */
	@Override
	protected void result(Object object) {
		
	}


/**
 * Walks the store items in order and places the n-th accepted pet in slot n.
 */
public void refreshPets (int petId) {
	SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
	Array<Actor> children = petGrid.getChildren();
	
	int slotIndex = 0;
	
	Array<StoreItem> items = profile.store.getItems();
	for (int i=0; i<items.size; i++) {
		StoreItem storeItem = items.get(i);
		// Only category-3 entries are taken, and their parami1 is read as the pet id.
		if (storeItem.category != 3) continue;
		
		int petid = storeItem.parami1;
		PetInfo petInfo = profile.petData.getPet(petid);
		// Pets of type 2 never get a slot.
		if (petInfo.type == 2) continue;
		
		// Past twelve accepted pets the slot index stops growing, so further pets are skipped
		// instead of indexing beyond the children.
		if (slotIndex < children.size) {
			PetSlot slot = (PetSlot) children.get(slotIndex);
			slot.setPet(petInfo);
			slot.setVisible(true);
			slotIndex++;
		}
	}
	
	// 隐藏其余的
	for (int i=slotIndex; i<children.size; i++) {
		// This clears slots left from an earlier, longer refresh. With 5 pets placed, slots 5 to
		// 11 are hidden.
		children.get(i).setVisible(false);
	}
	
}
	
	public void scrollToTop () {
		// In scene2d a scrollY of 0 is the top of the pane, so the first slots come into view.
		scrollPane.setScrollY(0);
	}
	
	/**
	 * An avatar frame whose icon hides when it is given no drawable. When highlighted is set, it
	 * draws itself and its icon with the highlight shader.
	 */
	private class PetAvatar extends Table {
		ShadedImage icon;
		boolean highlighted;

		public PetAvatar() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();
			
			setBackground(skin.getDrawable("avatar_bg"));
			icon = new ShadedImage(skin.getDrawable("avatar_dragon_red"), Scaling.fit);
			add(icon).expand().center().pad(2);
			
			UiUtils.prepare(this);
		}
			
		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (highlighted) {
				batch.setShader(Shaders.highlightShader);
				super.draw(batch, parentAlpha);
				// The batch shader is reset right after drawing so the highlight does not spread
				// to actors drawn later with the same batch.
				batch.setShader(null);
			}
			else {
				super.draw(batch, parentAlpha);
			}
		}
		
		public void setDrawable (Drawable drawable) {
			// A null drawable only hides the icon; the previous drawable stays set on it.
			if (drawable == null) {
				icon.setVisible(false);
			}
			else {
				icon.setVisible(true);
				icon.setDrawable(drawable);
			}
		}
	}

	/**
	 * One grid cell showing a pet's avatar, its level, two formatted income values and an optional
	 * badge. Filled by setPet, it also serves as a HitTarget whose bounds come from UiUtils.
	 */
	class PetSlot extends Table implements HitTarget {
		PetAvatar petAvatar;
		Label levelLabel;
		Label powerLabel;
		Label attackLabel;
		ShadedImage badgeImage;
		
		public PetSlot () {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();
			
			Drawable slotBg = skin.newDrawable("skill_info_bg");
			UiUtils.prepareDrawable(slotBg);
			setBackground(slotBg);
	
			add(petAvatar = new PetAvatar()).size(77, 63).center().padLeft(15);
			
			Table rightTable = new Table();
			Drawable rightBg = skin.newDrawable("hpdmg_bg");
			UiUtils.prepareDrawable(rightBg);
			rightTable.setBackground(rightBg);
	
			// 第一行，等级
			rightTable.add().width(40);
			// The starting texts of the three labels are replaced on each setPet.
			rightTable.add(levelLabel = new Label("Lv. 10", assets.getLabelStyle())).colspan(2).left().padLeft(10);
			levelLabel.setFontScale(0.7f);
			// The empty expanding cells at each row's end push the labels and icons to the left.
			rightTable.add().expandX();

			rightTable.row();
	
			// 第二行 战力
			rightTable.add().width(40);
			rightTable.add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(30);
			rightTable.add(powerLabel = new Label("1980", assets.getLabelStyle())).padLeft(15);
			powerLabel.setFontScale(0.6f);
			// 这里留一点空隙
			rightTable.add().expandX();
			rightTable.row();
			
			// 第三行 属性
			rightTable.add().width(40);
			rightTable.add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(30).padLeft(10);
			rightTable.add(attackLabel = new Label("250", assets.getLabelStyle())).padLeft(15);
			attackLabel.setFontScale(0.6f);

			rightTable.add().expandX();
			add(rightTable).expand().fill().pad(10);

			// The badge is added as a loose actor rather than a cell, so table layout leaves it
			// alone. setPosition(170, 20) is in rightTable's own coordinates.
			rightTable.addActor(badgeImage = new ShadedImage(skin.getDrawable("badge_ic_rock"), Scaling.fit));
			badgeImage.setSize(50, 50);
			badgeImage.setPosition(170, 20);
			
			// Transform is enabled so any scale set on the slot is drawn; a Group with transform
			// off ignores scale when drawing.
			setTransform(true);
			addListener(new ScaleButtonListener(this, PetSelectDialog2.this));
			
			UiUtils.prepare(this);

		}
		
		public void setPet (PetInfo pet) {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			Skin skin = assets.getSkin();
			
			PetLevel petLevel = pet.getCurrentLevel();
			if (petLevel == null) {
				// 锁住的，显示一级
				petLevel = pet.levels.get(0);
			}
			
			ResInfo resInfo = profile.res.getRes(petLevel.resId);
			int myPrestige = profile.user.swordsmanModel.getPrestige();
			
			// Stored so the click listener can get the pet back from the clicked slot.
			setUserObject(pet);
			petAvatar.setDrawable(skin.getDrawable(resInfo.avatar));
			 
			levelLabel.setText(GameHelper.getText("tip_lv", petLevel.level));
			powerLabel.setText(GameHelper.formatCurrency(pet.getExpIncome()));
			attackLabel.setText(GameHelper.formatCurrency(pet.getGoldIncome()));
			
			// The badge shows only when flag 1024 is set. Its entry is looked up by pet id and
			// must exist. Its image is shaded while the player does not yet own that badge.
			if (Flags.hasFlag(1024)) {
				badgeImage.setVisible(true);
				PetEntry bd = profile.badgeData.getPetByPetId(pet.id);
				badgeImage.setDrawable(skin.getDrawable(bd.icon));
				badgeImage.setShaderEnabled(!profile.user.containsBadge(bd.petId));
			}
			else {
				badgeImage.setVisible(false);
			}

			// A pet is highlighted if prestige is below its unlock prestige or if isUnlocked is
			// false. For example, prestige 3 against 5 highlights even an unlocked pet.
			petAvatar.highlighted = (myPrestige < pet.unlockPrestige || !pet.isUnlocked());
		}

		@Override
		public boolean consume(InputEvent event, int pointer) {
			return false;
		}

		@Override
		public Rectangle getHitBounds() {
			return UiUtils.getBounds((Actor) this);
		}

	}
}
