/*
 * Shows one pet's portrait, stats, talent skill and level-gated skill list, plus an upgrade button
 * whose title, cost and enabled state follow the save data. setHero stores the pet and calls
 * refresh. refresh has HeroInfoPanel and SkillPanel redraw from the pet, fills a fixed pool of 24
 * skill panels, and then sets the upgrade button. act repeats refresh about once a second, and
 * refresh dereferences hero, so a pet must be set before the dialog acts. The upgradeButton field
 * is created inside HeroInfoPanel's constructor and written by both showHero and refresh; refresh
 * runs last, so its cost text is what remains.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.ScalingTextButton;
import app.ui.ShadedImage;
import app.ui.hero.AnimatedActor;
import app.ui.hero.LevelUpButton;
import app.ui.hero.SkillInfoPanel2;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.UiConstants;
import app.battle2.ArtifactStateResolver;
import app.battle2.ProgressTracker;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.CharacterTable.CharacterInfo;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.ui.dialog.PetConfig.PetEntry;

public class DragonInfoDialog extends GameDialog {
    DialogManager context;
    PetInfo hero;
    HeroInfoPanel heroPanel;
    SkillPanel skillPanel;
    ScrollPane skillScroll;
    /**
     * Assigned in HeroInfoPanel's constructor during buildLayout, so it exists before refresh
     * first touches it.
     */
    LevelUpButton upgradeButton;

    Table skillTable;
    /**
     * Parallel lists rebuilt on every refresh: a skill id and the pet level that unlocks it, one
     * entry per skill-bearing level entry scanned.
     */
    IntArray skillIds = new IntArray();
    IntArray skillLevels = new IntArray();


    public DragonInfoDialog(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        buildLayout();
    }

    /**
     * Stacks, top to bottom, the hero panel at 170 high, the talent skill panel, a 290-high
     * vertically scrolling skill grid, and an expanding empty cell.
     */
    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        assets.getSkin();

        Table contentTable = new Table();
        // Hero info panel
        contentTable.add(heroPanel = new HeroInfoPanel())
                .expandX().fillX()
                .height(170);
        contentTable.row();

        // Talent skill panel
        contentTable.add(skillPanel = new SkillPanel())
                .expandX().fillX()
                .padTop(10);

        contentTable.row();

        // Skill grid
        skillTable = new Table();
        // Every grid cell defaults to 130 high; refresh later sets unused cells to height 0 to
        // collapse them.
        skillTable.defaults().space(8).expandX().fillX().height(130);
        {
            Color color = Color.valueOf("4ae28a");
            // Builds a pool of 24 panels in two columns, with a row break after each odd index,
            // giving 12 rows. Skills past the 24th have no panel to show in.
            for (int i = 0; i < 24; i++) {
                SkillInfoPanel2 panel = new SkillInfoPanel2();
                panel.setTitleColor(color);
                skillTable.add(panel);
                if (i % 2 != 0) {
                    skillTable.row();
                }
            }

        }

        skillScroll = new ScrollPane(skillTable);
        // Only horizontal scrolling is disabled, so the grid scrolls vertically.
        skillScroll.setScrollingDisabled(true, false);
        contentTable.add(skillScroll).expandX().fillX().padTop(10).height(290);
        contentTable.row();

        // Soaks up leftover height so the rows above keep their set sizes.
        contentTable.add().expand();

        setContent(contentTable, 75, 30, 0, 30);
        setMinSize(1000, 700);
        setMessage(GameHelper.getTextSafe("title_dragon_infomation"));
        clearButtons();

    }

    /**
     * Redraws at once instead of waiting for the one-second timer in act.
     */
    public void setHero(PetInfo hero) {
        this.hero = hero;
        refresh();
    }

    /**
     * Seconds accumulated since the last timed refresh.
     */
    float elapsed;

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // Refreshes roughly once per second, picking up money and level changes. Elapsed resets to
        // 0 rather than subtracting 1, so at 60 fps the refresh lands on about the 61st frame and
        // the overshoot is dropped.
        if (elapsed > 1) {
            elapsed = 0;
            refresh();
        }
    }

    /**
     * Recomputes everything from the save data and the progress tracker, so it is safe to repeat
     * any number of times after setHero.
     */
    public void refresh() {
        SaveProfile saveData = ServiceLocator.get().getInstance(SaveProfile.class);
        ProgressTracker milestones = ServiceLocator.get().getInstance(ProgressTracker.class);

        heroPanel.showHero(hero);
        skillPanel.showSkill(hero);
        skillIds.clear();
        skillLevels.clear();
        // updateLevel is the pet's current level. maxLevel, the cap from the progress tracker,
        // bounds how many entries of hero.levels are scanned, so that list needs at least maxLevel
        // entries.
        int updateLevel = hero.level.getValue();
        int maxLevel = milestones.getLevelCap(hero.id);
        int unlockedSkillCount = 0;
        for (int i = 0; i < maxLevel; i++) {
            PetLevel level = hero.levels.get(i);
            // Entries with skillId 0 carry no skill. For example, if only the entries for levels
            // 10, 25 and 50 have skills and the pet is level 30, the lists get three entries and
            // unlockedSkillCount becomes 2.
            if (level.skillId == 0) {
                continue;
            }
            if (updateLevel >= level.level) {
                unlockedSkillCount += 1;
            }
            skillIds.add(level.skillId);
            skillLevels.add(level.level);

        }

        // Walks all 24 cells. The first skillIds.size cells show a skill; the rest are hidden and
        // given height 0, so the scroll pane does not scroll over blank rows.
        Array<Cell> cells = skillTable.getCells();
        for (int i = 0, length = cells.size; i < length; i++) {
            Cell cell = cells.get(i);
            SkillInfoPanel2 panel = (SkillInfoPanel2) cell.getActor();
            if (i < skillIds.size) {
                int skillLevel = skillLevels.get(i);
                CharacterInfo skillInfo = saveData.passiveSkill.getCharacter(skillIds.get(i));
                // A skill whose unlock level is above the cap falls through and is hidden like an
                // empty cell.
                if (skillLevel <= maxLevel) {
                    panel.setVisible(true);
                    cell.height(130);

                    panel.setIcon(skin.getDrawable(skillInfo.icon));
                    panel.setTitle(GameHelper.getTextSafe(skillInfo.name));
                    panel.setDescription(GameHelper.getDescription(skillInfo));
                    // The count is used as an index threshold. With unlockedSkillCount 2, panels 0
                    // and 1 get level 0, and panel 2 gets its unlock level, e.g. 50.
                    if (i < unlockedSkillCount) {
                        panel.setLevel(0);
                    } else {
                        panel.setLevel(skillLevel);
                    }

                    continue;
                }
            }
            panel.setVisible(false);
            cell.height(0);
        }


        PetLevel currentLevel = hero.getCurrentLevel();
        // The next level comes from the progress tracker. A null result marks the top level, which
        // disables the button and shows the max text.
        PetLevel nextLevel = milestones.getUpgrade(hero.id, currentLevel.level + 1);

        ArtifactStateResolver totalEffects = ServiceLocator.get().getInstance(ArtifactStateResolver.class);

        boolean highlight;
        if (nextLevel != null) {
            // Highlighted when the next level uses a different res id, which is the res entry
            // whose skeleton showHero draws. The title then switches from the level-up text to the
            // evolution text.
            highlight = nextLevel.resId != currentLevel.resId;
        } else {
            highlight = false;
        }


        // disable if not enough money
        boolean disable = false;
        long money;
        // In foreignLand the cost is the raw updateTime, checked against coin. Otherwise the
        // artifact discount is applied and the cost is checked against money.
        if (saveData.user.foreignLand) {
            money = currentLevel.updateTime;
            if (saveData.user.getCoin() < money) {
                disable = true;
            }
            if (nextLevel == null) {
                disable = true;
            }
        } else {
            // The cast truncates, so an updateTime of 999 with a 0.1 decrease gives 899.1, then
            // 899.
            money = (long) (currentLevel.updateTime * (1 - totalEffects.petLevelupMoneyDecrease));
            if (saveData.user.getMoney() < money) {
                disable = true;
            }
            if (nextLevel == null) {
                disable = true;
            }
        }

        upgradeButton.setHighlighted(highlight);
        upgradeButton.setTitle(GameHelper.getTextSafe(highlight ? "text_evolution" : "text_levelup"));
        // This formatted cost overwrites the plain number that showHero wrote moments earlier in
        // the same refresh.
        upgradeButton.setCostText(nextLevel == null ? GameHelper.getTextSafe("text_max") : GameHelper.formatCurrency(money));
        upgradeButton.setDisabled(disable);
    }

    /**
     * Scrolls the skill grid back to the top whenever the dialog is added to a parent, so
     * reopening starts at the first skill. Removal passes null and skips the reset.
     */
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent != null) {
            skillScroll.setScrollY(0);
        }
    }

    /**
     * Row for the pet's talent skill: icon, name and wrapped description, a badge image, and a
     * preview button. A talent tag floats in the top-right corner.
     */
    class SkillPanel extends Table {
        final DragonInfoDialog owner = DragonInfoDialog.this;
        Image icon;
        Label title;
        Label destionary;
        ShadedImage talentButton;
        Label talentTitle;
        ScalingTextButton actionButton;


        public SkillPanel() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable bg = skin.newDrawable("skill_info_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            add(icon = new Image(skin.getDrawable("sk_icon1"))).pad(10).size(80).padLeft(30);

            Table labels = new Table();
            labels.add(title = new Label("Hell fire", assets.getLabelStyle()));
            title.setFontScale(.9f);
            labels.add().expandX().left().padLeft(10);
            labels.row();

            labels.add(destionary = new Label("", assets.getLabelStyle())).width(580).colspan(2).left();
            destionary.setAlignment(Align.topLeft);
            destionary.setWrap(true);
            destionary.setFontScale(.6f);


            add(labels).padLeft(10).expandX().fillX();

            talentButton = new ShadedImage(skin.getDrawable("badge_ic_billy"), Scaling.fit);
            talentButton.addListener(new ShopBuyListener(this, DragonInfoDialog.this));
            add(talentButton).size(79).padRight(20);

            // Talent skill tag
            Label.LabelStyle ls = new Label.LabelStyle(assets.getFont(), Color.WHITE);
            // newDrawable returns a copy, so the padding set below does not change the skin's
            // shared talnet_skill_deco drawable.
            ls.background = skin.newDrawable("talnet_skill_deco");
            ls.background.setLeftWidth(18);
            ls.background.setRightWidth(10);
            ls.background.setTopHeight(6);
            ls.background.setBottomHeight(6);
            ls.fontColor = Color.valueOf("f7cc1f");
            talentTitle = new Label(GameHelper.getTextSafe("text_talent_skill"), ls);
            talentTitle.setSize(190, 24);
            talentTitle.setFontScale(.7f);
            // Added with addActor rather than in a cell, so the table layout ignores it and the
            // overridden layout positions it by hand.
            addActor(talentTitle);


            TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
            bs.font = assets.getFont();
            Drawable btn_lv_up = skin.newDrawable("btn_lv_up");
            UiUtils.prepareDrawable(btn_lv_up);
            // The button draws btn_lv_up normally and the gray drawable when disabled; no pressed
            // drawable is set.
            bs.up = btn_lv_up;

            Drawable btn_bg_gray = skin.newDrawable("btn_bg_gray");
            UiUtils.prepareDrawable(btn_bg_gray);
            bs.disabled = btn_bg_gray;

            bs.fontColor = Color.valueOf("f7cc1f");
            actionButton = new HitTextButton(GameHelper.getTextSafe("text_preview"), bs);
            actionButton.getLabel().setFontScale(.8f);
            actionButton.addListener(new PanelActionListener(this, DragonInfoDialog.this));
            add(actionButton).size(183, 54).bottom().padRight(10).padBottom(6);


        }

        /**
         * Reads the talent attack skill and the pet's badge entry. Owning that badge switches the
         * title to the advanced name and builds the description in its advanced form.
         */
        public void showSkill(PetInfo hero) {
            SaveProfile saveData = ServiceLocator.get().getInstance(SaveProfile.class);
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            AttackSkillInfo info = saveData.attackSkill.getSkill(hero.talentSkill);
            PetEntry bd = saveData.badgeData.getPetByPetId(hero.id);

            icon.setDrawable(skin.getDrawable(info.icon));
            Label label = title;
            String text;
            if (saveData.user.containsBadge(bd.petId)) {
                label.setText(GameHelper.getText(info.name + "_advance", GameHelper.getTextSafe("text_aoyi")));
                text = SkillDescUtils.buildDescription(info, bd, true);
            } else {
                label.setText(GameHelper.getTextSafe(info.name));
                text = SkillDescUtils.buildDescription(info, bd, false);
            }
            destionary.setText(text);
            // The badge is hidden until the user has a level-6 result or at least one
            // reincarnation. Once shown, it is shaded while the badge is not owned.
            if (!saveData.user.hasLevel6Result() && saveData.user.getReincarnationCount() <= 0) {

                talentButton.setVisible(false);
            } else {


                talentButton.setVisible(true);
                talentButton.setShaderEnabled(!saveData.user.containsBadge(bd.petId));

                talentButton.setDrawable(skin.getDrawable(bd.icon));
            }

        }

        @Override
        public void layout() {
            super.layout();
            // Runs after the cells are laid out and pins the tag 12 below the top-right corner.
            // For example, a 900x150 panel puts the 190x24 tag at (710, 114).
            talentTitle.setPosition(getWidth() - talentTitle.getWidth(), getHeight() - talentTitle.getHeight() - 12);
        }
    }

    /**
     * Top row of the dialog: animated portrait, a name, level, stars and income column, current
     * stats with next-level gains, and the upgrade button.
     */
    class HeroInfoPanel extends Table {
        final DragonInfoDialog dialog = DragonInfoDialog.this;
        AnimatedActor portrait;
        Label nameLabel;
        Label levelLabel;
        GridLayout starGroup;
        Label dpsLabel;
        Label hpLabel;
        Label attackLabel;
        Label critDmgLabel;
        Label critChanceLabel;
        Label nextHpLabel;
        Label nextAttackLabel;
        Label nextCritDmgLabel;
        Label nextCritChanceLabel;
        /**
         * Animation states and skeletons are cached per res id. Because showHero runs every
         * refresh, about once a second, this avoids building a new skeleton each time.
         */
        IntMap<AnimationState> portraitCache = new IntMap<AnimationState>();
        IntMap<Skeleton> levelCache = new IntMap<Skeleton>();

        public HeroInfoPanel() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            pad(5, 10, 5, 10);
            Drawable bg = skin.newDrawable("hero_info_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);


            // Starts with the red_fire_dragon animation; showHero replaces both the state and the
            // skeleton.
            AnimationStateData armature = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("red_fire_dragon");

            add(portrait = new AnimatedActor(assets.renderer, new Skeleton(armature.getSkeletonData()), new AnimationState(armature))).size(240, 120);
            portrait.getAnimState().setAnimation(0, "move", true);
            // The offset is half of the 240x120 cell size.
            portrait.setOffset(120, 60);

            Table nameAndLevel = new Table();
            nameAndLevel.defaults().left().expandY();
            nameAndLevel.add(nameLabel = new Label("Fir dragon", assets.getLabelStyle()));
            nameLabel.setFontScale(.8f);

            nameAndLevel.row();
            nameAndLevel.add(levelLabel = new Label("Lv.10", assets.getLabelStyle()));
            levelLabel.setFontScale(.8f);

            nameAndLevel.row();
            // One row of five stars; showHero hides those beyond the pet's star level.
            starGroup = new GridLayout(1, 5);
            starGroup.setSpacing(5, 0);
            for (int i = 0; i < 5; i++) {
                Image star = new Image(skin.getDrawable("ic_star_small"));
                starGroup.addActor(star);
            }
            nameAndLevel.add(starGroup);
            nameAndLevel.row();

            nameAndLevel.add(dpsLabel = new Label("", assets.getLabelStyle()));
            dpsLabel.setFontScale(.7f);

            add(nameAndLevel)
                    .pad(10)
                    .expandY()
                    .fillY();
            Table stats = new Table();
            Drawable frame_bg3 = skin.getDrawable("frame_bg3");
            UiUtils.prepareDrawable(frame_bg3);
            stats.setBackground(frame_bg3);
            stats.pad(7, 20, 7, 40);
            // hp atk crit_dmg, crit_chance


            Table left = new Table();

            left.defaults().height(25).space(4).center().expandY();
            left.add(new Image(skin.getDrawable("hp"), Scaling.fit));
            left.row();
            left.add(new Image(skin.getDrawable("sword_icon"), Scaling.fit));
            left.row();
            left.add(new Image(skin.getDrawable("ic_cirhit_dmg"), Scaling.fit));
            left.row();
            left.add(new Image(skin.getDrawable("ic_crihit_chance"), Scaling.fit));
            stats.add(left).expandY().fillY();


            Table center = new Table();
            center.defaults().height(25).space(4).center().expandY();
            center.add(hpLabel = new Label("1900", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            hpLabel.setFontScale(.6f);
            center.row();
            center.add(attackLabel = new Label("250", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            attackLabel.setFontScale(.6f);
            center.row();
            center.add(critDmgLabel = new Label("200%", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            critDmgLabel.setFontScale(.6f);
            center.row();
            center.add(critChanceLabel = new Label("8%", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            critChanceLabel.setFontScale(.6f);
            center.row();
            stats.add(center).expandY().fillY();

            stats.add(new Image(skin.getDrawable("icon_next_lv"))).expand().center();
            center = new Table();
            center.defaults().height(25).space(4).center().expandY();
            center.add(nextHpLabel = new Label("1900", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            nextHpLabel.setFontScale(.6f);
            center.row();
            center.add(nextAttackLabel = new Label("250", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            nextAttackLabel.setFontScale(.6f);
            center.row();
            center.add(nextCritDmgLabel = new Label("200%", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            nextCritDmgLabel.setFontScale(.6f);
            center.row();
            center.add(nextCritChanceLabel = new Label("8%", ServiceLocator.get().getInstance(Assets.class).getLabelStyle()));
            nextCritChanceLabel.setFontScale(.6f);
            stats.add(center).expandY().fillY();

            add(stats)
                    .expand()
                    .fill()
                    .pad(10);

            upgradeButton = new LevelUpButton();
            // Created here but stored in the dialog's field so refresh can update it. Clicks go to
            // TravelStartListener.
            upgradeButton.addListener(new TravelStartListener(this, DragonInfoDialog.this));
            add(upgradeButton).pad(10).size(200, 110);

        }


        /**
         * starLevel must be at least 1, since it indexes rarityColors at starLevel - 1; a 3-star
         * pet uses index 2.
         */
        public void showHero(PetInfo hero) {
            SaveProfile saveData = ServiceLocator.get().getInstance(SaveProfile.class);
            nameLabel.setText(GameHelper.getTextSafe(hero.name));
            nameLabel.setColor(UiConstants.rarityColors[hero.starLevel - 1]);
            levelLabel.setText(GameHelper.getText("tip_lv", hero.level.getValue()));
            dpsLabel.setText(GameHelper.getText("tip_dps_in_farm", GameHelper.formatCurrency(hero.getGoldPerSecond())));
            PetLevel level = hero.getCurrentLevel();
            // Falls back to the first level entry when there is no current level, so the res and
            // the stats still resolve.
            if (level == null) {
                level = hero.levels.get(0);
            }
            PetLevel nextLevel = hero.getNextLevel();

            ResInfo res = saveData.res.getRes(level.resId);
            SkeletonManager skeletons = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationState model = portraitCache.get(res.id);
            if (model == null) {
                final AnimationStateData animation = skeletons.getAnimation(res.skeleton);
                model = new AnimationState(animation);
                portraitCache.put(res.id, model);
            }
            portrait.setAnimState(model);

            Skeleton engine = levelCache.get(res.id);
            if (engine == null) {
                engine = new Skeleton(model.getData().getSkeletonData());
                levelCache.put(res.id, engine);
                // Pet id 12 gets scene slots turned off once, when its skeleton is first built;
                // the cached skeleton keeps that setting.
                if (hero.id == 12) {
                    GameHelper.setSceneSlots(engine, false);
                }
            }

            // Set on every call because the cached skeleton outlives level changes. Exclusive
            // parts show only above level 120.
            GameHelper.setExclusiveVisible(engine, level.level > 120);
            portrait.setSkeleton(engine);

            // hp_break holds the exp income and players_hp the gold income. They fill the first
            // two stat rows and are subtracted from the next-level values below.
            long hp_break = hero.getExpIncome();
            long players_hp = hero.getGoldIncome();
            // Restarts the looping move animation on track 0, since the state may come from the
            // cache.
            portrait.getAnimState().setAnimation(0, "move", true);

            hpLabel.setText(GameHelper.formatCurrency(hp_break));
            attackLabel.setText(GameHelper.formatCurrency(players_hp));
            // Percentages truncate, so a crit chance of 0.085 shows as 8%.
            critDmgLabel.setText(String.format("%d%%", (int) (level.critDmgRate * 100)));
            critChanceLabel.setText(String.format("%d%%", (int) (hero.getCritChance() * 100)));

            SnapshotArray<Actor> stars = starGroup.getChildren();
            for (int i = 0, length = stars.size; i < length; i++) {
                stars.get(i).setVisible(i < hero.starLevel);
            }

            // The coin icon follows the same foreignLand split as refresh: scoin in foreignLand,
            // coin otherwise.
            upgradeButton.setCoinIcon(skin.getDrawable(saveData.user.foreignLand ? "scoin" : "coin"));
            if (nextLevel == null) {
                String maxText = GameHelper.getTextSafe("text_max");
                upgradeButton.setCostText(maxText);
                nextHpLabel.setText(maxText);
                nextAttackLabel.setText(maxText);
                nextCritDmgLabel.setText(maxText);
                nextCritChanceLabel.setText(maxText);
            } else {
                ArtifactStateResolver totals = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
                // This raw number is temporary, because refresh, which calls this method, then
                // writes its own formatted cost.
                long costCoin = (long) (level.updateTime * (1 - totals.petLevelupMoneyDecrease));
                upgradeButton.setCostText(String.valueOf(costCoin));
                long nextStageHp_break = hero.getNextExpIncome();
                long nextStagePlayers_hp = hero.getNextGoldIncome();
                // Shows the gain rather than the total. Exp income of 1200 now and 1500 next gives
                // "+" followed by 300 formatted.
                nextHpLabel.setText("+" + GameHelper.formatCurrency(nextStageHp_break - hp_break));
                nextAttackLabel.setText("+" + GameHelper.formatCurrency(nextStagePlayers_hp - players_hp));
                nextCritDmgLabel.setText("+" + String.format("%d%%", (int) ((nextLevel.critDmgRate - level.critDmgRate) * 100)));
                nextCritChanceLabel.setText("+" + String.format("%d%%", (int) ((nextLevel.critChanceRate - level.critChanceRate) * 100)));
            }

        }

        /**
         * Plays skill once on track 1, then queues move, looping, on the same track with a delay
         * of 1.
         */
        public void playIdle() {
            portrait.getAnimState().setAnimation(1, "skill", false);
            portrait.getAnimState().addAnimation(1, "move", true, 1);
        }
    }


}
