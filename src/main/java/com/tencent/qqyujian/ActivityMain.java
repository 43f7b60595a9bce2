/*
 * Runs the game's main screen: it hosts the game view and its YujianLib bridge, and offers static
 * entry points for the game to call. Those calls store their arguments in static fields and post a
 * message code to msgHandler. msgHandler then acts on the main thread: it shows, hides or rebuilds
 * one overlay text field, opens URLs and in-app web pages, launches payment screens and toggles
 * the QMi overlay. Everything relies on onCreate having run first, because the static methods
 * dereference instance, m_BackgroundPlayer and m_SmsManager, which are only set there.
 */
package com.tencent.qqyujian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrileZa.leshuaSdk;
import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.tencent.ICLib.IgnoreAction;
import com.tencent.ICLib.InterCallAgent;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqgamemi.common.QMiCommon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ActivityMain extends Activity {

    /**
     * Message codes handled by msgHandler; each static entry point sends exactly one of them.
     */
    public static final int MSG_SHOW_STATIC_TEXTFIELD = 1;
    public static final int MSG_HIDE_STATIC_TEXTFIELD = 2;
    public static final int MSG_SET_TEXT_FIELD_EXTEND = 3;
    public static final int MSG_SET_TEXT_FIELD_PASSWORD = 4;
    public static final int MSG_SET_TEXT_FIELD_INPUTTYPE = 5;
    public static final int MSG_SET_TEXT_FIELD_SETTEXT = 6;
    public static final int MSG_SET_TEXT_FIELD_SETCOLOR = 7;
    public static final int MSG_SET_TEXT_FIELD_MAXLENGTH = 8;
    public static final int MSG_OPEN_URL = 9;
    public static final int MSG_OPEN_WEB_VIEW = 16;
    public static final int MSG_BELDELIN_PAY = 17;
    public static final int MSG_LESHUA_PAY = 18;
    public static final int MSG_CPAY = 19;
    public static final int MSG_ENTER_GAME = 20;
    public static final int MSG_ENTER_SPLASH = 21;
    public static final String RESOURCE_FILENAME = "royalsword.big";
    public static final String SDCARD_RESOURCE_FILE_LOCATION = "/sdcard/qqyujian";

    /**
     * Assigned in onCreate; every static entry point reads it, so calling one before onCreate
     * throws a NullPointerException.
     */
    public static ActivityMain instance = null;
    private static RelativeLayout relLayout = null;
    private static RelativeLayout.LayoutParams relLayoutParam = null;
    /**
     * The single overlay field the game types into; MSG_SET_TEXT_FIELD_EXTEND replaces it with a
     * new object, so any reference held elsewhere goes stale.
     */
    public static MyEditText s_textField = null;
    YujianView mYujianView;
    static YujianLib mYujianLib;
    public int m_platformVersionI = 0;
    public int m_screenWidth = 1;
    public int m_screenHeight = 1;
    private static BackgroundPlayer m_BackgroundPlayer = null;
    public String m_url;
    private static MySmsManager m_SmsManager;
    public boolean _gameStarted = false;

    boolean mKeepScreenOn = true;

    String mPhoneplatform = "";

    private static boolean mShowingQmi;
    private GameApplication application = null;

    private static String beldelinUserId = "";
    private static String beldelinUserName = "";
    private static String beldelinKlsso = "";
    private static String beldelinErrorMsg = "";

    // 坐标
    public static int editorX, editorY, editorW, editorH;

    /**
     * Payment credentials filled by onVKeyReturned and the amount set by cPayWithNum; the MSG_CPAY
     * handler reads all four when it runs, and each stays null until its setter has been called.
     */
    private static String m_qq, m_vKey, m_serverAndCharacter, m_cPay_num;

    // 接口回调
    public static void onVKeyReturned(String vKey, String serverAndCharacter, String qq) {
        m_vKey = vKey;

        // 编码成utf-8
        try {
            // The server/character string is URL-encoded so it can travel as one parameter, e.g.
            // "a b|c" becomes "a+b%7Cc".
            m_serverAndCharacter = URLEncoder.encode(serverAndCharacter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 编码失败就用不编码的串
            e.printStackTrace();
            m_serverAndCharacter = serverAndCharacter;
        }
        m_qq = qq;
    }

    public static String getPf() {
        // The "cPayChannel" property of the application is what the MSG_CPAY handler passes as pf.
        return ((GameApplication) instance.getApplication()).getProperty("cPayChannel");
    }

    public static void cPayWithNum(String num) {
        // 调用支付
        m_cPay_num = num;
        instance.msgHandler.sendEmptyMessage(MSG_CPAY);
    }

    public static boolean isMeizuPhone() {
        // True when Build.MODEL matches one of five fixed model names, ignoring case, or when
        // Build.PRODUCT starts with either of two prefixes; mPhoneplatform is only set in
        // onCreate.
        return instance.mPhoneplatform.equalsIgnoreCase("MEIZU MX") || instance.mPhoneplatform.equalsIgnoreCase("M030")
                || instance.mPhoneplatform.equalsIgnoreCase("M8") || instance.mPhoneplatform.equalsIgnoreCase("M9")
                || instance.mPhoneplatform.equalsIgnoreCase("meizu_m9") || Build.PRODUCT.startsWith("meizu")
                || Build.PRODUCT.startsWith("MEIZU");
    }

    public static void notifyJavaEnterGame() {
        // Entering the game hides the QMi overlay; the splash screen shows it again.
        instance.msgHandler.sendEmptyMessage(MSG_ENTER_GAME);
    }

    public static void notifyJavaEnterSplashScreen() {
        instance.msgHandler.sendEmptyMessage(MSG_ENTER_SPLASH);
    }

    protected void ignorAction() {

        // The call is queued on mYujianView rather than run directly on the caller's thread.
        mYujianView.queueEvent(new Runnable() {

            @Override
            public void run() {
                mYujianLib.ignorAction();
            }

        });

    }

    public static void onInterCall(int nPosition, int godId) {
        // Only position 1 gets a callback; every other position passes null, so nothing happens
        // here when the user dismisses the list.
        IgnoreAction ignorAction = null;
        if (1 == nPosition) {
            ignorAction = new IgnoreAction() {
                @Override
                public void ignoreAction() {
                    instance.ignorAction();
                }
            };
        }
        // The id is turned into a string by concatenation, e.g. 42 becomes "42".
        InterCallAgent.sharedInstance(instance).showList(instance, "qqyj", "" + godId, ignorAction);
    }

    public static void setEditorInputMode(int nType) {
        Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_INPUTTYPE;
        // Plain text is the default; on the matched devices the switch is skipped, so they always
        // get plain text. Types 0 and 2 give text, 1 gives numbers, and any other value keeps the
        // default.
        msg.arg1 = InputType.TYPE_CLASS_TEXT;
        if (!isMeizuPhone())// fix MEIZU mobile
        {
            switch (nType) {
                case 0:// Normal
                    msg.arg1 = InputType.TYPE_CLASS_TEXT;
                    break;
                case 1:// Number
                    msg.arg1 = InputType.TYPE_CLASS_NUMBER;
                    break;
                case 2:
                    msg.arg1 = InputType.TYPE_CLASS_TEXT;
                    break;
            }
        }
        instance.msgHandler.sendMessage(msg);
    }

    public static void setEditorPassword(boolean bIsPassword) {
        Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_PASSWORD;
        // The flag travels as 1 or 0 in arg1; the handler turns on password mode only for 1.
        msg.arg1 = bIsPassword ? 1 : 0;
        instance.msgHandler.sendMessage(msg);
    }

    public static void setEditorTextColor(int color) {
        Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_SETCOLOR;
        msg.arg1 = color;
        instance.msgHandler.sendMessage(msg);
    }

    public static void setEditorMaxLength(int length) {
        Message msg = new Message();
        msg.what = MSG_SET_TEXT_FIELD_MAXLENGTH;
        msg.arg1 = length;
        instance.msgHandler.sendMessage(msg);
    }

    public static void setEditorVisibility(boolean bVisibility) {
        if (bVisibility) {
            instance.msgHandler.sendEmptyMessage(MSG_SHOW_STATIC_TEXTFIELD);
        } else {// hide
            instance.msgHandler.sendEmptyMessage(MSG_HIDE_STATIC_TEXTFIELD);
        }
    }

    public static void sendSmsMessage(String number, String content) {
        Log.i("ActivityMain",
                "sendSmsMessage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // One manager object, created in onCreate, is reused for every send; its number and
        // content are replaced before each start.
        m_SmsManager.setSmsInfo(number, content);
        m_SmsManager.start();
    }

    public static int getSmsStatus() {
        return m_SmsManager.getStatus();
    }

    public static void setEditorText(String argText) {
        // The message is posted only while a field exists; after onCreate this is always the case.
        if (s_textField != null) {
            Message msg = new Message();
            msg.what = MSG_SET_TEXT_FIELD_SETTEXT;
            msg.obj = argText;
            instance.msgHandler.sendMessage(msg);
        }
    }

    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * handleMessage runs there. That is why every view change is routed through it, since Android
     * views may only be touched from the main thread.
     */
    public Handler msgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case MSG_ENTER_GAME:

                    // mShowingQmi is static and records the current overlay state, so repeated
                    // enter/splash notifications don't show or hide it twice.
                    if (mShowingQmi) {
                        QMiCommon.hideQMi(instance);
                        mShowingQmi = false;
                    }

                    break;

                case MSG_ENTER_SPLASH:

                    if (!mShowingQmi) {
                        QMiCommon.showQMi(instance);
                        mShowingQmi = true;
                    }

                    break;

                case MSG_OPEN_URL:
                    // m_url is read when the message is handled, so if openUrl or openWebView is
                    // called twice in a row, both messages open the later URL.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(m_url));
                    startActivity(it);
                    break;

                case MSG_OPEN_WEB_VIEW:
                    // The URL is handed to TenpayActivity under its own extra key instead of going
                    // to an external browser.
                    Intent tenpayIntent = new Intent(instance, TenpayActivity.class);
                    tenpayIntent.putExtra(TenpayActivity.KEY_TENPAY_URL, m_url);
                    startActivity(tenpayIntent);
                    break;

                case MSG_CPAY: {

                    String pf = getPf();
                    // The quoted arguments are passed as fixed literal strings; only the QQ
                    // number, vKey, server string, pf and amount vary, and the same values are
                    // logged below.
                    APPayGameService.LaunchSaveCurrencyView(
                            m_qq, m_vKey, "uin", "vkey", m_serverAndCharacter, pf,
                            "pfKey", "common", m_cPay_num,
                            true, R.drawable.xianyuan_icon);

                    Log.d("LaunchSaveCurrencyView paras:", "LaunchSaveCurrencyView(" + m_qq + "," + m_vKey + ",uin,vkey," + m_serverAndCharacter
                            + "," + pf + ",pfKey,common," + m_cPay_num + ",true,R.drawable.xianyuan_icon)");

                    break;
                }
                case MSG_SHOW_STATIC_TEXTFIELD: {
                    // The field is made visible and focused before the keyboard is requested, so
                    // the input method attaches to this field.
                    s_textField.setVisibility(View.VISIBLE);
                    s_textField.setFocusable(true);
                    s_textField.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ActivityMain.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(s_textField, 0);
                    }
                }
                    break;
                case MSG_HIDE_STATIC_TEXTFIELD: {
                    // Focus is dropped before hiding, and the keyboard is closed using the field's
                    // window token.
                    s_textField.setFocusable(false);
                    s_textField.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) ActivityMain.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(s_textField.getWindowToken(), 0);
                    }
                }
                    break;
                case MSG_SET_TEXT_FIELD_EXTEND: {
                    // A new field is built every time, so text, input type, password mode, colour
                    // and length limit applied to the old one don't carry over; send them again
                    // after setEditorExtent.
                    relLayout.removeView(s_textField);
                    s_textField = new MyEditText(instance);
                    s_textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    s_textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView argTextView, int actionId, KeyEvent event) {
                            Debug.log("EditorAction" + actionId);
                            // Returning false leaves default handling in place.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {// ButtonEvent
                                mYujianLib.textChanged();
                            }
                            return false;
                        }
                    });
                    // The text size is half the box height with integer division, e.g. editorH 41
                    // gives 20.
                    s_textField.setTextSize(editorH / 2);
                    // The box is 10 px larger than requested and moved 10 px left and 5 px up,
                    // e.g. x=200, y=300, w=150, h=40 gives 160x50 at (190,295).
                    relLayoutParam = new RelativeLayout.LayoutParams(
                            editorW + 10, editorH + 10);
                    relLayoutParam.leftMargin = editorX - 10;
                    relLayoutParam.topMargin = editorY - 5;
                    relLayout.addView(s_textField, relLayoutParam);
                    s_textField.setBackgroundColor(Color.TRANSPARENT);
                }
                    break;
                case MSG_SET_TEXT_FIELD_INPUTTYPE:
                    // The whole input type is replaced, which clears a password bit set earlier,
                    // so set the input type before setEditorPassword.
                    s_textField.setInputType(msg.arg1);
                    break;
                case MSG_SET_TEXT_FIELD_PASSWORD: {
                    int inputType = s_textField.getInputType();
                    if (msg.arg1 == 1) {
                        // The password variation is OR-ed into the current type and the characters
                        // are masked; clearing it restores single-line display.
                        inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        s_textField.setInputType(inputType);
                        s_textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        inputType &= ~InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        s_textField.setInputType(inputType);
                        s_textField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    }
                    break;
                }
                case MSG_SET_TEXT_FIELD_SETTEXT: {
                    String setTxt = (String) msg.obj;
                    s_textField.setText(setTxt);
                }
                    break;
                case MSG_SET_TEXT_FIELD_SETCOLOR:
                    s_textField.setTextColor(msg.arg1);
                    break;
                case MSG_SET_TEXT_FIELD_MAXLENGTH: {
                    int maxlength = msg.arg1;
                    // A new one-element array replaces any filters already on the field, e.g. 8
                    // limits input to 8 characters.
                    InputFilter[] filters = { new InputFilter.LengthFilter(maxlength) };
                    s_textField.setFilters(filters);
                }
                    break;
                case MSG_LESHUA_PAY: {
                    // Falls back to 1 if the bundle lacks the key; leshuaPay already refuses
                    // amounts of zero or less.
                    int xianyuan = msg.getData().getInt("xianyuan", 1);

                    GameApplication game = (GameApplication) instance.getApplication();
                    // With no "qq" entry in the config file, or an empty one, no payment is
                    // launched and nothing is reported.
                    String qq = (String) game.readCofigFile().get("qq");// 获取qq号码
                    if (null != qq && qq.length() > 0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // These three ids are fixed literals; only uin changes per user.
                        map.put("cpid", "20000");// 渠道ID
                        map.put("gameid", "32003");// 接入游戏ID
                        map.put("goodsid", "12003");// 所要购买商品ID
                        map.put("uin", qq);// QQ号码
                        leshuaSdk.UnionPay(map, true, xianyuan, instance);
                    }
                }
                    break;
            }
        }
    };

    public static float getBackgroundMusicVolume() {
        // All music methods delegate to the single player created in onCreate.
        return m_BackgroundPlayer.getVolumMp3();
    }

    public static boolean isBackgroundMusicPlaying() {
        return m_BackgroundPlayer.isMP3Playing();
    }

    public static void pauseBackgroundMusic() {
        m_BackgroundPlayer.pauseMP3();
    }

    public static void playBackgroundMusic(String filePath, boolean isLoop) {
        Debug.log("call playBackgroundMusic");
        Debug.log(filePath);
        m_BackgroundPlayer.playMP3(filePath, isLoop, ActivityMain.instance.getAssets());
    }

    public static void resumeBackgroundMusic() {
        m_BackgroundPlayer.resumeMP3();
    }

    public static void rewindBackgroundMusic() {
        // Rewinding means seeking back to position 0.
        m_BackgroundPlayer.seekToMP3(0);
    }

    public static void setBackgroundMusicVolume(float volume) {
        m_BackgroundPlayer.volumeSetMP3(volume);
    }

    public static void updateClient() {
        Intent i = new Intent(instance, DownloadActiviy.class);
        instance.startActivity(i);
    }

    public static void openUrl(String url) {
        Debug.log("call openurl");
        Debug.log(url);
        // The URL is stored on the activity before posting, because the handler reads it from
        // there.
        instance.m_url = url;
        instance.msgHandler.sendEmptyMessage(MSG_OPEN_URL);
    }

    public static void openWebView(String url) {
        Debug.log("call openWebview");
        Debug.log(url);
        instance.m_url = url;
        instance.msgHandler.sendEmptyMessage(MSG_OPEN_WEB_VIEW);
    }

    public static void initBeldelinServer(int server_id) {
    }

    // result format "userID|userName|token"
    public static String getBeldelinInfo() {
        // A non-empty error message takes precedence; otherwise the three parts are joined with
        // "|", e.g. "123|bob|tok".
        if (beldelinErrorMsg != null && beldelinErrorMsg.length() > 0) {
            return beldelinErrorMsg;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(beldelinUserId).append("|").append(beldelinUserName).append("|").append(beldelinKlsso);
        return sb.toString();
    }

    public static void beldelinPurchase(String loginId, String item_id, String content, String creditNum, int order_type) {
    }

    public static void beldelinRegist(String id, String klsso) {
    }

    public static void setEditorExtent(int x, int y, int w, int h) {
        // The extents are stored before posting, because the MSG_SET_TEXT_FIELD_EXTEND handler
        // reads these static fields when it builds the new field.
        editorX = x;
        editorY = y;
        editorW = w;
        editorH = h;
        instance.msgHandler.sendEmptyMessage(MSG_SET_TEXT_FIELD_EXTEND);
    }

    public static void loginSucessNotify() {
    }

    public static void beldelinLogin(String id, String klsso) {
    }

    public static void leshuaPay(int xianyuan) {
        // Non-positive amounts are dropped here, before any message is sent.
        if (xianyuan <= 0)
            return;
        Message msg = new Message();
        msg.what = MSG_LESHUA_PAY;
        Bundle b = new Bundle();
        b.putInt("xianyuan", xianyuan);
        msg.setData(b);
        instance.msgHandler.sendMessage(msg);
    }

    public View getRootView() {
        return (this.getWindow().getDecorView().findViewById(android.R.id.content)).getRootView();
    }

    public int getScreenType() {
        int screen_ratio = 1;
        Window window = this.getWindow();
        DisplayMetrics metric = new DisplayMetrics();
        @SuppressWarnings("deprecation")
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metric);
        int width = metric.widthPixels; // 宽度（PX）
        int height = metric.heightPixels; // 高度（PX）

        // The smaller side is used so orientation doesn't matter: under 480 gives 1, 480 to 639
        // gives 2, anything else gives 3; e.g. 720x1280 gives 3.
        int w = width;
        if (height < width)
            w = height;

        if (w < 480) {
            screen_ratio = 1;
        } else if (w >= 480 && w < 640) {
            screen_ratio = 2;
        } else {
            screen_ratio = 3;
        }
        return screen_ratio;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("ActivityMain", "onCreate");
        super.onCreate(savedInstanceState);
        // Push registration and the payment SDK setup run before instance is assigned.
        XGPushManager.registerPush(getApplicationContext());
        AndroidPay.Initialize(this);
        AndroidPay.setOfferId("1450000642");
        AndroidPay.setEnv("release");
        AndroidPay.setLogEnable(true);
        AndroidPay.setNumberVisible(true);
        application = (GameApplication) getApplication();
        // From here on, the static entry points can reach this activity.
        instance = this;
        mPhoneplatform = Build.MODEL;
        m_platformVersionI = Build.VERSION.SDK_INT;

        Log.i("ActivityMain SDCard", Environment.getExternalStorageDirectory().toString());

        if (mKeepScreenOn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        m_screenWidth = display.getWidth();
        m_screenHeight = display.getHeight();

        m_BackgroundPlayer = new BackgroundPlayer();
        m_SmsManager = new MySmsManager();

        String archiveFolderName = application.getProperty("hostdir");

        // When "hostdir" is set, not empty and not "dyn", the library gets ratio 0; otherwise the
        // measured ratio is used and saved to the application if it changed.
        if (archiveFolderName != null && archiveFolderName.length() != 0 && !archiveFolderName.equals("dyn")) {
            mYujianLib = new YujianLib(0);
        } else {
            int nScreenRatio = getScreenType();
            if (application.getScreenType() != nScreenRatio) {
                application.setScreenType(nScreenRatio);
            }
            mYujianLib = new YujianLib(nScreenRatio);
        }

        if (mYujianView == null) {
            mYujianView = new YujianView(getApplication());
            // The view and the library are wired to each other and to this activity before the
            // view is attached.
            mYujianView.setYujianLib(mYujianLib);

            mYujianLib.setYujianActivity(this);

            mYujianLib.setYujianView(mYujianView);
        }

        // The first field is a hidden 100x50 placeholder at (100,100); setEditorExtent later
        // replaces it with one sized by the game.
        s_textField = new MyEditText(this);
        relLayout = new RelativeLayout(this);
        setContentView(relLayout);
        mYujianView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        relLayout.addView(mYujianView);
        relLayoutParam = new RelativeLayout.LayoutParams(100, 50);
        relLayoutParam.leftMargin = 100;
        relLayoutParam.topMargin = 100;
        relLayout.addView(s_textField, relLayoutParam);
        s_textField.setVisibility(View.GONE);

        // 显示Q-Mi:
        QMiCommon.showQMi(instance);
        // The overlay is shown at start, so the flag starts true and the first enter-game message
        // hides it.
        mShowingQmi = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game is ended and the overlay hidden after the framework teardown.
        mYujianLib.gameEnd();
        _gameStarted = false;
        if (mShowingQmi) {
            QMiCommon.hideQMi(instance);
            mShowingQmi = false;
        }
    }

    static public void terminateProcess() {
        if (instance != null) {
            instance._gameStarted = false;
        }
        // The flag is cleared first, because killing the process skips every later lifecycle
        // callback.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static public String getSDPath() {
        // The path keeps a trailing separator so callers can append file names directly.
        final String MAIN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        Debug.log(MAIN_PATH);
        return MAIN_PATH;
    }

    static public AssetFD openAssetFileFD(String filename) {
        // 只取文件名（去掉目录和扩展名），再加上 .jet 扩展名
        int slash = filename.lastIndexOf("/");
        int dot = filename.lastIndexOf(".");
        // Without a dot the whole tail is kept, e.g. "sound/bgm.mp3" opens "bgm.jet" and
        // "music/intro" opens "intro.jet".
        if (dot == -1) {
            dot = filename.length();
        }
        filename = filename.substring(slash + 1, dot);
        Log.d("openAssetFileFD", filename + ".jet");
        AssetFD fd = null;
        AssetFileDescriptor afd = null;
        try {
            afd = instance.getAssets().openFd(filename + ".jet");
            // The asset lives inside the package file, so its descriptor needs the start offset
            // and length to locate the data; an IOException returns null.
            fd = new AssetFD(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            Log.d("openAssetFileFD error", e.getMessage());
            return fd;
        }
        return fd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean catchBackKey = false;
        // Only the first press is caught; auto-repeats from a held key fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            catchBackKey = true;
            try {
                // Back is forwarded to the game as a TOUCH_GOBACK event. Any exception is
                // swallowed so the key never crashes the activity.
                mYujianLib.motionEvent(0, YujianLib.TOUCH_GOBACK, 0, 0, 0, 0, 0);
            } catch (Exception e) {
                // do nothing
            }
        }

        // A caught back press returns false, so the default back action, such as closing the
        // activity, doesn't run.
        if (!catchBackKey) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view is paused before the game logic; onResume resumes only the view and marks the
        // game as started.
        mYujianView.onPause();
        mYujianLib.gamePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mYujianView != null) {
            mYujianView.onResume();
        }
        _gameStarted = true;
    }

}
