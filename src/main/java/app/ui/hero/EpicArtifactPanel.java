/*
 * Builds and refreshes a scene2d card for one epic artifact, picked by an integer type: a legend
 * header, an icon with name, level and description, an upgrade button, and a scrolling grid of 14
 * level or skill cells. refresh() reads the saved profile through ServiceLocator and branches on
 * the type. Types 1 to 5 read their own skill tables, and any other type goes through
 * applyLevelData with ArtifactTable2 data. Each branch fills the labels, the button's icon, cost
 * and lock look, and the grid rows, then shows or hides a dark overlay with a prestige hint.
 * buildUi() must run before refresh(), because refresh only writes into widgets that buildUi
 * created.
 */
package app.ui.hero;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import app.battle.Assets;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle2.TriggerTracker;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.ArtifactTable2;
import app.config.table.EffectTable;
import app.config.table.HeroSkillTable;
import app.config.table.HeroSkillTable2;
import app.config.table.PassiveSkillTable;
import app.config.table.PetSkillTable;
import app.config.table.PetTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.ShadedImage;
import app.ui2.HitTarget;
import app.util.UiUtils;

public class EpicArtifactPanel extends Table {

    /**
     * Shared with SkillCell: owned rows use highlightColor and the rest use dimColor.
     */
    static Color highlightColor = Color.valueOf("ffcb21");
    static Color dimColor = Color.valueOf("858583");
    /**
     * Panel backgrounds swapped by applyLevelData: bgLocked at level 0 and bgUnlocked otherwise.
     * refresh's dedicated branches for types 1 to 5 never change them.
     */
    Drawable bgUnlocked;
    Drawable bgLocked;
    Label nameLabel;
    Label legendLabel;
    ShadedImage artifactIcon;
    Label levelLabel;
    Label descLabel;
    UpgradeButton upgradeButton;
    SkillListPanel skillList;
    Label hintLabel;
    /**
     * Covers the whole panel (sized in layout) while the prestige requirement in refresh is unmet.
     * It is visible from construction until the first refresh hides it.
     */
    Image dimOverlay;
    /**
     * Selects the refresh branch and is the key for the save data, the artifact name and the
     * prestige lookup. Changing it with setArtifactType redraws nothing by itself.
     */
    int artifactType;
    /**
     * Created by a field initializer, so it already exists when the constructor calls buildUi and
     * attaches it to the upgrade button.
     */
    ClickListener clickListener = new UpgradeClickListener(this);

    /**
     * Builds the widgets but fills none of the per-level data; callers need refresh() for that.
     */
    public EpicArtifactPanel(int artifactType) {
        this.artifactType = artifactType;
        buildUi();
    }

    /**
     * Fills the card for table-driven artifacts, with the level taken from the profile's count for
     * artInfo.id. Level 0 shows the locked look and an unlock price in golden fragments. Higher
     * levels show the unlocked look and a diamond price. The button is hidden once the level
     * reaches maxLevel.
     */
    private void applyLevelData(ArtifactTable2.ArtifactInfo artInfo) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        int level = profile.user.getEpicArtifactCount(artInfo.id);
        Skin skin = assets.getSkin();
        TriggerTracker matchTrigger = ServiceLocator.get().getInstance(TriggerTracker.class);

        // Example with maxLevel 5: levels 0 to 4 show the button, and level 5 hides it.
        if (level < artInfo.maxLevel) {
            upgradeButton.setVisible(true);
            int trigger;
            // A first unlock with a nonzero artifact-wide trigger is gated by that trigger alone.
            // In every other case levelTriggers[level] gates the next step, and 0 there means no
            // requirement. Example: at level 2, levelTriggers[2] decides whether the button looks
            // locked.
            if (level == 0 && (trigger = artInfo.trigger) != 0) {
                if (matchTrigger.isTriggered(trigger)) {
                    upgradeButton.setUnlockedBackground();
                } else {
                    upgradeButton.setLockedBackground();
                }
            } else {
                // levelTriggers is indexed by the current level, so it needs maxLevel entries
                // (indices 0 to maxLevel-1).
                int trigger1 = artInfo.levelTriggers[level];
                if (trigger1 == 0 || matchTrigger.isTriggered(trigger1)) {
                    upgradeButton.setUnlockedBackground();
                } else {
                    upgradeButton.setLockedBackground();
                }
            }
        } else {
            upgradeButton.setVisible(false);
        }
        // At level 0 the labels go gray and the icon's shader is turned on. Otherwise the colors
        // set in buildUi come back and the shader is turned off.
        if (level == 0) {
            setBackground(bgLocked);
            legendLabel.setColor(Color.GRAY);
            nameLabel.setColor(Color.GRAY);
            artifactIcon.setShaderEnabled(true);
        } else {
            setBackground(bgUnlocked);
            legendLabel.setColor(Color.valueOf("ffcb21"));
            nameLabel.setColor(Color.valueOf("9c7421"));
            artifactIcon.setShaderEnabled(false);
        }

