/*
 * Poolable message record with a static free list, linked through next and guarded by lock. obtain
 * reuses the head of the list or allocates a new message; recycle wipes the fields and pushes the
 * message back, dropping it when the pool is full.
 */
package app.message;

public final class Message2 {
    private static  Message2 pool;
    private static final Object lock = new Object();
    private static int poolSize = 0;

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    MessageUtil replyTo;
    long when;
    Handler2 target;
    Runnable callback;
    Message2 next;


    public Message2() {

    }

    public static Message2 obtain(Handler2 h) {
        Message2 m = obtain();
        m.target = h;
        return m;
    }

    public static Message2 obtain() {
        synchronized (lock) {
            if (pool != null) {
                Message2 m = pool;
                pool = m.next;
                // Detach so a handed-out message keeps no link into the pool.
                m.next = null;
                poolSize--;
                return m;
            }
        }
        return new Message2();
    }

    void clearState(){
        what = 0;
        arg1 = 0;
        arg2 = 0;
        obj = null;
        when = 0;
        target = null;
        callback = null;
        replyTo = null;
    }

    public void recycle() {
        // Clearing before pooling stops a reused message from keeping the old target or callback.
        clearState();
        synchronized (lock) {
            // Keep at most 42 messages in the pool.
            if (poolSize < 42) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
