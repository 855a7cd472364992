/*
 * Shows a wrapped, centred system message and runs an optional callback when the dialog's result
 * is "ok". showInfo sets the text, stores the callback and shows the dialog. Every hide also
 * unpauses the game loop, whatever closed the dialog.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.GameLoop;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import static app.director.ServiceLocator.get;

public class SystemInfoDialog extends GameDialog {
	DialogManager screen;
	Label infoLabel;

	Runnable onConfirm;
	public SystemInfoDialog(DialogManager screen) {
		super(screen.getSkin());
		this.screen = screen;
		buildLayout();
	}
	
	private void buildLayout() {
		Assets assets = get().getInstance(Assets.class);
		
		Table table = new Table();

		infoLabel = new Label("", assets.getLabelStyle());
		table.add(infoLabel).size(460, 150).center();
		infoLabel.setWrap(true);
		infoLabel.setAlignment(Align.center);
		infoLabel.setColor(UiConstants.darkTextColor);
		
		setContent(table, 40, 20, 0, 20);
		setMinSize(600, 400);
		removeButtons(false, true);
		setMessage(GameHelper.getTextSafe("text_system_info"));
		setCloseButtonVisible(false);
		setKeyListenerEnabled(false);
	}

	public void showInfo(String text, Stage stage, Runnable onConfirm) {
		infoLabel.setText(text);
		this.onConfirm = onConfirm;
		show(stage);
	}
	@Override
	public void hide() {
		super.hide();
		get().getInstance(GameLoop.class).unpause();
	}
	
	@Override
	protected void result(Object object) {
		if (onConfirm != null) {
			if (object == "ok") {
				onConfirm.run();
			}
		}
		// Cleared even when the result is not "ok", so the callback runs at most once per showInfo
		// and a later result cannot trigger an old one.
		onConfirm = null;
	}
}
