/*
 * Feeds TreeNode labels to a wheel widget. Each adapter also acts as the change listener of its
 * own wheel and holds a link to the next adapter, so a row of wheels walks down a tree one level
 * per wheel. Replacing items on one adapter first empties every adapter after it.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.util.RtlTextHelper;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * One wheel in a chain. Selecting a node that has children fills nextAdapter with those
 * children, and clearing cascades down the chain.
 */
public class WheelAdapter extends AbstractWheelTextAdapter implements OnWheelChangedListener
{
    /**
     * Null for the last wheel in the chain; onChanged calls notifySelected only when it is set.
     */
    private WheelAdapter nextAdapter;
    private List items = new ArrayList();

    public WheelAdapter(Context context, WheelAdapter next)
    {
        super(context, Layout.wheel_item);
        this.nextAdapter = next;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
        View item = cachedView;
        if(item == null)
        {
            // The base class inflates the wheel_item layout only for a new view; cached views are
            // rebound.
            item = super.getItem(index, cachedView, parent);
        }
        if(index >= 0 && index < this.items.size())
        {
            TextView itemText = (TextView) item.findViewById(Id.wheel_item);
            View itemImage = item.findViewById(Id.wheel_no_item_image);

            // Labels longer than 6 characters get text size 10 and shorter ones size 15, so
            // "Banking" (7 characters) is drawn at 10.
            if(((TreeNode)this.items.get(index)).getLabel().length() > 6)
            {
                itemText.setTextSize(10);
            }
            else
            {
                itemText.setTextSize(15);
            }

            String label = ((TreeNode)this.items.get(index)).getLabel();
            // An empty label shows the placeholder image instead of text.
            if(!label.equals(""))
            {
                itemImage.setVisibility(View.GONE);
                itemText.setVisibility(View.VISIBLE);
                RtlTextHelper.setRtlText(itemText, label);
            }
            else
            {
                itemImage.setVisibility(View.VISIBLE);
                itemText.setVisibility(View.GONE);
            }
        }
        else
        {
            // An index outside the list hides both views with INVISIBLE, which keeps the slot's
            // space.
            if(item != null)
            {
                TextView itemText = (TextView) item.findViewById(Id.wheel_item);
                View itemImage = item.findViewById(Id.wheel_no_item_image);
                itemText.setVisibility(View.INVISIBLE);
                itemImage.setVisibility(View.INVISIBLE);
            }
        }
        return item;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        if(index >= 0 && index < this.items.size())
        {
            return ((TreeNode)this.items.get(index)).getLabel();
        }
        else
            return null;
    }

    public void clear()
    {
        this.items.clear();
        this.notifyDataChangedEvent();
        if(this.nextAdapter != null)
            this.nextAdapter.clear();
    }

    /**
     * Clears the following wheels before loading, so nothing from an earlier selection stays
     * further down the chain; the new items then replace the old ones.
     */
    public void setItems(List items)
    {
        if(this.nextAdapter != null)
            this.nextAdapter.clear();
        this.items.clear();

        this.items.addAll(items);
        this.notifyDataChangedEvent();
    }

    private void notifySelected(int index)
    {
        if(index == -1)
            this.nextAdapter.clear();
        else
        {
            TreeNode node = (TreeNode)this.items.get(index);
            this.nextAdapter.setItems(node.getChildren());
        }
    }

    /**
     * A selected node with children fills the next wheel with them; a leaf empties the next wheel,
     * which also clears the rest of the chain.
     */
    @Override
    public void onChanged(WheelView wheel, int oldIndex, int newIndex)
    {
        if(((TreeNode)this.items.get(newIndex)).getChildren().size() > 0 && this.nextAdapter != null)
            this.notifySelected(newIndex);
        else if(this.nextAdapter != null)
            this.notifySelected(-1);
    }

    @Override
    public int getItemsCount()
    {
        return this.items.size();
    }

    public TreeNode getNode(int index)
    {
        if(index >= 0 && index < this.items.size())
            return (TreeNode)this.items.get(index);
        else
            return null;
    }
}
