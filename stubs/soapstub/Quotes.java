package soapstub;

// Stand-in for the broker's SOAP server: the operations of indices, market information and tracking, the ticker, tabular and layer panels.
// Rows are computed from the shared Market (data/market.xml) and the user's traced list; the
// tabular panels' fields come from their TabularScroll in data/definitions.xml. A tzitut is the
// on-demand quote of a user with delayed rates: asked for with IsTzitut "true", it gets an id that
// stays the same for that user and paper until CanTzitut allows the next one, TZITUT_GAP_MS later.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Quotes {

    /** The StocksGroup and ticker BNO of the user's traced list. */
    static final String TRACED = "188";
    static final long TZITUT_GAP_MS = 3000;
    /** Order book levels of GetLayersData2. */
    private static final int LAYERS = 3;

    private static final class Tzitut {
        final String id;
        final long time;

        Tzitut(String id, long time) {
            this.id = id;
            this.time = time;
        }
    }

    private final Operations ops;
    /** The last tzitut by user and BNO, and every tzitut by id. */
    private final Map<String, Tzitut> lastTzitut = new LinkedHashMap<>();
    private final Map<String, Tzitut> tzitutim = new LinkedHashMap<>();

    Quotes(Operations ops) {
        this.ops = ops;
    }

    void register() {
        ops.dataProvider.put("GetIndices", this::getIndices);
        ops.dataProvider.put("GetGroupStockRates2", this::getGroupStockRates2);
        ops.dataProvider.put("AddBnoToTrace", this::addBnoToTrace);
        ops.dataProvider.put("RemoveBnoFromTrace", this::removeBnoFromTrace);
        ops.dataProvider.put("GetTicker", this::getTicker);
        ops.dataProvider.put("GetControlData2", this::getControlData2);
        ops.dataProvider.put("GetLayersData2", this::getLayersData2);
        ops.dataProvider.put("CanTzitut", this::canTzitut);
    }

    /** Every index: its name (f15_s5), the group its row opens (ub1), rate, change and turnover. */
    private Operations.Reply getIndices(Soap.Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Market.Paper index : ops.market.papers.values()) {
            if (index.index) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("k", index.bno);
                row.put("f15_s5", index.name);
                row.put("ub1", index.groups.get(0));
                row.put("d44", index.rate.toPlainString());
                row.put("f_f58_d48", index.signedChange());
                row.put("d10", index.percent() + "%");
                row.put("d50", grouped(index.volume));
                rows.add(row);
            }
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /** The papers of StocksGroup, or of the user's traced list (188) in the user's order. */
    private Operations.Reply getGroupStockRates2(Soap.Call call) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Market.Paper paper : group(call, call.param("StocksGroup"))) {
            rows.add(paperRow(paper));
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /** Adds the paper at the end of the user's traced list; "false" if it was there already. */
    private Operations.Reply addBnoToTrace(Soap.Call call) {
        Market.Paper paper = paper(call.param("BNO"));
        if (paper == null) {
            throw new IllegalArgumentException("no paper " + call.param("BNO"));
        }
        synchronized (ops.market) {
            List<String> traced = ops.market.traced.computeIfAbsent(call.session.user, u -> new ArrayList<>());
            boolean added = !traced.contains(paper.bno) && traced.add(paper.bno);
            return Operations.Reply.text(String.valueOf(added));
        }
    }

    /** Removes the paper from the user's traced list; "false" if it was not there. */
    private Operations.Reply removeBnoFromTrace(Soap.Call call) {
        synchronized (ops.market) {
            List<String> traced = ops.market.traced.computeIfAbsent(call.session.user, u -> new ArrayList<>());
            return Operations.Reply.text(String.valueOf(traced.remove(call.param("BNO"))));
        }
    }

    /**
     * Ticker rows {s2 name, d7 rate, d4 % change, d8 volume}: of the traced list for BNO 188, else
     * of the group of the index, or the first group of the paper; none for an unknown BNO.
     */
    private Operations.Reply getTicker(Soap.Call call) {
        String bno = call.param("BNO");
        Market.Paper paper = paper(bno);
        String group = bno.equals(TRACED) ? TRACED : paper == null ? null : paper.groups.get(0);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Market.Paper member : group == null ? List.<Market.Paper>of() : group(call, group)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("s2", member.name);
            row.put("d7", member.rate.toPlainString());
            row.put("d4", member.percent() + "%");
            row.put("d8", grouped(member.volume));
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * The paper of Parameters' BNO, with just the fields of the TabularScroll whose id is
     * ControlCode: its Field ids and special fields. No row for an unknown BNO.
     */
    private Operations.Reply getControlData2(Soap.Call call) throws Exception {
        Element control = tabularScroll(call, call.param("ControlCode"));
        if (control == null) {
            throw new IllegalArgumentException("no TabularScroll " + call.param("ControlCode"));
        }
        Market.Paper paper = paper(call.pairs("Parameters").getOrDefault("BNO", ""));
        List<Map<String, String>> rows = new ArrayList<>();
        if (paper != null) {
            Map<String, String> values = panelRow(call, paper);
            Map<String, String> row = new LinkedHashMap<>();
            NodeList fields = control.getElementsByTagName("Field");
            for (int i = 0; i < fields.getLength(); i++) {
                String id = ((Element) fields.item(i)).getAttribute("id");
                if (!values.containsKey(id)) {
                    throw new IllegalArgumentException("TabularScroll " + call.param("ControlCode") + " asks for " + id);
                }
                row.put(id, values.get(id));
            }
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * The paper's row with its order book: bid prices d81-d83 and quantities d84-d86, ask prices
     * d91-d93 and quantities d94-d96, one price step apart from the rate. No row for an unknown BNO.
     */
    private Operations.Reply getLayersData2(Soap.Call call) {
        Market.Paper paper = paper(call.param("BNO"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (paper != null) {
            Map<String, String> row = panelRow(call, paper);
            BigDecimal step = paper.rate.divide(BigDecimal.valueOf(1000), 2, RoundingMode.HALF_UP).max(new BigDecimal("0.01"));
            long volume = Long.parseLong(paper.volume);
            for (int level = 1; level <= LAYERS; level++) {
                BigDecimal distance = step.multiply(BigDecimal.valueOf(level));
                row.put("d8" + level, paper.rate.subtract(distance).toPlainString());
                row.put("d8" + (level + LAYERS), grouped(String.valueOf(volume / (40 * level))));
                row.put("d9" + level, paper.rate.add(distance).toPlainString());
                row.put("d9" + (level + LAYERS), grouped(String.valueOf(volume / (50 * level))));
            }
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /** "CanTzitut = True", quotes included, once the tzitut TzitutID is TZITUT_GAP_MS old. */
    private Operations.Reply canTzitut(Soap.Call call) {
        Tzitut tzitut;
        synchronized (tzitutim) {
            tzitut = tzitutim.get(call.param("TzitutID"));
        }
        boolean can = tzitut != null && System.currentTimeMillis() - tzitut.time >= TZITUT_GAP_MS;
        return Operations.Reply.text("\"CanTzitut = " + (can ? "True" : "False") + "\"");
    }

    /**
     * The keys of a paper's row in the market lists, which the Edit screen also reads: k bno, s2 and
     * ub1 name, s51 number, s45 bno type, d44 rate, d13 previous close, f_f58_d48 change, d46 %
     * change, d50 volume, f56 turnover, s57 stage, ub2 tzitut id (none in lists).
     */
    private static Map<String, String> paperRow(Market.Paper paper) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("k", paper.bno);
        row.put("s2", paper.name);
        row.put("ub1", paper.name);
        row.put("s51", paper.number());
        row.put("s45", paper.type());
        row.put("d44", paper.rate.toPlainString());
        row.put("d13", paper.base.toPlainString());
        row.put("f_f58_d48", paper.signedChange());
        row.put("d46", paper.percent());
        row.put("d50", grouped(paper.volume));
        row.put("f56", grouped(paper.rate.multiply(new BigDecimal(paper.volume)).setScale(0, RoundingMode.HALF_UP).toPlainString()));
        row.put("s57", paper.stage);
        row.put("ub2", "");
        return row;
    }

    /** A paper's row for a panel: with the tzitut asked for (ub2) and the server time (ub3). */
    private Map<String, String> panelRow(Soap.Call call, Market.Paper paper) {
        Map<String, String> row = paperRow(paper);
        row.put("ub2", "true".equals(call.param("IsTzitut")) ? tzitut(call, paper).id : "");
        row.put("ub3", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        return row;
    }

    /** The tzitut TzitutID if known, else the user's last one for the paper while CanTzitut refuses the next, else a new one. */
    private Tzitut tzitut(Soap.Call call, Market.Paper paper) {
        synchronized (tzitutim) {
            Tzitut given = tzitutim.get(call.param("TzitutID"));
            if (given != null) {
                return given;
            }
            String key = call.session.user + " " + paper.bno;
            Tzitut last = lastTzitut.get(key);
            long now = System.currentTimeMillis();
            if (last == null || now - last.time >= TZITUT_GAP_MS) {
                last = new Tzitut("T" + (tzitutim.size() + 1), now);
                tzitutim.put(last.id, last);
                lastTzitut.put(key, last);
            }
            return last;
        }
    }

    /** The papers of a StocksGroup id, or the user's traced papers for 188. */
    private List<Market.Paper> group(Soap.Call call, String group) {
        List<Market.Paper> papers = new ArrayList<>();
        if (group.equals(TRACED)) {
            synchronized (ops.market) {
                for (String bno : ops.market.traced.getOrDefault(call.session.user, List.of())) {
                    papers.add(ops.market.papers.get(bno));
                }
            }
        } else {
            for (Market.Paper paper : ops.market.papers.values()) {
                if (!paper.index && paper.groups.contains(group)) {
                    papers.add(paper);
                }
            }
        }
        return papers;
    }

    private Market.Paper paper(String bno) {
        return ops.market.papers.get(bno);
    }

    private Element tabularScroll(Soap.Call call, String id) throws Exception {
        NodeList scrolls = ops.load("definitions.xml", call).getElementsByTagName("TabularScroll");
        for (int i = 0; i < scrolls.getLength(); i++) {
            Element scroll = (Element) scrolls.item(i);
            if (scroll.getAttribute("id").equals(id)) {
                return scroll;
            }
        }
        return null;
    }

    /** A whole number with thousands separators, for example "1,250,000". */
    private static String grouped(String number) {
        return String.format(Locale.US, "%,d", Long.parseLong(number));
    }
}
