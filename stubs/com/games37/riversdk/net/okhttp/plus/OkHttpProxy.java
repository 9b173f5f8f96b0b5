// Stand-in for the okhttp-plus request helper the SDK was built on: a small replacement over
// okhttp3 that does real GET, form POST, multipart upload and download, and calls back on the
// main looper.
package com.games37.riversdk.net.okhttp.plus;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.games37.riversdk.net.okhttp.plus.callback.OkCallback;
import com.games37.riversdk.net.okhttp.plus.listener.DownloadListener;
import com.games37.riversdk.net.okhttp.plus.listener.UploadListener;
import com.games37.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class OkHttpProxy {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public RequestBuilder upload() {
        return new RequestBuilder("UPLOAD");
    }

    public Call download(String url, final DownloadListener listener) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failOnMain(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    final File file = new File(listener.getFilePath(), listener.getFileName());
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         FileOutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            final Progress progress = new Progress(current, total < 0 ? current : total);
                            MAIN.post(() -> listener.onUIProgress(progress));
                        }
                    }
                    MAIN.post(() -> listener.onSuccess(file));
                } catch (IOException e) {
                    failOnMain(listener, e);
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    private static void failOnMain(final DownloadListener listener, final Exception e) {
        MAIN.post(() -> listener.onFailure(e));
    }

    /**
     * One request: its URL, tag, parameters and, for uploads, the file part.
     */
    public static class RequestBuilder {
        private final String method;
        private String url;
        private Object tag;
        private Map<String, String> params;
        private Pair<String, File> file;

        RequestBuilder(String method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        private Request build(UploadListener<?> listener) {
            Request.Builder builder = new Request.Builder().tag(tag);
            if ("GET".equals(method)) {
                HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        httpUrl.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                return builder.url(httpUrl.build()).get().build();
            }
            if ("POST".equals(method)) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                return builder.url(url).post(form.build()).build();
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            if (file != null) {
                multipart.addFormDataPart(file.first, file.second.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
            }
            RequestBody body = multipart.build();
            return builder.url(url).post(listener == null ? body : new ProgressBody(body, listener)).build();
        }

        public Response execute() throws IOException {
            return CLIENT.newCall(build(null)).execute();
        }

        public Call enqueue(OkCallback<?> callback) {
            return send(build(null), callback);
        }

        public Call start(UploadListener<?> listener) {
            return send(build(listener), listener);
        }

        private static Call send(Request request, final OkCallback<?> callback) {
            Call call = CLIENT.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onFailure(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    callback.deliver(response, MAIN);
                }
            });
            return call;
        }
    }

    /**
     * A request body that reports, on the main looper, how much of it has been written.
     */
    static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadListener<?> listener;

        ProgressBody(RequestBody body, UploadListener<?> listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            okio.Buffer buffer = new okio.Buffer();
            body.writeTo(buffer);
            long written = 0;
            while (!buffer.exhausted()) {
                long n = Math.min(8192, buffer.size());
                sink.write(buffer, n);
                written += n;
                final Progress progress = new Progress(written, total);
                MAIN.post(() -> listener.onUIProgress(progress));
            }
            sink.flush();
        }
    }
}
