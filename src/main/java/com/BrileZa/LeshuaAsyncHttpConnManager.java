/*
 * Lazily creates one shared manager whose fixed pool of five threads runs each submitted Runnable,
 * such as the HTTP connection tasks.
 */
package com.BrileZa;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeshuaAsyncHttpConnManager {
	private static LeshuaAsyncHttpConnManager instance = null;
	/**
	 * MAX_CONNECTIONS is a compile-time constant, so it is already 5 here even though it is
	 * declared below.
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(MAX_CONNECTIONS);
	public static final int MAX_CONNECTIONS = 5;
	
	public static LeshuaAsyncHttpConnManager getInstance() {
		if(instance == null) {
			instance = new LeshuaAsyncHttpConnManager();
		}
		return instance;
	}
	
	public void submit(Runnable runnable) {		
		mThreadPool.submit(runnable);
	}
	
}
