/*
 * Holds one reusable event (id, payload, creation time, due time), ordered by due time so a
 * priority queue yields the earliest first; init() overwrites every field for reuse.
 */
package app.events;

public class PooledEvent implements Comparable<PooledEvent> {
    private int eventId;
    private Object payload;
    private long timestamp; //(in milliseconds, sys time)
    private long dueTime;

    @Override
    public int compareTo(PooledEvent o) {
        // Comparing rather than subtracting avoids truncating a long difference to int.
        if (this.dueTime < o.getDueTime())
            return -1;
        else if (this.dueTime > o.getDueTime())
            return 1;
        else
            return 0;
    }

    public Object getPayload() {
        return this.payload;
    }

    public void init(int eventId, Object payload, long timestamp, long dueTime) {
        this.eventId = eventId;
        this.payload = payload;
        this.timestamp = timestamp;

        // -1 means due at its own creation timestamp.
        if (dueTime == -1)
            this.dueTime = this.timestamp;//(sys time)
        else
            this.dueTime = dueTime;
    }

    public long getDueTime() {
        return this.dueTime;
    }

    public int getId() {
        return this.eventId;
    }
}
