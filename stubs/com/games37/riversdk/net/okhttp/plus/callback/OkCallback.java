// Stand-in for okhttp-plus's request callback: the reply is parsed off the main thread, then
// onSuccess (HTTP 2xx) or onFailure runs on the main looper.
package com.games37.riversdk.net.okhttp.plus.callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Response;

public abstract class OkCallback<T> {

    /**
     * Turns a reply into the value the callback receives.
     */
    public interface Parser<T> {
        T parse(Response response) throws IOException;
    }

    private final Parser<T> parser;

    public OkCallback(Parser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable e);

    public void deliver(Response response, Handler main) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final int code = response.code();
            final T result = parser.parse(response);
            main.post(() -> onSuccess(code, result));
        } catch (final IOException e) {
            main.post(() -> onFailure(e));
        } finally {
            response.close();
        }
    }
}
