/*
 * Shows one record as labelled fields in two columns and keeps it refreshed from the
 * GetControlData2 service. initView builds a row for each Field element of the configured XML
 * element and maps each Field id to its value view, and load() blanks those values to "--".
 * handleData sends the request. handleResponse binds the first Result object to the views, then
 * passes that object to handleData, so the next request carries its BNO and order id. In tzitut
 * mode the object also goes to onResult.
 */
package com.raltator;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.CookieHelper;
import com.controller.XmlUiConfig;
import com.norbevik.DataStringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

public class TabularPanel extends BaseScroll
{
    private TabularData tabularData;
    private String controlCode;
    /**
     * Maps a Field's id attribute to its value TextView. It stays null until buildRows runs, so
     * bindValues and load skip it before then; a repeated id keeps only the last row's view.
     */
    private HashMap valueViews;

    /**
     * dateFrom and dateTo come from dt22 and dt23 of each bound reply; each is an empty string
     * when its key is absent.
     */
    public String dateFrom;
    public String dateTo;
    /**
     * Sent as OrderId; set in initView and replaced by d16 from each reply that has it.
     */
    private String orderId;

    public TabularPanel(BaseActivity activity, ScrollManager listener, View view, ScrollData data)
    {
        super(activity, listener, view, data);
        tabularData = (TabularData)data;
    }

    private final void bindValues(JSONObject json) throws JSONException
    {
        // Every mapped id must be a key of json, since getString throws JSONException for a
        // missing key and the views after it in the loop stay unchanged.
        if(valueViews != null)
            for(Iterator iterator = valueViews.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                String value = json.getString((String)entry.getKey());
                TextView valueView = (TextView)entry.getValue();
                // Empty text and a JSON null, which reads as the text "null", both show as "--".
                if(value == null || value.length() == 0)
                    value = "--";
                else if(value.equals("null"))
                    value = "--";
                RtlTextHelper.setSignedColor(valueView, value, "#AABFEF");
                RtlTextHelper.setRtlText(valueView, value);
            }

        // Title "T" with titleField value "12" shows "T 12"; without the key the text stays as it
        // is.
        if(json.has(tabularData.titleField))
            RtlTextHelper.setRtlText((TextView)view.findViewById(Id.textView_tabular_title), tabularData.title + " " + json.getString(tabularData.titleField));
        dateFrom = json.optString("dt22");
        dateTo = json.optString("dt23");
    }

    private void buildRows()
    {
        secondaryView = (TextView)view.findViewById(Id.textView_tabular_title);
        secondaryView.setTextColor(XmlUiConfig.tabularValueColor);
        RtlTextHelper.setRtlText(secondaryView, tabularData.title);
        LinearLayout columns = (LinearLayout)view.findViewById(Id.tabular_layout);
        LinearLayout rightColumn = (LinearLayout)columns.findViewById(Id.tabular_layout_right);
        LinearLayout leftColumn = (LinearLayout)columns.findViewById(Id.tabular_layout_left);
        NodeList nodes = ((Element)tabularData.element).getChildNodes();
        int labelColor = XmlUiConfig.tabularLabelColor;
        int count = nodes.getLength();
        valueViews = new HashMap(count);
        // The first half of the nodes fills the right column, the next half the left one
        int half = count / 2 + count % 2;
        int i = 0;
        int rightCount = 0;
        do
        {
            if(i >= count || rightCount >= half)
                break;
            Element field = (Element)nodes.item(i);
            if(field.getNodeName().equals("Field"))
            {
                View row = activity.layoutInflater.inflate(Layout.scroll_tabular_row, null);
                TextView label = (TextView)row.findViewById(Id.textView_key);
                label.setTextColor(labelColor);
                RtlTextHelper.setRtlText(label, field.getAttribute("name"));
                ((TextView)row.findViewById(Id.textView_colon)).setTextColor(labelColor);
                rightColumn.addView(row);
                valueViews.put(field.getAttribute("id"), (TextView)row.findViewById(Id.textView_value));
            }
            rightCount++;
            i++;
        } while(true);
        // The left loop starts where the right one stopped, and since 2 * half is at least count
        // it reaches the last node.
        int leftCount = 0;
        int j;
        for(j = i; j < count && leftCount < half;)
        {
            Element field = (Element)nodes.item(j);
            if(field.getNodeName().equals("Field"))
            {
                View row = activity.layoutInflater.inflate(Layout.scroll_tabular_row, null);
                TextView label = (TextView)row.findViewById(Id.textView_key);
                RtlTextHelper.setRtlText(label, field.getAttribute("name"));
                label.setTextColor(labelColor);
                ((TextView)row.findViewById(Id.textView_colon)).setTextColor(labelColor);
                leftColumn.addView(row);
                valueViews.put(field.getAttribute("id"), (TextView)row.findViewById(Id.textView_value));
            }
            leftCount++;
            j++;
        }
    }

