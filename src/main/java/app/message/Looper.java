/*
 * Gives each thread at most one message loop, stored in a ThreadLocal. prepare must run on a
 * thread before loop; loop then repeatedly takes the next message from the queue, dispatches it to
 * its target handler and recycles it into the Message2 pool.
 */
package app.message;

public class Looper {
    static final ThreadLocal instances=new ThreadLocal<>();
   final MessageQueue queue;
   final Thread thread;
    private Looper(boolean withKeys) {
        this.queue = new MessageQueue(withKeys);
        this.thread = Thread.currentThread();
    }

    public static void loop(){
        Looper me=myLooper();
        if(me==null){
          throw new RuntimeException("No Looper; Looper.prepare() wasn't called on this thread.");
        }
        MessageQueue queue=me.queue;
        while (true){
            Message2 msg=queue.next();
            // A null from next ends the loop.
            if(msg==null){
                return ;
            }
            msg.target.dispatchMessage(msg);
            msg.recycle();
        }

    }
    private static void createLooper(boolean withKeys) {
        // A second prepare on the same thread throws rather than replacing the existing looper.
        if(instances.get() != null){
            throw new RuntimeException("Only one Looper may be created per thread");
        }
        instances.set(new Looper(withKeys));

    }

    public static Looper myLooper() {
        return (Looper) instances.get();
    }

    public static void prepare() {
        Looper.createLooper(true);
    }

    public String toString() {
        return "Looper{"
                + Integer.toHexString(System.identityHashCode(this))
                + "}";
    }

}
