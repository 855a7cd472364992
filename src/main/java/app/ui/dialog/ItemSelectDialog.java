/*
 * Lists the possible wearers of a gem in a horizontally scrolling row of pooled buttons.
 * setSelection stores the gem and rebuilds the row from the shared SaveProfile. Existing buttons
 * go back to the pool, then the row is filled with the hero first, the swordman next, and then
 * every owned, unlocked pet found among the store entries. Buttons are reused across rebuilds
 * through buttonPool, so everything a button shows is set again on each rebuild.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.config.table.PetTable2;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.gem.ui.GemSlotView;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Chooses who wears a gem: the hero, the swordman (once unlocked) or one of the owned, unlocked
 * pets, in the same order as the gem tab's holder row. Each button carries its wearer as user
 * object (hero level, swordman artifact or pet) for ItemSelectListener2.
 */
public class ItemSelectDialog extends GameDialog {
    DialogManager parentScreen;
    /** The gem being equipped. */
    GemBag.Gem selection;
    Table buttonTable;
    ClickListener itemListener = new ItemSelectListener2(this);
    /**
     * Recycles ItemButton instances between rebuilds instead of creating new ones each time the
     * gem changes.
     */
    Pool<ItemButton> buttonPool = new ButtonPool(this);

    public ItemSelectDialog(DialogManager parentScreen) {
        super(parentScreen.getSkin());
        this.parentScreen = parentScreen;
        buildLayout();
    }

    private void buildLayout() {
        buttonTable = new Table();
        buttonTable.pad(10).left().top();
        buttonTable.defaults().space(8).size(100);

        ScrollPane scroll = new ScrollPane(buttonTable);
        // Only horizontal scrolling is allowed, because buttons are added to a single row, each
        // 100 wide with 8 between them, inside a 560-wide viewport.
        scroll.setScrollingDisabled(false, true);

        Table table = new Table();
        table.add(scroll).size(560, 130);

        setContent(table, 80, 30, 20, 30);
        clearButtons();
        setMinSize(640, 300);
        setMessage(GameHelper.getTextSafe("text_choose"));
    }

    public void setSelection(GemBag.Gem gem) {
        this.selection = gem;
        refreshButtons();
    }

    private void refreshButtons() {
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);

        // Buttons are returned to the pool before clearChildren, which would otherwise drop them
        // without freeing them.
        for (Actor actor : buttonTable.getChildren()) {
            if (actor instanceof ItemButton) {
                buttonPool.free((ItemButton) actor);
            }
        }
        buttonTable.clearChildren();

        ItemButton hero = buttonPool.obtain();
        hero.showEquipped();
        // The hero's user object is the hero data entry for the current hero level.
        hero.setUserObject(d.heroData.getByLevel(d.user.getHeroLevel()));
        buttonTable.add(hero);

        if (d.user.isUfUnlocked(16)) {
            ItemButton swordman = buttonPool.obtain();
            swordman.showInventory();
            swordman.setUserObject(d.getSwordman().getArtifact(d.user.swordsmanModel.getLevel()));
            buttonTable.add(swordman);
        }

        Array<StoreTable.StoreItem> items = d.store.getItems();
        // The store list is walked from last to first, so pets appear in reverse store order. Only
        // entries of category 3 whose parami1 is a key of the user's dragons map are looked up as
        // pets.
        for (int i = items.size - 1; i >= 0; i--) {
            StoreTable.StoreItem item = items.get(i);
            if (item.category == 3 && d.user.dragons.containsKey(item.parami1)) {
                PetTable2.PetInfo pet = d.petData.getPet(item.parami1);
                // An owned pet that is still locked gets no button.
                if (pet.isUnlocked()) {
                    ItemButton button = buttonPool.obtain();
                    button.setSlot(pet);
                    button.setUserObject(pet);
                    buttonTable.add(button);
                }
            }
        }
    }

    /** One wearer: avatar plus the gem it wears now. */
    class ItemButton extends GemSlotView {
    }
}
