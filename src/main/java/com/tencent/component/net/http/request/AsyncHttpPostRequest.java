/*
 * Describes a POST request that sends the stored HttpEntity to the base URL through
 * HttpUtil.createHttpPost. Its identifier is the request's sequence number rather than its URL.
 */
package com.tencent.component.net.http.request;

import android.content.Context;

import com.tencent.component.net.http.FluentCaseInsensitiveStringsMap;
import com.tencent.component.utils.HttpUtil;

import java.io.IOException;

import org.apache.support.http.HttpEntity;
import org.apache.support.http.client.methods.HttpUriRequest;

public class AsyncHttpPostRequest extends AsyncHttpRequestBase
{
	
	private HttpEntity mHttpEntity;
	private String mContentType;
	@Override
	public FluentCaseInsensitiveStringsMap getHeaders()
	{
		return null;
	}

	@Override
	public String getIdentifier()
	{
		// Requests to the same URL are told apart only by the value given to setSeqNo.
		return String.valueOf(getSeqNo());
	}
	
	public void setHttpEntity(HttpEntity httpEntity){
		mHttpEntity = httpEntity;
	}
	
	
	public void setContentType(String contentType){
		mContentType = contentType;
	}

	@Override
	public HttpUriRequest generateHttpRequest(Context context, HttpUtil.RequestOptions options)
			throws IOException
	{
		// Sends mHttpEntity as last set, which is null if setHttpEntity was never called.
		return HttpUtil.createHttpPost(context, getUrl(), mHttpEntity, options);
	}

}
