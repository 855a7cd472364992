package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.stage;
import static app.ui.dialog.MainDialogSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.config.table.PetTable2;
import app.director.ServiceLocator;

/** C1–C10, C14, C23, C25, C27: the main dialog's tabs, opened from the player info, each doing its action. */
public class MainDialogTabsTest {

    private static SaveData user() {
        return profile().user;
    }

    @Test
    public void theHeroTabLevelsTheHeroForCoins() throws Exception {
        final MainDialog dialog = openTab(0);
        long level = on(new Callable<Long>() {
            @Override
            public Long call() {
                user().addMoneySrc(10000, 1);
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
        tap(find(dialog.heroPanel, "HeroPanel$LevelUpButton"));
        assertEquals(level + 1, (long) on(new Callable<Long>() {
            @Override
            public Long call() {
                return (long) user().getHeroLevel();
            }
        }));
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
        tap(dialog.roadTopTitle);
        Actor item = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find(stage().getRoot(), "PetDialog$PetItem");
            }
        });
        assertNotNull("the pet choice opens", item);
        tap(find(item, "AvatarSlot"));
        assertEquals(1, (int) on(new Callable<Integer>() {
            @Override
            public Integer call() {
                user().addMoneySrc(1000000, 1);
                dialog.refreshCurrentTab();
                return user().topSlot;
            }
        }));

        Actor top = null;
        for (Actor child : ((Table) dialog.roadScroll.getActor()).getChildren()) {
            if (child.getUserObject() != null && ((PetTable2.PetInfo) child.getUserObject()).id == 1) {
                top = child;
            }
        }
        final Actor row = top;
        final PetTable2.PetInfo pet = (PetTable2.PetInfo) row.getUserObject();
        final int level = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                return pet.level.getValue();
            }
        });
        tap(find(row, "LeftKeyClickListener"));
        assertEquals(level + 1, (int) pet.level.getValue());

        final long price = on(new Callable<Long>() {
            @Override
            public Long call() {
                return ServiceLocator.get().getInstance(ProgressTracker.class).sumHitDamage(pet.id, level + 1);
            }
        });
        long money = user().getMoney();
        tap(find(row, "ConfirmKeyClickListener"));
        assertEquals(level + 11, (int) pet.level.getValue());
        assertEquals(level + 11, user().getDragonLevel(pet.id));
        assertEquals(money - price, user().getMoney());
    }

    @Test
    public void aRoadRowOpensTheDragonsInfoWhereItLevelsUp() throws Exception {
        final MainDialog dialog = openTab(1);
        Actor row = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                user().addMoneySrc(100000, 1);
                dialog.refreshCurrentTab();
                for (Actor child : ((Table) dialog.roadScroll.getActor()).getChildren()) {
                    Object pet = child.getUserObject();
                    if (pet != null && child.isVisible() && ((PetTable2.PetInfo) pet).level.getValue() > 0) {
                        return child;
                    }
                }
                return null;
            }
        });
        final PetTable2.PetInfo pet = (PetTable2.PetInfo) row.getUserObject();
        int level = pet.level.getValue();
        tap(find(row, "FocusUpGuard"));
        DragonInfoDialog info = MainDialogSteps.dialogs().dragonInfoDialog;
        assertNotNull("the dragon's info shows", info.getStage());
        tap(info.upgradeButton);
        assertEquals(level + 1, (int) pet.level.getValue());
    }

    @Test
    public void theShopSellsAnEggForCoinsThatThenIncubates() throws Exception {
        final MainDialog dialog = openTab(2);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                user().addMoneySrc(1000, 1);
                return null;
            }
        });
        long money = user().getMoney();
        tap(dialog.shopGrid.getChildren().get(1));
        EggPurchasePanel panel = MainDialogSteps.dialogs().eggPurchasePanel;
        assertNotNull("the egg's price and hatch time show", panel.getStage());
        tap(panel.getConfirmButton());
        assertEquals(money - 500, user().getMoney());
        assertTrue(user().getIncubation(2) > 0);
    }

    @Test
    public void theArtifactTabBuysAnArtifactForLongzhuAndLevelsItForDiamonds() throws Exception {
        final MainDialog dialog = openTab(3);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                user().addLongzhuSrc(100, 1);
                user().addDiamondSrc(1000, 1);
                dialog.refreshCurrentTab();
                return null;
            }
        });
        int owned = user().artifacts3.size;
        int longzhu = user().getLongzhu();
        tap(dialog.artifactBanner);
        assertEquals(owned + 1, user().artifacts3.size);
        assertTrue(user().getLongzhu() < longzhu);

        Actor card = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find(dialog.rightStack, "ArtifactCard2");
            }
        });
        final int id = user().artifacts3.keys().toArray().first();
        int level = user().artifacts3.get(id).getValue();
        int diamonds = user().getDiamond();
        tap(find(card, "LevelUpButton"));
        assertTrue(user().getDiamond() < diamonds || user().artifacts3.get(id).getValue() > level);
    }

    @Test
    public void theAchievementTabPaysAReachedTask() throws Exception {
        final MainDialog dialog = openTab(4);
        int diamonds = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                user().setProgress(4, 100);
                dialog.refreshCurrentTab();
                return user().getDiamond();
            }
        });
        tap(find(find(dialog.leftStack, "SkillInfoPanel"), "SkillInfoPanel$ClaimButton"));
        assertTrue(user().getDiamond() > diamonds);
    }

    @Test
    public void theOrbTabLearnsTheSkillOfThreeOwnedOrbs() throws Exception {
        final MainDialog dialog = openTab(5);
        on(new Callable<Void>() {
            @Override
            public Void call() {
                for (int orb = 1; orb <= 3; orb++) {
                    user().orbs.put(orb, new app.util.ObfuscatedInt(1));
                }
                return null;
            }
        });
        tap(find(dialog.shopPanel, "HitTextButton"));
        assertTrue(user().orbSkillModel.skills.contains(1));
    }

    @Test
    public void theGemTabForgesADroppedGem() throws Exception {
        final MainDialog dialog = openTab(7);
        boolean made = on(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A gem as a battle drop makes it (GemBag.createGem); it needs the gem rules started.
                boolean made = user().gemModel.createGem(1, 0) != null;
                dialog.refreshCurrentTab();
                return made;
            }
        });
        assertTrue(made);
        tap(find(dialog.battleView, "GemInventoryPanel$GemSlot"));
        tap(MainDialogSteps.button(dialog.battleView, app.battle.skill2.GameHelper.getTextSafe("text_forge")));
        assertTrue(!user().gemModel.isForgeEmpty());
    }
}
