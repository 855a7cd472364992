/*
 * Draws a framed box with a title label straddling its top edge. The frame and the label's
 * decorated background come from the skin. The label is a free child with no cell, so Table layout
 * ignores it, and the layout override sizes and centers it after each pass.
 */
package app.ui.hero;

import app.util.UiUtils;
import app.battle.Assets;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class TitleBanner extends Table {
    String text;

    public TitleBanner(String text) {
        this.text = text;
        buildLayout();
    }

    Label titleLabel;
    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable drawable = skin.newDrawable("frame_bg4");
        UiUtils.prepareDrawable(drawable);
        setBackground(drawable);

        Label.LabelStyle style = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        style.background = skin.newDrawable("title_deco_bg1");
        style.background.setTopHeight(5);
        style.background.setBottomHeight(5);

        titleLabel = new Label(text, style);
        titleLabel.setFontScale(0.8f);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);

        // This empty cell is the table's only cell, and its 20-unit height sets the minimum
        // height.
        add().height(20);

        row();
    }

    @Override
    public void layout() {
        super.layout();

        float prefW = titleLabel.getPrefWidth();
        // With width 350 and preferred width 150, the gap of 200 exceeds 100, so the label gets
        // min(270, 300) = 270. A gap of 100 or less keeps the preferred width.
        if (getWidth() - prefW > 100) {
            float w = getWidth() - 80;
            w = Math.min(w, 300);
            titleLabel.setSize(w, titleLabel.getPrefHeight());
        } else {
            titleLabel.setSize(prefW, titleLabel.getPrefHeight());
        }

        // x centers the label. y puts the label's middle 3 units under the top edge, so its upper
        // half, less 3 units, extends above the frame.
        titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2f, getHeight() - titleLabel.getHeight() / 2f - 3f);
    }
}
