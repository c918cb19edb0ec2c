package com.raltator;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.norbevik.DataStringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.ColorConstants;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

/**
 * Two ticker strips: the top follows the current BNO, the bottom a fixed BNO. handleResponse
 * routes SoapRequest.state 1 to the top and any other state to the bottom.
 */
public class TickerPanel extends BaseScroll
{

    boolean animating;
    private JSONArray bottomData;
    private boolean bottomLoaded;
    private Animation bottomAnimation;
    private String lastCounterBottom;
    private String lastCounterTop;
    private Animation.AnimationListener bottomListener;
    private ProgressBar progressBar;
    private HashMap rowViews;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TickerData tickerData;
    private JSONArray topData;
    private boolean topLoaded;
    private Animation topAnimation;
    private Animation.AnimationListener topListener;
    private boolean started;
    private LayoutInflater inflater;

    public TickerPanel(BaseActivity baseactivity, ScrollManager scrollmanager, View view, ScrollData data)
    {
        super(baseactivity, scrollmanager, view, data);
        animating = false;
        started = false;
        // Each strip slides in from one parent width to the right.
        topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        // Top end starts the bottom strip; bottom end clears animating, so a full cycle runs top,
        // then bottom.
        topListener = new BottomScrollListener(this);
        bottomListener = new BusyResetListener(this);
        tickerData = (TickerData)data;
        inflater = baseactivity.getLayoutInflater();
    }

    /**
     * Numbers every TextView of every row, rows last to first, and returns the next free number,
     * so bottom numbers follow top ones. For example, 6 rows of 4 views from 0 fill 0-23 and
     * return 24. Row children must all be TextViews.
     */
    private int fillRowViews(LinearLayout linearlayout, int index)
    {
        int i = linearlayout.getChildCount();
        for(int j = 0; j < i; j++)
        {
            RelativeLayout relativelayout = (RelativeLayout)linearlayout.getChildAt(i - 1 - j);
            int k = relativelayout.getChildCount();
            for(int l = 0; l < k; l++)
            {
                TextView textview = (TextView)relativelayout.getChildAt(l);
                rowViews.put(Integer.valueOf(index), textview);
                index++;
            }

        }

        return index;
    }

    // 1 for a rise, -1 for a fall, 0 for no change or an empty value
    private static final int parseSign(String s)
    {
        if(s != null && s.length() > 0)
            try
            {
                // Without a sign, any character other than '.', '0' or '%' counts as a rise:
                // "0.00%" gives 0, while "1.5" and "abc" give 1.
                if(s.startsWith("+"))
                    return 1;
                if(s.startsWith("-"))
                    return -1;
                char ac[] = s.toCharArray();
                int i = 0;
                do
                {
                    if(i >= ac.length)
                        break;
                    char c = ac[i];
                    if(c != '.' && c != '0' && c != '%')
                        return 1;
                    i++;
                } while(true);
            }
            catch(Exception _ex)
            {
                return 0;
            }
        return 0;
    }

    // Pushes the new rows in at the end, drops as many from the front and slides the strip
    private void appendRows(int strip, JSONArray jsonarray, String request)
    {
        // Each added row drops the first one, so the child count stays the same. Items go in last
        // to first, so the array's first item ends up at the end.
        int j = 0;
        if(jsonarray == null)
            return;
        try
        {
            if(strip == 1)
            {
                int l = jsonarray.length();
                if(l > 0)
                {
                    int i1 = topLayout.getChildCount();
                    // The old last row's width is the slide distance.
                    View view1 = topLayout.getChildAt(i1 - 1);
                    for(int k = l - 1; k >= 0; k--)
                    {
                        RelativeLayout relativelayout = (RelativeLayout)inflater.inflate(Layout.scroll_ticker_row_1, null);
                        JSONObject jsonobject = jsonarray.getJSONObject(k);
                        // Top items need a non-empty s2. A missing s2 throws and stops the loop,
                        // keeping rows already added but skipping the slide.
                        if(jsonobject.length() > 0 && jsonobject.getString("s2").length() > 0)
                        {
                            bindRow(relativelayout, jsonobject);
                            topLayout.addView(relativelayout);
                            topLayout.removeViewAt(0);
                            j++;
                        }
                    }
                    if(j > 0)
                        slideView(topLayout, view1.getWidth(), 0.0F);
                }
            } else
            {
                int i2 = jsonarray.length();
                if(i2 > 0)
                {
                    int j1 = bottomLayout.getChildCount();
                    View view = bottomLayout.getChildAt(j1 - 1);
                    for(int k1 = i2 - 1; k1 >= 0; k1--)
                    {
                        RelativeLayout relativelayout1 = (RelativeLayout)inflater.inflate(Layout.scroll_ticker_row_2, null);
                        JSONObject jsonobject1 = jsonarray.getJSONObject(k1);
                        if(jsonobject1.length() > 0)
                        {
                            bindRow(relativelayout1, jsonobject1);
                            bottomLayout.addView(relativelayout1);
                            bottomLayout.removeViewAt(0);
                            j++;
                        }
                    }
                    if(j > 0)
                        slideView(bottomLayout, view.getWidth(), 0.0F);
                }
            }
            Logger.logTagged("Ticker", (new StringBuilder("added: ")).append(j).append(",").append(strip).append(",").append(request).append(",").append(jsonarray.toString()).toString());
        }
        catch(Exception exception)
        {
            Logger.logTagged("Ticker", (new StringBuilder("refresh exception : ")).append(exception.toString()).toString());
        }
    }

