// Stand-in for the OkHttp helper library: sends one request with OkHttp and answers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int REQUEST_ID = 0;

    private final boolean post;
    private final String url;
    private final Map<String, String> params;

    RequestCall(boolean post, String url, Map<String, String> params) {
        this.post = post;
        this.url = url;
        this.params = new LinkedHashMap<>(params);
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = buildRequest();
        } catch (final Exception e) {
            mainHandler.post(() -> callback.onError(null, e, REQUEST_ID));
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e, REQUEST_ID));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code() + " for " + request.url());
                        mainHandler.post(() -> callback.onError(call, e, REQUEST_ID));
                        return;
                    }
                    final T result = callback.parseResponse(response, REQUEST_ID);
                    mainHandler.post(() -> callback.onResponse(result, REQUEST_ID));
                } catch (final Exception e) {
                    mainHandler.post(() -> callback.onError(call, e, REQUEST_ID));
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest() {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        if (post) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(httpUrl).post(body.build()).build();
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }
}
