package app.util;

import com.badlogic.gdx.Net;

class HttpResponseHandler implements Net.HttpResponseListener {
    final Downloader owner;

    HttpResponseHandler(final Downloader owner) {
        this.owner = owner;
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        owner.state.busy = false;
        String result = httpResponse.getResultAsString();
        try {
            long size = Long.valueOf(result);
            for (int i = 0, n = owner.state.callbacks.size(); i < n; ++i) {
                DownloadState.DownloadCallback cb = (DownloadState.DownloadCallback) owner.state.callbacks.get(i);
                cb.onComplete(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(Throwable t) {

    }

    @Override
    public void cancelled() {

    }
}
