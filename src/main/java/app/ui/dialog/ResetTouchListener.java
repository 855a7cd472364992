/*
 * Restarts the stage-clear dialog's countdown on any touch down. It returns false, so the touch
 * stays unhandled here and this listener receives no later drag or up events for it.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ResetTouchListener extends InputListener {
	final StageClearDialog owner;

	ResetTouchListener(StageClearDialog stageclearrewarddialog) {
		owner = stageclearrewarddialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		owner.resetCountdown();
		return false;
	}
}
