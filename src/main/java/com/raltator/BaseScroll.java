/*
 * Common base for panels that fetch server data and show an update-status badge. bindView must run
 * first: it copies the page flags from the ScrollData, sets stage 1 and picks the starting status,
 * which applyStatus draws. onResult passes an item to the subclass's handleData; onSuccess and
 * onFailure clear the loading flag, and onSuccess drops a response equal to the previous one
 * before calling handleResponse. Subclasses then call readLastTime and readTzitutParams to keep
 * LastTime, TzitutID and the server date, while onRefresh and onClick move the badge through the
 * numeric states that logState names.
 */
package com.raltator;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.h.resource.ResourceIds;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

public abstract class BaseScroll implements View.OnClickListener, LoadCallback, ResultCallback {

    protected BaseActivity activity;
    /**
     * Its data field decides whether the badge is shown at all; it also receives setUpdateInfo and
     * markUpdated.
     */
    protected ScrollManager listener;

	/**
	 * Current status code, 0 to 9 as named in logState; set directly by bindView and otherwise by
	 * applyStatus, which leaves it unchanged while listener.data is null.
	 */
	public int status;
    public int pageIndex = -1;
    /**
     * Status chosen in bindView; reset returns to it, and readTzitutParams only acts when it is 5.
     */
    public int initialStatus;
    public String label;
    public boolean refreshing = false;
    /**
     * A Boolean object rather than a primitive: TradeScroll sends isTzitut.toString(), so it must
     * stay non-null. It is true from entering status 6 or 9 until status 7 or reset.
     */
    protected Boolean isTzitut;
    protected boolean tzitutAllowed, online;
    /**
     * True while onResult is handling an item; cleared by onSuccess, onFailure, or when onResult
     * declines the item.
     */
    protected boolean loading;
    /**
     * Tag of the last accepted response, compared with equals so a repeat is dropped; reset sets
     * it to null so the next non-null response gets through.
     */
    private Object lastData;
    public long lastUpdateTime;
    protected TextView statusView;
    protected TextView secondaryView;
    protected String bno;
    /**
     * Counter from the server's LastTime field; starts and resets as "0", and TradeScroll sends it
     * as LastCounter.
     */
    protected String lastTime;
    protected View view;
    protected ScrollData config;
    /**
     * Empty until a valid id is received, and cleared again whenever status 6 or 9 is entered.
     */
    protected String tzitutId = "";
    protected String serverDate;
    /**
     * 0 after construction, 1 after bindView or reset, 2 after the first accepted response;
     * onRefresh only acts in stage 2, and onResult's off-line branch only in stage 1.
     */
    int stage;

    public BaseScroll(BaseActivity activity, ScrollManager listener, View view, ScrollData config) {
        this.activity = activity;
        this.listener = listener;
        this.view = view;
        this.config = config;
        loading = false;
        lastUpdateTime = System.currentTimeMillis();
        stage = 0;
        lastTime = "0";
        isTzitut = false;
        tzitutId = "";
    }

    /**
     * Maps the flags read in bindView to a starting status. Off line gives 4. On line gives 5
     * (delayed) only when the page allows CanTzitut and rezefUpdateEnabled is set, otherwise 3
     * (on line).
     */
    protected int computeStatus() {
        boolean updateEnabled = XmlUiConfig.rezefUpdateEnabled;
        boolean terminalUpdate = XmlUiConfig.rezefQuotDisabled;
        if (online) {
            if (tzitutAllowed) {
                if (updateEnabled) {
                    // STATE_DELYAED
                    return 5;
                }
                // STATE_ON_LINE
                return 3;
            }

            // STATE_ON_LINE
            return 3;
        }
        // STATE_OFF_LINE
        return 4;
    }


    /**
     * Takes one item from onResult; GraphScroll and TradeScroll build and start a server request
     * here, with this object as the callback.
     */
    abstract void handleData(Object data) throws JSONException;

    /*
     * UI Stuff
     */

    private static void logState(int state) {
        // Print human-readable name.
        String name = "";
        if (state == 0) {
            name = "STATE_PLAIN";
        } else if (state == 1) {
            name = "STATE_INIT";
        } else if (state == 2) {
            name = "STATE_CONTENT_DONE";
        } else if (state == 3) {
            name = "STATE_ON_LINE";
        } else if (state == 4) {
            name = "STATE_OFF_LINE";
        } else if (state == 5) {
            name = "STATE_DELYAED";
        } else if (state == 6) {
            name = "STATE_PROCESSING_BLACK";
        } else if (state == 7) {
            name = "STATE_UPDATED_GREEN";
        } else if (state == 8) {
            name = "STATE_UPDATED_RED";
        } else if (state == 9) {
            name = "STATE_PROCESSING_RED";
        }

        // Log message.
        Logger.logTagged("Tzitut", "setUpdateState: " + name);
    }


