/*
 * Drives each tab of the main dialog through taps, one test per tab action, and checks the save
 * data after each. openTab(n) opens a tab by index, and every read or change of the save or the
 * dialog is wrapped in on(...). Each tap's effect is checked with await(...) on a condition built
 * from values captured before the tap. Most tests first top up a currency and call
 * refreshCurrentTab, so the tab is redrawn with the new balance before anything is tapped.
 */
package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.await;
import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.stage;
import static app.ui.dialog.MainDialogSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.config.table.PetTable2;
import app.config.table.SkillTable2;
import app.director.ServiceLocator;

/** The main dialog's tabs, opened from the player info, each doing its action. */
public class MainDialogTabsTest {

    /**
     * Each call fetches the save again from profile(), so it reflects changes made by earlier
     * taps.
     */
    private static SaveData user() {
        return profile().user;
    }

    @Test
    public void theHeroTabLevelsTheHeroForCoins() throws Exception {
        final MainDialog dialog = openTab(0);
        final long level = on(new Callable<Long>() {
            @Override
            public Long call() {
                // A billion coins from source 1 cover the level-up cost, and the refresh lets the
                // panel show the new balance.
                user().addMoneySrc(1000000000L, 1);
                dialog.refreshCurrentTab();
                return (long) user().getHeroLevel();
            }
        });
        long money = on(new Callable<Long>() {
            @Override
            public Long call() {
                return user().getMoney();
            }
        });
        // Money was captured before this tap, so the assertion below can show that the level-up
        // took coins.
        tap(find(dialog.heroPanel, "HeroPanel$LevelUpButton"));
        await("the hero levels up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().getHeroLevel() == level + 1;
            }
        });
        assertTrue(on(new Callable<Long>() {
            @Override
            public Long call() {
                return user().getMoney();
            }
        }) < money);
    }

    @Test
    public void theRoadTabPutsAPetOnTheTopRoadAndLevelsItByOneAndByTen() throws Exception {
        final MainDialog dialog = openTab(1);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // Clearing topSlot empties the top road before the pet choice is opened from its
                // title.
                user().topSlot = 0;
                user().addMoneySrc(1000000000L, 1);
                dialog.refreshCurrentTab();
                return null;
            }
        });
        tap(dialog.roadTopTitle);
        final Actor[] item = new Actor[1];
        await("the pet choice opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first pet item found anywhere on the stage shows that the choice has opened;
                // it is kept for the next tap.
                item[0] = find(stage().getRoot(), "PetDialog$PetItem");
                return item[0] != null;
            }
        });
        // The item carries its PetInfo as user object, and that same object later finds the pet's
        // road row by reference.
        final PetTable2.PetInfo pet = (PetTable2.PetInfo) item[0].getUserObject();
        tap(find(item[0], "AvatarSlot"));
        await("the pet takes the top road", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().topSlot == pet.id;
            }
        });

        final Actor row = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                dialog.refreshCurrentTab();
                // The road rows are the children of the table inside roadScroll; the one whose
                // user object is this PetInfo is returned, or null if there is none.
                for (Actor child : ((Table) dialog.roadScroll.getActor()).getChildren()) {
                    if (child.getUserObject() == pet) {
                        return child;
                    }
                }
                return null;
            }
        });
        final int level = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                return pet.level.getValue();
            }
        });
        // The left key raises the pet by one level.
        tap(find(row, "LeftKeyClickListener"));
        await("+1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pet.level.getValue() == level + 1;
            }
        });

        final long money = on(new Callable<Long>() {
            @Override
            public Long call() {
                // The expected balance subtracts what ProgressTracker.sumHitDamage gives for this
                // pet from level+1. For a pet starting at level 4, the +1 step makes it 5 and the
                // +10 step must end at 15, which is level + 11.
                return user().getMoney() - ServiceLocator.get().getInstance(ProgressTracker.class).sumHitDamage(pet.id, level + 1);
            }
        });
        tap(find(row, "ConfirmKeyClickListener"));
        await("+10 for the price of ten levels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the PetInfo level and the dragon level stored in the save must reach
                // level+11, and the balance must equal exactly the figure computed before the tap.
                return pet.level.getValue() == level + 11 && user().getDragonLevel(pet.id) == level + 11
                        && user().getMoney() == money;
            }
        });
    }

    @Test
    public void aRoadRowOpensTheDragonsInfoWhereItLevelsUp() throws Exception {
        final MainDialog dialog = openTab(1);
        Actor row = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                user().addMoneySrc(1000000000L, 1);
                dialog.refreshCurrentTab();
                for (Actor child : ((Table) dialog.roadScroll.getActor()).getChildren()) {
                    Object pet = child.getUserObject();
                    // Takes the first visible row whose pet already has a level above zero; rows
                    // without a PetInfo are skipped.
                    if (pet != null && child.isVisible() && ((PetTable2.PetInfo) pet).level.getValue() > 0) {
                        return child;
                    }
                }
                return null;
            }
        });
        final PetTable2.PetInfo pet = (PetTable2.PetInfo) row.getUserObject();
        final int level = pet.level.getValue();
        tap(row);
        // After the row is tapped, the upgrade button of the dragon info dialog is tapped.
        tap(MainDialogSteps.dialogs().dragonInfoDialog.upgradeButton);
        await("the dragon levels up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pet.level.getValue() == level + 1;
            }
        });
    }

    @Test
    public void theShopSellsAnEggForCoinsThatThenIncubates() throws Exception {
        final MainDialog dialog = openTab(2);
        final long money = on(new Callable<Long>() {
            @Override
            public Long call() {
                // Only 1000 coins are added, and the balance including any earlier coins is the
                // base of the check.
                user().addMoneySrc(1000, 1);
                return user().getMoney();
            }
        });
        // Index 1, the second cell of the shop grid, is tapped, and the purchase panel is then
        // confirmed.
        tap(dialog.shopGrid.getChildren().get(1));
        tap(MainDialogSteps.dialogs().eggPurchasePanel.getConfirmButton());
        await("500 coins paid and the egg incubates", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A balance of 1200 must drop to 700, and getIncubation(2) must also be above
                // zero.
                return user().getMoney() == money - 500 && user().getIncubation(2) > 0;
            }
        });
    }

    @Test
    public void theArtifactTabBuysAnArtifactForLongzhuAndLevelsIt() throws Exception {
        final MainDialog dialog = openTab(3);
        // Longzhu, diamonds, coins and fragments are all topped up so no balance blocks the
        // purchase or the level-up; the artifact count and the longzhu balance are captured.
        final int[] before = on(new Callable<int[]>() {
            @Override
            public int[] call() {
                user().addLongzhuSrc(100, 1);
                user().addDiamondSrc(100000, 1);
                user().addMoneySrc(1000000000L, 1);
                user().addFragment(100000);
                dialog.refreshCurrentTab();
                return new int[] {user().artifacts3.size, user().getLongzhu()};
            }
        });
        tap(dialog.artifactBanner);
        await("a new artifact for longzhu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A purchase shows as one more artifact and a lower longzhu balance.
                return user().artifacts3.size == before[0] + 1 && user().getLongzhu() < before[1];
            }
        });

        final Actor card = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                dialog.refreshCurrentTab();
                // The first ArtifactCard2 in the right stack is used, whichever artifact it shows.
                return find(dialog.rightStack, "ArtifactCard2");
            }
        });
        // The check sums levels over all artifacts, so it does not need to know which artifact the
        // card belongs to.
        final int levels = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                return levelSum();
            }
        });
        tap(find(card, "LevelUpButton"));
        await("the artifact levels up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return levelSum() == levels + 1;
            }
        });
    }

    /**
     * Adds the levels of every artifact in the save; the result is 0 when the player owns none.
     */
    private static int levelSum() {
        int sum = 0;
        for (app.util.ObfuscatedInt level : user().artifacts3.values()) {
            sum += level.getValue();
        }
        return sum;
    }

    @Test
    public void theArtifactCardsAreGrayForDiamondsThePlayerLacksAndUpForCoinsHeHas() throws Exception {
        final MainDialog dialog = openTab(3, new Callable<Void>() {
            @Override
            public Void call() {
                // Calls pickRandomArtifact until it returns null; the loop body is empty.
                while (user().pickRandomArtifact() != null) {
                }
                user().addMoneySrc(1000000000L, 1);
                // Spends the whole diamond balance with source 3.
                user().spendDiamonds(user().getDiamond(), 3);
                return null;
            }
        });
        TreeSet<String> buttons = on(new Callable<TreeSet<String>>() {
            @Override
            public TreeSet<String> call() {
                dialog.refreshCurrentTab();
                // A set, so cards sharing a currency and background count once, and the expected
                // value has exactly two entries.
                TreeSet<String> seen = new TreeSet<>();
                for (Actor card : dialog.artifactSlots.getChildren()) {
                    if (card.isVisible()) {
                        Table button = (Table) find(card, "LevelUpButton");
                        // Each visible card's level-up button carries a SkillTable2.Skill; its
                        // levelupCurrency is paired with the name of the button's background
                        // drawable.
                        seen.add("currency " + ((SkillTable2.Skill) button.getUserObject()).levelupCurrency + ": "
                                + ((BaseDrawable) button.getBackground()).getName());
                    }
                }
                return seen;
            }
        });
        // Currency 3 cards must show btn_bg_gray and currency 4 cards btn_lv_up, with no other
        // pairing present.
        assertEquals(new TreeSet<>(Arrays.asList("currency 3: btn_bg_gray", "currency 4: btn_lv_up")), buttons);
    }

    @Test
    public void theAchievementTabPaysAReachedTask() throws Exception {
        final MainDialog dialog = openTab(4);
        final int diamonds = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Task 4 gets progress 100 before the tab is redrawn, so its claim button shows
                // the reached state.
                user().setProgress(4, 100);
                dialog.refreshCurrentTab();
                return user().getDiamond();
            }
        });
        // The claim button is looked up inside the SkillInfoPanel in the left stack.
        tap(find(find(dialog.leftStack, "SkillInfoPanel"), "SkillInfoPanel$ClaimButton"));
        await("the task pays diamonds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().getDiamond() > diamonds;
            }
        });
    }

    @Test
    public void theOrbTabLearnsTheSkillOfThreeOwnedOrbs() throws Exception {
        final MainDialog dialog = openTab(5);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // Orbs 1 to 3 each get a count of 1, so the player owns all three.
                for (int orb = 1; orb <= 3; orb++) {
                    user().orbs.put(orb, new app.util.ObfuscatedInt(1));
                }
                dialog.refreshCurrentTab();
                return null;
            }
        });
        // Tapping the HitTextButton in the shop panel must add skill 1 to the orb skills.
        tap(find(dialog.shopPanel, "HitTextButton"));
        await("the orb skill is learnt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user().orbSkillModel.skills.contains(1);
            }
        });
    }

    @Test
    public void theGemTabForgesADroppedGem() throws Exception {
        final MainDialog dialog = openTab(7);
        // Fails at once if no gem could be made.
        assertTrue(on(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A gem as a battle drop makes it (GemBag.createGem); it needs the gem rules started.
                boolean made = user().gemModel.createGem(1, 0) != null;
                dialog.refreshCurrentTab();
                return made;
            }
        }));
        tap(find(dialog.battleView, "GemInventoryPanel$GemSlot"));
        // The forge button is found by its localized text_forge label, so it is found in whichever
        // language is loaded.
        tap(MainDialogSteps.button(dialog.battleView, app.battle.skill2.GameHelper.getTextSafe("text_forge")));
        await("the gem is in the forge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty forge shows that the selected gem was moved in.
                return !user().gemModel.isForgeEmpty();
            }
        });
    }
}
