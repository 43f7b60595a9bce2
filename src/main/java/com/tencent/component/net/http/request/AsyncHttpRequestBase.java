/*
 * Holds the per-request state shared by the concrete HTTP requests: URL, priority, timeout,
 * handler callbacks, sequence number, cancel flag and a map of extra values. Subclasses supply the
 * headers, identifier and the built HttpUriRequest. The base class only stores and returns these
 * settings. Cancelling just sets a flag that callers read through isCanceled.
 */
package com.tencent.component.net.http.request;

import com.tencent.component.net.http.AsyncRequestListener;
import com.tencent.component.net.http.AsyncResponseHandler;
import com.tencent.component.net.http.strategy.AsyncRetryHandler;
import com.tencent.component.utils.thread.ThreadPool;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AsyncHttpRequestBase implements AsyncHttpRequest {
	/**
	 * Value that getTimeout returns when no positive timeout has been set.
	 */
	private static final int DEFAULT_TIMEOUT = 30000;

	private ThreadPool.Priority mPriority = ThreadPool.Priority.NORMAL;
	private String mUrl;
	private long mTimeout;
	private AsyncResponseHandler mResponseHandler;
	private AsyncRequestListener mRequestListener;
	private AsyncRetryHandler mRetryHandler;
	private int mSeqNo;
	/**
	 * Extra values stored by key. ConcurrentHashMap rejects null keys and null values, so putExtra
	 * throws NullPointerException on either.
	 */
	private ConcurrentHashMap<String, Object> mExtras = new ConcurrentHashMap<String, Object>();
	private boolean mCanceled;

	
	public AsyncHttpRequestBase() {
	}

	public void setPriority(ThreadPool.Priority priority) {
		mPriority = priority;
	}

	@Override
	public ThreadPool.Priority getPriority() {
		return mPriority;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public void cancel() {
		// Only sets the flag; the request itself is not stopped here.
		mCanceled = true;
	}

	@Override
	public AsyncResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	public void setResponseHandler(AsyncResponseHandler handler) {
		this.mResponseHandler = handler;
	}

	public void setRequestListener(AsyncRequestListener handler) {
		this.mRequestListener = handler;
	}

	@Override
	public AsyncRequestListener getRequestListener() {
		return mRequestListener;
	}

	public void setRetryHandler(AsyncRetryHandler handler) {
		this.mRetryHandler = handler;
	}

	@Override
	public AsyncRetryHandler getRetryHandler() {
		return mRetryHandler;
	}

	@Override
	public void setSeqNo(int seqNo) {
		this.mSeqNo = seqNo;
	}

	@Override
	public int getSeqNo() {
		return mSeqNo;
	}

	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}

	@Override
	public long getTimeout() {
		// Any non-positive value falls back to the default: setTimeout(0) or setTimeout(-5) both
		// make this return 30000.
		return mTimeout > 0 ? mTimeout : DEFAULT_TIMEOUT;
	}

	@Override
	public void putExtra(String strKey, Object cookie) {
		mExtras.put(strKey, cookie);
	}

	@Override
	public Object getExtra(String strKey) {
		return mExtras.get(strKey);
	}
}
