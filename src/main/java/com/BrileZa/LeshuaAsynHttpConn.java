package com.BrileZa;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class LeshuaAsynHttpConn implements Runnable {
	private static final String TAG = "ScheAsyncHttpConnection";	
	private static final int POST_METHOD_INDEX = 1;
	public static final String POST_METHOD = "post";

	private static final int GET_METHOD_INDEX = 0;
	public static final String GET_METHOD = "get";
	
	// Status codes when a HTTP request succeeds.
	public static final int POST_SUCCEED_STATUS = 201;
	public static final int GET_SUCCEED_STATUS = 200;
	public static final int PROCESSING_SUCCEED_STATUS=202;// Request is being processed, response will be received once it is complete.

	// Status code error handling.
	public static final int INVALID_ERROR_STATUS = 400;
	public static final int OAUTH_ERROR_STATUS = 401;
	public static final int PLATFORM_ERROR_STATUS = 500;
	public static final int DATA_ERROR_STATUS = 404;
	
	public static final String ERR_MSG_REQ = "请求异常";
	
	public static final int TIMEOUTFORHTTPCONNECTION = 10000;
	
	// MESSAGES SENT BACK TO YOUR CALLER'S HANDLER THROUGH ITS CALLBACKS.
	public static final int DID_START = 0;		// Called when httpConn is starting the thread and running this sdkRunnable.
	public static final int DID_ERROR = 1;		// Called when an exception occurs during the request.
	public static final int DID_SUCCEED = 2;	// Called when the request corresponding POST/GET has finished successfully.
	public static final int DID_OAUTH_ERROR = 3;	// Called when the response status is neither 200 nor 201.
	
	private Handler handler = null;		// Handler to report to with httpConn responses. Set in the constructor.
	private int method;

	private String url;
	private String data;
	private HttpClient httpClient;
	private HashMap<String, File> postFile;//保存post时要发送的文件{File名字(eg.image)，File}
	
	public LeshuaAsynHttpConn() {
		this(new Handler());
	}

	public LeshuaAsynHttpConn(final Handler _handler) {
		this(_handler, true);
	}
	
	
	public LeshuaAsynHttpConn(final Handler _handler, boolean postJson) {
		handler = _handler;
	}
	

	/**
	 * 决定对哪个URL调用何种HTTP方法
	 * 
	 * @param method method index to call: 0 for get, 1 for post.
	 * @param url fully qualified url including host.
	 * @param data post data
	 */
	public void create(int method, String url,String data) {
		this.method = method;
		this.url = url;	
		this.data = data;
		LeshuaAsyncHttpConnManager.getInstance().submit(this);	//connect
	}
	
	/**
	 * 对指定的URL执行GET
	 * @param url 包含host的完全限定地址
	 */
	public void get(String url) {
		create(GET_METHOD_INDEX, url,null);
		
	}
	
	/**
	 * 对指定的URL执行POST
	 * @param url 包含host的完全限定地址
	 * @param data
	 */
	public void post(String url, String data) {
		create(POST_METHOD_INDEX, url,data);	
	}
	
	/**
	 * 连接httpURL，并处理来自httpURL的响应
	 */
	@Override
	public void run() {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, DID_START));
		}
		else {
		    Log.d("AsyncHttpConnection_run()", "Could not call handler to post DID_START message because it was null.");
		}
		
		// BEGIN BUILDING HTTP REQUEST.
		httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUTFORHTTPCONNECTION);        
		try {          
			HttpResponse httpResponse = null;
			
	    	Log.d(TAG, "HttpRequest url: " + url + " ,post data = " + data);
	    	
			// Routing methods to the correct HttpMethodBase.
			switch(method) {
				case GET_METHOD_INDEX:
					HttpGet httpGet  = new HttpGet(url);
					
					httpResponse = httpClient.execute(httpGet);//发起连送
					break;
				case POST_METHOD_INDEX:
					
					HttpPost httpPost = new HttpPost(url);
					
					httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);//socket传输数据读的超时时限为15s
	
					//如果post的时候，要发送文件，则根据是否保存有文件决定数据发送方式
					if(postFile != null && postFile.size()>0) {
						
						//创建新的ByteArrayOutputStream,并设置初始容量
						ByteArrayOutputStream bos = new ByteArrayOutputStream(100*1024);
						
						byte[] temp = bos.toByteArray();
						
						Log.d("post", "post length = "+temp.length);
						ByteArrayEntity formEntity = new ByteArrayEntity(temp);
						
						httpPost.setEntity(formEntity);//设置httppost的entity
					}
					else {			
						httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
	
						StringEntity jsonEntity = new StringEntity(data , "utf-8");
						httpPost.setEntity(jsonEntity);
					}    
		
					//不管是哪种POSt方式，都要设置是否使用"Expect: 100-Continue"头
					httpPost.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);//false then not to use the expect-continue hand shake
					httpResponse = httpClient.execute(httpPost);//发送请求
					break;
				default:
					break;
			}           
			
			processEntity(httpResponse.getEntity(),httpResponse.getStatusLine().getStatusCode());
	
	    } catch (Exception e) {
			if (handler != null) {
		    	Log.e(TAG, "ScheAsyncHttpConnection exception happened, msg:" + e.toString());
		    	handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
			}
			else {
			    Log.e(TAG, "AsyncHttpConnection_run()handler post DID_ERROR because it was null.");
			    Log.e(TAG, "AsyncHttpConnection_run()"+e.toString());
			}
        }
	}
	
	/**
	 * 根据相应的处理方法处理目标url的HTTP响应
	 * @param httpEntity HttpEntity对象
	 * @param statusCode HTTP状态码
	 */
	private void processEntity(HttpEntity httpEntity,int statusCode) throws IllegalStateException, IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
		String result = "";
		String line = "";
		//处理返回内容
		while (null != (line = br.readLine())) {
			result = result + line; 
		}
		
		String aResultArray[]=new String[2];
		aResultArray[0]=""+statusCode;
		aResultArray[1]=result;
		
		Log.d(TAG,"statusCode = "+aResultArray[0]);
		Log.d(TAG,"result = "+aResultArray[1]);
		
		Message message = null;
		if(statusCode == GET_SUCCEED_STATUS||statusCode==POST_SUCCEED_STATUS){
			message = Message.obtain(handler, DID_SUCCEED, aResultArray);
		}		
		else
		{
			message = Message.obtain(handler, DID_OAUTH_ERROR, aResultArray);
		}
		if (handler != null) {
			handler.sendMessage(message);
		}
		else
			Log.d(TAG,"AsyncHttpConnection_processEntity() handler was null.");
	}
	
}
