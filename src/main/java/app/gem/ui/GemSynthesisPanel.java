/*
 * Lets the player put two gems side by side, preview the merge and then perform it. Gems enter the
 * left slot and then the right through tryAddGem and leave through tryRemoveGem. refresh then
 * re-checks both against the saved gem bag, marks the base that the AttributeSynthesizer's
 * pickBetter chooses, turns the arrow and rebuilds the PreviewList. The preview and synthesize
 * both call synthesizeAll on the base and the other gem, so the costs shown come from the same
 * calculation as the coin and diamond check made before synthesizing. One ForgeClickHandler,
 * shared by both slots, the button and the help icon, drives slot clicks, synthesis and the help
 * dialog.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.ui2.HitImage;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class GemSynthesisPanel extends Table {
    Label title;
    GemSlot leftSlot, rightSlot;
    Image arrowIcon;
    PreviewList previewList;
    Image helpIcon;

    CostDisplay coinCost, diamondCost;
    TextButton synthesizeButton;

    GemWindow window;
    ClickListener clickListener = new ForgeClickHandler(this);

    public GemSynthesisPanel(GemWindow window) {
        this.window = window;
        buildUi();
    }

    /**
     * Does nothing unless both slots hold a gem. The better gem by pickBetter is the base and the
     * other is the material. The state's exp is the coin price and its counter the diamond price,
     * and nothing is spent unless both balances cover them.
     */
    final void synthesize() {
        final GemBag.Gem gem1 = leftSlot.getGem();
        final GemBag.Gem gem2 = rightSlot.getGem();

        if (gem1 == null || gem2 == null) {
            return;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);

        final GemBag.Gem base = synthesizer.pickBetter(gem1, gem2);
        final GemBag.Gem material = (gem1 == base) ? gem2 : gem1;

        AttributeSynthesizer.SynthState state = synthesizer.synthesizeAll(base, material);
        long cost = state.getExp();
        int counter = state.getCounter();
        // Either shortfall shows a single toast and returns before any spending, so coins and
        // diamonds are never spent partly.
        if (profile.user.getCoin() < cost || profile.user.getDiamond() < counter) {
            window.getDb().getContext().getGame().getHud().showToast(GameHelper.getTextSafe("text_condition_no"));
            return;
        }
        profile.user.spendCoin(cost, 4);
        profile.user.spendDiamonds(counter, 6);
        synthesizer.synthesize(state);

        String msg;
        // Message tier by success rate: 0.95 gives the big-success text, 0.5 the normal one, and 0
        // or less the failure text.
        float successRate = state.getSuccessRate();
        if (successRate > 0.9f) {
            msg = "tip_synthesize_success_big";
        } else if (successRate > 0f) {
            msg = "tip_synthesize_success_normal";
        } else {
            msg = "tip_synthesize_success_fail";
        }
        msg = GameHelper.getTextSafe(msg);
        // The effect plays on whichever slot holds state.base, compared before window.clearAll is
        // called; if the left slot doesn't hold it, the right one is used.
        GemSlot slot = (leftSlot.getGem() == state.base) ? leftSlot : rightSlot;
        slot.playRecycleFx();

        window.showTip(msg, Color.YELLOW);
        window.clearAll();

        MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        musicManager.playSound("sfx_synthesize_gems.mp3");
    }

    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable background = skin.newDrawable("bg2");
        UiUtils.prepareDrawable(background);
        setBackground(background);

        assets.getAtlas("pack/fx.atlas");

        defaults().space(8);
        add(title = new Label(GameHelper.getTextSafe("text_synthesize_gems"), assets.getLabelStyle()))
                .height(35).center();
        title.setFontScale(0.8f);
        row();

        Table slotTable = new Table();

        Drawable bg = skin.newDrawable("bg_forge");
        UiUtils.prepareDrawable(bg);
        slotTable.setBackground(bg);

        slotTable.add(leftSlot = new GemSlot()).padLeft(8);
        leftSlot.addListener(clickListener);

        // The arrow sits between the slots and takes the spare width. refresh rotates it about the
        // center set below: 0 degrees when the left gem is the base, 180 when the right one is.
        slotTable.add(arrowIcon = new Image(skin.getDrawable("arrow_left"))).expandX().center();

        slotTable.add(rightSlot = new GemSlot()).padRight(8);
        rightSlot.addListener(clickListener);
        arrowIcon.setOrigin(Align.center);

        ScrollPane scrollPane = new ScrollPane(previewList = new PreviewList());
        // Horizontal scrolling is turned off, so the preview rows scroll only vertically.
        scrollPane.setScrollingDisabled(true, false);

        Table costTable = new Table();
        VerticalGroup group = new VerticalGroup();
        group.addActor(coinCost = new CostDisplay(skin.getDrawable("coin")));
        group.addActor(diamondCost = new CostDisplay(skin.getDrawable("diamond")));
        group.left();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        Drawable s = skin.newDrawable("btn_darkgray_bg");
        UiUtils.prepareDrawable(s);
        style.up = s;
        style.font = assets.getFont();

        costTable.add(group).expand().fill().padLeft(18);
        costTable.add(synthesizeButton = new HitTextButton(GameHelper.getTextSafe("text_synthesize"), style))
                .size(120, 55).padRight(10);
        synthesizeButton.getLabel().setFontScale(0.8f);
        synthesizeButton.addListener(clickListener);

        add(slotTable).expandX().fillX().pad(0, 10, 0, 10).height(76);
        row();
        add(scrollPane).expand().fill().pad(0, 10, 0, 15);
        row();
        add(new Image(skin.getDrawable("line_white"))).height(1).expandX().fillX().padLeft(10).padRight(10);
        row();
        add(costTable).expandX().fillX().padBottom(8);

        // Added with addActor rather than as a cell, so the table's layout never moves it; it
        // stays at (15, 400) in panel coordinates.
        helpIcon = new HitImage(skin.getDrawable("ic_help"));
        helpIcon.pack();
        helpIcon.setPosition(15, 400);
        helpIcon.addListener(clickListener);
        addActor(helpIcon);
    }

    /**
     * Fills the left slot first, then the right. Starting empty, adding A puts A left, adding A
     * again returns false, and adding B puts B right. A third gem then returns false because both
     * slots are full. Only the slot's field changes here; icons, selection and preview update on
     * the next refresh.
     */
    public boolean tryAddGem(GemBag.Gem gem) {
        if (gem == null) {
            return false;
        }
        GemBag.Gem gem1 = leftSlot.getGem();

        // Same-object checks keep one gem from occupying both slots.
        if (gem1 == gem) {
            return false;
        }
        GemSlot slot = null;
        if (gem1 == null) {
            slot = leftSlot;
        } else {
            gem1 = rightSlot.getGem();
            if (gem1 == gem) {
                return false;
            }
            if (gem1 == null) {
                slot = rightSlot;
            } else {
                return false;
            }
        }

        slot.setGem(gem);
        return true;
    }

    /**
     * Compares by reference against the two slots; null is never contained.
     */
    public boolean containsGem(GemBag.Gem gem) {
        if (gem == null) {
            return false;
        }
        GemBag.Gem gem1 = leftSlot.getGem();
        if (gem1 == gem) {
            return true;
        }
        gem1 = rightSlot.getGem();
        if (gem1 == gem) {
            return true;
        }
        return false;
    }

    /**
     * refreshIcon runs first because it can drop a gem that is no longer in the bag, and the gems
     * read right after must reflect that.
     */
    public void refresh() {
        AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
        leftSlot.refreshIcon();
        rightSlot.refreshIcon();
        GemBag.Gem gem1 = leftSlot.getGem();
        GemBag.Gem gem2 = rightSlot.getGem();
        GemBag.Gem bigger = synthesizer.pickBetter(gem1, gem2);

        // With no base, nothing is marked and the arrow hides. With one gem, the arrow keeps its
        // previous state; it is shown and turned only when both slots are filled.
        if (bigger == null) {
            leftSlot.setSelected(false);
            rightSlot.setSelected(false);
            arrowIcon.setVisible(false);
        } else {
            leftSlot.setSelected(gem1 == bigger);
            rightSlot.setSelected(gem2 == bigger);
            if (gem1 != null && gem2 != null) {
                arrowIcon.setVisible(true);
                arrowIcon.setRotation((gem1 == bigger) ? 0 : 180);
            }
        }
        previewList.refresh(gem1, gem2);
    }

    /**
     * Empties whichever slot holds this exact gem, checking left first, and returns false if
     * neither does. Like tryAddGem, it leaves the display to refresh.
     */
    public boolean tryRemoveGem(GemBag.Gem gem) {
        if (gem == null) {
            return false;
        }
        if (leftSlot.getGem() == gem) {
            leftSlot.setGem(null);
        } else if (rightSlot.getGem() == gem) {
            rightSlot.setGem(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * One of the two synthesis slots: a 64-pixel icon on a normal or selected background. An orb
     * effect image is added as a child before the icon and stays hidden until playRecycleFx.
     */
    class GemSlot extends Table implements HitTarget {
        Image icon;
        Drawable selectedBg;
        Drawable normalBg;
        Image fxImage;

        GemBag.Gem gem;

        public GemSlot() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            TextureAtlas atlas = assets.getAtlas("pack/fx.atlas");

            normalBg = skin.getDrawable("slot_forge1");
            selectedBg = skin.getDrawable("slot_forge2");
            setBackground(normalBg);

            fxImage = new Image(atlas.findRegion("fx_recycle_orb"));
            fxImage.setScaling(Scaling.fit);
            fxImage.setSize(80, 80);
            // The offset makes the 80 by 80 orb overhang the slot, and the origin makes it spin
            // about its own center.
            fxImage.setPosition(-3, -5);
            fxImage.setOrigin(fxImage.getWidth() / 2, fxImage.getHeight() / 2);
            fxImage.setVisible(false);
            addActor(fxImage);

            add(icon = new Image()).size(64);
            icon.setScaling(Scaling.fit);
        }

        /**
         * Stores the gem only; the icon changes when refreshIcon runs.
         */
        public void setGem(GemBag.Gem gem) {
            this.gem = gem;
        }

        public void setSelected(boolean selected) {
            setBackground(selected ? selectedBg : normalBg);
        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        public GemBag.Gem getGem() {
            return gem;
        }

        public void refreshIcon() {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            if (gem != null) {
                // Looks the gem up by id in the saved bag and forgets it if it is gone, for
                // instance after it was used as material.
                GemBag.Gem g = profile.user.gemModel.getGem(gem.id);
                if (g == null) {
                    gem = null;
                }
            }
            if (gem == null) {
                icon.setVisible(false);
            } else {
                Assets assets = ServiceLocator.get().getInstance(Assets.class);
                Skin skin = assets.getSkin();

                icon.setVisible(true);
                GemTable.Gem info = profile.gemName.getById(gem.nameId);
                icon.setDrawable(skin.getDrawable(info.icon));
            }
        }

        public void playRecycleFx() {
            fxImage.setVisible(true);
            // The orb spins 180 degrees per second without end while a separate sequence runs:
            // alpha 0, fade in over 0.2 s, hold 1 s, fade out over 0.5 s, then hide, about 1.7 s
            // in all. The spin keeps going on the hidden image, so clearActions first stops an
            // earlier spin from stacking with the new one.
            ParallelAction action = Actions.parallel(Actions.forever(Actions.rotateBy(180, 1)),
                    Actions.sequence(
                            Actions.alpha(0),
                            Actions.fadeIn(0.2f, Interpolation.pow2Out),
                            Actions.delay(1f),
                            Actions.fadeOut(0.5f, Interpolation.pow2Out),
                            Actions.hide()
                    ));
            fxImage.clearActions();
            fxImage.addAction(action);
        }
    }

    /**
     * Ten ChanceBar rows are built once and reused. refresh shows, fills and hides them, indexing
     * rows by attribute position, so the base gem's attributes and the state's count must each fit
     * in ten rows.
     */
    class PreviewList extends Table {
        public PreviewList() {
            pad(6, 6, 6, 6).top();
            defaults().space(6);
            for (int i = 0; i < 10; i++) {
                Actor actor = new ChanceBar();
                actor.setVisible(false);
                add(actor).expandX().fillX();
                row();
            }
        }

        /**
         * Costs reset to 0 first, so they show real prices only when both slots are filled. Every
         * base attribute gets a row with its current progress. When a second gem is present, the
         * rows are overlaid with the results from synthesizeAll, and every row past state.count is
         * hidden.
         */
        public void refresh(GemBag.Gem left, GemBag.Gem right) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            AttributeSynthesizer synth = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
            GemBag.Gem base = synth.pickBetter(left, right);
            coinCost.setText("0");
            diamondCost.setText("0");

            if (base != null) {
                Array<GemBag.GemAttribute> attrs = base.getAttrs();
                GemBag.Gem other = (left == base) ? right : left;
                Array<Cell> cells = getCells();

                int count = attrs.size;
                for (int i = 0; i < attrs.size; i++) {
                    GemBag.GemAttribute attr = attrs.get(i);

                    ForgeTable.ForgeInfo info = profile.gemAttribute.getForge(attr.attrId);
                    ChanceBar bar = (ChanceBar) cells.get(i).getActor();
                    bar.setVisible(true);
                    bar.extraLabel.setVisible(false);
                    // Progress is given on a 0 to 100 scale; an attribute progress of 0.35 fills
                    // 35.
                    bar.setChance(attr.getProgress() * 100);
                    bar.setTipType(1);
                    if (attr.attrId == 6) {
                        // Attribute 6 shows the raw rate. Every other attribute shows the rate
                        // plus 1 when its forge type is 4, so a rate of 0.5 with type 4 reads 1.5.
                        bar.valueLabel.setText("  " + GameHelper.getText(info.desc, synth.getRate(attr)));
                    } else {
                        float min = synth.getRate(attr);
                        if (info.type == 4) {
                            min += 1;
                        }
                        bar.valueLabel.setText("  " + GameHelper.getText(info.desc, min));
                    }
                }
                if (other != null) {
                    AttributeSynthesizer.SynthState state = synth.synthesizeAll(base, other);
                    coinCost.setText(GameHelper.formatCurrency(state.getExp()));
                    diamondCost.setText(String.valueOf(state.getCounter()));
                    // From here the rows that stay visible follow the synthesis state, not the
                    // base gem's attribute count.
                    count = state.count;
                    for (int i = 0; i < state.count; i++) {
                        ChanceBar bar = (ChanceBar) cells.get(i).getActor();
                        AttributeSynthesizer.SynthAttrResult result = state.attributes.get(i);
                        // Type 0 keeps the row as the base pass set it and only hides the extra
                        // label.
                        if (result.type == 0) {
                            bar.extraLabel.setVisible(false);
                            continue;
                        }
                        bar.setVisible(true);
                        bar.extraLabel.setVisible(true);

                        // Type 2 raises an existing value with the up icon. The extra label reads
                        // addLevel / 10 as seconds for attribute 6, so 25 gives 2.5, and addLevel
                        // as a percent otherwise.
                        if (result.type == 2) {
                            bar.setTipType(3);
                            if (result.attributeId == 6) {
                                bar.extraLabel.setText(GameHelper.getText("tip_add_value_second", result.addLevel / 10f));
                            } else {
                                bar.extraLabel.setText(GameHelper.getText("tip_add_value_percent", result.addLevel));
                            }
                        } else if (result.type == 1) {

                            // Type 1 offers a new value by chance, with the add icon. The extra
                            // label gives prob as a whole percent, truncated so 0.456 reads 45,
                            // and the bar empties. The value reads addLevel / 10 for attribute 6,
                            // addLevel / 100 + 1 for forge type 4 (50 gives 1.5), or addLevel as
                            // it is.
                            ForgeTable.ForgeInfo info = profile.gemAttribute.getForge(result.attributeId);
                            bar.setTipType(2);
                            bar.extraLabel.setText(GameHelper.getText("tip_success_chance", (int) (result.prob * 100)));
                            bar.setChance(0);
                            if (result.attributeId == 6) {
                                bar.valueLabel.setText("  " + GameHelper.getText(info.desc, result.addLevel / 10f));
                            } else if (info.type == 4) {
                                bar.valueLabel.setText("  " + GameHelper.getText(info.desc, result.addLevel / 100f + 1f));
                            } else {
                                bar.valueLabel.setText("  " + GameHelper.getText(info.desc, result.addLevel));
                            }
                        }
                    }
                }
                // Rows from count onward are hidden, so rows left over from a gem with more
                // attributes don't linger.
                for (int i = count; i < cells.size; i++) {
                    ChanceBar bar = (ChanceBar) cells.get(i).getActor();
                    bar.setVisible(false);
                }
            } else {
                Array<Cell> cells = getCells();
                for (int i = 0; i < cells.size; i++) {
                    ChanceBar bar = (ChanceBar) cells.get(i).getActor();
                    bar.setVisible(false);
                }
            }
        }
    }

    /**
     * An icon with a text value beside it; setText takes already formatted text, such as the
     * output of formatCurrency.
     */
    class CostDisplay extends Table {
        Image icon;
        Label valueLabel;

        public CostDisplay(Drawable ic) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            add(icon = new Image(ic, Scaling.fit)).size(24).padRight(8);
            add(valueLabel = new Label("0", assets.getLabelStyle())).size(130, 30);
            valueLabel.setFontScale(0.7f);
        }

        public void setText(String text) {
            valueLabel.setText(text);
        }
    }

    /**
     * One preview row: an optional icon, a progress bar with the value label stacked over it, and
     * an extra label pushed right. PreviewList.refresh overwrites the texts and bar value set in
     * the constructor.
     */
    private class ChanceBar extends Table {
        ProgressBar progress;
        Image icon;
        Label valueLabel, extraLabel;

        public ChanceBar() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            icon = new Image(skin.getDrawable("tip_up"), Scaling.fit);
            valueLabel = new Label("  +200%", assets.getLabelStyle());
            valueLabel.setFontScale(0.6f);
            extraLabel = new Label("+3%", assets.getLabelStyle());
            extraLabel.setFontScale(0.6f);
            valueLabel.setAlignment(Align.left);

            progress = GameHelper.createBar("gem_attr_exp_out", "gem_attr_exp_in");
            progress.setValue(50);

            ProgressBar.ProgressBarStyle style = progress.getStyle();
            style.background.setMinHeight(26);
            style.knobBefore.setMinHeight(26);
            style.background.setLeftWidth(0);
            style.background.setRightWidth(1);

            defaults().space(8);
            add(icon).size(15).center();
            stack(progress, valueLabel).width(150).left();
            add(extraLabel).expandX().right();
        }

        public void setChance(float chance) {
            progress.setValue(chance);
        }

        /**
         * 1 hides the icon, 2 shows tip_add and 3 shows tip_up; any other value leaves the icon
         * unchanged.
         */
        public void setTipType(int type) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            switch (type) {
                case 1:
                    icon.setVisible(false);
                    break;
                case 2:
                    icon.setVisible(true);
                    icon.setDrawable(skin.getDrawable("tip_add"));
                    break;
                case 3:
                    icon.setVisible(true);
                    icon.setDrawable(skin.getDrawable("tip_up"));
                    break;
            }
        }
    }
}
