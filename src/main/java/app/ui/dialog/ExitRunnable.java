/*
 * Exits the libGDX application, then asks the platform service, reached through the owning
 * transfer listener, to exit the app as well.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;

class ExitRunnable implements Runnable {
    final TransferListener owner;

    ExitRunnable(TransferListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Gdx.app.exit();
        owner.owner.gameContext.getGame().getPlatformService().exitApp();
    }
}
