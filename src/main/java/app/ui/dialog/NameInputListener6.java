/*
 * Text input callback for OptionsPanel that hands entered text to a SetTextRunnable on the render
 * thread and ignores a cancel.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

class NameInputListener6 implements Input.TextInputListener {
    final OptionsPanel owner;
    
    NameInputListener6(OptionsPanel panel) {
	owner = panel;
    }
    
    /**
     * Cancelling leaves everything unchanged.
     */
    public void canceled() {
    }

    public void input(String text) {
	// postRunnable defers the update to the next frame on the render thread, where scene2d actors
	// are changed.
	Gdx.app.postRunnable(new SetTextRunnable(this, text));
    }
}
