/*
 * Reusable confirmation dialog. showMessage sets the text, stores an OK callback and an optional
 * cancel callback, and shows the dialog on the given stage. result runs the matching callback when
 * a button is chosen.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MessageDialog extends GameDialog {
    DialogManager host;
    Label messageLabel2;
    /**
     * okAction also gates cancelAction, so result runs neither when okAction is null.
     */
    Runnable okAction;
    Runnable cancelAction;

    public MessageDialog(DialogManager dialogManager) {
        super(dialogManager.getSkin());
        this.host = dialogManager;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        messageLabel2 = new Label("", assets.getLabelStyle());
        layout.add(messageLabel2).size(460.0f, 150.0f).center();
        messageLabel2.setWrap(true);
        messageLabel2.setAlignment(1);
        messageLabel2.setColor(UiConstants.darkTextColor);
        setContent(layout, 40.0f, 20.0f, 0.0f, 20.0f);
        setMinSize(600.0f, 400.0f);
        setMessage(GameHelper.getTextSafe("text_system_info"));
    }

    public void showMessage(String str, Stage stage, Runnable okAction2, Runnable cancelAction2) {
        messageLabel2.setText(str);
        okAction = okAction2;
        cancelAction = cancelAction2;
        show(stage);
    }

    public void hide() {
        super.hide();
    }

    protected void result(Object object) {
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        Runnable runnable = okAction;
        if (runnable != null) {
            // Results other than "ok" and "no" run nothing, and the result object is compared by
            // reference.
            if (object == "ok") {
                runnable.run();
            } else if (object == "no") {
                Runnable runnable2 = cancelAction;
                if (runnable2 != null) {
                    runnable2.run();
                }
            }
        }
        // Clearing okAction after every result means a repeated result runs nothing until
        // showMessage sets a new one. cancelAction stays stored but cannot run without it.
        okAction = null;
    }
}
