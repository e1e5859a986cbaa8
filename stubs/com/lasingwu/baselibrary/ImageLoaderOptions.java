// Replacement for lasingwu baselibrary's ImageLoaderOptions: what ImageLoaderManager shows where
// (target view, URL, corner radius in dp, placeholder), made with a Builder.
package com.lasingwu.baselibrary;

import android.view.View;

public class ImageLoaderOptions {

    private final View viewContainer;
    private final String url;
    private final int imageRadiusDp;
    private final int placeholderResId;

    private ImageLoaderOptions(Builder builder) {
        viewContainer = builder.viewContainer;
        url = builder.url;
        imageRadiusDp = builder.imageRadiusDp;
        placeholderResId = builder.placeholderResId;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public String getUrl() {
        return url;
    }

    public int getImageRadiusDp() {
        return imageRadiusDp;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public static class Builder {
        private final View viewContainer;
        private final String url;
        private int imageRadiusDp;
        private int placeholderResId;

        public Builder(View viewContainer, String url) {
            this.viewContainer = viewContainer;
            this.url = url;
        }

        public Builder imageRadiusDp(int imageRadiusDp) {
            this.imageRadiusDp = imageRadiusDp;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
