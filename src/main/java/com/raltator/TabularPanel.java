package com.raltator;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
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

/**
 * Shows the configured Field nodes as name/value rows in two columns, filled from GetControlData2
 * responses by each Field's id.
 */
public class TabularPanel extends BaseScroll
{
    private TabularData tabularData;
    private String controlCode;
    private HashMap valueViews;

    public String dateFrom;
    public String dateTo;
    private String orderId;

    public TabularPanel(BaseActivity baseActivity, ScrollManager scrollmanager, View view, ScrollData data)
    {
        super(baseActivity, scrollmanager, view, data);
        tabularData = (TabularData)data;
    }

    /**
     * Every id in valueViews must be a key of json. A missing one throws, leaving later values,
     * the title and the dates unset, in HashMap order.
     */
    private final void bindValues(JSONObject json) throws JSONException
    {
        if(valueViews != null)
            for(Iterator iterator = valueViews.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                String s = json.getString((String)entry.getKey());
                TextView textview = (TextView)entry.getValue();
                // Empty text and the literal text "null" both show as "--", the placeholder load()
                // also uses.
                if(s == null || s.length() == 0)
                    s = "--";
                else if(s.equals("null"))
                    s = "--";
                RtlTextHelper.setSignedColor(textview, s, "#AABFEF");
                RtlTextHelper.setRtlText(textview, s);
            }

        // Title "T" with titleField value "12" shows "T 12"; without the key the text stays as it
        // is.
        if(json.has(tabularData.titleField))
            RtlTextHelper.setRtlText((TextView)view.findViewById(Id.textView_tabular_title), (new StringBuilder(String.valueOf(tabularData.title))).append(" ").append(json.getString(tabularData.titleField)).toString());
        dateFrom = json.optString("dt22");
        dateTo = json.optString("dt23");
    }

    /**
     * Must run before load() and bindValues(), which skip all values while valueViews is null.
     * Calling it again adds more rows to both columns.
     */
    private void buildRows()
    {
        secondaryView = (TextView)view.findViewById(Id.textView_tabular_title);
        secondaryView.setTextColor(XmlUiConfig.tabularValueColor);
        RtlTextHelper.setRtlText(secondaryView, tabularData.title);
        LinearLayout linearlayout = (LinearLayout)view.findViewById(Id.tabular_layout);
        LinearLayout linearlayout1 = (LinearLayout)linearlayout.findViewById(Id.tabular_layout_right);
        LinearLayout linearlayout2 = (LinearLayout)linearlayout.findViewById(Id.tabular_layout_left);
        NodeList nodelist = ((Element)tabularData.element).getChildNodes();
        int i = XmlUiConfig.tabularLabelColor;
        int j = nodelist.getLength();
        valueViews = new HashMap(j);
        // The first half of the nodes fills the right column, the next half the left one
        int k = j / 2 + j % 2;
        int l = 0;
        int i1 = 0;
        do
        {
            if(l >= j || i1 >= k)
                break;
            Element element1 = (Element)nodelist.item(l);
            if(element1.getNodeName().equals("Field"))
            {
                View view1 = activity.layoutInflater.inflate(Layout.scroll_tabular_row, null);
                TextView textview1 = (TextView)view1.findViewById(Id.textView_key);
                textview1.setTextColor(i);
                RtlTextHelper.setRtlText(textview1, element1.getAttribute("name"));
                ((TextView)view1.findViewById(Id.textView_colon)).setTextColor(i);
                linearlayout1.addView(view1);
                // A repeated id keeps only the later row's value view; the earlier row is never
                // filled.
                valueViews.put(element1.getAttribute("id"), (TextView)view1.findViewById(Id.textView_value));
            }
            i1++;
            l++;
        } while(true);
        int j1 = 0;
        int l1;
        for(l1 = l; l1 < j && j1 < k;)
        {
            Element element = (Element)nodelist.item(l1);
            if(element.getNodeName().equals("Field"))
            {
                View view2 = activity.layoutInflater.inflate(Layout.scroll_tabular_row, null);
                TextView textview3 = (TextView)view2.findViewById(Id.textView_key);
                RtlTextHelper.setRtlText(textview3, element.getAttribute("name"));
                textview3.setTextColor(i);
                ((TextView)view2.findViewById(Id.textView_colon)).setTextColor(i);
                linearlayout2.addView(view2);
                valueViews.put(element.getAttribute("id"), (TextView)view2.findViewById(Id.textView_value));
            }
            j1++;
            l1++;
        }
    }

    @Override
    protected void load()
    {
        if(valueViews != null)
        {
            int i = Color.parseColor("#AABFEF");
            TextView textview;
            for(Iterator iterator = valueViews.entrySet().iterator(); iterator.hasNext(); textview.setTextColor(i))
            {
                textview = (TextView)((java.util.Map.Entry)iterator.next()).getValue();
                RtlTextHelper.setRtlText(textview, "--");
            }

        }
        RtlTextHelper.setRtlText(secondaryView, tabularData.title);
    }

    @Override
    void handleData(Object obj) throws JSONException
    {
        // BNO comes from the first present key of k, s9, s4, s5. With none of them, or another obj
        // type, the previous bno is sent again.
        if(obj instanceof JSONObject)
        {
            JSONObject jsonobject = (JSONObject)obj;
            if(jsonobject.has("k"))
                bno = jsonobject.getString("k");
            else
            if(jsonobject.has("s9"))
                bno = jsonobject.getString("s9");
            else
            if(jsonobject.has("s4"))
                bno = jsonobject.getString("s4");
            else
            if(jsonobject.has("s5"))
                bno = jsonobject.getString("s5");
            if(jsonobject.has("d16"))
                orderId = jsonobject.getString("d16");
        } else
        if(obj instanceof String)
            bno = (String)obj;
        ParameterList parameterlist = new ParameterList();
        parameterlist.add("ControlCode", controlCode);
        parameterlist.add("Parameters", (new StringBuilder("BranchAccount=")).append(CookieHelper.getInstance().branchAccount).append("&").append("BNO=").append(bno).append("&").append("OrderId=").append(orderId).toString());
        parameterlist.add("LastCounter", lastTime);
        parameterlist.add("IsTzitut", isTzitut.toString());
        parameterlist.add("TzitutID", tzitutId);
        // handleResponse calls this method again, so every response requests the next one.
        activity.executeLoader("GetControlData2", this, parameterlist, new DataStringParser(), (ProgressBar)view.findViewById(Id.progressBar_scroll));
    }

    @Override
    void initView(View view)
    {
        controlCode = tabularData.tabularId;
        // Sent until a response supplies d16.
        orderId = "4128";
        DrawableUtils.setBackground(view, DrawableUtils.createGradient(XmlUiConfig.getColorPair("TABULAR_BACKGROUND_START", "TABULAR_BACKGROUND_END")));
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
    void handleResponse(SoapRequest soaprequest) throws JSONException
    {
        // Result must hold at least one row. Values are bound before handleData, so a binding
        // failure also stops further requests.
        JSONObject jsonobject = new JSONObject((String)soaprequest.tag);
        JSONArray jsonarray = jsonobject.getJSONArray("Result");
        JSONObject jsonobject1 = jsonarray.getJSONObject(0);
        bindValues(jsonobject1);
        handleData(jsonobject1);
        if(isTzitut)
            onResult(jsonobject1);
    }
}
