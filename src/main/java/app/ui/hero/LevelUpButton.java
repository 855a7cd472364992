/*
 * Builds a two-row button with a title label above a row holding a coin icon and a cost label,
 * drawn on one of six skin backgrounds prepared up front. ButtonPressListener scales the button
 * while it is pressed and reads the disabled flag. setDisabled recolors the title and picks the
 * gray, red or normal background. Callers can also swap the background, title, icon, cost text and
 * label styling directly.
 */
package app.ui.hero;

import app.ui2.HitTarget;
import app.util.UiUtils;
import app.battle.Assets;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class LevelUpButton extends Table implements HitTarget {
    /**
     * Parsed from six hex digits, so its alpha is 1. It is the title color while the button is
     * enabled.
     */
    static final Color highlightColor = Color.valueOf("fbd93c");
    /**
     * Only setDisabled reads this, so a change shows up the next time setDisabled is called.
     */
    boolean highlighted;
    /**
     * ButtonPressListener reads this flag to ignore presses; it changes only through setDisabled.
     */
    boolean disabled;

    Drawable upBackground;
    Drawable grayBackground;
    Drawable redBackground;
    Drawable greenBackground;
    Drawable purpleBackground;
    Drawable yellowBackground;
    Label titleLabel;
    Image coinIcon;
    Label costLabel;

    public LevelUpButton() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable drawable;
        // newDrawable returns a new instance for each background, so preparing it leaves the
        // skin's shared drawable unchanged.
        drawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(drawable);
        upBackground = drawable;

        drawable = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(drawable);
        grayBackground = drawable;

        drawable = skin.newDrawable("btn_bg_red");
        UiUtils.prepareDrawable(drawable);
        redBackground = drawable;

        drawable = skin.newDrawable("btn_bg_green");
        UiUtils.prepareDrawable(drawable);
        greenBackground = drawable;

        drawable = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable);
        purpleBackground = drawable;

        drawable = skin.newDrawable("btn_bg_yellow");
        UiUtils.prepareDrawable(drawable);
        yellowBackground = drawable;

        setBackground(upBackground);

        titleLabel = new Label("level up", assets.getLabelStyle());
        add(titleLabel).width(160).center().expand().padTop(8);
        titleLabel.setColor(highlightColor);
        titleLabel.setAlignment(Align.center);

        row();

        Table table = new Table();
        coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit);
        table.add(coinIcon).padRight(8).size(24);

        // The starting text sets the label's initial preferred width until setCostText replaces
        // it.
        costLabel = new Label("100000", assets.getLabelStyle());
        costLabel.setFontScale(0.9f);
        table.add(costLabel);
        add(table).expand().center().padBottom(8);

        // A Group draws its scale only when transform is on; without this the 0.9 press scale
        // would not show.
        setTransform(true);

        UiUtils.prepare(this);

        addListener(new ButtonPressListener(this));
        // A table takes hits only on its children; the whole button takes the press.
        setTouchable(Touchable.enabled);
    }

    public void setLabelScale(float f) {
        titleLabel.setFontScale(f);
    }

    public void setLabelColor(Color c) {
        titleLabel.setColor(c);
    }

    public void setCoinIcon(Drawable d) {
        coinIcon.setDrawable(d);
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    public void setHighlighted(boolean v) {
        highlighted = v;
    }

    @Override
    public boolean consume(InputEvent e, int pointer) {
        return false;
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds((Actor) this);
    }

    public void setCostText(String text) {
        costLabel.setText(text);
    }

    /**
     * These methods change only the background. The next setDisabled call replaces it with the
     * gray, red or normal image.
     */
    public void showUpBackground() {
        setBackground(upBackground);
    }

    public void showGrayBackground() {
        setBackground(grayBackground);
    }

    public void showGreenBackground() {
        setBackground(greenBackground);
    }

    public void showPurpleBackground() {
        setBackground(purpleBackground);
    }

    public void showRedBackground() {
        setBackground(redBackground);
    }

    public void showYellowBackground() {
        setBackground(yellowBackground);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean v) {
        disabled = v;
        // This writes into the label's own Color, which setColor filled by copying, so the shared
        // highlightColor stays unchanged. Disabled gives white text on gray. Enabled gives
        // highlightColor text on red when highlighted, otherwise on the normal background.
        titleLabel.getColor().set(v ? Color.WHITE : highlightColor);
        setBackground(disabled ? grayBackground : (highlighted? redBackground : upBackground));
    }
}
