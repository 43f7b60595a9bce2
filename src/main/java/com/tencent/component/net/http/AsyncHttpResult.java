/*
 * Carries the outcome of one HTTP request to a fixed, non-empty URL in three holders created with
 * the result: a Status with a small success, failure and retry state machine, a Process with
 * timing, and a Content with the body and its metadata. Failures are described by FailDescription
 * subclasses, each pairing a fixed failType code with the extraInfo payload its description()
 * formats. Response handlers fill these holders in place through the getters, because the holder
 * references are final and never change.
 */
package com.tencent.component.net.http;

import android.text.TextUtils;

import com.tencent.component.utils.AssertUtil;

/**
 * 请求结果对象
 * 
 * <p>包含网络请求的状态, 错误码, 进度, 请求结果, 错误原因
 */
public class AsyncHttpResult
{
    private final Status mStatus = new Status();
    private final Process mProcess = new Process();
    private final Content mContent = new Content();

    private final String mUrl;

    protected AsyncHttpResult(String url)
    {
        // The URL is checked before it is stored, and getUrl returns that same value for the life
        // of the result.
        AssertUtil.assertTrue(!TextUtils.isEmpty(url));

        mUrl = url;
    }
    
    final String getUrl()
    {
        return mUrl;
    }

    /**
     * 请求状态
     */
    public Status getStatus()
    {
        return mStatus;
    }

    public Process getProcess()
    {
        return mProcess;
    }

    /**
     * 请求结果
     */
    public Content getContent()
    {
        return mContent;
    }

    public static final class Status
    {
        private static final int STATE_SUCCEED = 1;
        private static final int STATE_FAILED = 2;
        private static final int STATE_RETRYING = 3;
        
        /**
         * HTTP状态码
         */
        public int httpStatus;
        private FailDescription failReason;

        /**
         * Starts as STATE_FAILED with no reason, so a fresh result reports isFailed() true and
         * getFailReason() null until setSucceed, setFailed or setRetrying runs.
         */
        private int state = STATE_FAILED;
        
        final void setSucceed() {
            state = STATE_SUCCEED;
        }
        
        public boolean isSucceed() {
            return state == STATE_SUCCEED;
        }
        
        /**
         * The only public state setter; it replaces any earlier reason, and a later setSucceed or
         * setRetrying leaves the reason in the field but hides it from getFailReason.
         */
        public final void setFailed(FailDescription failReason) {
            this.state = STATE_FAILED;
            this.failReason = failReason;
        }
        
        public boolean isFailed() {
            return state == STATE_FAILED;
        }
        
        public FailDescription getFailReason() {
            // The reason is returned only while the state is failed, so a result that moved to
            // retrying or succeeded reads null here.
            return isFailed() ? failReason : null;
        }
        
        public Throwable getFailException() {
            FailDescription failDescription = getFailReason();
            // Relies on extraInfo holding a Throwable whenever failType is REASON_FAIL_EXCEPTION,
            // as NetworkExceptionDescription ensures; any other reason, or no failure at all,
            // yields null.
            return (failDescription != null && failDescription.failType == FailDescription.REASON_FAIL_EXCEPTION)
                    ? (Throwable) failDescription.extraInfo
                    : null;
        }
        
        final void setRetrying() {
            this.state = STATE_RETRYING;
        }
        
        final boolean isRetrying() {
            return state == STATE_RETRYING;
        }
    }
    
    /**
     * Each subclass fixes failType in its constructor and keeps the detail in extraInfo: a message
     * for storage and unavailable network, a boxed error code for network failures, the Throwable
     * for exceptions, and the content type for mismatches.
     */
    public static abstract class FailDescription
    {
        public static final int REASON_FAIL_NETWORK_UNAVAILABLE = 6;
        public static final int REASON_FAIL_CONTENT = 5;
        public static final int REASON_FAIL_EXCEPTION = 4;
        public static final int REASON_FAIL_NETWORK = 3;
        public static final int REASON_FAIL_STORAGE = 2;
        public static final int REASON_FAIL_NONE = 0;
        
        public int failType;
        public Object extraInfo;
        
        
        public FailDescription(int failType, Object extraInfo) {
            this.failType = failType;
            this.extraInfo = extraInfo;
        }
        
        public abstract String description();
    }
    
    public static class StorageFailDescription extends FailDescription {
        public StorageFailDescription() {
            super(REASON_FAIL_STORAGE, "storage is not enough!");
        }
        
        @Override
        public String description() {
            return (String) extraInfo;
        }
    }
    
    public static class NetworkUnavailableDescription extends FailDescription {
        public NetworkUnavailableDescription() {
            super(REASON_FAIL_NETWORK_UNAVAILABLE, "Network unavailable!");
        }
        
        @Override
        public String description() {
            return (String) extraInfo;
        }
    }
    
    public static class NetworkFailDescription extends FailDescription {
        public final static int ERROR_NO_RESPONSE_DATA = -10900;

        public NetworkFailDescription(int errorCode) {
            super(REASON_FAIL_NETWORK, errorCode);
        }
        
        @Override
        public String description() {
            // The int code is boxed, so ERROR_NO_RESPONSE_DATA prints as "Http request failed
            // (-10900)".
            return "Http request failed (" + extraInfo + ")";
        }
    }
    
    public static class NetworkExceptionDescription extends FailDescription {
        public NetworkExceptionDescription(Throwable error) {
            super(REASON_FAIL_EXCEPTION, error);
        }
        
        @Override
        public String description() {
            // A null error gives "NetworkException occurs ()"; an error with a null message prints
            // "null" inside the parentheses.
            return "NetworkException occurs (" + ((extraInfo != null) ? ((Throwable) extraInfo).getMessage() : "") + ")";
        }
    }
    
    public static class ContentTypeMismatchDescription extends FailDescription {        
        public ContentTypeMismatchDescription(String contentType) {
            super(REASON_FAIL_CONTENT, contentType);
        }
        
        @Override
        public String description() {
            return "ContentType invalid (" + extraInfo + ")";
        }
    }

    public static final class Process
    {
        /**
         *  开始时间
         */
        public long startTime;
        /**
         *  结束时间
         */
        public long endTime;
        /**
         * 完成请求耗时
         */
        public long duration;

        /**
         * Package-private, so Process objects are created only inside this package; each result
         * allocates one for mProcess.
         */
        Process() {}

        /**
         * Stores both end points and their difference, e.g. start 1000 and end 1250 give duration
         * 250, in whatever unit the caller passes.
         */
        public void setDuration(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = endTime - startTime;
        }
    }

    public static final class Content
    {
        /**
         * 内容类型, 如application/json; charset=UTF-8
         */
        public String type;
        /**
         * 服务器返回的编码方式
         */
        public String encoding;
        /**
         * 数据长度
         */
        public long contentLength;
        /**
         * 已经接收数据长度
         */
        public long receivedLength;
        /**
         * 服务器返回的内容
         */
        public Object content;
        /**
         * 服务器返回的内容不可以缓存
         */
        public boolean noCache;
        /**
         * 服务器返回的clientip
         */
        public String clientip;

        /**
         * Package-private like Process, so each result's single Content is the one handlers fill
         * through getContent().
         */
        Content() {}
    }
}
