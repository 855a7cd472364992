/*
 * Shows the selected gem in the gem window's right column: its icon, name and special attribute, a
 * list of its primary and secondary forge attributes with progress bars, and synthesize, forge and
 * take-off buttons whose labels follow the gem's state. GemWindow calls setGem with a gem and a
 * slot index. setGem first checks that the gem is still in the player's gem model, then
 * SlotGrid.updateSlots fills the attribute rows, and after that the header and buttons are
 * updated. refresh replays the last setGem call, so a gem that has since left the model clears the
 * panel. The trader avatar and all buttons share one GemActionListener built with this panel.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.config.table.ArtifactTable;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.ui2.HitImage;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.ui.SizedWidget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class GemDetailPanel extends Table {
    /**
     * Kept only so refresh can repeat the last setGem call with the same index.
     */
    int slotIndex;
    Image rubyIcon;
    Label attrNameLabel;
    Label attrValueLabel;
    Label title;
    SlotGrid slotGrid;
    TextButton forgeButton;
    TextButton takeoffButton;
    TextButton synthesizeButton;
    /**
     * Avatar of whoever has the gem equipped. It is positioned by hand in layout rather than by a
     * table cell.
     */
    Image dragonIcon;
    Image traderAvatar;
    Table buttonTable;
    /** 当前选中的 gem */
    GemBag.Gem gem;
    Color primaryColor = Color.valueOf("0cdfe1");
    Color secondaryColor = Color.valueOf("e69f30");
    /**
     * One listener instance, constructed with this panel, is attached to the trader avatar and to
     * all three buttons.
     */
    ClickListener clickListener = new GemActionListener(this);
    GemWindow window;

    public GemDetailPanel(GemWindow gemWindow) {
        this.window = gemWindow;
        buildUi();
    }

    /**
     * Builds four stacked rows: a title; a header with the gem icon, the name and value labels and
     * the trader avatar; the SlotGrid of attribute rows; and the button row. The gem-specific
     * widgets start hidden, so the panel looks empty until setGem receives a gem.
     */
    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Skin skin = assets.getSkin();
        Drawable drawable = skin.newDrawable("bg2");
        UiUtils.prepareDrawable(drawable);
        setBackground(drawable);
        title = new Label(GameHelper.getTextSafe("text_gem_detail"), assets.getLabelStyle());
        title.setFontScale(0.8f);

        add(title).height(35).center();
        row();

        Table table = new Table();

        Drawable ddrawable = skin.newDrawable("bg1");
        UiUtils.prepareDrawable(ddrawable);
        table.setBackground(ddrawable);

        table.add(rubyIcon = new Image(skin.getDrawable("ic_gem_ruby"), Scaling.fit)).size(60).pad(10, 4, 10, 5);
        Table left = new Table();
        left.defaults().space(5).expandX().left();
        left.left();
        left.add(attrNameLabel = new Label("", assets.getLabelStyle()));
        attrNameLabel.setFontScale(0.7f);
        left.row();
        left.add(attrValueLabel = new Label("", assets.getLabelStyle()));
        attrValueLabel.setFontScale(0.6f);
        attrValueLabel.setColor(Color.valueOf("0edcef"));
        table.add(left).expand().center().left().width(110);
        table.add(traderAvatar = new HitImage(skin.getDrawable("avatar_trader"),
                Scaling.fit)).padRight(5).size(50);

        traderAvatar.addListener(clickListener);
        add(table).expandX().fillX().height(70);
        row();
        slotGrid = new SlotGrid();


        add(slotGrid).expandX().fillX().height(260);

        row();

        buttonTable = new Table();
        buttonTable.defaults().space(8).fill().expand();
        // The three buttons share this one style object, so any change to it affects all of them.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();


        Drawable ddrawable2 = skin.newDrawable("btn_darkgray_bg");
        UiUtils.prepareDrawable(ddrawable2);
        style.up = ddrawable2;
        style.font = assets.getFont();

        buttonTable.add(synthesizeButton = new HitTextButton(GameHelper.getTextSafe
                ("text_synthesize"), style));
        synthesizeButton.getLabel().setFontScale(0.6f);
        buttonTable.add(forgeButton = new HitTextButton(GameHelper.getTextSafe("text_forge"),
                style));

        forgeButton.getLabel().setFontScale(0.6f);
        buttonTable.add(takeoffButton = new HitTextButton(GameHelper.getTextSafe
                ("text_takeoff"), style));
        takeoffButton.getLabel().setFontScale(0.6f);

        // Stays hidden until setGem receives a gem that is still in the gem model.
        buttonTable.setVisible(false);

        synthesizeButton.addListener(clickListener);
        forgeButton.addListener(clickListener);
        takeoffButton.addListener(clickListener);

        add(buttonTable).expand().fill().pad(8, 5, 8, 5);
        // Added with addActor instead of add, so the table's cell layout ignores it and layout()
        // places it.
        dragonIcon = new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit);
        dragonIcon.setSize(30, 30);
        addActor(dragonIcon);

        rubyIcon.setVisible(false);
        attrNameLabel.setVisible(false);
        attrValueLabel.setVisible(false);
        dragonIcon.setVisible(false);
    }

    /**
     * Precondition: for a non-null gem, its nameId must resolve in the gem table. A non-zero
     * extraAttrId must also resolve in the forge table, because their fields are read without a
     * null check.
     */
    public void setGem(GemBag.Gem gem, int slotIndex) {
        this.slotIndex = slotIndex;
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        // A gem that is no longer in the player's gem model, for example after it was consumed, is
        // treated as no selection. This is what lets refresh clear the panel.
        if (gem != null && !data.user.gemModel.containsGem(gem)) {
            gem = null;
        }

        this.gem = gem;

        // Runs before the header update and receives the already filtered gem, so the attribute
        // list and the header describe the same selection.
        slotGrid.updateSlots(data, gem, slotIndex);

        if (gem == null) {
            this.rubyIcon.setVisible(false);
            attrNameLabel.setVisible(false);
            attrValueLabel.setVisible(false);
            dragonIcon.setVisible(false);
            buttonTable.setVisible(false);
            traderAvatar.setVisible(false);
        } else {
            GemTable.Gem gemInfo = data.gemName.getById(gem.nameId);

            this.rubyIcon.setVisible(true);
            this.rubyIcon.setDrawable(skin.getDrawable(gemInfo.icon));
            traderAvatar.setVisible(true);
            attrNameLabel.setVisible(true);
            attrNameLabel.setText(GameHelper.getTextSafe(gemInfo.name));
            attrNameLabel.setColor(gemInfo.color);

            attrValueLabel.setVisible(true);
            int attrId = gem.extraAttrId;

            // An extraAttrId of 0 shows the plain special-attribute label. Any other id is looked
            // up in the forge table for its name.
            if (attrId == 0) {
                attrValueLabel.setText(GameHelper.getTextSafe("gem_special_normal"));
            } else {
                ForgeTable.ForgeInfo forge = data.gemAttribute.getForge(attrId);
                attrValueLabel.setText(GameHelper.getTextSafe(forge.name));
            }


            buttonTable.setVisible(true);
            // The forge button switches to its remove-from-forge label while the gem is forged.
            // The synthesize button switches to its remove label while the synthesis panel already
            // holds the gem.
            boolean forged = data.user.gemModel.isForged(gem);
            forgeButton.setText(GameHelper.getTextSafe(forged ? "text_takeoff_forge" :
                    "text_forge"));
            synthesizeButton.setText(GameHelper.getTextSafe(window.canSynthesize(gem) ?
                    "text_takeoff_synthesize" : "text_add_synthesize"));

            // getEquipPosition gives -1 for an unequipped gem. Any other position picks whose
            // avatar is shown: 0 reads the hero's current level resource, 3000 reads the
            // swordsman's artifact at its current level, and every other value is looked up as a
            // pet id.
            int equipPos = data.user.gemModel.getEquipPosition(gem);

            if (equipPos != -1) {
                dragonIcon.setVisible(true);
                takeoffButton.setText(GameHelper.getTextSafe("text_takeoff"));
                ResTable.ResInfo res;

                if (equipPos == 0) { // 勇者
                    PetTable.PetLevel hero = data.heroData.getByLevel(data.user.getHeroLevel());
                    res = data.res.getRes(hero.resId);
                } else if (equipPos == 3000) { // 剑士
                    ArtifactTable.ArtifactInfo artifact =
                            data.getSwordman().getArtifact(data.user.swordsmanModel.getLevel());
                    res = data.res.getRes(artifact.rid);
                } else { // 宠物
                    PetTable2.PetInfo info = data.petData.getPet(equipPos);

                    // An unknown pet id returns here, before the avatar drawable is replaced.
                    if (info == null) {
                        return;
                    }

                    PetTable2.PetLevel level = info.getCurrentLevel();

                    // A pet with no current level falls back to its first level's resource, so
                    // info.levels must not be empty.
                    if (level == null) {
                        level = info.levels.get(0);
                    }

                    res = data.res.getRes(level.resId);
                }

                dragonIcon.setDrawable(skin.getDrawable(res.avatar));
            } else {
                dragonIcon.setVisible(false);
                takeoffButton.setText(GameHelper.getTextSafe("text_puton"));
            }
        }
    }

    /**
     * Re-reads the profile for the stored gem and slot index. GemWindow.clearAll calls this after
     * the gem model changes.
     */
    public void refresh() {
        setGem(gem, slotIndex);
    }

    @Override
    public void layout() {
        // super.layout runs first so that getWidth and getHeight hold the final size. The icon is
        // then pinned 5 pixels from the right edge and 2 from the top, since scene2d's y axis
        // points up.
        super.layout();
        float w = getWidth();
        float h = getHeight();
        dragonIcon.setPosition(w - dragonIcon.getWidth() - 5, h - dragonIcon.getHeight() - 2);
    }

    /**
     * A scrollable list of twelve GemAttrBar rows, created once and reused. updateSlots shows or
     * collapses rows by changing cell heights and never adds or removes actors.
     */
    class SlotGrid extends Table {
        Table content;
        ScrollPane scroll;

        public SlotGrid() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            defaults().center().space(3);

            Drawable drawable = skin.newDrawable("bg_cover_brown");
            UiUtils.prepareDrawable(drawable);
            setBackground(drawable);

            content = new Table();
            content.pad(10).left().top();
            content.defaults().space(4);
            content.defaults().fillX().expandX();

            scroll = new ScrollPane(content = new Table());

            // Twelve rows cap the display: one primary header, the primary attributes, one
            // secondary header and the rest. With both headers present, at most ten attributes
            // fit.
            for (int i = 0; i < 12; i++) {
                GemAttrBar bar = new GemAttrBar();

                if (i == 0) {
                    bar.setMode(2);
                }

                if (i == 3) {
                    bar.setMode(3);
                }

                // A hidden actor still keeps its cell, so each cell is also given height 0 to take
                // no space.
                bar.setVisible(false);

                if (i == 11) {
                    // Only the last row expands vertically, so any spare height in the scroll
                    // content collects below the bars instead of spreading between them.
                    content.add(bar).expandX().fillX().height(0).expandY();
                } else {
                    content.add(bar).expandX().fillX().height(0);
                }

                content.row();
            }

            add(scroll).size(224, 240).pad(5);
        }

        /**
         * Walks the cells in order, with forgeAttrIndex as a separate cursor into gem.getAttrs().
         * Cell 0 is the primary header and the next gemName.attr cells show the primary
         * attributes. One cell then becomes the secondary header, the following cells show the
         * remaining attributes, and leftover cells collapse. Example: attr 2 with four attributes
         * gives header, attrs 0 and 1, secondary header, attrs 2 and 3, then cells 6 to 11 hidden.
         * attrs must hold at least gemName.attr entries.
         */
        public void updateSlots(SaveProfile data, GemBag.Gem gem, int slotIndex) {
            Array<Cell> cells = content.getCells();

            // With no gem, every row collapses to zero height and is hidden.
            if (gem == null) {
                for (int i = 0, n = cells.size; i < n; i++) {
                    Cell cell = cells.get(i);
                    cell.height(0);
                    cell.getActor().setVisible(false);
                }

                return;
            }

            int equipPos = data.user.gemModel.getEquipPosition(gem);
            GemTable.Gem gemName = data.gemName.getById(gem.nameId);
            Array<GemBag.GemAttribute> attrs = gem.getAttrs();
            boolean showSecondary = false;
            AttributeSynthesizer synthesizer =
                    ServiceLocator.get().getInstance(AttributeSynthesizer.class);
            int forgeAttrIndex = 0;

            for (int i = 0, n = cells.size; i < n; i++) {
                Cell cell = cells.get(i);
                GemAttrBar bar = (GemAttrBar) cell.getActor();
                bar.setVisible(true);
                // Height and padding are reset first, because an earlier call may have collapsed
                // this cell or padded it as a header.
                cell.height(25).padTop(0).padBottom(0);

                if (i == 0) {
                    bar.setMode(2); // 主属性
                    cell.padBottom(2f);
                } else if (forgeAttrIndex < gemName.attr) {
                    GemBag.GemAttribute attr = attrs.get(forgeAttrIndex);
                    ForgeTable.ForgeInfo forge = data.gemAttribute.getForge(attr.attrId);
                    // setMode(1) resets the label to white, so the forge color has to be applied
                    // after it.
                    bar.setMode(1);
                    bar.label.setColor(forge.color);
                    float rate = synthesizer.getRate(attr);

                    // Forge type 4 shows its rate plus one, so a rate of 0.25 is formatted as
                    // 1.25.
                    if (forge.type == 4) {
                        rate = rate + 1f;
                    }

                    bar.label.setText(GameHelper.getText(forge.desc, rate));
                    forgeAttrIndex++;
                    // active is true only when the gem is equipped and this attribute's
                    // effectPlayers lacks the equip position. setActive then lowers the label
                    // alpha to 0.2. It runs after setColor, so the new color does not overwrite
                    // that alpha.
                    boolean active = equipPos != -1 && !forge.effectPlayers.contains(equipPos);
                    bar.setActive(active);
                    float progress = attr.getProgress();
                    // The progress is scaled by 100, so a progress of 0.35 sets the bar to 35.
                    bar.setProgress(progress * 100f);
                } else if (forgeAttrIndex < attrs.size) {
                    // The first cell past the primary attributes becomes the secondary header. The
                    // continue skips the cursor increment, so that cell uses up no attribute.
                    if (!showSecondary) {
                        showSecondary = true;
                        bar.setMode(3);
                        cell.padTop(10).padBottom(2);
                        continue;
                    }

                    bar.setMode(1);
                    GemBag.GemAttribute attr = attrs.get(forgeAttrIndex);
                    ForgeTable.ForgeInfo forge = data.gemAttribute.getForge(attr.attrId);

                    float rate = synthesizer.getRate(attr);

                    if (forge.type == 4) {
                        rate = rate + 1f;
                    }

                    bar.label.setText(GameHelper.getText(forge.desc, rate));
                    bar.label.setColor(forge.color);
                    forgeAttrIndex++;
                    boolean active = equipPos != -1 && !forge.effectPlayers.contains(equipPos);
                    bar.setActive(active);
                    float progress = attr.getProgress();
                    bar.setProgress(progress * 100f);
                } else {
                    bar.setVisible(false);
                    cell.height(0);
                }
            }
        }
    }

    /**
     * Stacks a progress bar behind a horizontal line made of a spacer and a label. Mode 1 is an
     * attribute row with a visible bar; modes 2 and 3 are the primary and secondary headers, shown
     * without a bar.
     */
    private class GemAttrBar extends Stack {
        SizedWidget gauge;
        Label label;
        int mode = 1;

        ProgressBar progressBar;

        public GemAttrBar() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            HorizontalGroup line = new HorizontalGroup();
            line.fill();
            line.left();

            // The spacer's preferred width sets how far the label is indented: 30 for attribute
            // rows and 10 for headers.
            line.addActor(gauge = new SizedWidget(30, 5));
            line.addActor(label = new Label("", assets.getLabelStyle()));

            progressBar = GameHelper.createBar("gem_attr_exp_out", "gem_attr_exp_in");
            progressBar.setValue(50);
            progressBar.getStyle().background.setMinHeight(22);
            progressBar.getStyle().knobBefore.setMinHeight(22);
            progressBar.getStyle().background.setLeftWidth(0);
            progressBar.getStyle().background.setRightWidth(1f);
            add(progressBar);
            add(line);
        }

        public void setProgress(float value) {
            progressBar.setValue(value);
        }

        /**
         * Only attribute rows (mode 1) are dimmed. Headers always stay fully opaque.
         */
        public void setActive(boolean active) {
            if (mode == 1) {
                label.getColor().a = active ? 0.2f : 1f;
            } else {
                label.getColor().a = 1f;
            }
        }

        /**
         * Values other than 1 to 3 only store the mode. invalidateHierarchy makes the parents
         * re-measure after the font scale and spacer width change.
         */
        public void setMode(int mode) {
            this.mode = mode;

            switch (mode) {
                case 1: {
                    gauge.setPrefWidth(30);
                    label.setColor(Color.WHITE);
                    label.setFontScale(0.6f);
                    progressBar.setVisible(true);
                }

                break;

                case 2: {
                    gauge.setPrefWidth(10);
                    label.setColor(primaryColor);
                    label.setText(GameHelper.getTextSafe("text_gem_primary_attr"));
                    label.setFontScale(0.7f);
                    progressBar.setVisible(false);
                }

                break;

                case 3: {
                    gauge.setPrefWidth(10);
                    label.setColor(secondaryColor);
                    label.setText(GameHelper.getTextSafe("text_gem_secondary_attr"));
                    label.setFontScale(0.7f);
                    progressBar.setVisible(false);
                }

                break;
            }

            invalidateHierarchy();
        }
    }
}
