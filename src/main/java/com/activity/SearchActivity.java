/*
 * A search screen that returns a chosen symbol to its caller under "EXTRA_BNO", either from a
 * tapped list result or through the StringCallback accept method. Three wheels form a chain: the
 * sequence adapter is built with the carpenters adapter and that one with the funds adapter, the
 * first filled from XmlUiConfig search groups. getSelectedValue takes the deepest wheel whose
 * current label is not empty and records in wheelSelected whether that was a lower wheel. Typing
 * is handled by SearchTextWatcher and SearchKeyListener, and SearchTimerTask is run directly on
 * startup and after the wheels close.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.TimerTask;

import kankan.wheel.widget.WheelView;

import com.adapter.SearchAdapter;
import com.adapter.WheelAdapter;
import com.ui.base.BaseActivity;
import com.melsatia.StringCallback;
import com.controller.AppConfig;
import com.controller.XmlUiConfig;
import com.model.TreeNode;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;

public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener, StringCallback
{
    /**
     * Mode codes for getSelectedValue: 0 returns the node's value, 1 its label.
     */
    private final int modeValue = 0, modeName = 1;
    private int resultLimit = 3;
    private WheelView sequenceWheel;
    private WheelAdapter sequenceAdapter, carpentersAdapter, fundsAdapter;
    private View wheelsContainer, wheelsDoneLayout;
    View derivativesTitle;
    private View searchBarLayout, searchListView;
    EditText searchEditText;
    ImageView clearButton;
    WheelView carpentersWheel, fundsWheel;
    boolean searchCancelled = false;
    TimerTask searchTask = null;
    SearchAdapter resultsAdapter;
    /**
     * Set by getSelectedValue; while true, onItemClick ignores taps on results.
     */
    Boolean wheelSelected = false;    
    
    /**
     * initWheels must run before the search bar and result list are set up. The TimerTask is run
     * directly on this thread, not scheduled, and the field is cleared right after.
     */
    private void setupScreen()
    {
      this.setContentView(Layout.activity_search);
      applyGradients();
      setupTitle(getResources().getString(ResourceIds.search));
      this.initWheels();
      this.setupSearchBar();
      this.setupResultsList();

      searchTask = new SearchTimerTask(this);
      searchTask.run();
      searchTask = null;

      derivativesTitle = findViewById(Id.DerivativesTitle);
      searchBarLayout = findViewById(Id.Layout_SearchBar);
      searchListView = findViewById(Id.ListView_Search_activity);
    }
    
    private void setupResultsList()
    {
      ListView resultsList = (ListView) findView(Id.ListView_Search_activity);
      resultsAdapter = new SearchAdapter(this, this);
      resultsList.setAdapter(resultsAdapter);
      resultsList.setOnItemClickListener(this);
    }

    /**
     * Reuses the launching intent as the result, sets the symbol at that list position and closes
     * the screen.
     */
    private void returnResult(int position)
    {
      Intent result = this.getIntent();
      result.putExtra("EXTRA_BNO", resultsAdapter.getSymbolAt(position));
      this.setResult(RESULT_OK, result);
      this.finish();
    }

    /**
     * The order is funds, then carpenters, then sequence. For example, if funds is empty and the
     * carpenters wheel shows a non-empty label, that node is used and wheelSelected becomes true.
     * Any mode other than 0 or 1 returns null but still updates wheelSelected.
     */
    final String getSelectedValue(int mode)
    {
        TreeNode node;
        
        if ((this.fundsAdapter.getItemsCount() > 0) && !(this.fundsAdapter.getNode(this.fundsWheel.getCurrentItem()).getLabel().equals("")))
        {
            node = this.fundsAdapter.getNode(this.fundsWheel.getCurrentItem());
            wheelSelected = true;
        }
        else if (this.carpentersAdapter.getItemsCount() > 0 && !(this.carpentersAdapter.getNode(this.carpentersWheel.getCurrentItem()).getLabel().equals("")))
        {
            node = this.carpentersAdapter.getNode(this.carpentersWheel.getCurrentItem());
            wheelSelected = true;
        }
        else
        {
            node = this.sequenceAdapter.getNode(this.sequenceWheel.getCurrentItem());
            wheelSelected = false;
        }
            
        switch (mode)
        {
            case (modeValue):
                return node.getValue();
            case (modeName):
                return node.getLabel();
            default:
                return null;
        }
    }
    
    /**
     * Paints the bar with a top-to-bottom gradient built from the "barGradientColor" colours, with
     * square corners.
     */
    private void setupSearchBar()
    {
      final View searchBar = findViewById(Id.Layout_SearchBar);
      int[] colours = AppConfig.getGradientColorsWithDefault("barGradientColor", null);
      GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours);
      gradient.setCornerRadius(0.0f);
      searchBar.setBackgroundDrawable(gradient);
      clearButton = (ImageView) findView(Id.delete_search_bar_image);

      searchEditText = (EditText) findViewById(Id.EditText_SearchBar);
      searchEditText.addTextChangedListener(new SearchTextWatcher(this));
      searchEditText.setOnKeyListener(new SearchKeyListener(this));
    }
    
    /**
     * The search group list must not be empty, because its first label becomes the right button's
     * text. Only the sequence and carpenters wheels get changing listeners, since the funds wheel
     * has no wheel after it.
     */
    private void initWheels()
    {
      this.sequenceWheel = (WheelView) findView(Id.wheel_sequence);
      this.fundsWheel = (WheelView) findView(Id.wheel_funds);
      this.carpentersWheel = (WheelView) findView(Id.wheel_carpenters);

      this.fundsAdapter = new WheelAdapter(this.getApplicationContext(), null);
      this.carpentersAdapter = new WheelAdapter(this.getApplicationContext(), this.fundsAdapter);
      this.sequenceAdapter = new WheelAdapter(this.getApplicationContext(), this.carpentersAdapter);
      this.sequenceWheel.setViewAdapter(this.sequenceAdapter);
      this.sequenceWheel.addChangingListener(this.sequenceAdapter);
      this.carpentersWheel.setViewAdapter(this.carpentersAdapter);
      this.carpentersWheel.addChangingListener(this.carpentersAdapter);
      this.fundsWheel.setViewAdapter(this.fundsAdapter);

      List<TreeNode> groups = XmlUiConfig.getSearchGroups();
      setupRightButton(groups.get(0).getLabel()).setOnClickListener(this);
      this.sequenceAdapter.setItems(groups);

      this.sequenceWheel.setEnabled(true);
      this.fundsWheel.setEnabled(true);
      this.carpentersWheel.setEnabled(true);
      this.sequenceWheel.setCyclic(false);
      this.fundsWheel.setCyclic(false);
      this.carpentersWheel.setCyclic(false);
      // Observers on the two lower adapters react when the wheel above them changes their items.
      this.carpentersAdapter.registerDataSetObserver(new CarpentersWheelObserver(this));
      this.fundsAdapter.registerDataSetObserver(new FundsWheelObserver(this));
      findViewById(Id.Search_activity_Wheels_Done).setOnClickListener(this);

      findViewById(Id.Search_activity_Wheels_Done).setOnClickListener(this);
      View wheelDoneLayout = findViewById(Id.Search_activity_Wheels_Done_Layout);
      int[] colours = AppConfig.getGradientColorsWithDefault("barGradientColor", null);
      GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours);
      gradient.setCornerRadius(0.0f);
      wheelDoneLayout.setBackgroundDrawable(gradient);
    }

    /**
     * While the wheels are shown, the text field cannot take focus.
     */
    private void disableFocus()
    {
      searchEditText.setFocusable(false);
    }

    /**
     * Turning on focusable-in-touch-mode also makes the view focusable again, which undoes
     * disableFocus.
     */
    private void enableFocus()
    {
      searchEditText.setFocusableInTouchMode(true);
    }

    private void hideWheels()
    {
      wheelsContainer.setVisibility(View.GONE);
      wheelsDoneLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard before showing the wheels so it does not cover them.
     */
    private void showWheels()
    {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
      wheelsContainer.setVisibility(View.VISIBLE);
      wheelsDoneLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Finishes with the given symbol under the same "EXTRA_BNO" key that returnResult uses.
     */
    @Override
    public void accept(String bno)
    {
      Intent intent = getIntent();
      intent.putExtra("EXTRA_BNO", bno);
      setResult(RESULT_OK, intent);
      finish();
    }

    @Override
    public void onClick(View v)
    {
      int id = v.getId();
      
      // Done puts the selected label on the right button, closes the wheels, gives focus back to
      // the text field and runs the search again. The right bar button opens the wheels instead.
      if (id == Id.Search_activity_Wheels_Done)
      {
         this.setupRightButton(getSelectedValue(modeName));
         hideWheels();
         enableFocus();
         new SearchTimerTask(this).run();
      }
      else if (id == Id.button_bar_right)
      {
        disableFocus();
        showWheels();
      }
    }
     
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      this.setupScreen();
      // These views are looked up after setupScreen, so hideWheels and showWheels cannot run
      // during it.
      wheelsContainer = findViewById(Id.wheels);
      wheelsDoneLayout = findViewById(Id.Search_activity_Wheels_Done_Layout);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      if (!wheelSelected)
      {
         returnResult(position);
      }
    }
    
}
