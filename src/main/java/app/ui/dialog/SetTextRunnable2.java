/*
 * Runnable that writes the captured text into the code field of the dialog behind a
 * NameInputListener7.
 */
package app.ui.dialog;

class SetTextRunnable2 implements Runnable {
    final NameInputListener7 owner;
    final String text;
    
    SetTextRunnable2(NameInputListener7 owner, String text) {
	this.owner = owner;
	this.text = text;
    }
    
    public void run() {
	owner.owner.codeField.setText(text);
    }
}
