/*
 * Renders a pie chart legend: each PieChartValue becomes a row with its title and raw value, both
 * drawn in the slice's color, long texts are cut short and one selected row is highlighted.
 * setItems and setSelectedIndex only change state and do not notify the view.
 */
package com.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivelio.PieChartValue;
import com.util.RtlTextHelper;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.ui.base.BaseActivity;

import java.util.ArrayList;

public class LegendAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList items = new ArrayList();
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex;
    private final int nameMaxLength = 7;
    private final int valueMaxLength = 15;

    public LegendAdapter(BaseActivity owner)
    {
        this.inflater = owner.layoutInflater;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    /**
     * Copies the given values into the adapter's own list, so later adds or removals on the passed
     * list do not show here.
     */
    public void setItems(ArrayList values)
    {
        this.items.clear();
        this.items.addAll(values);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if(row == null)
        {
            row = this.inflater.inflate(Layout.holdings_legends_list_item, null);
        }
        TextView nameText = (TextView) row.findViewById(Id.name);
        TextView valueText = (TextView) row.findViewById(Id.value);
        if(position >= 0 && position < items.size())
        {
            String curName=((PieChartValue)items.get(position)).getTitle();
            String curValue=((PieChartValue)items.get(position)).getRawValue();
            // Titles over 7 characters keep their first 7 and get "...": "Technology" becomes
            // "Technol...".
            if(curName.length()>nameMaxLength)
            {
                curName=curName.substring(0, nameMaxLength).concat("...");

            }
            // Values over 15 characters are cut the same way; a null value is passed through
            // unchanged.
            if(curValue != null && curValue.length()>valueMaxLength)
            {
                curValue=curValue.substring(0, valueMaxLength).concat("...");
            }

            RtlTextHelper.setRtlText(nameText, curName);

            RtlTextHelper.setRtlText(valueText, curValue);
            nameText.setTextColor(((PieChartValue)items.get(position)).getColor());
            valueText.setTextColor(((PieChartValue)items.get(position)).getColor());
            // Both branches set the background because a recycled row may carry the highlight from
            // another position.
            if(position != this.selectedIndex)
            {
                row.setBackgroundColor(Color.WHITE);
            }
            else
            {
                row.setBackgroundColor(Color.BLUE);
            }
        }
        return row;
    }
}
