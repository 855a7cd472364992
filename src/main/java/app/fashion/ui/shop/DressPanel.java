/*
 * Builds a vertically scrolling two-column grid of FashionItemCard entries, one per item in the
 * saved profile's dress table, and keeps their checked and display state in step with the save.
 * Cards are made once in the constructor. Clicks go to DressSlotClickListener, and also to
 * DressSlotTouchListener when Config.debug is set; these change the profile, then call back into
 * the owning FashionShopPanel and refresh the cards here.
 */
package app.fashion.ui.shop;

import app.battle.Assets;
import app.battle.Config;
import app.battle.SaveProfile;
import app.config.table.ItemTable2.ItemInfo;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class DressPanel extends Table {
    FashionShopPanel owner;
    ScrollPane scroll;
    Table grid;
    /**
     * Each listener is a single instance shared by every card, and each finds the clicked card or
     * item from the event.
     */
    ClickListener slotListener = new DressSlotClickListener(this);
    private ClickListener slotTouchListener = new DressSlotTouchListener(this);

    public DressPanel(FashionShopPanel owner) {
        this.owner = owner;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);

        Drawable bg = skin.newDrawable("bg1");
        UiUtils.prepareDrawable(bg);
        setBackground(bg);
        defaults().space(5f);

        grid = new Table();
        grid.pad(8);
        grid.top();
        // Every card stretches across its column and is 250 units tall, with 10 units between
        // cards.
        grid.defaults().expandX().fillX().height(250f).space(10f);
        {
            int i = 0;

            // two cards per row
            for (ItemInfo info : d.dress.getItems().values()) {
                // A row break comes before every even index except the first, so i = 2 starts the
                // second row with the third card.
                if (i != 0 && i % 2 == 0) {
                    grid.row();
                }

                FashionItemCard v = new FashionItemCard(info);
                v.addListener(slotListener);
                if (Config.debug) {
                    v.addClickListener(slotTouchListener);
                }
                grid.add(v);
                i++;
            }
        }
        scroll = new ScrollPane(grid);
        // Horizontal scrolling is turned off and vertical scrolling is kept, so the two columns
        // always fit the panel's width.
        scroll.setScrollingDisabled(true, false);
        add(scroll).expand().fill();
    }

    public void select(ItemInfo info) {
        Array<Cell> cells = grid.getCells();

        for (int i = 0; i < cells.size; i++) {
            // The cast relies on build having added only FashionItemCard actors to the grid.
            FashionItemCard v = (FashionItemCard) cells.get(i).getActor();
            // Matching is by reference, so passing null leaves every card unchecked.
            v.setChecked(v.item == info);
        }
    }

    public void refresh() {
        Array<Cell> cells = grid.getCells();

        for (int i = 0; i < cells.size; i++) {
            FashionItemCard v = (FashionItemCard) cells.get(i).getActor();
            v.refresh();
        }
    }
}
