// Stand-in for the outside wheel widget library: a wheel that keeps its adapter, current item and
// change listeners. It is not scrolled or drawn.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        invalidateWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does nothing on an empty adapter. Otherwise the index is wrapped (cyclic) or clamped into
     * range, and the listeners are told even if the item did not change.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        int oldItem = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
            listener.onChanged(this, oldItem, currentItem);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Re-reads the adapter, keeping the current item inside its range.
     */
    public void invalidateWheel(boolean clearCaches) {
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }
}
