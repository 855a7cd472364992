/*
 * Reads the language id from owner.result on the thread that runs it, then posts event 2 with that
 * id onto the libGDX render thread through postRunnable.
 */
package app.ui.dialog;

import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;

/**
 * Started on its own thread after a language change: hands the chosen language id back to the
 * render thread as event 2, which reloads the text bundle and refreshes the shown texts.
 */
class ShareWorker implements Runnable {
	final ShareTask owner;

	ShareWorker(ShareTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The id is copied into a final local so the posted lambda carries the value read here.
		final int languageId = owner.result.getId();
		Gdx.app.postRunnable(() -> ServiceLocator.get().getInstance(EventBus.class).post(2, languageId));
	}
}
