/*
 * Helpers for a payment web page: GET URL building, defaults for null strings, a clock-plus-random
 * nonce, a hashed signature over sorted key=value pairs, map-to-JSON text, and a short toast whose
 * exceptions are only logged.
 */
package com.BrileZa;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class leshuaUtil
{
	private static Random		RAND	= new Random();

	/**
	 * Pairs are joined as key=value with & in the HashMap's iteration order, which is unspecified,
	 * with keys and values inserted as given; a null map returns formAction unchanged, while an
	 * empty map still appends a lone "?".
	 */
	public static String generateUrlByGet(String formAction, HashMap<String,String> paramHash)
	{
		if (paramHash != null)
		{
			String sParam = "";
			Iterator<Map.Entry<String, String>> iter = paramHash.entrySet().iterator();

			while (iter.hasNext())
			{
				Map.Entry<String, String> entry = iter.next();
				sParam += entry.getKey() + "=" + entry.getValue();

				if (iter.hasNext())
				{
					sParam += "&";
				}
			}

			formAction += "?" + sParam;
		}

		return formAction;
	}

	public static String getParam(String oriStr)
	{
		return getParam(oriStr, "");
	}

	public static String getParam(String oriStr, String defaulStr)
	{
		return null == oriStr ? defaulStr : oriStr;
	}

	public synchronized static String generateNonce()
	{
		// Milliseconds followed by a number from 0 to 999: a remainder of -42 becomes "42", so a
		// clock of 1000 gives "100042".
		String sNonce = String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.abs(RAND.nextInt() % 1000)); // 签名随机数
		return sNonce;
	}

	public static String generatSig(HashMap<String,String> sigTab, List<String> sigList, String endKey)
	{
		// The caller's list is reordered in place; endKey is appended after the sorted keys, so
		// [b, a] with endKey k gives "a=..&b=..&k=..", and a key absent from sigTab contributes
		// the text "null".
		Collections.sort(sigList); // 将关键参数按字母顺序升序排列。

		String strLink = "";

		for (String key : sigList)
		{
			strLink += key + "=" + sigTab.get(key) + "&";
		}

		strLink += endKey + "=" + sigTab.get(endKey);

		// 将关键参数key=value用&符号连成字符串如下：
		// party_id=123&product_name=books&nonce=123&shop_id=123&tranx_amount=100&tranx_time=20150120102030&tranx_no=123456789&attach=0123456789ArBazzz

		SHA1 sha1 = new SHA1(); // 构造签名对象。
		String sig = sha1.getDigestOfString(strLink.getBytes()); // 用签名算法计算出签名。

		return sig;
	}

	public static String generateQueryJson(Map<String, String> params)
	{
		String ret = "";

		// Null or empty input yields "", not "{}".
		if ((null == params) || (params.isEmpty()))
		{
			return ret;
		}

		JSONObject aJsonObject = new JSONObject(params);
		ret = aJsonObject.toString();

		return ret;
	}

	public static void showWaningToast(Context context, String text) {
		if (null != context) {
			try {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Log.e("", "on showWaningToast exception happened, msg:" + e.getMessage());
			}
		}
	}
}
