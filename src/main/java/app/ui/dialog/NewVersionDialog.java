/*
 * Shows a new-version notice that has only one confirm button: key handling is disabled and the
 * close button is hidden. setUpdateInfo supplies the message, target URL and action code.
 * Confirming hides the dialog unless the update is forced, then exits the app for action 1, does
 * nothing more for 2, and opens the URL for 3.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class NewVersionDialog extends GameDialog {

    Label messageLabel4;
    DialogManager screen;
    String url;
    int action;
    /**
     * When set, onConfirm leaves the dialog open, so the player cannot get past it.
     */
    boolean forced;

    public NewVersionDialog(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        buildUi35();
    }

    final void onConfirm() {
        if (!forced) {
            hide();
        }
        // Action codes other than 1, 2 and 3 do nothing beyond the optional hide.
        switch (action) {
            case 1:
                Gdx.app.exit();
                break;
            case 2:
                break;
            case 3:
                // 前往更新
                Gdx.net.openURI(url);
                break;
        }
    }

    private void buildUi35() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table table = new Table();
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

        Drawable d = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(d);
        style.up = d;
        style.font = assets.getFont();

        messageLabel4 = new Label("", assets.getLabelStyle());
        table.add(messageLabel4).size(400, 150);
        table.row();

        messageLabel4.setColor(UiConstants.darkTextColor);
        messageLabel4.setWrap(true);
        messageLabel4.setAlignment(Align.center);

        Actor confirmButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), style);
        // The listener receives this dialog so that it can act on it.
        confirmButton.addListener(new ScrollTopClickListener(this));
        table.add(confirmButton).center().padTop(30).size(260, 50);

        setMessage(GameHelper.getTextSafe("tip_new_version_available"));
        setContent(table, 80, 40, 10, 40);
        clearButtons();
        setMinSize(600, 350);
        setKeyListenerEnabled(false);
        setCloseButtonVisible(false);
    }

    /**
     * Call this before showing the dialog; until then the message is empty and action is 0, so
     * confirming would only hide it.
     */
    public void setUpdateInfo(boolean force, int action, String url, String version) {
        this.url = url;
        this.action = action;
        this.forced = force;
        String text = GameHelper.getText(force ? "tip_new_version_force" : "tip_new_version", version);
        messageLabel4.setText(text);
    }

}
