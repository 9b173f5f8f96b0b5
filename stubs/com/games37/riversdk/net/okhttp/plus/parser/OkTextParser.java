// Stand-in for okhttp-plus's text parser: the reply body as a string.
package com.games37.riversdk.net.okhttp.plus.parser;

import com.games37.riversdk.net.okhttp.plus.callback.OkCallback;

import java.io.IOException;

import okhttp3.Response;

public class OkTextParser implements OkCallback.Parser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.body() == null ? null : response.body().string();
    }
}
