/*
 * Shows a horizontally scrolling single row of GemSlotView cells: an inventory entry first once it
 * is unlocked, then one cell for each unlocked pet that the save owns and the store lists. Twelve
 * cells are made up front and reused by refresh, which fills them in order, appends new ones when
 * they run out and hides the rest. All cells share one GemCellListener, which reports clicks back
 * to the owning GemWindow.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.config.table.PetTable2.PetInfo;
import app.config.table.StoreTable.StoreItem;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class GemGridPanel extends Table {
    GemWindow owner;
    Table grid;
    ClickListener cellListener = new GemCellListener(this);

    public GemGridPanel(GemWindow owner) {
        this.owner = owner;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable bg = skin.newDrawable("bg1");
        UiUtils.prepareDrawable(bg);
        setBackground(bg);

        grid = new Table();
        grid.pad(7f, 10f, 7f, 10f).left();
        // Each cell is a 100 by 100 square with 8 units of space, and row() is never called, so
        // every cell sits in one row that scrolls sideways.
        grid.defaults().space(8f).size(100f);

        {
            ScrollPane scroll = new ScrollPane(grid);
            scroll.setScrollingDisabled(false, true);
            add(scroll).expand().fill();
        }
        for (int i = 0; i < 12; i++) {
            GemSlotView gemViewSlot = new GemSlotView();
            gemViewSlot.addListener(cellListener);
            grid.add(gemViewSlot);
        }
    }

    public void refresh() {
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);
        IntMap<ObfuscatedInt> dragons = d.user.dragons;
        Array<StoreItem> items = d.store.getItems();
        Array<Cell> cells = grid.getCells();
        int n = 0;

        // the first cell shows the inventory entry once unlocked
        if (d.user.isUfUnlocked(16)) {
            GemSlotView gemViewSlot = (GemSlotView) cells.get(n).getActor();
            gemViewSlot.showInventory();
            n++;
        }

        // Store items are walked from last to first, so the cells follow the store list in
        // reverse; only category 3 entries whose parami1 is a key of user.dragons qualify, and of
        // those only pets whose isUnlocked returns true get a cell.
        for (int i = items.size - 1; i >= 0; i--) {
            StoreItem item = items.get(i);

            if (item.category == 3 && dragons.containsKey(item.parami1)) {
                PetInfo pet = d.petData.getPet(item.parami1);

                if (pet.isUnlocked()) {
                    // cells is the grid's live cell array, so grid.add raises cells.size. Example:
                    // with the inventory unlocked and 13 qualifying pets, n reaches 14, two cells
                    // are appended and none are hidden.
                    if (n < cells.size) {
                        GemSlotView gemViewSlot = (GemSlotView) cells.get(n).getActor();
                        // A reused cell is made visible again because an earlier refresh may have
                        // hidden it.
                        gemViewSlot.setVisible(true);
                        gemViewSlot.setSlot(pet);
                    } else {
                        GemSlotView gemViewSlot = new GemSlotView();
                        gemViewSlot.addListener(cellListener);
                        gemViewSlot.setSlot(pet);
                        grid.add(gemViewSlot);
                    }

                    n++;
                }
            }
        }

        // Cells after the last filled one are hidden rather than removed, so a later refresh can
        // reuse them.
        for (int i = n; i < cells.size; i++) {
            GemSlotView gemViewSlot = (GemSlotView) cells.get(i).getActor();
            gemViewSlot.setVisible(false);
        }
    }
}
