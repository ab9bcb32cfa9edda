// Stand-in for xUtils3's image manager (the library is not served): loads a picture from a URL (or a local
// path) on a background thread, shapes it as the options say, and hands a Drawable over on the main thread.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import org.xutils.common.Callback;
import org.xutils.common.task.Task;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

public final class ImageManager {
    private static final LruCache<String, Bitmap> MEM_CACHE = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Callback.Cancelable loadDrawable(final String url, final ImageOptions options,
            Callback.CommonCallback<Drawable> callback) {
        return Task.start(new Callable<Drawable>() {
            public Drawable call() throws Exception {
                String key = url + (options.square ? "#square" : "") + (options.circular ? "#circular" : "");
                // There is only this memory cache, capped at 8 MiB of decoded pixels and without
                // xUtils3's disk cache. So every miss, including one turned off by useMemCache,
                // downloads and decodes the picture again.
                Bitmap bitmap = options.useMemCache ? MEM_CACHE.get(key) : null;
                if (bitmap == null) {
                    bitmap = shape(decode(url), options);
                    if (options.useMemCache)
                        MEM_CACHE.put(key, bitmap);
                }
                return new BitmapDrawable(x.app() == null ? null : x.app().getResources(), bitmap);
            }
        }, callback);
    }

    private static Bitmap decode(String url) throws IOException {
        URLConnection conn = (url.startsWith("/") ? new File(url).toURI().toURL() : new URL(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = conn.getInputStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                throw new IOException("not a picture: " + url);
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** Square: the centre square. Circular: that square cut to a circle. */
    private static Bitmap shape(Bitmap src, ImageOptions options) {
        if (!options.square && !options.circular)
            return src;
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        if (!options.circular)
            return square;
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return round;
    }
}
