/*
 * Lays out the gem screen's five panels and acts as the go-between they call through. Each panel
 * receives this window, and the methods here forward to the panel that holds the answer, for
 * example canEquip to the forge panel's tryAdd and canSynthesize to the synthesis panel's
 * containsGem. clearAll refreshes all five panels after the gem model changes.
 */
package app.gem.ui;

import app.battle2.GemBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.dialog.MainDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GemWindow extends Table {
    MainDialog db;
    GemForgePanel summaryPanel;
    GemGridPanel slotGrid;
    GemSynthesisPanel gemSlots;
    GemInventoryPanel gemDetail;
    GemDetailPanel gemPanel;
    boolean laidOut;

    public GemWindow(MainDialog db) {
        this.db = db;
        build();
    }

    /**
     * Builds two rows. The top row holds the forge panel and a grid spanning two columns. The
     * bottom row holds the synthesis, inventory and detail panels, and only the inventory takes
     * spare width.
     */
    private void build() {
        padTop(2);
        defaults().space(6);
        add(summaryPanel = new GemForgePanel(this)).size(310, 110);
        add(slotGrid = new GemGridPanel(this)).height(110).expandX().fillX().colspan(2);
        row();
        add(gemSlots = new GemSynthesisPanel(this)).expandY().fillY().width(310);
        add(gemDetail = new GemInventoryPanel(this)).expand().fill();
        add(gemPanel = new GemDetailPanel(this)).width(270).expandY().fillY();
    }

    public void setGem(GemBag.Gem gem, int slotIndex) {
        // Updates the detail panel and then selects the same gem in the inventory, so the two stay
        // in step.
        gemPanel.setGem(gem, slotIndex);
        gemDetail.selectItem(gem);
    }

    public void showTip(String warnTip, Color color) {
        db.getContext().getGame().getHud().showText(warnTip, color);
    }

    public boolean canEquip(GemBag.Gem gem) {
        return summaryPanel.tryAdd(gem);
    }

    public boolean canTakeoff(GemBag.Gem gem) {
        return gemSlots.tryAddGem(gem);
    }

    public void reset() {
        summaryPanel.clearHighlight();
    }

    public void showGem(GemBag.Gem gem) {
        gemDetail.selectItem(gem);
    }

    public MainDialog getDb() {
        return db;
    }

    public void removeGem(GemBag.Gem gem) {
        summaryPanel.highlightSlots(gem);
    }

    public void clearAll() {
        summaryPanel.refreshSlots();
        gemDetail.refresh();
        gemPanel.refresh();
        gemSlots.refresh();
        slotGrid.refresh();
    }

    public boolean canSynthesize(GemBag.Gem gem) {
        return gemSlots.containsGem(gem);
    }

    public boolean canForge(GemBag.Gem gem) {
        return gemSlots.tryRemoveGem(gem);
    }

    @Override
    public void layout() {
        super.layout();

        // Posts event 1033 only on the first layout pass; laidOut stops later passes from posting
        // again.
        if (!laidOut) {
            laidOut = true;
            ServiceLocator.get().getInstance(EventBus.class).post(1033,
                    null);
        }
    }
}
