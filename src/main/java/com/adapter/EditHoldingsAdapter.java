/*
 * Holds two separate row lists built from JSON objects, one of stock rows and one of holding rows,
 * plus a mode flag that picks which list the adapter exposes. addRow parses an object into the
 * list of the given mode, moveItem reorders the current list for drag-and-drop, and
 * joinSelectedKeys turns the current order into a comma-separated string. Switching mode leaves
 * both lists intact; getCount, getItem, getView and moveItem read only the list the flag selects.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.util.RtlTextHelper;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.widget.ItemMoveListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHoldingsAdapter extends BaseAdapter implements ItemMoveListener
{
    private LayoutInflater inflater;
    /**
     * Filled only by addRow in stock mode; its entries are StockRow objects.
     */
    private ArrayList stockRows = new ArrayList();
    /**
     * Filled only by addRow in holdings mode; its entries are HoldingRow objects.
     */
    private ArrayList holdingRows = new ArrayList();
    /**
     * True selects stockRows and false selects holdingRows; both addRow and setStockMode overwrite
     * it.
     */
    private Boolean stockMode = true;

    public EditHoldingsAdapter(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }

    /**
     * Joins the keys (stock mode) or BNOs (holdings mode) of the current set with commas,
     * skipping empty ones. For example, keys "A", "", "B" give "A,B".
     */
    public String joinSelectedKeys()
    {
        StringBuilder selected = new StringBuilder();
        if(this.stockMode)
        {
            for(StockRow row: (ArrayList<StockRow>)this.stockRows)
            {
                if(!row.key.equals(""))
                    selected.append(row.key + ",");
            }
        }
        else{
            for(HoldingRow row: (ArrayList<HoldingRow>)this.holdingRows)
            {
                if(!row.bno.equals(""))
                    selected.append(row.bno + ",");
            }
        }
        // Drops the trailing comma left by the loop; when nothing was appended the builder is
        // empty and "" is returned.
        if(selected.length() > 1)
            selected.deleteCharAt(selected.length()-1);

        return selected.toString();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if(this.stockMode)
        {
            StockRow row = (StockRow)this.stockRows.get(fromPosition);
            this.stockRows.remove(fromPosition);
            this.stockRows.add(toPosition, row);
        }
        else
        {
            HoldingRow row = (HoldingRow)this.holdingRows.get(fromPosition);
            this.holdingRows.remove(fromPosition);
            this.holdingRows.add(toPosition, row);
        }
        notifyDataSetChanged();
    }

    public void setStockMode(Boolean stockMode)
    {
        this.stockMode = stockMode;
        this.notifyDataSetChanged();
    }

    /**
     * Switches to the given mode before parsing, so a call with a different mode also changes what
     * the list shows. A missing key throws JSONException, which is printed, and the row is dropped
     * while the mode change stays. No notifyDataSetChanged is made here, so new rows appear only
     * after a later notify such as setStockMode or moveItem.
     */
    public void addRow(JSONObject obj, Boolean stockMode)
    {
        this.stockMode = stockMode;
        if(this.stockMode)
        {
            StockRow row = new StockRow(this);
            try{
                row.shareCount = obj.getString("d50");
                row.symbol = obj.getString("s45");
                row.currencyRatio = obj.getString("d46");
                row.market = obj.getString("d44");
                row.averageBuyPrice = obj.getString("d13");
                row.name = obj.getString("s2");
                row.key = obj.getString("k");
                row.workUnit = obj.getString("s51");
                row.f58d48 = obj.getString("f_f58_d48");
                row.currencyRatioText = obj.getString("s57");
                row.blockedAmount = obj.getString("ub2");
                row.workAmount = obj.getString("f56");
                row.ub1 = obj.getString("ub1");
            }catch (JSONException ex)
            {
                ex.printStackTrace();
                return;
            }
            this.stockRows.add(row);
        }
        else
        {
            HoldingRow row = new HoldingRow(this);
            try{
                row.symbol = obj.getString("d1");
                row.name = obj.getString("s2");
                row.code = obj.getString("d13");
                row.quantity = obj.getString("d46");
                row.currency = obj.getString("n4");
                row.extra = obj.getString("d44");
                row.price = obj.getString("d35");
                row.bno = obj.getString("s5");
                row.value = obj.getString("d4");
            }catch (JSONException ex)
            {
                ex.printStackTrace();
                return;
            }
            this.holdingRows.add(row);
        }
    }

    @Override
    public int getCount() {
        return this.stockMode ? this.stockRows.size() : this.holdingRows.size();
    }

    @Override
    public Object getItem(int position) {
        if(this.stockMode)
            if(position >= 0 && position < this.stockRows.size())
                return this.stockRows.get(position);
            else
                return null;
        else
        if(position >= 0 && position < this.holdingRows.size())
            return this.holdingRows.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; a position out of range leaves that row's
        // earlier label untouched.
        View row = convertView;
        if(row == null)
        {
            row = this.inflater.inflate(Layout.edit_holdings_list_item, null);
        }
        TextView name_textView = (TextView) row.findViewById(Id.label);

        if(this.stockMode)
        {
            if(position >= 0 && position < this.stockRows.size())
            {
                RtlTextHelper.setRtlText(name_textView, ((StockRow)this.stockRows.get(position)).name );
            }
        }
        else
        {
            if(position >= 0 && position < this.holdingRows.size())
            {
                RtlTextHelper.setRtlText(name_textView, ((HoldingRow)this.holdingRows.get(position)).name );
            }
        }
        return row;
    }
}
