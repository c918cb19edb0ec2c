/*
 * Lists search results parsed from JSON objects in one of two layouts: a plain row showing a
 * symbol, or a derivatives row with separate call and put entries and a price. The adapter itself
 * handles clicks on the call and put views and hands the chosen code to the StringCallback. One
 * mode flag covers all rows and is reset by every addResult call.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsatia.StringCallback;
import com.util.RtlTextHelper;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener
{
    private StringCallback listener;
    private List items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Adapter-wide: the latest addResult call decides the layout of every row.
     */
    private Boolean showDerivatives=false;

    public SearchAdapter(BaseActivity owner, StringCallback listener)
    {
        this.listener = listener;
        this.inflater = owner.layoutInflater;
    }

    /**
     * Returns callCode, which holds "k" in plain mode and "k1" in derivatives mode; null when the
     * position is out of range.
     */
    public String getSymbolAt(int position)
    {
        if(position >= 0 && position < this.items.size())
        {
            return ((SearchItem)this.items.get(position)).callCode;
        }
        return null;
    }

    /**
     * clearResults() notifies the view; addResult does not.
     */
    public void clearResults()
    {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * The flag is stored before parsing, so a failed parse still switches the mode. Derivative
     * results read name, symbol, price and both codes; plain ones read only symbol, name and "k",
     * leaving price and putCode null. A missing key prints the stack trace and the item is
     * skipped. No view notification is made here.
     */
    public void addResult(JSONObject obj, Boolean showDerivatives)
    {
        try{
            this.showDerivatives=showDerivatives;
            SearchItem item = new SearchItem(this);
            if(this.showDerivatives)
            {
                item.symbol = obj.getString("s2");
                item.name = obj.getString("s1");
                item.price = obj.getString("d");
                item.callCode = obj.getString("k1");
                item.putCode = obj.getString("k2");
            }
            else
            {
                item.symbol = obj.getString("s2");
                item.name = obj.getString("s1");
                item.callCode = obj.getString("k");
            }
            this.items.add(item);
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        if(position >= 0 && position < this.items.size())
            return this.items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every position gets the same type, 0 in derivatives mode and 1 otherwise, so a recycled view
     * always has the layout of the current mode.
     */
    public int getItemViewType(int position)
    {
        return this.showDerivatives ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View item = convertView;
        if(item == null)
        {
            if(this.getItemViewType(position) == 0)
                item = this.inflater.inflate(Layout.search_list_item_derivatives, null);
            else
                item = this.inflater.inflate(Layout.search_list_item, null);
        }
        if(position >= 0 && position < this.items.size())
        {
            if(!this.showDerivatives)
            {
                TextView text = (TextView) item.findViewById(Id.search_item);
                RtlTextHelper.setRtlText(text, ((SearchItem)this.items.get(position)).symbol);
            }else{

                if(position >= 0 && position < this.items.size())
                {

                    TextView time = (TextView) item.findViewById(Id.realization);
                    TextView textPut = (TextView) item.findViewById(Id.PUT);
                    TextView textCall = (TextView) item.findViewById(Id.CALL);
                    // Both views carry the same SearchItem as their tag, so onClick can tell which
                    // result was pressed.
                    textCall.setOnClickListener(this);
                    textPut.setOnClickListener(this);
                    textCall.setTag(this.items.get(position));
                    textPut.setTag(this.items.get(position));
                    // The PUT view shows symbol and the CALL view shows name; onClick checks the
                    // same fields before firing.
                    RtlTextHelper.setRtlText(textPut, ((SearchItem) this.items.get(position)).symbol);
                    RtlTextHelper.setRtlText(textCall, ((SearchItem) this.items.get(position)).name);
                    RtlTextHelper.setRtlText(time,((SearchItem) this.items.get(position)).price);

                }
            }
        }
        return item;
    }

    @Override
    public void onClick(View v)
    {
        // PUT sends putCode unless symbol is empty, CALL sends callCode unless name is empty, and
        // clicks from any other view do nothing.
        SearchItem item = (SearchItem)v.getTag();
        int id = v.getId();
        if(id ==Id.PUT) {
            if (item.symbol.equals("")) return;
            this.listener.accept(item.putCode);
        }
        else if(id==Id.CALL)
        {
            if (item.name.equals("")) return;
            this.listener.accept(item.callCode);
        }
    }
}
