/*
 * Callbacks reporting a protocol request's outcome, each given its sequence number, the request
 * and a response.
 */
package com.tencent.component.protocol;

public interface ProtocolRequestListener {

    public void onRequestFailed(int seqNo, ProtocolRequest originalRequest, ProtocolResponse errorResponse);

    public void onRequestSucessed(int seqNo, ProtocolRequest originalRequest, ProtocolResponse response);

}
