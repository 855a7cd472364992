/*
 * Blocks play with a modal notice when endless-mode time has run out, and offers two ways on:
 * buying a ticket or leaving the mode. Both buttons share one EndlessLimitClickListener, which
 * reads the button fields and the host. While the dialog is on stage, act polls the save data
 * about every half second. When endless time is positive again, act hides the dialog and sets the
 * stage controller running.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.battle3.StageController;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;

public class EndlessLimitDialog extends GameDialog {
	HitTextButton purchaseButton;
	HitTextButton exitButton;

	/**
	 * A single listener serves both buttons, so the button fields must be assigned before clicks
	 * can be told apart.
	 */
	ClickListener clickListener = new EndlessLimitClickListener(this);
	DialogManager host;

	/**
	 * Seconds since the last poll of the save data; act can set it negative to delay the next
	 * poll.
	 */
	float elapsedSeconds;

	public EndlessLimitDialog(DialogManager host) {
		super(host.getSkin());
		this.host = host;
		buildUi34();
	}

	private void buildUi34 () {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		
		final Table contentTable = new Table();
		
		contentTable.defaults().space(20);

		Color textColor = Color.valueOf("474745");
		Label label = new Label(GameHelper.getTextSafe("tip_endless_time_no_enough"), assets.getLabelStyle());
		label.setColor(textColor);	
		label.setWrap(true);
		label.setFontScale(0.8f);
		label.setAlignment(Align.topLeft);
	
		TextButtonStyle style = new TextButtonStyle();
		Drawable bg = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(bg);
		
		style.up = bg;
		style.font = assets.getFont();

		TextButtonStyle style1 = new TextButtonStyle();
		Drawable bg1 = skin.newDrawable("btn_bg_green");
		UiUtils.prepareDrawable(bg1);
		
		style1.up = bg1;
		style1.font = assets.getFont();
		
		contentTable.add(label).width(400);
		contentTable.row();
		// The buttons are created inline so the fields the click listener compares against are set
		// in the same step.
		contentTable.add(purchaseButton = new HitTextButton(GameHelper.getTextSafe("tip_purchase_endless_tick"), style)).size(400, 60).padTop(20);
		contentTable.row();
		contentTable.add(exitButton = new HitTextButton(GameHelper.getTextSafe("tip_exit_endless_model"), style1)).size(400, 60);
		contentTable.row();
		exitButton.addListener(clickListener);
		purchaseButton.addListener(clickListener);
		
		setContent(contentTable, 100, 60, 30, 60);		
		// Default buttons are cleared, the close button is hidden and the key listener is off.
		// This leaves the two content buttons and the timed hide in act as the exits this class
		// provides.
		clearButtons();		
		setMessage(GameHelper.getTextSafe("text_my_tips"));
		setCloseButtonVisible(false);		
		setKeyListenerEnabled(false);
	}

	
	
	@Override
	public void act(float delta) {
		super.act(delta);

		elapsedSeconds += delta;

		// The save data is read only after more than 0.5 s has built up. At 60 fps that is about
		// every 30 frames rather than every frame.
		if (elapsedSeconds > 0.5f) {
			elapsedSeconds = 0;

			SaveData saveData = ServiceLocator.get().getInstance(SaveProfile.class).user;
			long endTime = saveData.getEndlessTime();
			// Any positive endless time counts as time available; zero or a negative value keeps
			// the dialog up.
			if (endTime > 0) {
				hide();
				// -10 instead of 0 holds off the next poll: the counter must climb from -10 past
				// 0.5, about 10.5 s of act time, unless resetTimer runs first.
				elapsedSeconds = -10;
				// Once the dialog closes because time is available again, the stage controller runs
				// on (stopped, the endless battle would stand still with time bought).
				host.getGame().getSceneManager().container.getSystem(StageController.class).setRunning(true);
			}
		}
	}
	
	/**
	 * Puts the poll counter back to 0, cancelling the -10 hold-off, so the next check comes after
	 * half a second.
	 */
	public void resetTimer () {
		elapsedSeconds = 0;
	}
}
