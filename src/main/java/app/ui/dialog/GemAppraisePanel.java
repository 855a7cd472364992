/*
 * Builds a two-column gem appraisal dialog and runs a timed appraisal of one gem. buildUi2 lays
 * out the left column (trader title, an animated figure over a light image, the appraised value)
 * and the right column (gem icon, name, level and an AttrList of twelve reusable AttrRow rows),
 * with a sell button spanning both. showGem fills these widgets from the save profile and, when
 * asked to appraise, starts the animations. act then counts elapsed time, plays a sound every half
 * second and, once the duration passes, shows the computed power and re-enables selling.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.ui.SizedWidget;
import app.util.UiUtils;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.ui2.HitWidget;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * 宝石鉴定/售卖面板
 */
public class GemAppraisePanel extends GameDialog {
    DialogManager host;
    AnimatedActor figure;
    Label valueLabel;
    Label nameLabel;
    Label levelLabel;
    Image gemIcon;
    HitWidget clearButton;
    Color primaryColor = Color.valueOf("0cdfe1");
    Color secondaryColor = Color.valueOf("e69f30");
    /**
     * The gem last passed to showGem; act reads it to compute the value once the appraisal ends.
     */
    GemBag.Gem appraisingGem;
    AttrList attrList;
    /**
     * Seconds since showGem; act compares it with duration only while appraising is true.
     */
    float elapsed;
    float duration;
    boolean appraising;
    HitTextButton sellButton;
    Image lightImage;
    /**
     * Seconds since the last appraisal sound; showGem does not reset it.
     */
    float sfxTimer;

