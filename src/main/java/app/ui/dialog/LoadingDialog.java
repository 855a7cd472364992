/*
 * Modal dialog shown while game data syncs, with a spinning icon and a retry button. act drives
 * two timers: every half second it checks whether the profile still needs a sync, and once more
 * than ten seconds pass without success it shows the retry button. When the sync is no longer due
 * the dialog hides itself and posts a completion event. Pressing retry resets the ten second wait,
 * hides the button and posts two events that start another attempt.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class LoadingDialog extends GameDialog {
	private Image loadingIcon;
	/**
	 * checkTimer paces the sync check, and retryTimer measures the wait since the last attempt or
	 * reset.
	 */
	private float checkTimer;
	private float retryTimer;

	ClickListener retryListener = new LabelClickListener(this);
	private DialogManager owner;
	HitTextButton retryButton;

	@Override
	public void act(float delta) {
		super.act(delta);

		checkTimer += delta;
		retryTimer += delta;
		if (retryTimer > 10) {
			//超过十秒允许重试
			retryButton.setVisible(true);
		}

		// The sync check runs at most about twice a second, not on every frame.
		if (checkTimer > 0.5F) {
			checkTimer = 0;
			checkSyncDone();
		}
	}

	public void retry(boolean autoSync) {
		// The timer is reset so the button stays hidden for another ten seconds; event 2001 is
		// posted before 2003.
		retryTimer = 0;
		retryButton.setVisible(false);
		ServiceLocator.get().getInstance(EventBus.class).post(2001, null);
		dispatchRetry();
	}

	/**
	 * Returns true once the profile no longer needs a sync; act ignores the return value.
	 */
	private boolean checkSyncDone() {
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		if (!game.user.isSyncDue()) {
			hide();
			retryTimer = 0;
			// Resetting the retry state here means a later show starts with the button hidden and
			// a fresh ten second wait.
			retryButton.setVisible(false);
			ServiceLocator.get().getInstance(EventBus.class).post(2004, null);
			return true;
		}
		return false;
	}

	private void dispatchRetry() {
		ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
	}

	private void buildUi29() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Table content = new Table();
		content.defaults().space(10);
		{
			Label t1 = new Label(GameHelper.getTextSafe("tip_game_data_sync_doing"), assets.getLabelStyle());
			content.add(t1);
			t1.setColor(UiConstants.darkTextColor);
		}
		content.row();
		{
			loadingIcon = new Image(skin.getDrawable("pic_loading"), Scaling.fit);
			content.add(loadingIcon).size(90).center().pad(10);
		}
		content.row();

		// Origin (45, 45) is the centre of the 90x90 cell, so the icon spins in place.
		loadingIcon.setOrigin(45, 45);
		loadingIcon.addAction(
				Actions.forever(
						Actions.rotateBy(-360, 1F)));
		{
			TextButton.TextButtonStyle ts = new TextButton.TextButtonStyle();
			Drawable normal = skin.newDrawable("btn_bg_purple");
			UiUtils.prepareDrawable(normal);
			ts.up = normal;
			ts.font = assets.getFont();
			retryButton = new HitTextButton(GameHelper.getTextSafe("text_retry"), ts);
			retryButton.setVisible(false);
			content.add(retryButton).size(200, 60).center().padTop(20);

			retryButton.addListener(retryListener);
		}
		setContent(content, 100, 40, 20, 40);
		this.setMinSize(700, 300);

		clearButtons();
		// With the key listener off and the close button hidden, the player cannot dismiss the
		// dialog; in this class only checkSyncDone calls hide.
		this.setKeyListenerEnabled(false);
		setCloseButtonVisible(false);
		this.setMessage(GameHelper.getTextSafe("text_system_info"));
	}

	public LoadingDialog(DialogManager dialog) {
		super(dialog.getSkin());
		owner = dialog;
		buildUi29();
	}
}
