/*
 * Shows a NodeList of XML elements as spinner rows, one label per node. getView recycles rows
 * through a SpinnerViewHolder tag, and bindRow picks the label text by the node's tag name. A null
 * NodeList gives an empty list.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.controller.Logger;
import com.util.RtlTextHelper;
import com.controller.XmlUiConfig;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.ui.base.BaseActivity;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeSpinnerAdapter extends BaseAdapter
{
    private BaseActivity owner;
    private LayoutInflater inflater;
    private NodeList nodes;

    public NodeSpinnerAdapter(BaseActivity owner, NodeList nodes)
    {
        this.owner = owner;
        this.inflater = this.owner.layoutInflater;
        this.nodes = nodes;
    }

    /**
     * Account rows show the id attribute, OrderType rows show the id mapped through
     * XmlUiConfig.getOrderKindValue, and any other node shows its name attribute. A node that is
     * not an Element throws on the cast; the exception is logged and the label keeps its previous
     * text.
     */
    private void bindRow(SpinnerViewHolder h, Node node)
    {
        try
        {
            if(node.getNodeName().equals("Account"))
            {
                Element element = ((Element)node);
                String key = element.getAttribute("id");
                RtlTextHelper.setRtlText(h.label, key);
            }
            else if(node.getNodeName().equals("OrderType"))
            {
                Element element = ((Element)node);
                String key = element.getAttribute("id");
                key = XmlUiConfig.getOrderKindValue(key);
                RtlTextHelper.setRtlText(h.label, key);
            }
            else
            {
                Element element = ((Element)node);
                String value = element.getAttribute("name");
                RtlTextHelper.setRtlText(h.label, value);
            }
        }
        catch(Exception ex)
        {
            Logger.logDebug(ex.toString());
        }
    }

    @Override
    public int getCount()
    {
        if(this.nodes != null)
            return this.nodes.getLength();
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end give null rather than throwing.
        if(this.nodes != null && this.nodes.getLength() > position)
            return this.nodes.item(position);
        else
            return null;
    }

    /**
     * All rows report id 0.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View item;
        SpinnerViewHolder holder;
        // Only a new row is inflated and its label looked up; recycled rows reuse the holder from
        // their tag.
        if(convertView == null)
        {
            item = this.inflater.inflate(Layout.spinner_row, null);
            holder = new SpinnerViewHolder();
            holder.label = (TextView)item.findViewById(Id.textView_spinner);
            item.setTag(holder);
        }
        else
        {
            item = convertView;
            holder = (SpinnerViewHolder) item.getTag();
        }
        this.bindRow(holder, nodes.item(position));
        return item;
    }
}
