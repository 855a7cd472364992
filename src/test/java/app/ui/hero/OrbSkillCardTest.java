/*
 * Learns the Heal skill on the orb skill page and follows its card until it closes. The first
 * onGame block fills the save with Heal's orbs, a fixed set of known skills and five slots; a
 * second block opens the main dialog on page 5. The test then polls the current scene for a
 * ShopWindow, taps its forge button, and checks that the card is staged and skill 13 learned. Two
 * taps on the orb follow, one early and one after the three-second wait, and the card must then
 * leave its stage.
 */
package app.ui.hero;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.battle.Flags;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.game.ui.tutorial.SkillCardWidget;
import app.util.ObfuscatedInt;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * A skill learned on the orb skill tab shows its card over the screen; a tap on its orb
 * opens the card's info, and a tap after three seconds sends the orb to its slot and closes it.
 */
public class OrbSkillCardTest {

    /**
     * Depth-first search of the actor tree that checks each node before its children and returns
     * the first ShopWindow met. It returns null when the tree holds none.
     */
    private static ShopWindow find(Actor actor) {
        if (actor instanceof ShopWindow) {
            return (ShopWindow) actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                ShopWindow found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLearnedSkillShowsItsCardWhoseOrbFliesToItsSlot() throws Exception {
        final GameApp game = GameHarness.start();
        TitleSteps.atHome();
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                // The orbs of the Heal skill owned, and a free skill slot.
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // Each orb id that skill 13 lists is given a count of 1.
                for (int orb : profile.orbSkills.getSkill(13).orbs) {
                    profile.user.orbs.put(orb, new ObfuscatedInt(1));
                }
                // Clearing skills and triangles first makes the known set exactly 1, 2, 3 and 7,
                // so 13 is absent until the forge tap adds it.
                profile.user.orbSkillModel.skills.clear();
                profile.user.orbSkillModel.triangles.clear();
                for (int id : new int[] {1, 2, 3, 7}) {
                    profile.user.orbSkillModel.skills.add(id);
                }
                profile.user.orbSkillModel.skillSlots.setValue(5);
                // A named hero past the first session's guide, whom the main dialog opens for.
                profile.user.userName = "Alvis";
                profile.user.promptDisabled = true;
                Flags.addFlags(32);
                return null;
            }
        });
        // The main dialog on its orb skill page (5), as its tab shows it.
        GameHarness.onGame(new Callable<Void>() {
            @Override
            public Void call() {
                game.getMainScreen().showMainDialog(5);
                return null;
            }
        });
        // A one-element array lets the polling callback hand the found window out to the test
        // thread.
        final ShopWindow[] shown = new ShopWindow[1];
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = find(ServiceLocator.get().getInstance(EventBus.class).getCurrentScene().getRoot());
                return shown[0] != null;
            }
        }));
        final ShopWindow shop = shown[0];
        TitleSteps.tap(shop.board.forgeButton);
        // The card is read right after the tap, so the forge tap must have set dialogPanel by the
        // time it returns; assertNotNull fails otherwise.
        final SkillCardWidget card = game.getHud().dialogPanel;
        assertNotNull(card);
        assertTrue(GameHarness.onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                return card.getStage() != null && profile.user.orbSkillModel.skills.contains(13);
            }
        }));
        // The orb is the card's third actor, after the backdrop and the light.
        final Actor orb = card.getChildren().get(2);
        // 600 ms pass first. The tap after them must make the card's fourth child, its info,
        // visible.
        GameHarness.run(600);
        TitleSteps.tap(orb);
        assertTrue(card.getChildren().get(3).isVisible());
        // 3200 ms then pass, beyond the three seconds the class comment names, so this tap must
        // send the orb off and the card must leave its stage.
        GameHarness.run(3200);
        TitleSteps.tap(orb);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.getStage() == null;
            }
        }));
    }
}
