/*
 * When run, passes the stored text together with the owner's heroName to applyName on the owner's
 * screen.
 */
package app.ui.dialog;

class DelayedMessageTask implements Runnable {

	final NameCheckCallback owner;
	final String text;
	
	DelayedMessageTask(NameCheckCallback owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	
	@Override
	public void run() {
		owner.screen.applyName(text, owner.heroName);
	}
	
}
