/*
 * Click handler that calls FeedbackPanel's submitFeedback on every click, ignoring the event and
 * its coordinates.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RefreshClickListener extends ClickListener{
    final FeedbackPanel screen;
    RefreshClickListener(FeedbackPanel screen){
        this.screen=screen;
    }


    @Override
    public void clicked(InputEvent event, float x, float y) {
        screen.submitFeedback();
    }
}
