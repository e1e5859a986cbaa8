// Replacement for the zhy okhttputils PostStringBuilder: collects url, body text, media type,
// headers and the request id for OkHttpUtils.postString().
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private static final MediaType DEFAULT_TYPE = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content = "";
    private int id;
    private MediaType mediaType = DEFAULT_TYPE;
    private final Headers.Builder headers = new Headers.Builder();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder id(int id) {
        this.id = id;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    /**
     * A url okhttp cannot take is reported to the callback's onError when the call executes.
     */
    public RequestCall build() {
        // A null content becomes an empty body in this stub, and a bad url is passed on to
        // onError, whereas okhttputils throws IllegalArgumentException from build() for a null
        // content or url.
        Request request = null;
        IllegalArgumentException badUrl = null;
        try {
            request = new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .post(RequestBody.create(mediaType, content == null ? "" : content))
                    .build();
        } catch (IllegalArgumentException | NullPointerException e) {
            badUrl = new IllegalArgumentException("bad url: " + url, e);
        }
        return new RequestCall(request, id, badUrl);
    }
}
