/*
 * Modal that shows one gem's icon, name, special-group label and a scrolling list of its
 * attributes. showGem reads the gem's table entry from the save profile to fill the header, then
 * passes the gem to the panel's refresh. refresh reuses a fixed pool of twelve rows, in order a
 * primary header, the primary attributes, a secondary header and the remaining attributes, and
 * collapses any rows left over. An attribute row is dimmed when the gem is equipped at a position
 * that attribute does not affect.
 */
package app.ui.dialog;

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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.ui.SizedWidget;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;

public class GemDetailDialog extends GameDialog {
    GemAttrPanel attrPanel;
    Image icon;
    Label nameLabel;
    /**
     * Text colours for the primary (level 2) and secondary (level 3) header rows.
     */
    Color primaryColor = Color.valueOf("0cdfe1");
    Color secondaryColor = Color.valueOf("e69f30");
    HitTextButton okButton;
    DialogManager screen;
    Label subLabel;

    /**
     * Scrolling attribute list built once with twelve hidden, zero-height rows; each refresh
     * decides which rows show, their style and their height.
     */
    class GemAttrPanel extends Table {
        Table content;
        ScrollPane scroll;

        public GemAttrPanel() {
            super();
            Skin skin = ((Assets) ServiceLocator.get().getInstance(Assets.class)).getSkin();
            defaults().center().space(3.0f);
            Drawable bg = skin.newDrawable("bg_cover_brown");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            this.content = new Table();
            this.content.pad(10.0f).left().top();
            this.content.defaults().space(6.0f);
            this.content.defaults().fillX().expandX();
            this.content = new Table();
            this.scroll = new ScrollPane(this.content);
            // Twelve rows cap the list: row 0 is always the primary header, so at most eleven
            // attributes appear, or ten when a secondary header is needed.
            for (int i = 0; i < 12; i++) {
                GemAttrRow row = new GemAttrRow();
                // These starting levels only set the initial style; refresh sets the level again
                // on every row it shows.
                if (i == 0) {
                    row.setLevel(2);
                }
                if (i == 3) {
                    row.setLevel(3);
                }
                row.setVisible(false);
                // Only the last row expands vertically, so spare height collects below the list
                // and the visible rows stay packed at the top.
                if (i == 11) {
                    this.content.add(row).expandX().fillX().height(0.0f).expandY();
                } else {
                    this.content.add(row).expandX().fillX().height(0.0f);
                }
                this.content.row();
            }
            add(this.scroll).size(224.0f, 210.0f).pad(15.0f, 5.0f, 5.0f, 5.0f);
        }

