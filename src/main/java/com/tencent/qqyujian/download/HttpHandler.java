/*
 * Callbacks that a connection driver uses to get a request's URL and headers, report the total
 * length, stream the body, and signal completion, error or cancel.
 */
package com.tencent.qqyujian.download;

import java.io.InputStream;

import org.apache.http.Header;

public interface HttpHandler
{
	public Header[] getHeaders();

	public int getState();

	public String getUrl();

	public void onCancelConnector();

	public boolean onComplete();

	public void onContentLength(int length)
			throws Exception;

	public void onErrorConnector();

	public void onRange(int range);

	public boolean onReceive();

	public void receive(InputStream stream)
			throws Exception;
}
