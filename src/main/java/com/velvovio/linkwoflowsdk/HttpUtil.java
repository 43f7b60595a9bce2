/*
 * Sends JSON requests to the flow server, whose address is read from a classpath properties file,
 * and returns the reply text, or "" on any failure.
 */
package com.velvovio.linkwoflowsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

public class HttpUtil {
	/**免流量服务器地址，配置在 linkwoflow.properties 的 server_url**/
	static String serverUrl() {
		// The file is read again on every request; if it is missing, the URL is null and the
		// request below fails into its catch, returning "".
		Properties prop = new Properties();
		try {
			InputStream in = HttpUtil.class.getResourceAsStream("/linkwoflow.properties");
			prop.load(in);
			in.close();
		} catch (Exception e) {
			Log.e("HttpUtil", "no linkwoflow.properties: " + e);
		}
		return prop.getProperty("server_url");
	}

	/**把请求以UTF-8发到免流量服务器，返回应答文本；请求失败时返回""**/
	public static String sendHttpEncodeMsg(JSONObject request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure and returns "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at the end of the stream.
			for (int r; (r = in.read(buf)) > 0;) {
				body.write(buf, 0, r);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("HttpUtil", "request failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
