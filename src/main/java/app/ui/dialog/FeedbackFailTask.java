/*
 * Runs on the render thread after the feedback server answers with a nonzero code, showing the
 * fail tip in red on the HUD with the server's message filled in.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.graphics.Color;

class FeedbackFailTask implements Runnable {

    final FeedbackHttpListener parent;
    final String message;

    FeedbackFailTask(FeedbackHttpListener feedbackHttpListener, String str) {
        this.parent = feedbackHttpListener;
        this.message = str;
    }

    public void run() {
        parent.owner.game.getGame().getHud().showText(GameHelper.getText("tip_feedback_fail", new Object[]{this.message}), Color.RED);
    }
}
