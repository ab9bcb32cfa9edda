package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mitatix.utils.net.HttpState;

/**
 * 把 VolleyError 归成一个状态键（见 HttpState）：超时、无连接、解析错误等，服务器应答的错误取其 HTTP 状态码。
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error) {
		if (error instanceof TimeoutError) return HttpState.TIMEOUT;
		if (error instanceof NoConnectionError) return HttpState.NO_CONNECTION;
		if (error instanceof ParseError) return HttpState.PARSE;
		if (error != null && error.networkResponse != null) return String.valueOf(error.networkResponse.statusCode);
		if (error instanceof AuthFailureError) return HttpState.AUTH;
		if (error instanceof NetworkError) return HttpState.NETWORK;
		return HttpState.UNKNOWN;
	}
}