    /**
     * Returns at once without a statusView, and while listener.data is null it only hides the
     * badge. Only 5 makes the badge visible and only 4 makes it gone, so 6 to 9 restyle a badge
     * that stays hidden if it was hidden. Codes 0 to 3 are stored and logged with no visible
     * change, 8 keeps the previous text and 9 keeps the previous background. Exceptions are
     * logged, not thrown.
     */
    public void applyStatus(int status) {
        try {
            if (statusView == null) return;

            // Hidden while there is no scroll data.
            if (listener.data == null) {
                statusView.setVisibility(View.INVISIBLE);
                return;
            } else {
                // Resources.
                Resources resource = activity.resources;

                // Status.
                this.status = status;

                // Set text and color.
                if (status == 5) { // STATE_DELYAED
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setBackgroundResource(DrawableIds.scroll_status_rounded_black);
                    RtlTextHelper.setRtlText(statusView, resource.getString(ResourceIds.update_delayed));
                    statusView.setClickable(true);

                } else if (status == 6) { // STATE_PROCESSING_BLACK
                    // Entering processing marks an update as requested and clears the old id, so
                    // the next request carries IsTzitut true and an empty TzitutID.
                    isTzitut = true;
                    tzitutId = "";

                    statusView.setBackgroundResource(DrawableIds.scroll_status_rounded_black);
                    RtlTextHelper.setRtlText(statusView, resource.getString(ResourceIds.update_processing));
                    statusView.setClickable(false);

                } else if (status == 7) { // STATE_UPDATED_GREEN
                    // readTzitutParams applies this once a valid server date arrives while
                    // isTzitut is set, ending the update.
                    isTzitut = false;

                    statusView.setBackgroundResource(DrawableIds.scroll_status_rounded_green);
                    RtlTextHelper.setRtlText(statusView, resource.getString(ResourceIds.update_updated) + " " + serverDate);
                    statusView.setClickable(false);

                } else if (status == 8) { // STATE_UPDATED_RED
                    statusView.setBackgroundResource(DrawableIds.scroll_status_rounded_red);
                    statusView.setClickable(true);

                } else if (status == 9) { // STATE_PROCESSING_RED
                    isTzitut = true;
                    tzitutId = "";

                    RtlTextHelper.setRtlText(statusView, resource.getString(ResourceIds.update_processing));
                    statusView.setClickable(false);

                } else if (status == 4) { // STATE_OFF_LINE
                    statusView.setVisibility(View.GONE);
                }
            }

            logState(status);

        } catch (Exception e) {
            Logger.logDebug(e.toString());
        }
    }

    /**
     * Order matters: the flags must be set before computeStatus, and stage 1 lets the first
     * accepted response advance to stage 2. The view argument only goes to initView; the badge is
     * looked up in the view given to the constructor.
     */
    public void bindView(View view) {
        initView(view);

        tzitutAllowed = config.isCanTzitut();
        online = config.isOnline();

        stage = 1;
        status = computeStatus();
        initialStatus = status;

        // Show relevant status texts.
        statusView = (TextView) this.view.findViewById(Id.textView_scroll_status);
        if (statusView != null) {
            statusView.setOnClickListener(this);
            applyStatus(status);
        }
    }

    /**
     * Returns to the state bindView leaves: stage 1, no update in progress and no lastData, so the
     * next response is not dropped as a repeat. load runs before the badge is restored to
     * initialStatus.
     */
    public void reset() {
        lastTime = "0";
        stage = 1;
        isTzitut = false;
        loading = false;
        lastData = null;
        tzitutId = "";
        serverDate = null;
        load();
        applyStatus(initialStatus);
    }

    abstract void initView(View view);

