/*
 * Preconfigured asynchronous HTTP client whose get and post calls attach one shared response
 * handler and one retry handler before handing the request to the inherited sending logic. The
 * response handler reads the whole entity into a byte array stored as the result content. Requests
 * run on a pool named "http-protocol" with 2 core and 5 maximum threads, and the client's
 * connection manager is shut down when the base class asks.
 */
package com.tencent.component.net.http;

import android.content.Context;

import com.tencent.component.ComponentContext;
import com.tencent.component.net.http.request.AsyncHttpPostRequest;
import com.tencent.component.net.http.request.AsyncHttpRequest;
import com.tencent.component.net.http.strategy.AsyncRetryHandler;
import com.tencent.component.net.http.strategy.StrategyInfo;
import com.tencent.component.utils.DebugUtil;
import com.tencent.component.utils.HttpUtil;
import com.tencent.component.utils.log.LogUtil;
import com.tencent.component.utils.thread.ThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.support.http.HttpEntity;
import org.apache.support.http.HttpResponse;
import org.apache.support.http.NoHttpResponseException;
import org.apache.support.http.impl.client.DefaultHttpClient;
import org.apache.support.http.protocol.HttpContext;
import org.apache.support.http.util.ByteArrayBuffer;

public class HttpTemplate extends AsyncHttpClient
{
    private static final int THREAD_POOL_MAX_SIZE = 5;
    private static final int THREAD_POOL_CORE_SIZE = 2;

    private AsyncResponseHandler mResponseHandler = new AsyncResponseHandler() {
        @Override
        public boolean onResponseReceived(HttpResponse response, AsyncHttpResult result, AsyncHttpRequest request,
                ThreadPool.JobContext jc) throws Exception
        {
            HttpEntity entity = response.getEntity();

            byte[] responseBody = getResponseData(entity);
            result.getContent().content = responseBody;
            // contentLength keeps the entity's declared figure, negative when unknown, while
            // receivedLength counts bytes actually read; with no entity both are 0 and content is
            // null.
            result.getContent().contentLength = entity != null ? entity.getContentLength() : 0;
            result.getContent().receivedLength = responseBody != null ? responseBody.length : 0;

            // Every path that completes returns true; problems reach the caller only as thrown
            // exceptions.
            return true;
        }

        byte[] getResponseData(HttpEntity entity) throws IOException {
            byte[] responseBody = null;
            if (entity != null) {
                InputStream instream = entity.getContent();
                if (instream != null) {
                    long contentLength = entity.getContentLength();
                    // Bodies whose declared size cannot fit one Java array are rejected before
                    // anything is read.
                    if (contentLength > Integer.MAX_VALUE) {
                        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                    }
                    // An unknown length falls back to a 4096-byte starting capacity; the buffer
                    // grows as 4096-byte chunks are appended, so the declared length sizes only
                    // the first allocation.
                    if (contentLength < 0) {
                        contentLength = 4096;
                    }
                    ByteArrayBuffer buffer = new ByteArrayBuffer((int) contentLength);
                    try {
                        byte[] tmp = new byte[4096];
                        int l;
                        while ((l = instream.read(tmp)) != -1) {
                            buffer.append(tmp, 0, l);
                        }
                    } finally {
                        // The stream is closed even when a read throws, and the exception still
                        // propagates; a null stream leaves the body null.
                        instream.close();
                    }
                    responseBody = buffer.toByteArray();
                }
            }
            return responseBody;
        }

        @Override
        public AsyncHttpResult generateAsyncHttpResult(String url)
        {
            return new AsyncHttpResult(url);
        }
    };

    private HttpTemplateRetryHandler mRetryHandler = new HttpTemplateRetryHandler();

    public HttpTemplate(Context context)
    {
        super(context);
    }

    public HttpFuture get(String url, AsyncRequestListener requestListener)
    {
        return get(url, null, requestListener);
    }
    
    public HttpFuture get(String url, Map<String, String> params, AsyncRequestListener requestListener)
    {
        return get(url, params, requestListener, mResponseHandler, mRetryHandler);
    }

