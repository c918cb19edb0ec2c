package soapstub;

// Stand-in for the broker's SOAP server: reads the app's SOAP 1.1 requests (operation, parameters,
// Token header, cookies) and writes the reply envelope with its <Data> element, or a soap:Fault.

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

    static final String CONTENT_TYPE = "text/xml; charset=utf-8";
    static final String SERVICE_NS = "http://Fmr.Web.WebServices/";
    static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"" + ENVELOPE_NS + "\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private Soap() {
    }

    /** One parsed request. */
    static final class Call {
        String op;
        final Map<String, String> params = new LinkedHashMap<>();
        String token;
        final Map<String, String> cookies = new LinkedHashMap<>();
        /** "http://" + the Host header: the address the app used to reach us. */
        String host;
        /** Set for DataProviderWS calls once the session check passed. */
        Sessions.Session session;

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** A parameter written "A=1&B=2", such as Parameters, as a map. */
        Map<String, String> pairs(String name) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String pair : param(name).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return values;
        }

        static Call parse(HttpExchange exchange) throws Exception {
            Call call = new Call();
            String xml = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Document doc;
            try {
                doc = parseXml(xml);
            } catch (org.xml.sax.SAXException e) {
                // The client does not escape parameter values, so a bare '&' may arrive.
                doc = parseXml(xml.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;"));
            }
            Element envelope = doc.getDocumentElement();
            if (!"Envelope".equals(envelope.getLocalName()) || !ENVELOPE_NS.equals(envelope.getNamespaceURI())) {
                throw new IllegalArgumentException("not a SOAP 1.1 envelope");
            }
            Element header = child(envelope, ENVELOPE_NS, "Header");
            Element body = child(envelope, ENVELOPE_NS, "Body");
            Element opElement = body == null ? null : firstElement(body);
            if (opElement == null || !SERVICE_NS.equals(opElement.getNamespaceURI())) {
                throw new IllegalArgumentException("no operation in namespace " + SERVICE_NS);
            }
            call.op = opElement.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action != null && !action.replace("\"", "").equals(SERVICE_NS + call.op)) {
                throw new IllegalArgumentException("SOAPAction " + action + " does not match " + call.op);
            }
            for (Element p = firstElement(opElement); p != null; p = nextElement(p)) {
                call.params.put(p.getLocalName(), p.getTextContent());
            }
            Element token = header == null ? null : child(header, SERVICE_NS, "Token");
            call.token = token == null ? null : token.getTextContent();
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String line : cookieHeaders) {
                    for (String pair : line.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            call.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            call.host = "http://" + (hostHeader != null ? hostHeader
                    : "localhost:" + exchange.getLocalAddress().getPort());
            return call;
        }
    }

    /** The reply envelope; data is the XML content of the Data element. */
    static byte[] envelope(String op, String data) {
        return (ENVELOPE_START + "<" + op + "Response xmlns=\"" + SERVICE_NS + "\"><Data>" + data + "</Data></"
                + op + "Response>" + ENVELOPE_END).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] fault(String code, String message) {
        return (ENVELOPE_START + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + ENVELOPE_END).getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Document parseXml(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Element child(Element parent, String ns, String localName) {
        for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(e.getLocalName()) && ns.equals(e.getNamespaceURI())) {
                return e;
            }
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        return elementFrom(parent.getFirstChild());
    }

    private static Element nextElement(Node node) {
        return elementFrom(node.getNextSibling());
    }

    /** The node itself or the first element among its following siblings. */
    private static Element elementFrom(Node n) {
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
