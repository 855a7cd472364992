/*
 * Builds a rating prompt: a framed row of five full stars, a wrapped tip, and one rate button
 * whose clicks go to a CloseClickListener that is given this dialog. The default buttons are
 * cleared and the key listener is turned off, so the rate button is the dialog's own action. All
 * parts are built once in the constructor.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.layout.GridLayout;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import static app.director.ServiceLocator.get;

public class RateDialog extends GameDialog {
	DialogManager screen;
	ClickListener rateListener = new CloseClickListener(this);
	HitTextButton rateButton;
	public RateDialog(DialogManager screen) {
		super(screen.getSkin());
		this.screen = screen;
		buildLayout();
	}
	
	private void buildLayout() {
		Assets assets = get().getInstance(Assets.class);
		
		Table contentTable = new Table();
		contentTable.defaults().space(10);
	
		GridLayout messageTable = new GridLayout(1, 5);
		messageTable.setSpacing(20, 0);
		
		for(int i = 0; i < 5; i++){
			messageTable.addActor(new Image(skin.getDrawable("star_full")));
		}
		
		Container<GridLayout> container = new Container<>(messageTable);
		
		// Copied with newDrawable before it is prepared, so the skin's own frame_bg1 is not
		// altered.
		Drawable b = skin.newDrawable("frame_bg1");
		UiUtils.prepareDrawable(b);
		container.setBackground(b);
		container.pad(20, 30, 20, 30);
		
		contentTable.add(container).expand().fill();
		contentTable.row();
		
		Label tipLabel = new Label(GameHelper.getTextSafe("tip_want_to_rate"), assets.getLabelStyle());
        // Wrap is turned on below; with fillX the label takes the row's width, so a long tip
        // breaks into lines inside the fixed 75 height.
        contentTable.add(tipLabel).expandX().fillX().height(75f);
		contentTable.row();
		
        tipLabel.setWrap(true);
        tipLabel.setFontScale(0.8f);
        tipLabel.setColor(Color.valueOf("4f4949"));
        tipLabel.setAlignment(Align.center);
        
        // A new style rather than one taken from the skin: only up and font are set, and up uses a
        // prepared copy of btn_lv_up.
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		
		Drawable up = skin.newDrawable("btn_lv_up");
		UiUtils.prepareDrawable(up);
		
		btnStyle.up = up;
		btnStyle.font = assets.getFont();
		
		rateButton = new HitTextButton(GameHelper.getTextSafe("text_rateme"), btnStyle);
		rateButton.addListener(rateListener);
		contentTable.add(rateButton).size(250, 60).center();
		
		setContent(contentTable, 100f, 40, 10, 40f);
		clearButtons();
		setKeyListenerEnabled(false);
		setMinSize(520, 350);
		setMessage(GameHelper.getTextSafe("tip_rate_rewards"));
	}
}