    @Override
    public void onSuccess(SoapRequest request) throws JSONException {
        // Both callbacks clear loading and stamp lastUpdateTime, even when the response is then
        // ignored.
        loading = false;
        lastUpdateTime = System.currentTimeMillis();

        Object tag = request.tag;
        // A null tag is ignored entirely, so handleResponse never receives one.
        if (tag != null) {
            // Guard against multiple refreshes
            if (tag.equals(lastData)) {
                Logger.logTagged("scrollRefresh", "Equal");
                return;
            }
            Logger.logTagged("scrollRefresh", "notEqual\n" + tag.toString());
            lastData = tag;

            // Update scroll stage.
            if (stage == 1 && request.methodName != "CanTzitut") {
                stage = 2;
            }

            // Handle response.
            handleResponse(request);
        }
    }

    @Override
    public void onFailure(SoapRequest error) {
        loading = false;
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onResult(Object data) throws JSONException {
        // loading is set first and cleared again in each branch that declines the item. Off line
        // (4), an item is handled only in stage 1, before any response has moved the stage to 2;
        // in status 8 only a TickerPanel handles it, and every other status hands it to
        // handleData.
        loading = true;
        if (status == 4) { // STATE_OFF_LINE
            if (stage == 1) {
                handleData(data);
            } else {
                loading = false;
            }
        } else if (status == 8) { // STATE_UPDATED_RED
            // Only the ticker panel handles data in this state.
            if (this instanceof TickerPanel) {
                handleData(data);
            } else {
                loading = false;
            }
        } else {
            handleData(data);
        }
    }

    /**
     * Called from onSuccess only with a non-null tag that differs from the previous one;
     * request.tag holds the response to read.
     */
    abstract void handleResponse(SoapRequest request) throws JSONException;

    /**
     * An invalid id keeps the previous one but does not stop the date check, while an invalid date
     * ends the method before the badge or listener are touched. With a valid date, status 7 is
     * applied if an update was in progress, then both values go to listener.setUpdateInfo.
     */
    protected void readTzitutParams(JSONObject data) {
        try {
            // Only when started as STATE_DELYAED.
            if (initialStatus != 5) return;

            Logger.logTagged("Tzitut", "BaseScroll.getTzitutParams: " + this.toString() + " " + data.toString());

            /*
             * Validate TzitutID.
             */

            // Validate value.
            String id = data.optString(config.tztIdField);
            // Rejects an empty string, a single space, or any text containing null: "abcnull"
            // fails, while two spaces pass.
            boolean validTzitutId = (id != null && (!id.equals("")) && (!id.equals(" ")) && (!id.contains("null")));
            if (validTzitutId) tzitutId = id;
            else Logger.logTagged("Tzitut", "invalid TzitutID");

            /*
             * Validate server date.
             */

            // Validate value.
            String time = data.optString(config.lastTimeField);
            // Also needs more than four characters, e.g. "10:15:30" passes and "1015" fails.
            boolean validServerDate = (time != null && (!time.equals("")) && (!time.contains("null")) && (!time.equals(" ")) && (time.length() > 4));
            if (validServerDate) {
                serverDate = time;
            } else {
                Logger.logTagged("Tzitut", "invalid serverdate");
            }

            // Without a valid server date there is nothing more to do.
            if (!validServerDate) return;

            /*
             * Tzitut in progress: mark as updated.
             */

            if (isTzitut != null && isTzitut) {
                applyStatus(7); // STATE_UPDATED_GREEN
            }

            /*
             * Set server date if needed.
             */

            if (this.serverDate == null) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat time_format = new SimpleDateFormat("HH:mm:ss");
                this.serverDate = time_format.format(calendar.getTime());
            }

            // Pass info to the central scroll manager.
            listener.setUpdateInfo(tzitutId, serverDate);

        } catch (Exception e) {
            Logger.logDebug(e.toString());
        }
    }

    abstract void load();

    /**
     * Only acts in stage 2: 5 goes to 6 and 8 goes to 9, both of which set isTzitut and clear
     * tzitutId; any other status is left as is.
     */
    public void onRefresh() {
        if (stage != 2) return;

        if (status == 5) { // STATE_DELYAED
            // Move to processing with black icon.
            applyStatus(6);
        } else if (status == 8) { // STATE_UPDATED_RED
            // Move to processing with red icon.
            applyStatus(9);
        }
    }

    public void onClick(View v) {
        listener.markUpdated(this);
    }

    /**
     * A response without LastTime keeps the previous counter; a read error is logged and also
     * keeps it.
     */
    protected void readLastTime(JSONObject data) {
        try {
            // Extract LastTime and set it
            if (data.has("LastTime")) this.lastTime = data.getString("LastTime");
        } catch (Exception e) {
            Logger.logDebug(e.toString());
        }
    }

}
