/*
 * Lists news items taken from XML nodes, followed by a trailing "load more" row. addNodes appends
 * the entries of a NodeList to the adapter's own list and clear empties it; neither notifies the
 * view. getView recycles rows through a NewsViewHolder tag and fills each row with bindNewsRow,
 * which reads up to three children of a news node, or with bindLoadMore for the last position.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.controller.Logger;
import com.util.RtlTextHelper;
import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsAdapter extends BaseAdapter
{
    private List nodes;
    private LayoutInflater inflater;
    private BaseActivity activity;

    public NewsAdapter(BaseActivity owner)
    {
        this.inflater = owner.layoutInflater;
        this.activity = owner;
        nodes = new ArrayList();
    }

    /**
     * Blanks the three news fields first, because a recycled holder may still show a news item.
     */
    private void bindLoadMore(NewsViewHolder h)
    {
        RtlTextHelper.setRtlText(h.topText, "");
        RtlTextHelper.setRtlText(h.centerText, "");
        RtlTextHelper.setRtlText(h.bottomText, "");
        RtlTextHelper.setRtlText(h.loadMoreText, activity.resources.getString(ResourceIds.scroll_news_load_more));
    }

    /**
     * Takes the text of the first child of each of the node's first three children, in order:
     * timestamp on top, description in the center, symbol at the bottom. The load-more text is
     * blanked first because the holder may come from a recycled load-more row. Exceptions are
     * logged and swallowed, so a malformed node leaves the row partly filled.
     */
    public static void bindNewsRow(NewsViewHolder h, Node node)
    {
        try
        {
            RtlTextHelper.setRtlText(h.loadMoreText, "");
            NodeList items = node.getChildNodes();
            if(items != null)
            {
                int count = items.getLength();
                if(count > 0)
                {
                    Node first = items.item(0);
                    if(first.hasChildNodes())
                    {
                        String timestamp = first.getFirstChild().getTextContent();
                        RtlTextHelper.setRtlText(h.topText, timestamp);
                    }

                    if(count > 1)
                    {
                        if(items.item(1).hasChildNodes())
                        {
                            String description = items.item(1).getFirstChild().getTextContent();
                            RtlTextHelper.setRtlText(h.centerText, description);
                        }

                        if(count > 2)
                        {
                            Node third = items.item(2);
                            if(third.hasChildNodes())
                            {
                                String symbol = third.getFirstChild().getTextContent();
                                RtlTextHelper.setRtlText(h.bottomText, symbol);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Logger.logDebug(ex.toString());
        }

    }

    public void clear()
    {
        if(this.nodes != null)
        {
            this.nodes.clear();
        }
    }

    /**
     * Appends, so successive pages pile up until clear is called; a null list is ignored.
     */
    public void addNodes(NodeList nodes)
    {
        if(nodes != null)
        {
            int count = nodes.getLength();
            for(int i = 0; i < count; i++)
            {
                this.nodes.add(nodes.item(i));
            }
        }
    }

    /**
     * With 5 nodes the count is 6 and position 5 is the load-more row; with no nodes the list is
     * empty and shows no load-more row.
     */
    @Override
    public int getCount()
    {
        //last row shows "load more" option
        if(this.nodes != null && this.nodes.size() > 0)
            return this.nodes.size() + 1;
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for the load-more position, since it has no node.
        if(this.nodes != null && this.nodes.size() > position)
            return this.nodes.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Errors during inflation or binding are logged and swallowed, and row is returned as far
        // as it was set.
        View row = null;
        try {
            NewsViewHolder holder;
            if(convertView == null)
            {
                row = this.inflater.inflate(Layout.scroll_news_list_row, null);
                holder = new NewsViewHolder();
                holder.topText = (TextView) row.findViewById(Id.textView_scroll_news_top);
                holder.centerText = (TextView) row.findViewById(Id.textView_scroll_news_center);
                holder.bottomText = (TextView) row.findViewById(Id.textView_scroll_news_bottom);
                holder.loadMoreText = (TextView) row.findViewById(Id.textView_list_load_more);
                row.setTag(holder);
            }
            else
            {
                row = convertView;
                // The holder tagged when the row was first inflated saves repeating the
                // findViewById lookups.
                holder = (NewsViewHolder) row.getTag();
            }

            // The last position is the load-more row that getCount adds after the news nodes.
            if(position == getCount() - 1)
            {
                bindLoadMore(holder);
                row.setBackgroundResource(DrawableIds.selector_scroll_news_list_row_load_more);
            }
            else
            {
                bindNewsRow(holder, (Node)this.nodes.get(position));
                row.setBackgroundResource(DrawableIds.selector_scroll_news_list_row);
            }
        }
        catch(Exception ex)
        {
            Logger.logDebug(ex.toString());
        }

        return row;
    }
}
