package com.tencent.component.net.http;

import com.tencent.component.net.http.request.AsyncHttpRequest;
import com.tencent.component.utils.thread.ThreadPool;

import org.apache.support.http.HttpResponse;

/**
 * The interface for asynchronous handling of HTTP response and 
 * generate the Data corresponding to current request.
 */
public interface AsyncResponseHandler {

    /**
     * Called when the response is received; fills the given result from the response.
     */
    public boolean onResponseReceived(HttpResponse response, AsyncHttpResult result, AsyncHttpRequest request,
            ThreadPool.JobContext jc) throws Exception;

    /**
     * Implementations returning AsyncHttpResult must pass a non-empty url, since its constructor
     * asserts on empty input.
     */
    public AsyncHttpResult generateAsyncHttpResult(String url);
}
