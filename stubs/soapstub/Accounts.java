/*
 * Puts handlers for holdings, open orders, order cancelling and stock-list saving into the
 * operations' dataProvider map. It also wraps the GetControlData2 handler that is already there:
 * ControlCode 203 gives order details, and any other code goes on to the earlier handler, so
 * register needs that handler in the map first. The holdings, orders and order-details handlers
 * give no rows for an account that ops.accounts does not list for the call. Orders are read from
 * copies taken under the market lock, and the market's lists are changed under that same lock.
 * Cancelling keeps the CorrelationIDs of pending confirmations in a map with its own lock.
 */
package soapstub;

// Stand-in for the broker's SOAP server: the operations of holdings, the orders list, cancelling, order details and the saved stock lists.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Accounts {

    private final Operations ops;
    /** CorrelationIDs of CancelOrder replies that asked to confirm (ErrType 49), with their order. */
    private final Map<String, String> confirmations = new HashMap<>();

    Accounts(Operations ops) {
        this.ops = ops;
    }

    void register() {
        ops.dataProvider.put("GetHoldings", this::getHoldings);
        ops.dataProvider.put("GetOrders", this::getOrders);
        ops.dataProvider.put("CancelOrder", this::cancelOrder);
        ops.dataProvider.put("SaveStockList", this::saveStockList);
        Operations.Handler other = ops.dataProvider.get("GetControlData2");
        ops.dataProvider.put("GetControlData2", call -> "203".equals(call.param("ControlCode")) ? orderDetails(call)
                : other.handle(call));
    }

    /** The account's holdings in their order, each valued at its paper's last rate (rates are in agorot). */
    private Operations.Reply getHoldings(Soap.Call call) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        String account = call.param("BranchAccount");
        if (ops.accounts(call).contains(account)) {
            for (Market.Holding holding : ops.market.holdings(account)) {
                Market.Paper paper = ops.market.papers.get(holding.bno);
                BigDecimal value = holding.quantity.multiply(paper.rate).movePointLeft(2);
                BigDecimal profit = value.subtract(holding.quantity.multiply(holding.cost).movePointLeft(2));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("s5", paper.bno);
                row.put("s2", paper.name);
                row.put("d1", paper.number());
                row.put("n4", holding.quantity.toPlainString());
                row.put("d13", holding.cost.toPlainString());
                row.put("d44", paper.rate.toPlainString());
                row.put("d46", paper.percent());
                row.put("d4", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
                row.put("d35", Market.signed(profit.setScale(2, RoundingMode.HALF_UP)));
                rows.add(row);
            }
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /** The account's open orders. */
    private Operations.Reply getOrders(Soap.Call call) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        String account = call.param("BranchAccount");
        if (ops.accounts(call).contains(account)) {
            Function<String, String> kinds = orderKinds(call);
            for (Market.Order order : ordersOf(account)) {
                Map<String, Object> row = orderRow(order, kinds);
                row.put("ub5", order.cancelable);
                row.put("ub3", order.editable);
                rows.add(row);
            }
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * Order details, ControlCode 203: Parameters "BranchAccount=a&BNO=b&OrderId=id" name the order.
     * An order that is gone gives no row.
     */
    private Operations.Reply orderDetails(Soap.Call call) throws Exception {
        Map<String, String> parameters = call.pairs("Parameters");
        List<Map<String, Object>> rows = new ArrayList<>();
        String account = parameters.getOrDefault("BranchAccount", "");
        if (ops.accounts(call).contains(account)) {
            Function<String, String> kinds = orderKinds(call);
            for (Market.Order order : ordersOf(account)) {
                if (order.id.equals(parameters.get("OrderId")) && order.bno.equals(parameters.get("BNO"))) {
                    Map<String, Object> row = orderRow(order, kinds);
                    DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd.MM.yyyy");
                    row.put("dt22", LocalDate.parse(order.startDate, DateTimeFormatter.BASIC_ISO_DATE).format(shown));
                    row.put("dt23", LocalDate.parse(order.endDate, DateTimeFormatter.BASIC_ISO_DATE).format(shown));
                    row.put("d22", order.trigger);
                    row.put("d15", new BigDecimal(order.done).signum() > 0 ? order.price : "");
                    rows.add(row);
                }
            }
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * Cancels the order whose number is orderKey, among the user's accounts. A linked order (same
     * group) is first answered with ErrType 54, and reEnteredValue then says 1 cancel all linked,
     * 0 this one only, 2 none. A partly executed order is answered with ErrType 49 and a
     * CorrelationID, and is cancelled when that CorrelationID comes back.
     */
    private Operations.Reply cancelOrder(Soap.Call call) throws Exception {
        String key = call.param("orderKey");
        String choice = call.param("reEnteredValue");
        Market.Order order = null;
        for (String account : ops.accounts(call)) {
            for (Market.Order o : ordersOf(account)) {
                if (o.id.equals(key)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return cancelReply("false", "1", "0", "Order " + key + " is no longer open", call.param("CorrelationID"));
        }
        if (!order.cancelable) {
            return cancelReply("false", "2", "0", "Order " + key + " cannot be cancelled", call.param("CorrelationID"));
        }
        List<Market.Order> linked = new ArrayList<>();
        for (Market.Order o : ordersOf(order.account)) {
            if (o != order && !order.group.isEmpty() && o.group.equals(order.group)) {
                linked.add(o);
            }
        }
        if (!linked.isEmpty() && !List.of("0", "1", "2").contains(choice)) {
            return cancelReply("false", "54", "54", "Order " + key + " is linked to " + linked.size()
                    + " other order(s)", UUID.randomUUID().toString());
        }
        if (choice.equals("2")) {
            return cancelReply("false", "3", "0", "Order " + key + " was not cancelled", call.param("CorrelationID"));
        }
        List<Market.Order> cancelled = new ArrayList<>(List.of(order));
        if (choice.equals("1")) {
            cancelled.addAll(linked);
        }
        synchronized (confirmations) {
            if (!key.equals(confirmations.remove(call.param("CorrelationID")))) {
                for (Market.Order o : cancelled) {
                    if (new BigDecimal(o.done).signum() > 0) {
                        String correlation = UUID.randomUUID().toString();
                        confirmations.put(correlation, key);
                        return cancelReply("false", "49", "49", "Order " + o.id + " is partly executed: " + o.done
                                + " of " + o.quantity + ". Cancel the rest?", correlation);
                    }
                }
            }
        }
        synchronized (ops.market) {
            ops.market.orders(order.account).removeAll(cancelled);
        }
        return cancelReply("true", "0", "0", "", call.param("CorrelationID"));
    }

    /**
     * Saves the order of the Edit screen's list: listType 1 the user's traced papers (stockList
     * holds their bnos), 2 the account's holdings (their bnos). Papers not named keep their order
     * after the named ones.
     */
    private Operations.Reply saveStockList(Soap.Call call) throws Exception {
        List<String> keys = List.of(call.param("stockList").split(","));
        synchronized (ops.market) {
            if (call.param("listType").equals("1")) {
                reorder(ops.market.traced.get(call.session.user), keys, bno -> bno);
            } else if (ops.accounts(call).contains(call.param("BranchAccount"))) {
                reorder(ops.market.holdings(call.param("BranchAccount")), keys, holding -> holding.bno);
            }
        }
        return Operations.Reply.text("true");
    }

    private static <T> void reorder(List<T> list, List<String> keys, Function<T, String> key) {
        List<T> ordered = new ArrayList<>(list);
        ordered.sort((a, b) -> Integer.compare(rank(keys, key.apply(a)), rank(keys, key.apply(b))));
        list.clear();
        list.addAll(ordered);
    }

    private static int rank(List<String> keys, String key) {
        int index = keys.indexOf(key);
        return index < 0 ? keys.size() : index;
    }

    private Map<String, Object> orderRow(Market.Order order, Function<String, String> kinds) {
        Market.Paper paper = ops.market.papers.get(order.bno);
        boolean partly = new BigDecimal(order.done).signum() > 0;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("d16", order.id);
        row.put("s16", order.id);
        row.put("s19", order.id);
        row.put("s9", order.bno);
        row.put("s2", paper == null ? order.bno : paper.name);
        row.put("s7", order.side.equals("B") ? "Buy" : "Sell");
        row.put("s23", kinds.apply(order.kind));
        row.put("d9", order.quantity);
        row.put("d11", order.price);
        row.put("d14", order.done);
        row.put("s13", partly ? "Partly executed" : "Open");
        return row;
    }

    /** The OrderKind value of a key, from the UI definitions; a key not listed stays as it is. */
    private Function<String, String> orderKinds(Soap.Call call) throws Exception {
        Map<String, String> kinds = new HashMap<>();
        NodeList lists = ops.load("definitions.xml", call).getElementsByTagName("OrderKind");
        if (lists.getLength() > 0) {
            NodeList items = lists.item(0).getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Element kind = (Element) items.item(i);
                kinds.put(kind.getAttribute("key"), kind.getAttribute("value"));
            }
        }
        return key -> kinds.getOrDefault(key, key);
    }

    private List<Market.Order> ordersOf(String account) {
        synchronized (ops.market) {
            return new ArrayList<>(ops.market.orders(account));
        }
    }

    /** CancelOrder's reply: a JSON array of one row. */
    private static Operations.Reply cancelReply(String succeeded, String errNum, String errType, String errMsg,
            String correlation) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("IsSucceeded", succeeded);
        row.put("ErrNum", errNum);
        row.put("ErrMsg", errMsg);
        row.put("ErrType", errType);
        row.put("CorrelationID", correlation);
        return Operations.Reply.text(Json.array(List.of(row)));
    }
}
