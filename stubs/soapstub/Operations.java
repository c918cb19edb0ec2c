package soapstub;

// Stand-in for the broker's SOAP server: the operations it answers, each computed from the data
// files, the shared Market state and the request. SignIn, GetConfiguration and GetAppDefinitions are
// here; Quotes, Accounts, Trading and Charts register the screens' operations.

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class Operations {

    interface Handler {
        Reply handle(Soap.Call call) throws Exception;
    }

    /** What goes inside <Data> (already XML), and the Set-Cookie values to send. */
    static final class Reply {
        final String data;
        final List<String> cookies;

        private Reply(String data, List<String> cookies) {
            this.data = data;
            this.cookies = cookies;
        }

        static Reply text(String text) {
            return new Reply(Soap.escape(text), List.of());
        }

        /** The element becomes Data's first child, with no whitespace before it. */
        static Reply xml(Element element) throws Exception {
            return new Reply(serialize(element), List.of());
        }
    }

    /** Calls to AuthenticationWS.asmx, answered without a session. */
    final Map<String, Handler> authentication = new HashMap<>();
    /** Calls to DataProviderWS.asmx, answered only with a valid session and Token. */
    final Map<String, Handler> dataProvider = new HashMap<>();

    final Market market;
    private final Path dataDir;
    private final Sessions sessions;

    Operations(Path dataDir, Sessions sessions) throws Exception {
        this.dataDir = dataDir;
        this.sessions = sessions;
        this.market = new Market(load("market.xml", "").getDocumentElement(), load("users.xml", "").getDocumentElement());
        authentication.put("SignIn", this::signIn);
        authentication.put("GetConfiguration", this::getConfiguration);
        dataProvider.put("GetAppDefinitions", this::getAppDefinitions);
        new Quotes(this).register();
        new Charts(this).register();
        new Trading(this).register();
        new Accounts(this).register();
    }

    /** Result code 0 (signed in, cookies set), 1 (unknown user or wrong password) or 4 (password expired). */
    private Reply signIn(Soap.Call call) throws Exception {
        Element user = findUser(call, call.param("userid"));
        if (user == null || !user.getAttribute("password").equals(call.param("pwd"))) {
            return Reply.text("1");
        }
        if (user.getAttribute("passwordExpired").equals("true")) {
            return Reply.text("4");
        }
        Sessions.Session session = sessions.create(user.getAttribute("id"));
        return new Reply("0", List.of(
                ".FMRAUTH=" + session.authToken + "; path=/; HttpOnly",
                ".FMRAUTH1=" + session.user + "; path=/",
                ".FMRAUTH2=" + session.seed + "; path=/",
                "ASP.NET_SessionId=" + session.aspNetSessionId + "; path=/; HttpOnly"));
    }

    private Reply getConfiguration(Soap.Call call) throws Exception {
        return Reply.xml(load("configuration.xml", call).getDocumentElement());
    }

    /** The signed-in user's branch accounts as UserAccounts, then the definitions file. */
    private Reply getAppDefinitions(Soap.Call call) throws Exception {
        Element user = findUser(call, call.session.user);
        if (user == null) {
            throw new IllegalStateException("user " + call.session.user + " is no longer in users.xml");
        }
        Document definitions = load("definitions.xml", call);
        Element root = definitions.getDocumentElement();
        Element accounts = definitions.createElement("UserAccounts");
        NodeList userAccounts = user.getElementsByTagName("account");
        for (int i = 0; i < userAccounts.getLength(); i++) {
            Element account = definitions.createElement("Account");
            account.setAttribute("id", ((Element) userAccounts.item(i)).getAttribute("id"));
            accounts.appendChild(account);
        }
        root.insertBefore(accounts, root.getFirstChild());
        return Reply.xml(root);
    }

    /** The ids of the signed-in user's branch accounts. */
    List<String> accounts(Soap.Call call) throws Exception {
        List<String> ids = new ArrayList<>();
        NodeList accounts = findUser(call, call.session.user).getElementsByTagName("account");
        for (int i = 0; i < accounts.getLength(); i++) {
            ids.add(((Element) accounts.item(i)).getAttribute("id"));
        }
        return ids;
    }

    Element findUser(Soap.Call call, String id) throws Exception {
        NodeList users = load("users.xml", call).getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element user = (Element) users.item(i);
            if (user.getAttribute("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Reads a data file, with "{host}" replaced by the address the app called, and drops comments
     * and whitespace-only text so the app's casts of child nodes to Element hold.
     */
    Document load(String name, Soap.Call call) throws Exception {
        return load(name, call.host);
    }

    private Document load(String name, String host) throws Exception {
        String text = Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8).replace("{host}", host);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        compact(doc.getDocumentElement());
        return doc;
    }

    private static void compact(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                node.removeChild(child);
            } else {
                compact(child);
            }
            child = next;
        }
    }

    private static String serialize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }
}
