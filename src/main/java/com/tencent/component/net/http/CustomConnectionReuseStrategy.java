/*
 * Decides whether an HTTP connection may stay open after a response, refusing reuse when the
 * request itself asked to close, and otherwise deferring to the default response-based rules.
 */
package com.tencent.component.net.http;

import org.apache.support.http.HeaderIterator;
import org.apache.support.http.HttpRequest;
import org.apache.support.http.HttpResponse;
import org.apache.support.http.ParseException;
import org.apache.support.http.TokenIterator;
import org.apache.support.http.impl.DefaultConnectionReuseStrategy;
import org.apache.support.http.protocol.HttpContext;

public class CustomConnectionReuseStrategy extends DefaultConnectionReuseStrategy
{
    @Override
    public boolean keepAlive(HttpResponse response, HttpContext context)
    {
        if (context != null)
        {
            // "http.request" is the HttpCore context key for the executed request; with no context
            // or request the check is skipped.
            HttpRequest request = (HttpRequest) context.getAttribute("http.request");
            if (request != null)
            {
                HeaderIterator hit = request.headerIterator("Connection");
                if (hit.hasNext())
                {
                    try
                    {
                        // Header values are split into tokens, so "Connection: keep-alive, Close"
                        // matches on the second token; a malformed header is ignored and the
                        // default decision applies.
                        TokenIterator ti = createTokenIterator(hit);
                        while (ti.hasNext())
                        {
                            String token = ti.nextToken();
                            if ("Close".equalsIgnoreCase(token))
                            {
                                return false;
                            }
                        }
                    }
                    catch (ParseException ex)
                    {
                    }
                }
            }
        }
        return super.keepAlive(response, context);
    }
}
