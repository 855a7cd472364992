/*
 * Starts a fresh game in chapter 1 before each test and works the battle HUD's left panel and
 * corner talent bar as a player would, then checks the save and the battle entities. Setup and
 * direct calls go through on(...), which is GameHarness.onGame. BattleSteps.battleSeconds lets the
 * battle advance so commands reach the field, and GameHarness.run lets the HUD refresh before a
 * tap. Billy is reached through GameState.middleDefender and his PlayerState in
 * CacheRegistry.heroCache; dragonSlot2 and dragon 1 belong to that middle fightline.
 */
package app.ui.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.kusoman.game.core.EventChannels;

import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.state.PlayerState;
import app.battle2.BattleState;
import app.battle2.ProgressCounter;
import app.component.Health;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.game.ui.tutorial.EndlessDialog;
import app.component.StateStack;
import app.game.skill.CallbackAction;
import ecs.Entity;
import game.main.GameApp;
import game.main.desktop.BattleSteps;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * The battle HUD's dragon slots (level up, revive for 10 diamonds, the stats toggle) and
 * the talent bar, with Billy on the middle fightline as the new save has him.
 */
public class BattleHudTest {
    /**
     * Set by startChapterOne; hud() looks the panel up through it on every call rather than
     * keeping a reference.
     */
    private GameApp game;

    @Before
    public void startChapterOne() throws Exception {
        game = GameHarness.start();
        BattleSteps.startChapter(1, 0, 0);
    }

    private BattleHud hud() {
        return game.getBattleScreen().getWorldView().getLeftPanel();
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    /** A widget of the endless dialog (another package's). */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at fields declared on the runtime class itself, so a field
        // inherited from a superclass throws NoSuchFieldException. setAccessible lets a private
        // field be read.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static <T> T on(Callable<T> step) throws Exception {
        return GameHarness.onGame(step);
    }

