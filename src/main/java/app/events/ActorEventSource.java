/*
 * Queues posted events by due time and delivers them to listeners in small batches. post() takes
 * an event from a preallocated pool, stamps it and adds it to a priority queue; dispatch() polls
 * up to ten earliest-due events, offers each to listeners in registration order until one consumes
 * it, then returns it to the pool. Pool and queue access lock on the class object, so all
 * instances share one lock.
 */
package app.events;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class ActorEventSource {
    /**
     * Sizes the initial pool and the queue's initial capacity; the queue can still grow past it.
     */
    private static final int MAX_PENDING_EVENTS = 1000;

    private ArrayList<EventHandler> listeners;
    private LinkedList<PooledEvent> eventPool;
    private PriorityQueue<PooledEvent> queue;

    public ActorEventSource() {
        this.listeners = new ArrayList<EventHandler>(10);
        this.eventPool = new LinkedList<PooledEvent>();
        this.queue = new PriorityQueue<PooledEvent>(MAX_PENDING_EVENTS);

        for (int idx = 0; idx < MAX_PENDING_EVENTS; idx++) {
            eventPool.add(new PooledEvent());
        }
    }

    private void enqueue(int eventId, Object payload, int scheduledTime) {
        PooledEvent e;
        synchronized (ActorEventSource.class)
        {
            e = eventPool.poll();//LinkedList poll
        }
        // With the pool empty a fresh event is made; dispatch later returns it to the pool, so the
        // pool grows.
        if (e == null) {
            e = new PooledEvent();

            Gdx.app.log("ActorEventSource", "Warning, having to create pooled event, consider making the inital pool size larger, " + eventPool.size());
        }

        e.init(eventId, payload, System.currentTimeMillis(),  scheduledTime);

        synchronized (ActorEventSource.class)
        {
            queue.add(e);
        }
    }

    public void clear() {
        this.listeners.clear();
        synchronized (ActorEventSource.class)
        {
            queue.clear();
        }
    }

    public void post(int eventId, Object payload, int scheduledTime) {
        enqueue(eventId, payload, scheduledTime);
    }

    public synchronized void addListener(EventHandler handler) {
        if ( !this.listeners.contains(handler) )
            this.listeners.add(handler);
    }

    // Delivers at most 10 queued events per call
    public void dispatch() {
        int queueSize = 0;
        synchronized (ActorEventSource.class)
        {
            queueSize = queue.size();
            // Capped at ten per call, e.g. 25 queued events need three calls: 10, 10, then 5.
            queueSize = Math.min(10, queueSize);
        }

        if ( queueSize > 0 ) {
            for ( int idx = 0; idx < queueSize; idx++ ) {
                PooledEvent e;
                synchronized (ActorEventSource.class)
                {
                    e = queue.poll();
                }

                if (e == null)
                    break;

                //Dispatch to all listeners until consumed
                int listenerCount = listeners.size();
                for ( int idx2 = 0; idx2 < listenerCount; idx2++ ) {
                    EventHandler handler = listeners.get(idx2);
                    // A true return stops delivery, so later listeners never see the event; an
                    // event no listener consumes is dropped all the same.
                    if (handler.handle(e) )
                        break;
                }

                synchronized (ActorEventSource.class)
                {
                    // The recycled event keeps its payload reference until the next init
                    // overwrites it.
                    eventPool.add(e);
                }
            }
        }
    }
}
