/*
 * Runs one-shot device location requests through the SOSO map LBS API and passes the results to a
 * set of registered ISOSOLbsListener callbacks. The singleton verifies its registration code in
 * its constructor and owns one SOSOLocalListener. startGetLocation arms a timeout message on a
 * Handler and then requests updates. The SOSO listener routes location results by error code and
 * tracks GPS and Wi-Fi state as bit flags in the static LBS_STATE. On a data update it cancels the
 * timeout, notifies listeners and stops updates; while the listener set is null, results are not
 * delivered.
 */
package com.tencent.component.servers.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.map.lbsapi.api.SOSOMapLBSApi;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiListener;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;

import java.util.HashSet;
import java.util.Set;

/**
 * discription: 定位管理类
 */
public class LbsSOSOMgr {

    public static final String TAG = LbsSOSOMgr.class.getName();

    /**
     * The state constants are bit flags: GPS is bit 0 (value 1) and Wi-Fi is bit 1 (value 2), so
     * both enabled gives 3.
     */
    public static final int LBS_STATE_UNDETERMINE = -1; // undetermine location state

    public static final int LBS_STATE_ALL_OFF = 0;      // gps off and wifi off

    public static final int LBS_STATE_GPS_ENABLED = 1;  // gps is enabled and wifi off

    public static final int LBS_STATE_WIFI_ENABLED = 2; // wifi is enabled and gps off

    /**
     * Timeout in milliseconds (12000), used as the delay of the message posted by
     * startGetLocation.
     */
    public static final int LBS_REQ_LOCATION_TIMEOUT = 12 * 1000;

    // current lbs state
    public static int LBS_STATE = LBS_STATE_ALL_OFF;

    private static final int MSG_LOCATION_TIMEOUT = 1;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager;
     * close() resets it to null, so the next getInstance builds a new one.
     */
    private static volatile LbsSOSOMgr instance = null;

    public static LbsSOSOMgr getInstance() {
        if (instance == null) {
            synchronized (LbsSOSOMgr.class) {
                if (instance == null) {
                    instance = new LbsSOSOMgr();
                }
            }
        }
        return instance;
    }

    private SOSOLocalListener mSOSOlistener;

