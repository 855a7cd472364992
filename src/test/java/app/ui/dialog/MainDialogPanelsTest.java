/*
 * Each test opens the main dialog on one tab through MainDialogSteps.openTab, with a callback that
 * gives the save the state the action needs. It then taps through a panel and the dialogs that
 * panel opens, and waits until the save or the dialog manager shows the result. Package-private
 * parts of a panel are reached by reflection through part(). List cells are found by their user
 * object (withObject) or their store item (shopItem). Game state is read and written through on(),
 * and waits go through await and shown. Tests that change flags such as foreignLand, vip, topSlot,
 * bigSword or reincarnationCount put them back in finally blocks.
 */
package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.await;
import static app.ui.dialog.MainDialogSteps.dialogs;
import static app.ui.dialog.MainDialogSteps.find;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.tap;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.battle2.SaveData;
import app.config.table.ItemTable2;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.hero.ShopItemView;
import game.main.desktop.TitleSteps;
import app.util.ObfuscatedInt;

/** The shop and the dialogs the main dialog's tabs open, each doing its action. */
public class MainDialogPanelsTest {

    /**
     * The SaveData of the profile the service locator holds, looked up again on each call.
     */
    private static SaveData user() {
        return profile().user;
    }

    /** The actor held in the named field of the object (the game's panels keep their parts package-private). */
    private static Actor part(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, because getDeclaredField only
        // sees fields declared on that exact class, and a part may be declared on a parent panel
        // class.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                // Lets the read through even where the field's access modifier would refuse it
                // from this class.
                field.setAccessible(true);
                // The value is cast to Actor, so a field of another type throws ClassCastException
                // rather than being skipped; a field holding null returns null.
                return (Actor) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain, up to Object, declares a field with this name.
        throw new NoSuchFieldException(name);
    }

