package soapstub;

// Stand-in for the broker's SOAP server: the market and account state that the operations share.
// Papers and indices come from data/market.xml; each user's traced papers and each account's orders
// start from data/users.xml and then change with the app's calls, for as long as the server runs.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Market {

    static final class Paper {
        final String bno;
        final String name;
        final List<String> groups;
        final boolean index;
        final BigDecimal rate;
        final BigDecimal base;
        final String volume;
        final String stage;

        Paper(Element e) {
            bno = e.getAttribute("bno");
            name = e.getAttribute("name");
            index = e.getTagName().equals("index");
            groups = Arrays.asList((index ? e.getAttribute("group") : e.getAttribute("groups")).split(","));
            rate = new BigDecimal(e.getAttribute("rate"));
            base = new BigDecimal(e.getAttribute("base"));
            volume = e.getAttribute("volume");
            stage = e.getAttribute("stage");
        }

        /** The paper number: the bno after its type. */
        String number() {
            return bno.substring(bno.lastIndexOf(';') + 1);
        }

        /** The bno's type, as GetSendOrderData keys it. */
        String type() {
            return bno.substring(0, bno.lastIndexOf(';'));
        }

        BigDecimal change() {
            return rate.subtract(base);
        }

        /** Signed percent change with two decimals, for example "+1.43" or "-0.25". */
        String percent() {
            BigDecimal percent = change().multiply(BigDecimal.valueOf(100)).divide(base, 2, RoundingMode.HALF_UP);
            return (percent.signum() > 0 ? "+" : "") + percent.toPlainString();
        }

        String signedChange() {
            return (change().signum() > 0 ? "+" : "") + change().toPlainString();
        }
    }

    /** An order of an account, as SendOrder makes it and GetOrders lists it. */
    static final class Order {
        String id;
        String account;
        String bno;
        /** "B" buy or "S" sell. */
        String side;
        String kind;
        String quantity;
        String price;
        /** yyyyMMdd. */
        String startDate;
        String endDate;
        boolean cancelable = true;
        boolean editable = true;
    }

    /** Papers and indices by bno, in the data file's order. */
    final Map<String, Paper> papers = new LinkedHashMap<>();
    /** The bnos each user traces (StocksGroup 188), in the user's order. */
    final Map<String, List<String>> traced = new LinkedHashMap<>();
    /** Orders by account. */
    final Map<String, List<Order>> orders = new LinkedHashMap<>();
    private int lastOrderId = 1000;

    Market(Element market, Element users) {
        NodeList items = market.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Paper paper = new Paper((Element) items.item(i));
            papers.put(paper.bno, paper);
        }
        NodeList userList = users.getElementsByTagName("user");
        for (int i = 0; i < userList.getLength(); i++) {
            Element user = (Element) userList.item(i);
            List<String> bnos = new ArrayList<>();
            NodeList traces = user.getElementsByTagName("trace");
            for (int j = 0; j < traces.getLength(); j++) {
                bnos.add(((Element) traces.item(j)).getAttribute("bno"));
            }
            traced.put(user.getAttribute("id"), bnos);
        }
    }

    synchronized List<Order> orders(String account) {
        return orders.computeIfAbsent(account, a -> new ArrayList<>());
    }

    synchronized String nextOrderId() {
        return String.valueOf(++lastOrderId);
    }
}
