/*
 * Confirmation action that makes the HeroInfoPanel submit its user data.
 */
package app.ui.dialog;

class ReloadTask implements Runnable {
    final RestoreSaveListener2 listener;
    ReloadTask(RestoreSaveListener2 owner) { listener = owner; }

    @Override
    public void run() { listener.owner.submitUserData(); }
}
