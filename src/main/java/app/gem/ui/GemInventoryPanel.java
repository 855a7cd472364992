/*
 * Shows every gem in the save's gem bag as a scrollable grid of slots ordered by descending score,
 * and tracks which slot is selected. build creates one GemSlot per GridLayout cell, once. refresh
 * copies the bag's gems into items, sorts them with GemOrderComparator, binds them to slots in
 * that order and clears the slots left over. Each slot keeps its gem as its user object, which
 * selectItem matches against and GemSlotClickListener reads on a click.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.battle2.GemBag.Gem;
import app.config.table.GemTable;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.battle.skill2.GameHelper;
import app.layout.GridLayout;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.Comparator;

public class GemInventoryPanel extends Table {
    GemWindow owner;
    GridLayout bag;
    ScrollPane scroll;
    Label titleLabel;
    /**
     * Work list rebuilt from scratch on every refresh.
     */
    Array<Gem> items = new Array<>();
    Comparator<Gem> comparator = new GemOrderComparator(this);
    ClickListener cellListener = new GemSlotClickListener(this);

    public GemInventoryPanel(GemWindow owner) {
        this.owner = owner;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable bg = skin.newDrawable("bg2");

        UiUtils.prepareDrawable(bg);
        setBackground(bg);
        add(titleLabel = new Label(GameHelper.getTextSafe("text_gem_inventory"), assets.getLabelStyle())).center().height(35f);
        titleLabel.setFontScale(0.8f);
        row();

        bag = new GridLayout(6, 6, true);
        bag.setSpacing(5f, 5f);

        {
            Table v = new Table();
            // The bag gets a fixed height of 600 inside an inner table, and the ScrollPane scrolls
            // that table.
            v.add(bag).expandX().fillX().height(600f);
            add(scroll = new ScrollPane(v)).fill().expand().pad(8f);
        }

        // One slot is made for each cell that getCellCount reports, so the slot count is fixed
        // after build and refresh never adds slots.
        for (int i = bag.getCellCount() - 1; i >= 0; i--) {
            GemSlot slot = new GemSlot();
            slot.addListener(cellListener);
            bag.addActor(slot);
        }
    }

    public void selectItem(Gem item) {
        if (item == null) {
            selectSlot((GemSlot) null);
            return;
        }

        Array<Actor> slots = bag.getChildren();

        for (int i = 0; i < slots.size; i++) {
            GemSlot row = (GemSlot) slots.get(i);

            // Matching is by reference to the bound gem; if no slot holds it, selectSlot is not
            // called and the previous selection stays.
            if (row.getUserObject() == item) {
                selectSlot(row);
                break;
            }
        }
    }

    public void selectSlot(GemSlot v) {
        Array<Actor> slots = bag.getChildren();

        for (int i = 0; i < slots.size; i++) {
            GemSlot row = (GemSlot) slots.get(i);
            // Every slot is set, so at most one ends selected, and passing null or a slot outside
            // the bag deselects all of them.
            row.setSelected(row == v);
        }
    }

    public void refresh() {
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);
        GemBag gb = d.user.gemModel;

        this.items.clear();

        for (Gem gem : gb.getGems().values()) {
            this.items.add(gem);
        }

        this.items.sort(this.comparator);

        Array<Actor> cells = bag.getChildren();
        int i = 0;

        // When there are more gems than slots, the lowest-scored gems are sorted but get no slot.
        for (; i < this.items.size; i++) {
            Gem gem = this.items.get(i);

            if (i < cells.size) {
                GemSlot slot = (GemSlot) cells.get(i);
                slot.bind(d, gem);
            }
        }

        // Picks up where binding stopped, so only slots after the last gem are cleared, and
        // nothing is cleared when gems fill every slot.
        for (; i < cells.size; i++) {
            GemSlot slot = (GemSlot) cells.get(i);
            slot.clearSlot();
        }
    }

    /**
     * One bag cell: a centred 64 unit gem icon on a background that switches between the empty and
     * selected drawables, with a star, a count badge and a level label added as free actors that
     * layout places by hand.
     */
    class GemSlot extends Table implements HitTarget {
        Image icon;
        Drawable emptyBg;
        Drawable selectedBg;
        Image countIcon;
        Label tipLabel;
        Image starIcon;
        boolean selected;

        public GemSlot() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            icon = new Image();
            icon.setVisible(false);
            add(icon).center().size(64);
            pad(5);

            {
                Drawable bg = skin.getDrawable("bag_cell_bg");
                UiUtils.prepareDrawable(bg);
                emptyBg = bg;
            }
            {
                Drawable bg = skin.getDrawable("bag_cell_bg2");
                UiUtils.prepareDrawable(bg);
                selectedBg = bg;
            }

            starIcon = new Image(skin.getDrawable("ic_star_small"), Scaling.fit);
            starIcon.setSize(17f, 14f);
            addActor(starIcon);

            Label.LabelStyle style = new Label.LabelStyle(assets.getFont(), Color.WHITE);

            countIcon = new Image(skin.getDrawable("count1"));
            countIcon.pack();
            addActor(countIcon);

            tipLabel = new Label("", style);
            addActor(tipLabel);

            setBackground(emptyBg);
            UiUtils.prepare(this);
        }

        public void bind(SaveProfile d, Gem gem) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            GemTable.Gem g = d.gemName.getById(gem.nameId);

            // The gem becomes the slot's user object, which selection and click handling use to
            // find it.
            setUserObject(gem);

            icon.setDrawable(skin.getDrawable(g.icon));
            icon.setVisible(true);

            // The star shows only for a non-zero extraAttrId.
            starIcon.setVisible(gem.extraAttrId != 0);

            int n = gem.getAttrs().size;

            // badge shows the number of extra attributes, capped at 9
            if (n > 1) {
                countIcon.setVisible(true);
                // With n attributes the badge uses count(n - 1): three attributes pick count2,
                // twelve pick count9, and one or none hide the badge.
                countIcon.setDrawable(skin.getDrawable("count" + Math.min(9, n - 1)));
            } else {
                countIcon.setVisible(false);
            }

            tipLabel.setVisible(true);
            // The text comes from the tip_lv_en template with the gem's stats value as its only
            // argument; pack sizes the label so layout can centre it.
            tipLabel.setText(GameHelper.getText("tip_lv_en", new Object[]{gem.stats.getValue()}));
            tipLabel.pack();

            // The overlays are not table cells, so this makes layout run again and place them for
            // the new visibility and sizes.
            invalidateHierarchy();
        }

        public void setSelected(boolean selected) {
            // An unchanged state returns early and skips setBackground.
            if (this.selected == selected) {
                return;
            }

            this.selected = selected;
            setBackground(selected ? selectedBg : emptyBg);
        }

        @Override public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        /**
         * With the user object cleared, a later click reports a null gem and selectItem can no
         * longer match this slot.
         */
        public void clearSlot() {
            setSelected(false);
            icon.setVisible(false);
            setUserObject(null);

            starIcon.setVisible(false);
            countIcon.setVisible(false);
            tipLabel.setVisible(false);
        }

        @Override public void layout() {
            // super.layout places the icon cell, and the overlays are then positioned in the
            // slot's own coordinates.
            super.layout();

            float width = getWidth();
            float height = getHeight();

            if (starIcon.isVisible()) {
                // The star sits 8 units from the left with its top 10 units below the slot's top,
                // the badge is inset 3 units from the top-right corner, and the label is centred 4
                // units above the bottom; hidden overlays keep their old positions.
                starIcon.setPosition(8f, height - starIcon.getHeight() - 10f);
            }
            if (countIcon.isVisible()) {
                countIcon.setPosition(width - countIcon.getWidth() - 3f, height - countIcon.getHeight() - 3f);
            }
            if (tipLabel.isVisible()) {
                tipLabel.setPosition((width - tipLabel.getWidth()) / 2f, 4f);
            }
        }
    }
}
