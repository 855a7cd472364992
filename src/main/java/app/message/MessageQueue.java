/*
 * Keeps messages in a singly linked list sorted by due time, guarded by the queue's own monitor.
 * enqueueMessage inserts under the lock and calls notifyAll. next waits on the same monitor until
 * the head is due, then unlinks it.
 */
package app.message;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Time-ordered queue of one Looper. Messages leave in order of their due time (TimeUtils.millis()
 * units); messages due at the same time keep the order they were queued in.
 */
final class MessageQueue {
    private Message2 messages;

    /**
     * The flag comes from Looper.prepare; the queue works the same either way. The loop ends only
     * when next() returns null, which happens when the looper's thread is interrupted.
     */
    MessageQueue(boolean withKeys) {
    }

    /**
     * Inserts the message, which must already have its target, and wakes the waiting loop.
     */
    boolean enqueueMessage(Message2 msg, long when) {
        // Checked before the lock is taken, so a message without a target is refused without
        // touching the list.
        if (msg.target == null) {
            throw new IllegalArgumentException("Message must have a target.");
        }
        synchronized (this) {
            msg.when = when;
            Message2 p = messages;
            // The strict < here and the <= in the walk below put a new message after every message
            // due at the same time. With 100, 200, 200 queued, a new 200 goes after the second
            // 200.
            if (p == null || when < p.when) {
                msg.next = p;
                messages = msg;
            } else {
                while (p.next != null && p.next.when <= when) {
                    p = p.next;
                }
                msg.next = p.next;
                p.next = msg;
            }
            // Wakes next() even from a timed wait for a later head, so it rechecks against the new
            // head.
            notifyAll();
        }
        // Always true; the only failure is the exception above.
        return true;
    }

    /**
     * Blocks until the head message is due and takes it off the queue; returns null if the thread
     * is interrupted while waiting.
     */
    Message2 next() {
        synchronized (this) {
            try {
                while (true) {
                    Message2 msg = messages;
                    if (msg == null) {
                        // The loop re-reads the head after waking, so a spurious wakeup just
                        // loops.
                        wait();
                        continue;
                    }
                    long now = TimeUtils.millis();
                    if (now >= msg.when) {
                        messages = msg.next;
                        // Clearing next detaches the message from the rest of the list.
                        msg.next = null;
                        return msg;
                    }
                    // Waits at most until the head is due; an enqueue in the meantime ends the
                    // wait early.
                    wait(msg.when - now);
                }
            } catch (InterruptedException e) {
                return null;
            }
        }
    }
}
