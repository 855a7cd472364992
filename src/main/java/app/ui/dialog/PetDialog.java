/*
 * Shows a scrollable grid of the player's pets for a chosen slot; its confirm button is labelled
 * to remove the pet from that slot. populate(slot) returns every grid item to a pool, then
 * rebuilds the grid from the profile's pets, filtered by the slot number, and in foreign land adds
 * the current flame dragon. Each item is a pooled PetItem that shows an avatar, a level, two
 * incomes and an optional badge, and it shrinks while pressed. The selectedSlot set by populate
 * decides which saved slot result() clears. After that, result() refreshes the main dialog and
 * posts an event.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.ShadedImage;
import app.ui2.HitTarget;
import app.shader.Shaders;
import app.util.UiUtils;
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
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

//宠物对话框
public class PetDialog extends GameDialog {
	DialogManager screen;
	
	ScrollPane petScroll;
	GridLayout petGrid;

	/**
	 * Recycles PetItem views, so items freed on one populate call can be reused on the next.
	 */
	Pool<PetItem> itemPool = new ActorPool(this);
	
	ClickListener petClickListener = new SelectionClickListener(this);
	
	/**
	 * The slot from the last populate call. In result(), -1 means the assistant and 1 to 3 mean
	 * the top, middle and bottom slots; any other value, such as -2, clears nothing.
	 */
	int selectedSlot;
	
	public PetDialog(DialogManager screen) {
		super(screen.getSkin());		
		this.screen = screen;	
		buildUi10();
	}

	private void buildUi10() {
		ServiceLocator.get().getInstance(Assets.class).getSkin();


		Table main = new Table();

		petGrid = new GridLayout(7, 2, true);
		petGrid.setSpacing(20, 10);
		
		// Four placeholder items fill the grid before any populate call; the first populate frees
		// them back to the pool.
		for (int i = 0; i < 4; i++) {
			PetItem itemView = itemPool.obtain();
			petGrid.addActor(itemView);
		}
				
		petScroll = new ScrollPane(petGrid);
		petScroll.setScrollingDisabled(true, false);
		
		main.add(petScroll).size(700, 500);

		setContent(main, 80, 40, 10, 40);

		
		
		removeButtons(false, true);
		
		setMinSize(760, 600);
		
		setMessage(GameHelper.getTextSafe("title_choose_pet"));
		// The confirm button reads as "remove": result() empties the selected slot and does not
		// assign a pet.
		confirmButton.setText(GameHelper.getTextSafe("text_remove"));
	}

	int needsRefresh;

	/**
	 * Example: for slot 2 in foreign land, the grid lists only type-2 pets with a nonzero dragon
	 * level that are unlocked, not in an assistant slot and not farming. It then appends the
	 * current flame dragon if that dragon is set, not farming, above level 0 and not in an
	 * assistant slot.
	 */
	public void populate(int slot) {
		this.selectedSlot = slot;
		
		// Slot -2 picks the time travel's flame dragon (mode 2 of SelectionClickListener).
		needsRefresh = slot == -2 ? 2 : 1;

		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);


		Array<Actor> actors = petGrid.getChildren();

		// Every child is cast to PetItem and returned to the pool before the grid is cleared, so
		// the previous call's views are recycled.
		for (int i = 0; i < actors.size; i++) {
			Actor actor = actors.get(i);

			PetItem itemView = (PetItem)actor;

			itemPool.free(itemView);
		}

		petGrid.clear();

		// For any slot except -1, a pet is skipped when its dragon level is 0, when it is not type
		// 2 in foreign land, when it is in an assistant slot, when it is locked or when it is
		// farming.
		for (PetInfo info : profile.petData.getPets().values()) {
			if (-1 != slot) {
				if (0 == profile.user.getDragonLevel(info.id)) {
					continue;
				}
				if (profile.user.foreignLand && info.type != 2 && slot != -1) {
					continue;
				}
				if (profile.user.isAssistantSlot(info.id)) {
					continue;
				}
				if (!info.isUnlocked()) {
					continue;
				}
				if (profile.user.hasFarming(info.id)) {
					continue;
				}
			}
	
			// slot -1 only lists pets contained in dragons
			if (slot == -1) {
				if (!profile.user.dragons.containsKey(info.id)) {
					continue;
				}
			}
			
			PetItem itemView = itemPool.obtain();
			itemView.bindPet(info);

			petGrid.addActor(itemView);
		}

		// The loop drops non-type-2 pets in foreign land, so the current flame dragon is appended
		// here separately; slot -1 never gets it.
		if (profile.user.foreignLand) {
			int currentDragon = profile.user.flameModel.currentDragon;
			
			if (currentDragon != 0 && !profile.user.hasFarming(currentDragon) && slot != -1) {
				if (profile.user.flameModel.getLevel(profile.user.flameModel.currentDragon) > 0) {
					if (!profile.user.isAssistantSlot(profile.user.flameModel.currentDragon)) {
						PetItem itemView = itemPool.obtain();
						itemView.bindPet(profile.petData.getPet(profile.user.flameModel.currentDragon));
						
						petGrid.addActor(itemView);
					}
				}
			}
		}		
	}

	public void resetScroll() {
		petScroll.setScrollY(0f);
	}

	/**
	 * Returns null when the filters left the grid empty.
	 */
	public Actor getFirstActor() {
		if (petGrid.getChildren().size > 0) {
			return petGrid.getChildren().get(0);
		}

		return null;
	}

	public Rectangle getFirstBounds() {
		if (petGrid.getChildren().size > 0) {
			return UiUtils.getBounds(petGrid.getChildren().get(0));
		}

		return null;
	}

	/**
	 * Avatar frame for a pet item; while highlighted is true, it and its children draw through the
	 * grayscale shader.
	 */
	private class AvatarSlot extends Table {
		Image avatarImage;
		boolean highlighted;

		public AvatarSlot() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();

			setBackground(skin.getDrawable("avatar_bg"));
			add(avatarImage = new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit))
				.expand().center().pad(2);
			UiUtils.prepare(this);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (highlighted) {
				batch.setShader(Shaders.grayscale);

				super.draw(batch, parentAlpha);
				// Resetting the shader to null restores the batch default, so actors drawn
				// afterwards are not gray.
				batch.setShader(null);
			} else {
				super.draw(batch, parentAlpha);
			}
		}

		/**
		 * A null drawable hides the image, leaving the frame background visible.
		 */
		public void setDrawable(Drawable drawable) {
			if (drawable == null) {
				avatarImage.setVisible(false);
			} else {
				avatarImage.setVisible(true);
				avatarImage.setDrawable(drawable);
			}
		}
	}

	/**
	 * Pooled grid cell for one pet. The constructor only sets placeholder texts; bindPet supplies
	 * the real values.
	 */
	class PetItem extends Table implements HitTarget {
		AvatarSlot avatar;

		Label levelLabel;
		Label hpLabel;
		Label attackLabel;

		ShadedImage badge;
		
		public PetItem() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();
			Drawable background = skin.newDrawable("skill_info_bg");
			UiUtils.prepareDrawable(background);

			setBackground(background);
			add(avatar = new AvatarSlot()).size(77, 63).center().padLeft(15);
			Table info = new Table();

			Drawable labelBackground = skin.newDrawable("hpdmg_bg");
			UiUtils.prepareDrawable(labelBackground);

			info.setBackground(labelBackground);
			info.add().width(40);
			info.add(levelLabel = new Label("Lv. 10", assets.getLabelStyle())).colspan(2).left().padLeft(10);
			levelLabel.setFontScale(0.7f);

			info.add().expandX();
			info.row();
			info.add().width(40);
			info.add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(30);
			info.add(hpLabel = new Label("1980", assets.getLabelStyle())).padLeft(15);
			hpLabel.setFontScale(0.6f);

			info.add().expandX();
			info.row();

			info.add().width(40);
			info.add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(30).padLeft(10);
			info.add(attackLabel = new Label("250", assets.getLabelStyle())).padLeft(15);
			attackLabel.setFontScale(0.6f);
			info.add().expandX();
			add(info).expand().fill().pad(10);
			// The badge is a free child of the info table, not a cell, so table layout leaves its
			// 50 by 50 size at 170,20 alone.
			info.addActor(badge = new ShadedImage(skin.getDrawable("badge_ic_rock"), Scaling.fit));
			badge.setSize(50, 50);
			badge.setPosition(170, 20);
			// Transform must be on for ItemScaleListener's scale to show, because a scene2d Group
			// ignores its scale when drawn without transform.
			setTransform(true);
			addListener(new ItemScaleListener(this, PetDialog.this));
			UiUtils.prepare(this);
		}

		/**
		 * When the pet has no current level, its first level supplies the avatar resource and the
		 * level text.
		 */
		public void bindPet(PetInfo pet) {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			
			Skin skin = assets.getSkin();
			PetLevel currentLevel = pet.getCurrentLevel();
			if (currentLevel == null) {
				currentLevel = pet.levels.get(0);
			}
			ResInfo res = profile.res.getRes(currentLevel.resId);

			// The PetInfo is kept as the actor's user object, so the shown pet can be read back
			// from the item.
			setUserObject(pet);
			avatar.setDrawable(skin.getDrawable(res.avatar));
			levelLabel.setText(GameHelper.getText("tip_lv", currentLevel.level));
			// The hp label shows the exp income and the attack label shows the gold income, both
			// through formatCurrency.
			hpLabel.setText(GameHelper.formatCurrency(pet.getExpIncome()));

			attackLabel.setText(GameHelper.formatCurrency(pet.getGoldIncome()));
			
			// With flag 1024 set, the badge shows this pet's badge icon, with its shader on while
			// the user does not own that badge.
			if (Flags.hasFlag(1024)) {
				badge.setVisible(true);
				PetConfig.PetEntry d = profile.badgeData.getPetByPetId(pet.id);
				badge.setDrawable(skin.getDrawable(d.icon));
				
				badge.setShaderEnabled(!profile.user.containsBadge(d.petId));
			} else {
				badge.setVisible(false);
			}
		}

		@Override
		public boolean consume(InputEvent event, int type) {
			return false;
		}

		@Override
		public Rectangle getHitBounds() {
			return UiUtils.getBounds(this);
		}

	}

	/**
	 * Example: with selectedSlot 2 in foreign land, middleSlot2 is zeroed; outside foreign land,
	 * middleSlot is zeroed instead. With slot -2, no field changes, but the refresh steps below
	 * still run.
	 */
	@Override
	protected void result(Object object) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		
		SaveData user = profile.user;
		boolean split = user.foreignLand;
		
		switch (selectedSlot) {
		case -1:
			user.assistantId = 0;
			break;
		case 1:
			if (split) {
				user.topSlot2 = 0;
			} else {
				user.topSlot = 0;
			}
			break;
		case 2:
			if (split) {
				user.middleSlot2 = 0;
			} else {
				user.middleSlot = 0;
			}
			break;
		case 3:
			if (split) {
				user.bottomSlot2 = 0;
			} else {
				user.bottomSlot = 0;
			}
			break;
		}
		
		// The HUD message is hidden, the main dialog's current tab is refreshed when that dialog
		// exists, and event 1007 is posted.
		screen.getGame().getHud().hideMessage();

		if (screen.mainDialog != null) {
			screen.mainDialog.refreshCurrentTab();
		}

		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
	}
}