    /** The first actor under root whose user object the condition picks. */
    private static Actor withObject(Actor root, java.util.function.Predicate<Object> which) {
        // The root is tested before its children, so a match on an outer actor wins over matches
        // inside it; actors whose user object is null never reach the predicate.
        if (root.getUserObject() != null && which.test(root.getUserObject())) {
            return root;
        }
        // Children are searched depth first in their order, and the first match is returned; null
        // means nothing under root matched.
        if (root instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) root).getChildren()) {
                Actor found = withObject(child, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void shown(String what, final Callable<Actor> dialog) throws Exception {
        // The callable is evaluated again on each poll, because the dialog manager may only create
        // the dialog after the tap; the dialog counts as shown once it exists and is attached to a
        // stage.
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
        // Epic artifact 1 at level 1 with a large diamond grant, so the upgrade is affordable and
        // the level-2 check below is a single step.
        final MainDialog dialog = openTab(6, () -> {
            user().epicArtifacts.put(1, new ObfuscatedInt(1));
            user().addDiamondSrc(100000, 1);
            return null;
        });
        // Read after openTab, so the grant is already counted and the wait only needs fewer
        // diamonds than this.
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
        // The part named skillList is tapped directly; the wait only needs the artifact panel to
        // appear on a stage.
        tap(part(panel, "skillList"));
        shown("the legend", () -> dialogs().artifactPanel);
    }

    /** The texts under root that still show a placeholder ("{0}") that no caller filled. */
    private static String rawTexts(Actor root) {
        // A Label is a leaf here: its text plus a separator is returned only if it contains a
        // brace around one digit, and (?s) lets the dot cross line breaks so multi-line labels are
        // matched too. For example, "Level {0}" gives "Level {0}; " and "Level 3" gives "". A
        // two-digit placeholder such as {10} is not matched.
        if (root instanceof com.badlogic.gdx.scenes.scene2d.ui.Label) {
            String text = ((com.badlogic.gdx.scenes.scene2d.ui.Label) root).getText().toString();
            return text.matches("(?s).*\\{\\d}.*") ? text + "; " : "";
        }
        // A group concatenates what its children return; any other actor adds nothing.
        StringBuilder raw = new StringBuilder();
        if (root instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) root).getChildren()) {
                raw.append(rawTexts(child));
            }
        }
        return raw.toString();
    }

    @Test
    public void theClothesHelpIconShowsTheDressInfo() throws Exception {
        final MainDialog dialog = openTab(8, () -> {
            user().epicArtifacts.put(1, new ObfuscatedInt(1));
            return null;
        });
        // The artifact, epic and dress cards name their levels and attributes in full.
        for (int tab : new int[] {3, 6}) {
            tap(dialog.tabBar.getPage(tab));
        }
        tap(dialog.tabBar.getPage(8));
        // An empty string means no label under the dialog still shows a placeholder; otherwise the
        // failure message lists each such text.
        assertEquals("", on(() -> rawTexts(dialog)));
        Actor items = on(() -> find(dialog.getStage().getRoot(), "FashionItemsPanel"));
        tap(part(items, "helpIcon"));
        shown("the dress info", () -> dialogs().dressInfoPanel);
    }

    @Test
    public void aDressIsBoughtForDressCoinsAndThenWorn() throws Exception {
        final MainDialog dialog = openTab(8, () -> {
            // Dress 2 unowned, no dress worn, and 10 of item 1008 granted, so the first tap on
            // dress 2 has to buy it and the second tap can only wear it.
            user().dresses.removeValue(2);
            user().dressId = 0;
            user().addItem(1008, 10);
            return null;
        });
        final int coins = on(() -> user().getItemCount(1008));
        // The cell is found inside DressPanel by its ItemInfo user object with id 2, and the same
        // actor is tapped for both the purchase and the wearing.
        final Actor buy = on(() -> withObject(find(dialog, "DressPanel"), item -> item instanceof ItemTable2.ItemInfo && ((ItemTable2.ItemInfo) item).id == 2));
        tap(buy);
        // Both must hold: dress 2 is now owned and the count of item 1008 has dropped below the
        // value read before the tap.
        await("dress 2 owned for its dress coins", () -> user().dresses.contains(2) && user().getItemCount(1008) < coins);
        tap(buy);
        await("dress 2 worn", () -> user().dressId == 2);
    }

    @Test
    public void theSwordsmanTabShowsItsSkillCardsAndList() throws Exception {
        final MainDialog dialog = swordsmanTab();
        // The panel must be on a stage, visible, and already hold an actor whose class name ends
        // with SkillList.
        await("the swordsman panel", () -> dialog.dragonPanel != null && dialog.dragonPanel.getStage() != null
                && dialog.dragonPanel.isVisible() && find(dialog.dragonPanel, "SkillList") != null);
    }

    @Test
    public void theExtendSkillCardOpensTheTreeWhereAPointLearnsASkill() throws Exception {
        final MainDialog dialog = swordsmanTab();
        tap(part(dialog.dragonPanel, "extendSkillCard"));
        shown("the skill tree", () -> dialogs().skillTreeDialog);
        final SkillTreeDialog tree = dialogs().skillTreeDialog;
        // The first SkillNode in the tree, matched by its nested class name through find's suffix
        // match.
        final Actor node = on(() -> find(tree, "SkillTreeDialog$SkillNode"));
        final int id = on(() -> {
            // 100 skill points are granted before the tap so the level-up can be paid, and the
            // node's skill id is kept so the wait can look it up in eliteSkillLevels.
            user().swordsmanModel.addSkPoint(100);
            return ((SkillTreeDialog.SkillNode) node).info.id;
        });
        tap(node);
        // Two reflective lookups: the tree's detailPanel, then that panel's levelUpButton.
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
    public void theSwordsmanOpensHisSheetWhoseSwordButtonOpensTheBigSword() throws Exception {
        final MainDialog dialog = swordsmanTab();
        // The owned flag is read first and restored in finally, since the save carries over into
        // later tests.
        final boolean owned = on(() -> user().swordsmanModel.bigSword);
        try {
            on(() -> user().swordsmanModel.bigSword = true);
            tap(part(part(dialog.dragonPanel, "previewPanel"), "hero"));
            shown("the swordsman's sheet", () -> dialogs().heroPanel);
            tap(part(dialogs().heroPanel, "swordButton"));
            shown("the big sword", () -> dialogs().bigSwordDialog);
            // The hide box is checked exactly when the sword is hidden (showSword false).
            assertEquals("the hide box checked as the sword is hidden", !on(() -> user().swordsmanModel.showSword),
                    on(() -> dialogs().bigSwordDialog.hideCheckBox.isChecked()));
        } finally {
            on(() -> user().swordsmanModel.bigSword = owned);
        }
    }

    @Test
    public void aContractBadgeOfTheHeroTabShowsThePetsContract() throws Exception {
        // One-element arrays hold values set inside the lambda, which can only capture effectively
        // final locals; they are read later for the tap and the restore.
        final int[] top = new int[1];
        final app.config.table.PetTable2.PetInfo[] pet = new app.config.table.PetTable2.PetInfo[1];
        final MainDialog dialog = openTab(0, () -> {
            top[0] = user().topSlot;
            pet[0] = profile().petData.getPets().values().iterator().next();
            // The assignment's value is returned, but openTab ignores what the state callback
            // returns; what matters is that topSlot now holds the first pet's id.
            return user().topSlot = pet[0].id;
        });
        try {
            // The badge is found by its user object being the very same PetInfo instance, not just
            // an equal one.
            tap(on(() -> withObject(dialog.heroPanel, object -> object == pet[0])));
            shown("the contract", () -> dialogs().contractDialog);
            // The contract dialog's countLabel must show exactly the text getTextSafe gives for
            // the pet's contractName.
            assertEquals(on(() -> app.battle.skill2.GameHelper.getTextSafe(pet[0].contractName)),
                    on(() -> dialogs().contractDialog.countLabel.getText().toString()));
        } finally {
            on(() -> user().topSlot = top[0]);
        }
    }

    @Test
    public void theHeroOpensItsStatsAndTheCourageWandWhoseToggleHidesIt() throws Exception {
        final MainDialog dialog = openTab(0, () -> {
            // The wand is owned and not hidden, so the toggle's effect shows as hideCourageWand
            // turning true.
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
            // One reincarnation, per the comment above; it is set back to 0 in finally.
            user().reincarnationCount.setValue(1);
            return null;
        });
        Actor row = on(() -> {
            // Scans the rows of roadScroll's table and takes the first visible row whose pet has a
            // level above 0; every non-null user object there is cast to PetInfo.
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
            // The nested SkillPanel is found by class-name suffix inside the info dialog, then its
            // talentButton is read by reflection.
            tap(part(on(() -> find(dialogs().dragonInfoDialog, "DragonInfoDialog$SkillPanel")), "talentButton"));
            shown("the badges", () -> dialogs().badgePanel);
        } finally {
            on(() -> {
                user().reincarnationCount.setValue(0);
                return null;
            });
        }
    }

    /** The shop's cell for the store item that the condition picks. */
    private static Actor shopItem(final MainDialog dialog, final java.util.function.Predicate<StoreTable.StoreItem> which) throws Exception {
        return on(() -> {
            // The current tab is refreshed first so the grid reflects state changed after the
            // dialog opened; every cell is cast to ShopItemView and the first visible one the
            // condition accepts is returned, or null if none.
            dialog.refreshCurrentTab();
            for (Actor cell : dialog.shopGrid.getChildren()) {
                if (cell.isVisible() && which.test(((ShopItemView) cell).getItem())) {
                    return cell;
                }
            }
            return null;
        });
    }

    @Test
    public void aDiamondPackStaysUnpaidAndGrantsNothing() throws Exception {
        final MainDialog dialog = openTab(2);
        final int diamonds = on(() -> user().getDiamond());
        // The first visible shop item of category 2 is tapped.
        tap(shopItem(dialog, item -> item.category == 2));
        // Only the first 12 characters of the failure tip are looked for on screen, or the whole
        // text if it is shorter; a 30-character tip, for example, is checked by its first 12.
        String refused = on(() -> app.battle.skill2.GameHelper.getText("tip_billing_failure", ""));
        assertTrue(TitleSteps.shows(refused.substring(0, Math.min(12, refused.length()))));
        // The diamond count is unchanged after the refused purchase.
        assertEquals(diamonds, (int) on(() -> user().getDiamond()));
    }

    @Test
    public void theShopShowsTheNanaEggAndTheColourDragonWhoseContractLevelsUp() throws Exception {
        final MainDialog dialog = openTab(2, () -> {
            // Colour dragon contract at level 1 and large grants of the currencies, so one upgrade
            // tap can move it to level 2.
            user().colorDragonLevel.setValue(1);
            user().addDiamondSrc(100000, 1);
            user().addTraceS6Entry(100000, 1);
            return null;
        });
        tap(shopItem(dialog, item -> "dragon_nana".equals(item.identify)));
        shown("the Nana egg", () -> dialogs().nanaEggDialog);
        // The Nana egg dialog is removed directly so it no longer covers the shop; tap waits until
        // its target is what the stage's hit test finds.
        on(() -> dialogs().nanaEggDialog.remove());
        tap(shopItem(dialog, item -> "dragon_color".equals(item.identify)));
        shown("the colour dragon", () -> dialogs().colorDragonPanel);
        tap(part(dialogs().colorDragonPanel, "upgradeButton"));
        await("the contract's level 2, confirmed by the server (request 14)", () -> user().colorDragonLevel.getValue() == 2);
    }

    @Test
    public void inTheForeignLandLongyuBuysASwordSkillPinkDiamondsTheBigSwordAndDiamondsTheDailyExchange() throws Exception {
        // A travel's end (message 1068) switches the main dialog's panels to the foreign land's.
        final java.util.concurrent.Callable<Object> travel = () -> {
            ServiceLocator.get().getInstance(EventBus.class).post(1068, null);
            return null;
        };
        try {
            final MainDialog dialog = openTab(3, () -> {
                user().foreignLand = true;
                user().addTraceS5Entry(100000, 1);
                user().addTraceS6Entry(100000, 1);
                user().addDiamondSrc(100000, 1);
                user().rewardDay = -1;
                return travel.call();
            });
            // Active skill count before the banner tap; exactly one more is expected after it.
            final int skills = on(() -> user().swordsmanModel.activeSkillLevels.size());
            tap(dialog.combatSkillBanner);
            await("a sword skill for longyu", () -> user().swordsmanModel.activeSkillLevels.size() == skills + 1);

            // Switches to the shop tab, then takes the first visible category 12 item, which opens
            // bigSwordDialog2.
            tap(dialog.tabBar.getPage(2));
            tap(shopItem(dialog, item -> item.category == 12));
            shown("the big sword", () -> dialogs().bigSwordDialog2);
            // Pink diamonds read before the confirm, so the wait needs the sword owned and fewer
            // pink diamonds than this.
            final int pink = on(() -> user().getPinkDiamond());
            tap(dialogs().bigSwordDialog2.getConfirmButton());
            await("the big sword bought for pink diamonds", () -> user().swordsmanModel.bigSword && user().getPinkDiamond() < pink);

            // Read just before the exchange; the wait demands exactly 250 fewer, not merely fewer.
            final int diamonds = on(() -> user().getDiamond());
            tap(shopItem(dialog, item -> item.category == 11));
            await("250 diamonds exchanged once a day (request 19)", () -> user().getDiamond() == diamonds - 250);
        } finally {
            // Runs even when a step above fails, so the foreign land flag and the panels are put
            // back for later tests.
            on(() -> {
                user().foreignLand = false;
                return travel.call();
            });
        }
    }

    @Test
    public void anOwnedOrbTalentLevelsUpForLongzhu() throws Exception {
        final MainDialog dialog = openTab(5, () -> {
            // Orb 1 count and talent 1 level both start at 1, and the wait expects both at 2 after
            // one level-up.
            user().orbs.put(1, new ObfuscatedInt(1));
            profile().orbData.getTalent(1).level.setValue(1);
            user().addLongzhuSrc(100000, 1);
            return null;
        });
        // The talent cell is matched by identity with the object orbData.getTalent(1) returns.
        tap(on(() -> withObject(dialog.shopPanel, talent -> talent == profile().orbData.getTalent(1))));
        shown("the talent", () -> dialogs().orbPanel);
        tap(dialogs().orbPanel.levelUpButton);
        await("talent 1 at level 2", () -> user().getOrbCount(1) == 2 && profile().orbData.getTalent(1).level.getValue() == 2);
    }

    @Test
    public void theGemTraderBuysAGemForDiamonds() throws Exception {
        final app.battle2.GemBag.Gem[] gem = new app.battle2.GemBag.Gem[1];
        final MainDialog dialog = openTab(7, () -> {
            gem[0] = user().gemModel.createGem(1, 0);
            // Its level sum (stats) at 750 per point of its name's attr: a coefficient of 1.5.
            gem[0].stats.setValue(profile().gemName.getById(1).attr * 750);
            return null;
        });
        on(() -> {
            // Refreshed so the gem created in the state callback appears in battleView before it
            // is looked up by identity.
            dialog.refreshCurrentTab();
            return null;
        });
        tap(withObject(dialog.battleView, item -> item == gem[0]));
        final int diamonds = on(() -> user().getDiamond());
        // The worth is the coefficient times the name's appraisal price, 20% more with an extra attribute.
        final int worth = on(() -> Math.round(1.5f * profile().gemName.getById(1).appraisalPrice * (gem[0].extraAttrId == 0 ? 1 : 1.2f)));
        tap(part(find(dialog.battleView, "GemDetailPanel"), "traderAvatar"));
        shown("the appraisal", () -> dialogs().gemAppraisePanel);
        // The sell button becomes enabled once the appraisal is done, so the wait uses that as its
        // signal.
        await("the gem appraised", () -> !dialogs().gemAppraisePanel.sellButton.isDisabled());
        tap(dialogs().gemAppraisePanel.sellButton);
        shown("the confirmation", () -> dialogs().messageDialog);
        tap(dialogs().messageDialog.getConfirmButton());
        await("diamonds for the gem", () -> user().getDiamond() > diamonds);
        // After the wait sees any gain, the amount must equal exactly the worth computed above.
        assertEquals(diamonds + worth, (int) on(() -> user().getDiamond()));
    }

    @Test
    public void aVipRemovesAGemAttributeForItsCosts() throws Exception {
        final app.battle2.GemBag.Gem[] gem = new app.battle2.GemBag.Gem[1];
        final MainDialog dialog = openTab(7, () -> {
            gem[0] = user().gemModel.createGem(1, 0);
            // An attribute created from forge entry 33 is added, so the gem has at least one
            // attribute row that can be removed.
            gem[0].addAttr(ServiceLocator.get().getInstance(app.battle.skill2.AttributeSynthesizer.class)
                    .createEntry(profile().gemAttribute.getForge(33)));
            // VIP is switched on and the costs are granted. Only vip is reset in finally; the
            // granted diamonds, fragments and items stay in the save.
            user().vip = true;
            user().addDiamondSrc(1000, 1);
            user().addFragment(50);
            user().addItem(5002, 40);
            user().addItem(5003, 30);
            return null;
        });
        try {
            on(() -> {
                dialog.refreshCurrentTab();
                return null;
            });
            tap(withObject(dialog.battleView, item -> item == gem[0]));
            tap(part(find(dialog.battleView, "GemDetailPanel"), "traderAvatar"));
            shown("the appraisal", () -> dialogs().gemAppraisePanel);
            final int attrs = on(() -> gem[0].getAttrs().size);
            // The last visible row that carries an attribute; rows whose getAttr() is null are
            // skipped.
            final Actor row = on(() -> {
                Actor last = null;
                for (Actor child : dialogs().gemAppraisePanel.attrList.getChildren()) {
                    if (child.isVisible() && ((GemAppraisePanel.AttrRow) child).getAttr() != null) {
                        last = child;
                    }
                }
                return last;
            });
            tap(row);
            shown("the removal", () -> dialogs().gemDialog);
            tap(dialogs().gemDialog.upgradeButton);
            shown("the confirmation", () -> dialogs().messageDialog);
            tap(dialogs().messageDialog.getConfirmButton());
            // The attribute count must drop by exactly one; of the costs, only the drop of item
            // 5003 below its granted 30 is checked.
            await("one attribute fewer, its costs paid", () -> gem[0].getAttrs().size == attrs - 1 && user().getItemCount(5003) < 30);
        } finally {
            on(() -> {
                user().vip = false;
                return null;
            });
        }
    }

    @Test
    public void theNanaEggStaysUnpaidUntilTheStorePaysAndThenGivesTheAssistant() throws Exception {
        final MainDialog dialog = openTab(2, () -> {
            // No assistant at the start, so the final wait can only pass through the paid
            // purchase.
            user().hasAssistant = false;
            return null;
        });
        tap(shopItem(dialog, item -> "dragon_nana".equals(item.identify)));
        shown("the Nana egg", () -> dialogs().nanaEggDialog);
        // No purchase answer is set yet, so this confirm must end in the billing failure tip and
        // leave hasAssistant false.
        tap(dialogs().nanaEggDialog.getConfirmButton());
        String refused = on(() -> app.battle.skill2.GameHelper.getText("tip_billing_failure", ""));
        assertTrue(TitleSteps.shows(refused.substring(0, Math.min(12, refused.length()))));
        assertTrue(!on(() -> user().hasAssistant));

        // The same store item the shop uses; its payload is watched below to know that the order
        // was sent.
        final StoreTable.StoreItem item = on(() -> profile().store.getByIdentify("dragon_nana"));
        // A desktop transaction for the Nana product, handed to DesktopPurchaseManager as the
        // answer to the next purchase; the order id and signature are fixed test values.
        com.badlogic.gdx.pay.Transaction paid = new com.badlogic.gdx.pay.Transaction();
        paid.setIdentifier(item.identify);
        paid.setStoreName("Desktop");
        paid.setOrderId("desktop-order-nana");
        paid.setTransactionData("{\"productId\":\"" + item.identify + "\"}");
        paid.setTransactionDataSignature("desktop-signature");
        ((app.battle.DesktopPurchaseManager) game.main.desktop.GameHarness.start().getPlatformService().getPurchaseManager()).setAnswer(paid);
        tap(shopItem(dialog, shop -> "dragon_nana".equals(shop.identify)));
        shown("the Nana egg", () -> dialogs().nanaEggDialog);
        tap(dialogs().nanaEggDialog.getConfirmButton());
        // Once the payload is set, the harness server marks that payload paid and message 2002 is
        // posted to the game, after which the assistant is expected.
        await("the order sent", () -> item.payload != null);
        game.main.desktop.GameHarness.server().setPaid(item.payload);
        game.main.desktop.GameHarness.post(2002, null);
        await("the Nana dragon is the assistant", () -> user().hasAssistant);
    }

    @Test
    public void theCourageWandsBadgeShowsTheBadge() throws Exception {
        TitleSteps.atHome();
        // Home box 2's call (PanelButtonListener).
        on(() -> {
            // The wand is not owned, then the courage dialog is opened straight from the dialog
            // manager.
            user().courageWand = false;
            dialogs().showCourageDialog();
            return null;
        });
        shown("the courage wand", () -> dialogs().courageWandDialog);
        tap(dialogs().courageWandDialog.okButton);
        shown("the badge", () -> dialogs().badgeDialog);
    }

    @Test
    public void theSynthesisHelpIconShowsTheGemHelp() throws Exception {
        final MainDialog dialog = openTab(7);
        // The help dialog is looked for anywhere under the stage root, not only inside the main
        // dialog.
        tap(part(find(dialog.battleView, "GemSynthesisPanel"), "helpIcon"));
        shown("the gem help", () -> find(dialog.getStage().getRoot(), "GemInfoDialog"));
    }

    @Test
    public void aFreeFarmsChooseButtonOpensThePetChoice() throws Exception {
        TitleSteps.atHome();
        // A chapter card's farm button (ChapterView) opens the farm; an owned dragon at its top level can farm it.
        on(() -> {
            // Farming emptied and only the first type-1 pet raised to its top level, in both its
            // save record and the table; break stops after that one.
            user().farming.clear();
            for (app.config.table.PetTable2.PetInfo pet : profile().petData.getPets().values()) {
                if (pet.type == 1) {
                    user().setDragonLevel(pet.id, pet.levels.size);
                    pet.level.setValue(pet.levels.size);
                    break;
                }
            }
            dialogs().showDragonFarmPanel(profile().chapter.get(1));
            return null;
        });
        tap(part(dialogs().dragonFarmPanel, "claimButton"));
        shown("the pet choice", () -> dialogs().petSelectDialog);
        final Actor card = on(() -> {
            // The first PetCard in optionTable that holds an item and is not locked.
            for (Actor one : ((com.badlogic.gdx.scenes.scene2d.Group) part(dialogs().petSelectDialog, "optionTable")).getChildren()) {
                if (one instanceof PetSelectDialog.PetCard && ((PetSelectDialog.PetCard) one).getItem() != null && !((PetSelectDialog.PetCard) one).locked) {
                    return one;
                }
            }
            return null;
        });
        tap(card);
        // With the server's time the choice is sent on (message 23) and both dialogs close.
        await("the choice sent", () -> dialogs().petSelectDialog.getStage() == null && dialogs().dragonFarmPanel.getStage() == null);
    }

    @Test
    public void theTimeTravelsLeftUniverseChoosesTheFlameDragon() throws Exception {
        TitleSteps.atHome();
        on(() -> {
            // Home land before the travel time dialog opens.
            user().foreignLand = false;
            dialogs().showTravelTimeDialog();
            return null;
        });
        tap(part(find(dialogs().travelTimeDialog, "TravelTimeDialog$TravelTimeView"), "leftUniverse"));
        shown("the flame dragon choice", () -> dialogs().petSelectDialog2);
        final Actor slot = on(() -> {
            for (Actor one : ((com.badlogic.gdx.scenes.scene2d.Group) part(dialogs().petSelectDialog2, "petGrid")).getChildren()) {
                app.config.table.PetTable2.PetInfo pet = (app.config.table.PetTable2.PetInfo) one.getUserObject();
                // A slot qualifies when it is visible, holds a pet, that pet is not already the
                // current flame dragon, and its unlockPrestige is within the swordsman's prestige.
                if (one.isVisible() && pet != null && pet.id != user().flameModel.currentDragon
                        && pet.unlockPrestige <= user().swordsmanModel.getPrestige()) {
                    return one;
                }
            }
            return null;
        });
        // The id is captured before the tap so the wait can compare it with currentDragon.
        final int id = on(() -> ((app.config.table.PetTable2.PetInfo) slot.getUserObject()).id);
        tap(part(slot, "petAvatar"));
        await("the chosen flame dragon", () -> user().flameModel.currentDragon == id);
    }
}
