/*
 * Builds a dialog that lays six battle-buff slots out as a tree, joined by tinted lines to two
 * fill bars (normal-land energy on the left, foreign-land energy on the right), with a detail row
 * underneath. Once a second, act calls refresh. The tree part rereads the SaveProfile to set each
 * bar's percentage, each slot's disabled and highlighted state, and which lines are visible. The
 * row part redraws whatever it last displayed. Clicks on slots, bars and land buttons go to
 * listener objects that are given the panel or the tree, and the row's public show methods choose
 * what it displays.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import java.text.NumberFormat;
import java.util.Locale;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.AreaTable;
import app.config.table.AreaTable.Area;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.ImageLine;
import app.ui.ShadedImage;
import app.ui.hero.LevelUpButton;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.util.UiUtils;

public class BuffPanel extends GameDialog {

    BuffTreeView tree;

    LandBuffRow landRow;
    /**
     * Seconds gathered since the last refresh; act sets it back to zero each time it goes past
     * one.
     */
    float elapsed;

    /**
     * One listener instance shared by all six slots; createSlot attaches it.
     */
    ClickListener slotListener = new EquipClickListener(this);

    DialogManager screen;

    public BuffPanel(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        buildUi2();
    }

    /**
     * Puts the tree above the detail row; the row expands into whatever space is left under the
     * tree, whose preferred size is fixed at 880 by 340.
     */
    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        table.add(tree = new BuffTreeView());
        table.row();
        table.add(landRow = new LandBuffRow()).expand().fill().padTop(6);

        setContent(table, 80, 30, 4, 30);
        clearButtons();
        setMessage(GameHelper.getTextSafe("tip_battle_buff_title"));
        setMinSize(880,580);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // The comparison is strict, so refresh fires on the first frame where the total exceeds
        // one second: with 0.016 s frames that is the 63rd frame. Any overshoot is discarded, not
        // carried into the next second.
        if(elapsed > 1) {
            elapsed = 0;
            refresh();
        }
    }

    /**
     * The tree and the row each read the profile on their own, so calling them in either order
     * gives the same result.
     */
    public void refresh() {
        tree.refresh();
        landRow.refresh();
    }

    /**
     * A frame image with a same-sized fill image drawn over it and clipped to the bottom percent
     * of the height, plus a percentage caption. The fill Image stays invisible so that Stack's own
     * drawing skips it; draw then renders it by hand inside the scissor.
     */
    class FillBar extends Stack {
        Image background;
        Image fillImage;
        Rectangle fillRect = new Rectangle();
        Rectangle scissorRect = new Rectangle();
        BitmapFontCache text;
        int percent;

        public FillBar(Drawable background, Drawable fillImage, BitmapFont font) {
            add(this.background = new Image(background));
            add(this.fillImage = new Image(fillImage));
            this.fillImage.setVisible(false);
            text = new BitmapFontCache(font);
        }

        /**
         * Caches the caption and places it using the bar's current bounds, so call it after the
         * bar is positioned. The caption is centred horizontally and sits 30 units above the
         * vertical centre. The shared glyphLayout is used only to measure the string.
         */
        public void setPercent(int percent) {
            this.percent = percent;
            String s = String.format("%d%%", percent);
            text.setText(s, 0,0);
            GameHelper.glyphLayout.setText(text.getFont(), s);
            text.setPosition(getX() + (getWidth() - GameHelper.glyphLayout.width) / 2,getY() + (getHeight() - GameHelper.glyphLayout.height)/2 + 30);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Flush the frame sprites before the scissor changes; otherwise they would be clipped
            // along with the fill.
            batch.flush();
            float height = getHeight();
            // the fill image is clipped to the lower part matching the percentage
            float fillHeight = this.percent * height / 100;
            // With percent 40 and height 200, the clip rectangle is 80 high from the bar's bottom
            // edge. Percent 0 gives a zero-height area, pushScissors returns false, and no fill is
            // drawn.
            fillRect.set(getX(),getY(),getWidth(), fillHeight);
            // Turns the rectangle from batch-transform space into screen pixels through the stage
            // camera, which is the space the scissor test needs.
            ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), fillRect, scissorRect);
            if(ScissorStack.pushScissors(scissorRect)) {
                // The image is given the full bounds so it is not squashed; only the scissored
                // lower part reaches the screen.
                fillImage.setBounds(getX(),getY(), getWidth(), height);
                fillImage.draw(batch, parentAlpha);
                // Flush while the scissor is still active so the fill is clipped, then pop to
                // restore the earlier region.
                batch.flush();
                ScissorStack.popScissors();
            }
            // The caption is drawn last, unclipped, on top of both images.
            text.draw(batch, parentAlpha);
        }
    }

    /**
     * One buff icon with a mask overlay and a row of small stars. Disabling turns on the icon's
     * shader and hides the stars; highlighting shows the mask.
     */
    class BuffSlot extends Table implements HitTarget {
        ShadedImage icon;
        Image mask;
        HorizontalGroup stars;
        Area buff;
        boolean disabled, highlighted;

        public BuffSlot(Area buff) {
            this.buff = buff;
            // Icon and mask share a 50-unit square. The tree's lines rely on this width when they
            // leave a slot at x + 50.
            add(new Stack(icon = new ShadedImage(skin.getDrawable(buff.icon), Scaling.fit),
                    mask = new Image(skin.getDrawable("ic_battle_buff_mask")))).size(50);
            row();
            stars = new HorizontalGroup();
            stars.space(4);
            // The slot starts with one star; setStarCount can only add more.
            stars.addActor(new Image(skin.getDrawable("ic_star_small")));
            add(stars).expandX().center().padTop(5);
            UiUtils.prepare(this);
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            mask.setVisible(this.highlighted);
        }

        /**
         * Reports every event, for any button, as not consumed.
         */
        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        /**
         * Grows the star row up to v and never removes stars. Example: one star with v = 3 adds
         * two; v = 0 or 1 changes nothing.
         */
        public void setStarCount(int v) {
            int sz = stars.getChildren().size;
            if(sz <= v) {
                while (sz < v) {
                    stars.addActor(new Image(skin.getDrawable("ic_star_small")));
                    sz++;
                }
            }
        }

        /**
         * Disabling also turns off the highlight, so the mask hides. Enabling leaves the highlight
         * for refresh to decide.
         */
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
            stars.setVisible(!disabled);
            icon.setShaderEnabled(disabled);
            if(disabled) {
                setHighlighted(false);
            }
        }
    }

    /**
     * An 880 by 340 canvas with absolute positions. It holds six slots in rows of three, two and
     * one, a fill bar on each side with a land button under it, and two lines per slot. Each
     * line's segments are stored in lineMap under the buff name plus 1 (hero side) or 2 (swordman
     * side).
     */
    class BuffTreeView extends WidgetGroup {
        final BuffPanel owner = BuffPanel.this;
        Image background;
        FillBar heroBar;
        FillBar swordmanBar;
        HitTextButton normalLandButton;
        HitTextButton foreignLandButton;
        float width = 880;
        float height = 340;
        /**
         * refresh shows and hides lines through these keys. If two slots share a buff name, the
         * later put replaces the earlier entry and the earlier segments stop toggling.
         */
        ObjectMap<String, Array<Actor>> lineMap = new ObjectMap<String, Array<Actor>>();

        /**
         * Shared by both bars and both land buttons; it is given this tree.
         */
        ClickListener listener = new FillLandClickListener(this);


        public BuffTreeView() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

            Drawable backgroundDrawable = skin.newDrawable("bg_cover_brown");
            UiUtils.prepareDrawable(backgroundDrawable);
            background = new Image(backgroundDrawable);
            // The background fills the group but ignores touches, so taps on empty canvas are not
            // caught by it.
            background.setFillParent(true);
            background.setTouchable(Touchable.disabled);
            addActor(background);
            // Slot definitions come from indexes 1 to 6 of profile.battleBuff. For the bottom row,
            // buffGap = 880 - 150 = 730 and x = (730 - 120) / 2 = 305, which puts slots at x 305,
            // 415 and 525, all at y 56.
            float buffGap = width - 150;
            float buffRowWidth = 120;
            float x = (buffGap - buffRowWidth)/2;
            BuffSlot slot = createSlot(profile.battleBuff.get(1));
            slot.setPosition(x, 56);
            addActor(slot);
            BuffSlot slot2 = createSlot(profile.battleBuff.get(2));
            float gap1 = 50;
            float gap2 = 60;
            slot2.setPosition(x + gap1 + gap2,56);
            addActor(slot2);
            BuffSlot slot3 = createSlot(profile.battleBuff.get(3));
            float gap3 = 100;
            slot3.setPosition(x + gap3 + buffRowWidth, 56);
            addActor(slot3);
            // For the middle row, (880 - 100 - 60) / 2 = 360, so slots 4 and 5 sit at x 360 and
            // 470, y 146. Slot 6 goes to (880 - 50) / 2 = 415 at y 236.
            buffGap = (width - gap3 - gap2)/ 2;
            x = buffGap;
            float y2 = 56 + 90;
            BuffSlot slot4 = createSlot(profile.battleBuff.get(4));
            slot4.setPosition(x, y2);
            addActor(slot4);
            x += gap1 + gap2;
            BuffSlot slot5 = createSlot(profile.battleBuff.get(5));
            slot5.setPosition(x, y2);
            addActor(slot5);
            x = (width - gap1)/2;
            y2 +=90;
            BuffSlot slot6 = createSlot(profile.battleBuff.get(6));
            slot6.setPosition(x, y2);
            addActor(slot6);
            Drawable bar1 = skin.getDrawable("hero_frame");
            Drawable fill1 = skin.getDrawable("hero_frame_fill");
            BitmapFont font1 = assets.getFont();
            heroBar = new FillBar(bar1, fill1, font1);
            Drawable bar2 = skin.getDrawable("swordman_frame");
            Drawable fill2 = skin.getDrawable("swordman_frame_fill");
            BitmapFont font2 = assets.getFont();
            swordmanBar = new FillBar(bar2, fill2,font2);
            heroBar.addListener(listener);
            swordmanBar.addListener(listener);

            // pack sizes each bar to its images' preferred size so the width and height read next
            // are valid.
            heroBar.pack();
            swordmanBar.pack();
            // Both bars are centred vertically and raised 20 units. Each sits 40 units from its
            // side edge, so the swordman bar's x is 880 - width - 40.
            y2 = (height - heroBar.getHeight())*0.5f + 20;
            float gap = 40;
            heroBar.setPosition(gap, y2);
            swordmanBar.setPosition(width-heroBar.getWidth() - gap,y2);

            addActor(heroBar);
            addActor(swordmanBar);
            // Each button gets its own style object because the two use different up drawables.
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
            Drawable img = skin.newDrawable("btn_bg_green");
            UiUtils.prepareDrawable(img);
            style.up = img;
            style.font = assets.getFont();
            normalLandButton = new HitTextButton(GameHelper.getTextSafe("tip_normal_land_name"), style);

            normalLandButton.getLabel().setFontScale(0.8f);
            normalLandButton.setSize(160,40);
            // Centred under its bar, with its top edge 18 units below the bar's bottom.
            normalLandButton.setPosition(heroBar.getX() + (heroBar.getWidth() - normalLandButton.getWidth())/2,heroBar.getY() - normalLandButton.getHeight() - 18);

            normalLandButton.addListener(listener);
            addActor(normalLandButton);

            style = new TextButton.TextButtonStyle();
            Drawable img2 = skin.newDrawable("btn_bg_purple");
            UiUtils.prepareDrawable(img2);
            style.up = img2;
            style.font = assets.getFont();

            foreignLandButton = new HitTextButton(GameHelper.getTextSafe("tip_foreign_land_name"), style);

            foreignLandButton.getLabel().setFontScale(0.8f);
            foreignLandButton.setSize(160,40);
            foreignLandButton.setPosition(swordmanBar.getX() + (swordmanBar.getWidth() - foreignLandButton.getWidth())/2,swordmanBar.getY() - foreignLandButton.getHeight() - 18);

            foreignLandButton.addListener(listener);
            addActor(foreignLandButton);

            // connect each buff slot to the hero bar (left) and the swordman bar (right)
            x = (int) (heroBar.getX() + heroBar.getWidth()/2);
            float x2= (int) (swordmanBar.getX() + swordmanBar.getWidth()/2);
            // y and y3 are both taken from the hero bar. A line meets a bar 4 units inside its
            // bottom edge plus the buff's required fraction of the inner height. Example: a bar
            // 200 high gives h = 192, and normalLand 0.5 lands at barY + 4 + 96. The int casts
            // truncate.
            int y = (int) heroBar.getY() + 4;
            int y3 = (int) (heroBar.getY() + 4);
            int h = (int) heroBar.getHeight() - 8;
            AreaTable.Area area = slot.buff;
            float y4 = (int) (y + h * area.normalLand);
            float y5 = (int) (y3 + h * area.foreignLand);
            float x3 = slot.getX();
            float y6 = slot.getY() + 35;
            // The first line runs from the hero bar's centre to the slot's left edge, bending at
            // x3 - 30. The second leaves the slot's right edge at x3 + 50 and ends at the swordman
            // bar's centre. The y6 offset and bend position differ from slot to slot.
            addLine((int)x, (int) y4, (int)x3, (int)y6, (int) x3 - 30, Color.WHITE, area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, (int) x2 - 110, Color.WHITE, area.name + 2);
            area = slot2.buff;
            y4 = (int) (y + h * area.normalLand);
            y5 = (int) (y3 + h * area.foreignLand);
            x3 = slot2.getX();
            y6 = slot2.getY() + 55;
            addLine((int)x, (int) y4, (int)x3, (int)y6, (int) x3 - 160, Color.valueOf("ff4242"), area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, (int) x2 - 140, Color.valueOf("ff4242"), area.name + 2);
            area = slot3.buff;
            y4 = (int) (y + h * area.normalLand);
            y5 = (int) (y3 + h * area.foreignLand);
            x3 = slot3.getX();
            y6 = slot3.getY() + 45;
            // From slot 3 on, the bend x values are absolute canvas positions, not offsets from
            // the slot or bar.
            addLine((int)x, (int) y4, (int)x3, (int)y6, 240, Color.valueOf("35cd2e"), area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, 640, Color.valueOf("35cd2e"), area.name + 2);
            area = slot4.buff;
            y4 = (int) (y + h * area.normalLand);
            y5 = (int) (y3 + h * area.foreignLand);
            x3 = slot4.getX();
            y6 = slot4.getY() + 35;
            addLine((int)x, (int) y4, (int)x3, (int)y6, 300, Color.valueOf("aa06b9"), area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, 600, Color.valueOf("aa06b9"), area.name + 2);
            area = slot5.buff;
            y4 = (int) (y + h * area.normalLand);
            y5 = (int) (y3 + h * area.foreignLand);
            x3 = slot5.getX();
            y6 = slot5.getY() + 55;
            addLine((int)x, (int) y4, (int)x3, (int)y6, 330, Color.valueOf("f4ac12"), area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, 570, Color.valueOf("f4ac12"), area.name + 2);
            area = slot6.buff;
            y4 = (int) (y + h * area.normalLand);
            y5 = (int) (y3 + h * area.foreignLand);
            x3 = slot6.getX();
            y6 = slot6.getY() + 41;
            addLine((int)x, (int) y4, (int)x3, (int)y6, 360, Color.valueOf("ff44c8"), area.name + 1);
            addLine((int)x3 + 50, (int)y6, (int)x2, (int) y5, 540, Color.valueOf("ff44c8"), area.name + 2);
        }

        /**
         * pack gives the slot its preferred size now, because the slot is positioned absolutely in
         * a WidgetGroup that does not size it.
         */
        private BuffSlot createSlot(Area buffDef) {
            BuffSlot slot = new BuffSlot(buffDef);
            slot.pack();
            slot.addListener(slotListener);
            return slot;
        }

        // a straight line when both ends are level, otherwise an elbow bending at x3
        private void addLine(int x1, int y1, int x2, int y2, int x3, Color color, String key) {
            Array<Actor> lines = new Array<Actor>();
            // Ends less than 3 units apart count as level. The single segment is drawn at y1, so
            // up to 2 units of y2 offset are dropped.
            if(Math.abs(y1-y2) < 3) {
                ImageLine line = new ImageLine(skin.newDrawable("line_white"), 2);
                line.setEndpoints(x1, y1, x2, y1);
                line.setTint(color);
                // Inserting straight after the background keeps every line below the slots and
                // bars, which were added earlier.
                addActorAfter(background, line);
                lines.add(line);
            } else {
                ImageLine line1 = new ImageLine(skin.newDrawable("line_white"), 2);
                line1.setEndpoints(x1,y1,x3,y1);
                line1.setTint(color);
                addActorAfter(background, line1);
                ImageLine line2 = new ImageLine(skin.newDrawable("line_white"), 2);
                line2.setEndpoints(x3,y1,x3,y2);
                line2.setTint(color);
                addActorAfter(background, line2);
                ImageLine line3 = new ImageLine(skin.newDrawable("line_white"), 2);
                line3.setEndpoints(x3,y2,x2,y2);
                line3.setTint(color);
                addActorAfter(background, line3);
                lines.add(line1, line2, line3);
            }
            // put replaces any earlier entry with the same key.
            lineMap.put(key, lines);
        }

        /**
         * Reads both land energies and levels from the profile on every call. Each fill fraction
         * is energy divided by the capacity at the current level, capped at 1: 150 of 100 gives 1,
         * and 30 of 120 gives 0.25, shown as 25%.
         */
        public void refresh() {

            Array<Actor> children = getChildren();
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            int energy1 = profile.user.landProgress.normalEnergy.getValue();
            int energy2 = profile.landEnergy.upgrade1.capacity[profile.user.landProgress.normalLevel.getValue()].getValue();
            int energy3 = profile.user.landProgress.foreignEnergy.getValue();
            int energy4 = profile.landEnergy.upgrade2.capacity[profile.user.landProgress.foreignLevel.getValue()].getValue();
            float percent1 = Math.min(1f, ((float) energy1 / energy2));
            float percent2 = Math.min(1f, ((float) energy3 / energy4));
            for (int i = 0, n = children.size; i < n; i++) {
                Actor child = children.get(i);
                // Only BuffSlot children are handled; bars, buttons, lines and the background are
                // skipped.
                if(child instanceof BuffSlot) {
                    BuffSlot s = (BuffSlot) child;
                    AreaTable.Area buff = s.buff;
                    // Shows reserved + 1 stars, so reserved 2 shows three. Because setStarCount
                    // only adds, a later lower reserved leaves the extra stars in place.
                    s.setStarCount(buff.reserved + 1);
                    int level = profile.user.landProgress.normalLevel.getValue();
                    int level2 = profile.user.landProgress.foreignLevel.getValue();

                    // When both levels fall short of the buff's requirements, the slot is disabled
                    // and both of its lines are hidden. Example: levels 1 and 0 against
                    // requirements 2 and 3.
                    if(level < buff.normalLevel && level2 < buff.foreignLevel) {
                        s.setDisabled(true);
                        Array<Actor> lines = lineMap.get(s.buff.name + 1);
                        for (int j = 0; j < lines.size; j++) {
                            lines.get(j).setVisible(false);
                        }
                        lines = lineMap.get(s.buff.name + 2);
                        for (int j = 0; j < lines.size; j++) {
                            lines.get(j).setVisible(false);
                        }
                    } else {
                        // val records that one side's level is short. Each side whose level is met
                        // shows its line, but the slot stays disabled unless both sides are met.
                        boolean val = false;

                        if(level >= buff.normalLevel) {
                            Array<Actor> lines = lineMap.get(s.buff.name + 1);
                            for (int j = 0; j < lines.size; j++) {
                                lines.get(j).setVisible(true);
                            }
                        } else {
                            val = true;
                        }

                        if(level2 >= buff.foreignLevel) {
                            Array<Actor> lines = lineMap.get(s.buff.name + 2);
                            for (int j = 0; j < lines.size; j++) {
                                lines.get(j).setVisible(true);
                            }
                        } else {
                            val = true;
                        }

                        if(val) {
                            s.setDisabled(true);
                        } else {
                            s.setDisabled(false);
                            // Once both levels are met, the mask shows while either bar is below
                            // the buff's normalLand or foreignLand fraction. Example: fills 0.6
                            // and 0.3 against 0.5 and 0.4 highlight the slot; fills 0.6 and 0.4
                            // clear the highlight.
                            if(percent1 >= buff.normalLand && percent2 >= buff.foreignLand) {
                                s.setHighlighted(false);
                            } else {
                                s.setHighlighted(true);
                            }
                        }
                    }
                }
            }
            // The percentage is truncated, so 0.999 becomes 99 and 100% appears only when a bar is
            // full.
            heroBar.setPercent((int) (percent1 * 100));
            swordmanBar.setPercent((int) (percent2 * 100));
        }


        /**
         * The fixed preferred size lets the parent table reserve 880 by 340 for the canvas.
         */
        @Override
        public float getPrefHeight() {
            return height;
        }

        @Override
        public float getPrefWidth() {
            return width;
        }
    }

    /**
     * A detail row that shows either one buff or one land's energy, level stars and upgrade
     * button. refresh redraws the buff if one is set; otherwise it redraws the land that
     * isNormalLand names. If nothing has been shown yet, it falls through to foreign land.
     */
    class LandBuffRow extends Table {
        final BuffPanel owner = BuffPanel.this;
        Area buff;
        Image icon;
        Label nameLabel, energyLabel, descLabel;
        LevelUpButton upgradeButton;
        GridLayout stars;
        boolean isNormalLand, unlocked;

        public LandBuffRow() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Drawable background = skin.newDrawable("bg_dark");
            UiUtils.prepareDrawable(background);
            setBackground(background);
            defaults().space(10);
            // This shield icon stays until a show method replaces it.
            add(icon = new Image(skin.getDrawable("ic_battle_buff_shield"), Scaling.fit)).pad(6).padLeft(30).size(80);
            Table row2 = new Table();
            row2.defaults().space(6);
            row2.add(nameLabel = new Label("", assets.getLabelStyle()));
            nameLabel.setFontScale(0.8f);
            nameLabel.setColor(Color.valueOf("f4ac12"));
            // One row of five cells, so at most five stars can show.
            stars = new GridLayout(1, 5);
            stars.setSpacing(8,(float) 0);
            for(int i=0;i<5;i++) {
                stars.addActor(new Image(skin.getDrawable("ic_star_small")));
            }
            row2.add(stars).left();
            row2.add(energyLabel = new Label("", assets.getLabelStyle())).expandX().right().padRight(20);
            energyLabel.setFontScale(0.7f);
            energyLabel.setColor(Color.valueOf("6bbcf5"));
            row2.row();
            // The description spans all three columns at a fixed height of 60, wrapping from the
            // top-left.
            row2.add(descLabel = new Label("", assets.getLabelStyle())).colspan(3).expandX().fillX().height(60);
            descLabel.setFontScale(0.6f);
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.topLeft);
            add(row2).expand().fill().pad(10);
            add(upgradeButton = new LevelUpButton()).size(180,100).padLeft(5).padRight(20);
            upgradeButton.setTitle(GameHelper.getTextSafe("text_levelup"));
            // The upgrade listener is given both this row and the panel.
            upgradeButton.addListener(new UpgradeListener(this, BuffPanel.this));
        }

        /**
         * Stars 0 through reserved are visible, so reserved 0 shows one and reserved 4 or more
         * shows all five. With unlocked false the buff description is shown; with unlocked true
         * the unlock-condition text appears with both required levels plus one, for example 2 and
         * 3 for levels 1 and 2. Energy and the upgrade button are hidden for buffs.
         */
        public void showBuff(Area buff, boolean unlocked) {
            this.unlocked = unlocked;
            this.buff = buff;
            icon.setDrawable(skin.getDrawable(buff.icon));
            nameLabel.setText(GameHelper.getTextSafe(buff.name));
            if(!unlocked) {
                descLabel.setText(SkillDescUtils.describe(buff));
            } else {
                descLabel.setText(GameHelper.getText("tip_unlock_battle_buff_con", buff.normalLevel + 1, buff.foreignLevel+1));
            }
            Array<Actor> children = stars.getChildren();
            for (int i = 0, n = children.size; i < n; i++) {
                children.get(i).setVisible(i <= buff.reserved);
            }
            energyLabel.setVisible(false);
            upgradeButton.setVisible(false);
        }

         public void refresh() {
            if(buff != null) {
                showBuff(buff, unlocked);
            } else if(isNormalLand) {
                showNormalLand();
            } else {
                showForeignLand();
            }
             // Star visibility has just changed, so the grid and the rows that hold it must lay
             // out again.
             stars.invalidateHierarchy();
        }

        /**
         * Clearing buff makes refresh return here through isNormalLand being false.
         */
        public void showForeignLand() {
            isNormalLand = false;
            buff = null;
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            int level = profile.user.landProgress.foreignLevel.getValue();
            int level2 = profile.user.landProgress.normalLevel.getValue();
            icon.setDrawable(skin.getDrawable("avatar_mangod"));
            nameLabel.setText(GameHelper.getTextSafe("tip_foreign_land_name"));
            descLabel.setText(GameHelper.getText("tip_foreign_land_energy_desc", GameHelper.getHeroName()));
            Array<Actor> children = stars.getChildren();
            for (int i = 0, n = children.size; i < n; i++) {
                // Stars 0 through level are visible, so level 0 shows one star.
                children.get(i).setVisible(i <= level);
            }
            // Upgrading stays available while the level is below the last capacity index. The cost
            // is upgradeCost[level], formatted with US grouping, so 12500 shows as 12,500. At the
            // last index the button is disabled and shows the max text.
            if(level < profile.landEnergy.upgrade2.capacity.length - 1) {
                upgradeButton.setCoinIcon(skin.getDrawable("diamond_pink"));
                upgradeButton.setDisabled(false);
                upgradeButton.setCostText(NumberFormat.getInstance(Locale.US).format(profile.landEnergy.upgrade2.upgradeCost[level].getValue()));
            } else {
                upgradeButton.setDisabled(true);
                upgradeButton.setCostText(GameHelper.getTextSafe("text_max"));
            }
            // Hidden when the two land levels are more than one apart in either direction: foreign
            // 3 with normal 1 hides it, and 3 with 2 shows it.
            if(Math.abs(level-level2) > 1) {
                upgradeButton.setVisible(false);
            } else {
                upgradeButton.setVisible(true);
            }

            energyLabel.setVisible(true);
            // Shows current energy over the capacity at the current level.
            energyLabel.setText(GameHelper.getText("tip_land_energy_point",
                    GameHelper.formatCurrency(profile.user.landProgress.foreignEnergy.getValue()),
                     GameHelper.formatCurrency(profile.landEnergy.upgrade2.capacity[level].getValue())));

        }

        /**
         * Mirrors showForeignLand using upgrade1, normal-land energy and the player avatar, except
         * for the button-visibility rule.
         */
        public void showNormalLand() {
            isNormalLand = true;
            buff = null;
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            int level = profile.user.landProgress.normalLevel.getValue();
            int level2 = profile.user.landProgress.foreignLevel.getValue();
            icon.setDrawable(skin.getDrawable("avatar_player"));
            nameLabel.setText(GameHelper.getTextSafe("tip_normal_land_name"));
            descLabel.setText(GameHelper.getText("tip_normal_land_energy_desc", GameHelper.getHeroName()));
            Array<Actor> children = stars.getChildren();
            for (int i = 0, n = children.size; i < n; i++) {
                children.get(i).setVisible(i <= level);
            }
            if(level < profile.landEnergy.upgrade1.capacity.length - 1) {
                upgradeButton.setCoinIcon(skin.getDrawable("diamond"));
                upgradeButton.setDisabled(false);
                upgradeButton.setCostText(NumberFormat.getInstance(Locale.US).format(profile.landEnergy.upgrade1.upgradeCost[level].getValue()));
            } else {
                upgradeButton.setDisabled(true);
                upgradeButton.setCostText(GameHelper.getTextSafe("text_max"));
            }
            // Visible only when the normal level is not ahead of the foreign one: normal 2 with
            // foreign 2 or 4 shows it, and normal 3 with foreign 2 hides it.
            if(level - level2 < 1) {
                upgradeButton.setVisible(true);
            } else {
                upgradeButton.setVisible(false);
            }

            energyLabel.setVisible(true);
            energyLabel.setText(GameHelper.getText("tip_land_energy_point",
                    GameHelper.formatCurrency(profile.user.landProgress.normalEnergy.getValue()),
                    GameHelper.formatCurrency(profile.landEnergy.upgrade1.capacity[level].getValue())));

        }
    }
}
