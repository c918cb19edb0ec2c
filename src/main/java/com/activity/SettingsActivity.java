/*
 * Shows one checkbox row for each boolean preference in settingKeys, saves each change to
 * PreferenceStore and reloads the RTL text settings. rowLabelIds and settingKeys are parallel
 * arrays: index i gives both the label and the key of the same row. The first key, "fixAlignment",
 * also sets alignLeft, which decides label gravity. onCreate adds the rows, reads alignLeft and
 * then writes the labels into those rows.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.base.BaseActivity;
import com.controller.AppConfig;
import com.controller.PreferenceStore;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

public class SettingsActivity extends BaseActivity implements OnCheckedChangeListener
{
   ViewGroup settingsContainer;
   /**
    * Must keep the same length and order as settingKeys, since setupLabels and setupScreen use the
    * same index for the same row.
    */
   int[] rowLabelIds = { ResourceIds.fix_alignment, ResourceIds.fix_reverse_1, ResourceIds.fix_reverse_2 };
   String[] settingKeys = { "fixAlignment", "fix_reverse_1", "fix_reverse_2" };
   private PreferenceStore settingsStore;
   /**
    * Copy of the "fixAlignment" preference. Labels that already exist keep their gravity until
    * setupLabels runs again.
    */
   boolean alignLeft;

   /**
    * Clears each row's inner LinearLayout and adds a new white 15-size TextView. The gravity set
    * here is then overridden by setLabel according to alignLeft.
    */
   private void setupLabels()
   {
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

      for (int i = 0; i < rowLabelIds.length; i++)
      {
         // This assumes the container's first children are exactly the rows added in
         // setupScreen, in the same order.
         View item = settingsContainer.getChildAt(i);
         LinearLayout linearLayout = (LinearLayout) item.findViewById(Id.settings_linearLayout1);
         linearLayout.removeAllViews();
         TextView textView = new TextView(this);
         textView.setGravity(Gravity.RIGHT);
         textView.setTextColor(Color.WHITE);
         textView.setTextSize(15);
         textView.setLayoutParams(layoutParams);
         linearLayout.addView(textView);
         String labelStr = this.getString(rowLabelIds[i]);
         this.setLabel(textView, labelStr);
      }
   }
   
   private void setupScreen()
   {
      this.setContentView(Layout.activity_settings);
      int[] gradientColourArray = AppConfig.getGradientColorsWithDefault("barGradientColor", null);
      DrawableUtils.applyGradient(this.getGlobalBar(), gradientColourArray);
      this.setupTitle(resources.getString(ResourceIds.settings));
      View container = (View) findView(Id.layout_activity_container);
      container.setBackgroundColor(AppConfig.getColor("backgroundColor", "#FF222222"));
      this.settingsStore = PreferenceStore.getInstance();
      settingsContainer = (ViewGroup) this.findViewById(Id.settings_container);

      // The listener is set after setChecked, so loading the stored state does not trigger
      // onCheckedChanged and write the value back. The key is kept as the checkbox tag so
      // onCheckedChanged can tell which setting changed.
      for (int i = 0; i < settingKeys.length; i++)
      {
         View item = this.layoutInflater.inflate(Layout.row_settings, null);
         CheckBox checkBox = (CheckBox)item.findViewById(Id.settings_checkBox1);
         String key = settingKeys[i];
         boolean checkboxState = settingsStore.getBoolean(key);
         checkBox.setChecked(checkboxState);
         checkBox.setTag(key);
         checkBox.setOnCheckedChangeListener(this);
         settingsContainer.addView(item);
      }
   }
   
   public final void setLabel(TextView view, String label)
   {
      int gravity;

      if (this.alignLeft)
      {
         gravity = Gravity.LEFT;
      }
      else
      {
         gravity = Gravity.RIGHT;
      }
      
      view.setGravity(gravity);
      view.setText(label);
   }
   
   /**
    * Ignores views without a tag, stores the new value under the tagged key, and reloads the RTL
    * helper settings after every change.
    */
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
   {
      
      String key = (String)buttonView.getTag();

      if (key != null)
      {
         settingsStore.putBoolean(key, isChecked);

         // A reference comparison, which matches because the tag is the same String object taken
         // from settingKeys.
         if (key == settingKeys[0])
         {
            this.alignLeft = isChecked;
         }

         RtlTextHelper.loadSettings();
      }
   }
  
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Rows must be added before setupLabels, which finds them by child index.
      this.setupScreen();
      // alignLeft must be read before setupLabels, because setLabel takes each label's gravity
      // from it.
      this.alignLeft = settingsStore.getBoolean(settingKeys[0]);
      this.setupLabels();
   }
}