        /**
         * Every cell is rewritten on each call because cells keep the height and padding from the
         * previous gem; a null gem hides all rows and collapses them to height 0.
         */
        public void refresh(SaveProfile player, GemBag.Gem g) {
            Array<Cell> cells = this.content.getCells();
            if (g == null) {
                int size = cells.size;
                for (int i = 0; i < size; i++) {
                    Cell cell = cells.get(i);
                    cell.height(0.0f);
                    cell.getActor().setVisible(false);
                }
                return;
            }
            // Equip position of the gem; a value of -1 turns dimming off for every row.
            int wearer = player.user.gemModel.getEquipPosition(g);
            GemTable.Gem gemInfo = player.gemName.getById(g.nameId);
            Array<GemBag.GemAttribute> attrs = g.getAttrs();
            boolean isSecondaryAttr = false;
            AttributeSynthesizer attriSyn = (AttributeSynthesizer) ServiceLocator.get().getInstance(AttributeSynthesizer.class);
            int size2 = cells.size;
            int idx = 0;
            // Row 0 is the primary header; the secondary header comes after the primary attributes
            for (int i2 = 0; i2 < size2; i2++) {
                Cell cell2 = cells.get(i2);
                GemAttrRow row = (GemAttrRow) cell2.getActor();
                row.setVisible(true);
                // Each visible row starts at height 28 with no padding; the branches below may
                // collapse it or add header padding.
                cell2.height(28.0f).padTop(0.0f).padBottom(0.0f);
                if (i2 != 0) {
                    // The first gemInfo.attr entries of attrs are the primary attributes, so attrs
                    // is expected to hold at least that many.
                    if (idx < gemInfo.attr) {
                        GemBag.GemAttribute gemAttri = attrs.get(idx);
                        ForgeTable.ForgeInfo fi = player.gemAttribute.getForge(gemAttri.attrId);
                        row.setLevel(1);
                        row.valueLabel.setColor(fi.color);
                        float attrRate = attriSyn.getRate(gemAttri);
                        // Type 4 forges show the rate plus one, so a rate of 0.25 is formatted as
                        // 1.25.
                        if (fi.type == 4) {
                            attrRate += 1.0f;
                        }
                        row.valueLabel.setText(GameHelper.getText(fi.desc, Float.valueOf(attrRate)));
                        idx++;
                        // setDimmed only changes the label's alpha, so it must run after setColor,
                        // which replaces the whole colour including alpha.
                        row.setDimmed(wearer != -1 && !fi.effectPlayers.contains(wearer));
                        // Progress is scaled by 100, so a progress of 0.4 sets the bar value to
                        // 40.
                        row.setExp(gemAttri.getProgress() * 100.0f);
                    } else if (idx >= attrs.size) {
                        row.setVisible(false);
                        cell2.height(0.0f);
                    } else {
                        // The first row after the primaries becomes the secondary header and uses
                        // no attribute. For example, with gemInfo.attr 2 and four attributes: row
                        // 0 is the primary header, rows 1-2 are primary, row 3 is the secondary
                        // header, rows 4-5 are secondary and rows 6-11 are hidden.
                        if (isSecondaryAttr) {
                            row.setLevel(1);
                            GemBag.GemAttribute gemAttri2 = attrs.get(idx);
                            ForgeTable.ForgeInfo fi2 = player.gemAttribute.getForge(gemAttri2.attrId);
                            float attrRate2 = attriSyn.getRate(gemAttri2);
                            if (fi2.type == 4) {
                                attrRate2 += 1.0f;
                            }
                            row.valueLabel.setText(GameHelper.getText(fi2.desc, Float.valueOf(attrRate2)));
                            row.valueLabel.setColor(fi2.color);
                            idx++;
                            boolean dimmed = true;
                            if (wearer == -1 || fi2.effectPlayers.contains(wearer)) {
                                dimmed = false;
                            }
                            row.setDimmed(dimmed);
                            row.setExp(gemAttri2.getProgress() * 100.0f);
                        } else {
                            row.setLevel(3);
                            // Extra top padding separates the secondary header from the primary
                            // rows.
                            cell2.padTop(10.0f).padBottom(2.0f);
                            isSecondaryAttr = true;
                        }
                    }
                } else {
                    row.setLevel(2);
                    cell2.padBottom(2.0f);
                }
            }
        }
    }

    /**
     * One list row: a Stack that draws the experience bar behind a horizontal group made of an
     * indent widget and the value label; the level decides which parts show.
     */
    private class GemAttrRow extends Stack {
        SizedWidget bar;
        ProgressBar expProgress;
        int level = 1;
        Label valueLabel;

        public GemAttrRow() {
            Assets assets = (Assets) ServiceLocator.get().getInstance(Assets.class);
            HorizontalGroup container = new HorizontalGroup();
            container.fill();
            container.left();
            // The spacer's preferred width sets the label's indent: 10 for headers and 30 for
            // attribute rows.
            container.addActor(this.bar = new SizedWidget(20.0f, 5.0f));
            container.addActor(this.valueLabel = new Label("", assets.getLabelStyle()));
            this.expProgress = GameHelper.createBar("gem_attr_exp_out", "gem_attr_exp_in");
            this.expProgress.setValue(50.0f);
            this.expProgress.getStyle().background.setMinHeight(22.0f);
            this.expProgress.getStyle().knobBefore.setMinHeight(22.0f);
            this.expProgress.getStyle().background.setLeftWidth(0.0f);
            this.expProgress.getStyle().background.setRightWidth(1.0f);
            add(this.expProgress);
            add(container);
        }

        public void setExp(float v) {
            this.expProgress.setValue(v);
        }

        public void setDimmed(boolean dimmed) {
            // Only attribute rows (level 1) can be dimmed, down to alpha 0.2; header rows stay
            // opaque whatever the flag.
            this.valueLabel.getColor().a = (this.level != 1 || !dimmed) ? 1.0f : 0.2f;
        }

