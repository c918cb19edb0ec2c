package soapstub;

// Stand-in for the broker's SOAP server: the market and account state that the operations share.
// Papers and indices come from data/market.xml; each user's traced papers and each account's
// holdings and orders start from data/users.xml and then change with the app's calls, for as long
// as the server runs.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
            return signed(percent);
        }

        String signedChange() {
            return signed(change());
        }
    }

    /** The number with a "+" before it when it is above zero, for example "+1.43". */
    static String signed(BigDecimal number) {
        return (number.signum() > 0 ? "+" : "") + number.toPlainString();
    }

    /** An order of an account, as SendOrder makes it and GetOrders lists it. */
    static final class Order {
        String id;
        String account;
        String bno;
        /** "B" buy or "S" sell. */
        String side;
        /** An OrderKind key of the UI definitions; GetOrders shows its value. */
        String kind;
        String quantity;
        String price;
        /** yyyyMMdd. */
        String startDate;
        String endDate;
        boolean cancelable = true;
        boolean editable = true;
        /** The quantity already executed. */
        String done = "0";
        /** Orders of an account with the same non-empty group are linked. */
        String group = "";
        /** The trigger rate, empty for none. */
        String trigger = "";
    }

    /** A paper held in an account: the quantity and its average cost, a rate. */
    static final class Holding {
        final String bno;
        final BigDecimal quantity;
        final BigDecimal cost;

        Holding(Element e) {
            bno = e.getAttribute("bno");
            quantity = new BigDecimal(e.getAttribute("quantity"));
            cost = new BigDecimal(e.getAttribute("cost"));
        }
    }

    /** Papers and indices by bno, in the data file's order. */
    final Map<String, Paper> papers = new LinkedHashMap<>();
    /** The bnos each user traces (StocksGroup 188), in the user's order. */
    final Map<String, List<String>> traced = new LinkedHashMap<>();
    /** Orders by account. */
    final Map<String, List<Order>> orders = new LinkedHashMap<>();
    /** Holdings by account, in the account's order. */
    final Map<String, List<Holding>> holdings = new LinkedHashMap<>();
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
        NodeList accounts = users.getElementsByTagName("account");
        for (int i = 0; i < accounts.getLength(); i++) {
            Element account = (Element) accounts.item(i);
            String id = account.getAttribute("id");
            List<Holding> held = new ArrayList<>();
            NodeList entries = account.getElementsByTagName("holding");
            for (int j = 0; j < entries.getLength(); j++) {
                held.add(new Holding((Element) entries.item(j)));
            }
            holdings.put(id, held);
            entries = account.getElementsByTagName("order");
            for (int j = 0; j < entries.getLength(); j++) {
                orders(id).add(seedOrder(id, (Element) entries.item(j)));
            }
        }
    }

    private Order seedOrder(String account, Element e) {
        DateTimeFormatter compact = DateTimeFormatter.BASIC_ISO_DATE;
        Order order = new Order();
        order.id = nextOrderId();
        order.account = account;
        order.bno = e.getAttribute("bno");
        order.side = e.getAttribute("side");
        order.kind = e.getAttribute("kind");
        order.quantity = e.getAttribute("quantity");
        order.price = e.getAttribute("price");
        order.startDate = LocalDate.now().format(compact);
        order.endDate = LocalDate.now().plusDays(Long.parseLong(e.getAttribute("days"))).format(compact);
        order.cancelable = !e.getAttribute("cancelable").equals("false");
        order.editable = !e.getAttribute("editable").equals("false");
        if (e.hasAttribute("done")) {
            order.done = e.getAttribute("done");
        }
        order.group = e.getAttribute("group");
        return order;
    }

    synchronized List<Holding> holdings(String account) {
        return holdings.computeIfAbsent(account, a -> new ArrayList<>());
    }

    synchronized List<Order> orders(String account) {
        return orders.computeIfAbsent(account, a -> new ArrayList<>());
    }

    synchronized String nextOrderId() {
        return String.valueOf(++lastOrderId);
    }
}