    public GemAppraisePanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildUi2();
    }

    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table table = new Table();

        //左侧形象及价格
        Table left = new Table();
        {
            // Skin.newDrawable returns a separate drawable instance, so preparing it does not
            // change the skin's shared "jiesuanbg".
            Drawable bg = skin.newDrawable("jiesuanbg");
            UiUtils.prepareDrawable(bg);
            left.setBackground(bg);
            HorizontalGroup hg = new HorizontalGroup();
            hg.space(10);
            hg.addActor(new Image(skin.getDrawable("pleft")));
            Label label = new Label(GameHelper.getText("text_gem_trader"), assets.getLabelStyle());
            hg.addActor(label);
            label.setFontScale(0.8f);
            hg.addActor(new Image(skin.getDrawable("pright")));
            left.add(hg).expandX().center().padTop(10);

            left.row();
            SkeletonManager sm = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData dragon = sm.getAnimation("black_warlock");
            // Each actor gets its own Skeleton built from the shared skeleton data, while the
            // AnimationState uses the shared mixing data.
            figure = new AnimatedActor(assets.renderer, new Skeleton(dragon.getSkeletonData()), new AnimationState(dragon));
            figure.getAnimState().setAnimation(0, "idle", true);
            figure.getSkeleton().getRootBone().setScale(1.5f);
            figure.setOffset(100, 100);

            lightImage = new Image(assets.getTexture("textures/light_bg.png"));
            lightImage.setScaling(Scaling.fit);
            // The stack cell is 200 by 200, so origin (100, 100) is its centre and the light image
            // spins in place during appraisal.
            lightImage.setOrigin(100, 100);

            Stack stack = new Stack();

            stack.add(lightImage);
            stack.add(figure);
            left.add(stack).size(200).center().expand();

            Table tb = new Table();
            tb.defaults().space(5);
            Label vl = new Label(GameHelper.getText("text_gem_appraisal_result"), assets.getLabelStyle());
            tb.add(vl).expandX().left();
            vl.setFontScale(0.8f);
            tb.add(valueLabel = new Label("180", assets.getLabelStyle())).padRight(6);
            valueLabel.setFontScale(0.8f);
            tb.add(new Image(skin.getDrawable("diamond"))).size(25);
            left.row();
            left.add(tb).expandX().fillX().height(42).padLeft(10).padRight(10);
        }

        Table right = new Table();
        //右侧属性信息
        {
            Drawable bg = skin.newDrawable("body_bg1");
            UiUtils.prepareDrawable(bg);
            right.setBackground(bg);

            Table t = new Table();
            Drawable gemBg = skin.newDrawable("bg1");
            UiUtils.prepareDrawable(gemBg);
            t.setBackground(gemBg);
            gemIcon = new Image(skin.getDrawable("ic_gem_ruby"), Scaling.fit);
            t.add(gemIcon).size(60).pad(4, 4, 4, 4);
            VerticalGroup tt = new VerticalGroup();
            tt.space(5);
            tt.left();
            tt.addActor(nameLabel = new Label("", assets.getLabelStyle()));
            nameLabel.setFontScale(0.8f);
            tt.addActor(levelLabel = new Label("", assets.getLabelStyle()));
            levelLabel.setFontScale(0.6f);
            t.add(tt).expand().center().left();
            right.add(t).expandX().fillX().height(70).pad(5);
            right.row();
            right.add(attrList = new AttrList()).expand().fill().pad(0, 5, 5, 5);
        }

        table.add(left).size(250, 410).padRight(10);
        table.add(right).size(300, 410).padLeft(10);
        table.row();

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        Drawable btnUp = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(btnUp);
        btnStyle.up = btnUp;
        Drawable btnDisabled = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(btnDisabled);
        btnStyle.disabled = btnDisabled;
        btnStyle.font = assets.getFont();
        // colspan(2) lets the 300-wide button span both the left and right columns under them.
        table.add(sellButton = new HitTextButton(GameHelper.getText("text_sell_immediately"), btnStyle)).size(300, 60).padTop(20).colspan(2);
        sellButton.addListener(sellListener);

        clearButton = new HitWidget(skin.getDrawable("ic_clear_gem"));
        clearButton.pack();
        // The clear icon and the sell button share one listener, which is given this panel.
        clearButton.addListener(sellListener);
        // Added as a free child rather than a cell, so the table layout never moves it and it
        // stays at (7, 47) over the left column.
        clearButton.setPosition(7, 47);
        left.addActor(clearButton);

        setContent(table, 90, 40, 20, 40);

        clearButtons();
        setMessage(GameHelper.getText("text_recycle_gem"));
    }

    /**
     * Fills the name, level, icon and attribute rows from the gem and its GemTable config. Only
     * when appraise is true does it hide the value, disable selling and start the timed animation.
     * Otherwise the value label and sell button keep their previous state.
     */
    public void showGem(GemBag.Gem gem, boolean appraise) {
        this.appraisingGem = gem;
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        GemTable.Gem config = saveProfile.gemName.getById(gem.nameId);
        nameLabel.setText(GameHelper.buildGemTip(gem));
        levelLabel.setText(GameHelper.getText("tip_lv", gem.stats.getValue()));
        nameLabel.setColor(config.color);
        gemIcon.setDrawable(skin.getDrawable(config.icon));
        // The clear button shows only for non-VIP users, while AttrRow shows its remove icon only
        // for VIP users.
        clearButton.setVisible(!saveProfile.user.vip);
        attrList.setGem(gem);
        elapsed = 0;
        // VIP users wait 1 second, others 3; act ends the appraisal after this many seconds.
        duration = saveProfile.user.vip ? 1f : 3;

        if (appraise) {
            figure.getAnimState().setAnimation(0, "appraisal", true);
            // The idle loop is queued with a delay equal to duration, so the figure returns to
            // idle when the value appears.
            figure.getAnimState().addAnimation(0, "idle", true, duration);
            valueLabel.setText("???");
            sellButton.setDisabled(true);
            appraising = true;
            lightImage.clearActions();
            // Each repeat turns the light by 90° over one second, so 1 or 3 repeats last as long
            // as duration before the 0.5-second fade.
            lightImage.addAction(Actions.sequence(
                    Actions.alpha(1),
                    Actions.repeat(saveProfile.user.vip ? 1 : 3, Actions.rotateBy(-90, 1)),
                    Actions.fadeOut(0.5f, Interpolation.pow2Out)
            ));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (appraising) {
            sfxTimer += delta;
            elapsed += delta;
            // With a delta of about 1/60 s, the timer passes 0.5 on the 31st frame, so the sound
            // repeats roughly every 0.52 s.
            if (sfxTimer > 0.5f) {
                sfxTimer = 0;
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_appraisaling.mp3");
            }
            // For a 3-second appraisal this fires on the first frame where elapsed exceeds 3.
            // appraising then turns false, so the value is computed and the OK sound plays once.
            if (elapsed > duration) {
                appraising = false;
                valueLabel.setText(String.valueOf(ServiceLocator.get().getInstance(AttributeSynthesizer.class).calcPower(appraisingGem)));
                sellButton.setDisabled(false);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_appraisal_ok.mp3");
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * buildUi2 attaches them, even though they are declared after it.
     */
    ClickListener sellListener = new ConfirmClickListener2(this);

    ClickListener attrListener = new AttrClickListener(this);

    /**
     * Holds a fixed pool of twelve rows that setGem reuses for every gem, showing, relabelling or
     * collapsing each one.
     */
    class AttrList extends Table {
        public AttrList() {
            defaults().center().space(5);
            Drawable bg = skin.newDrawable("bg_cover_brown");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            pad(10, 0, 5, 0);
            top();

            for (int i = 0; i < 12; i++) {
                AttrRow attrRow = new AttrRow();
                attrRow.addListener(attrListener);
                add(attrRow).expandX().fillX();
                row();
            }
        }

        /**
         * Walks all twelve cells in order and assigns the first as the primary title, the next
         * config.attr as primary attributes, then a secondary title and the remaining attributes,
         * and collapses the rest. It expects the gem to have at least config.attr attributes. For
         * example, config.attr 1 and 3 attributes give: title, attrs[0], secondary title,
         * attrs[1], attrs[2], then seven hidden rows. With two title rows taking space, at most
         * ten attributes fit.
         */
        public void setGem(GemBag.Gem gem) {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            GemTable.Gem config = saveProfile.gemName.getById(gem.nameId);

            com.badlogic.gdx.utils.Array<GemBag.GemAttribute> attrs = gem.getAttrs();
            AttributeSynthesizer as = ServiceLocator.get().getInstance(AttributeSynthesizer.class);

            int attrIndex = 0;
            int secondAttrRow = 0;
            com.badlogic.gdx.utils.Array<Cell> cs = getCells();
            for (int i = 0, count = cs.size; i < count; i++) {
                Cell cell = cs.get(i);
                AttrRow row = (AttrRow) cell.getActor();
                row.setVisible(true);
                // Height and padding are reset on every call because an earlier gem may have left
                // this cell collapsed to 0 or padded as a title.
                cell.height(22).padTop(0).padBottom(0);
                if (i == 0) {
                    //主属性标题
                    row.setAttrLevel(2);
                    cell.padBottom(2);
                } else if (attrIndex < config.attr) {
                    //宝石的主属性
                    GemBag.GemAttribute attr = attrs.get(attrIndex);
                    ForgeTable.ForgeInfo fc = saveProfile.gemAttribute.getForge(attr.attrId);
                    // setAttrLevel(1) resets the colour to white, so the forge colour must be
                    // applied after it.
                    row.setAttrLevel(1);
                    row.descLabel.setColor(fc.color);
                    row.setAttr(null);
                    float v = as.getRate(attr);
                    // Forge type 4 shows the rate plus one; for example, a rate of 0.25 is shown
                    // as 1.25.
                    if (fc.type == 4) {
                        v += 1;
                    }
                    row.descLabel.setText(GameHelper.getText(fc.desc, v));
                    attrIndex++;
                } else if (attrIndex < attrs.size) {
                    // The secondary title is only reached when attributes remain after the
                    // primaries, so a gem with no secondaries shows no secondary title.
                    if (secondAttrRow == 0) {
                        //副属性标题
                        secondAttrRow++;
                        row.setAttrLevel(3);
                        cell.padTop(5).padBottom(2);
                    } else {
                        //副属性
                        row.setAttrLevel(1);
                        GemBag.GemAttribute attr = attrs.get(attrIndex);
                        ForgeTable.ForgeInfo fc = saveProfile.gemAttribute.getForge(attr.attrId);
                        float v = as.getRate(attr);
                        row.descLabel.setText(GameHelper.getText(fc.desc, v));
                        row.descLabel.setColor(fc.color);
                        row.setAttr(attr);
                        attrIndex++;
                    }
                } else {
                    // A hidden row keeps its cell, so height 0 stops it taking space, and clearing
                    // attr means it carries no attribute.
                    row.setVisible(false);
                    row.setAttr(null);
                    cell.height(0);
                }
            }
        }
    }

    /**
     * One line of the attribute list: a remove icon, a spacer whose width sets the indent, and a
     * description label. attr is non-null only on secondary attribute rows.
     */
    class AttrRow extends HorizontalGroup implements HitTarget {
        Image removeIcon;
        SizedWidget bar;
        Label descLabel;
        GemBag.GemAttribute attr;
        int level = 1;

        public AttrRow() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            fill();
            left();
            padLeft(8);
            addActor(removeIcon = new Image(assets.getSkin().getDrawable("ic_remove_red")));
            addActor(bar = new SizedWidget(10, 5));
            addActor(descLabel = new Label("", assets.getLabelStyle()));
            descLabel.setFontScale(0.6f);
            UiUtils.prepare(this);
        }

        public void setAttr(GemBag.GemAttribute attr) {
            this.attr = attr;
            // The remove icon appears only for a row holding an attribute and only for VIP users.
            removeIcon.setVisible(attr != null && ServiceLocator.get().getInstance(SaveProfile.class).user.vip);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            // Returning false leaves the event to other handlers.
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        /**
         * Level 1 is a plain attribute row with a 30-wide spacer. Levels 2 and 3 are the primary
         * and secondary title rows, with a 10-wide spacer, their own colour and text, and no
         * attribute or remove icon.
         */
        public void setAttrLevel(int n) {
            this.level = n;
            // This branch leaves the remove icon and attr alone; setAttr sets them afterwards.
            if (n == 1) {
                bar.setPrefWidth(30);
                descLabel.setColor(Color.WHITE);
                descLabel.setFontScale(0.6f);
            } else if (n == 2) {
                bar.setPrefWidth(10);
                descLabel.setColor(primaryColor);
                descLabel.setText(GameHelper.getText("text_gem_primary_attr"));
                descLabel.setFontScale(0.7f);
                removeIcon.setVisible(false);
                attr = null;
            } else if (n == 3) {
                bar.setPrefWidth(10);
                descLabel.setColor(secondaryColor);
                descLabel.setText(GameHelper.getText("text_gem_secondary_attr"));
                descLabel.setFontScale(0.7f);
                removeIcon.setVisible(false);
                attr = null;
            }
            // The spacer width and font scale change the row's preferred size, so parents must lay
            // out again.
            invalidateHierarchy();
        }

        public GemBag.GemAttribute getAttr() {
            return attr;
        }
    }

}
