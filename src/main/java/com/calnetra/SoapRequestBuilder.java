/*
 * Turns a method name and a ParameterList into a ready SoapRequest by choosing the endpoint,
 * appending the language and building the whole envelope. The body, including the session token
 * header, is fixed when the request is created, so later changes to the parameters or the session
 * do not reach it.
 */
package com.calnetra;

import com.controller.ServerConfig;
import com.controller.SessionStore;
import com.renvanix.TokenCipher;

import java.util.Locale;

public class SoapRequestBuilder {

    /**
     * Build SOAP request
     * 
     * @param methodName
     * @param parameters
     */
    public static final SoapRequest createRequest(String methodName, ParameterList parameters) {
        
        final SoapRequest reqobj = new SoapRequest(methodName);
        
        if (parameters !=null){
            reqobj.parameters=parameters;
        }
        // GetConfiguration and SignIn go to the authentication service, and every other method
        // goes to the data provider service.
        if ((methodName.equals("GetConfiguration")) ||(methodName.equals("SignIn"))) {
            reqobj.url = ServerConfig.serverUrl  + "/WebServices/Cellular/AuthenticationWS.asmx";
        }else{
            reqobj.url = ServerConfig.serverUrl  + "/WebServices/Cellular/DataProviderWS.asmx";            
        }
        // language comes from detectLanguage; if that never ran, the query ends with LANG=null.
        reqobj.url = reqobj.url  + "?LANG="+language;
        
        reqobj.namespace = "http://Fmr.Web.WebServices/";
        reqobj.soapAction = reqobj.namespace + reqobj.methodName;

        reqobj.body = buildEnvelope(reqobj);
        return reqobj;
    }

    public static String language ;
    // Build string representing SOAP envelope (request body) using prepeared parameter list
    private static final String buildEnvelope(SoapRequest reqobj) {
        String res = null;
        StringBuilder b;

        if (reqobj != null) {

            b = new StringBuilder(); 

            // insert every parameter as XML element
            if (reqobj.parameters != null) {
                for (NameValuePair param : reqobj.parameters.items) {
                    // Element names are written as given and only values are escaped, so
                    // ("user","a<b") becomes <user>a&lt;b</user>, and a null value is written as
                    // null.
                    b.append("<" + param.name + ">" + escape(param.value) + "</" + param.name + ">");
                }
            }
            
            
            StringBuilder header = new StringBuilder();
            // The header appears only after a sign-in response has stored tokenSeed, and each
            // envelope gets a new token.
            if (SessionStore.tokenSeed !=null){
                // user logged in, token will be added
                String tokenStr =TokenCipher.createToken(SessionStore.tokenSeed);
                header.append("<soap:Header><Token xmlns=\"http://Fmr.Web.WebServices/\">"+tokenStr +"</Token></soap:Header>");
                // <Token xmlns="http://Fmr.Web.WebServices/">string</Token>
            }
            // add prepeared SOAP envelope
            res = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" + header.toString()+ "<soap:Body>" + "<"
                    + reqobj.methodName + " xmlns=\"" + "http://Fmr.Web.WebServices/" + "\">" + b.toString() + "</" + reqobj.methodName + ">\n" + "</soap:Body>\n" + "</soap:Envelope>\n";
        }

        return res;
    }
    
    // The value as XML text: '&', '<' and '>' are written as entities.
    private static String escape(String value) {
        // '&' is replaced first, so the entities added afterwards are not escaped twice.
        return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void detectLanguage(){
       
        // Any of these substrings in the display language name selects he-IL, and anything else
        // selects En-US.
        String d =Locale.getDefault().getDisplayLanguage();
        if (d.contains("he") || d.contains("iw")|| d.contains("עברית")){
            language="he-IL";
        }else{
            language="En-US";
        }
        
        
    }

}
