/*
 * Pages its children horizontally. Each child is measured to the pager's full width and laid out
 * edge to edge, so page i starts at scrollX i × width. A mostly horizontal move past the touch
 * slop is claimed, and the content then scrolls with the finger, clamped between the first and
 * last page. On release, snapToScreen starts the Scroller toward the chosen page and computeScroll
 * drives it during drawing. The listener hears the page only once the animation stops, and only if
 * the page changed; reset jumps to page 0 at once.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, one page per width. A horizontal swipe snaps to the
 * nearest page, or to the next one on a fast fling, and then reports the page shown.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Fling speed in pixels per second, the unit set by computeCurrentVelocity(1000); a faster
	 * release moves one page from currentScreen, whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private OnScreenSwitchListener listener;
	private int currentScreen;
	private boolean dragging;
	/**
	 * Set when a snap targets a new page and cleared once computeScroll reports it, so the
	 * listener fires once per change, after the animation ends.
	 */
	private boolean switchPending;
	private float lastX, lastY;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * @return true when no page is being dragged or is snapping into place
	 */
	public boolean isIdle() {
		return !dragging && scroller.isFinished();
	}

	/**
	 * Jumps back to the first page without animation and reports it.
	 */
	public void reset() {
		scroller.abortAnimation();
		switchPending = false;
		currentScreen = 0;
		scrollTo(0, 0);
		if (listener != null)
			listener.onScreenSwitched(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - lastX);
			// Only a move wider than the slop and wider than it is tall starts a drag; lastX is
			// reset here so the first scroll step starts from this point and the page doesn't
			// jump.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - lastY)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Three children 480 wide give maxX 960, the start of the last page; with no
				// children it stays 0.
				int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
				int x = getScrollX() + (int) (lastX - ev.getX());
				lastX = ev.getX();
				scrollTo(Math.max(0, Math.min(maxX, x)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			int width = Math.max(1, getWidth());
			// Nearest page by rounding: width 480 and scrollX 700 give (700 + 240) / 480 = 1,
			// while scrollX 730 gives 2. Width is at least 1, so an unmeasured pager can't divide
			// by zero.
			int screen = (getScrollX() + width / 2) / width;
			// Positive velocity means the finger moved right, so a fling goes back one page.
			if (velocity > SNAP_VELOCITY && currentScreen > 0)
				screen = currentScreen - 1;
			else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1)
				screen = currentScreen + 1;
			snapToScreen(screen);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (screen != currentScreen)
			switchPending = true;
		currentScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (switchPending) {
			switchPending = false;
			if (listener != null)
				listener.onScreenSwitched(currentScreen);
		}
	}
}
