/*
 * Supplies the rows of a context menu from a list of localized strings fixed at construction. One
 * constructor builds the trade, news and tracking entries, the other the edit and cancel entries,
 * and getView draws each string into its own row.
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
import com.h.resource.ResourceIds;
import com.ui.base.BaseActivity;

import java.util.ArrayList;

public class ContextMenuAdapter extends BaseAdapter
{
	private BaseActivity owner;
	private LayoutInflater inflater;
	private ArrayList items;
	
	/**
	 * Always yields three entries in this order: trade, news, then remove-track when tracked is
	 * true or add-track otherwise, so position 2 is the tracking toggle.
	 */
	public ContextMenuAdapter(BaseActivity owner, boolean tracked)
	{
		this.owner = owner;
		this.inflater = this.owner.layoutInflater;
		this.items = new ArrayList();
		
		this.items.add(owner.resources.getString(ResourceIds.menu_trade));
        this.items.add(owner.resources.getString(ResourceIds.menu_news));
		
		if(tracked)
		{
			this.items.add(owner.resources.getString(ResourceIds.menu_remove_track));
		}
		else
		{
			this.items.add(owner.resources.getString(ResourceIds.menu_add_track));
		}

	}

    /**
     * Edit, when enabled, comes before cancel; with both flags false the list is empty and
     * getCount returns 0.
     */
    public ContextMenuAdapter(BaseActivity owner, boolean enableCancel, boolean enableEdit)
    {
        this.owner = owner;
        this.inflater = this.owner.layoutInflater;
        this.items = new ArrayList();

        if(enableEdit)
            this.items.add(owner.resources.getString(ResourceIds.menu_edit));

        if(enableCancel)
            this.items.add(owner.resources.getString(ResourceIds.menu_cancel));
    }
	
	@Override
	public int getCount()
	{
		if(this.items != null)
			return this.items.size();
		else
			return 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		if(this.items != null)
			return this.items.get(position);
		else
			return null;
	}
	
	/**
	 * Every row reports id 0, so callers must go by position.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call; convertView is not reused.
		View item = this.inflater.inflate(Layout.context_menu_row, null);
		TextView text = (TextView)item.findViewById(Id.textView1);
	    RtlTextHelper.setRtlText(text, (String)this.items.get(position));
		return item;
	}
}
