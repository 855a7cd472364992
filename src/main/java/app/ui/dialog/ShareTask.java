/*
 * Applies a chosen language option: it saves the option's id through Prefs, hides the language
 * panel, and on every platform except iOS starts a new thread that runs ShareWorker.
 */
package app.ui.dialog;

import app.battle.Prefs;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

class ShareTask implements Runnable {
	final LanguageClickListener owner;
	final LanguagePanel.LanguageOption result;

	ShareTask(LanguageClickListener owner, LanguagePanel.LanguageOption result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		Prefs.setLanguage(result.getId());
		owner.panel.hide();
		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			new Thread(new ShareWorker(this)).start();
		}
	}
}