        /**
         * Level 1 is an attribute row, 2 the primary header and 3 the secondary header. Headers
         * get their own text and colour and hide the bar, while attribute rows get white text that
         * refresh then recolours. Any other value stores the level but leaves the styling as it
         * was.
         */
        public void setLevel(int level) {
            this.level = level;
            switch (level) {
                case 2:
                    this.bar.setPrefWidth(10.0f);
                    this.valueLabel.setColor(GemDetailDialog.this.primaryColor);
                    this.valueLabel.setText(GameHelper.getTextSafe("text_gem_primary_attr"));
                    this.valueLabel.setFontScale(0.7f);
                    this.expProgress.setVisible(false);
                    break;
                case 3:
                    this.bar.setPrefWidth(10.0f);
                    this.valueLabel.setColor(GemDetailDialog.this.secondaryColor);
                    this.valueLabel.setText(GameHelper.getTextSafe("text_gem_secondary_attr"));
                    this.valueLabel.setFontScale(0.7f);
                    this.expProgress.setVisible(false);
                    break;
                case 1:
                    this.bar.setPrefWidth(30.0f);
                    this.valueLabel.setColor(Color.WHITE);
                    this.valueLabel.setFontScale(0.6f);
                    this.expProgress.setVisible(true);
                    break;
            }
            // The indent width may have changed, so the parent layouts must work out the row's
            // size again.
            invalidateHierarchy();
        }
    }

    /**
     * Builds the whole layout once; every later showGem reuses the same widgets.
     */
    public GemDetailDialog(DialogManager owner) {
        super(owner.getSkin());
        this.screen = owner;
        build();
    }

    private void build() {
        Assets assets = (Assets) ServiceLocator.get().getInstance(Assets.class);
        Table root = new Table();
        root.defaults().space(6.0f);
        Table left = new Table();
        left.defaults().space(6.0f);
        Drawable bg_left = this.skin.newDrawable("bg_dark");
        UiUtils.prepareDrawable(bg_left);
        left.setBackground(bg_left);
        left.pad(6.0f);
        Table titleGroup = new Table();
        Drawable cellBg = this.skin.newDrawable("bg1");
        UiUtils.prepareDrawable(cellBg);
        titleGroup.setBackground(cellBg);
        // Placeholder gem image, replaced by the gem's own icon in showGem.
        titleGroup.add(this.icon = new Image(this.skin.getDrawable("ic_gem_ruby"), Scaling.fit)).size(60.0f).pad(10.0f, 4.0f, 10.0f, 5.0f);
        Table labelTable = new Table();
        labelTable.defaults().space(5.0f).expandX().left();
        labelTable.left();
        labelTable.add(this.nameLabel = new Label("", assets.getLabelStyle()));
        this.nameLabel.setFontScale(0.7f);
        labelTable.row();
        labelTable.add(this.subLabel = new Label("", assets.getLabelStyle()));
        this.subLabel.setFontScale(0.6f);
        this.subLabel.setColor(Color.valueOf("0edcef"));
        titleGroup.add(labelTable).expand().center().left().width(110.0f);
        titleGroup.add().padRight(5.0f).size(50.0f);
        left.add(titleGroup).expandX().fillX().height(70.0f);
        left.row();
        // The panel height matches the 210 given to its scroll pane.
        left.add(this.attrPanel = new GemAttrPanel()).expandX().fillX().height(210.0f);
        root.add(left).expand().fill();
        root.row();
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = assets.getFont();
        Drawable up = this.skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(up);
        btnStyle.up = up;
        this.okButton = new HitTextButton(GameHelper.getTextSafe("text_ok"), btnStyle);
        this.okButton.addListener(new DismissListener(this));
        root.add(this.okButton).expandX().fillX().height(60.0f);
        setContent(root, 80.0f, 40.0f, 10.0f, 40.0f);
        clearButtons();
        setMessage(GameHelper.getTextSafe("text_gem_detail"));
    }

    /**
     * g must be non-null because its nameId is read at once, before refresh runs.
     */
    public void showGem(GemBag.Gem g) {
        SaveProfile player = (SaveProfile) ServiceLocator.get().getInstance(SaveProfile.class);
        GemTable.Gem gemInfo = player.gemName.getById(g.nameId);
        this.icon.setDrawable(this.skin.getDrawable(gemInfo.icon));
        this.nameLabel.setText(GameHelper.getTextSafe(gemInfo.name));
        this.nameLabel.setColor(gemInfo.color);
        int groupId = g.extraAttrId;
        // An extraAttrId of 0 shows the normal label; any other value is looked up as a forge
        // entry to get its name.
        if (groupId == 0) {
            this.subLabel.setText(GameHelper.getTextSafe("gem_special_normal"));
        } else {
            this.subLabel.setText(GameHelper.getTextSafe(player.gemAttribute.getForge(groupId).name));
        }
        this.attrPanel.refresh(player, g);
    }
}