    private void slideView(View view, float fromX, float toX)
    {
        // fromX and toX are pixels; setFillAfter keeps the strip at its end position.
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        translateanimation.setDuration(600L);
        translateanimation.setFillAfter(true);
        view.startAnimation(translateanimation);
    }

    private void bindRow(RelativeLayout relativelayout, JSONObject jsonobject) throws JSONException
    {
        // Without d4 the row keeps its old text and colour.
        if(jsonobject == null  || !jsonobject.has("d4"))
            return;
        String s = jsonobject.getString("d4");
        int i = parseSign(s);
        int j;
        if(i > 0)
            j = Color.parseColor("#32be3f");
        else
        if(i < 0)
            j = Color.parseColor("#d31419");
        else
            j = Color.parseColor(ColorConstants.defaultColor);
        TextView textview = (TextView)relativelayout.getChildAt(0);
        RtlTextHelper.setRtlText(textview, jsonobject.getString("s2"));
        textview.setTextColor(j);
        TextView textview1 = (TextView)relativelayout.getChildAt(1);
        RtlTextHelper.setRtlText(textview1, jsonobject.getString("d7"));
        textview1.setTextColor(j);
        StringBuilder stringbuilder = (new StringBuilder("(")).append(s).append(")");
        TextView textview2 = (TextView)relativelayout.getChildAt(2);
        RtlTextHelper.setRtlText(textview2, stringbuilder.toString());
        textview2.setTextColor(j);
        TextView textview3 = (TextView)relativelayout.getChildAt(3);
        // getChildAt gives null past the last child, so the fourth text is optional; the first
        // three are required.
        if(textview3 != null)
        {
            RtlTextHelper.setRtlText(textview3, jsonobject.getString("d8"));
            textview3.setTextColor(j);
        }
    }

    private final void bindRows(JSONArray jsonarray, LinearLayout linearlayout) throws JSONException
    {
        int i = jsonarray.length();
        // At most six items. Item j goes to child 5 - j, so the first item lands on the last row,
        // and six rows must exist.
        for(int j = 0; j < i && j < 6; j++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(j);
            RelativeLayout relativelayout = (RelativeLayout)linearlayout.getChildAt(5 - j);
            bindRow(relativelayout, jsonobject);
        }

    }

    private void animateTop() throws JSONException
    {
        // With no top data the top slide is skipped, but the bottom one still runs and clears
        // animating at its end.
        if(topData == null  || topData.length() <= 0 || topData.getJSONObject(0).length() <= 0)
        {
            animateBottom();
            return;
        } else
        {
            bindRows(topData, topLayout);
            topLayout.startAnimation(topAnimation);
            return;
        }
    }

    final void animateBottom() throws JSONException
    {
        bindRows(bottomData, bottomLayout);
        bottomLayout.startAnimation(bottomAnimation);
    }

    @Override
    protected void load()
    {
        // Resets texts and all strip state so the next pair of responses animates in full again,
        // with LastCounter "0".
        if(rowViews != null)
        {
            TextView textview;
            for(Iterator iterator = rowViews.entrySet().iterator(); iterator.hasNext(); RtlTextHelper.setRtlText(textview, ""))
                textview = (TextView)((java.util.Map.Entry)iterator.next()).getValue();

        }
        bottomData = null;
        topData = null;
        topLoaded = false;
        bottomLoaded = false;
        animating = false;
        started = false;
        topAnimation.cancel();
        bottomAnimation.cancel();
        topAnimation.reset();
        bottomAnimation.reset();
        lastCounterTop = "0";
        lastCounterBottom = "0";
    }

