/*
 * Builds and sends a UnionPay charge order. UnionPay gathers fixed and caller-supplied fields into
 * a signature table, signs them, and assembles a JSON body that also carries the signature. It
 * then Base64-encodes that body and posts it asynchronously to the order endpoint. The HTTP task
 * reports back through an InternalHandler, which turns its messages into onSuccess or onFailure
 * calls on a LeshuaHandler, and that handler goes on to launch the UnionPay plugin. UnionPay
 * returns before any reply arrives.
 */
package com.BrileZa;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class leshuaSdk{
	
	private static Activity thisAct = null;
	private static leshuaSdk instance=null;
	
	public static leshuaSdk getInstance() {
		if(instance == null) {
			instance = new leshuaSdk();
		}
		return instance;
	}
	
	/**
	 * Shortest overload. It fills goods detail, name and provider with fixed strings and attach
	 * with an empty string, then delegates to the full version.
	 */
	public static int UnionPay(HashMap<String, String> mParam, boolean boolEnv, int iAmount,Activity act){

		return UnionPay(mParam, boolEnv,iAmount,
				"Tencent", //sGoodsDetail
				"GameCharge", //sGoodsName
				"Tencent", //sGoodsProvider
				"", //sAttach
				act);
		
	}
	
	/**
	 * Same defaults as above, but with a caller-supplied attach.
	 */
	public static int UnionPay(HashMap<String, String> mParam, boolean boolEnv, int iAmount,String sAttach,Activity act){
		return UnionPay(mParam, boolEnv,iAmount,
				"Tencent", //sGoodsDetail
				"GameCharge", //sGoodsName
				"Tencent", //sGoodsProvider
				sAttach, //sAttach
				act);
	}
	
	/**
	 * 银联充值
	 * @param mParam 请求参数，如cpid、gameid、goodsid、uin等
	 * @param boolEnv true为正式环境，false为测试环境
	 * @param iAmount 支付金额
	 * @param sGoodsDetail 商品详细信息
	 * @param sGoodsName 商品名称
	 * @param sGoodsProvider  商品供应商
	 * @param sAttach 附加信息
	 * @param act 当前Activity
	 * @return 0
	 */
	public static int UnionPay(HashMap<String, String> mParam, boolean boolEnv, int iAmount, String sGoodsDetail,
			String sGoodsName, String sGoodsProvider,String sAttach,Activity act) {
		thisAct = act;
		
		
		HashMap<String, String> sigTab = new HashMap<String, String>();
		
		sigTab.put(leshuaConfig.PARAM_SIG_AMOUNT, String.valueOf(iAmount));
		// The caller's goodsid is signed under the application_user_id key. Without a goodsid,
		// that entry is simply absent from sigTab.
		if(mParam.containsKey(leshuaConfig.PARAM_GOODSID))
			sigTab.put(leshuaConfig.PARAM_SIG_APPLICATION_USER_ID, mParam.get(leshuaConfig.PARAM_GOODSID));
		sigTab.put(leshuaConfig.PARAM_SIG_ATTACH, sAttach);
		sigTab.put(leshuaConfig.PARAM_SIG_GOODS_DETAIL, sGoodsDetail);
		sigTab.put(leshuaConfig.PARAM_SIG_GOODS_NAME, sGoodsName);
		// The key entry goes into the table but not into sigArr. Its name is handed to generatSig
		// separately as the last argument.
		sigTab.put(leshuaConfig.PARAM_SIG_KEY, leshuaConfig.LeshuaKEY);
		sigTab.put(leshuaConfig.PARAM_SIG_SRC_TYPE, leshuaConfig.getSrcType(boolEnv));

		sigTab.put(leshuaConfig.PARAM_SIG_TYPE_CUP, "1");
		
		// Gives generatSig an ordered list of the seven field names to sign, independent of
		// HashMap iteration order.
		ArrayList<String> sigArr = new ArrayList<String>();

		sigArr.add(leshuaConfig.PARAM_SIG_AMOUNT);
		sigArr.add(leshuaConfig.PARAM_SIG_APPLICATION_USER_ID);
		sigArr.add(leshuaConfig.PARAM_SIG_ATTACH);
		sigArr.add(leshuaConfig.PARAM_SIG_GOODS_DETAIL);
		sigArr.add(leshuaConfig.PARAM_SIG_GOODS_NAME);
		sigArr.add(leshuaConfig.PARAM_SIG_SRC_TYPE);
		sigArr.add(leshuaConfig.PARAM_SIG_TYPE_CUP);

		
		String sig = leshuaUtil.generatSig(sigTab, sigArr, leshuaConfig.PARAM_SIG_KEY);
		
		HashMap<String,String> jsonMap = new HashMap<String, String>();
		
		jsonMap.put(leshuaConfig.PARAM_JSON_ISCUP, "true");
		// Optional caller fields are copied only when present. A missing cpid, gameid, goodsid,
		// linkid, chid, ext or uin is left out of the JSON rather than sent as null.
		if(mParam.containsKey(leshuaConfig.PARAM_CPID))
			jsonMap.put(leshuaConfig.PARAM_JSON_CPID, mParam.get(leshuaConfig.PARAM_CPID));
		if(mParam.containsKey(leshuaConfig.PARAM_GAMEID))
			jsonMap.put(leshuaConfig.PARAM_JSON_GAMEID, mParam.get(leshuaConfig.PARAM_GAMEID));
		if(mParam.containsKey(leshuaConfig.PARAM_GOODSID))
			jsonMap.put(leshuaConfig.PARAM_JSON_GOODSID, mParam.get(leshuaConfig.PARAM_GOODSID));
		if(mParam.containsKey(leshuaConfig.PARAM_JSON_LINKID))
			jsonMap.put(leshuaConfig.PARAM_JSON_LINKID, mParam.get(leshuaConfig.PARAM_JSON_LINKID));
		if(mParam.containsKey(leshuaConfig.PARAM_JSON_CHID))
			jsonMap.put(leshuaConfig.PARAM_JSON_CHID, mParam.get(leshuaConfig.PARAM_JSON_CHID));
		if(mParam.containsKey(leshuaConfig.PARAM_JSON_EXT))
			jsonMap.put(leshuaConfig.PARAM_JSON_EXT, mParam.get(leshuaConfig.PARAM_JSON_EXT));
		
		
		jsonMap.put(leshuaConfig.PARAM_JSON_GOODSNAME, sGoodsName);
		jsonMap.put(leshuaConfig.PARAM_JSON_GOODSPROVIDER, sGoodsProvider);
		if(mParam.containsKey(leshuaConfig.PARAM_UIN))
			jsonMap.put(leshuaConfig.PARAM_JSON_UIN, mParam.get(leshuaConfig.PARAM_UIN));
	
		
		// The same amount, srctype and attach strings that were signed are sent here. For example,
		// iAmount 10 becomes "10" in both maps.
		jsonMap.put(leshuaConfig.PARAM_JSON_AMOUNT, String.valueOf(iAmount));
		jsonMap.put(leshuaConfig.PARAM_JSON_SRCTYPE, leshuaConfig.getSrcType(boolEnv));
		jsonMap.put(leshuaConfig.PARAM_JSON_ATTACH, sAttach);
		
		jsonMap.put(leshuaConfig.PARAM_JSON_SIG, sig);
		
		jsonMap.put(leshuaConfig.PARAM_JSON_VERSION, leshuaConfig.getVersion());
		jsonMap.put(leshuaConfig.PARAM_JSON_TSC, leshuaUtil.generateNonce());
		
		String jsStr = leshuaUtil.generateQueryJson(jsonMap);
		// The JSON text becomes bytes in the platform default charset before encoding, and the
		// resulting string is the whole POST body.
		String base64Param = Base64Util.encode(jsStr.getBytes());
		
		// "POST" is lower-cased in requestActionAsync. The LeshuaHandler keeps the activity and
		// environment for the later pay step.
		leshuaSdk.getInstance().httpAsynSend(leshuaConfig.getActUrl(boolEnv),"POST" ,base64Param,true , new LeshuaHandler(act,boolEnv));
        // Always 0 once the request is queued; the outcome reaches the user only through
        // LeshuaHandler.
        return 0;
	}
		

	/**
	 * 异步发送数据
	 * @param url 发送数据的路径 
	 * @param httpMethod "GET"或"POST"
	 * @param params 参数
	 * @param isPostJson
	 * @param h 接收结果的handler
	 * @return
	 */
	public boolean httpAsynSend(String url,String httpMethod, String params, boolean isPostJson , LeshuaHandler h) {
		// Built on the calling thread, so results sent from the pool thread are handled on that
		// thread's Looper. The caller therefore needs a Looper, as the main thread has.
		InternalHandler anInternalHandler = new InternalHandler(null) {
			@Override
			public void handleMessage(Message message) {
				// DID_START falls into the default branch and is ignored.
				switch (message.what) {
					case LeshuaAsynHttpConn.DID_ERROR:
						// A network exception has no HTTP status, so onFailure gets a fixed
						// message and the value 1.
						this.getSdkHandler().onFailure("网络异常",1);
					break;
					case LeshuaAsynHttpConn.DID_OAUTH_ERROR:
					// Success and non-success responses both carry a {statusCode, body} array, so
					// they share this branch and the code is checked again. 200 or 201 goes to
					// onSuccess; anything else, for example 404, goes to onFailure with the body.
					case LeshuaAsynHttpConn.DID_SUCCEED:
						 String[] ret = (String[]) message.obj;
						 
						 int httpCode = Integer.parseInt(ret[0]);
                            if (httpCode == LeshuaAsynHttpConn.GET_SUCCEED_STATUS ||
                            		httpCode == LeshuaAsynHttpConn.POST_SUCCEED_STATUS) {
                                this.getSdkHandler().onSuccess(ret[1],httpCode);
                            } else {
                                this.getSdkHandler().onFailure(ret[1],httpCode);
                            }
		                    
						break;
		            default:
		            	break;
				}
			}
		};
		anInternalHandler.setSdkHandler(h);
		return requestActionAsync(url,httpMethod,params,isPostJson,anInternalHandler);
	}


	
	/**
	 * 异步的http请求 
	 * @param url 发送数据的路径 
	 * @param params 参数
	 * @param handle 处理接收数据的handler
	 * @return
	 */
	protected boolean requestActionAsync(String url,String method, String param, boolean isPostJson, Handler handle) {
		boolean result = true;
		// A method other than get or post, in any letter case, starts no request yet still returns
		// true.
		if(method.toLowerCase().equals("get"))
		{
			new LeshuaAsynHttpConn(handle).get(url);
		}else if(method.toLowerCase().equals("post"))
		{
			new LeshuaAsynHttpConn(handle,isPostJson).post(url, param);
		}
		return result;
	}
	
	
	/**
	 * Inner Handler whose only job here is to carry the LeshuaHandler for the anonymous subclass
	 * in httpAsynSend. The parent handler is stored and exposed but not read by that subclass.
	 */
	class InternalHandler extends Handler {
        private Handler mParentHandler = null;
        private LeshuaHandler sdkHandler = null;

        public InternalHandler(Handler parentHandler) {
            mParentHandler = parentHandler;
        }

        public LeshuaHandler getSdkHandler() {
            return sdkHandler;
        }

        public void setSdkHandler(LeshuaHandler sdkHandler) {
            this.sdkHandler = sdkHandler;
        }

        public Handler getParentHandler() {
            return mParentHandler;
        }
    }
	

}
