/*
 * Builds and refreshes a dialog for the colour dragon pet. The constructor lays out an animated
 * dragon, name and level labels, a stats block, an upgrade button and two skill rows. updateInfo
 * fills the level text, the skill descriptions and the button state from the saved profile.
 * ContractClickListener handles button clicks and reads upgradeButton and screen from this panel;
 * UpgradeCallback calls updateInfo again after a successful upgrade. Until updateInfo runs, the
 * labels show placeholder texts and the button shows no cost.
 */
package app.battle2;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.PetLevelTable.PetLevelInfo;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.dialog.GameDialog;
import app.ui.hero.AnimatedActor;
import app.ui.hero.LevelUpButton;
import app.util.UiUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class PetPanel extends GameDialog{

	AnimatedActor petView;
	Label levelLabel;
	
	SkillPanel topSkill;
	SkillPanel bottomSkill;
	/**
	 * Created during field initialization, before the constructor body runs, so the listener
	 * already holds this panel when buildLayout attaches it to the button.
	 */
	ClickListener upgradeListener = new ContractClickListener(this);
	LevelUpButton upgradeButton;
	/**
	 * Also used by ContractClickListener to open the currency shortage dialogs.
	 */
	DialogManager screen;
	public PetPanel(DialogManager ui){
		super(ui.getSkin());
		this.screen = ui;
		buildLayout();
	}
	
	
	/**
	 * Builds the widget tree once. topSkill, bottomSkill, levelLabel and upgradeButton are
	 * assigned here and read by updateInfo, so updateInfo depends on this having run.
	 */
	private void buildLayout() {
		
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table root = new Table();
		Table heroPanel = new Table();
		
		Drawable bg1 = skin.newDrawable("hero_info_bg");
		UiUtils.prepareDrawable(bg1);
		heroPanel.setBackground(bg1);
		
		final SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
		AnimationStateData animation = skeletonManager.getAnimation("colour_dragon");
		// The panel builds its own Skeleton and AnimationState from the colour_dragon animation
		// data, so this actor's animation state is its own.
		petView = new AnimatedActor(assets.renderer, new Skeleton(animation.getSkeletonData()), new AnimationState(animation));
	
		final AnimationState animState = petView.getAnimState();
		// Loops the fly animation on track 0.
		animState.setAnimation(0, "fly", true);
		petView.setOffset(40f, 37f);
		
		VerticalGroup v = new VerticalGroup();
		v.space(10);
		v.left();
		
		
		Label captionLabel = new Label(GameHelper.getTextSafe("pet_name_color"), assets.getLabelStyle());
		v.addActor(captionLabel);
		captionLabel.setFontScale(0.8f);
		captionLabel.setColor(Color.valueOf("bf87da"));
		
		levelLabel = new Label(GameHelper.getTextSafe("tip_level_unknown"), assets.getLabelStyle());
		v.addActor(levelLabel);
		levelLabel.setFontScale(0.8f);
		
		
		// Four small star images in one row; they are local to this method and updateInfo never
		// changes them.
		GridLayout starLayout = new GridLayout(1, 4);
		starLayout.setSpacing(5, 0);
		
		for (int i = 0; i < 4; i++) {
			starLayout.addActor(new Image(skin.getDrawable("ic_star_small")));
		}
		 v.addActor(starLayout);
	
		
		
		Table detailPanel = new Table();
		detailPanel.pad(10);
		Drawable bg2 = skin.newDrawable("frame_bg3");
		UiUtils.prepareDrawable(bg2);
		detailPanel.setBackground(bg2);
		detailPanel.defaults().space(5).expandX().center();;
	
		detailPanel.add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(25);
		// The hp, attack and crit labels keep this placeholder text, since they are local and
		// updateInfo does not reach them.
		Label hp = new Label(" ???? ", assets.getLabelStyle());
		detailPanel.add(hp);
		hp.setFontScale(0.8f);
		detailPanel.row();
	
		detailPanel.add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(25);
		Label atk = new Label(" ???? ", assets.getLabelStyle());
		detailPanel.add(atk);
		atk.setFontScale(0.8f);
		detailPanel.row();
		
		detailPanel.add(new Image(skin.getDrawable("ic_cirhit_dmg"), Scaling.fit)).size(25);
		Label crit = new Label(" ???? ", assets.getLabelStyle());
		detailPanel.add(crit);
		crit.setFontScale(0.8f);
	
		upgradeButton = new LevelUpButton();
		// Starts with the plain diamond icon; updateInfo switches to the pink icon when the next
		// level is 4 and item 16 is owned.
		upgradeButton.setCoinIcon(skin.getDrawable("diamond"));
		upgradeButton.setTitle(GameHelper.getTextSafe("text_levelup"));
		upgradeButton.addListener(this.upgradeListener);
		upgradeButton.showPurpleBackground();
		
	
		heroPanel.add(petView).size(80,75).pad(50);
		heroPanel.add(v).padLeft(20).padRight(40);
		heroPanel.add(detailPanel).expandX().center().width(200).padTop(15).padBottom(15);;
		heroPanel.add(upgradeButton).padLeft(40).padRight(40).size(180,100);;
	
		// Assigns the fields and the locals in one step. topSkill becomes the first row under the
		// hero panel and bottomSkill the second.
		final SkillPanel skill1 = this.topSkill = new SkillPanel();
		final SkillPanel skill2 = this.bottomSkill = new SkillPanel();
		
		root.defaults().expandX().fillX().space(8);;
		
		root.add(heroPanel).height(150);
		root.row();
		
		root.add(skill1).height(150);
	
		skill1.icon.setDrawable( skin.getDrawable("tk_icon14"));
		skill1.titleLabel.setText(GameHelper.getTextSafe("skill_talent_color"));;
		
		root.row();
		root.add(skill2).height(150);
		
		skill2.icon.setDrawable( skin.getDrawable("color_contract_icon"));
		skill2.titleLabel.setText(GameHelper.getTextSafe("pet_color_contract_skill_name"));;
		
	
		root.row();
		this.setContent(root, 90, 50, 10, 50);
		
		clearButtons();
		this.setMinSize(600, 560);
		this.setMessage(GameHelper.getTextSafe("pet_name_color"));
	}


	/**
	 * Looks up the row for the stored level and then the row after it. With no current row, the
	 * button is disabled and the level shows as unknown. With no next row, the level is the
	 * maximum, so the button is disabled and shows the max text. If the next level is 4 and item
	 * 16 is not owned, the button also shows max and is disabled; with the item, it shows the cost
	 * with a pink diamond. Example: at level 3 holding item 16, row 3's levelupCost appears beside
	 * the pink icon.
	 */
	public void updateInfo() {
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		PetLevelInfo petLevelInfo = gameData.colorDragon.getLevelInfo(gameData.user.colorDragonLevel.getValue());
		
		if (petLevelInfo != null) {
			PetLevelInfo next = gameData.colorDragon.getLevelInfo(petLevelInfo.level + 1);
			
			if (next != null) {
            
				if (next.level == 4) {
                    
					if (!gameData.user.hasItem(16)) {
						this.upgradeButton.setDisabled(true);
						this.upgradeButton.setCostText(GameHelper.getTextSafe("text_max"));
					} else {
						this.upgradeButton.setDisabled(false);
						// The cost shown is the current row's levelupCost, which is the price of
						// moving from this level to the next.
						this.upgradeButton.setCostText(String.valueOf(petLevelInfo.levelupCost));
						this.upgradeButton.setCoinIcon(skin.getDrawable("diamond_pink"));
					}
				} else {
					this.upgradeButton.setDisabled(false);
					this.upgradeButton.setCostText(String.valueOf(petLevelInfo.levelupCost));
					this.upgradeButton.setCoinIcon(skin.getDrawable("diamond"));
				}
			} else {
				this.upgradeButton.setDisabled(true);
				this.upgradeButton.setCostText(GameHelper.getTextSafe("text_max"));
			}
			
			
			// The level text and both skill descriptions use the current row: eggDiamond for the
			// contract skill and speedUp for the talent skill.
			levelLabel.setText(GameHelper.getText("tip_lv", petLevelInfo.level));
			bottomSkill.descLabel.setText(GameHelper.getText("pet_color_contract_skill_desc", petLevelInfo.eggDiamond));
			topSkill.descLabel.setText(GameHelper.getText("skill_talent_color_desc", petLevelInfo.speedUp));
		}else{
			upgradeButton.setDisabled(true);
			upgradeButton.setCostText(GameHelper.getTextSafe("text_max"));
			levelLabel.setText(GameHelper.getTextSafe("tip_level_unknown"));
		}
		
	}
	
	
	/**
	 * One skill row: an icon on the left, and a table holding a title above a wrapping
	 * description. buildLayout replaces the default icon and title, and updateInfo replaces the
	 * description.
	 */
	private class SkillPanel extends Table{
		Label descLabel;
		Label titleLabel;
		Image icon;
		
	
		public SkillPanel(){
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			final Skin skin = assets.getSkin();
			
			Drawable skillBg = skin.newDrawable("skill_info_bg");
			UiUtils.prepareDrawable(skillBg);
			setBackground(skillBg);
			
			add(this.icon = new Image(skin.getDrawable("tk_icon11"))).pad(10).size(98).padLeft(30);
			
			Table table = new Table();
			table.add(this.titleLabel = new Label(GameHelper.getTextSafe("text_copy_contract"), assets.getLabelStyle())) ;
			this.titleLabel.setFontScale(0.9f);
			// An empty cell that expands after the title takes the spare width, which keeps the
			// title at the left.
			table.add().expandX().left().padLeft(10);
			
			table.row();
			// The fixed 610 width and colspan 2 let the wrapped description run under both cells
			// of the title row.
			table.add(this.descLabel = new Label(GameHelper.getTextSafe("tip_nana_skill_desc"), assets.getLabelStyle())).width(610).height(70).colspan(2).left().padTop(5);
			this.descLabel.setAlignment(10);
			this.descLabel.setWrap(true);
			this.descLabel.setFontScale(0.7f);
			
			add(table).padLeft(20).expandX().fillX();
			
			Label.LabelStyle TitleStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
			TitleStyle.background  = skin.newDrawable("talnet_skill_deco");
			TitleStyle.background.setLeftWidth(18);
			TitleStyle.background.setRightWidth(10);
			TitleStyle.background.setTopHeight(6);
			TitleStyle.background.setBottomHeight(6);
			
			TitleStyle.fontColor = Color.valueOf("f7cc1f");;
	
		}
	
		 
	}
}
