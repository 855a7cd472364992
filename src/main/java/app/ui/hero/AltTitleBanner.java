/*
 * Builds a framed banner with a title label that sits centered across its top edge. The frame and
 * the label's decorated background come from the skin. The label is added as a free child with no
 * cell, so Table's own layout leaves it alone, and the layout override sizes and places it after
 * every pass.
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

public class AltTitleBanner extends Table {
    String text;

    public AltTitleBanner(String text) {
        this.text = text;
        buildLayout();
    }

    Label titleLabel;
    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable drawable = skin.newDrawable("frame_bg5");
        UiUtils.prepareDrawable(drawable);
        setBackground(drawable);

        Label.LabelStyle style = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        style.background = skin.newDrawable("title_deco_bg2");
        style.background.setTopHeight(5);
        style.background.setBottomHeight(5);

        titleLabel = new Label(text, style);
        titleLabel.setFontScale(0.8f);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);

        // This empty cell is the only cell, so its 20-unit height sets the table's minimum height.
        add().height(20);

        row();
    }

    @Override
    public void layout() {
        super.layout();

        float prefW = titleLabel.getPrefWidth();
        // A wide banner stretches the label. With width 400 and preferred width 120 the gap of 280
        // is over 100, so the label gets min(320, 300) = 300. Width 200 leaves a gap of 80 and
        // keeps 120.
        if (getWidth() - prefW > 100) {
            float w = getWidth() - 80;
            w = Math.min(w, 300);
            titleLabel.setSize(w, titleLabel.getPrefHeight());
        } else {
            titleLabel.setSize(prefW, titleLabel.getPrefHeight());
        }

        // The label is centered horizontally, and its middle sits 3 units below the top edge, so
        // its upper half, less 3 units, rises above the table.
        titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2f, getHeight() - titleLabel.getHeight() / 2f - 3f);
    }
}
