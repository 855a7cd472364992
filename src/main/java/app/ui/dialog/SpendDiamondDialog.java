/*
 * Prompt reused for many actions. showTip loads the text, price and callback and then shows the
 * dialog. result plays the click sound on any button, then runs the callback only when the answer
 * is "ok". The callback is held for a single answer.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Confirm prompt that shows the diamond price of an action; confirm runs the action, which spends
 * the diamonds itself.
 */
public class SpendDiamondDialog extends GameDialog {
    /**
     * textLabel wraps inside a fixed 460x120 box; amountLabel sits beside the diamond icon.
     */
    Label textLabel;
    Label amountLabel;
    /**
     * Set by showTip and cleared in result before it runs, so it is null whenever no prompt is
     * open.
     */
    Runnable onConfirm;

    public SpendDiamondDialog(Skin skin) {
        super(skin);
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);
        textLabel.setColor(UiConstants.darkTextColor);
        layout.add(textLabel).size(460.0f, 120.0f).center();
        layout.row();
        HorizontalGroup price = new HorizontalGroup();
        price.space(8);
        // The diamond icon is scaled to fit, keeping its proportions next to the amount text.
        price.addActor(new Image(skin.getDrawable("diamond"), Scaling.fit));
        amountLabel = new Label("", assets.getLabelStyle());
        amountLabel.setColor(UiConstants.darkTextColor);
        price.addActor(amountLabel);
        layout.add(price).center();
        setContent(layout, 40.0f, 20.0f, 0.0f, 20.0f);
        setMinSize(600.0f, 400.0f);
        setMessage(GameHelper.getTextSafe("text_system_info"));
    }

    /**
     * The amount is shown as a plain integer, so 1200 shows as "1200" with no grouping. The price
     * is only displayed; nothing is deducted here.
     */
    public void showTip(String text, int amount, Stage stage, Runnable onConfirm) {
        textLabel.setText(text);
        amountLabel.setText(String.valueOf(amount));
        this.onConfirm = onConfirm;
        show(stage);
    }

    @Override
    protected void result(Object object) {
        // The click sound plays for confirm and cancel alike.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        // The callback is taken and the field cleared before it runs. A second result call
        // therefore cannot run it again, and if the callback calls showTip, its new callback is
        // not wiped out.
        Runnable action = onConfirm;
        onConfirm = null;
        if ("ok".equals(object) && action != null) {
            action.run();
        }
    }
}