    @Test
    public void theSlotsUpgradeButtonLevelsTheDragonOnTheField() throws Exception {
        final int level = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // A million gold covers the upgrade price, and dragon 1's level is read in the
                // same step as the baseline.
                profile().user.addMoneySrc(1000000L, 1);
                return profile().user.getDragonLevel(1);
            }
        });
        BattleSteps.battleSeconds(0.5f);
        // The HUD brings its slots up to date every 0.4 s.
        GameHarness.run(600);
        TitleSteps.tap(hud().dragonSlot2.upgradeButton);
        assertEquals(level + 1, profile().user.getDragonLevel(1));
        BattleSteps.battleSeconds(0.1f);
        // After 0.1 s of battle, the new level must also show on Billy's attack on the field, not
        // only in the save.
        PlayerState billy = CacheRegistry.heroCache.get(GameState.middleDefender);
        assertEquals(level + 1, billy.sourceAttack.level);
    }

    @Test
    public void aFallenDragonComesBackForTenDiamonds() throws Exception {
        // The revive is offered in a chapter of waves (2 and on).
        BattleSteps.startChapter(2, 0, 0);
        final Entity billy = GameState.middleDefender;
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // The kill event's amount is ten times Billy's maximum health, and it is
                // dispatched through the game loop's handler registry like other battle messages.
                Health health = EventChannels.healthMapper.get(billy);
                MessageEvent kill = MessageEvent.obtain(4);
                kill.setObjects(CacheRegistry.alien.get(0), billy, (long) health.max * 10, 2);
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(kill);
                // The 10 diamonds the revive costs are added here, and the balance is read only
                // after the kill.
                profile().user.addDiamondSrc(10, 1);
                return null;
            }
        });
        BattleSteps.battleSeconds(0.5f);
        // Billy counts as fallen when his entity id is -1 or his health reports him as not alive.
        assertFalse(billy.id != -1 && EventChannels.healthMapper.get(billy).isAlive());
        final long diamonds = profile().user.getDiamond();
        GameHarness.run(600);
        // With Billy fallen, the same upgrade button acts as the revive.
        TitleSteps.tap(hud().dragonSlot2.upgradeButton);
        BattleSteps.battleSeconds(0.1f);
        assertEquals(diamonds - 10, profile().user.getDiamond());
        // A middle defender must exist again with a valid id, and it must carry dragon 1.
        assertTrue(GameState.middleDefender != null && GameState.middleDefender.id != -1);
        assertEquals(1, CacheRegistry.heroCache.get(GameState.middleDefender).sourceAttack.petId);
    }

    @Test
    public void theStatsButtonSwitchesTheSlotsToTheirStats() throws Exception {
        final boolean sideBySide = profile().user.sideBySide;
        TitleSteps.tap(hud().skillButton);
        // One tap flips sideBySide in the save and the stats panel's visibility; the second tap
        // restores both, leaving the save as the test found it.
        assertEquals(!sideBySide, profile().user.sideBySide);
        assertEquals(!sideBySide, ((Actor) hud().dragonSlot2.statsPanel).isVisible());
        TitleSteps.tap(hud().skillButton);
        assertEquals(sideBySide, ((Actor) hud().dragonSlot2.statsPanel).isVisible());
    }

    @Test
    public void aFullTalentChargeShowsOnTheBarAndItsTapCastsTheDragonsTalent() throws Exception {
        // Billy's damage fills his talent charge (as GameHelper.applyToTargetsOfType adds it).
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // After the second addition of 1000000 to index 1, the bar must show a full charge
                // for it.
                BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                state.addProgress(1, 1);
                state.addProgress(1, 1000000);
                return null;
            }
        });
        BattleSteps.battleSeconds(0.1f);
        final Actor slot = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                TalentBar bar = game.getBattleScreen().getWorldView().getCornerPanel();
                // The bar is refreshed directly so its first child reflects the new charge; that
                // child carries its ProgressCounter as user object, which is checked for index 1.
                bar.refresh();
                return bar.getChildren().first();
            }
        });
        assertTrue(slot.isVisible());
        assertEquals(1, ((ProgressCounter) slot.getUserObject()).index);
        TitleSteps.tap(slot);
        BattleSteps.battleSeconds(0.05f);
        // Casting must use up the charge, leaving progressList empty, and put a CallbackAction on
        // Billy's state stack.
        assertEquals(0, ServiceLocator.get().getInstance(BattleState.class).progressList.size);
        StateStack billy = EventChannels.stateStackMapper.get(GameState.middleDefender);
        assertNotNull(billy.findById(CallbackAction.typeId));
    }

    @Test
    public void theSummonPickerPutsThePickedDragonOnTheSlotsFightline() throws Exception {
        // The summon picker in the dragon trial (102), whose fightlines start empty and show summon buttons;
        // started from its dialog as the endless entrance at home opens it.
        TitleSteps.atHome();
        final EndlessDialog dialog = on(new Callable<EndlessDialog>() {
            @Override
            public EndlessDialog call() throws Exception {
                // Wave 12, a ticket and forge slot 1 are set before the dialog is shown; the
                // private slider is then set to 12 through field.
                profile().user.raiseUnlimitWave(12);
                profile().user.addTicket(1);
                profile().user.forgeSlots.add(1);
                EndlessDialog dialog = game.getMainScreen().showEndlessDialog(-1);
                ((Slider) field(dialog, "slider")).setValue(12);
                return dialog;
            }
        });
        TitleSteps.tap((Actor) field(dialog, "startButton"));
        assertTrue(TitleSteps.until(BattleSteps.running(102)));
        GameHarness.run(1000);
        final long money = on(new Callable<Long>() {
            @Override
            public Long call() {
                profile().user.addMoneySrc(1000000L, 1);
                // A second dragon owned (Billy stands on the middle fightline already).
                profile().user.setDragonLevel(2, 1);
                profile().petData.getPet(2).level.setValue(1);
                // Money is read after the million is added and the second dragon is owned, as the
                // baseline for the summon price.
                return profile().user.getMoney();
            }
        });
        GameHarness.run(600);
        // The top fightline must still be empty, so dragonSlot1 offers its summon button rather
        // than a dragon.
        assertFalse(GameState.topDefender != null && GameState.topDefender.id != -1);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Actor) hud().dragonSlot1.summonButton).isVisible();
            }
        }));
        TitleSteps.tap(hud().dragonSlot1.summonButton);
        // A one-element array holds the found row because the anonymous Callable can only capture
        // effectively final locals. The scan keeps the last visible row whose dragon id is 2.
        final SummonPanel.DragonSlot[] shown = new SummonPanel.DragonSlot[1];
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Actor actor : game.getBattleScreen().getWorldView().getChildren()) {
                    if (actor instanceof SummonPanel && actor.isVisible()) {
                        for (Actor slot : ((SummonPanel) actor).dragonTable.getChildren()) {
                            SummonPanel.DragonSlot dragon = (SummonPanel.DragonSlot) slot;
                            if (dragon.isVisible() && dragon.dragon != null && dragon.dragon.id == 2) {
                                shown[0] = dragon;
                            }
                        }
                    }
                }
                return shown[0] != null;
            }
        }));
        final SummonPanel.DragonSlot picked = shown[0];
        assertNotNull(picked);
        // The pick, as the row's click hands it to its listener.
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // The listener is called directly with an event whose listener actor is the row,
                // so the pick happens without stage hit detection.
                InputEvent click = new InputEvent();
                click.setListenerActor(picked);
                for (EventListener listener : picked.getListeners()) {
                    if (listener instanceof ItemSlotListener) {
                        ((ItemSlotListener) listener).clicked(click, 0, 0);
                    }
                }
                return null;
            }
        });
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameState.topDefender != null && CacheRegistry.heroCache.getSafe(GameState.topDefender) != null;
            }
        }));
        assertEquals(2, CacheRegistry.heroCache.get(GameState.topDefender).sourceAttack.petId);
        // The money taken must equal the row's getTimeLeft value, and the battle state must record
        // dragon 2 as the target of slot 1.
        assertEquals(money - picked.getTimeLeft(), profile().user.getMoney());
        assertEquals(2, ServiceLocator.get().getInstance(BattleState.class).getTargetForSlot(1));
    }
}
