/*
 * Hosts a payment web page in a WebView: onCreate reads the launch extras, builds a GET URL
 * against the environment's base URL and loads it. The page starts a native payment by calling
 * payInterface.payByCUP, which hands the order string to leshuPayUtil.startPay. The outcome comes
 * back through onActivityResult, which runs the page's success or failure JavaScript function. The
 * environment flag and the callback names are static, so every instance shares them and the latest
 * write wins.
 */
package com.BrileZa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class tcWebBaseActivity extends Activity
{
	private WebView						webView;
	private String						sCpid;

	private String						sGameid;
	private String						sGoodsid;
	private String						sUin;
	private String						sAttach;
	private String						sSrcType;

	private String						sUrl;
	/**
	 * Unset until onCreate runs; getBoolEnv unboxes it, so getBoolEnv is only usable after some
	 * instance has been created.
	 */
	private static Boolean				boolEnv;

	private static String				succCallBack		= "sdkSuccBack";
	private static String				failCallBack		= "sdkFailBack";

	// 在当前WebView内打开链接（未设置到WebView上）
	private final WebViewClient			webviewClient		= new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle dataBundle = getIntent().getExtras();

		// getParam turns absent extras into "", so the URL carries empty values rather than the
		// text "null".
		sCpid = leshuaUtil.getParam(dataBundle.getString("cpid"));
		sGameid = leshuaUtil.getParam(dataBundle.getString("gameid"));
		sGoodsid = leshuaUtil.getParam(dataBundle.getString("goodsid"));
		sUin = leshuaUtil.getParam(dataBundle.getString("uin"));
		sAttach = leshuaUtil.getParam(dataBundle.getString("attach"));

		// A missing isTestEnv extra reads as false, which selects the production URL and source
		// type.
		if (dataBundle.getBoolean("isTestEnv"))
		{
			boolEnv = true;
		}
		else
		{
			boolEnv = false;
		}

		sSrcType = leshuaConfig.getSrcType(boolEnv);

		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("cpid", sCpid);
		paramHash.put("gameid", sGameid);
		paramHash.put("goodsid", sGoodsid);
		paramHash.put("uin", sUin);
		paramHash.put("attach", sAttach);
		paramHash.put("srctype", sSrcType);
		paramHash.put("version", leshuaConfig.getVersion());

		sUrl = leshuaUtil.generateUrlByGet(leshuaConfig.getUrl(boolEnv), paramHash);

		webView = new WebView(this);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();

		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// Exposed to page JavaScript as payInterface; this depends on JavaScript being enabled
		// above.
		webView.addJavascriptInterface(new PayInterface(), "payInterface");

		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		setContentView(webView);
		webView.loadUrl(sUrl);
	}

	public static final boolean getBoolEnv()
	{
		return boolEnv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the web history first; the default handling runs only when no history is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 如客户端传参数，则需要设置
	public static void setSuccCallBack(String callStr)
	{
		succCallBack = callStr;
	}

	// 如客户端传参数，则需要设置
	public static void setFailCallBack(String callStr)
	{
		failCallBack = callStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A pay_result of success sends code '0' to the success function; fail sends '-90' and
		// cancel sends '-2' to the failure function; any other value calls nothing.
		Bundle bundle = data.getExtras();
		String result = bundle.getString("pay_result");

		if (result.equalsIgnoreCase("success"))
		{
			webView.loadUrl("javascript:" + succCallBack + "('0','购买成功，请稍后留意余额！');");
		}
		else if (result.equalsIgnoreCase("fail"))
		{
			webView.loadUrl("javascript:" + failCallBack + "('-90','银联扣费失败，请稍候再试');");
		}
		else if (result.equalsIgnoreCase("cancel"))
		{
			webView.loadUrl("javascript:" + failCallBack + "('-2','您已经取消该订单');");
		}
	}

	private class PayInterface
	{
		@JavascriptInterface
		public int payByCUP(String sRet)
		{
			if ((sRet != null) && (!sRet.equals("")))
			{
				return leshuPayUtil.startPay(tcWebBaseActivity.this, sRet, getBoolEnv());
			}
			else
			{
				return -1;
			}
		}

		/**
		 * Stores the page's function names statically before starting the payment, so they also
		 * apply to later results until they are replaced.
		 */
		@JavascriptInterface
		public int payByCUP(String sRet, String succCallBack, String failCallBack)
		{

			if ((sRet != null) && (!sRet.equals("")))
			{
				;
			}

			// 设置cup的回调
			tcWebBaseActivity.setSuccCallBack(succCallBack);
			tcWebBaseActivity.setFailCallBack(failCallBack);
			return leshuPayUtil.startPay(tcWebBaseActivity.this, sRet, getBoolEnv());
		}
	}
}
