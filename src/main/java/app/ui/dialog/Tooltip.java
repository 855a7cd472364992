/*
 * Builds a dialog about a dragon companion: a fixed header with an animated portrait, placeholder
 * stats and a battle toggle, then a scroll pane holding a talent panel, a copy-target panel and
 * one row per skill from the profile's nanaSkill table. The widget tree is built once in the
 * constructor and is not filled with profile data until refresh() is called. refresh() reads
 * SaveProfile to set the battle button, the copy target for the assistant pet, and each row's
 * owned or locked look. Skill id 5 is kept out of the plain rows and shown last in a row with a
 * level progress bar.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.HeroTable;
import app.config.table.HeroTable.Hero;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.hero.AnimatedActor;
import app.ui.hero.LevelUpButton;
import app.ui2.HitButton;
import app.ui2.HitImage;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.text.NumberFormat;
import java.util.Locale;

public class Tooltip extends GameDialog {
    /**
     * Row for skill id 5, built apart from skillRows and refreshed after them.
     */
    ProgressSkillRow ultimateRow;
    /**
     * Its background and text follow user.assistantBattle each time refresh() runs.
     */
    BattleToggleButton battleButton;
    AnimatedActor dragonPortrait;
    Label skillNameLabel;
    Label skillDescLabel;
    Container<Image> avatarContainer;
    TalentHeader talentPanel;

    /**
     * Every skill except id 5, in the order the table's values were iterated; refresh() re-runs
     * setSkill on each entry.
     */
    Array<SkillRow> skillRows = new Array<SkillRow>();
    ScrollPane skillScroll;
    HitTextButton copyButton;

    DialogManager screen;

    /**
     * Field initializers run before the constructor body, so this single instance already exists
     * when buildLayout attaches it to both battleButton and copyButton.
     */
    ClickListener buttonListener = new TooltipClickListener(this);

    /**
     * The skin is passed to GameDialog before buildLayout runs, because buildLayout reads the skin
     * field that is not declared in this class. The constructor does not call refresh(), so
     * profile-driven text stays at its initial values until refresh() runs.
     */
    public Tooltip(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;

        buildLayout();
    }

    /**
     * The set of rows is fixed here: refresh() changes only their content, so a skill must be in
     * nanaSkill when the dialog is built to get a row.
     */
    private void buildLayout() {
        Assets mAssets = ServiceLocator.get().getInstance(Assets.class);

        Table content = new Table();


        Table dragonInfo = new Table();
        Drawable dialog = skin.newDrawable("hero_info_bg");
        UiUtils.prepareDrawable(dialog);
        dragonInfo.setBackground(dialog);
        AnimationStateData dragonAnim = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("Butterfly_dragon");
        // The portrait gets its own Skeleton and AnimationState built from the AnimationStateData,
        // so its playback state belongs to this actor alone.
        dragonPortrait = new AnimatedActor(mAssets.renderer, new Skeleton(dragonAnim.getSkeletonData()), new AnimationState(dragonAnim));
        // Track 0 loops the idle animation for as long as the portrait exists.
        dragonPortrait.getAnimState().setAnimation(0, "idle", true);
        dragonPortrait.setOffset(60, 53);

        VerticalGroup infoCol = new VerticalGroup();
        infoCol.space(10);
        infoCol.left();
        String dragonName = GameHelper.getTextSafe("pet_name_nana");
        LabelStyle labelStyle = mAssets.getLabelStyle();
        Label name = new Label(dragonName, labelStyle);
        infoCol.addActor(name);
        name.setFontScale(0.8f);
        name.setColor(Color.valueOf("bf87da"));

        // The level label, the star grid and the stat labels below are held only in local
        // variables, so nothing can update them later and they keep their fixed text.
        String level = GameHelper.getTextSafe("tip_level_unknown");
        LabelStyle labelStyle2 = mAssets.getLabelStyle();
        Label levelLabel = new Label(level, labelStyle2);
        infoCol.addActor(levelLabel);
        levelLabel.setFontScale(0.8f);

        final int STAR_COUNT = 4;
        GridLayout starGrid = new GridLayout(1, STAR_COUNT);
        starGrid.setSpacing(5, 0);
        for (int i = 0; i < STAR_COUNT; i++) {
            Drawable star = skin.getDrawable("ic_star_small");
            Image starImg = new Image(star);
            starGrid.addActor(starImg);
        }
        infoCol.addActor(starGrid);


        // Three icon and value pairs, one per table row: hp, sword and crit damage, each showing
        // the fixed text " ???? ".
        Table statsCol = new Table();
        statsCol.pad(10);
        Drawable bg = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(bg);
        statsCol.setBackground(bg);
        statsCol.defaults().space(5).expandX().center();
        statsCol.add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(25);
        LabelStyle hpLabelStyle = mAssets.getLabelStyle();
        Label hp = new Label(" ???? ", hpLabelStyle);
        statsCol.add(hp);
        hp.setFontScale(0.8f);

        statsCol.row();
        statsCol.add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(25);
        LabelStyle atkLabelStyle = mAssets.getLabelStyle();
        Label atk = new Label(" ???? ", atkLabelStyle);
        statsCol.add(atk);
        atk.setFontScale(0.8f);

        statsCol.row();
        statsCol.add(new Image(skin.getDrawable("ic_cirhit_dmg"), Scaling.fit)).size(25);
        LabelStyle critLabelStyle = mAssets.getLabelStyle();
        Label cirhitDmg = new Label(" ???? ", critLabelStyle);
        statsCol.add(cirhitDmg);
        cirhitDmg.setFontScale(0.8f);


        // The up drawable set here becomes the battle button's active background; btn_bg_purple
        // below is its inactive one.
        TextButtonStyle battleBtnStyle = new TextButtonStyle();
        Drawable off = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(off);
        battleBtnStyle.up = off;
        battleBtnStyle.font = mAssets.getFont();
        String btnTitle = GameHelper.getTextSafe("text_in_battle");
        Drawable on = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(on);
        // BattleToggleButton copies style.up as its active drawable at construction, so up must be
        // assigned before this call.
        battleButton = new BattleToggleButton(btnTitle, battleBtnStyle, on);
        battleButton.addListener(buttonListener);

        dragonInfo.add(dragonPortrait).size(120, 106).padLeft(30);
        dragonInfo.add(infoCol).padLeft(20).padRight(20);
        dragonInfo.add(statsCol).expandX().center().width(200).padTop(15).padBottom(15);
        dragonInfo.add(battleButton).padLeft(40).padRight(40).size(220, 100);


        talentPanel = new TalentHeader();

        Table copyInfo = new Table();


        Drawable item_bg = skin.newDrawable("skill_info_bg");
        UiUtils.prepareDrawable(item_bg);
        copyInfo.setBackground(item_bg);
        Drawable avtDraw = skin.getDrawable("avatar_dragon_red");
        Image image = new Image(avtDraw);
        // Kept as a field so refresh() can swap the image's drawable or hide it when there is no
        // copy target.
        avatarContainer = new Container<>(image);
        avatarContainer.size(80).pad(10);
        Drawable pink = skin.newDrawable("bg_road_avatar_bg");
        UiUtils.prepareDrawable(pink);
        avatarContainer.setBackground(pink);
        copyInfo.add(avatarContainer).pad(5).size(110).padLeft(25);

        Table textInfo = new Table();

        String copyTarget = GameHelper.getTextSafe("text_copy_target");
        // Until refresh() runs, the name shows text_copy_target and the description below is
        // empty.
        skillNameLabel = new Label(copyTarget, mAssets.getLabelStyle());
        textInfo.add(skillNameLabel).left();

        textInfo.row();
        skillDescLabel = new Label("", mAssets.getLabelStyle());
        textInfo.add(skillDescLabel).size(430, 76).padTop(6);
        skillDescLabel.setFontScale(0.7f);
        skillDescLabel.setWrap(true);
        skillDescLabel.setAlignment(Align.topLeft);

        copyInfo.add(textInfo).top().padLeft(10).padTop(5).expand().fill().left();

        String upgradeLabel = GameHelper.getTextSafe("text_copy");
        // The copy constructor gives copyButton its own style object. BattleToggleButton.setActive
        // writes to its style's up field, and that change would reach copyButton if both buttons
        // held the same object.
        TextButtonStyle upgradeButtonStyle = new TextButtonStyle(battleBtnStyle);
        copyButton = new HitTextButton(upgradeLabel, upgradeButtonStyle);
        copyInfo.add(copyButton).size(150, 90).padRight(40).padLeft(20);
        copyButton.addListener(buttonListener);


        // Every content cell stretches across the width with 8-unit gaps; the header is 150 tall
        // and the scroll pane 360.
        content.defaults().expandX().fillX().space(8);
        //row
        content.add(dragonInfo).height(150);
        content.row();

        Table skillsCol = new Table();
        skillsCol.defaults().expandX().fillX().space(8);
        skillsCol.top();

        //row
        skillsCol.add(talentPanel).height(140);
        skillsCol.row();
        skillsCol.add(copyInfo).height(150);

        skillsCol.row();

        // Add a row for each skill.

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

        // Skill data lives on the profile; the loop skips id 5, which is placed last as
        // ultimateRow.
        HeroTable data = saveProfile.nanaSkill;
        for (HeroTable.Hero skill : data.getAll().values()) {
            // Id 5 is left out here because the ProgressSkillRow below renders it.
            if (skill.id == 5) continue;
            SkillRow row = new SkillRow();
            row.setSkill(skill);

            //row
            skillsCol.add(row).height(140);
            skillsCol.row();

            skillRows.add(row);
        }

        ultimateRow = new ProgressSkillRow();
        // The table needs an entry with id 5, because setSkill reads the skill's fields straight
        // away.
        ultimateRow.setSkill(data.getById(5));
        //row
        skillsCol.add(ultimateRow).height(150);
        skillsCol.row();

        // Only the skill column scrolls; the dragon header row above it stays in place.
        skillScroll = new ScrollPane(skillsCol);
        skillScroll.debug();
        content.add(skillScroll).height(360);

        setContent(content, 80, 30, 4, 30);
        clearButtons();


        setMinSize(600, 560);

        String title = GameHelper.getTextSafe("title_dragon_infomation");
        setMessage(title);
    }

    /**
     * Skill row that adds a level label and a progress bar showing where the hero level sits
     * between two level thresholds; it is created once in buildLayout, for skill id 5.
     */
    class ProgressSkillRow extends Table {
        Image icon;
        Label nameLabel;
        Label descLabel;
        Label levelLabel;

        ProgressBar progressBar;
        Label progressLabel;
        LevelUpButton unlockButton;
        Image lockIcon;

        Hero skill;

        public ProgressSkillRow() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable item_bg = skin.newDrawable("skill_info_bg");
            UiUtils.prepareDrawable(item_bg);
            setBackground(item_bg);
            Drawable avtDraw = skin.getDrawable("avatar_dragon_red");
            icon = new HitImage(avtDraw);
            add(icon).pad(10, 25, 10, 0);

            Table textInfo = new Table();

            TextButtonStyle upgradeButtonStyle = new TextButtonStyle();
            Drawable upgradeButtonBg = skin.newDrawable("btn_lv_up");
            UiUtils.prepareDrawable(upgradeButtonBg);
            upgradeButtonStyle.up = upgradeButtonBg;
            upgradeButtonStyle.font = assets.getFont();


            String copyTarget = GameHelper.getTextSafe("text_copy_target");
            nameLabel = new Label(copyTarget, assets.getLabelStyle());
            textInfo.add(nameLabel).left();

            // The initial text uses level 10; setSkill replaces it only on the owned branch, and
            // on the locked branch it only greys the label.
            String level = GameHelper.getText("tip_lv", 10);
            levelLabel = new Label(level, assets.getLabelStyle());
            textInfo.add(levelLabel).padLeft(3).expandX().left().bottom();
            levelLabel.setFontScale(0.7f);


            textInfo.row();

            descLabel = new Label("", assets.getLabelStyle());
            textInfo.add(descLabel).width(400).padTop(8).colspan(2);
            descLabel.setFontScale(0.7f);
            textInfo.row();
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.topLeft);



            // The bar and its "current/next" label are stacked so the text sits over the bar. The
            // initial 50 and "100/100" are overwritten by setSkill when the skill is owned and
            // hidden when it is locked.
            progressBar = GameHelper.createBar("spbar_bg", "spbar_fg");
            progressLabel = new Label("100/100", new Label.LabelStyle(assets.getFont(), Color.WHITE));
            textInfo.stack(progressBar, progressLabel).colspan(2).expandX().width(380).left().padTop(6);
            progressLabel.setAlignment(Align.center);
            progressLabel.setFontScale(0.8f);
            progressBar.setValue(50);
            // Both the track and the filled part get a 10-unit minimum height, so the bar keeps
            // that thickness.
            progressBar.getStyle().background.setMinHeight(10);
            progressBar.getStyle().knobBefore.setMinHeight(10);


            add(textInfo).top().padTop(5).expand().fill().left().width(380).padLeft(40);

            unlockButton = new LevelUpButton();
            add(unlockButton).size(150, 90).padRight(40).padLeft(20);
            unlockButton.setCoinIcon(skin.getDrawable("fragment_golden"));
            unlockButton.setTitle(GameHelper.getTextSafe("text_unlock"));
            unlockButton.showPurpleBackground();
            // Tooltip.this is the enclosing dialog, handed to the listener together with this row.
            unlockButton.addListener(new ArtifactClickListener2(this, Tooltip.this));

        }

        /**
         * Can be called again and again, as refresh() does: the lock icon is created at most once,
         * and each branch sets the visibility of the lock, the unlock button and the progress
         * widgets itself.
         */
        public void setSkill(Hero skill) {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

            this.skill = skill;
            icon.setDrawable(skin.getDrawable(skill.icon));
            nameLabel.setText(GameHelper.getTextSafe(skill.name));
            descLabel.setText(GameHelper.getTextSafe(skill.desc));

            if (saveProfile.user.hasNanSk(skill.id)) {
                if (lockIcon != null) lockIcon.setVisible(false);
                unlockButton.setVisible(false);

                nameLabel.setColor(Color.WHITE);
                descLabel.setColor(Color.WHITE);
                levelLabel.setColor(Color.WHITE);

                // The hero level is mapped to a level index, and the thresholds of that index and
                // the next one bound the progress shown.
                int heroLevel = saveProfile.user.getHeroLevel();
                int level = GameHelper.getLevelIndex(heroLevel);
                int nextLevelPts = GameHelper.getLevelThreshold(level + 1);

                String lv = GameHelper.getText("tip_lv", level);
                levelLabel.setText(lv);

                progressLabel.setVisible(true);
                progressBar.setVisible(true);

                // The code treats -1 as "no next level": the bar is drawn full and the label reads
                // "max!".
                if (nextLevelPts == -1) {
                    progressLabel.setText(String.format("max!"));
                    progressBar.setValue(100f);

                } else {
                    int nb = GameHelper.getLevelThreshold(level);
                    int next = nextLevelPts - nb;
                    int current = heroLevel - nb;
                    progressLabel.setText(String.format("%d/%d", current, next));
                    // Example: thresholds 100 and 160 with hero level 130 give current 30 and next
                    // 60, so the label is "30/60" and the value is 50. Multiplying by 100f first
                    // makes the division floating point.
                    progressBar.setValue(100f * current / next);
                }

            } else {
                nameLabel.setColor(Color.GRAY);
                descLabel.setColor(Color.GRAY);
                levelLabel.setColor(Color.GRAY);
                
                
                progressLabel.setVisible(false);
                progressBar.setVisible(false);

                // The lock is created lazily on the first locked display and is afterwards only
                // shown or hidden. It is added as a free actor, not a table cell, so layout() must
                // position it.
                if (lockIcon == null) {
                    lockIcon = new Image(skin.getDrawable("icon_lock"));
                    lockIcon.pack();
                    addActor(lockIcon);
                }
                lockIcon.setVisible(true);

                unlockButton.setVisible(true);
                // A positive unlockFragment wins. For example, unlockFragment 0 with unlockDiamond
                // 1500 shows the diamond icon and "x 1,500".
                unlockButton.setCoinIcon(skin.getDrawable(skill.unlockFragment > 0 ? "fragment_golden" : "diamond"));
                long costAmount = skill.unlockFragment > 0 ? skill.unlockFragment : skill.unlockDiamond;
                // Locale.US fixes the grouping separator, so the text looks the same whatever the
                // device locale is.
                unlockButton.setCostText("x " + NumberFormat.getInstance(Locale.US).format(costAmount));
            }
        }

        /**
         * Re-reads the profile for the stored skill, so setSkill must have been called once before
         * this.
         */
        public void refresh() {
            setSkill(skill);
        }

        @Override
        public void layout() {
            // super.layout() places the table cells first, so the icon's position is final before
            // the lock is centred on it.
            super.layout();

            if (lockIcon != null && lockIcon.isVisible()) {
                // Centres the lock on the icon. Example: a 98-wide icon at x 25 with a 40-wide
                // lock gives lx = 25 + 29 = 54.
                float lx = icon.getX() + (icon.getWidth() - lockIcon.getWidth()) / 2f;
                float ly = icon.getY() + (icon.getHeight() - lockIcon.getHeight()) / 2f;
                lockIcon.setPosition(lx, ly);
            }
        }
    }

    /**
     * Skill row without progress; when owned, skill id 2 also shows an on/off toggle.
     */
    class SkillRow extends Table {
        Image icon;
        Label nameLabel;
        Label descLabel;
        LevelUpButton unlockButton;
        Image lockIcon;
        HitButton toggle;
        Hero skill;

        public SkillRow() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable item_bg = skin.newDrawable("skill_info_bg");
            UiUtils.prepareDrawable(item_bg);
            setBackground(item_bg);
            Drawable avtDraw = skin.getDrawable("avatar_dragon_red");
            icon = new Image(avtDraw);
            add(icon).pad(10, 25, 10, 0);

            Table textInfo = new Table();

            TextButtonStyle upgradeButtonStyle = new TextButtonStyle();
            Drawable upgradeButtonBg = skin.newDrawable("btn_lv_up");
            UiUtils.prepareDrawable(upgradeButtonBg);
            upgradeButtonStyle.up = upgradeButtonBg;
            upgradeButtonStyle.font = assets.getFont();


            String copyTarget = GameHelper.getTextSafe("text_copy_target");
            nameLabel = new Label(copyTarget, assets.getLabelStyle());
            textInfo.add(nameLabel).left();

            textInfo.row();
            descLabel = new Label("", assets.getLabelStyle());
            textInfo.add(descLabel).size(420, 76).padTop(6);
            descLabel.setFontScale(0.7f);
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.topLeft);

            add(textInfo).top().padTop(5).expand().fill().left();


            unlockButton = new LevelUpButton();
            add(unlockButton).size(150, 90).padRight(30).padLeft(10);
            unlockButton.setCoinIcon(skin.getDrawable("fragment_golden"));
            unlockButton.setTitle(GameHelper.getTextSafe("text_unlock"));
            unlockButton.showPurpleBackground();
            unlockButton.addListener(new UnlockClickListener(this, Tooltip.this));


            // The arguments are up, down and checked drawables: toggle_off shows normally and
            // toggle_on when checked.
            Button.ButtonStyle toggleStyle = new Button.ButtonStyle(
                    skin.getDrawable("toggle_off"), null, skin.getDrawable("toggle_on"));
            toggle = new HitButton(toggleStyle);
            // Packed to its drawable size and kept outside the cell layout; it starts hidden, and
            // layout() puts it near the right edge.
            toggle.pack();
            toggle.setVisible(false);
            toggle.addListener(new SelectionClickListener2(this, Tooltip.this));
            addActor(toggle);
        }

        public void setSkill(Hero skill) {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

            this.skill = skill;
            icon.setDrawable(skin.getDrawable(skill.icon));
            nameLabel.setText(GameHelper.getTextSafe(skill.name));
            descLabel.setText(GameHelper.getTextSafe(skill.desc));

            if (saveProfile.user.hasNanSk(skill.id)) {
                if (lockIcon != null) lockIcon.setVisible(false);
                unlockButton.setVisible(false);

                nameLabel.setColor(Color.WHITE);
                descLabel.setColor(Color.WHITE);
                // Only id 2 gets the toggle. Its checked state is the opposite of being listed in
                // user.naLks, so an id in that collection shows as off.
                if (skill.id == 2) {
                    toggle.setVisible(true);
                    boolean on = !saveProfile.user.naLks.contains(skill.id);
                    toggle.setChecked(on);
                } else {
                    toggle.setVisible(false);
                }

            } else {
                // Locked rows never show the toggle, whatever the skill id.
                toggle.setVisible(false);
                nameLabel.setColor(Color.GRAY);
                descLabel.setColor(Color.GRAY);

                if (lockIcon == null) {
                    lockIcon = new Image(skin.getDrawable("icon_lock"));
                    lockIcon.pack();
                    addActor(lockIcon);
                }
                lockIcon.setVisible(true);

                unlockButton.setVisible(true);
                unlockButton.setCoinIcon(skin.getDrawable(skill.unlockFragment > 0 ? "fragment_golden" : "diamond"));
                long fragmentAmount = skill.unlockFragment > 0 ? skill.unlockFragment : skill.unlockDiamond;
                unlockButton.setCostText("x " + NumberFormat.getInstance(Locale.US).format(fragmentAmount));
            }
        }

        public void refresh() {
            setSkill(skill);
        }

        @Override
        public void layout() {
            super.layout();

            if (lockIcon != null && lockIcon.isVisible()) {
                float lx = icon.getX() + (icon.getWidth() - lockIcon.getWidth()) / 2f;
                float ly = icon.getY() + (icon.getHeight() - lockIcon.getHeight()) / 2f;
                lockIcon.setPosition(lx, ly);
            }

            if (toggle.isVisible()) {
                // Example: a row 700 wide and a toggle 60 wide give x = 700 - 60 - 80 = 560, with
                // the toggle centred vertically.
                toggle.setPosition(getWidth() - toggle.getWidth() - 80, (getHeight() - toggle.getHeight()) / 2f);
            }
        }
    }


    /**
     * Brings the whole dialog in line with SaveProfile: battle button, copy-target panel, every
     * plain row and then the ultimate row. Nothing here observes the profile, so this must be
     * called after the profile changes.
     */
    public void refresh() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

        int mainId = saveProfile.user.assistantId;
        // The assistant pet is looked up by user.assistantId; the null case is handled by the
        // check below.
        PetInfo pet = saveProfile.petData.getPet(mainId);

        Image image = avatarContainer.getActor();
        battleButton.setActive(saveProfile.user.assistantBattle);
        
        // A copy target is shown only when the pet exists and is unlocked or foreignLand is set.
        // For example, a locked pet with foreignLand false hides the avatar and shows the
        // not-target text.
        if (pet == null || !(pet.isUnlocked() || saveProfile.user.foreignLand)) {
            image.setVisible(false);
            skillNameLabel.setText(GameHelper.getTextSafe("text_copy_target"));
            skillDescLabel.setText(GameHelper.getTextSafe("text_copy_not_target"));

        } else {
            PetLevel maxLevel = pet.getCurrentLevel();
            // A pet with no current level falls back to its first level for its avatar; an
            // empty levels list would throw here.
            if (maxLevel == null) maxLevel = pet.levels.get(0);

            image.setVisible(true);
            // The avatar is found through the level's resId, then the res table entry, then that
            // entry's avatar name in the skin.
            ResInfo resInfo = saveProfile.res.getRes(maxLevel.resId);
            image.setDrawable(skin.getDrawable(resInfo.avatar));

            skillNameLabel.setText(GameHelper.getTextSafe(pet.contractName));
            String desc = UiUtils.formatText(GameHelper.getTextSafe(pet.contractName));
            // The formatted text is the argument filled into the tip_name_contract_skill_desc
            // template.
            skillDescLabel.setText(GameHelper.getText("tip_name_contract_skill_desc", desc));
        }

        // Each row re-reads ownership, the toggle state and costs from the profile.
        for (int i = 0; i < skillRows.size; i++) {
            SkillRow row = skillRows.get(i);
            row.refresh();
        }

        ultimateRow.refresh();
    }

    /**
     * Fixed panel with an icon, a title, a description and a gold talent-skill tag pinned near its
     * top-right corner; nothing in this class changes its text after construction.
     */
    private class TalentHeader extends Table {

        Label titleLabel;
        Label descLabel;
        Label talentLabel;

        public TalentHeader() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable item_bg = skin.newDrawable("skill_info_bg");
            UiUtils.prepareDrawable(item_bg);
            setBackground(item_bg);

            Image image = new Image(skin.getDrawable("tk_icon11"));
            add(image).pad(10).size(98).padLeft(30);

            Table textInfo = new Table();
            String copyContract = GameHelper.getTextSafe("text_copy_contract");
            titleLabel = new Label(copyContract, assets.getLabelStyle());
            textInfo.add(titleLabel);
            titleLabel.setFontScale(0.9f);

            // An empty expanding cell next to the title takes the spare width, so the title stays
            // at the left.
            textInfo.add().expandX().left().padLeft(10);

            textInfo.row();
            descLabel = new Label(GameHelper.getTextSafe("tip_nana_skill_desc"), assets.getLabelStyle());
            textInfo.add(descLabel).width(610).height(70).padTop(5).colspan(2).left();
            descLabel.setAlignment(Align.topLeft);
            descLabel.setWrap(true);
            descLabel.setFontScale(0.7f);

            add(textInfo).padLeft(20).expandX().fillX();

            LabelStyle labelStyle = new LabelStyle(assets.getFont(), Color.WHITE);
            labelStyle.background = skin.newDrawable("talnet_skill_deco");
            // The padding sizes on the background drawable act as the label's inner margins: 18
            // left, 10 right, 6 top and bottom.
            labelStyle.background.setLeftWidth(18);
            labelStyle.background.setRightWidth(10);
            labelStyle.background.setTopHeight(6);
            labelStyle.background.setBottomHeight(6);
            labelStyle.fontColor = Color.valueOf("f7cc1f");
            String talnetSkill = GameHelper.getTextSafe("text_talent_skill");
            talentLabel = new Label(talnetSkill, labelStyle);
            talentLabel.setSize(190, 24);
            talentLabel.setFontScale(0.7f);
            // Added as a free actor, so the table does not lay it out; layout() places it instead.
            addActor(talentLabel);
        }

        @Override
        public void layout() {
            super.layout();
            // Right edge flush with the panel and 18 below its top. In the 140-tall cell used
            // above, a 24-tall label sits at y = 140 - 24 - 18 = 98.
            talentLabel.setPosition(getWidth() - talentLabel.getWidth(), getHeight() - talentLabel.getHeight() - 18);
        }
    }

    /**
     * Text button with two backgrounds; setActive switches the background and the label between
     * the in-battle and out-of-battle looks.
     */
    class BattleToggleButton extends HitTextButton {
        Drawable activeDrawable;
        Drawable inactiveDrawable;

        public BattleToggleButton(String text, TextButtonStyle style, Drawable alt) {
            super(text, style);
            // The style's up drawable at construction time is taken as the active look and alt as
            // the inactive one.
            activeDrawable = style.up;
            inactiveDrawable = alt;
        }

        public void setActive(boolean active) {
            // The up field of the style returned by getStyle() is replaced in place, and the text
            // key follows the same flag.
            getStyle().up = active ? activeDrawable : inactiveDrawable;
            String text = GameHelper.getTextSafe(active ? "text_in_battle" : "text_out_battle");
            setText(text);
        }
    }
}
