/*
 * Thread that prepares a Looper, publishes it under its own monitor, runs the onLooperStart hook
 * and then loops; getLooper lets other threads wait for that publication.
 */
package app.message;

public class LooperThread extends Thread {
    private Looper looper;

    public LooperThread(String name) {
        super(name);
    }

    public Looper getLooper() {
        // Returns null before start or after the thread has died, and also when interrupted while
        // waiting.
        if (!isAlive()) {
            return null;
        }
        synchronized (LooperThread.this) {
            while (isAlive() && looper == null) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }

        }
        return looper;
    }

    protected void onLooperStart() {

    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (LooperThread.this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        onLooperStart();
        Looper.loop();
    }
}
