/*
 * Checks that the settings tab saves each option and shows it the next time the screen opens. The
 * test opens the screen from the options menu item at zero-based index 5 and expects three rows.
 * Clicking the first row's checkbox stores true under "fixAlignment" in the PreferenceStore. A
 * second screen built from the same intent then shows that box checked. The first row's label
 * gravity is read before and after the click, and goes from RIGHT to LEFT once the option is on.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.AppTestSupport;
import com.controller.PreferenceStore;
import com.h.resource.Id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void settingsTabSavesEachCheckboxAndShowsItNextTime() {
        IndicesActivity indices = AppTestSupport.signIn();
        Intent opened = AppTestSupport.openTab(indices, 5);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ViewGroup rows = settings.findViewById(Id.settings_container);

        assertEquals(3, rows.getChildCount());
        // Each expected string holds one line per TextView in the row, since texts() adds '\n'
        // after every TextView's text. The leading newline is the line of a TextView in the row
        // whose text is empty.
        assertEquals("\nFix text alignment\n", AppTestSupport.texts(rows.getChildAt(0)));
        assertEquals("\nReverse text (dialogs)\n", AppTestSupport.texts(rows.getChildAt(2)));
        assertFalse(checkBox(rows, 0).isChecked());
        assertEquals(Gravity.RIGHT, labelGravity(rows));

        checkBox(rows, 0).performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("fixAlignment"));

        // This is a new activity built from the same intent, so its checked box can only come from
        // the stored preference and not from the first screen's views.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ViewGroup rowsAgain = again.findViewById(Id.settings_container);
        assertTrue(checkBox(rowsAgain, 0).isChecked());
        assertFalse(checkBox(rowsAgain, 1).isChecked());
        assertEquals(Gravity.LEFT, labelGravity(rowsAgain));
    }

    private static int labelGravity(ViewGroup rows) {
        ViewGroup label = rows.getChildAt(0).findViewById(Id.settings_linearLayout1);
        // Only the horizontal bits are kept, so vertical gravity set on the label does not change
        // the comparison with RIGHT or LEFT.
        return ((TextView) label.getChildAt(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private static CheckBox checkBox(ViewGroup rows, int index) {
        // Every row holds a view with the same checkbox id, so the row index alone picks which
        // checkbox is returned.
        return rows.getChildAt(index).findViewById(Id.settings_checkBox1);
    }
}
