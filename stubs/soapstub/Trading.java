package soapstub;

// Stand-in for the broker's SOAP server: the operations of paper rates, price steps, the order types, sending and editing orders, and search.
// Rates come from the shared Market, the order types from data/sendorderdata.xml, the price steps and
// the limit rules from data/trading.xml, the order kinds and stage keys from data/definitions.xml.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

final class Trading {

    private final Operations ops;
    /** CorrelationIDs of the orders the server asked about (ErrType 49 or 50) and may get back. */
    private final Set<String> asked = new HashSet<>();

    Trading(Operations ops) {
        this.ops = ops;
    }

    void register() {
        ops.dataProvider.put("GetStockRates2", this::getStockRates2);
        ops.dataProvider.put("GetPriceSteps", this::getPriceSteps);
        ops.dataProvider.put("GetSendOrderData", this::getSendOrderData);
        ops.dataProvider.put("SendOrder", this::sendOrder);
        ops.dataProvider.put("FindBNO", this::findBno);
        ops.dataProvider.put("FindCallPutBnos", this::findCallPutBnos);
    }

    /** The paper's quote; ub2 and ub3 identify the quote for the update (tzitut) panels. */
    private Operations.Reply getStockRates2(Soap.Call call) {
        Market.Paper paper = ops.market.papers.get(call.param("BNO"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (paper != null) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ub1", paper.name);
            row.put("d44", paper.rate.toPlainString());
            row.put("d46", paper.percent());
            row.put("s57", paper.stage);
            row.put("s2", paper.name);
            row.put("s51", paper.number());
            row.put("ub2", Json.lastTime());
            row.put("ub3", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * Makes quantity, price, percent (from the last rate) and value agree, starting from the field
     * that changed: 1 quantity, 2 price, 3 percent, 4 value, 5 a newly loaded paper (price 0 becomes
     * the last rate). The price is rounded to its price step.
     */
    private Operations.Reply getPriceSteps(Soap.Call call) throws Exception {
        Market.Paper paper = ops.market.papers.get(call.param("bno"));
        BigDecimal quantity = number(call.param("qty")).setScale(0, RoundingMode.DOWN);
        BigDecimal price = number(call.param("prc"));
        BigDecimal rate = paper == null ? BigDecimal.ZERO : paper.rate;
        String changed = call.param("chanegedField");
        if (changed.equals("5") && price.signum() == 0) {
            price = rate;
        } else if (changed.equals("3")) {
            price = rate.multiply(number(call.param("prcent")).add(BigDecimal.valueOf(100))).divide(BigDecimal.valueOf(100));
        }
        price = step(price, call);
        if (changed.equals("4") && price.signum() > 0) {
            quantity = number(call.param("value")).divide(price, 0, RoundingMode.DOWN);
        }
        BigDecimal percent = rate.signum() == 0 ? BigDecimal.ZERO
                : price.subtract(rate).multiply(BigDecimal.valueOf(100)).divide(rate, 2, RoundingMode.HALF_UP);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("Quantity", quantity.toPlainString());
        result.put("Price", price.toPlainString());
        result.put("Percent", percent.toPlainString());
        result.put("Value", quantity.multiply(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Operations.Reply.text(Json.object(result));
    }

    /** The order types document, as the text of a lowercase data element. */
    private Operations.Reply getSendOrderData(Soap.Call call) throws Exception {
        Document doc = ops.load("sendorderdata.xml", call);
        LSSerializer serializer = ((DOMImplementationLS) doc.getImplementation()).createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", false);
        Element data = doc.createElement("data");
        data.setTextContent(serializer.writeToString(doc.getDocumentElement()));
        return Operations.Reply.xml(data);
    }

    /**
     * orderAction B or S adds an order to the account, UB or US updates the account's order whose id
     * is asmachta_fmr. The order's type and side must be allowed for the paper's type and stage. A
     * limit outside the band around the previous close asks for a new limit (ErrType 50), which comes
     * back as reEnteredValue; a limit far from the last rate asks to confirm (ErrType 49), which comes
     * back with reEnteredValue YES. Both come back with the CorrelationID and OrderId given.
     */
    private Operations.Reply sendOrder(Soap.Call call) throws Exception {
        String account = call.param("accountId");
        String action = call.param("orderAction");
        boolean update = action.startsWith("U");
        String side = update ? action.substring(1) : action;
        Market.Paper paper = ops.market.papers.get(call.param("bno"));
        if (paper == null || paper.index) {
            return failure("1", "Unknown security " + call.param("bno"));
        }
        Market.Order order = null;
        if (update) {
            for (Market.Order o : ops.market.orders(account)) {
                if (o.id.equals(call.param("asmachta_fmr"))) {
                    order = o;
                }
            }
            if (order == null) {
                return failure("2", "Order " + call.param("asmachta_fmr") + " was not found");
            }
        }
        String kind = kindKey(call.param("orderkind"), call);
        Element orderType = orderType(paper, kind, call);
        if (orderType == null || !allowed(orderType, side.equals("B") ? "Buy" : "Sell")) {
            return failure("3", "This order cannot be sent now");
        }

        String reEntered = call.param("reEnteredValue");
        String correlation = call.param("CorrelationID");
        if (!reEntered.isEmpty() && !asked.remove(correlation)) {
            return failure("4", "Unknown request " + correlation);
        }
        String orderId = update ? order.id : call.param("orderId").equals("0") ? ops.market.nextOrderId() : call.param("orderId");
        String price = reEntered.isEmpty() || reEntered.equals("YES") ? call.param("price") : reEntered;
        BigDecimal limit = number(price);
        if (limit.signum() > 0) {
            Element limits = (Element) ops.load("trading.xml", call).getElementsByTagName("limits").item(0);
            BigDecimal band = paper.base.multiply(new BigDecimal(limits.getAttribute("band"))).divide(BigDecimal.valueOf(100));
            BigDecimal away = limit.subtract(paper.rate).abs().multiply(BigDecimal.valueOf(100)).divide(paper.rate, 2, RoundingMode.HALF_UP);
            if (limit.compareTo(paper.base.subtract(band)) < 0 || limit.compareTo(paper.base.add(band)) > 0) {
                return ask("50", "The limit must be between " + paper.base.subtract(band).toPlainString() + " and "
                        + paper.base.add(band).toPlainString() + ". Enter a new limit.", orderId);
            }
            if (reEntered.isEmpty() && away.compareTo(new BigDecimal(limits.getAttribute("confirm"))) > 0) {
                return ask("49", "The limit is " + away.toPlainString() + "% away from the last rate. Send anyway?", orderId);
            }
        }

        if (!update) {
            order = new Market.Order();
            order.id = orderId;
            order.account = account;
            order.bno = paper.bno;
            order.side = side;
            ops.market.orders(account).add(order);
        }
        order.kind = kind;
        order.quantity = call.param("quantity");
        order.price = price;
        order.startDate = call.param("startdate");
        order.endDate = call.param("enddate");
        return result("true", "0", "", "0", "C" + orderId, orderId);
    }

    /** Papers of the chosen category whose name or number holds the search text: {s1 number, s2 name, k bno}. */
    private Operations.Reply findBno(Soap.Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Market.Paper paper : found(call)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("s1", paper.number());
            row.put("s2", paper.name);
            row.put("k", paper.bno);
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * The options of the chosen category, named "Call|Put strike underlying", paired by strike and
     * underlying: {s1 call, s2 put, d strike, k1 call bno, k2 put bno}; a missing side is empty.
     */
    private Operations.Reply findCallPutBnos(Soap.Call call) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        for (Market.Paper paper : found(call)) {
            String[] words = paper.name.split(" ", 3);
            if (words.length < 3 || !(words[0].equals("Call") || words[0].equals("Put"))) {
                continue;
            }
            Map<String, String> row = rows.computeIfAbsent(words[1] + " " + words[2], k -> new LinkedHashMap<>(Map.of(
                    "s1", "", "s2", "", "k1", "", "k2", "")));
            row.put("d", words[1]);
            row.put(words[0].equals("Call") ? "s1" : "s2", paper.name);
            row.put(words[0].equals("Call") ? "k1" : "k2", paper.bno);
        }
        return Operations.Reply.text(Json.result(new ArrayList<>(rows.values())));
    }

    /** Papers (not indices) in Categories ("0" all, a bno type or a group id) matching SearchString. */
    private List<Market.Paper> found(Soap.Call call) {
        String text = call.param("SearchString").toLowerCase();
        String category = call.param("Categories");
        List<Market.Paper> papers = new ArrayList<>();
        for (Market.Paper paper : ops.market.papers.values()) {
            boolean inCategory = category.equals("0") || category.equals(paper.type()) || paper.groups.contains(category);
            if (!paper.index && inCategory && (paper.name.toLowerCase().contains(text) || paper.number().startsWith(text))) {
                papers.add(paper);
            }
        }
        return papers;
    }

    /** The OrderType of sendorderdata.xml for the paper's type, its stage's key and the kind. */
    private Element orderType(Market.Paper paper, String kind, Soap.Call call) throws Exception {
        String stage = null;
        NodeList states = ops.load("definitions.xml", call).getElementsByTagName("TradeState").item(0).getChildNodes();
        for (int i = 0; i < states.getLength(); i++) {
            if (((Element) states.item(i)).getAttribute("value").equals(paper.stage)) {
                stage = ((Element) states.item(i)).getAttribute("key");
            }
        }
        NodeList types = ops.load("sendorderdata.xml", call).getElementsByTagName("OrderType");
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element) types.item(i);
            Element stageElement = (Element) type.getParentNode();
            if (type.getAttribute("id").equals(kind) && stageElement.getAttribute("id").equals(stage)
                    && ((Element) stageElement.getParentNode()).getAttribute("id").equals(paper.type())) {
                return type;
            }
        }
        return null;
    }

    private static boolean allowed(Element orderType, String name) {
        return orderType.getElementsByTagName(name).item(0).getFirstChild().getTextContent().equals("true");
    }

    /** The OrderKind key of a kind sent as its key or as its shown value. */
    private String kindKey(String kind, Soap.Call call) throws Exception {
        NodeList kinds = ops.load("definitions.xml", call).getElementsByTagName("OrderKind").item(0).getChildNodes();
        for (int i = 0; i < kinds.getLength(); i++) {
            Element element = (Element) kinds.item(i);
            if (element.getAttribute("value").equals(kind)) {
                return element.getAttribute("key");
            }
        }
        return kind;
    }

    /** The price rounded to the nearest step of trading.xml's priceSteps. */
    private BigDecimal step(BigDecimal price, Soap.Call call) throws Exception {
        NodeList steps = ops.load("trading.xml", call).getElementsByTagName("priceStep");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            if (!step.hasAttribute("below") || price.compareTo(new BigDecimal(step.getAttribute("below"))) < 0) {
                BigDecimal size = new BigDecimal(step.getAttribute("size"));
                return price.divide(size, 0, RoundingMode.HALF_UP).multiply(size);
            }
        }
        return price;
    }

    /** The number in the text, commas ignored; 0 when there is none. */
    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private Operations.Reply ask(String errType, String message, String orderId) {
        asked.add("C" + orderId);
        return result("false", errType, message, errType, "C" + orderId, orderId);
    }

    private static Operations.Reply failure(String errNum, String message) {
        return result("false", errNum, message, "0", "", "0");
    }

    private static Operations.Reply result(String succeeded, String errNum, String message, String errType,
            String correlation, String orderId) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("IsSucceeded", succeeded);
        row.put("ErrNum", errNum);
        row.put("ErrMsg", message);
        row.put("ErrType", errType);
        row.put("CorrelationID", correlation);
        row.put("OrderId", orderId);
        return Operations.Reply.text(Json.array(List.of(row)));
    }
}
