package com.raltator;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.h.resource.Id;
import com.brivelio.StockChart;
import com.controller.XmlUiConfig;
import com.norbevik.HistoryDataParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

/**
 * Chart panel. It requests daily history for the selected id and draws it, using the first
 * HistoryDataParser entry as the title.
 */
public class GraphScroll extends BaseScroll {
    private StockChart graph;
    private TextView titleView;

    public GraphScroll(BaseActivity activity, ScrollManager listener, View view, ScrollData config) {
        super(activity, listener, view, config);
    }

    @Override
    void initView(View view) {
        // Background.
        Drawable drawable = DrawableUtils.createDrawable(XmlUiConfig.getColorPair("GRAPH_BACKGROUND_START", "GRAPH_BACKGROUND_END"));
        view.setBackgroundDrawable(drawable);

        // Title.
        titleView = (TextView) view.findViewById(Id.textView_scroll_graph);
        titleView.setTextColor(XmlUiConfig.tabularValueColor);

        // Graph.
        graph = new StockChart(view, activity);
        graph.hideChart();
    }

    @Override
    protected void load() {
        RtlTextHelper.setRtlText(titleView, "");
        graph.redraw();

        // Keeps the chart hidden until the manager has data.
        if (listener.data == null) {
            graph.hideChart();
        }
    }

    @Override
    void handleData(Object data) throws JSONException {
        // Get line id.
        if (data instanceof JSONObject) {
            // The id comes from the first key present, in the order s1, k, s9, s5. An s1 value
            // gets the prefix "2;", so "123" becomes "2;123". An object with none of these keys
            // leaves the previous bno unchanged.
            JSONObject contextObj = (JSONObject) data;
            if (contextObj.has("s1")) {
                this.bno = "2;" + contextObj.getString("s1");
            } else if (contextObj.has("k")) {
                this.bno = contextObj.getString("k");
            } else if (contextObj.has("s9")) {
                this.bno = contextObj.getString("s9");
            } else if (contextObj.has("s5")) {
                this.bno = contextObj.getString("s5");
            }
        } else {
            // Non-JSON data must be a String, or the cast throws.
            this.bno = (String) data;
        }

        // Assemble params.
        ParameterList parameters = new ParameterList();
        parameters.add("BNO", bno);
        parameters.add("GraphPeriod", "daily");

        // Request data.
        String action = "GetHistoryData";
        ProgressBar spinner = (ProgressBar) activity.findViewById(Id.progressBar_scroll_graph);
        activity.executeLoader(action, this, parameters, new HistoryDataParser(), spinner);
    }

    @Override
    void handleResponse(SoapRequest request) {
        // The list is empty when the response had no Data or no Result rows. Then only the title
        // is skipped, and onDataLoaded still gets the empty list.
        @SuppressWarnings("unchecked") ArrayList<Object> data = (ArrayList<Object>) request.tag;

        // Parse title.
        if (data.size() > 0) {
            String title = (String) data.get(0);
            RtlTextHelper.setRtlText(titleView, title);
        }

        // Redraw graph.
        graph.redraw();
        graph.onDataLoaded(data);
    }
}