    @Override
    void handleData(Object obj) throws JSONException
    {
        // While a cycle animates, new requests are dropped unless isTzitut.
        if(animating && !isTzitut)
        {
            loading = false;
            return;
        }
        // The top strip is requested only while the listener is not paused and status is not 8;
        // the bottom one is requested either way.
        if(!listener.pendingUpdate && status != 8)
        {
            if(obj instanceof JSONObject)
            {
                JSONObject jsonobject = (JSONObject)obj;
                if(jsonobject.has("k"))
                    bno = jsonobject.getString("k");
                else
                if(jsonobject.has("s5"))
                    bno = jsonobject.getString("s5");
            } else
            if(obj instanceof String)
                bno = (String)obj;
            ParameterList parameterlist = new ParameterList();
            parameterlist.add("BNO", bno);
            parameterlist.add("LastCounter", lastCounterTop);
            parameterlist.add("IsTzitut", isTzitut.toString());
            parameterlist.add("TzitutID", tzitutId);
            activity.executeLoader("GetTicker", this, parameterlist, new DataStringParser(), progressBar, 1);
        }
        // The bottom strip always shows the fixed BNO 188
        ParameterList parameterlist1 = new ParameterList();
        parameterlist1.add("BNO", "188");
        parameterlist1.add("LastCounter", lastCounterBottom);
        parameterlist1.add("IsTzitut", isTzitut.toString());
        parameterlist1.add("TzitutID", tzitutId);
        activity.executeLoader("GetTicker", this, parameterlist1, new DataStringParser(), null, 2);
    }

    @Override
    void initView(View view)
    {
        view.setBackgroundDrawable(DrawableUtils.createGradient(XmlUiConfig.getColorPair("GRAPH_BACKGROUND_START", "GRAPH_BACKGROUND_END")));
        secondaryView = (TextView)view.findViewById(Id.textView_scroll_title);
        secondaryView.setTextColor(XmlUiConfig.tabularValueColor);
        RtlTextHelper.setRtlText(secondaryView, tickerData.tickerTitle);
        topLayout = (LinearLayout)view.findViewById(Id.linearLayout_top);
        bottomLayout = (LinearLayout)view.findViewById(Id.linearLayout_bottom);
        rowViews = new HashMap();
        int i = Integer.valueOf(0).intValue();
        int j = fillRowViews(topLayout, i);
        fillRowViews(bottomLayout, Integer.valueOf(j).intValue());
        topAnimation.setDuration(1500L);
        topAnimation.setInterpolator(new AccelerateInterpolator());
        topAnimation.setAnimationListener(topListener);
        bottomAnimation.setDuration(1500L);
        bottomAnimation.setInterpolator(new AccelerateInterpolator());
        bottomAnimation.setAnimationListener(bottomListener);
        progressBar = (ProgressBar)view.findViewById(Id.progressBar_scroll);
        lastCounterTop = "0";
        lastCounterBottom = "0";
    }

    @Override
    void handleResponse(SoapRequest soaprequest) throws JSONException
    {
        JSONObject jsonobject = new JSONObject((String)soaprequest.tag);
        JSONArray jsonarray = jsonobject.getJSONArray("Result");
        if(soaprequest.state == 1)
        {
            topLoaded = true;
            topData = jsonarray;
        } else
        {
            bottomLoaded = true;
            bottomData = jsonarray;
        }
        // The first time both strips have data, both animate in full; after that each response
        // appends only its own rows. Responses arriving while animating are only stored, not
        // appended.
        if(topLoaded && bottomLoaded && !animating)
            if(started)
            {
                String s = soaprequest.parameters.toString();
                appendRows(soaprequest.state, jsonarray, s);
            } else
            {
                animating = true;
                started = true;
                animateTop();
            }
        // LastTime is saved after the rows are shown and becomes the next LastCounter of the same
        // strip.
        if(soaprequest.state == 1)
        {
            if(jsonobject.has("LastTime"))
                lastCounterTop = jsonobject.getString("LastTime");
        } else
        if(jsonobject.has("LastTime"))
            lastCounterBottom = jsonobject.getString("LastTime");
        // Throws on an empty Result.
        if(isTzitut)
            onResult(jsonarray.getJSONObject(0));
    }
}
