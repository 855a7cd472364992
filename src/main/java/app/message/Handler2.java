/*
 * Posts messages and runnables to a Looper's queue and later handles them on that looper's thread.
 * Sending obtains a pooled Message2, stamps it with this handler as target and a due time of
 * TimeUtils.millis plus the delay, and hands it to the queue; Looper.loop then calls
 * dispatchMessage on the target. A message carrying a Runnable runs it; otherwise a filter that
 * accepts it consumes it, and anything left goes to handleMessage.
 */
package app.message;

import com.badlogic.gdx.utils.TimeUtils;

public class Handler2 {
    final Looper looper;
    final MessageQueue queue;
    final MessageFilter filter;


    public Handler2(Looper looper) {
        this.looper = looper;
        this.queue = this.looper.queue;
        this.filter = null;
    }


    private static Message2 obtainMessage(Runnable callback) {
        Message2 m = Message2.obtain();
        m.callback = callback;
        return m;
    }

    private static void handleCallback(Message2 message) {
        message.callback.run();
    }


    public final Message2 obtainMessage() {
        return Message2.obtain(this);
    }


    public void dispatchMessage(Message2 msg) {
        if (msg.callback != null) {
            handleCallback(msg);
        } else {
            MessageFilter mFilter=this.filter;
            if (mFilter != null && mFilter.accept(msg)) {
                return;
            }
            handleMessage(msg);
        }
    }

    public final boolean sendEmptyMessage(int what) {
        return sendEmptyMessageDelayed(what, 0);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        Message2 msg = Message2.obtain();
        msg.what = what;
        return enqueueMessage(msg,delayMillis);
    }


    /**
     * Sets the target here, so messages from the no-argument obtain still reach this handler.
     */
    public boolean enqueueAtTime(Message2 msg, long uptimeMillis) {
      if(queue!=null){
          msg.target=this;
          return queue.enqueueMessage(msg,uptimeMillis);
      }else {
          // The exception is only created, not thrown; the message is dropped.
          new RuntimeException(this + " sendMessageAtTime() called with no mQueue");
          return false;
      }
    }


    public final boolean postDelayed(Runnable r, long delayMillis) {
        return enqueueMessage(obtainMessage(r), delayMillis);
    }

    /**
     * Reached for messages without a callback; the base body throws a NullPointerException, so
     * handlers that receive plain messages override it.
     */
    public void handleMessage(Message2 msg) {
        throw null;
    }

    public final boolean enqueueMessage(Message2 msg, long delayMillis) {
        // Negative delays are clamped, so -50 ms schedules for now.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return enqueueAtTime(msg, TimeUtils.millis() + delayMillis);
    }

    public final boolean sendMessage(Message2 msg) {
        return enqueueMessage(msg,0);
    }

    public String toString() {
        return "Handler (" + this.getClass().getName() + ") {"
                + Integer.toHexString(System.identityHashCode(this))
                + "}";
    }

    public static interface MessageFilter {
        boolean accept(Message2 message);
    }


}
