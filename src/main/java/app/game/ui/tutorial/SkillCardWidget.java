/*
 * Full-screen overlay that presents one skill: a dimmed backdrop, a spinning light behind the
 * skill orb, and an info card with the skill's stats. show places the orb at a given height,
 * starts the intro animations and stores the target point; playCollectAnimation later flies the
 * orb to that target and, when done, runs CardEffectEndTask. SkillCardInfo is the nested table
 * that lays out icon, name, orb thumbnails, level stars, timing labels and description, and
 * setSkill fills it. The backdrop carries HintDismissListener and the orb carries HintTapListener.
 */
package app.game.ui.tutorial;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.SkillTable;
import app.layout.GridLayout;
import app.ui2.HitImage;
import app.ui2.HitMarker;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.ScreenConfig;

public class SkillCardWidget extends WidgetGroup implements HitMarker {
    ActorFactory2 screen;
    HitImage orb;
    Image lightImage;
    SkillCardInfo infoPanel;
    SkillTable.SkillInfo skill;
    /**
     * Reset by show, along with collected and elapsed, so each showing starts fresh.
     */
    boolean ready;
    /**
     * Set when the collect animation starts and cleared by show.
     */
    boolean collected;
    /**
     * Target point in this widget's coordinates that the orb flies to when collected.
     */
    float targetX;
    float targetY;
    /**
     * Seconds since the last show, accumulated in act.
     */
    float elapsed;

    /**
     * One listener instance, created with the widget and attached to the orb in buildLayout.
     */
    ClickListener clickListener = new HintTapListener(this);

    public SkillCardWidget(ActorFactory2 layer) {
        screen = layer;
        buildLayout();
    }

    final void playCollectAnimation() {
        collected = true;

        // The move is relative, so the orb's current position plus this offset lands it on
        // targetX, targetY.
        float dx = targetX - orb.getX();
        float dy = targetY - orb.getY();

        orb.clearActions();
        // Alpha and scale snap to full first, cutting off any unfinished intro; then over 0.8
        // seconds the orb shrinks to 0.1, fades out and moves to the target, and CardEffectEndTask
        // runs only after all three end.
        orb.addAction(Actions.sequence(
                Actions.alpha(1),
                Actions.scaleTo(1, 1), Actions.parallel(
                        Actions.scaleTo(0.1f, 0.1f, 0.8f, Interpolation.pow2Out),
                        Actions.alpha(0, 0.8f),
                        Actions.moveBy(dx, dy, 0.8f, Interpolation.pow2Out)),
                Actions.run(new CardEffectEndTask(this))));
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        setSize(ScreenConfig.width, ScreenConfig.height);

        // The 40 percent opaque pixel image fills the widget as a dimmed backdrop and is added
        // first, so it draws and takes hits beneath the light, orb and card.
        Image img = new Image(assets.getPixelTexture());
        img.getColor().a = 0.4f;
        img.setFillParent(true);
        img.addListener(new HintDismissListener(this));
        addActor(img);

        lightImage = new Image(assets.getTexture("textures/light_bg.png"));
        lightImage.setSize(200, 200);
        // Origin at the center so the later scale and rotate actions pivot in place.
        lightImage.setOrigin(lightImage.getWidth()/2, lightImage.getHeight() / 2);
        lightImage.setPosition((getWidth() - lightImage.getWidth()) / 2, (getHeight() - lightImage.getHeight())/2);
        addActor(lightImage);

        orb = new HitImage();
        orb.addListener(clickListener);
        addActor(orb);

        // Only the size stays; show later moves the card to a centered spot above the orb.
        infoPanel = new SkillCardInfo();
        infoPanel.setSize(470, 220);
        infoPanel.setPosition(100, 100);
        addActor(infoPanel);
    }

