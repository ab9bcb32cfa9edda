/*
 * Loads an image from a content Uri, scaled down for display, and writes a Bitmap as a PNG into
 * the folder that AndroidTools.mdAppRootDir sets up, so a save depends on that folder being set
 * first.
 */
package com.mitatix.utils.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 图片读取与保存
 */
public class AndroidImageUtils {

	/** 缩略图最长边（像素） */
	private static final int THUMB_SIZE = 1024;

	/** 按 THUMB_SIZE 采样读取 uri 指向的图片，无法解码时返回 null */
	public static Bitmap getThumbnail(Context context, Uri uri) throws FileNotFoundException, IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the width and height, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int size = Math.max(opts.outWidth, opts.outHeight);
		opts = new BitmapFactory.Options();
		// The sample size uses integer division. For example, 3000x2000 gives size 3000 and sample
		// 2, about 1500x1000, and any longest side up to 2047 px decodes at full size.
		opts.inSampleSize = size > THUMB_SIZE ? size / THUMB_SIZE : 1;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	/** 以 PNG 保存到 AndroidTools.FileDir/fileName，成功返回 true */
	public static boolean saveBitmap2file(Bitmap bmp, String fileName) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(AndroidTools.FileDir, fileName));
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
