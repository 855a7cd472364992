/*
 * Starts a background time fetch on a new thread unless one has already been started; force
 * bypasses that check. Listeners are kept without duplicates.
 */
package app.util;

import java.util.ArrayList;

public class TimeSync {

    boolean running;
    ArrayList<TimeListener> listeners = new ArrayList<TimeSync.TimeListener>();

    public void addListener(TimeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean start2() {
        return startSync(false);
    }

    public boolean startSync(boolean force) {
        if (running && !force) {
            return false;
        }
        // Set before the thread starts, so repeat calls without force return false.
        running = true;
        new Thread(new FetchTimeTask(this)).start();
        return true;
    }

    public void refresh() {
        start2();
    }

    public interface TimeListener {
        void onTimeReceived(long time);
    }
}
