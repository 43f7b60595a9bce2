package com.tencent.component.protocol;

import com.tencent.component.net.http.request.AsyncHttpPostRequest;

import org.apache.support.http.entity.ByteArrayEntity;

/*
 * Wraps a ProtocolRequest as an HTTP POST request whose body is the
 * serialized request, carrying over its sequence number and timeout.
 */
public class ProtocolHttpRequestWrapper extends AsyncHttpPostRequest {

    public ProtocolRequest protocolRequest;

    public ProtocolHttpRequestWrapper(ProtocolRequest request) {
        protocolRequest = request;
        // doRequest() runs only once, here. Changes made to the request afterwards are not
        // serialized into the body that gets sent.
        ByteArrayEntity entiy = new ByteArrayEntity(request.doRequest());
        setHttpEntity(entiy);
        setSeqNo(request.getSeqNo());
        setTimeout(request.getTimeout());
    }
}
