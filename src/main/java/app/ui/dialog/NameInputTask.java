/*
 * Runnable that writes the entered text into the idField of the RealNameDialog, reached through
 * the listener that created it.
 */
package app.ui.dialog;

class NameInputTask implements Runnable {

	final String text;
	final NameInputListener2 owner;
	
	
	NameInputTask(NameInputListener2 owner,String text) {
		this.owner = owner;
		this.text = text;
	}


	@Override
	public void run() {
		owner.owner.idField.setText(text);	
	}

}
