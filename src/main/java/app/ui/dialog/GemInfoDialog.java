/*
 * Shows four wrapped gem tip texts stacked in a single-column table under a localized title. The
 * whole layout is built once in the constructor, and nothing here updates it later.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class GemInfoDialog extends GameDialog {

	DialogManager host;

	public GemInfoDialog(DialogManager host) {
		super(host.getSkin());
		this.host = host;
		buildUi20();
	}


	/**
	 * Every hint label gets the dark text colour, 0.7 scale and top-left alignment. Wrapping only
	 * has a width to work against because the table defaults fix each cell at 640.
	 */
	private Label createHintLabel(String text) {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Label label = new Label(text, assets.getLabelStyle());
		label.setColor(UiConstants.darkTextColor);
		label.setWrap(true);
		label.setAlignment(Align.topLeft);
		label.setFontScale(0.7f);
		return label;
	}
	
	private void buildUi20() {
		Table table = new Table();
		table.defaults().width(640).space(10);
		
		table.add(createHintLabel(GameHelper.getText("tip_gem1")));
		table.row();
		table.add(createHintLabel(GameHelper.getText("tip_gem2")));
		table.row();
		table.add(createHintLabel(GameHelper.getText("tip_gem3")));
		table.row();
		// Only the last tip gets extra bottom padding, which adds space below the list without
		// changing the 10-unit gaps between tips.
		table.add(createHintLabel(GameHelper.getText("tip_gem4"))).padBottom(10);
		table.row();

		setContent(table, 100, 40, 20, 40);
		
		this.removeButtons(false, true);
		setMessage(GameHelper.getText("text_gem_detail"));

	}

}
