package com.brivelio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.activity.DailyGraphActivity;
import com.app.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockChartTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void aRedrawStartsTheTimeRangeOverForTheNextPoints() throws Exception {
        AppTestSupport.signIn();
        DailyGraphActivity graph = Robolectric.buildActivity(DailyGraphActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyGraphActivity.class)
                        .putExtra("BNO", "Rezef;604611").putExtra("activity_id", 5)).setup().get();
        StockChart chart = new StockChart(graph.getWindow().getDecorView(), graph);

        load(chart, "[{\"time\":\"12/5/2025\",\"close\":10.5,\"volume\":100},{\"time\":\"16/5/2025\",\"close\":11.5,\"volume\":200}]");
        chart.redraw();
        load(chart, "[{\"time\":\"10:00\",\"close\":11.0,\"volume\":10},{\"time\":\"10:15\",\"close\":11.5,\"volume\":20}]");

        // The day's two points and their two padded copies.
        assertEquals(((StockPoint) chart.points.get(0)).getTimeMillis(), chart.renderer.N(), 0);
        assertEquals(((StockPoint) chart.points.get(3)).getTimeMillis(), chart.renderer.O(), 0);
    }

    /** Hands the chart a history row as HistoryDataParser gives it, and waits for its points. */
    private static void load(StockChart chart, String points) throws Exception {
        chart.onDataLoaded(new ArrayList<Object>(Arrays.asList("title", new JSONArray(points), "11", "b", "b", "n")));
        AppTestSupport.waitUntil(() -> chart.getSeriesByName("Close").size() == 4);
    }
}
