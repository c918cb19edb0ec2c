/*
 * Handles selections from the spinners of the holdings graph screen. A pick in the branch account
 * spinner stores the chosen XML element's id attribute as the controller's branch account and
 * shows it in the label. Any selection from any spinner reloads the categories once the screen has
 * loaded.
 */
package com.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.app.R;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class BranchSpinnerListener implements OnItemSelectedListener {
    final HoldingsGraphActivity graphActivity;
    
    BranchSpinnerListener(final HoldingsGraphActivity graphActivity) {
        this.graphActivity = graphActivity;
        
    }
    
    @Override
    public void onItemSelected(AdapterView spinner, View view, int position, long itemId) {
        if (spinner.getId() == R.id.branch_account_spinner) {
            // The first callback only clears firstBranchSelection at the end of this block, so the
            // initial selection never overwrites branchAccount; later picks do.
            if (!graphActivity.firstBranchSelection) {
                Node n = (Node) spinner.getAdapter().getItem(position);
                if (n != null) {
                    Element e = (Element)n;
                    graphActivity.controller.branchAccount = e.getAttribute("id");
                    // show the selected account id
                    RtlTextHelper.setRtlText(graphActivity.branchLabel, graphActivity.controller.branchAccount);
                }
            }
            graphActivity.firstBranchSelection = false;
        }
        
        // This runs for every spinner, not only the branch one, but only after loaded is set.
        if (graphActivity.loaded) {
            graphActivity.loadCategories();
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView spinner) {
        
    }
}
