/*
 * Runs a two-strip scrolling ticker fed by the GetTicker service: the top strip for the current
 * BNO and the bottom strip for a fixed one. handleData requests each strip, marking the requests 1
 * and 2, and handleResponse stores each strip's Result array. The first time both have arrived,
 * animateTop binds the top rows and slides them in; its listener then animates the bottom strip,
 * and that strip's listener clears animating. Later replies go per strip to appendRows, and each
 * reply's LastTime is sent back as the next LastCounter. load() clears the texts and this state,
 * so the cycle starts over.
 */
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

public class TickerPanel extends BaseScroll
{

    /**
     * Set from the start of the first slide-in until BusyResetListener clears it when the bottom
     * animation ends. Outside tzitut mode, handleData sends nothing while it is set.
     */
    boolean animating;
    /**
     * Holds the latest Result array for the bottom strip, as topData does for the top one. Every
     * reply replaces it, even while animating, and bindRows reads it.
     */
    private JSONArray bottomData;
    /**
     * topLoaded and bottomLoaded turn true with each strip's first reply after load(); the first
     * slide-in waits for both.
     */
    private boolean bottomLoaded;
    private Animation bottomAnimation;
    /**
     * Holds the LastTime of each strip's latest reply, sent as LastCounter; it is "0" after
     * initView and load().
     */
    private String lastCounterBottom;
    private String lastCounterTop;
    private Animation.AnimationListener bottomListener;
    private ProgressBar progressBar;
    /**
     * Integer keys over every TextView in the rows present at initView, top strip first. Rows
     * added later by appendRows are not in it, so load() does not blank them.
     */
    private HashMap rowViews;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TickerData tickerData;
    private JSONArray topData;
    private boolean topLoaded;
    private Animation topAnimation;
    private Animation.AnimationListener topListener;
    /**
     * Set when the first slide-in starts; from then on replies go to appendRows.
     */
    private boolean started;
    private LayoutInflater inflater;

    public TickerPanel(BaseActivity activity, ScrollManager listener, View view, ScrollData data)
    {
        super(activity, listener, view, data);
        animating = false;
        started = false;
        // Each strip slides in from one parent width to the right.
        topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        topListener = new BottomScrollListener(this);
        bottomListener = new BusyResetListener(this);
        tickerData = (TickerData)data;
        inflater = activity.getLayoutInflater();
    }

    private int fillRowViews(LinearLayout strip, int index)
    {
        int rowCount = strip.getChildCount();
        for(int i = 0; i < rowCount; i++)
        {
            // Rows are walked from the last child back, so the last row gets the lowest keys.
            RelativeLayout row = (RelativeLayout)strip.getChildAt(rowCount - 1 - i);
            int viewCount = row.getChildCount();
            for(int j = 0; j < viewCount; j++)
            {
                TextView textview = (TextView)row.getChildAt(j);
                rowViews.put(Integer.valueOf(index), textview);
                index++;
            }

        }

        // Returns the next free key so the second strip continues the numbering. If the top strip
        // held 6 rows of 4 views, its keys would be 0-23 and the bottom strip would start at 24.
        return index;
    }

