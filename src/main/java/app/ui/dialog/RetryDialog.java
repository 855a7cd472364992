/*
 * Waits for a challenge config. setPending stores the wanted id and checks at once, and act checks
 * again every 3 seconds. Once ChallengeConfigs has the config, the dialog hides, clears the game
 * loop's handler registry and adds message 79. Dismissing is blocked in favour of a confirm prompt
 * that exits the battle.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.skill2.ChallengeConfigs;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.battle.GameLoop;
public class RetryDialog extends GameDialog {
	public RetryDialog(DialogManager host) {
		super(host.getSkin());
		this.host = host;
		buildUi23();
	}
	
	final void tryRetry() {
		ChallengeConfigs configs;
		
		configs = ServiceLocator.get().getInstance(ChallengeConfigs.class);
		// If the config is not present yet, it is requested, and the next check comes from act's
		// timer.
		if (configs.hasConfig(pendingId)) {
			closeAndReturn();
		} else {
			configs.requestConfig(pendingId);
		}
	}
	
	private void closeAndReturn() {
		MessageEvent event;
		
		// setPending does not reset elapsedTimer, so zeroing it here gives a reopened dialog a
		// full 3 second wait.
		elapsedTimer = 0;
		hide();
		// Handlers queued while waiting are dropped before message 79 is added.
		ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.clear();
		event = MessageEvent.obtain(79);
		ServiceLocator.get().getInstance(GameLoop.class).addHandler(event);
	}
	
	private void buildUi23() {
		Assets assets;
		Table tb;
		Color color;
		TextButtonStyle btnStyle;
		Drawable drawable;
		
		assets = ServiceLocator.get().getInstance(Assets.class);
		
		tb = new Table();
		tb.defaults().space(15);
		color = Color.valueOf("474745");
		statusLabel = new Label(GameHelper.getTextSafe("tip_communicating_with_server"), assets.getLabelStyle());
		tb.add(statusLabel);
		statusLabel.setColor(color);
		
		tb.row();
		btnStyle = new TextButtonStyle();
		drawable = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(drawable);
		btnStyle.up = drawable;
		drawable = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(drawable);
		btnStyle.disabled = drawable;
		btnStyle.font = assets.getFont();
		retryButton = new HitTextButton(GameHelper.getTextSafe("text_retry"), btnStyle);
		retryButton.addListener(retryListener);
		tb.add(retryButton).size(190, 50).center().padTop(25);
		setContent(tb, 90, 60, 20, 60);
		clearButtons();
		setKeyListenerEnabled(false);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		elapsedTimer += delta;
		disabledTimer += delta;
		// The button becomes enabled again once disabledTimer passes 3 seconds. setPending also
		// enables it at once and resets that timer.
		if (disabledTimer > 3 && retryButton.isDisabled()) {
			retryButton.setDisabled(false);
		}
		// At 60 fps, frames of about 0.0167 s push the timer past 3 on roughly the 181st frame.
		// The timer then restarts at 0 and drops the excess.
		if (elapsedTimer > 3) {
			elapsedTimer = 0;
			++retryCount;
			++retryCount;
			tryRetry();
		}
	}
	
	public void setPending(int id) {
		pendingId = id;
		retryCount = 2;
		disabledTimer = 0;
		retryButton.setDisabled(false);
		ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.clear();
		tryRetry();
	}
	
	@Override
	public boolean isDismissBlocked() {
		host.showConfirmTip(GameHelper.getTextSafe("tip_exit_to_chapter_scene"), new ExitAction(this));
		return true;
	}
	
	DialogManager host;
	ClickListener retryListener = new ConfirmClickListener(this);
	HitTextButton retryButton;
	Label statusLabel;
	float elapsedTimer;
	int pendingId;
	float disabledTimer;
	float retryCount;
}