    /**
     * Set when the timeout message is handled and cleared at the start of each request; while set,
     * a later successful data update does not reach listeners.
     */
    private boolean isTimeout = false;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first builds the
     * singleton, so that thread must have a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_LOCATION_TIMEOUT:
                    isTimeout = true;
                    LogUtil.d(TAG, "--LbsSOSOMgr [handleMessage] MSG_LOCATION_TIMEOUT:");
                    if (SOSOlbsListeners != null) {
                        for (ISOSOLbsListener l : SOSOlbsListeners) {
                            if (l != null)
                                l.onLocationTimeOut();
                        }
                    }
                    break;
            }
        }
    };

    private LbsSOSOMgr() {
        // Registration is verified once per manager instance, before any request is made.
        SOSOMapLBSApi.getInstance().verifyRegCode(LbsParameters.strQQSOSOLbsProductName,
                LbsParameters.strQQSOSOLbsProductKey);
        mSOSOlistener = new SOSOLocalListener(LbsParameters.REQ_TYPE, LbsParameters.REQ_GEO_TYPE,
                LbsParameters.REQ_LEVEL, LbsParameters.REQ_DELAY);

    }

    private boolean requestLoacationUpdate(Context context) {
        return SOSOMapLBSApi.getInstance().requestLocationUpdate(context, mSOSOlistener);
    }

    private void removeLoacalUpdate() {
        SOSOMapLBSApi.getInstance().removeLocationUpdate();
    }

    public boolean startGetLocation(Context context) {
        LogUtil.d(TAG, "--LbsSOSOMgr [startGetLocation] mSOSOlistener:" + mSOSOlistener);
        boolean isSuccess = false;
        // Reset first so a timeout from an earlier request does not suppress this request's
        // result.
        isTimeout = false;
        if (mSOSOlistener != null && context != null) {
            // With a null context, or after close() has cleared the listener, nothing is posted
            // and false is returned.
            handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, LBS_REQ_LOCATION_TIMEOUT);
            isSuccess = requestLoacationUpdate(context);
        }
        LogUtil.d(TAG, "isSuccess=" + isSuccess);
        return isSuccess;
    }

    public void close() {
        LogUtil.d(TAG, "--LbsMgr [close] ----------:");
        if (mSOSOlistener != null) {
            // After this the manager cannot start requests again; a new one must come from
            // getInstance.
            removeLoacalUpdate();
            mSOSOlistener = null;
        }
        SOSOlbsListeners = null;
        instance = null;
    }

    /**
     * LBS_STATE is static, so it is shared across instances and keeps its value after close().
     */
    public int getLbsStates() {
        return LBS_STATE;
    }

    public boolean GetGPSStatus() {
        // Tests bit 0: for LBS_STATE 3 the result is 3 & 1 = 1, true; for 2 it is 0, false.
        return (LBS_STATE & LBS_STATE_GPS_ENABLED) == LBS_STATE_GPS_ENABLED;
    }

    public boolean GteWifiSatus() {
        return (LBS_STATE & LBS_STATE_WIFI_ENABLED) == LBS_STATE_WIFI_ENABLED;
    }

    /**
     * ----------------- SOSO Lbs --------------------------
     */
    public interface ISOSOLbsListener {

        /**
         * the request of location is time out.
         */
        public void onLocationTimeOut();

        /**
         * Called when a location update reports ErrorCode 1; onRadioError is used for ErrorCode 3.
         */
        public void onNetworkError();

        public void onRadioError();

        /**
         * Called for ErrorCode 2, and when a data update has a non-zero status or no data.
         */
        public void onLocationFailed();

        /**
         * request for matching data success.
         */
        public void onReqMatchData(LbsLocationResult result);
    }

    /**
     * SOSO lbs location listener. forwards the location results to the
     * registered ISOSOLbsListeners.
     */
    private class SOSOLocalListener extends SOSOMapLBSApiListener {

        public SOSOLocalListener(int reqType, int reqGeoType, int reqLevel, int reqDelay) {
            super(reqType, reqGeoType, reqLevel, reqDelay);
        }

        @Override
        public void onLocationUpdate(SOSOMapLBSApiResult locRes) {
            String res = locRes.toString();
            LogUtil.d(TAG, "locRes=" + res);

            // With no set registered the result is discarded; each case below calls every listener
            // in the set, and other error codes are ignored.
            if (SOSOlbsListeners == null) {
                return;
            }
            LbsLocationResult mLbsLocationResult = new LbsLocationResult();
            mLbsLocationResult.locRes = locRes;

            switch (locRes.ErrorCode) {
                case 0:
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        l.onReqMatchData(mLbsLocationResult);
                    }
                    break;
                case 1:
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        l.onNetworkError();
                    }
                    break;
                case 2:
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        l.onLocationFailed();
                    }
                    break;
                case 3:
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        l.onRadioError();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStatusUpdate(int state) {
            String strState = null;
            // Each case sets or clears one bit and leaves the other: from 3, state 1 gives 3 & ~1
            // = 2, and state 2 then gives 3. Unknown states change nothing and log null.
            switch (state) {
                case 1:
                    strState = "Gps Disabled";
                    LbsSOSOMgr.LBS_STATE &= ~LbsSOSOMgr.LBS_STATE_GPS_ENABLED;
                    break;
                case 2:
                    strState = "Gps Enabled";
                    LbsSOSOMgr.LBS_STATE |= LbsSOSOMgr.LBS_STATE_GPS_ENABLED;
                    break;
                case 3:
                    strState = "Wifi Disabled";
                    LbsSOSOMgr.LBS_STATE &= ~LbsSOSOMgr.LBS_STATE_WIFI_ENABLED;
                    break;
                case 4:
                    strState = "Wifi Enabled";
                    LbsSOSOMgr.LBS_STATE |= LbsSOSOMgr.LBS_STATE_WIFI_ENABLED;
                    break;
                default:
                    break;
            }
            LogUtil.d(TAG, "GPS WIFI Status=" + strState);
        }

        @Override
        public void onLocationDataUpdate(byte[] locData, int status) {
            // Every data update, successful or not, cancels the pending timeout so
            // onLocationTimeOut is not raised as well.
            handler.removeMessages(MSG_LOCATION_TIMEOUT);
            if (status != 0 || locData == null) {
                LogUtil.d(TAG, "--LbsSOSOMgr [onLocationNotification] onMatchFailed:");
                if (SOSOlbsListeners != null) {
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        if (l != null)
                            l.onLocationFailed();
                    }
                }
            } else {
                LbsLocationResult mLbsLocationResult = new LbsLocationResult();
                mLbsLocationResult.mDeviceData = locData;

                LogUtil.d(TAG, "--LbsSOSOMgr toSting=" + new String(locData));
                LogUtil.d(TAG, "--LbsSOSOMgr [onLocationNotification] mDeviceData.length:" + locData.length);
                // If the timeout already fired, the success is dropped, since listeners were
                // already told of the timeout.
                if (!isTimeout && SOSOlbsListeners != null) {
                    for (ISOSOLbsListener l : SOSOlbsListeners) {
                        if (l != null)
                            l.onReqMatchData(mLbsLocationResult);
                    }
                }
            }
            // Updates are removed after every data update, so each startGetLocation yields at most
            // one data result.
            removeLoacalUpdate();
        }
    };

    private Set<ISOSOLbsListener> SOSOlbsListeners = null;

    public void addLbsListener(ISOSOLbsListener listener) {
        if (SOSOlbsListeners == null) {
            // Created lazily; as a HashSet, adding the same listener twice keeps one entry and
            // notification order is not defined.
            SOSOlbsListeners = new HashSet<ISOSOLbsListener>(1);
        }

        SOSOlbsListeners.add(listener);
    }

    public void removeLbsListener(ISOSOLbsListener listener) {
        if (SOSOlbsListeners != null) {
            SOSOlbsListeners.remove(listener);
        }
    }

    /**
     * Empties the set but keeps it, unlike close(), which sets it to null.
     */
    public void clearLbsListener() {
        if (SOSOlbsListeners != null) {
            SOSOlbsListeners.clear();
        }
    }

}
