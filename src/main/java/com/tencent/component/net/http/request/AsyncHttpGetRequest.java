/*
 * Describes a GET request whose final URL is the base URL with the request parameters appended as
 * a query string. setUrl and setRequestParams each rebuild that URL. The URL serves both as the
 * request's identifier and as the target that generateHttpRequest passes to
 * HttpUtil.createHttpGet.
 */
package com.tencent.component.net.http.request;

import android.content.Context;

import com.tencent.component.net.http.FluentCaseInsensitiveStringsMap;
import com.tencent.component.utils.HttpUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.support.http.client.methods.HttpUriRequest;
import org.apache.support.http.client.utils.URLEncodedUtils;
import org.apache.support.http.message.BasicNameValuePair;

public class AsyncHttpGetRequest extends AsyncHttpRequestBase
{

	/**
	 * Cached result of getUrlWithQueryString. It stays null until setUrl or setRequestParams runs.
	 */
	private String mRequestUrl;
	private Map<String, String> mRequestParams;

	public void setUrl(String url){
		super.setUrl(url);
		buildRequestUrl();
	}

	/**
	 * Call setUrl first: the rebuild calls replace on getUrl(), so a null URL throws here.
	 */
	public void setRequestParams(Map<String, String> pairs)
	{
		this.mRequestParams = pairs;
		buildRequestUrl();
	}
	
	private void buildRequestUrl(){
		this.mRequestUrl = getUrlWithQueryString(true, getUrl(), mRequestParams);
	}

	@Override
	public FluentCaseInsensitiveStringsMap getHeaders()
	{
		return null;
	}

	@Override
	public String getIdentifier()
	{
		return mRequestUrl;
	}

	@Override
	public HttpUriRequest generateHttpRequest(Context context, HttpUtil.RequestOptions options) throws IOException
	{
		return HttpUtil.createHttpGet(context, mRequestUrl, options);
	}
	
	public static String getUrlWithQueryString(boolean shouldEncodeUrl, String url, Map<String, String> params) {
		if(shouldEncodeUrl) {
			// Only spaces are escaped, and only when the flag is true. Any other unsafe character
			// in the URL passes through unchanged.
			url = url.replace(" ", "%20");
		}

		if (params != null) {
			List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Pairs follow the map's iteration order and are form-encoded as UTF-8.
			String paramString = URLEncodedUtils.format(lparams, "UTF-8");
			if (!url.contains("?")) {
				url += "?" + paramString;
			} else {
				url += "&" + paramString;
			}
		}

		return url;
	}
}