        artifactIcon.setDrawable(skin.getDrawable(artInfo.icon));
        nameLabel.setText(GameHelper.getTextSafe(artInfo.artName));
        descLabel.setText(GameHelper.getTextSafe(artInfo.artDesc));
        legendLabel.setText(GameHelper.getTextSafe(artInfo.legendName));
        // This block runs even when the button is hidden, so its data lookups still happen at
        // maxLevel.
        if (level == 0) {
            upgradeButton.showFragmentIcon();
            upgradeButton.setCostText(GameHelper.formatCurrency((long) artInfo.goldenFragment));
            upgradeButton.setLevelupText(GameHelper.getTextSafe("text_unlock"));
        } else {
            // Type 11 gets the skin's "diamond_pink" drawable, written straight into the button's
            // image. Every other type uses the button's stored diamond drawable.
            if (artifactType == 11) {
                upgradeButton.iconImage.setDrawable(skin.getDrawable("diamond_pink"));
            } else {
                upgradeButton.showDiamondIcon();
            }
            // The cost for going from level L to L+1 sits at levelupCost[L-1]. Example: level 3
            // reads levelupCost[2]. At maxLevel it reads levelupCost[maxLevel-1], so the array
            // needs maxLevel entries.
            int cost = artInfo.levelupCost[level - 1];
            upgradeButton.setCostText(String.valueOf(cost));
            upgradeButton.setLevelupText(GameHelper.getTextSafe("text_levelup"));
        }
        // Redraws the grid with the same level the button and colors were computed from.
        skillList.setLevelRows(profile, artInfo, level);
    }

    /**
     * Only a successful spendDiamonds call upgrades the artifact, redraws the card and posts
     * events 1007 and 1016. Otherwise it returns false, with no upgrade and no redraw.
     */
    final boolean tryUnlock(int cost) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The cost is widened to long for the profile call. The second argument is passed through
        // unchanged.
        boolean success = profile.user.spendDiamonds((long) cost, 5);
        if (success) {
            // The refresh below reads the count this call raised, so the upgrade has to come
            // first.
            profile.user.upgradeEpicArtifact(artifactType);
            refresh();
            // The events are posted only after the panel has already redrawn with the new level.
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            return true;
        }
        return false;
    }

    /**
     * Opens the main screen's confirm tip with a localized message and a ConfirmSummon that holds
     * this panel, the game loop and the cost.
     */
    final void showUpgradeConfirm(int cost) {
        GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
        String key = "tip_upgrade_epic_artifact_diamond";
        String typeName = SkillDescUtils.getArtifactName(artifactType);
        // The message key takes the cost first and the artifact's display name second.
        String msg = GameHelper.getText(key, cost, typeName);
        gameLoop.screen.getMainScreen().showConfirmTip(msg, new ConfirmSummon(this, gameLoop, cost));
    }

    /**
     * Lays out three table rows: a 60-high legend, a 170-high info row (icon plus a column with
     * name, level and description), and the skill list filling the rest. The overlay and hint are
     * added as loose actors on top.
     */
    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable drawable = skin.getDrawable("epic_artifact_bg");
        UiUtils.prepareDrawable(drawable);
        bgUnlocked = drawable;
        drawable = skin.getDrawable("epic_artifact_gray_bg");
        UiUtils.prepareDrawable(drawable);
        bgLocked = drawable;
        // Starts with the unlocked background. applyLevelData switches it per level.
        setBackground(bgUnlocked);

        legendLabel = new Label("", assets.getLabelStyle());
        add(legendLabel).center().height(60.0f);
        legendLabel.setColor(Color.valueOf("ffcb21"));
        legendLabel.setAlignment(Align.center);
        legendLabel.setFontScale(0.9f);
        row();

        Table infoRow = new Table();
        // The starting icon comes from epicArtifacts at artifactType, so the profile must hold an
        // entry for this type at construction, including types 1 to 5. Later icon changes happen
        // only in applyLevelData.
        artifactIcon = new ShadedImage(skin.getDrawable(ServiceLocator.get().getInstance(SaveProfile.class).epicArtifacts.get(artifactType).icon));
        infoRow.add(artifactIcon).center().pad(10.0f).size(120.0f).padLeft(40.0f);

        Table infoCol = new Table();
        infoCol.defaults().space(12.0f);
        nameLabel = new Label("", assets.getLabelStyle());
        infoCol.add(nameLabel).left().padTop(14.0f);
        nameLabel.setColor(Color.valueOf("9c7421"));
        nameLabel.setFontScale(0.9f);
        infoCol.row();

        HorizontalGroup levelGroup = new HorizontalGroup();
        levelGroup.space(6.0f);
        Label lvLabel = new Label(GameHelper.getTextSafe("text_lv"), assets.getLabelStyle());
        levelGroup.addActor(lvLabel);
        lvLabel.setFontScale(0.7f);
        lvLabel.setColor(Color.valueOf("4b4847"));
        // The level text here is replaced by refresh, which writes the saved count.
        levelLabel = new Label("3", assets.getLabelStyle());
        levelGroup.addActor(levelLabel);
        levelLabel.setFontScale(0.7f);
        levelLabel.setColor(Color.valueOf("d54a78"));
        infoCol.add(levelGroup).left();
        infoCol.row();

        descLabel = new Label("", assets.getLabelStyle());
        infoCol.add(descLabel).size(290.0f, 70.0f);
        descLabel.setColor(Color.valueOf("4b4847"));
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.topLeft);
        descLabel.setFontScale(0.6f);

        // Added with addActor rather than as a cell, so the table layout does not place it. Its
        // fixed size and position (170, 88) are relative to infoCol.
        upgradeButton = new UpgradeButton();
        upgradeButton.setSize(100.0f, 70.0f);
        upgradeButton.setPosition(170.0f, 88.0f);
        // Clicks go to UpgradeClickListener, which holds a reference to this panel.
        upgradeButton.addListener(clickListener);
        infoCol.addActor(upgradeButton);
        infoRow.add(infoCol).expand().fill().padLeft(10.0f);
        // Fixes the info row at 170 high and stretches it across the panel's width.
        add(infoRow).expandX().fillX().height(170.0f);
        row();

        skillList = new SkillListPanel();
        add(skillList).expand().fill().pad(0.0f, 20.0f, 20.0f, 20.0f);
        // Added after the skill list, so the overlay and then the hint are drawn above every other
        // child. The black drawable at alpha 0.8 darkens the panel without hiding it fully.
        dimOverlay = new Image(skin.newDrawable("color_black"));
        dimOverlay.getColor().a = 0.8f;
        addActor(dimOverlay);
        // The initial hint uses 5 and is packed to that text. refresh rewrites it with the level
        // actually required.
        String hint = GameHelper.getText("tip_unlock_at_swordman_prestige", 5);
        hintLabel = new Label(hint, assets.getLabelStyle());
        hintLabel.pack();
        hintLabel.setVisible(false);
        addActor(hintLabel);
    }

    /**
     * Same flow as showUpgradeConfirm, but it uses the fragment-unlock message and a TrySummon
     * callback. It also prints the cost to standard output.
     */
    final void showFragmentUnlockConfirm(int cost) {
        GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
        System.out.println("c=" + cost);
        String msg = GameHelper.getText("tip_unlock_epic_art_by_fragment", cost, SkillDescUtils.getArtifactName(artifactType));
        gameLoop.screen.getMainScreen().showConfirmTip(msg, new TrySummon(this, gameLoop, cost));
    }

    public void addSkillListener(EventListener listener) {
        skillList.addListener(listener);
    }

    /**
     * Nothing is redrawn; call refresh() afterwards to show the new type.
     */
    public void setArtifactType(int artifactType) {
        this.artifactType = artifactType;
    }

    public int getArtifactType() {
        return artifactType;
    }

    /**
     * Redraws everything that depends on the save: the level text, the type's texts, the button
     * and the grid. It then applies or clears the prestige overlay. Call it after construction and
     * after any change to the artifact's level.
     */
    public void refresh() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        int level = saveProfile.user.getEpicArtifactCount(artifactType);
        TriggerTracker triggerTracker = ServiceLocator.get().getInstance(TriggerTracker.class);
        this.levelLabel.setText(String.valueOf(level));
        // Types 1 to 5 read dedicated skill tables from the profile. Every other value is looked
        // up in epicArtifacts, and nothing is drawn for it when that lookup gives null.
        switch (artifactType) {
            case 1: {
                this.nameLabel.setText(GameHelper.getTextSafe("epic_artifact_wand_name"));
                this.descLabel.setText(GameHelper.getTextSafe("epic_artifact_wand_desc"));
                this.legendLabel.setText(GameHelper.getTextSafe("epic_artifact_wand_legend"));
                this.upgradeButton.showDiamondIcon();
                // getSkill(level) is the entry for the current level. A positive levelupCost means
                // another level exists, and its price is shown as is.
                PassiveSkillTable.PassiveSkillInfo currentSkill = saveProfile.artifactWand.getSkill(level);
                if (currentSkill.levelupCost > 0) {
                    PassiveSkillTable.PassiveSkillInfo nextSkill = saveProfile.artifactWand.getSkill(level + 1);
                    this.upgradeButton.setCostText(String.valueOf(currentSkill.levelupCost));
                    this.upgradeButton.setVisible(true);
                    // The lock look follows the next level's trigger, not the current one's; 0
                    // means no requirement.
                    int trigger = nextSkill.trigger;
                    if (trigger == 0 || triggerTracker.isTriggered(trigger)) {
                        this.upgradeButton.setUnlockedBackground();
                    } else {
                        this.upgradeButton.setLockedBackground();
                    }
                } else {
                    this.upgradeButton.setVisible(false);
                }
                this.skillList.setWandRows(saveProfile);
                break;
            }
            // Types 2 to 5 share one pattern. The button is hidden when the current entry's
            // levelupCost is 0 or less, and otherwise shows levelupBall formatted as currency.
            // These branches leave the lock look as it was.
            case 2: {
                this.nameLabel.setText(GameHelper.getTextSafe("epic_artifact_hat_name"));
                this.descLabel.setText(GameHelper.getTextSafe("epic_artifact_hat_desc"));
                this.legendLabel.setText(GameHelper.getTextSafe("epic_artifact_hat_legend"));
                this.skillList.setHatRows(saveProfile);
                this.upgradeButton.showOrbIcon();
                HeroSkillTable2.HeroSkillInfo hatInfo = saveProfile.flyDragon.getSkillByLevel(level);
                // Visibility depends on levelupCost, while the price shown is levelupBall.
                if (hatInfo.levelupCost <= 0) {
                    this.upgradeButton.setVisible(false);
                } else {
                    this.upgradeButton.setCostText(GameHelper.formatCurrency((long) hatInfo.levelupBall));
                    this.upgradeButton.setVisible(true);
                }
                break;
            }
            case 3: {
                this.legendLabel.setText(GameHelper.getTextSafe("epic_artifact_contract_legend"));
                this.nameLabel.setText(GameHelper.getTextSafe("epic_artifact_contract_name"));
                this.descLabel.setText(GameHelper.getTextSafe("epic_artifact_contract_desc"));
                this.skillList.setContractRows(saveProfile);
                PetSkillTable.PetSkillInfo currentSkill = saveProfile.artifactContract.getSkill(level);
                this.upgradeButton.showOrbIcon();
                if (currentSkill.levelupCost <= 0) {
                    this.upgradeButton.setVisible(false);
                } else {
                    this.upgradeButton.setCostText(GameHelper.formatCurrency((long) currentSkill.levelupBall));
                    this.upgradeButton.setVisible(true);
                }
                break;
            }
            case 4: {
                this.nameLabel.setText(GameHelper.getTextSafe("epic_artifact_skill_name"));
                this.descLabel.setText(GameHelper.getTextSafe("epic_artifact_skill_desc"));
                this.legendLabel.setText(GameHelper.getTextSafe("epic_artifact_skill_legend"));
                this.upgradeButton.showOrbIcon();
                ArtifactHeroSkillTable.ArtifactHeroSkillInfo skillInfo = saveProfile.artifactHeroSkill.getSkill(level);
                if (skillInfo.levelupCost <= 0) {
                    this.upgradeButton.setVisible(false);
                } else {
                    this.upgradeButton.setCostText(GameHelper.formatCurrency((long) skillInfo.levelupBall));
                    this.upgradeButton.setVisible(true);
                }
                this.skillList.setSkillRows(saveProfile);
                break;
            }
            case 5: {
                this.nameLabel.setText(GameHelper.getTextSafe("epic_artifact_soul_name"));
                this.descLabel.setText(GameHelper.getTextSafe("epic_artifact_soul_desc"));
                String legendText = "epic_artifact_soul_legend";
                Label legendLabel = this.legendLabel;
                legendLabel.setText(GameHelper.getTextSafe(legendText));
                this.skillList.setSoulRows(saveProfile);
                HeroSkillTable.HeroSkillInfo currentSkill = saveProfile.artifactSoul.getSkill(level);
                this.upgradeButton.showOrbIcon();
                if (currentSkill.levelupCost <= 0) {
                    this.upgradeButton.setVisible(false);
                } else {
                    this.upgradeButton.setCostText(GameHelper.formatCurrency((long) currentSkill.levelupBall));
                    this.upgradeButton.setVisible(true);
                }
                break;
            }
            default: {
                // All remaining types go through applyLevelData, which also updates the icon and
                // backgrounds.
                ArtifactTable2.ArtifactInfo info = saveProfile.epicArtifacts.get(artifactType);
                if (info != null) {
                    applyLevelData(info);
                }
                break;
            }
        }
        // Dim the panel while the required prestige level has not been reached
        if (saveProfile.user.foreignLand) {
            // A type with no entry in levelValues gets 0. Example: a required level of 5 against
            // prestige 3 shows the overlay and a hint naming 5.
            int unlockLevel = UiConstants.levelValues.get(artifactType, 0);
            // The early return below keeps the overlay visible. Without foreignLand, or once
            // prestige reaches the requirement, both lines after this block hide it.
            if (unlockLevel > saveProfile.user.swordsmanModel.getPrestige()) {
                String msg = GameHelper.getText("tip_unlock_at_swordman_prestige", unlockLevel);
                hintLabel.setText(msg);
                hintLabel.setVisible(true);
                dimOverlay.setVisible(true);
                return;
            }
        }
        hintLabel.setVisible(false);
        dimOverlay.setVisible(false);
    }

    /**
     * The overlay and hint are not table cells, so they are placed by hand after the normal cell
     * layout.
     */
    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // Centers the hint. Example: in a 500×400 panel, a 200×40 hint goes to (150, 180).
        this.hintLabel.setPosition((width - this.hintLabel.getWidth()) / 2.0f, (height - this.hintLabel.getHeight()) / 2.0f);
        // Stretches the overlay to the panel's current size, so it still covers the panel after a
        // resize.
        this.dimOverlay.setSize(width, height);
    }

    /**
     * One grid entry: a numbered label and a text label, colored by whether the level is owned.
     */
    private class SkillCell
            extends Table {
        Label indexLabel;
        Label valueLabel;
        /**
         * Its visibility follows setSelected.
         */
        Image checkIcon;
        boolean selected;

        public SkillCell() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            indexLabel = new Label("", assets.getLabelStyle());
            indexLabel.setFontScale(0.8f);
            valueLabel = new Label("", assets.getLabelStyle());
            valueLabel.setFontScale(0.8f);
            valueLabel.setAlignment(Align.left);
            checkIcon = new Image(assets.getSkin().getDrawable("ic_right"), Scaling.fit);
            add(indexLabel);
            add(valueLabel).left().padLeft(4.0f).expandX();
        }

        /**
         * Keeps the flag, the two label colors and the check icon's visibility in step.
         */
        public void setSelected(boolean select) {
            selected = select;
            indexLabel.setColor(select ? EpicArtifactPanel.highlightColor : EpicArtifactPanel.dimColor);
            valueLabel.setColor(select ? EpicArtifactPanel.highlightColor : EpicArtifactPanel.dimColor);
            checkIcon.setVisible(select);
        }

        /**
         * Example: 7 is shown as "7.".
         */
        public void setIndex(int index) {
            indexLabel.setText(String.format("%d.", index));
        }
    }

    /**
     * The scrolling grid of level or skill rows. Each set...Rows method fills it from one table
     * and hides the cells it does not need.
     */
    private class SkillListPanel
            extends Table
            implements HitTarget {
        Drawable bgUnlocked;
        Drawable bgLocked;
        GridLayout grid;
        ScrollPane scrollPane;

        public SkillListPanel() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable drawable = skin.getDrawable("jinengbg");
            UiUtils.prepareDrawable(drawable);
            bgUnlocked = drawable;
            drawable = skin.getDrawable("jinengbg_gray");
            UiUtils.prepareDrawable(drawable);
            bgLocked = drawable;
            setBackground(bgUnlocked);

            Label effectTitle = new Label(GameHelper.getTextSafe("tip_epic_artifact_effect"), assets.getLabelStyle());
            add(effectTitle).center().padTop(6.0f);
            effectTitle.setColor(Color.valueOf("403020"));
            effectTitle.setFontScale(0.9f);
            row();

            // Its 14 cells below fill this 7-by-2 grid.
            grid = new GridLayout(7, 2, true);
            grid.setSpacing(10.0f, 10.0f);
            grid.setPadding(10.0f, 0.0f, 0.0f, 0.0f);
            // The cell count is fixed at 14, so every fill method ignores table entries past the
            // fourteenth. The first four start selected until a fill method runs.
            for (int i = 0; i < 14; i++) {
                SkillCell cell = new SkillCell();
                cell.setSelected(i < 4);
                grid.addActor(cell);
            }

            Table scrollContent = new Table();
            // The grid keeps a fixed 400×300 size inside the scroll content.
            scrollContent.add(grid).size(400.0f, 300.0f);
            scrollPane = new ScrollPane(scrollContent);
            // Turns off horizontal scrolling, so the pane scrolls only vertically.
            scrollPane.setScrollingDisabled(true, false);
            add(scrollPane).expand().fill().pad(15.0f, 20.0f, 5.0f, 20.0f);

            UiUtils.prepare(this);
        }

        /**
         * Lists one row per contract skill, labeled with the contract name of the pet its petId
         * points to.
         */
        public void setContractRows(SaveProfile userData) {
            int currentLevel = userData.user.getEpicArtifactCount(artifactType);
            Array skills = userData.artifactContract.getSkills();
            Array cells = grid.getChildren();
            // The same walk is used in every fill method. Entry i goes to cell i, the cell's
            // number is the entry's level field, and cell i is highlighted when i < owned count.
            // Example: 3 owned of 5 entries gives cells 0 to 2 lit, 3 and 4 dimmed, and 5 to 13
            // hidden.
            int i = 0, count = skills.size;

            while (i < count) {
                PetSkillTable.PetSkillInfo skillInfo = (PetSkillTable.PetSkillInfo) skills.get(i);
                PetTable2.PetInfo petInfo = userData.petData.getPet(skillInfo.petId);

                // Guards against tables longer than the 14 cells.
                if (i < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(i);
                    cell.setVisible(true);
                    cell.setIndex(skillInfo.level);
                    cell.valueLabel.setText(UiUtils.formatText(GameHelper.getTextSafe(petInfo.contractName)));

                    // Owned levels fill the first cells in order, so an index below the saved
                    // count means that level is owned.
                    if (i < currentLevel) {
                        cell.setSelected(true);
                    } else {
                        cell.setSelected(false);
                    }
                }
                i++;
            }

            // Hides the leftover cells, so a shorter table does not leave rows from an earlier
            // fill.
            while (i < cells.size) {
                ((Actor) cells.get(i)).setVisible(false);
                i++;
            }
        }

        /**
         * Builds rows for table-driven artifacts from maxLevel, not from a skill list. It takes
         * the level from the caller, so it matches what applyLevelData computed.
         */
        public void setLevelRows(SaveProfile userData, ArtifactTable2.ArtifactInfo artifactInfo, int currentLevel) {
            Array cells = grid.getChildren();
            TriggerTracker triggerTracker = ServiceLocator.get().getInstance(TriggerTracker.class);

            // The list's background follows the card's locked or unlocked look.
            setBackground(currentLevel == 0 ? bgLocked : bgUnlocked);

            int count = 0;
            while (count < artifactInfo.maxLevel) {
                if (count < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(count);
                    // Cells whose level trigger is nonzero and not yet met are hidden. A trigger
                    // of 0 always shows the cell.
                    int triggerId = artifactInfo.getLevelTrigger(count);

                    if (triggerId != 0 && !triggerTracker.isTriggered(triggerId)) {
                        cell.setVisible(false);
                    } else {
                        cell.setVisible(true);
                        // Cell index 0 stands for level 1, so both the number shown and the name
                        // lookup use count+1.
                        int level = count + 1;
                        cell.setIndex(level);
                        String effectName = artifactInfo.formatName(level);
                        cell.valueLabel.setText(UiUtils.formatText(GameHelper.getTextSafe(effectName)));

                        if (count < currentLevel) {
                            cell.setSelected(true);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
                count++;
            }

            // Cells from maxLevel up to 14 are hidden.
            while (count < cells.size) {
                ((Actor) cells.get(count)).setVisible(false);
                count++;
            }
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        /**
         * Reports false for every event.
         */
        @Override
        public boolean consume(InputEvent event, int direction) {
            return false;
        }

        /**
         * Lists the skills from flyDragon, labeled with each skill's description text.
         */
        public void setHatRows(SaveProfile userData) {
            int currentLevel = userData.user.getEpicArtifactCount(artifactType);
            Array skills = userData.flyDragon.getSkills();
            Array cells = grid.getChildren();
            int i = 0, count = skills.size;

            while (i < count) {
                HeroSkillTable2.HeroSkillInfo skillInfo = (HeroSkillTable2.HeroSkillInfo) skills.get(i);

                if (i < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(i);
                    cell.setVisible(true);
                    cell.setIndex(skillInfo.level);
                    cell.valueLabel.setText(UiUtils.formatText(GameHelper.getTextSafe(skillInfo.skillDesc)));

                    if (i < currentLevel) {
                        cell.setSelected(true);
                    } else {
                        cell.setSelected(false);
                    }
                }
                i++;
            }

            while (i < cells.size) {
                ((Actor) cells.get(i)).setVisible(false);
                i++;
            }
        }

        /**
         * Lists artifact hero skills, labeled with the name of the effect found in heroSkillData
         * by skillId.
         */
        public void setSkillRows(SaveProfile userData) {
            int currentLevel = userData.user.getEpicArtifactCount(artifactType);
            Array skills = userData.artifactHeroSkill.getSkills();
            Array cells = grid.getChildren();
            int i = 0, count = skills.size;

            while (i < count) {
                ArtifactHeroSkillTable.ArtifactHeroSkillInfo skillInfo = (ArtifactHeroSkillTable.ArtifactHeroSkillInfo) skills.get(i);
                // The effect is looked up for every entry, including entries past the 14 cells.
                EffectTable.Effect effectInfo = userData.heroSkillData.getById(skillInfo.skillId);

                if (i < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(i);
                    cell.setVisible(true);
                    cell.setIndex(skillInfo.level);
                    cell.valueLabel.setText(UiUtils.formatText(GameHelper.getTextSafe(effectInfo.name)));

                    if (i < currentLevel) {
                        cell.setSelected(true);
                    } else {
                        cell.setSelected(false);
                    }
                }
                i++;
            }

            while (i < cells.size) {
                ((Actor) cells.get(i)).setVisible(false);
                i++;
            }
        }

        /**
         * Lists soul skills by skill name. Unlike the contract, hat and skill lists, the text is
         * not passed through UiUtils.formatText.
         */
        public void setSoulRows(SaveProfile userData) {
            int currentLevel = userData.user.getEpicArtifactCount(artifactType);
            Array skills = userData.artifactSoul.getSkills();
            Array cells = grid.getChildren();
            int i = 0, count = skills.size;

            while (i < count) {
                HeroSkillTable.HeroSkillInfo skillInfo = (HeroSkillTable.HeroSkillInfo) skills.get(i);

                if (i < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(i);
                    cell.setVisible(true);
                    cell.setIndex(skillInfo.level);
                    cell.valueLabel.setText(GameHelper.getTextSafe(skillInfo.skillName));

                    if (i < currentLevel) {
                        cell.setSelected(true);
                    } else {
                        cell.setSelected(false);
                    }
                }
                i++;
            }

            while (i < cells.size) {
                ((Actor) cells.get(i)).setVisible(false);
                i++;
            }
        }

        /**
         * Lists wand skills by name, and also checks each skill's trigger.
         */
        public void setWandRows(SaveProfile userData) {
            int currentLevel = userData.user.getEpicArtifactCount(artifactType);
            Array skills = userData.artifactWand.getSkills();
            TriggerTracker triggerTracker = ServiceLocator.get().getInstance(TriggerTracker.class);
            Array cells = grid.getChildren();
            int i = 0, count = skills.size;

            while (i < count) {
                PassiveSkillTable.PassiveSkillInfo skillInfo = (PassiveSkillTable.PassiveSkillInfo) skills.get(i);

                if (i < cells.size) {
                    SkillCell cell = (SkillCell) cells.get(i);
                    cell.setVisible(true);
                    cell.setIndex(skillInfo.level);
                    cell.valueLabel.setText(GameHelper.getTextSafe(skillInfo.skillName));

                    // Owned levels always stay visible, whatever their trigger.
                    if (i < currentLevel) {
                        cell.setSelected(true);
                    } else {
                        // An unowned level stays hidden until its nonzero trigger is met.
                        int triggerId = skillInfo.trigger;
                        if (triggerId != 0 && !triggerTracker.isTriggered(triggerId)) {
                            cell.setVisible(false);
                        } else {
                            cell.setSelected(false);
                        }
                    }
                }
                i++;
            }

            while (i < cells.size) {
                ((Actor) cells.get(i)).setVisible(false);
                i++;
            }
        }
    }

    /**
     * The price button: an icon and cost on the first row, and an action text below it. Its lock
     * look is tracked through which background is set.
     */
    class UpgradeButton
            extends Table
            implements HitTarget {
        Label levelupLabel;
        Label costLabel;
        Image iconImage;
        Drawable bgDisabled;
        Drawable bgEnabled;
        Drawable diamondDrawable;
        Drawable orbDrawable;
        Drawable fragmentDrawable;

        public UpgradeButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            // Skin.newDrawable makes new drawable instances, so each button owns its backgrounds,
            // and isLocked can compare them by identity.
            Drawable drawable = skin.newDrawable("btn_bg_yellow");
            UiUtils.prepareDrawable(drawable);
            bgEnabled = drawable;
            drawable = skin.newDrawable("btn_bg_gray");
            UiUtils.prepareDrawable(drawable);
            bgDisabled = drawable;
            setBackground(bgEnabled);
            pad(6.0f, 14.0f, 8.0f, 14.0f);

            diamondDrawable = skin.getDrawable("diamond");
            orbDrawable = skin.getDrawable("longzu");
            fragmentDrawable = skin.getDrawable("fragment_golden");

            // Starts with the diamond icon. The show...Icon methods swap in the orb or fragment
            // icon.
            iconImage = new Image(diamondDrawable, Scaling.fit);
            add(iconImage).size(30.0f).padRight(6.0f);
            costLabel = new Label("150", assets.getLabelStyle());
            add(costLabel).left();
            costLabel.setFontScale(0.8f);
            row();

            levelupLabel = new Label(GameHelper.getTextSafe("text_levelup"), assets.getLabelStyle());
            add(levelupLabel).center().colspan(2);
            levelupLabel.setFontScale(0.8f);

            UiUtils.prepare(this);
            GameHelper.addClickListener(this);
        }

        /**
         * Sets the action text, such as the unlock or levelup text chosen in applyLevelData.
         */
        public void setLevelupText(String text) {
            levelupLabel.setText(text);
        }

        @Override
        public boolean consume(InputEvent event, int direction) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        public void setCostText(String cost) {
            costLabel.setText(cost);
        }

        /**
         * True only when the current background is this button's own disabled drawable, so the
         * lock state must be set through the two setters below.
         */
        public boolean isLocked() {
            return getBackground() == bgDisabled;
        }

        /**
         * Swaps the background only when the disabled one is not already set.
         */
        public void setLockedBackground() {
            Drawable current = getBackground();
            Drawable locked = bgDisabled;
            if (current != locked) {
                setBackground(locked);
            }
        }

        /**
         * Swaps the background only when the enabled one is not already set.
         */
        public void setUnlockedBackground() {
            Drawable current = getBackground();
            Drawable unlocked = bgEnabled;
            if (current != unlocked) {
                setBackground(unlocked);
            }
        }

        /**
         * Uses the stored diamond drawable. The pink diamond for type 11 is written directly by
         * applyLevelData.
         */
        public void showDiamondIcon() {
            iconImage.setDrawable(diamondDrawable);
        }

        public void showFragmentIcon() {
            iconImage.setDrawable(fragmentDrawable);
        }

        public void showOrbIcon() {
            iconImage.setDrawable(orbDrawable);
        }
    }

}
