/*
 * Shows the courage wand dialog with two columns. The preview column holds the wand's animated
 * skeleton and a toggle. The attribute column lists hero, pet and bonus percentages read from the
 * Formatter. buildUi2 lays everything out once from the constructor. refresh later swaps the
 * skeleton when the resource id changes and reapplies the pose from the equipped wand, forceWand
 * and previewDisabled. The stat labels are written only while building.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle2.Formatter;
import app.battle2.ProgressTracker;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.ui.hero.AltTitleBanner;
import app.ui.hero.AnimatedActor;
import app.ui.hero.TitleBanner;
import app.ui2.HitButton;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class WandPanel extends app.ui.dialog.GameDialog {
	/**
	 * Animated skeleton in the preview column. refresh replaces its skeleton and animation state,
	 * but keeps the same actor in the layout.
	 */
	AnimatedActor wandActor;
	DialogManager dialogManager;
	/**
	 * When true, refresh passes false as the pose's last argument.
	 */
	boolean previewDisabled;
	/**
	 * Forces the powered pose in refresh and hides the toggle widgets.
	 */
	boolean forceWand;
	/**
	 * Resource id whose skeleton wandActor currently shows. refresh compares against it, so the
	 * skeleton is rebuilt only when the id changes.
	 */
	int wandResId;
	HitButton toggleButton;
	Label toggleLabel;
	/**
	 * These value labels are kept as fields but assigned only in buildUi2, so their text shows the
	 * Formatter values from construction time.
	 */
	Label heroHpLabel;
	Label heroDmgLabel;
	Label heroCritDmgLabel;
	Label heroCritChanceLabel;
	Label petHpLabel;
	Label petDmgLabel;
	Label petCritDmgLabel;
	Label petCritChanceLabel;
	/**
	 * One listener instance is attached to both the checkbox and its label, so a click on either
	 * reaches the same SoundToggleListener2.
	 */
	ClickListener toggleListener = new SoundToggleListener2(this);

	public WandPanel(DialogManager dialogManager) {
		super(dialogManager.getSkin());
		this.dialogManager = dialogManager;
		this.buildUi2();
	}

	/**
	 * Builds both columns and installs them as the dialog content. It is called only from the
	 * constructor.
	 */
	private void buildUi2() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table content = new Table();
		// Column cells default to 270 by 390 with 15 spacing. The preview and attribute cells
		// later override the width to 290 and 450 but keep the 390 height.
		content.defaults().space(15.0F).size(270.0F, 390.0F);
		String text = GameHelper.getTextSafe("text_wand_attr");
		Table attrPanel = new TitleBanner(text);
		text = GameHelper.getTextSafe("text_wand_preview");
		Table previewPanel = new AltTitleBanner(text);
		Formatter formatter = ServiceLocator.get().getInstance(Formatter.class);
		ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);

		// The first skeleton comes from the current progress page's resource, not from an equipped
		// wand. Only refresh looks at equippedWandId.
		this.wandResId = progressTracker.currentPage().resId;
		AnimationStateData animation = skeletonManager.getAnimation(profile.res.getRes(this.wandResId).skeleton);
		this.wandActor = new AnimatedActor(assets.renderer, new Skeleton(animation.getSkeletonData()), new AnimationState(animation));
		// Track 0 loops the idle animation.
		this.wandActor.getAnimState().setAnimation(0, "idle", true);
		// 49 and 66 are half of the 98 by 133 cell the actor is added to, with the height rounded
		// down.
		this.wandActor.setOffset(49.0F, 66.0F);
		previewPanel.add(this.wandActor).size(98.0F, 133.0F).center().pad(40.0F, 30.0F, 0.0F, 30.0F);
		previewPanel.row();
		// The first pose uses whether a wand is equipped and whether a courage wand charge is
		// present. refresh instead uses forceWand and previewDisabled.
		GameHelper.setCharacterPose(this.wandActor.getSkeleton(), profile.user.isWandEquipped(), profile.user.hasCourageWandCharge());
		HorizontalGroup toggleGroup = new HorizontalGroup();
		toggleGroup.space(8.0F);
		// The button draws checkbox2_uncheck normally and checkbox2_checked while checked.
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = this.skin.getDrawable("checkbox2_uncheck");
		buttonStyle.checked = this.skin.getDrawable("checkbox2_checked");
		this.toggleButton = new HitButton(buttonStyle);
		toggleGroup.addActor(this.toggleButton);
		text = GameHelper.getTextSafe("tip_toggle_courage_wand");
		Label.LabelStyle toggleStyle = assets.getLabelStyle();
		this.toggleLabel = new Label(text, toggleStyle);
		toggleGroup.addActor(this.toggleLabel);
		this.toggleLabel.setFontScale(0.8F);
		this.toggleButton.addListener(this.toggleListener);
		this.toggleLabel.addListener(this.toggleListener);
		previewPanel.add(toggleGroup).padTop(60.0F);
		previewPanel.row();
		// Hero stats take four rows, each a right-aligned title and a left-aligned value at 0.7
		// font scale. The pet column repeats this layout.
		Label.LabelStyle statStyle = assets.getLabelStyle();
		Table heroStats = new Table();
		heroStats.defaults().space(12.0F).expandX();
		text = GameHelper.getTextSafe("text_stat_hero_hp");
		Label titleLabel = new Label(text, statStyle);
		heroStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		// The int cast drops any fraction and %% prints a literal percent sign, so a value of 12.7
		// shows as "+12%".
		String value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.heroHp)});
		this.heroHpLabel = new Label(value, statStyle);
		heroStats.add(this.heroHpLabel).expandX().left();
		this.heroHpLabel.setFontScale(0.7F);
		heroStats.row();
		text = GameHelper.getTextSafe("text_stat_hero_dmg");
		titleLabel = new Label(text, statStyle);
		heroStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandHeroDamage)});
		this.heroDmgLabel = new Label(value, statStyle);
		heroStats.add(this.heroDmgLabel).expandX().left();
		this.heroDmgLabel.setFontScale(0.7F);
		heroStats.row();
		text = GameHelper.getTextSafe("text_stat_hero_cridmg");
		titleLabel = new Label(text, statStyle);
		heroStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandHeroCritDamage)});
		this.heroCritDmgLabel = new Label(value, statStyle);
		heroStats.add(this.heroCritDmgLabel).expandX().left();
		this.heroCritDmgLabel.setFontScale(0.7F);
		heroStats.row();
		text = GameHelper.getTextSafe("text_stat_hero_crichance");
		titleLabel = new Label(text, statStyle);
		heroStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandHeroCritChance)});
		this.heroCritChanceLabel = new Label(value, statStyle);
		heroStats.add(this.heroCritChanceLabel).expandX().left();
		this.heroCritChanceLabel.setFontScale(0.7F);
		Table petStats = new Table();
		petStats.defaults().space(12.0F).expandX();
		text = GameHelper.getTextSafe("text_stat_pet_hp");
		titleLabel = new Label(text, statStyle);
		petStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.petHp)});
		this.petHpLabel = new Label(value, statStyle);
		petStats.add(this.petHpLabel).expandX().left();
		this.petHpLabel.setFontScale(0.7F);
		petStats.row();
		text = GameHelper.getTextSafe("text_stat_pet_dmg");
		titleLabel = new Label(text, statStyle);
		petStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandPetDamage)});
		this.petDmgLabel = new Label(value, statStyle);
		petStats.add(this.petDmgLabel).expandX().left();
		this.petDmgLabel.setFontScale(0.7F);
		petStats.row();
		text = GameHelper.getTextSafe("text_stat_pet_cridmg");
		titleLabel = new Label(text, statStyle);
		petStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandPetCritDamage)});
		this.petCritDmgLabel = new Label(value, statStyle);
		petStats.add(this.petCritDmgLabel).expandX().left();
		this.petCritDmgLabel.setFontScale(0.7F);
		petStats.row();
		text = GameHelper.getTextSafe("text_stat_pet_crichance");
		titleLabel = new Label(text, statStyle);
		petStats.add(titleLabel).right();
		titleLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandPetCritChance)});
		this.petCritChanceLabel = new Label(value, statStyle);
		petStats.add(this.petCritChanceLabel).expandX().left();
		this.petCritChanceLabel.setFontScale(0.7F);
		// The first row has three columns: hero stats, a 1-pixel-wide divider and pet stats. Below
		// them, a horizontal line and then the bonus table each span all three columns.
		Table statsTable = new Table();
		statsTable.add(heroStats).expandX().fillX().height(140.0F);
		Drawable line = this.skin.newDrawable("white_line_v");
		statsTable.add(new Image(line)).width(1.0F).height(120.0F).center().padLeft(20.0F).padRight(20.0F);
		statsTable.add(petStats).expandX().fillX().height(140.0F);
		statsTable.row();
		line = this.skin.newDrawable("line_white");
		// Cell pad order is top, left, bottom, right, so the line sits 20 below the stats and 10
		// above the bonus rows.
		statsTable.add(new Image(line)).height(1.0F).expandX().fillX().pad(20.0F, 20.0F, 10.0F, 20.0F).colspan(3);
		statsTable.row();
		Table bonusTable = new Table();
		// Each bonus row pairs a description that takes the spare width with a fixed 80-wide value
		// cell.
		bonusTable.defaults().space(8.0F).left();
		text = GameHelper.getTextSafe("tip_reincarnation_bonus_add");
		Label.LabelStyle bonusStyle = assets.getLabelStyle();
		Label bonusLabel = new Label(text, bonusStyle);
		bonusTable.add(bonusLabel).expandX();
		bonusLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.prestigeEnhance)});
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(value, bonusStyle);
		bonusTable.add(bonusLabel).width(80.0F);
		bonusLabel.setFontScale(0.7F);
		// Alignment 8 is Align.left in libGDX, so each value starts at the left edge of its
		// 80-wide cell.
		bonusLabel.setAlignment(8);
		bonusTable.row();
		text = GameHelper.getTextSafe("tip_prestige_bonus_add");
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(text, bonusStyle);
		bonusTable.add(bonusLabel).expandX();
		bonusLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.prestigeRewardEnhance)});
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(value, bonusStyle);
		bonusTable.add(bonusLabel).width(80.0F);
		bonusLabel.setFontScale(0.7F);
		bonusLabel.setAlignment(8);
		bonusTable.row();
		text = GameHelper.getTextSafe("tip_diamond_exchange_bonus");
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(text, bonusStyle);
		bonusTable.add(bonusLabel).expandX();
		bonusLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandDiamondExchangeEnhance)});
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(value, bonusStyle);
		bonusTable.add(bonusLabel).width(80.0F);
		bonusLabel.setFontScale(0.7F);
		bonusLabel.setAlignment(8);
		bonusTable.row();
		text = GameHelper.getTextSafe("tip_gem_spirit_bonus_add");
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(text, bonusStyle);
		bonusTable.add(bonusLabel).expandX();
		bonusLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.gemSpiritEnhance)});
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(value, bonusStyle);
		bonusTable.add(bonusLabel).width(80.0F);
		bonusLabel.setFontScale(0.7F);
		bonusLabel.setAlignment(8);
		bonusTable.row();
		text = GameHelper.getTextSafe("text_coin_wealth");
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(text, bonusStyle);
		bonusTable.add(bonusLabel).expandX();
		bonusLabel.setFontScale(0.7F);
		value = String.format("+%d%%", new Object[]{Integer.valueOf((int)formatter.wandCoinEnhance)});
		bonusStyle = assets.getLabelStyle();
		bonusLabel = new Label(value, bonusStyle);
		bonusTable.add(bonusLabel).width(80.0F);
		bonusLabel.setFontScale(0.7F);
		bonusLabel.setAlignment(8);
		// The bonus table spans the three columns, padded 10 vertically and 30 horizontally.
		statsTable.add(bonusTable).expandX().fillX().colspan(3).pad(10.0F, 30.0F, 10.0F, 30.0F);
		attrPanel.add(statsTable).padTop(10.0F).expand().fill();
		attrPanel.row();
		// An empty expanding row takes the leftover height, keeping the stats at the top of the
		// attribute column.
		attrPanel.add().expandY();
		content.add(previewPanel).width(290.0F);
		content.add(attrPanel).width(450.0F);
		this.setContent(content, 110.0F, 50.0F, 20.0F, 50.0F);
		this.clearButtons();
		this.setMessage(GameHelper.getTextSafe("text_courage_wand_name"));
	}

	/**
	 * Only stored here; it takes effect at the next refresh.
	 */
	public void setPreviewDisabled(boolean previewDisabled) {
		this.previewDisabled = previewDisabled;
	}

	/**
	 * Hides the checkbox and its label while forced. The forced pose itself is applied at the next
	 * refresh.
	 */
	public void setForceWand(boolean forceWand) {
		this.forceWand = forceWand;
		this.toggleButton.setVisible(!forceWand);
		this.toggleLabel.setVisible(!forceWand);
	}

	/**
	 * Chooses the resource to show: the dress item's resource when equippedWandId is nonzero,
	 * otherwise the current page's. For example, with equippedWandId 0 and a page resId equal to
	 * the loaded one, no rebuild happens.
	 */
	public void refresh() {
		PetTable.PetLevel page = ServiceLocator.get().getInstance(ProgressTracker.class).currentPage();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		int wandId = profile.user.equippedWandId;
		int resId;
		if (wandId != 0) {
			resId = profile.dress.getItem(wandId).resId;
		} else {
			resId = page.resId;
		}

		if (resId != this.wandResId) {
			this.wandResId = resId;
			ResTable.ResInfo res = profile.res.getRes(resId);
			AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
			// Skeleton and animation state are replaced together from the same AnimationStateData.
			// idle is then restarted, because a new AnimationState starts with no track set.
			this.wandActor.setSkeleton(new Skeleton(animation.getSkeletonData()));
			this.wandActor.setAnimState(new AnimationState(animation));
			this.wandActor.getAnimState().setAnimation(0, "idle", true);
		}

		// powered is true when a wand is equipped or forceWand is set, and the last argument is
		// false while previewDisabled is set. With no wand, forceWand true and previewDisabled
		// false, the call is setCharacterPose(skeleton, true, true).
		boolean powered = profile.user.isWandEquipped() || this.forceWand;
		GameHelper.setCharacterPose(this.wandActor.getSkeleton(), powered, !this.previewDisabled);
	}
}
