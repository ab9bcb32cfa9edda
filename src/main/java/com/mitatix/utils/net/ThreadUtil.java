/*
 * Hands out one lazily created cached thread pool; the synchronized getter stops two concurrent
 * first calls from each creating a pool, and the public field reads null until that first call.
 */
package com.mitatix.utils.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

	public static ExecutorService executorService;
	public static synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}

}
