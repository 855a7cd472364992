/*
 * Shows the skills from profile.twoPunchSkill as one SkillSlot row per catalog entry in a vertical
 * scroll pane. The rows sit under a decorated title and looping idle animations of the hero and
 * the swordsman. refreshSkills gives each row a state. Until then, rows show only the placeholder
 * texts set at construction. A row's state selects its description, lock overlay and upgrade
 * button, with costs derived from the held shard count. layout places the title and close button
 * relative to the dialog's top edge.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.CardCatalog.CatalogEntry;
import app.config.table.ItemTable;
import app.director.ServiceLocator;
import app.ui.hero.AnimatedActor;
import app.ui.hero.LevelUpButton;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.text.NumberFormat;
import java.util.Locale;

public class SkillDialog extends GameDialog {
	DialogManager screen;
	
	Table skillTable;
	ScrollPane skillScroll;
	Table skillTitle;
	
	AnimatedActor heroActor;
	AnimatedActor swordsmanActor;
	
	public SkillDialog(DialogManager screen) {
		super(screen.getSkin());

		this.screen = screen;

		buildUi9();
	}
	/**
	 * One listener instance is shared by every SkillSlot row.
	 */
	ClickListener itemListener = new UpgradeClickListener(this);
	private void buildUi9() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		Array<CatalogEntry> knives = profile.twoPunchSkill.getEntries();
		
		Table main = new Table();
		
		skillTable = new Table();
		
		{
			skillTable.defaults().space(16).expandX().fillX();
			skillTable.padTop(10).padBottom(15);
			skillTable.top();
			
			// Rows are built for all entries up front; refreshSkills later hides those past the
			// first unknown skill.
			for (int i = 0; i < knives.size; i++) {
				CatalogEntry item = knives.get(i);
				SkillSlot itemView = new SkillSlot(item);
				itemView.addListener(itemListener);
				
				skillTable.add(itemView);
				skillTable.row();
			}
		}
		
		SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
		
		{
			AnimationStateData anim = skeletonManager.getAnimation("hero_Alvis_gold");
			
			heroActor = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), new AnimationState(anim));
			// Track 0 loops the idle animation.
			heroActor.getAnimState().setAnimation(0, "idle", true);
			heroActor.setPosition(80, 530);
			
			GameHelper.addClickListener(heroActor);
		}
			
		{
			AnimationStateData anim = skeletonManager.getAnimation("Swordman_mangod");
			
			swordsmanActor = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), new AnimationState(anim));
			// Flipped horizontally, so the swordsman at x 780 faces the hero at x 80.
			swordsmanActor.getSkeleton().setFlipX(true);
			swordsmanActor.getAnimState().setAnimation(0, "idle", true);
			swordsmanActor.setPosition(780, 535);
			
			GameHelper.refreshWeaponSkin(swordsmanActor.getSkeleton());
		}
		
		{
			// A copy of the skin's region is flipped, so the right decoration mirrors the left one
			// and the shared region stays unflipped.
			TextureRegion region = new TextureRegion(skin.getRegion("deco_s_skill"));
			region.flip(true, false);

			
			skillTitle = new Table();
			skillTitle.defaults().space(8);
			skillTitle.add(new Image(skin.getDrawable("deco_s_skill")));
			Label titleLabel = new Label("绝世合击", assets.getLabelStyle());
			skillTitle.add(titleLabel);
			titleLabel.setColor(new Color(0xEFB341FF));
			skillTitle.add(new Image(new TextureRegionDrawable(region)));
			
			skillTitle.pack();
		}
		main.add(skillScroll = new ScrollPane(skillTable)).expand().fill().height(400);
		skillScroll.setScrollingDisabled(true, false);
		
		setContent(main, 212, 10, 0, 10);
		
		clearButtons();
		
		
		setMinSize(860, 610);
		
		// The animated actors and the title are free children placed by position, not table cells;
		// since they are added last, they draw above the content.
		addActor(heroActor);
		addActor(swordsmanActor);
		
		addActor(skillTitle);
	}
	
	@Override
	protected void buildUi() {
		// Assigned before super.buildUi() runs, so the value is already set during the base build.
		closeButtonImageName = "ic_close_white";
		super.buildUi();
		
		{
			// The nine-patch is copied, so preparing it as this dialog's background leaves the
			// skin's shared drawable unchanged.
			NinePatchDrawable d = (NinePatchDrawable)skin.getDrawable("s_skill_dialog_bg");
			background = new NinePatchDrawable(d);
			
			UiUtils.prepareDrawable(background);
			
			setBackground(background);
		}
	}

	/**
	 * 刷新技能的UI
	 */
	public void refreshSkills() {
		// Example with five entries where the player owns the first two: rows become OWNED, OWNED,
		// LOCKED and UNKNOWN, and the fifth is hidden. An owned skill that comes after the first
		// unowned one still shows as OWNED.
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		
		Array<CatalogEntry> items = profile.twoPunchSkill.getEntries();
		
		Array<Cell> cells = skillTable.getCells();
		
		boolean anyLocked = false;
		
		int i = 0;
		for (; i < items.size && i < cells.size; i++) {
			CatalogEntry item = items.get(i);
			Cell cell = cells.get(i);
			// The height is set back to 140 because an earlier refresh may have collapsed this
			// cell to 0.
			cell.height(140);
			SkillSlot itemView = (SkillSlot)cell.getActor();
			itemView.setVisible(true);
			
			if (profile.user.swordsmanModel.hasPsk(item.type)) {
				itemView.setState(SkillSlot.STATE_OWNED);
			} else {
				// only the first not owned skill can be learned, the next one is shown as unknown
				if (anyLocked) {
					itemView.setState(SkillSlot.STATE_UNKNOWN);
					
					// Moving i past the unknown row before breaking keeps the loop below from
					// hiding it.
					i++;
					break;
				} else {
					itemView.setState(SkillSlot.STATE_LOCKED);
					
					anyLocked = true;
				}
			}
		}
		
		//make rest invisible as well
		for (; i < cells.size; i++) {
			Cell cell = cells.get(i);
			// An invisible actor would still take its cell's space, so the height is set to 0 to
			// collapse the row.
			cell.getActor().setVisible(false);
			cell.height(0);
		}
	}


	@Override
	public void layout() {
		super.layout();

		float w = getWidth();
		float h = getHeight();
		
		if (closeButton != null) {
			// Offsets from the top edge keep the close button and title in the same place at the
			// top, whatever the dialog height.
			closeButton.setPosition(w - 90, h - 222);
		}
		skillTitle.setPosition((w - skillTitle.getWidth()) / 2, h - 200);
	
	}


	/**
	 * One skill row. It keeps the constructor's placeholder grade, count and level-0 description
	 * until setState runs.
	 */
	static class SkillSlot extends Table {
		static final int STATE_OWNED = 0;
		static final int STATE_LOCKED = 1;
		static final int STATE_UNKNOWN = 2;
		
		CatalogEntry item;
		
		Stack iconStack;
		Image skillIcon;
		Image lockMask;
		Image lockIcon;
		
		Label gradeLabel;
		Label levelLabel;
		
		Label countLabel;
		Label descLabel;
		
		LevelUpButton upgradeButton;
		
		public SkillSlot(CatalogEntry item) {
			this.item = item;
			
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();
			
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			
			// The shard item's sprite labels the count, so fragmentId must name an existing item.
			ItemTable.Item shardItem = profile.itemData.getById(item.fragmentId);
			
			Drawable background = skin.newDrawable("s_skill_bg");
			UiUtils.prepareDrawable(background);
			setBackground(background);

			pad(10, 20, 10, 20);
			
			iconStack = new Stack();
			iconStack.add(skillIcon = new Image(skin.getDrawable(item.icon), Scaling.fit));
			iconStack.add(lockMask = new Image(skin.getDrawable("mask_s_skill"), Scaling.fit));
			// The lock icon is a free child rather than part of the stack, and layout() centres it
			// over the stack.
			lockIcon = new Image(skin.getDrawable("icon_lock"), Scaling.fit);
			lockIcon.pack();
			
			add(iconStack).pad(4, 0, 4, 14);
			
			Table info = new Table();
			info.defaults().space(5f);
			info.add(levelLabel = new Label(GameHelper.getTextSafe(item.name), assets.getLabelStyle()));
			levelLabel.setFontScale(0.8f);
			levelLabel.setColor(new Color(0xEFB341FF));
			
			info.add(gradeLabel = new Label("初级", assets.getLabelStyle())).padLeft(5).expandX().left();
			gradeLabel.setFontScale(0.8f);
			gradeLabel.setColor(new Color(0x40f1f7ff));
			info.add().expandX();
			info.add(new Image(skin.getDrawable(shardItem.spriteName), Scaling.fit)).size(25);
			info.add(countLabel = new Label("x 10", assets.getLabelStyle())).padLeft(4);
			countLabel.setFontScale(0.7f);
			
			info.row();
			
			info.add(descLabel = new Label(SkillDescUtils.describe(item, 0), assets.getLabelStyle())).colspan(5).expandX().fillX().height(60);
			descLabel.setWrap(true);
			descLabel.setAlignment(Align.topLeft);
			descLabel.setFontScale(0.65f);
						
			add(info).expandX().fillX().width(500);
			
			add(upgradeButton = new KeyActivateListener(this))
				.size(140, 80).center().padLeft(20).padRight(10);
			upgradeButton.setCoinIcon(skin.getDrawable("diamond_pink"));
			
			addActor(lockIcon);
		}
		
		/**
		 * Cost texts take the entry's cost, subtract ten per held shard and floor the result at 0.
		 * Example: a cost of 50 with 3 shards gives 50 - 30 = 20; with 6 shards it gives 0.
		 */
		private void updateView() {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

			int shards = profile.user.getItemCount(item.fragmentId);

			countLabel.setText(String.format("x %d", shards));

			switch (state) {
			case STATE_OWNED: {
				// level indexes levelupCost directly, so it must be within that array.
				int level = profile.user.swordsmanModel.getPskLevel(item.type);
				
				int cost = item.levelupCost[level].getValue();
				int shardCount = Math.max(0, cost - shards * 10);
				
				descLabel.setText(SkillDescUtils.describe(item, Math.max(0, level)));
				
				// The button hides at the last cost entry: with 4 entries, levels 0 to 2 show it
				// and level 3 does not.
				if (level < item.levelupCost.length - 1) {
					upgradeButton.setVisible(true);
					upgradeButton.setTitle(GameHelper.getTextSafe("text_levelup"));
					upgradeButton.setCostText(GameHelper.formatNumber(shardCount));
				} else {
					upgradeButton.setVisible(false);
				}
				
				lockMask.setVisible(false);
				lockIcon.setVisible(false);
				
				gradeLabel.setVisible(true);
				gradeLabel.setText(SkillDescUtils.getGradeText(level));
				} break;
			case STATE_LOCKED: {
				// Learning uses the first cost entry, formatted with US digit grouping instead of
				// formatNumber.
				int shardCount = Math.max(0, item.levelupCost[0].getValue() - shards * 10);
				descLabel.setText(SkillDescUtils.describe(item, 0));
				
				upgradeButton.setVisible(true);	
				upgradeButton.setTitle(GameHelper.getTextSafe("text_learn"));
				lockMask.setVisible(true);
				lockIcon.setVisible(false);
				gradeLabel.setVisible(false);
				
				upgradeButton.setCostText(NumberFormat.getInstance(Locale.US).format(shardCount));
				} break;
			// Both the mask and the lock icon show, while the button and grade are hidden.
			case STATE_UNKNOWN: {
				descLabel.setText(GameHelper.getTextSafe("tip_unknown_question"));

				upgradeButton.setVisible(false);
				lockMask.setVisible(true);
				lockIcon.setVisible(true);
				gradeLabel.setVisible(false);
				} break;
			}			
		}
		
		int state;
				
		/**
		 * Every state change redraws the row, which also refreshes the shard count.
		 */
		public void setState(int state) {
			this.state = state;
			
			updateView();
		}
		
		@Override
		public void layout() {
			super.layout();

			float x = iconStack.getX();
			float y = iconStack.getY();
			float w = iconStack.getWidth();
			float h = iconStack.getHeight();
			
			// Example: a stack at 20,10 sized 80 by 80 with a 40 by 40 icon places the icon at
			// 40,30.
			lockIcon.setPosition(x + (w - lockIcon.getWidth()) / 2, y + (h - lockIcon.getHeight()) / 2);
		}
		
	}

}
