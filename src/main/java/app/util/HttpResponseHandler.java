/*
 * Receives the reply to a time request made for a FetchTimeTask, parses the body as a number and
 * passes it to every listener registered on the owner's TimeSync. The shared running flag on that
 * TimeSync is cleared on success, failure and cancellation alike.
 */
package app.util;

import com.badlogic.gdx.Net;

class HttpResponseHandler implements Net.HttpResponseListener {
    final FetchTimeTask owner;

    HttpResponseHandler(final FetchTimeTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        owner.timeSync.running = false;
        String result = httpResponse.getResultAsString();
        try {
            // A body that is not a plain long makes valueOf throw; the stack trace is printed and
            // no listener is called.
            long size = Long.valueOf(result);
            // Listeners are called in list order, and the count is read once before the loop.
            for (int i = 0, n = owner.timeSync.listeners.size(); i < n; ++i) {
                TimeSync.TimeListener cb = owner.timeSync.listeners.get(i);
                cb.onTimeReceived(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(Throwable t) {
        owner.timeSync.running = false;
    }

    @Override
    public void cancelled() {
        owner.timeSync.running = false;
    }
}
