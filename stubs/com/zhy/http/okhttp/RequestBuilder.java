// Stand-in for the OkHttp helper library: collects the url and parameters of one GET or form POST.
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Query parameters for a GET, form fields for a POST. A null value is sent as empty. */
    public RequestBuilder addParams(String key, String value) {
        params.put(key, value != null ? value : "");
        return this;
    }

    public RequestCall build() {
        return new RequestCall(post, url, params);
    }
}
