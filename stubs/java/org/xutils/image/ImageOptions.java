// Stand-in for xUtils3's org.xutils.image.ImageOptions (the library is not served): how a loaded image is shaped.
package org.xutils.image;

public class ImageOptions {
    boolean circular;
    boolean square;
    boolean crop; // crops to a target size; no caller gives one, so the picture stays whole
    int failureDrawableId; // shown by view binding on failure; loadDrawable reports onError instead
    boolean ignoreGif; // frames are decoded as still pictures either way
    boolean useMemCache = true;

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setSquare(boolean square) {
            options.square = square;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setIgnoreGif(boolean ignoreGif) {
            options.ignoreGif = ignoreGif;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
