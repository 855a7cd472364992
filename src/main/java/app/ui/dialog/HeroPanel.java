/*
 * Shows the hero's animated figure next to a stat grid. Construction picks the skeleton from the
 * reward that ProgressTracker gives for the swordsman level and records its rid in currentLevel.
 * refresh reloads the skeleton only when the artifact rid for the current level differs,
 * re-applies the weapon skin, shows the sword button only when bigSword is set, and has StatTable
 * rewrite its labels. StatTable lays out a four-column grid of caption and value labels, filled
 * from the save profile, the current level's artifact and the battle state.
 */
package app.ui.dialog;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.ProgressTracker;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.config.table.ResTable.ResInfo;
import app.director.ServiceLocator;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class HeroPanel extends GameDialog {
	public HeroPanel(DialogManager host) {
		super(host.getSkin());
		this.host = host;
		buildUi21();
	}
	
	private void buildUi21() {
		Assets assets;
		SkeletonManager sm;
		Table tb;
		SaveProfile player;
		ArtifactInfo artifact;
		Drawable drawable;
		AnimationStateData skeleton;
		TextButtonStyle btnStyle;
		Drawable btnBg;
		
		assets = ServiceLocator.get().getInstance(Assets.class);
		sm = ServiceLocator.get().getInstance(SkeletonManager.class);
		
		tb = new Table();
		
		player = ServiceLocator.get().getInstance(SaveProfile.class);
		// The constructor uses ProgressTracker.getReward, while refresh uses
		// getSwordman().getArtifact. The two are compared only through the rid stored in
		// currentLevel.
		artifact = ServiceLocator.get().getInstance(ProgressTracker.class).getReward(player.user.swordsmanModel.getLevel());
		// Despite its name, currentLevel holds a resource id. refresh compares against it so an
		// unchanged skeleton is not rebuilt.
		currentLevel = artifact.rid;
		drawable = skin.newDrawable("frame_bg4");
		UiUtils.prepareDrawable(drawable);
		tb.setBackground(drawable);
		ResInfo res = player.res.getRes(artifact.rid);
		skeleton = sm.getAnimation(res.skeleton);
		// The actor gets its own Skeleton and AnimationState built from the shared data, then
		// loops idle on track 0.
		heroActor = new AnimatedActor(assets.renderer, new Skeleton(skeleton.getSkeletonData()), new AnimationState(skeleton));
		heroActor.getAnimState().setAnimation(0, "idle", true);
		// The offsets are half the 98 by 133 cell used below, with 133/2 truncated to 66.
		heroActor.setOffset(49,  66);
		
		GameHelper.refreshWeaponSkin(heroActor.getSkeleton());
		tb.add(heroActor).size(98,  133).center().pad(0, 60, 15, 60);
		
		btnStyle = new TextButtonStyle();
		btnBg = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(btnBg);
		btnStyle.up = btnBg;
		btnStyle.font = assets.getFont();
		swordButton = new HitTextButton(GameHelper.getTextSafe("text_big_sword"), btnStyle);
		swordButton.setSize(150, 40);
		swordButton.getLabel().setFontScale(0.8f);
		// Added with addActor at an absolute position rather than into a cell, so it overlays the
		// layout at 45, 15 from the table's lower-left corner.
		swordButton.setPosition(45, 15);
		swordButton.addListener(new CloseClickListener2(this));
		tb.addActor(swordButton);
		
		tb.add(statTable = new StatTable()).expand().fill().pad(10, 20, 10, 20);
		
		setContent(tb, 80, 40, 20, 40);
		clearButtons();
		
		setMinSize(730, 350);
		setMessage(GameHelper.getTextSafe("text_hero_stat_data"));
	}
	
	/**
	 * The stats are rewritten on every call, but the skeleton is rebuilt only when the rid
	 * changes. The weapon skin is applied afterwards in both cases, including to a freshly built
	 * skeleton.
	 */
	public void refresh() {
		SaveProfile player;
		int rid;
		ResInfo res;
		AnimationStateData skeleton;
		
		player = ServiceLocator.get().getInstance(SaveProfile.class);
		statTable.refreshValues();
		swordButton.setVisible(player.user.swordsmanModel.bigSword);
		rid = player.getSwordman().getArtifact(player.user.swordsmanModel.getLevel()).rid;
		if (rid != currentLevel) {
			currentLevel = rid;
			res = player.res.getRes(rid);
			skeleton = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
			// Skeleton and animation state are replaced together, and idle is set again because
			// the new state starts with no tracks.
			heroActor.setSkeleton(new Skeleton(skeleton.getSkeletonData()));
			heroActor.setAnimState(new AnimationState(skeleton));
			heroActor.getAnimState().setAnimation(0, "idle", true);
		}
		
		GameHelper.refreshWeaponSkin(heroActor.getSkeleton());
	}
	
	int currentLevel;
	/**
	 * Each row holds two caption and value pairs: the caption is right-aligned and the value is
	 * left-aligned and takes spare width. refreshValues overwrites the initial text of every value
	 * label.
	 */
	class StatTable extends Table {
		Label levelLabel;
		Label clothLabel;
		Label hpLabel;
		Label damageLabel;
		Label critDamageLabel;
		Label critChanceLabel;
		Label prestigeLabel;
		Label prestigeLevelLabel;
		Label wealthLabel;
		
		public StatTable() {
			Assets assets;
			LabelStyle labelStyle;
			Label label;
			
			assets = ServiceLocator.get().getInstance(Assets.class);
			labelStyle = assets.getLabelStyle();
			defaults().space(8);
			
			label = new Label(GameHelper.getTextSafe("text_hero_level"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			
			levelLabel = new Label("250", labelStyle);
			add(levelLabel).expandX().left();
			levelLabel.setFontScale(.7f);
			label = new Label(GameHelper.getTextSafe("text_hero_cloth"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			clothLabel = new Label("", labelStyle);
			add(clothLabel).expandX().left();
			clothLabel.setFontScale(.7f);
			row();
			// The separator spans all four columns.
			add(new Image(HeroPanel.this.skin.getDrawable("line_white"))).expandX().fillX().height(1).pad(4).colspan(4);
			row();
			
			label = new Label(GameHelper.getTextSafe("text_stat_hp_base"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			hpLabel = new Label("25000", labelStyle);
			add(hpLabel).expandX().left();
			hpLabel.setFontScale(.7f);
			label = new Label(GameHelper.getTextSafe("text_stat_dmg_base"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			damageLabel = new Label("1000", labelStyle);
			add(damageLabel).expandX().left();
			damageLabel.setFontScale(.7f);
			row();
			
			label = new Label(GameHelper.getTextSafe("text_stat_cridmg_base"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			critDamageLabel = new Label("100%", labelStyle);
			add(critDamageLabel).expandX().left();
			critDamageLabel.setFontScale(.7f);
			label = new Label(GameHelper.getTextSafe("text_stat_crichance_base"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			critChanceLabel = new Label("5%", labelStyle);
			add(critChanceLabel).expandX().left();
			critChanceLabel.setFontScale(.7f);
			row();
			
			label = new Label(GameHelper.getTextSafe("text_stat_prestige"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			prestigeLabel = new Label("2", labelStyle);
			add(prestigeLabel).expandX().left();
			prestigeLabel.setFontScale(.7f);
			label = new Label(GameHelper.getTextSafe("text_stat_prestige_level"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			prestigeLevelLabel = new Label("3", labelStyle);
			add(prestigeLevelLabel).expandX().left();
			prestigeLevelLabel.setFontScale(.7f);
			row();
			
			label = new Label(GameHelper.getTextSafe("text_stat_coin_silver_wealth"), labelStyle);
			add(label).right();
			label.setFontScale(.7f);
			wealthLabel = new Label("20%", labelStyle);
			add(wealthLabel).expandX().left();
			wealthLabel.setFontScale(.7f);
			// Two empty cells fill the last row out to four columns so the grid stays aligned.
			add();
			add();
			row();
		}
		
		/**
		 * The cloth figure counts runs of equal consecutive rid among the first min(artifact
		 * count, current artifact level) artifacts. For example, rids 5,5,7,7,9 at level 4 scan
		 * 5,5,7,7 and give 2. A rid of 0 at the start is not counted, because previousId begins at
		 * 0.
		 */
		void refreshValues() {
			SaveProfile player;
			BattleState battleState;
			Array<ArtifactInfo> artifacts;
			int availableLevel;
			int availableArtifacts;
			int previousId;
			ArtifactInfo artifact;
			int prestigeLv;
			
			player = ServiceLocator.get().getInstance(SaveProfile.class);
			battleState = ServiceLocator.get().getInstance(BattleState.class);
			artifact = player.getSwordman().getArtifact(player.user.swordsmanModel.getLevel());
			prestigeLv = player.user.swordsmanModel.getPrestige();
			
			artifacts = player.getSwordman().getArtifacts();
			availableLevel = Math.min(artifacts.size, artifact.level);
			availableArtifacts = 0;
			previousId = 0;
			for (int i = 0; i < availableLevel; ++i) {
				int rid = artifacts.get(i).rid;
				if (rid != previousId) {
					++availableArtifacts;
					previousId = rid;
				}
			}
			
			// The cap is wrapped in libGDX colour markup, which renders green only when markup is
			// enabled on the font.
			levelLabel.setText(String.format("%d / [GREEN]%d[]",
					player.user.swordsmanModel.getLevel(),
					ServiceLocator.get().getInstance(app.battle2.ProgressTracker.class).getLimitCap()
					));
			clothLabel.setText(String.format("%d", availableArtifacts));
			damageLabel.setText(GameHelper.formatCurrency(artifact.damage));
			hpLabel.setText(GameHelper.formatCurrency(artifact.hp));
			critDamageLabel.setText(String.format("%d%%", 300));
			critChanceLabel.setText(String.format("%d%%", 1));
			prestigeLabel.setText(String.valueOf(player.user.swordsmanModel.getPrestige()));
			prestigeLevelLabel.setText(String.valueOf(prestigeLv));
			// The percentage is (cost + armorBonus + 1) * 100, truncated to int. For example, cost
			// 0.25 and armorBonus 0.25 give 1.5 * 100 = 150%.
			wealthLabel.setText(String.format("%d%%", (int) ((battleState.trackState.cost + battleState.trackState.armorBonus + 1f) * 100)));
		}
	}
	
	DialogManager host;
	HitTextButton swordButton;
	StatTable statTable;
	AnimatedActor heroActor;
}
