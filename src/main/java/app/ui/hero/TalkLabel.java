/*
 * Creates a label with its own LabelStyle, using the asset font in a fixed color and a speech
 * background taken from the skin.
 */
package app.ui.hero;

import app.battle.Assets;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TalkLabel extends Label {
    public TalkLabel(CharSequence text) {
        super(text, new Label.LabelStyle(ServiceLocator.get().getInstance(Assets.class).getFont(), Color.valueOf("f98f05")));
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Label.LabelStyle style = getStyle();
        // newDrawable gives a separate copy, so the insets set below change only this label's
        // background.
        style.background = assets.getSkin().newDrawable("label_talk_bg");
        style.background.setBottomHeight(30);
        style.background.setTopHeight(10);
        style.background.setLeftWidth(15);
        style.background.setRightWidth(15);
    }
}
