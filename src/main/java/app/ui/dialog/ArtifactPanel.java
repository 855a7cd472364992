/*
 * Shows a scrollable list of per-level entries for one epic artifact, chosen by setLevel.
 * buildLayout creates a fixed pool of fourteen ArtifactCell rows once, and refresh reuses them on
 * every call. refresh reads the owned count for the current level from SaveProfile to decide which
 * rows are plain, which single row is highlighted as the next level, and which collapse to zero
 * height. Levels 1 to 5 each read their own skill table from the profile and set the dialog
 * message themselves, while any other level uses the artifact table through updateCells.
 * TriggerTracker is consulted so the highlighted row can show the description of a trigger that
 * has not fired yet.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.battle2.TriggerTracker;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.ArtifactTable2;
import app.config.table.EffectTable;
import app.config.table.HeroSkillTable;
import app.config.table.HeroSkillTable2;
import app.config.table.PassiveSkillTable;
import app.config.table.PetSkillTable;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class ArtifactPanel extends GameDialog {
    /**
     * Holds the rows in creation order, so row index i corresponds to level i + 1.
     */
    Table cellTable;
    DialogManager host;
    ScrollPane scrollPane;
    /**
     * Artifact level last passed to setLevel; it selects the branch taken in refresh.
     */
    int level;
    /**
     * Title color of non-highlighted rows; highlighting switches all of a row's text to greyColor.
     */
    static Color goldColor = Color.valueOf("ffcb21");
    static Color greyColor = Color.valueOf("cdcccc");

    public ArtifactPanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildLayout();
    }

    /**
     * Fills rows for an artifact that has no dedicated table. The first loop writes rows 0 to
     * maxLv from the artifact's formatted name and description, skipping indexes past either the
     * cell pool or levelTriggers. The second loop starts at maxLv: the highlighted row keeps its
     * content and may swap in a trigger description, and every other row from there on is hidden.
     * It relies on refresh having set the highlight flags first.
     */
    private void updateCells(ArtifactTable2.ArtifactInfo artifact, int maxLv) {
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
        TriggerTracker tracker =
                ServiceLocator.get().getInstance(TriggerTracker.class);
        // updateCells sets the message itself, which is why refresh leaves message null in its
        // default branch.
        setMessage(GameHelper.getTextSafe(artifact.legendName));
        Array<Cell> cells = cellTable.getCells();

        for (int i = 0; i <= maxLv; i++) {
            if (i >= cells.size || i >= artifact.levelTriggers.length) continue;
            ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
            // Level text is 1-based, so row 0 reads level 1.
            cell.setLevelText(GameHelper.getText("tip_lv", i + 1));
            cell.setTitle(UiUtils.formatText(GameHelper.getTextSafe(
                    artifact.formatName(i + 1))));
            cell.setDescription(GameHelper.getTextSafe(
                    artifact.formatDesc(i + 1)));

            // A negative trigger entry hides the arrow on an ordinary row; highlighted rows
            // already hide it in setHighlighted.
            if (i < artifact.levelTriggers.length && artifact.levelTriggers[i] < 0 && !cell.highlighted) {
                cell.hideArrow();
            }
        }

        // The highlighted cell may show a pending trigger; all other remaining cells are hidden
        for (int i = maxLv; i < cells.size; i++) {
            Cell cellHolder = cells.get(i);
            ArtifactCell cell = (ArtifactCell) cellHolder.getActor();
            // If maxLv is at or past levelTriggers.length, even the highlighted row takes the
            // hiding branch. For example, 3 triggers with maxLv 3 also hides row 3.
            if (cell.highlighted && i < artifact.levelTriggers.length) {
                int triggerInfoId = artifact.levelTriggers[i];
                // Zero means no trigger, and an id the tracker already reports as triggered keeps
                // the normal description.
                if (triggerInfoId != 0 && !tracker.isTriggered(triggerInfoId)) {
                    cell.setDescription(
                            SkillDescUtils.describe(data.trigger.get(triggerInfoId)));
                }
            } else {
                cellHolder.getActor().setVisible(false);
                // Collapsing the height removes the gap left by the invisible actor; refresh
                // restores 120 for rows it shows again.
                cellHolder.height(0);
            }
        }
    }

    /**
     * Builds the dialog body once: a 430-high scroll pane over a table of fourteen reusable rows.
     */
    private void buildLayout() {
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();

        cellTable = new Table();
        // The default height of 120 matches the value refresh reapplies, so collapsed rows return
        // to the same size.
        cellTable.defaults().expandX().fillX().height(120).space(10).padBottom(30);
        cellTable.top();
        scrollPane = new ScrollPane(cellTable);
        for (int i = 0; i < 14; i++) {
            ArtifactCell cell = new ArtifactCell();
            // Row 9 starts highlighted only until the first refresh reassigns highlighting from
            // the save data.
            if (i == 9) {
                cell.setHighlighted(true);
            }
            cellTable.add(cell);
            cellTable.row();
        }
        table.add(scrollPane).expandX().fillX().height(430);

        setContent(table, 70, 40, 10, 40);
        clearButtons();
        setMinSize(740, 550);
    }

    /**
     * Stores the level and rebuilds every row. It then scrolls back to the top so an earlier
     * artifact's scroll offset is not kept.
     */
    public void setLevel(int level) {
        this.level = level;
        refresh();
        scrollPane.setScrollY(0);
    }

    /**
     * Rebuilds the rows for the current level. Rows below maxLv are shown plain, row maxLv is
     * shown highlighted, and later rows are hidden at height 0; each level branch then fills rows
     * 0 to maxLv. Example: maxLv 3 gives plain rows 0 to 2, a highlighted row 3, and collapsed
     * rows 4 to 13.
     */
    public void refresh() {
        SaveProfile data =
                ServiceLocator.get().getInstance(SaveProfile.class);
        TriggerTracker tracker =
                ServiceLocator.get().getInstance(TriggerTracker.class);
        // maxLv is the owned count for this artifact, so it is also the index of the next level's
        // row.
        int maxLv = data.user.getEpicArtifactCount(level);
        Array<Cell> cells =
                cellTable.getCells();
        for (int i = 0; i < cells.size; i++) {
            Cell cell = cells.get(i);
            if (i < maxLv) {
                ArtifactCell acell = (ArtifactCell) cell.getActor();
                acell.setVisible(true);
                acell.setHighlighted(false);
            } else if (i == maxLv) {
                ArtifactCell acell = (ArtifactCell) cell.getActor();
                acell.setVisible(true);
                acell.setHighlighted(true);
            } else {
                cell.getActor().setVisible(false);
                cell.height(0);
                continue;
            }
            // Shown rows get their height back because an earlier refresh may have set it to 0.
            cell.height(120);
        }
        // Stays null in the default branch. That leaves the message set by updateCells, or the
        // previous message when the artifact is not found.
        String message = null;
        switch (level) {
            case 1:
                for (int i = 0; i <= maxLv; i++) {
                    // Skips indexes past the fourteen-row pool, which happens when maxLv is 14 or
                    // more.
                    if (i >= cells.size) continue;
                    PassiveSkillTable.PassiveSkillInfo passiveSkillInfo = data.artifactWand.getSkill(i + 1);
                    if (passiveSkillInfo != null) {
                        ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
                        // In this branch the level text comes from the table entry, not from i +
                        // 1.
                        cell.setLevelText(GameHelper.getText("tip_lv", passiveSkillInfo.level));
                        cell.setTitle(GameHelper.getTextSafe(passiveSkillInfo.skillName));
                        // Type 1 shows a rate from bps. Other types show dmgAdded as a truncated
                        // percentage with the hero name, so 0.25 becomes 25.
                        cell.setDescription(passiveSkillInfo.type == 1 ?
                                GameHelper.getText("tip_wand_bps", passiveSkillInfo.bps) :
                                GameHelper.getText("tip_wand_dmg",
                                        GameHelper.getTextSafe("text_hero_name"),
                                        (int) (passiveSkillInfo.dmgAdded * 100)));
                        // A negative levelupCost hides the arrow on ordinary rows. Only the
                        // highlighted row can instead show a trigger that has not fired yet.
                        if (passiveSkillInfo.levelupCost < 0 && !cell.highlighted) {
                            cell.hideArrow();
                        } else if (cell.highlighted &&
                                passiveSkillInfo.trigger != 0 &&
                                !tracker.isTriggered(passiveSkillInfo.trigger)) {
                            cell.setDescription(
                                    SkillDescUtils.describe(data.trigger.get(passiveSkillInfo.trigger)));
                        }
                    }
                }
                message = GameHelper.getTextSafe("epic_artifact_wand_legend");
                break;
            case 2:
                for (int i = 0; i <= maxLv; i++) {
                    if (i >= cells.size) continue;
                    HeroSkillTable2.HeroSkillInfo skillInfo = data.flyDragon.getSkillByLevel(i + 1);
                    ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
                    if (skillInfo != null) {
                        cell.setLevelText(GameHelper.getText("tip_lv", skillInfo.level));
                        cell.setTitle(GameHelper.getTextSafe(skillInfo.skillName));
                        cell.setDescription(
                                SkillDescUtils.describe(skillInfo));
                        if (skillInfo.levelupCost < 0 && !cell.highlighted) {
                            cell.hideArrow();
                        }
                    } else {
                        cell.setVisible(false);
                    }
                }
                message = GameHelper.getTextSafe("epic_artifact_hat_legend");
                break;
            case 3:
                for (int i = 0; i <= maxLv; i++) {
                    if (i >= cells.size) continue;
                    PetSkillTable.PetSkillInfo petSkillInfo = data.artifactContract.getSkill(i + 1);
                    if (petSkillInfo != null) {
                        ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
                        // The title comes from the pet this skill belongs to, looked up by petId.
                        PetTable2.PetInfo pet = data.petData.getPet(petSkillInfo.petId);
                        cell.setLevelText(GameHelper.getText("tip_lv", petSkillInfo.level));
                        cell.setTitle(UiUtils.formatText(GameHelper.getTextSafe(pet.name)));
                        cell.setDescription(
                                SkillDescUtils.describe(petSkillInfo));
                        if (petSkillInfo.levelupCost < 0 && !cell.highlighted) {
                            cell.hideArrow();
                        }
                    } else {
                        cells.get(i).getActor().setVisible(false);
                        cells.get(i).height(0);
                    }
                }
                message = GameHelper.getTextSafe("epic_artifact_contract_legend");
                break;
            case 4:
                for (int i = 0; i <= maxLv; i++) {
                    if (i >= cells.size) continue;
                    ArtifactHeroSkillTable.ArtifactHeroSkillInfo skillInfo = data.artifactHeroSkill.getSkill(i + 1);
                    if (skillInfo != null) {
                        ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
                        // The title comes from the effect entry in heroSkillData that matches
                        // skillId.
                        EffectTable.Effect effect = data.heroSkillData.getById(skillInfo.skillId);
                        cell.setLevelText(GameHelper.getText("tip_lv", skillInfo.level));
                        cell.setTitle(UiUtils.formatText(GameHelper.getTextSafe(effect.name)));
                        cell.setDescription(
                                SkillDescUtils.describe(skillInfo));
                        if (skillInfo.levelupCost < 0 && !cell.highlighted) {
                            cell.hideArrow();
                        }
                    } else {
                        cells.get(i).getActor().setVisible(false);
                        cells.get(i).height(0);
                    }
                }
                message = GameHelper.getTextSafe("epic_artifact_skill_legend");
                break;
            case 5:
                for (int i = 0; i <= maxLv; i++) {
                    if (i >= cells.size) continue;
                    HeroSkillTable.HeroSkillInfo skillInfo = data.artifactSoul.getSkill(i + 1);
                    if (skillInfo != null) {
                        ArtifactCell cell = (ArtifactCell) cells.get(i).getActor();
                        cell.setLevelText(GameHelper.getText("tip_lv", skillInfo.level));
                        cell.setTitle(UiUtils.formatText(GameHelper.getTextSafe(skillInfo.skillName)));
                        cell.setDescription(
                                SkillDescUtils.describe(skillInfo));
                        if (skillInfo.levelupCost < 0 && !cell.highlighted) {
                            cell.hideArrow();
                        }
                    } else {
                        cells.get(i).getActor().setVisible(false);
                        cells.get(i).height(0);
                    }
                }
                message = GameHelper.getTextSafe("epic_artifact_soul_legend");
                break;
            default:
                // Any other level is looked up in the epicArtifacts map; if it is absent, the rows
                // keep their earlier text.
                ArtifactTable2.ArtifactInfo epicArtifact = data.epicArtifacts.get(level);
                if (epicArtifact != null) {
                    updateCells(epicArtifact, maxLv);
                }
                break;
        }
        if (message != null) {
            setMessage(message);
        }
    }

    /**
     * One reusable row: a title between two ornaments with a wrapped description below it. A level
     * label and an arrow are added as free actors outside the table grid and are placed in layout.
     */
    class ArtifactCell extends Table implements HitTarget {
        Label titleLabel, descLabel;
        Drawable selectedBg, normalBg;
        Image arrow;
        Label levelLabel;
        /**
         * Lets setHighlighted skip repeated calls and lets the refresh code tell the next-level
         * row apart.
         */
        boolean highlighted;

        public ArtifactCell() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            // Both backgrounds are prepared once, so changing the highlight only swaps drawables.
            Drawable bg = skin.newDrawable("artifact_rect_learned_bg");
            UiUtils.prepareDrawable(bg);
            this.normalBg = bg;
            bg = skin.newDrawable("artifact_rect_new_bg");
            UiUtils.prepareDrawable(bg);
            this.selectedBg = bg;
            arrow = new Image(skin.getDrawable("ic_arrow_down"));
            setBackground(normalBg);
            pad(10);
            titleLabel = new Label("", assets.getLabelStyle());
            titleLabel.setColor(goldColor);
            descLabel = new Label("", assets.getLabelStyle());
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.center | Align.left);
            descLabel.setFontScale(0.7f);

            levelLabel = new Label(GameHelper.getText("tip_lv", 1), assets.getLabelStyle());
            levelLabel.setFontScale(0.8f);

            // Both ornaments expand, which keeps the title centered between them.
            add(new Image(skin.getDrawable("pleft"))).expandX().right();
            add(titleLabel).center().pad(5);
            add(new Image(skin.getDrawable("pright"))).expandX().left();
            row();
            // The description spans all three columns at a fixed 600 by 80.
            add(descLabel).size(600, 80).left().colspan(3);

            // pack gives the arrow its drawable size, which layout needs to center it.
            arrow.pack();
            addActor(arrow);
            addActor(levelLabel);
        }

        public void setDescription(String description) {
            descLabel.setText(description);
        }

        /**
         * Highlighted rows use the new-background drawable, grey text and no arrow. Unhighlighting
         * restores the gold title, white text and the arrow, which undoes any earlier hideArrow.
         */
        public void setHighlighted(boolean selected) {
            if (highlighted == selected) return;
            highlighted = selected;
            if (selected) {
                setBackground(selectedBg);
                levelLabel.setColor(greyColor);
                titleLabel.setColor(greyColor);
                descLabel.setColor(greyColor);
                arrow.setVisible(false);
            } else {
                setBackground(normalBg);
                levelLabel.setColor(Color.WHITE);
                titleLabel.setColor(goldColor);
                descLabel.setColor(Color.WHITE);
                arrow.setVisible(true);
            }
        }


        @Override
        public boolean consume(InputEvent event, int keycode) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        public void setLevelText(String text) {
            levelLabel.setText(text);
        }

        public void hideArrow() {
            arrow.setVisible(false);
        }

        public void setTitle(String title) {
            titleLabel.setText(title);
        }

        /**
         * super.layout runs first so the row's size is final before the free actors are placed.
         */
        @Override
        public void layout() {
            super.layout();
            float w = getWidth(), h = getHeight();
            // Centers the arrow horizontally and places it just below the row's bottom edge.
            arrow.setPosition((w - arrow.getWidth()) / 2, -arrow.getHeight());
            // Pins the level label 20 px from the left and 5 px below the top.
            levelLabel.setPosition(20, h - levelLabel.getHeight() - 5);
        }
    }
}
