/*
 * Uploads files and form fields as multipart POST requests through one Volley queue that all
 * instances share. The constructor creates that queue on first use with a MultiPartStack, and each
 * addPutUploadFileRequest call queues one request whose body comes from the given maps.
 */
package com.mitatix.utils.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.multi.MultiPartStack;
import com.android.volley.multi.MultiPartStringRequest;
import com.android.volley.toolbox.Volley;
import com.mitatix.utils.tools.MyLog;

import java.io.File;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class RequestImageNet {

	private static final String TAG = RequestImageNet.class.getSimpleName();
	private static RequestQueue mSingleQueue;
	Context context;
	
	public RequestImageNet(Context context) {
		this.context = context;
		// Every time an instance is built, this sets the hostname verifier on Apache's default SSL
		// socket factory, which the whole process shares.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(context,new MultiPartStack());
		}
	}
		
	//添加图片文件的方法
	public void addPutUploadFileRequest(
			final String url, final Map<String, File> files,
			final Map<String, String> params,
			Response.Listener<String> mStringListener, 
			Response.ErrorListener errorListener,
			final Object tag) {
		// A null url or a null success listener drops the request without calling any callback.
		if (url == null || mStringListener == null) {
			return;
		}else {
			MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, mStringListener, errorListener) {
				@Override
				public Map<String, File> getFileUploads() {
					return files;
				}
				@Override
				public Map<String, String> getStringUploads() {
					return params;
				}
			};
			MyLog.e(TAG, " volley put : uploadFile "+ url);
			mSingleQueue.add(multiPartRequest); 
		}
	}
}
