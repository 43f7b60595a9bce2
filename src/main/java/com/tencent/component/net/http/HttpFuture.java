/*
 * Wraps a thread-pool Future of an AsyncHttpResult and forwards cancel, the state queries, get and
 * waitDone to it unchanged, exposing only these operations.
 */
package com.tencent.component.net.http;

import com.tencent.component.utils.thread.Future;

public class HttpFuture
{
    private Future<AsyncHttpResult> mFuture;

    public HttpFuture(Future<AsyncHttpResult> future)
    {
        mFuture = future;
    }

    public void cancel()
    {
        mFuture.cancel();
    }

    public boolean isCancelled()
    {
        return mFuture.isCancelled();
    }

    public boolean isDone()
    {
        return mFuture.isDone();
    }

    public AsyncHttpResult get()
    {
        return mFuture.get();
    }

    public void waitDone()
    {
        mFuture.waitDone();
    }
}