    public void show(SkillTable.SkillInfo info, float y, float tx, float ty) {
        skill = info;
        targetX = tx;
        targetY = ty;

        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        orb.setDrawable(skin.getDrawable(info.icon));
        // pack sizes the orb to its new drawable before the centering and origin lines use that
        // size.
        orb.pack();
        orb.setOrigin(orb.getWidth()/2, orb.getHeight()/2);
        orb.setPosition((getWidth() - orb.getWidth())/2, y);

        // The 200 pixel light is centered on the orb vertically: for an orb 100 high at y, the
        // light starts at y minus 50.
        lightImage.setPosition((getWidth() - lightImage.getWidth()) / 2, y - (lightImage.getHeight() - orb.getHeight())/2);

        lightImage.clearActions();
        // The light grows from nothing with a swing over half a second, then keeps turning
        // clockwise at 60 degrees per second.
        lightImage.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swing),
                Actions.forever(Actions.rotateBy(-60, 1))
        ));

        orb.clearActions();
        // The orb starts at one tenth size and fully transparent, then grows to full size and
        // fades in over half a second.
        orb.setScale(0.1f);
        orb.getColor().a = 0;
        orb.addAction(Actions.sequence(Actions.parallel(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                Actions.fadeIn(0.5f)))
           );

        infoPanel.setSkill(info);
        // The card sits 10 pixels above the orb's top edge, since y grows upward, and stays hidden
        // after show.
        infoPanel.setPosition((getWidth() - infoPanel.getWidth())/2,
                y + orb.getHeight() + 10);
        infoPanel.setVisible(false);

        // Each show starts a new timer with the collected and ready flags cleared, so the widget
        // can be reused.
        elapsed = 0;
        collected = false;
        ready = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsed += delta;
    }

    /**
     * Table for the skill details: a top row with the icon beside a column of name and thumbnails,
     * subtitle with level stars, and timing labels, then a wrapped description below.
     */
    class SkillCardInfo extends Table {
        Image icon;
        GridLayout thumbs;
        GridLayout stars;

        Label title;
        Label subtitle;
        Label startTime;
        Label endTime;
        Label description;

        public SkillCardInfo() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Table subLayout = new Table();

            pad(10, 10, 8, 10);

            Drawable background = skin.newDrawable("orb_new_skill_bg");
            // The background's minimum width keeps the card at least 418 wide however short the
            // texts are.
            background.setMinWidth(418);
            setBackground(background);

            // Starting icon, replaced by setSkill.
            icon = new Image(skin.getDrawable("orb_skill_bozang"));
            subLayout.add(icon).size(89).pad(15, 10, 8, 10).align(Align.topLeft);

            Table core = new Table();
            core.defaults().space(6);

            // Three orb thumbnail slots in one row; setSkill swaps their drawables.
            thumbs = new GridLayout(1, 3);
            thumbs.setSpacing(5, 0);
            thumbs.addActor(new Image(skin.getDrawable("orb_golden_thumb"), Scaling.fit));
            thumbs.addActor(new Image(skin.getDrawable("orb_green_thumb"), Scaling.fit));
            thumbs.addActor(new Image(skin.getDrawable("orb_fire_thumb"), Scaling.fit));

            // Ten star slots; setSkill shows as many as the skill level.
            stars = new GridLayout(1, 10);
            stars.setSpacing(3, 0);
            for (int i = 0; i < 10; i++) {
                stars.addActor(new Image(skin.getDrawable("ic_star_small"), Scaling.fit));
            }

            title = new Label("", assets.getLabelStyle());
            core.add(title).left().padTop(5);
            title.setColor(Color.valueOf("63db52"));

            core.add(thumbs).expandX().right().size(60, 20).padRight(10);
            core.row();

            Table tier2 = new Table();
            subtitle = new Label("", assets.getLabelStyle());
            tier2.add(subtitle).left();
            subtitle.setFontScale(0.7f);
            subtitle.setColor(Color.valueOf("63db52"));

            tier2.add(stars).size(220, 20).padLeft(10);

            core.add(tier2).left().colspan(2);
            core.row();

            Table tier3 = new Table();
            Label label = new Label("", assets.getLabelStyle());
            tier3.add(label);
            label.setFontScale(0.6f);

            startTime = new Label("00'30", assets.getLabelStyle());
            tier3.add(startTime).left().padLeft(5);
            startTime.setFontScale(0.6f);

            // An empty 60 wide cell spaces the start time from the second caption.
            tier3.add().width(60);

            label = new Label("", assets.getLabelStyle());
            tier3.add(label);
            label.setFontScale(0.6f);

            endTime = new Label("00'30", assets.getLabelStyle());
            tier3.add(endTime).expandX().left().padLeft(5);
            endTime.setFontScale(0.6f);

            // The timing row spans both columns and pads 50 on the right.
            core.add(tier3).padRight(50).colspan(2).expandX().left();

            subLayout.add(core).expandX().fillX();

            add(subLayout).expandX().fillX();
            row();

            description = new Label("", assets.getLabelStyle());
            // The description gets a fixed 440 by 80 cell; its text wraps within that width and
            // aligns top left.
            add(description).size(440, 80).center();
            description.setFontScale(0.6f);
            description.setWrap(true);
            description.setAlignment(Align.topLeft);

            UiUtils.prepare(this);
        }

        public void setSkill(SkillTable.SkillInfo info) {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            // The skill is kept as the table's user object.
            setUserObject(info);

            icon.setDrawable(skin.getDrawable(info.icon));
            title.setText(GameHelper.getTextSafe(info.name));
            description.setText(SkillDescUtils.describe(info));

            subtitle.setText(SkillDescUtils.getSubtitle(info));

            // Chant duration is cut to whole seconds and shown in the seconds field only, e.g. 7.8
            // gives 00'07.
            startTime.setText(String.format("00'%02d", (int) info.chantDuration));
            // The cooldown splits into minutes and seconds, e.g. cd 95 gives 01'35.
            int min = info.cd / 60;
            int sec = info.cd % 60;
            endTime.setText(String.format("%02d'%02d", min, sec));

            Array<Actor> images = thumbs.getChildren();
            // Only the first three orbs get thumbnails: extra orbs are skipped, and with fewer
            // orbs the remaining thumbnails keep their previous images. Each orb value indexes
            // UiConstants.orbThumbNames.
            for (int i = 0; i < info.orbs.length; i++) {
                if (i < images.size) {
                    Image img = (Image) images.get(i);
                    img.setDrawable(skin.getDrawable(UiConstants.orbThumbNames[info.orbs[i]]));
                }
            }

            Array<Actor> children = stars.getChildren();
            int levelCount = info.level;
            // Stars below the level are visible: level 3 shows the first three of ten, level 0
            // none, and any level above 10 shows all.
            for (int i = 0; i < children.size; i++) {
                children.get(i).setVisible(i < levelCount);
            }
        }
    }
}
