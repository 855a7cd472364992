/*
 * Message-only dialog with a centered, wrapping label whose text callers set through setText. Any
 * result passes to the parent handler, then exits the application and asks the DialogManager to
 * show the main dialog.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class SystemInfoDialog2 extends GameDialog {
    private DialogManager context;
    private Label statusLabel;

    public SystemInfoDialog2(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        statusLabel = new Label("", assets.getLabelStyle());
        statusLabel.setColor(UiConstants.darkTextColor);
        statusLabel.setAlignment(Align.center);
        statusLabel.setWrap(true);

        group.add(statusLabel).size(600, 200);

        setContent(group, 90, 40, 10, 40);
        // With the close button hidden and key listening off, a button result is the way out of
        // this dialog.
        setCloseButtonVisible(false);
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getTextSafe("text_system_info"));
        removeButtons(false, true);
    }

    @Override
    protected void result(Object object) {
        super.result(object);
        // Gdx.app.exit only schedules the shutdown rather than stopping at once, so showMainDialog
        // still runs after it.
        Gdx.app.exit();
        context.showMainDialog();
    }

    public void setText(String text) {
        statusLabel.setText(text);
    }
}