    public HttpFuture post(String url, HttpEntity postEntity, AsyncRequestListener requestListener)
    {
        return post(url, postEntity, requestListener, mResponseHandler, mRetryHandler);
    }

    /**
     * Overwrites the listener, response handler and retry handler already set on the passed
     * request, so custom handlers on it do not survive this call.
     */
    public HttpFuture post(AsyncHttpPostRequest request, AsyncRequestListener requestListener) {
        request.setRequestListener(requestListener);
        request.setResponseHandler(mResponseHandler);
        request.setRetryHandler(mRetryHandler);
        return sendRequest(request);
    }

    @Override
    protected ThreadPool supplyThreadPool()
    {
        return new ThreadPool("http-protocol", THREAD_POOL_CORE_SIZE, THREAD_POOL_MAX_SIZE);
    }

    @Override
    protected DefaultHttpClient obtainHttpClient()
    {
        HttpUtil.ClientOptions opt = new HttpUtil.ClientOptions();
        // A fresh options object per call, so each client is built with multiConnection false and
        // otherwise default options.
        opt.multiConnection = false;
        return HttpUtil.createHttpClient(opt);
    }

    @Override
    protected void shutDownHttpClient(DefaultHttpClient httpClient)
    {
        if (httpClient != null)
        {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    private static class HttpTemplateRetryHandler implements AsyncRetryHandler
    {
        /**
         * Retries stop once executionCount exceeds 3; a count of exactly 3 can still retry.
         */
        private static final int MAX_RETRY_COUNT = 3;

        // 针对目标主机相关的异常重试
        private static HashSet<Class<?>> exceptionWhitelist = new HashSet<Class<?>>();
        // 以下这些异常明确不应该重试
        private static HashSet<Class<?>> exceptionBlacklist = new HashSet<Class<?>>();
        /**
         * The sets are static and shared by every handler; isInList matches with isInstance, so
         * subclasses count too, e.g. SocketTimeoutException is an InterruptedIOException and is
         * not retried.
         */
        static
        {
            exceptionWhitelist.add(NoHttpResponseException.class);
            exceptionWhitelist.add(UnknownHostException.class);
            exceptionWhitelist.add(SocketException.class);

            exceptionBlacklist.add(InterruptedIOException.class);
            exceptionBlacklist.add(SSLException.class);
        }
        
        @Override
        public StrategyInfo getStrategyInfo(int failedCount, HttpContext context)
        {
            return null;
        }

        @Override
        public boolean isNeedRetry(AsyncHttpResult.Status status, int executionCount, HttpContext context)
        {
            // "http.request_sent" is the HttpCore flag set once the request was fully written; a
            // missing attribute counts as not sent, and the context must not be null.
            Boolean b = (Boolean) context.getAttribute("http.request_sent");
            boolean sent = b != null && b.booleanValue();

            // retry starts true and only the count limit or a blacklisted exception sets it false,
            // so sent affects only the log. A SocketException at count 2 retries, while any
            // failure at count 4 or an SSLException at count 2 does not.
            boolean retry = true;
            if (executionCount > MAX_RETRY_COUNT)
            {
                retry = false;
            }
            else if (isInList(exceptionBlacklist, status.getFailException()))
            {
                retry = false;
            }
            else if (isInList(exceptionWhitelist, status.getFailException()))
            {
                retry = true;
            }
            else if (!sent)
            {
                retry = true;
            }
            if (DebugUtil.isDebuggable(ComponentContext.getContext())) {
                LogUtil.d("HttpTemplate", "isNeedRetry[sent:" + sent + ",retry:" + retry + ",executionCount:" + executionCount + "]");
            }
            return retry;
        }
        
        private boolean isInList(HashSet<Class<?>> list, Throwable error) {
            // A null error, as when the failure was not an exception, matches no list.
            if (error != null && list != null) {
                for (Class<?> item : list) {
                    if (item.isInstance(error)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
