/*
 * Builds a dialog that shows the hero's base stats next to an animated preview of the hero, with a
 * panel of bonus percentages for hero and pet below. The constructor runs buildLayout once, which
 * creates the preview actor, both stat tables, the wand button and the section titles. The stat
 * tables start with placeholder text, so update must be called before real values appear. Each
 * update fetches its services from ServiceLocator again, refreshes both tables, shows or hides the
 * wand button and rebuilds the preview skeleton only when the appearance tier has changed.
 * currentTier holds the tier between calls and is shared by buildLayout and update.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.EpicArtifactStateResolver;
import app.battle2.GemPowerManager;
import app.battle2.HeroStateResolver;
import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.battle2.SuperOrbResolver;
import app.config.table.PetTable;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;

/**
 * Stats dialog for the hero: layout is fixed at construction and only label text, button
 * visibility and the preview skeleton change afterwards.
 */
public class HeroStatsPanel extends GameDialog {

    BaseStatsTable baseStats;
    AdditionalStatsTable additionalStats;
    Label baseTitleLabel;
    Label additionalTitleLabel;
    HitTextButton wandButton;
    /**
     * Kept after construction; the constructor only uses it to take the skin that GameDialog
     * receives.
     */
    DialogManager heroContext;
    AnimatedActor previewActor;
    /**
     * Resource id of the skeleton currently in previewActor; update compares against it so the
     * skeleton is rebuilt only when the id differs.
     */
    int currentTier;

    public  HeroStatsPanel(DialogManager heroContext) {
        super(heroContext.getSkin());
        this.heroContext = heroContext;
        // super has already stored the skin by this point, and buildLayout needs it for every
        // drawable it creates.
        buildLayout();
    }

    /**
     * Content rows from top to bottom: base title, preview background (preview actor, base stats
     * and the floating wand button), additional title, additional stats.
     */
    private void buildLayout() {
        var assets = ServiceLocator.get().getInstance(Assets.class);
        var skeletons = ServiceLocator.get().getInstance(SkeletonManager.class);

        Table contentTable = new Table();

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        ProgressTracker progress = ServiceLocator.get().getInstance(ProgressTracker.class);

        // 중간 영역
        Table previewBg = new Table();
        Drawable bg = skin.newDrawable("frame_bg4");
        UiUtils.prepareDrawable(bg);
        previewBg.setBackground(bg);

        // 미리보기 캐릭터
        currentTier = progress.currentPage().resId;
        // The first tier comes from the current page's resId even when a dress is worn, so the
        // first update with a dress rebuilds the skeleton.
        var anim = skeletons.getAnimation(saveProfile.res.getRes(currentTier).skeleton);
        previewActor = new AnimatedActor(
                assets.renderer,
                new Skeleton(anim.getSkeletonData()),
                new AnimationState(anim)
        );

        // 애니메이션 상태 세팅
        previewActor.getAnimState().setAnimation(
                0,
                "idle",
                true
        );
        // The offset is half of the 98 by 133 cell given on the next line (133 / 2 rounded down to
        // 66).
        previewActor.setOffset(49, 66);
        previewBg.add(previewActor).size(98, 133).center().pad(0,60,0,60);

        // 베이스스탯
        baseStats = new BaseStatsTable();
        // Takes all the width the preview row has left after the fixed-size preview cell and its
        // 60-pixel side padding.
        previewBg.add(baseStats).expand().fill().pad(10,20,10,20);

        Label.LabelStyle ls = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        ls.background = skin.newDrawable("title_deco_bg1");
        // Top and bottom heights of 5 keep the title text 5 pixels away from the edges of the
        // decorative background.
        ls.background.setTopHeight(5);
        ls.background.setBottomHeight(5);

        var btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = assets.getFont();
        Drawable up  = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(up);
        btnStyle.up = up;

        wandButton = new HitTextButton(GameHelper.getTextSafe("text_courage_wand_name"), btnStyle);
        wandButton.getLabel().setFontScale(0.8f);
        // Size and position are absolute because the button is added as a plain actor and not as a
        // table cell. It sits at (35, 16) over the lower left of the preview background and takes
        // no space in its layout.
        wandButton.setSize(160, 40);
        wandButton.setPosition(35, 16);

        // The listener gets this panel and the save profile; the button's visibility is set in
        // update and not here.
        wandButton.addListener(new WandClickListener(this, saveProfile));
        previewBg.addActor(wandButton);

        contentTable.add(baseTitleLabel = new Label(GameHelper.getTextSafe("text_stat_base"), ls)).center().width(230);
        baseTitleLabel.setAlignment(Align.center);
        baseTitleLabel.setFontScale(0.8f);
        contentTable.row();
        contentTable.add(previewBg).expandX().fillX().height(250).padTop(5);

        contentTable.row();
        Label.LabelStyle ls2 = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        ls2.background = skin.newDrawable("title_deco_bg2");
        ls2.background.setTopHeight(5);
        ls2.background.setBottomHeight(5);
        contentTable.add(additionalTitleLabel = new Label(GameHelper.getTextSafe("text_stat_additional"), ls2)).center().width(230).padTop(15);
        additionalTitleLabel.setAlignment(Align.center);
        additionalTitleLabel.setFontScale(0.8f);

        contentTable.row();
        additionalStats = new AdditionalStatsTable();
        contentTable.add(additionalStats).expandX().fillX().padTop(5);

        // Places the content table with the given padding, then removes the dialog's default
        // buttons so the panel has none of its own.
        setContent(contentTable, 80, 40, 20, 40);
        setMinSize(730, 500);
        clearButtons();
        setMessage(GameHelper.getTextSafe("text_hero_stat_data"));
    }

