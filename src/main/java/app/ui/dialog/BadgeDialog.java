/*
 * Dialog that shows one badge as an icon above two wrapping labels. The layout is built once in
 * the constructor and filled later by setCourage. Image keys are themselves looked up through
 * getTextSafe, so the drawable name comes from the text resources. The labels start empty, so
 * setCourage must run before the dialog is shown.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BadgeDialog extends GameDialog {
    Image courageIcon;
    Label titleLabel;
    Label subtitleLabel;
    private DialogManager context;

    public BadgeDialog(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        Table group1 = new Table();
        Drawable bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        group1.setBackground(bg);
        group1.defaults().space(20);
        // Widgets are assigned to fields inside the add() calls, so setCourage can swap their
        // contents later without rebuilding the table.
        group1.add(courageIcon = new Image(skin.getDrawable(GameHelper.getTextSafe("img_badge_courage")))).left().padLeft(10);
        group1.row();
        group1.add(titleLabel = new Label("", assets.getLabelStyle())).width(500);
        titleLabel.setFontScale(0.8f);
        titleLabel.setAlignment(10);
        titleLabel.setWrap(true);
        group1.row();
        group1.add(subtitleLabel = new Label("", assets.getLabelStyle())).width(500);
        subtitleLabel.setFontScale(0.8f);
        subtitleLabel.setAlignment(10);
        subtitleLabel.setWrap(true);
        group1.row();
        // The inner frame is fixed at 580x250, and the 500-wide labels wrap inside it.
        group.add(group1).size(580, 250);
        removeButtons(false, true);
        setContent(group, 80, 40, 10, 40);
        setMinSize(600, 300);
    }

    public void setCourage(boolean enabled) {
        if (enabled) {
            courageIcon.setDrawable(skin.getDrawable(GameHelper.getTextSafe("img_badge_courage")));
            titleLabel.setText(GameHelper.getTextSafe("badge_courage1"));
            subtitleLabel.setText(GameHelper.getTextSafe("badge_courage2"));
            subtitleLabel.setVisible(true);
        } else {
            courageIcon.setDrawable(skin.getDrawable(GameHelper.getTextSafe("img_badge_rich")));
            titleLabel.setText(GameHelper.getTextSafe("badge_wealth"));
            subtitleLabel.setVisible(false);
        }
    }
}
