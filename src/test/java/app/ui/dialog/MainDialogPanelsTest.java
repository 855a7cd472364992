package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.await;
import static app.ui.dialog.MainDialogSteps.dialogs;
import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.tap;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle2.SaveData;
import app.util.ObfuscatedInt;

/** C12, C13, C17, C18, C20–C22, C28–C30: the dialogs the main dialog's tabs open, each doing its action. */
public class MainDialogPanelsTest {

    private static SaveData user() {
        return profile().user;
    }

    /** The actor held in the named field of the object (the game's panels keep their parts package-private). */
    private static Actor part(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (Actor) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void shown(String what, final Callable<Actor> dialog) throws Exception {
        await(what, () -> dialog.call() != null && dialog.call().getStage() != null);
    }

    /** The swordsman tab shows once unlock 16 is reached. */
    private static MainDialog swordsmanTab() throws Exception {
        return openTab(9, () -> {
            user().addUfPoint(16);
            return null;
        });
    }

    @Test
    public void theEpicTabUpgradesTheWandForDiamonds() throws Exception {
        final MainDialog dialog = openTab(6, () -> {
            user().epicArtifacts.put(1, new ObfuscatedInt(1));
            user().addDiamondSrc(100000, 1);
            return null;
        });
        final int diamonds = on(() -> user().getDiamond());
        Actor panel = on(() -> find(dialog.getStage().getRoot(), "EpicArtifactPanel"));
        tap(part(panel, "upgradeButton"));
        await("the wand is level 2 and diamonds paid", () -> user().getEpicArtifactCount(1) == 2 && user().getDiamond() < diamonds);
    }

    @Test
    public void anEpicCardShowsItsLevelLegend() throws Exception {
        final MainDialog dialog = openTab(6, () -> {
            user().epicArtifacts.put(1, new ObfuscatedInt(1));
            return null;
        });
        Actor panel = on(() -> find(dialog.getStage().getRoot(), "EpicArtifactPanel"));
        tap(part(panel, "skillList"));
        shown("the legend", () -> dialogs().artifactPanel);
    }

    @Test
    public void theClothesHelpIconShowsTheDressInfo() throws Exception {
        final MainDialog dialog = openTab(8);
        Actor items = on(() -> find(dialog.getStage().getRoot(), "FashionItemsPanel"));
        tap(part(items, "helpIcon"));
        shown("the dress info", () -> dialogs().dressInfoPanel);
    }

    @Test
    public void theSwordsmanTabShowsItsSkillCardsAndList() throws Exception {
        final MainDialog dialog = swordsmanTab();
        await("the swordsman panel", () -> dialog.dragonPanel != null && dialog.dragonPanel.getStage() != null
                && dialog.dragonPanel.isVisible() && find(dialog.dragonPanel, "SkillList") != null);
    }

    @Test
    public void theExtendSkillCardOpensTheTreeWhereAPointLearnsASkill() throws Exception {
        final MainDialog dialog = swordsmanTab();
        tap(part(dialog.dragonPanel, "extendSkillCard"));
        shown("the skill tree", () -> dialogs().skillTreeDialog);
        final SkillTreeDialog tree = dialogs().skillTreeDialog;
        final Actor node = on(() -> find(tree, "SkillTreeDialog$SkillNode"));
        final int id = on(() -> {
            user().swordsmanModel.addSkPoint(100);
            return ((SkillTreeDialog.SkillNode) node).info.id;
        });
        tap(node);
        tap(part(part(tree, "detailPanel"), "levelUpButton"));
        await("the skill is learnt", () -> user().swordsmanModel.eliteSkillLevels.containsKey(id));
    }

    @Test
    public void theTwoPunchCardOpensItsSkillList() throws Exception {
        final MainDialog dialog = swordsmanTab();
        tap(part(dialog.dragonPanel, "twoPunchCard"));
        shown("the two-punch skills", () -> dialogs().skillDialog);
    }

    @Test
    public void theSwordsmanOpensTheBigSword() throws Exception {
        final MainDialog dialog = swordsmanTab();
        tap(part(part(dialog.dragonPanel, "previewPanel"), "hero"));
        shown("the big sword", () -> dialogs().bigSwordDialog);
    }

    @Test
    public void theHeroOpensItsStatsAndTheCourageWandWhoseToggleHidesIt() throws Exception {
        final MainDialog dialog = openTab(0, () -> {
            user().courageWand = true;
            user().hideCourageWand = false;
            return null;
        });
        tap(part(dialog.heroPanel, "heroSprite"));
        shown("the hero's stats", () -> dialogs().heroStatsPanel);
        tap(dialogs().heroStatsPanel.wandButton);
        shown("the wand", () -> dialogs().wandPanel);
        tap(part(dialogs().wandPanel, "toggleButton"));
        await("the wand hidden", () -> user().hideCourageWand);
    }

    @Test
    public void aDragonsTalentBadgeShowsTheBadges() throws Exception {
        // The badge shows after a first reincarnation (DragonInfoDialog.SkillPanel).
        final MainDialog dialog = openTab(1, () -> {
            user().reincarnationCount.setValue(1);
            return null;
        });
        Actor row = on(() -> {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.ui.Table) dialog.roadScroll.getActor()).getChildren()) {
                Object pet = child.getUserObject();
                if (pet != null && child.isVisible() && ((app.config.table.PetTable2.PetInfo) pet).level.getValue() > 0) {
                    return child;
                }
            }
            return null;
        });
        tap(row);
        shown("the dragon's info", () -> dialogs().dragonInfoDialog);
        try {
            tap(part(on(() -> find(dialogs().dragonInfoDialog, "DragonInfoDialog$SkillPanel")), "talentButton"));
            shown("the badges", () -> dialogs().badgePanel);
        } finally {
            on(() -> {
                user().reincarnationCount.setValue(0);
                return null;
            });
        }
    }
}