    // 1 for a rise, -1 for a fall, 0 for no change or an empty value
    private static final int parseSign(String s)
    {
        if(s != null && s.length() > 0)
            try
            {
                if(s.startsWith("+"))
                    return 1;
                if(s.startsWith("-"))
                    return -1;
                // Without a sign, any character other than '.', '0' and '%' counts as a rise:
                // "0.00%" gives 0, "1.5" gives 1, and "-0.00" gives -1 from its sign.
                char chars[] = s.toCharArray();
                int i = 0;
                do
                {
                    if(i >= chars.length)
                        break;
                    char c = chars[i];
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
    private void appendRows(int strip, JSONArray items, String request)
    {
        int added = 0;
        if(items == null)
            return;
        try
        {
            if(strip == 1)
            {
                int count = items.length();
                if(count > 0)
                {
                    // The width of the last row before any additions is the slide distance,
                    // however many rows are added.
                    View lastRow = topLayout.getChildAt(topLayout.getChildCount() - 1);
                    // Items run from last to first, so item 0 ends up as the last child, the same
                    // place bindRows puts the first item.
                    for(int i = count - 1; i >= 0; i--)
                    {
                        RelativeLayout row = (RelativeLayout)inflater.inflate(Layout.scroll_ticker_row_1, null);
                        JSONObject item = items.getJSONObject(i);
                        // The top strip skips items whose s2 is empty. A missing s2 key throws
                        // JSONException, which is caught below, and any rows already added stay
                        // without a slide.
                        if(item.length() > 0 && item.getString("s2").length() > 0)
                        {
                            bindRow(row, item);
                            topLayout.addView(row);
                            // Adding at the end and removing child 0 keeps the strip's row count
                            // unchanged.
                            topLayout.removeViewAt(0);
                            added++;
                        }
                    }
                    if(added > 0)
                        slideView(topLayout, lastRow.getWidth(), 0.0F);
                }
            } else
            {
                int count = items.length();
                if(count > 0)
                {
                    View lastRow = bottomLayout.getChildAt(bottomLayout.getChildCount() - 1);
                    for(int i = count - 1; i >= 0; i--)
                    {
                        RelativeLayout row = (RelativeLayout)inflater.inflate(Layout.scroll_ticker_row_2, null);
                        JSONObject item = items.getJSONObject(i);
                        // The bottom strip skips only empty items; a skipped item's inflated row
                        // is dropped.
                        if(item.length() > 0)
                        {
                            bindRow(row, item);
                            bottomLayout.addView(row);
                            bottomLayout.removeViewAt(0);
                            added++;
                        }
                    }
                    if(added > 0)
                        slideView(bottomLayout, lastRow.getWidth(), 0.0F);
                }
            }
            Logger.logTagged("Ticker", "added: " + added + "," + strip + "," + request + "," + items.toString());
        }
        catch(Exception exception)
        {
            Logger.logTagged("Ticker", "refresh exception : " + exception.toString());
        }
    }

    private void slideView(View view, float fromX, float toX)
    {
        // fromX and toX are pixels; setFillAfter keeps the strip at its end position.
        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        slide.setDuration(600L);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }

    private void bindRow(RelativeLayout row, JSONObject item) throws JSONException
    {
        // Items without d4 leave the row's texts unchanged.
        if(item == null  || !item.has("d4"))
            return;
        String change = item.getString("d4");
        int sign = parseSign(change);
        int color;
        // For example, d4 "-1.2" gives sign -1, so all texts in the row turn red and the change
        // shows as "(-1.2)".
        if(sign > 0)
            color = Color.parseColor("#32be3f");
        else
        if(sign < 0)
            color = Color.parseColor("#d31419");
        else
            color = Color.parseColor(ColorConstants.defaultColor);
        TextView nameView = (TextView)row.getChildAt(0);
        RtlTextHelper.setRtlText(nameView, item.getString("s2"));
        nameView.setTextColor(color);
        TextView d7View = (TextView)row.getChildAt(1);
        RtlTextHelper.setRtlText(d7View, item.getString("d7"));
        d7View.setTextColor(color);
        TextView changeView = (TextView)row.getChildAt(2);
        RtlTextHelper.setRtlText(changeView, "(" + change + ")");
        changeView.setTextColor(color);
        TextView d8View = (TextView)row.getChildAt(3);
        // getChildAt returns null when the row has fewer than four children, so d8 is shown only
        // in layouts that have a fourth view.
        if(d8View != null)
        {
            RtlTextHelper.setRtlText(d8View, item.getString("d8"));
            d8View.setTextColor(color);
        }
    }

    private final void bindRows(JSONArray items, LinearLayout strip) throws JSONException
    {
        // With fewer than six items, the leading rows keep their old texts: 4 items fill children
        // 5 to 2, and children 0 and 1 stay unchanged.
        int count = items.length();
        // At most six items. Item i goes to child 5 - i, so the first item lands on the last row,
        // and six rows must exist.
        for(int i = 0; i < count && i < 6; i++)
        {
            JSONObject item = items.getJSONObject(i);
            RelativeLayout row = (RelativeLayout)strip.getChildAt(5 - i);
            bindRow(row, item);
        }

    }

    private void animateTop() throws JSONException
    {
        // With no top data, or an empty first item, the top slide is skipped and the bottom strip
        // animates directly; its listener still clears animating.
        if(topData == null  || topData.length() <= 0 || topData.getJSONObject(0).length() <= 0)
        {
            animateBottom();
            return;
        } else
        {
            bindRows(topData, topLayout);
            // When this animation ends, its listener starts the bottom strip.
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
        if(rowViews != null)
        {
            TextView textview;
            for(Iterator iterator = rowViews.entrySet().iterator(); iterator.hasNext(); RtlTextHelper.setRtlText(textview, ""))
                textview = (TextView)((java.util.Map.Entry)iterator.next()).getValue();

        }
        // Clearing both loaded flags and started makes the next pair of replies run the full
        // slide-in again instead of appendRows.
        bottomData = null;
        topData = null;
        topLoaded = false;
        bottomLoaded = false;
        animating = false;
        started = false;
        // Cancel and reset put both slide-ins back at their start so animateTop can run them
        // again.
        topAnimation.cancel();
        bottomAnimation.cancel();
        topAnimation.reset();
        bottomAnimation.reset();
        lastCounterTop = "0";
        lastCounterBottom = "0";
    }

    @Override
    void handleData(Object data) throws JSONException
    {
        // While the first slide-in runs, outside tzitut mode, no request is sent and loading is
        // cleared.
        if(animating && !isTzitut)
        {
            loading = false;
            return;
        }
        // The top request is skipped while the listener has a pending update or status is 8; the
        // bottom request is still sent.
        if(!listener.pendingUpdate && status != 8)
        {
            if(data instanceof JSONObject)
            {
                JSONObject row = (JSONObject)data;
                if(row.has("k"))
                    bno = row.getString("k");
                else
                if(row.has("s5"))
                    bno = row.getString("s5");
            } else
            if(data instanceof String)
                bno = (String)data;
            ParameterList topParams = new ParameterList();
            topParams.add("BNO", bno);
            topParams.add("LastCounter", lastCounterTop);
            topParams.add("IsTzitut", isTzitut.toString());
            topParams.add("TzitutID", tzitutId);
            // The trailing 1 and 2 match the request.state values handleResponse checks to tell
            // the strips apart. Only the top request drives the progress bar.
            activity.executeLoader("GetTicker", this, topParams, new DataStringParser(), progressBar, 1);
        }
        // The bottom strip always shows the fixed BNO 188
        ParameterList bottomParams = new ParameterList();
        bottomParams.add("BNO", "188");
        bottomParams.add("LastCounter", lastCounterBottom);
        bottomParams.add("IsTzitut", isTzitut.toString());
        bottomParams.add("TzitutID", tzitutId);
        activity.executeLoader("GetTicker", this, bottomParams, new DataStringParser(), null, 2);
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
        fillRowViews(bottomLayout, fillRowViews(topLayout, 0));
        // Both slide-ins last 1.5 seconds and speed up toward the end; their listeners form the
        // top-then-bottom chain.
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
    void handleResponse(SoapRequest request) throws JSONException
    {
        // request.tag holds the reply text. Its Result array is stored for the strip given by
        // request.state: 1 is the top strip, and any other value the bottom one.
        JSONObject reply = new JSONObject((String)request.tag);
        JSONArray rows = reply.getJSONArray("Result");
        if(request.state == 1)
        {
            topLoaded = true;
            topData = rows;
        } else
        {
            bottomLoaded = true;
            bottomData = rows;
        }
        // While a slide-in runs, the array is only stored. The first time both strips are loaded,
        // the full slide-in starts; after that, each reply's rows go to appendRows for its own
        // strip.
        if(topLoaded && bottomLoaded && !animating)
            if(started)
            {
                appendRows(request.state, rows, request.parameters.toString());
            } else
            {
                animating = true;
                started = true;
                animateTop();
            }
        // The counter advances even when the rows were only stored and not shown.
        if(request.state == 1)
        {
            if(reply.has("LastTime"))
                lastCounterTop = reply.getString("LastTime");
        } else
        if(reply.has("LastTime"))
            lastCounterBottom = reply.getString("LastTime");
        // In tzitut mode the first row goes to onResult, and an empty Result array then throws
        // JSONException.
        if(isTzitut)
            onResult(rows.getJSONObject(0));
    }
}
