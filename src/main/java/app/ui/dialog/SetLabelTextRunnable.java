/*
 * Writes the entered text into the real-name dialog's name field; TextInputHandler2 posts it so
 * the write happens on the rendering thread.
 */
package app.ui.dialog;

class SetLabelTextRunnable implements Runnable {
    final TextInputHandler2 owner;

    SetLabelTextRunnable(TextInputHandler2 owner, final String text) {
        this.owner = owner;
        this.text = text;
    }

    final String text;

    @Override
    public void run() {
        owner.owner.nameField.setText(text);
    }
}
