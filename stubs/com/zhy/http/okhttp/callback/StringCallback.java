// Stand-in for the OkHttp helper library: a callback that hands over the answer body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(Response response, int id) throws Exception {
        return response.body() != null ? response.body().string() : "";
    }
}