    /**
     * Call after construction and whenever stats may have changed. Both tables are refreshed
     * first, then the wand button, then the preview tier is resolved, and last the pose is applied
     * to whatever skeleton is current.
     */
    public void update() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

        baseStats.refreshValues();
        additionalStats.refreshPercentages();

        wandButton.setVisible(saveProfile.user.isCourageWand());

        PetTable.PetLevel page = ServiceLocator.get().getInstance(ProgressTracker.class).currentPage();
        int tier;
        // A dressId of 0 means no dress, so the tier falls back to the resId of the current
        // progress page; otherwise the dress item's resId wins.
        if(saveProfile.user.dressId != 0) {
            tier = saveProfile.dress.getItem(saveProfile.user.dressId).resId;
        }
        else {
            tier = page.resId;
        }
        // Example: currentTier 3 and a dress with resId 7 gives a fresh Skeleton and
        // AnimationState looping "idle" on track 0. A later update with the same dress skips this
        // block, so the idle loop is not restarted.
        if(tier != currentTier) {
            currentTier = tier;
            ResTable.ResInfo res = saveProfile.res.getRes(currentTier);
            var anim = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
            previewActor.setSkeleton(new Skeleton(anim.getSkeletonData()));
            previewActor.setAnimState(new AnimationState(anim));
            previewActor.getAnimState().setAnimation(0, "idle", true);
        }
        // Runs on every update, rebuilt or not, so the wand visibility and charge flags always
        // reach the skeleton, including a newly created one.
        GameHelper.setCharacterPose(previewActor.getSkeleton(), saveProfile.user.isCourageWandVisible(), saveProfile.user.hasCourageWandCharge());
    }

    /**
     * Four-column grid of caption and value pairs: level and cloth, a separator line, then hp/dmg,
     * crit damage/crit chance, prestige/reincarnation and coin wealth. The initial values are
     * placeholders until refreshValues runs.
     */
    class BaseStatsTable extends Table {
        Label levelLabel;
        Label clothLabel;
        Label hpLabel;
        Label dmgLabel;
        Label critDmgLabel;
        Label critChanceLabel;
        Label prestigeLabel;
        Label reincarnationLabel;
        Label coinWealthLabel;

        public BaseStatsTable() {
            super();
            // This local holds a label style, not a skin, and it hides the dialog's skin field,
            // which is why the separator line reaches the skin through HeroStatsPanel.this.
            var skin = ServiceLocator.get().getInstance(Assets.class).getLabelStyle();

            defaults().space(8);

            Label tmp;
            add(tmp = new Label(GameHelper.getTextSafe("text_hero_level"), skin)).right();
            tmp.setFontScale(0.7f);
            add(levelLabel = new Label("250", skin)).expandX().left();
            levelLabel.setFontScale(0.7f);

            add(tmp = new Label(GameHelper.getTextSafe("text_hero_cloth"), skin)).right();
            tmp.setFontScale(0.7f);
            add(clothLabel = new Label("", skin)).expandX().left();
            clothLabel.setFontScale(0.7f);

            row();
            // Spans all four columns so the line runs under both caption and value pairs.
            add(new Image(HeroStatsPanel.this.skin.getDrawable("line_white")))
                    .expandX().fillX().height(1).pad(4).colspan(4);
            row();
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_hp_base"), skin)).right();
            tmp.setFontScale(0.7f);
            add(hpLabel = new Label("25000", skin)).expandX().left();
            hpLabel.setFontScale(0.7f);
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_dmg_base"), skin)).right();
            tmp.setFontScale(0.7f);
            add(dmgLabel = new Label("1000", skin)).expandX().left();
            dmgLabel.setFontScale(0.7f);

            row();
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_cridmg_base"), skin)).right();
            tmp.setFontScale(0.7f);
            add(critDmgLabel = new Label("100%", skin)).expandX().left();
            critDmgLabel.setFontScale(0.7f);
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_crichance_base"), skin)).right();
            tmp.setFontScale(0.7f);
            add(critChanceLabel = new Label("5%", skin)).expandX().left();
            critChanceLabel.setFontScale(0.7f);

            row();
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_prestige"), skin)).right();
            tmp.setFontScale(0.7f);
            add(prestigeLabel = new Label("2", skin)).expandX().left();
            prestigeLabel.setFontScale(0.7f);
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_reincarnation"), skin)).right();
            tmp.setFontScale(0.7f);
            add(reincarnationLabel = new Label("3", skin)).expandX().left();
            reincarnationLabel.setFontScale(0.7f);

            row();
            add(tmp = new Label(GameHelper.getTextSafe("text_stat_coin_wealth"), skin)).right();
            tmp.setFontScale(0.7f);
            add(coinWealthLabel = new Label("20%", skin)).expandX().left();
            coinWealthLabel.setFontScale(0.7f);

            // Two empty cells fill columns three and four of the last row, which has only one
            // pair.
            add();
            add();

            row();
        }

        /**
         * Fills every label from the save profile and progress tracker. Level, hp and damage
         * follow the swordsman's level in foreign land and the hero level otherwise, while the
         * cloth count always scans up to the hero level.
         */
        void refreshValues() {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            ProgressTracker ProgressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
            SaveData UserModel = saveProfile.user;
            int curLevel = UserModel.foreignLand ? UserModel.swordsmanModel.getLevel() : UserModel.getHeroLevel();
            // Hp and damage shown below are the raw values of the page for curLevel.
            PetTable.PetLevel curPageInfo = ProgressTracker.getPage(curLevel);
            int reincCount = UserModel.getReincarnationCount();
            int maxLevel = UserModel.getHeroLevel();
            // Count how many times the appearance tier changes up to the hero level
            int tier = 0, count = 0;
            for (int i = 1; i <= maxLevel; i++) {
                PetTable.PetLevel page = saveProfile.heroData.getByLevel(i);
                if (page == null) continue;
                if (page.resId != tier) {
                    tier = page.resId;
                    count++;
                }
            }

            int[] coinWealthData = saveProfile.gameConfig.maxReincarnationCoinBonus;
            int prestigeCount = UserModel.prestigeCount;
            // The index is clamped to the last entry: with four entries and 6 reincarnations the
            // value at index 3 is used. The array must hold at least one entry.
            int target = coinWealthData[Math.min(reincCount, coinWealthData.length - 1)];
            // The [GREEN]...[] tags are libGDX font color markup, so the max page shows in green
            // when markup is enabled on the font.
            levelLabel.setText(String.format("%d / [GREEN]%d[]", curLevel, ProgressTracker.getMaxPage()));
            clothLabel.setText(String.format("%d", count));

            dmgLabel.setText(GameHelper.formatCurrency(curPageInfo.damage));
            hpLabel.setText(GameHelper.formatCurrency(curPageInfo.hp));
            // Crit damage and crit chance are fixed at 300% and 1%; no save data feeds them.
            critDmgLabel.setText(String.format("%d%%", 300));
            critChanceLabel.setText(String.format("%d%%", 1));
            prestigeLabel.setText(String.valueOf(prestigeCount));
            reincarnationLabel.setText(String.valueOf(reincCount));
            // Current coin bonus against the target for this reincarnation count, for example "20%
            // / 50%" in the same markup as the level label.
            coinWealthLabel.setText(String.format("%d%% / [GREEN]%d%%[]",
                    UserModel.getCoinBonusPercent(),
                    target));
        }
    }

    /**
     * A header row spanning three columns, then a row holding the hero bonus table, a vertical
     * gold line and the pet bonus table. Each value label starts as a "+100%" placeholder until
     * refreshPercentages runs.
     */
    class AdditionalStatsTable extends Table {
        Label hpBonusLabel;
        Label dmgBonusLabel;
        Label critDmgBonusLabel;
        Label critChanceBonusLabel;
        Label petHpBonusLabel;
        Label petDmgBonusLabel;
        Label petCritDmgBonusLabel;
        Label petCritChanceBonusLabel;

        public AdditionalStatsTable() {
            super();
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            var style = assets.getLabelStyle();

            Drawable bg = HeroStatsPanel.this.skin.newDrawable("frame_bg5");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            var tmp = new Label(GameHelper.getTextSafe("text_artifact_stat_additional"), assets.getLabelStyle());
            add(tmp).colspan(3).center().padBottom(10).padTop(5);
            tmp.setFontScale(0.8f);
            // The same gold color is used for the separator line below so the header and divider
            // match.
            tmp.setColor(Color.valueOf("ffcb21"));

            row();
            // Table.pad sets the padding of the whole table, so calling it after the header row
            // still pads the header too.
            pad(8);
            Table heroTable = new Table();
            heroTable.defaults().space(12).expandX();
            Label subtitles;
            heroTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_hero_hp"), style)).right();
            subtitles.setFontScale(0.7f);
            heroTable.add(hpBonusLabel = new Label("+100%", style)).expandX().left();
            hpBonusLabel.setFontScale(0.7f);
            heroTable.row();

            heroTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_hero_dmg"), style)).right();
            subtitles.setFontScale(0.7f);
            heroTable.add(dmgBonusLabel = new Label("+100%", style)).expandX().left();
            dmgBonusLabel.setFontScale(0.7f);
            heroTable.row();

            heroTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_hero_cridmg"), style)).right();
            subtitles.setFontScale(0.7f);
            heroTable.add(critDmgBonusLabel = new Label("+100%", style)).expandX().left();
            critDmgBonusLabel.setFontScale(0.7f);
            heroTable.row();

            heroTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_hero_crichance"), style)).right();
            subtitles.setFontScale(0.7f);
            heroTable.add(critChanceBonusLabel = new Label("+100%", style)).expandX().left();
            critChanceBonusLabel.setFontScale(0.7f);

            Table petTable = new Table();
            petTable.defaults().space(12).expandX();

            petTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_pet_hp"), style)).right();
            subtitles.setFontScale(0.7f);
            petTable.add(petHpBonusLabel = new Label("+100%", style)).expandX().left();
            petHpBonusLabel.setFontScale(0.7f);
            petTable.row();

            petTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_pet_dmg"), style)).right();
            subtitles.setFontScale(0.7f);
            petTable.add(petDmgBonusLabel = new Label("+100%", style)).expandX().left();
            petDmgBonusLabel.setFontScale(0.7f);
            petTable.row();

            petTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_pet_cridmg"), style)).right();
            subtitles.setFontScale(0.7f);
            petTable.add(petCritDmgBonusLabel = new Label("+100%", style)).expandX().left();
            petCritDmgBonusLabel.setFontScale(0.7f);
            petTable.row();

            petTable.add(subtitles = new Label(GameHelper.getTextSafe("text_stat_pet_crichance"), style)).right();
            subtitles.setFontScale(0.7f);
            petTable.add(petCritChanceBonusLabel = new Label("+100%", style)).expandX().left();
            petCritChanceBonusLabel.setFontScale(0.7f);

            // Three cells on one row match the header's colspan of 3: hero table, 1-pixel line,
            // pet table.
            add(heroTable).expandX().fillX().height(140);
            Image seperatorLine  = new Image(HeroStatsPanel.this.skin.newDrawable("white_line_v"));
            add(seperatorLine).width(1).height(120).center();
            seperatorLine.setColor(Color.valueOf("ffcb21"));

            add(petTable).expandX().fillX().height(140);
        }

        /**
         * Sums bonus fractions from several resolvers and shows each as a rounded percentage. All
         * services are looked up on each call, so the values shown are whatever the resolvers hold
         * at that moment.
         */
        void refreshPercentages() {
            var epicArtifactState = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
            var heroState = ServiceLocator.get().getInstance(HeroStateResolver.class);
            var artifactState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            var battleInfo = ServiceLocator.get().getInstance(BattleState.class);
            var gemState    = ServiceLocator.get().getInstance(GemPowerManager.class).getHeroState();
            var superOrbState = ServiceLocator.get().getInstance(SuperOrbResolver.class);
            var rankState = battleInfo.rankState;
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            SaveData user = saveProfile.user;
            float heroHpBonus, heroDmgBonus, heroCriDmgBonus, heroCritChanceBonus;
            // In foreign land the hero totals leave out the artifact and gem terms; the epic
            // artifact damage, speed bonus, super orb and wand terms stay in both branches.
            if (user.foreignLand) {
                // Each courage wand term is added only while isCourageWand is true, and otherwise
                // contributes 0.
                heroHpBonus = heroState.hpAdded + superOrbState.heroHp + (user.isCourageWand() ? rankState.courageWandHpBonus : 0) ;
                heroDmgBonus = epicArtifactState.heroDmgPercent + heroState.dmgAdded + battleInfo.speedBonus + superOrbState.heroDmg
                        + (user.isCourageWand() ? rankState.courageWandDmgBonus : 0);
                heroCriDmgBonus = heroState.criDmgAdded + superOrbState.heroCriDmg + (user.isCourageWand() ? rankState.courageWandCriDmgBonus : 0);
                // Crit chance has no super orb term in either branch, unlike hp, damage and crit
                // damage.
                heroCritChanceBonus = heroState.criChanceAdded + (user.isCourageWand() ? rankState.courageWandCriChanceBonus : 0);
            } else {
                heroHpBonus = heroState.hpAdded + artifactState.heroHpAdded +
                        gemState.hp + superOrbState.heroHp + (user.isCourageWand() ? rankState.courageWandHpBonus : 0);
                heroDmgBonus = epicArtifactState.heroDmgPercent + heroState.dmgAdded + artifactState.heroDmgAdded + battleInfo.speedBonus +
                        gemState.damage + superOrbState.heroDmg + (user.isCourageWand() ? rankState.courageWandDmgBonus : 0);
                heroCriDmgBonus = heroState.criDmgAdded + artifactState.heroCriDmgAdded +
                        gemState.criDmg + superOrbState.heroCriDmg + (user.isCourageWand() ? rankState.courageWandCriDmgBonus : 0);
                heroCritChanceBonus = heroState.criChanceAdded + artifactState.heroCriChanceAdded +
                        gemState.criChance + (user.isCourageWand() ? rankState.courageWandCriChanceBonus : 0);
            }


            // Values are fractions: 0.125 becomes Math.round(12.5) = 13 and shows as "+13%".
            // Math.round on a float returns an int, which matches %d.
            hpBonusLabel.setText(String.format("+%d%%", Math.round(heroHpBonus * 100)));
            dmgBonusLabel.setText(String.format("+%d%%", Math.round(heroDmgBonus * 100)));
            critDmgBonusLabel.setText(String.format("+%d%%", Math.round(heroCriDmgBonus * 100)));
            critChanceBonusLabel.setText(String.format("+%d%%", Math.round(heroCritChanceBonus * 100)));

            // Pet bonuses
            float petHpBonus = artifactState.petHpAdded + superOrbState.dragonHp + (user.isCourageWand() ? rankState.courageWandPetHpBonus : 0);
            float petDmgBonus = artifactState.petDmgAdded + superOrbState.dragonDmg + (user.isCourageWand() ? rankState.courageWandPetDmgBonus : 0);
            float petCriDmgBonus = artifactState.petCriDmgAdded + superOrbState.dragonCriDmg + (user.isCourageWand() ? rankState.courageWandPetCriDmgBonus : 0);
            // As with the hero, pet crit chance has no super orb term.
            float petCriChanceBonus = artifactState.petCriChanceAdded + (user.isCourageWand() ? rankState.courageWandPetCriChanceBonus : 0);

            petHpBonusLabel.setText(String.format("+%d%%", Math.round(petHpBonus * 100)));
            petDmgBonusLabel.setText(String.format("+%d%%", Math.round(petDmgBonus * 100)));
            petCritDmgBonusLabel.setText(String.format("+%d%%", Math.round(petCriDmgBonus * 100)));
            petCritChanceBonusLabel.setText(String.format("+%d%%", Math.round(petCriChanceBonus * 100)));
        }
    }
}
