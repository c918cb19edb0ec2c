package soapstub;

// Stand-in for the broker's SOAP server: the operations of history data for the graphs, the holdings categories and news.
// GetHistoryData computes a paper's points from its rate and base in data/market.xml, the same
// points for the same paper and period; GetAccountsCategories sums an account's holdings (as
// Market keeps them) at the papers' rates by the categories of data/categories.xml; GetNews2 pages the
// items of data/news.xml, whose pages and documents ContentProvider.ashx serves (see content).

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Charts {

    /** The link of a news item: ContentProvider.ashx with id=<content type>_<item id>. */
    static final String CONTENT_PATH = "/WebServices/ContentProvider.ashx";

    /** Intraday points: every 15 minutes from 09:45 to 17:15. */
    private static final LocalTime DAY_START = LocalTime.of(9, 45);
    private static final int DAY_STEP_MINUTES = 15;
    private static final int DAY_POINTS = 31;
    /** Daily moves of a paper, as a fraction of its price. */
    private static final double DAILY_VOLATILITY = 0.012;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/yyyy");

    /** A page or document that ContentProvider.ashx serves. */
    static final class Content {
        final String type;
        final String body;

        Content(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Operations ops;

    Charts(Operations ops) {
        this.ops = ops;
    }

    void register() {
        ops.dataProvider.put("GetHistoryData", this::getHistoryData);
        ops.dataProvider.put("GetAccountsCategories", this::getAccountsCategories);
        ops.dataProvider.put("GetNews2", this::getNews2);
    }

    /**
     * One row: s2 the summary (name, rate, change over the period), points, d3 the base, s5 and k
     * the bno, s4 the name. daily/Daily gives the day's points from base to rate; week, month and
     * year give trading days (a week apart for year) ending at base and then rate. An unknown paper
     * or period gives no row.
     */
    private Operations.Reply getHistoryData(Soap.Call call) throws Exception {
        Market.Paper paper = paper(call.param("BNO"));
        String period = call.param("GraphPeriod").toLowerCase(Locale.ROOT);
        int count = period.equals("week") ? 5 : period.equals("month") ? 22 : period.equals("year") ? 52 : 0;
        if (paper == null || (count == 0 && !period.equals("daily"))) {
            return Operations.Reply.text(Json.result(List.of()));
        }
        Random random = new Random((paper.bno + " " + period).hashCode());
        long volume = Long.parseLong(paper.volume);
        double base = paper.base.doubleValue();
        double rate = paper.rate.doubleValue();
        List<Map<String, Object>> points = new ArrayList<>();
        double first;
        if (count == 0) {
            // A bridge from base at the opening to rate at the last point.
            double[] walk = new double[DAY_POINTS];
            for (int i = 1; i < DAY_POINTS; i++) {
                walk[i] = walk[i - 1] + random.nextGaussian();
            }
            for (int i = 0; i < DAY_POINTS; i++) {
                double t = i / (double) (DAY_POINTS - 1);
                double close = base + (rate - base) * t + (walk[i] - t * walk[DAY_POINTS - 1]) * base * 0.0015;
                points.add(point(DAY_START.plusMinutes((long) i * DAY_STEP_MINUTES).format(TIME), close,
                        volume / DAY_POINTS * (0.5 + random.nextDouble())));
            }
            first = base;
        } else {
            int step = period.equals("year") ? 5 : 1;
            List<LocalDate> days = tradingDays(count, step);
            double[] closes = new double[count];
            closes[count - 1] = rate;
            closes[count - 2] = base;
            for (int i = count - 3; i >= 0; i--) {
                closes[i] = closes[i + 1] / (1 + random.nextGaussian() * DAILY_VOLATILITY * Math.sqrt(step));
            }
            for (int i = 0; i < count; i++) {
                points.add(point(days.get(i).format(DATE), closes[i], volume * step * (0.6 + 0.8 * random.nextDouble())));
            }
            first = round(closes[0]);
        }
        BigDecimal change = BigDecimal.valueOf((rate - first) * 100 / first).setScale(2, RoundingMode.HALF_UP);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("s2", paper.name + " " + paper.rate.toPlainString() + " " + Market.signed(change) + "%");
        row.put("points", new Json.Raw(Json.array(points)));
        row.put("d3", paper.base.toPlainString());
        row.put("s5", paper.bno);
        row.put("k", paper.bno);
        row.put("s4", paper.name);
        return Operations.Reply.text(Json.result(List.of(row)));
    }

    /**
     * The paper of a bno. A bno of another type, such as "2;142" that the graph page builds from a
     * row's s1, is found by its number.
     */
    private Market.Paper paper(String bno) {
        Market.Paper paper = ops.market.papers.get(bno);
        if (paper == null) {
            String number = bno.substring(bno.lastIndexOf(';') + 1);
            for (Market.Paper candidate : ops.market.papers.values()) {
                if (candidate.number().equals(number)) {
                    return candidate;
                }
            }
        }
        return paper;
    }

    /** The last count trading days (Monday to Friday), step trading days apart, oldest first. */
    private static List<LocalDate> tradingDays(int count, int step) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate day = LocalDate.now();
        while (days.size() < count) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(0, day);
                for (int skipped = 1; skipped < step; ) {
                    day = day.minusDays(1);
                    if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                        skipped++;
                    }
                }
            }
            day = day.minusDays(1);
        }
        return days;
    }

    /** close is written with a decimal point and volume as a whole number, as the app's StockPoint reads them. */
    private static Map<String, Object> point(String time, double close, double volume) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("time", time);
        point.put("close", round(close));
        point.put("volume", (int) volume);
        return point;
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rows {title, val, type}: at CategoryLevel 1 the account's holdings summed by category of the
     * CategoryCod dimension, type being the category sent back as SubCategoryCod; at level 2 the
     * holdings of that category summed by sub-category, type "null". A holding is worth its
     * quantity at the paper's rate, in agorot, so the value is divided by 100.
     */
    private Operations.Reply getAccountsCategories(Soap.Call call) throws Exception {
        Map<String, BigDecimal> holdings = holdings(call, call.param("BranchAccount"));
        boolean subLevel = call.param("CategoryLevel").equals("2");
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        NodeList dimensions = ops.load("categories.xml", call).getElementsByTagName("dimension");
        for (int i = 0; i < dimensions.getLength(); i++) {
            Element dimension = (Element) dimensions.item(i);
            if (!dimension.getAttribute("key").equals(call.param("CategoryCod"))) {
                continue;
            }
            NodeList papers = dimension.getElementsByTagName("paper");
            for (int j = 0; j < papers.getLength(); j++) {
                Element paper = (Element) papers.item(j);
                BigDecimal quantity = holdings.get(paper.getAttribute("bno"));
                String category = paper.getAttribute("category");
                if (quantity == null || (subLevel && !category.equals(call.param("SubCategoryCod")))) {
                    continue;
                }
                BigDecimal value = quantity.multiply(ops.market.papers.get(paper.getAttribute("bno")).rate).movePointLeft(2);
                sums.merge(subLevel ? paper.getAttribute("sub") : category, value, BigDecimal::add);
            }
        }
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("title", sum.getKey());
            row.put("val", format.format(sum.getValue()));
            row.put("type", subLevel ? "null" : sum.getKey());
            rows.add(row);
        }
        return Operations.Reply.text(Json.result(rows));
    }

    /**
     * The holdings of an account of the signed-in user, bno to quantity, as Market keeps them; none
     * for an account that is not the user's.
     */
    private Map<String, BigDecimal> holdings(Soap.Call call, String accountId) throws Exception {
        Map<String, BigDecimal> holdings = new LinkedHashMap<>();
        if (ops.accounts(call).contains(accountId)) {
            synchronized (ops.market) {
                for (Market.Holding holding : ops.market.holdings(accountId)) {
                    holdings.put(holding.bno, holding.quantity);
                }
            }
        }
        return holdings;
    }

    /**
     * The items fromIndex to toIndex (1-based, inclusive) of those that match Parameters
     * "NewsGroup=<g>&BNO=<b>" and contain filter in their title: a group keeps its own items; a bno
     * keeps the paper's items, or a group's when it is a group id, as the news screen's spinner sends
     * it. The reply is a lowercase data element holding a newline and then the items' XML as CDATA:
     * each item has date, title, symbol (the paper's or the group's name) and link.
     */
    private Operations.Reply getNews2(Soap.Call call) throws Exception {
        Map<String, String> query = call.pairs("Parameters");
        String group = query.getOrDefault("NewsGroup", "");
        String bno = query.getOrDefault("BNO", "");
        int from = Integer.parseInt(call.param("fromIndex"));
        int to = Integer.parseInt(call.param("toIndex"));
        Document news = ops.load("news.xml", call);
        Map<String, String> groupNames = new LinkedHashMap<>();
        NodeList groups = news.getElementsByTagName("group");
        for (int i = 0; i < groups.getLength(); i++) {
            groupNames.put(((Element) groups.item(i)).getAttribute("id"), ((Element) groups.item(i)).getAttribute("name"));
        }
        StringBuilder items = new StringBuilder("<items>");
        NodeList all = news.getElementsByTagName("item");
        int index = 0;
        for (int i = 0; i < all.getLength(); i++) {
            Element item = (Element) all.item(i);
            String itemGroup = item.getAttribute("group");
            String itemBno = item.getAttribute("bno");
            if ((!group.isEmpty() && !group.equals(itemGroup))
                    || (!bno.isEmpty() && !bno.equals(itemBno) && !bno.equals(itemGroup))
                    || !item.getAttribute("title").contains(call.param("filter"))) {
                continue;
            }
            index++;
            if (index < from || index > to) {
                continue;
            }
            Market.Paper paper = ops.market.papers.get(itemBno);
            items.append("<item><date>").append(Soap.escape(item.getAttribute("date")))
                    .append("</date><title>").append(Soap.escape(item.getAttribute("title")))
                    .append("</title><symbol>").append(Soap.escape(paper != null ? paper.name : groupNames.get(itemGroup)))
                    .append("</symbol><link>").append(Soap.escape(CONTENT_PATH + "?id=" + type(item) + "_" + item.getAttribute("id")))
                    .append("</link></item>");
        }
        Element data = news.createElement("data");
        data.appendChild(news.createTextNode("\n"));
        data.appendChild(news.createCDATASection(items.append("</items>").toString()));
        return Operations.Reply.xml(data);
    }

    private static String type(Element item) {
        return item.hasAttribute("type") ? item.getAttribute("type") : "16";
    }

    /**
     * What ContentProvider.ashx serves for the query's id=<type>_<item id>: the news item as an HTML
     * page for type 16 or 4, as plain text for type 13; null for another type or an unknown item.
     */
    Content content(Soap.Call call, String query) throws Exception {
        String id = query == null ? "" : query.substring(query.lastIndexOf("id=") + 3);
        NodeList all = ops.load("news.xml", call).getElementsByTagName("item");
        for (int i = 0; i < all.getLength(); i++) {
            Element item = (Element) all.item(i);
            String type = type(item);
            if (!id.equals(type + "_" + item.getAttribute("id"))) {
                continue;
            }
            String title = Soap.escape(item.getAttribute("title"));
            if (type.equals("16") || type.equals("4")) {
                return new Content("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + Soap.escape(item.getAttribute("date"))
                        + "</p><p>" + Soap.escape(item.getTextContent()) + "</p></body></html>");
            }
            if (type.equals("13")) {
                return new Content("text/plain; charset=utf-8", item.getAttribute("title") + "\n"
                        + item.getAttribute("date") + "\n\n" + item.getTextContent() + "\n");
            }
        }
        return null;
    }
}
