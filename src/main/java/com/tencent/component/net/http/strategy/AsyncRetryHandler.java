/*
 * Decides from the result status and the attempt count whether a request is retried, and supplies
 * the strategy for each attempt.
 */
package com.tencent.component.net.http.strategy;

import com.tencent.component.net.http.AsyncHttpResult;

import org.apache.support.http.protocol.HttpContext;

public interface AsyncRetryHandler
{

	public boolean isNeedRetry(AsyncHttpResult.Status status, int retryCount, HttpContext context);

	public StrategyInfo getStrategyInfo(int retryCount, HttpContext context);
}
