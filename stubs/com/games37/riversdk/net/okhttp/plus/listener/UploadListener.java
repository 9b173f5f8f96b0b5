// Stand-in for okhttp-plus's upload listener: a request callback that also hears upload progress.
package com.games37.riversdk.net.okhttp.plus.listener;

import com.games37.riversdk.net.okhttp.plus.callback.OkCallback;
import com.games37.riversdk.net.okhttp.plus.model.Progress;

public abstract class UploadListener<T> extends OkCallback<T> {

    public UploadListener(Parser<T> parser) {
        super(parser);
    }

    public abstract void onUIProgress(Progress progress);
}
