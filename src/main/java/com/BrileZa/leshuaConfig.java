/*
 * Central constants for the pay request. These are the parameter names for the caller's map, for
 * the signature table and for the JSON body, plus values that depend on the environment. Each
 * getter takes boolEnv, where true selects the formal value and false the test one. The two domain
 * prefixes come from leshua.properties on the classpath and are read once when the class loads.
 * Each URL is the domain prefix joined directly to a fixed path, so the property must supply any
 * separating slash.
 */
package com.BrileZa;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class leshuaConfig {
    /**
     * 交易环境
     */
	private static final String sTestSrcType = "wx_gamecharge_test";

	private static final String sFormalSrcType = "wx_gamecharge";

	public static final String LeshuaKEY = "YOUR_LESHUA_KEY";
	
    /**
     * Keys that leshuaSdk reads from the caller's parameter map.
     */
    public static final String PARAM_CPID = "cpid";
    public static final String PARAM_GAMEID = "gameid";
    public static final String PARAM_GOODSID = "goodsid";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_ATTACH = "attach";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_RET = "ret";
    public static final String PARAM_SRC_TYPE = "srctype";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_ENV = "isTestEnv";
    public static final String PARAM_UIN = "uin";



    /**
     * Field names put into the signature table that leshuaSdk signs.
     */
    public static final String PARAM_SIG_APPLICATION_USER_ID = "application_user_id";
    public static final String PARAM_SIG_ATTACH = "attach";
    public static final String PARAM_SIG_AMOUNT = "amount";
    public static final String PARAM_SIG_GOODS_DETAIL = "goods_detail";
    public static final String PARAM_SIG_GOODS_NAME = "goods_name";
    public static final String PARAM_SIG_SRC_TYPE = "src_type";
    public static final String PARAM_SIG_KEY = "key";
    public static final String PARAM_SIG_TYPE_CUP = "typecup";

    /**
     * Field names of the JSON body that leshuaSdk Base64-encodes and posts.
     */
    public static final String PARAM_JSON_SIG = "sig";
    public static final String PARAM_JSON_AMOUNT = "amount";
    public static final String PARAM_JSON_ATTACH = "attach";
    public static final String PARAM_JSON_CPID = "cpid";
    public static final String PARAM_JSON_GAMEID = "gameid";
    public static final String PARAM_JSON_GOODSID = "goodsid";
    public static final String PARAM_JSON_LINKID = "linkid";
    public static final String PARAM_JSON_GOODSNAME = "goodsname";
    public static final String PARAM_JSON_GOODSPROVIDER = "goodsprovider";
    public static final String PARAM_JSON_VERSION = "version";
    public static final String PARAM_JSON_CHID = "chid";
    public static final String PARAM_JSON_SRCTYPE = "srctype";
    public static final String PARAM_JSON_EXT = "ext";
    public static final String PARAM_JSON_UIN = "uin";
    public static final String PARAM_JSON_TSC = "tsc";
    public static final String PARAM_JSON_ISCUP = "isCUP";

    private static final String sVersion = "leshuaSDKv1.3";

    /**
     * Evaluated during static initialisation, once per key, so the properties file is read twice.
     * A missing key leaves the domain null, and string concatenation then yields URLs such as
     * "nullls/lsorder2.q".
     */
    private static final String sFormalDomains = setting("formal_domain");
    private static final String stestDomains = setting("test_domain");

    private static final String sPageUrl = "h5/main.jsp";
    private static final String sActUrl = "ls/lsorder2.q";

    // 域名配置在 leshua.properties
    private static String setting(String key) {
        Properties prop = new Properties();
        try {
            // If the resource is absent, getResourceAsStream returns null and load throws. The
            // catch then only logs, so every lookup returns null instead of the class failing to
            // load.
            InputStream in = leshuaConfig.class.getResourceAsStream("/leshua.properties");
            prop.load(in);
            in.close();
        } catch (Exception e) {
            Log.e("leshuaConfig", "no leshua.properties: " + e);
        }
        return prop.getProperty(key);
    }

    public static String getVersion() {
        return sVersion;
    }

    /**
     * Page URL: the formal or test domain followed by "h5/main.jsp".
     */
    public static String getUrl(boolean boolEnv) {
        if (boolEnv)
        return sFormalDomains + sPageUrl;
        else
        return stestDomains + sPageUrl;
    }

    /**
     * Order endpoint used by leshuaSdk. With formal_domain value D, passing true gives D +
     * "ls/lsorder2.q".
     */
    public static String getActUrl(boolean boolEnv) {
    	if (boolEnv)
            return sFormalDomains + sActUrl;
            else
            return stestDomains + sActUrl;
    }


    private static final String UnionAppName = "com.unionpay.uppay";
    private static final int UnionAppVersion = 26;

    public static String getUnionAppName() {
    	return UnionAppName;
	}
    
    public static int getUnionVersion() {
    	return UnionAppVersion;
	}

    /**
     * Signed and sent as srctype, so the server sees which environment the order belongs to.
     */
    public static String getSrcType(boolean boolEnv)
    {
    	if (boolEnv)
        return sFormalSrcType;
        else
        return sTestSrcType;
    }
}
