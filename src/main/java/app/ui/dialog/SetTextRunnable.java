/*
 * Runnable that, when run, copies its stored text into the name field of the listener's owner.
 */
package app.ui.dialog;

class SetTextRunnable implements Runnable {
   final NameInputListener6 listener;
   final String text;

   SetTextRunnable(NameInputListener6 listener, String text) {
      this.listener = listener;
      this.text = text;
   }

   @Override
   public void run() {
      this.listener.owner.nameField.setText(this.text);
   }
}
