/*
 * Lists the dresses the player owns as a fixed column of five rows inside a vertically scrolling
 * pane. Each row shows an item's thumbnail and attribute name. refresh binds the owned dress ids,
 * in order, to the rows and hides the rows left over. All rows share one ItemCellListener, and a
 * help icon floating over the panel opens the dress info view through HelpClickListener.
 */
package app.fashion.ui.shop;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.ItemTable2;
import app.ui2.HitImage;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Scaling;

public class FashionItemsPanel extends Table {

    ScrollPane scroll;
    /**
     * Shared by every FashionCell; the listener works out which row was clicked from the event's
     * listener actor.
     */
    ClickListener itemListener = new ItemCellListener(this);
    Table itemTable;
    Image helpIcon;
    FashionShopPanel parent;

    public FashionItemsPanel(FashionShopPanel parent) {
        this.parent = parent;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable background = skin.newDrawable("bg2");
        UiUtils.prepareDrawable(background);
        setBackground(background);
        Label title = new Label(GameHelper.getTextSafe("tip_fashion_add"), assets.getLabelStyle());
        add(title).expandX().center().height(34);
        title.setFontScale(0.8f);
        title.setAlignment(Align.center);
        row();
        itemTable = new Table();
        itemTable.defaults().expandX().fillX().height(45).space(4);
        itemTable.pad(10,  6, 10, 6);
        itemTable.top();
        // The row count is fixed at five and refresh never adds rows, so owned dresses beyond the
        // fifth are not listed.
        for (int i = 0; i < 5; i++) {
            FashionCell cell = new FashionCell();
            cell.addListener(itemListener);
            itemTable.add(cell);
            itemTable.row();
        }
        add(scroll = new ScrollPane(itemTable)).expand().fill();
        // Turns horizontal scrolling off and leaves vertical scrolling on.
        scroll.setScrollingDisabled(true, false);
        helpIcon = new HitImage(skin.getDrawable("ic_help"));
        helpIcon.pack();
        helpIcon.setPosition(15, 240);
        helpIcon.addListener(new HelpClickListener(this));
        // Added with addActor rather than add, so the icon sits at a fixed position over the panel
        // instead of taking a table cell.
        addActor(helpIcon);
    }

    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        IntArray dresses = profile.user.dresses;
        Array<Cell> cells = itemTable.getCells();
        // Declared outside the loop so the hiding loop can start where binding stopped.
        int i = 0;
        // With 3 owned dresses, rows 0 to 2 are bound and shown and the second loop hides rows 3
        // and 4. With 7, the loop breaks when i reaches 5 and no row is hidden.
        for (i = 0; i < dresses.size; i++) {
            if (i >= cells.size) {
                break;
            }
            FashionCell cell = (FashionCell) cells.get(i).getActor();
            int id = dresses.get(i);
            ItemTable2.ItemInfo item = profile.dress.getItem(id);
            cell.setVisible(true);
            cell.bind(item);
        }
        // 以下的隐藏掉
        for (int j = i; j < cells.size; j++) {
            FashionCell cell = (FashionCell) cells.get(j).getActor();
            cell.setVisible(false);
        }
    }

    /**
     * One list row. It starts with a placeholder thumbnail and empty text, and item stays null
     * until bind is called.
     */
    class FashionCell extends Table {

        ItemTable2.ItemInfo item;
        Image icon;
        Label label;

        public FashionCell() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable background = skin.newDrawable("bg_cover_brown");
            UiUtils.prepareDrawable(background);
            setBackground(background);
            defaults().space(5).center().expandY();
            pad(5, 15, 5, 15);
            add(icon = new Image(skin.getDrawable("dress_thumb_nanshen"), Scaling.fit)).size(30);
            add(label = new Label("", assets.getLabelStyle())).expandX().left().padLeft(6);
            label.setFontScale(0.7f);
            label.setColor(Color.YELLOW);
            UiUtils.prepare(this);
        }

        /**
         * Stores the item so the shared click listener can read it, then swaps in the item's
         * thumbnail and label text.
         */
        private void bind(ItemTable2.ItemInfo item) {
            this.item = item;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            icon.setDrawable(skin.getDrawable(item.thumb));
            label.setText(GameHelper.getTextSafe(item.attrName));
        }
    }
}
