package com.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;

import com.calrenor.SourceSpinner;
import com.app.R;
import com.controller.Logger;
import com.controller.MainApplication;
import com.controller.XmlUiConfig;
import com.raltator.ScrollManager;
import com.brilaria.OrderDate;
import com.brilaria.TradeFormControl;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;

import java.util.Calendar;
import java.util.Date;

/**
 * Trade screen: connects the trade panel with the portfolio state and the top action bar.
 */
public class TardeActivity extends BaseActivity implements OnDateSetListener, OnClickListener, Refreshable {

    /**
     * controls the top action bar
     */
    private SourceSpinner actionBarController;

    /**
     * holds the applied filter and its periodic refresh
     */
    public ScrollManager scrollManager;

    /**
     * control trade bar and calendar objects
     */
    private TradeFormControl tradeControl;

    /**
     * builds the trade layout and its controllers.
     */
    private void setupScreen() {
        // load trade layout
        setContentView(R.layout.activity_trade);

        // apply background style
        applyGradients();

        setBarLogo();

        // initialize left button
        setupLeftButton(resources.getString(R.string.orders)).setOnClickListener(this);

        // find the right button
        View buttonRight = getGlobalBar().findViewById(R.id.button_bar_right);

        // bind date objects
        tradeControl = new TradeFormControl(this, (View) findView(R.id.layout_trade));
        tradeControl.bindViews();

        // initialize trade manager
        scrollManager = new ScrollManager(this);

        // initialize source spinner
        actionBarController = new SourceSpinner(this, buttonRight, controller.branchAccount);
        // add portfolio as a message source
        actionBarController.setListener(scrollManager);
        // add trade bar as a message source
        actionBarController.setSource(tradeControl);

    }

    /**
     * apply the filter passed in the startup intent
     */
    private void applyStartupFilter() {
        Intent startupIntent = getIntent();
        if (startupIntent != null) {
            // try to extract the filter from the startup intent
            String bno = startupIntent.getStringExtra("filterId");
            // and apply it if found
            applyFilter(bno);
        }
    }

    /**
     * @param bno BNO identifier of the filter to be applied
     */
    private void applyFilter(String bno) {
        if (tradeControl != null) {
            tradeControl.resetView();
            if (bno != null) {
                if (scrollManager != null) {
                    // amend the portfolio state with the filter that was applied
                    if (scrollManager.data == null) {
                        scrollManager.data = bno;
                    }
                }
                // apply selected filter
                tradeControl.setBno(bno);
            }
        }
    }

    @Override
    public Object refresh() {
        Bundle extras = new Bundle();
        if (scrollManager != null) {
            extras.putString("BNO", scrollManager.getBno());
        }
        // open the history graph (screen 5), which reads the BNO
        openScreen(5, extras);
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // a filter was picked
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String bno = data.getStringExtra("EXTRA_BNO");
                    if (bno != null) {
                        applyFilter(bno);
                        getIntent().putExtra("filterId", bno);
                        if (scrollManager != null) {
                            scrollManager.setData(bno);
                        }
                    }
                } catch (Exception e) {
                    Logger.logDebug(e.toString());
                    return;
                }
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_bar_left:
            // open the orders screen
            openScreen(13);

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // nothing to do until the configuration is loaded
        if (!XmlUiConfig.isLoaded()) {
            return;
        }

        if (savedInstanceState != null) {
            // restore the filter that was applied when the user left
            String filterId = savedInstanceState.getString("filterId");
            getIntent().putExtra("filterId", filterId);
        }

        try {
            // initialize layout
            setupScreen();
            // apply initial filter
            applyStartupFilter();
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }
    }

    protected Dialog onCreateDialog(int id) {
        // get trade bar if available
        OrderDate picker = null;
        if (tradeControl != null && (picker = tradeControl.getPicker(true)) != null) {
            // create the dialog with the current set date
            return new DatePickerDialog(this, this, picker.year, picker.month, picker.day);
        } else {
            // create the dialog with no current date
            return new DatePickerDialog(this, this, 0, 0, 0);
        }
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        try {
            if (OrderDate.isBeforeToday(year, monthOfYear, dayOfMonth)) {
                // ignore the selection
                return;
            }
            // get trade bar if available
            OrderDate picker = tradeControl.getPicker(true);
            // get the calendar with the selected date
            Calendar selected = Calendar.getInstance();
            selected.set(Calendar.YEAR, year);
            selected.set(Calendar.MONTH, monthOfYear);
            selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // the start date is being edited
            if (picker.kind == 1) {
                // get trade bar end calendar if available
                OrderDate endDate = tradeControl.getPicker(false);
                if (selected.getTime().after(endDate.getChosen().getTime())) {
                    endDate.setDate(year, monthOfYear, dayOfMonth);
                    endDate.updateLabel();
                }
            } else {
                // get trade bar start date
                Date beginning = tradeControl.getPicker(false).getChosen().getTime();
                if (selected.getTime().before(beginning)) {
                    // ignore the selection and tell the user why
                    String s = getString(R.string.trade_end_date_early);
                    ((MainApplication) getApplication()).showDialog(null, s, this);
                    return;
                }
            }
            // set the calendar date
            picker.setDate(year, monthOfYear, dayOfMonth);

            // update the picker label on the screen
            picker.updateLabel();
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop refreshing the portfolio
        if (scrollManager != null) {
            scrollManager.stopRefresh();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        try {
            super.onPrepareDialog(id, dialog);

            // get trade bar if available
            OrderDate picker = tradeControl.getPicker(true);

            // update dialog date
            ((DatePickerDialog) dialog).updateDate(picker.year, picker.month, picker.day);
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (controller.sessionLost) {
            // initialization not done yet, nothing to do
            return;
        }

        if (actionBarController != null) {
            actionBarController.setValue(controller.branchAccount);
        }

        if (scrollManager != null) {
            // force a refresh
            scrollManager.refreshNow();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // store the filter that will be applied when the user returns
        outState.putString("filterId", getIntent().getStringExtra("filterId"));
    }

}
