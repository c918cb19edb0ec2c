/*
 * Mutable holder for one SOAP call: SoapRequestBuilder fills it, and SoapClient reads url, body,
 * soapAction and methodName.
 */
package com.calnetra;

import android.content.Context;

public class SoapRequest {
    

    public SoapRequest(String methodName)
    {
        this.methodName = methodName;

    }
    public String url;
    public String body;
    public String namespace;
    public String methodName;
    public String soapAction;
    public Context context;
    public Object tag;
    public int state;
    public ResponseParser parser;
    
    public ParameterList parameters;
}
