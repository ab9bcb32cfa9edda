/*
 * Caches bitmaps in memory for ImageView loading. load checks a byte-sized LRU cache first, then
 * soft references to bitmaps that cache evicted, then a file in the app's cache directory named
 * after the URL's last segment. Finally it hands the URL to AQuery to fetch and bind. Both bitmap
 * stores are static and shared by all callers, and every constructor call rebuilds the string
 * LruCache.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LruJsonCache {
    private static LruCache<String, String> mMemoryCache;
    private static LruCache<String, Bitmap> lruCache;
    private static HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

    static {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Capacity is an eighth of the heap limit in bytes, since sizeOf counts row bytes times
        // height. With a 268435456-byte limit that is 33554432 bytes.
        lruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evictions move a bitmap into the soft map; explicit removal or replacement
                // drops it.
                if (evicted) {
                    SoftReference<Bitmap> s = new SoftReference<Bitmap>(oldValue);
                    map.put(key, s);
                }
            }
        };
    }

    public LruJsonCache() {
        // 获取应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 10;
        // Each construction replaces the shared string cache, sized at a tenth of the heap limit
        // in characters because sizeOf returns the string length.
        mMemoryCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // 重写此方法来衡量每条数据的大小，默认返回1
                return value.length();
            }
        };
    }


    public static void load(Context context, String url, ImageView view) {
        Bitmap bitmap = lruCache.get(url);//1.先从缓存里找
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        } else {
            SoftReference<Bitmap> s = map.get(url);//2.从map里找
            if (s != null) {
                bitmap = s.get();
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    return;
                }
            }
        }
        //3.从关联的文件目录里找
        File cacheDir = getCacheDir(context);
        File images = new File(cacheDir, getFileName(url));
        if (images.exists()) {
            // A disk hit is promoted into lruCache so later loads skip decoding.
            bitmap = BitmapFactory.decodeFile(images.getPath());
            if (bitmap != null) {
                lruCache.put(url, bitmap);
                view.setImageBitmap(bitmap);
                return;
            }
        }
        new AQuery(context).id(view).image(url, false, true, 0, -1, null, -2, Float.MAX_VALUE);//4.开始从网络获取资源并绑定

    }

/**
 * 增加图片到lrucache
 *
 * @param key   索引键
 * @param value 图片
 */
public static void putImageToCahce(String key, Bitmap value) {
    lruCache.put(key, value);
}

public static String getFileName(String url) {
    String[] s = url.split("/");
    return s[s.length - 1];
}

public static File getCacheDir(Context context) {
    // External cache is used only when external storage is mounted; otherwise the internal cache
    // is used.
    if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
        return context.getExternalCacheDir();
    }
    return context.getCacheDir();

}
}
