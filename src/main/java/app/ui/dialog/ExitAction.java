/*
 * Confirm action for RetryDialog's dismiss prompt: it leaves the battle, then hides the retry
 * dialog.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;

class ExitAction implements Runnable {
	ExitAction(RetryDialog owner) {
		this.dialog = owner;
	}
	
	@Override
	public void run() {
		GameHelper.exitBattle();
		dialog.hide();
	}
	
	final RetryDialog dialog;
}