    @Override
    protected void load()
    {
        // Each value view goes back to "--" in the default value color, and the title goes back to
        // the plain title that bindValues may have suffixed.
        if(valueViews != null)
        {
            int color = Color.parseColor("#AABFEF");
            TextView textview;
            for(Iterator iterator = valueViews.entrySet().iterator(); iterator.hasNext(); textview.setTextColor(color))
            {
                textview = (TextView)((java.util.Map.Entry)iterator.next()).getValue();
                RtlTextHelper.setRtlText(textview, "--");
            }

        }
        RtlTextHelper.setRtlText(secondaryView, tabularData.title);
    }

    @Override
    void handleData(Object data) throws JSONException
    {
        // BNO comes from the first present key of k, s9, s4, s5. With none of them, or another data
        // type, the previous bno is sent again.
        if(data instanceof JSONObject)
        {
            JSONObject row = (JSONObject)data;
            if(row.has("k"))
                bno = row.getString("k");
            else
            if(row.has("s9"))
                bno = row.getString("s9");
            else
            if(row.has("s4"))
                bno = row.getString("s4");
            else
            if(row.has("s5"))
                bno = row.getString("s5");
            if(row.has("d16"))
                orderId = row.getString("d16");
        } else
        if(data instanceof String)
            bno = (String)data;
        // Parameters is one query-style string; bno and orderId are concatenated as they are, so a
        // null one shows as the text "null".
        ParameterList params = new ParameterList();
        params.add("ControlCode", controlCode);
        params.add("Parameters", "BranchAccount=" + CookieHelper.getInstance().branchAccount + "&BNO=" + bno + "&OrderId=" + orderId);
        params.add("LastCounter", lastTime);
        params.add("IsTzitut", isTzitut.toString());
        params.add("TzitutID", tzitutId);
        // The loader gets this panel's own progress bar along with the request.
        activity.executeLoader("GetControlData2", this, params, new DataStringParser(), (ProgressBar)view.findViewById(Id.progressBar_scroll));
    }

    @Override
    void initView(View view)
    {
        // controlCode and orderId are set here, before handleData first sends them.
        controlCode = tabularData.tabularId;
        orderId = "4128";
        DrawableUtils.setBackground(view, DrawableUtils.createGradient(XmlUiConfig.getColorPair("TABULAR_BACKGROUND_START", "TABULAR_BACKGROUND_END")));
        // buildRows creates valueViews before load() resets them, so the fields show "--" until
        // the first reply.
        buildRows();
        load();
        if(refreshing)
        {
            TextView textview = (TextView)view.findViewById(Id.textView_scroll_rotate);
            textview.setVisibility(View.VISIBLE);
            RtlTextHelper.setRtlText(textview, activity.getString(ResourceIds.rotate_to_holdings_graph));
        }
    }

    @Override
    void handleResponse(SoapRequest request) throws JSONException
    {
        // request.tag holds the reply text. Only the first object of its Result array is used, and
        // an empty array throws JSONException.
        JSONObject row = new JSONObject((String)request.tag).getJSONArray("Result").getJSONObject(0);
        // Values are bound first; handleData then takes BNO and order id from the same object and
        // sends the next request.
        bindValues(row);
        handleData(row);
        if(isTzitut)
            onResult(row);
    }
}
