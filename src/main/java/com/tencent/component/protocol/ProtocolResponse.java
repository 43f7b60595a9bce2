/*
 * Holds the outcome of a protocol request: a JCE business struct, a result code and message, a
 * timestamp and a fake flag, all plain fields set and read through accessors with no checks.
 */
package com.tencent.component.protocol;

import com.qq.taf.jce.JceStruct;

public class ProtocolResponse {

    private JceStruct mBusiResponse;

    private int mResultCode;

    private String mResultMsg;

    private int mTimestamp;

    /**
     * Defaults to true, so only the boolean constructor or setFake(false) marks a response as not
     * fake.
     */
    private boolean mFake = true;

    public ProtocolResponse() {

    }

    public ProtocolResponse(boolean fake) {
        mFake = fake;
    }

    public void setBusiResponse(JceStruct response) {
        mBusiResponse = response;
    }

    public JceStruct getBusiResponse() {
        return mBusiResponse;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultMsg(String msg) {
        mResultMsg = msg;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setTimestamp(int timestamp) {
        mTimestamp = timestamp;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public void setFake(boolean fake) {
        mFake = fake;
    }

    public boolean isFake() {
        return mFake;
    }
}
