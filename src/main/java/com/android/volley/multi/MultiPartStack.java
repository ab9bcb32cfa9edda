package com.android.volley.multi;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件用的 HttpStack：HttpURLConnection 发送 MultiPartStringRequest 生成的 multipart/form-data 请求体，
 * 不用缓存，大请求体分块发送。
 */
public class MultiPartStack extends HurlStack {

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection conn = super.createConnection(url);
		conn.setUseCaches(false);
		conn.setChunkedStreamingMode(0);
		return conn;
	}
}
