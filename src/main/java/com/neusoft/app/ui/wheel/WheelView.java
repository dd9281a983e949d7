/*
 * Draws adapter item views straight onto its own canvas instead of holding them as children. Each
 * view is created once, cached by index, measured on its own, and drawn shifted by its distance
 * from currentItem minus scrollingOffset. Drags call doScroll directly. Flings drive a Scroller
 * that animationStep replays every FRAME_DELAY ms on the main thread. When a fling ends, justify
 * snaps to the nearest item with a short Scroller run. When that snap ends, finishScrolling tells
 * the listener. currentItem plus scrollingOffset give the position.
 */
package com.neusoft.app.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.neusoft.app.ui.wheel.adapter.WheelViewAdapter;

/**
 * A vertical picker wheel: the current item sits between two lines in the middle, its neighbours
 * fade out above and below. The user drags or flings it; when it stops it snaps to the nearest
 * item, and the scrolling listener hears the start and the finish.
 */
public class WheelView extends View {

	/**
	 * Used only to size the wheel when the height is not fixed: five item heights plus padding.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int FRAME_DELAY = 15;
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	// how far the items are moved up from their rest position, in pixels
	private int scrollingOffset;
	/**
	 * The fraction of drag distance left over by the int cast carries into the next onScroll, so
	 * slow sub-pixel drags still add up.
	 */
	private float scrollRemainder;
	/**
	 * The height of item 0, used for every item; 0 means not measured yet.
	 */
	private int itemHeight;
	/**
	 * Item views are created on first use and kept until the adapter changes.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Never attached; it is only the parent handed to the adapter, so inflated layouts get layout
	 * params.
	 */
	private final ViewGroup itemParent;

	private OnWheelScrollListener scrollingListener;
	/**
	 * True from the first drag or fling until finishScrolling, so the listener hears one start and
	 * one finish per gesture.
	 */
	private boolean isScrollingPerformed;
	private boolean isAnimating;
	/**
	 * Tells animationStep whether the running animation is the snap; the end of a snap reports the
	 * finish instead of snapping again.
	 */
	private boolean justifying;
	private final Scroller scroller;
	/**
	 * The Scroller value at the last step, so each step scrolls only the change since the step
	 * before.
	 */
	private int lastScrollY;
	private final GestureDetector gestureDetector;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xF0FFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(
			GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xF0FFFFFF, 0x00FFFFFF });

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemParent = new FrameLayout(context);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap where it is, so the finger picks the wheel
				// up at that point.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, which moves the items up.
				// Example: a remainder of 0.4 plus 0.9 gives 1.3, so it scrolls 1 px and keeps
				// 0.3.
				scrollRemainder += distanceY;
				int delta = (int) scrollRemainder;
				scrollRemainder -= delta;
				doScroll(delta);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with unbounded limits; the ends are kept by doScroll,
				// which stops the animation when it hits them. The velocity is negated because a
				// downward fling must lower the offset.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				startAnimation(false);
				return true;
			}
		});
		// With long press on, GestureDetector stops reporting scrolls once a finger rests, so slow
		// drags would stall.
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Shows the adapter's items; null empties the wheel. The current item is kept when the new
	 * adapter has it, else it moves to the last item.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached views and height belong to the old adapter. currentItem is clamped to the new
		// range, and becomes 0 for a null or empty adapter, where the upper bound is -1.
		itemViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	/**
	 * Indexes outside the items are moved to the first or last item.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items there is nothing to select, and currentItem keeps its value.
		if (count == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		// Jumping during an animation stops it and reports the finish, so a started scroll still
		// gets its end.
		if (isAnimating) {
			stopAnimation();
			finishScrolling();
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnScrollingListener(OnWheelScrollListener l) {
		scrollingListener = l;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			// The adapter is asked only the first time an index is used. Every caller passes an
			// index below a count above zero, so viewAdapter is set here.
			view = viewAdapter.getItem(index, itemParent);
			itemViews.put(index, view);
		}
		return view;
	}

	private void measureItem(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed height in the item's layout params is kept; otherwise the item takes its natural
		// height.
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		// The item is laid out at the origin; onDraw places it by translating the canvas.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int getItemHeight() {
		// Item 0 is measured once and its height is reused for all items. With no items, or a zero
		// height, the wheel uses 40 dp and measures again on the next call.
		if (itemHeight == 0 && getItemsCount() > 0) {
			View view = getItemView(0);
			measureItem(view, getWidth());
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact width, every item is created and measured at its natural width, and the
		// widest one sets the content width.
		if (widthMode != MeasureSpec.EXACTLY) {
			int content = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View view = getItemView(i);
				measureItem(view, 0);
				content = Math.max(content, view.getMeasuredWidth());
			}
			content += getPaddingLeft() + getPaddingRight();
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(content, width) : content;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: 40 px items with no padding give 200 px.
			int content = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(content, height) : content;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int h = getItemHeight();
		float center = getHeight() / 2f;
		int count = getItemsCount();
		// This draws enough items on each side to cover half the view, plus two more that can
		// slide in. Example: height 200 and items 40 give center 100 and half = 2 + 2 = 4.
		int half = (int) (center / h) + 2;
		for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
			View view = getItemView(i);
			// Items are measured again when their width differs from the wheel's, as after
			// onMeasure measured them at natural width.
			if (view.isLayoutRequested() || view.getWidth() != width) {
				measureItem(view, width);
			}
			canvas.save();
			// Item i's top is the band's top, moved by whole items from currentItem and up by
			// scrollingOffset. Example: center 100, h 40, i = currentItem + 1, offset 10 give 100
			// - 20 + 40 - 10 = 110.
			canvas.translate(0, center - h / 2f + (i - currentItem) * h - scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The shadows are drawn after the items so they cover the rows above and below the band
		// and leave the band clear.
		topShadow.setBounds(0, 0, width, (int) (center - h / 2f));
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, (int) (center + h / 2f), width, getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, center - h / 2f, width, center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, width, center + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed, so a disabled or empty wheel keeps the touch.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// This keeps a scrolling parent from taking over vertical drags.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// On release without a fling, the detector reports nothing handled, so the wheel snaps
		// here. After a fling, onFling returns true, and the snap waits for the fling animation to
		// end.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			if (scrollingListener != null) {
				scrollingListener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			if (scrollingListener != null) {
				scrollingListener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items up by delta pixels (down for a negative delta), turning whole items into a
	 * change of the current item. Past the first or last item it gives at most half an item and
	 * returns false.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// Whole items in the offset become a change of currentItem. Integer division truncates
		// toward zero, so the remainder keeps its sign. Example: h 40 and offset 95 give skip 2
		// and offset 15.
		int skip = scrollingOffset / h;
		int pos = currentItem + skip;
		// At either end, skip is cut so it stops at the first or last item, and the rest stays in
		// the offset.
		if (pos < 0) {
			skip = -currentItem;
			pos = 0;
		} else if (pos > count - 1) {
			skip = count - 1 - currentItem;
			pos = count - 1;
		}
		scrollingOffset -= skip * h;
		currentItem = pos;
		boolean inside = true;
		// The first item allows at most half an item below zero and the last at most half above:
		// with h 40, that is -20 to 20.
		if (pos == 0 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
			inside = false;
		} else if (pos == count - 1 && scrollingOffset > h / 2) {
			scrollingOffset = h / 2;
			inside = false;
		}
		invalidate();
		return inside;
	}

	/**
	 * Snaps to the item nearest the middle, then reports the finish.
	 */
	private void justify() {
		int h = getItemHeight();
		int delta = -scrollingOffset;
		// This moves on one item when the offset passes half an item and an item exists that way;
		// otherwise it goes back to rest. Example: h 40 and offset 25 with a next item give delta
		// 15.
		if (scrollingOffset > h / 2 && currentItem < getItemsCount() - 1) {
			delta = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2 && currentItem > 0) {
			delta = -h - scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		// The Scroller runs from 0 to delta, and animationStep feeds doScroll the change at each
		// step.
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		startAnimation(true);
	}

	private void startAnimation(boolean justify) {
		justifying = justify;
		isAnimating = true;
		// Removing first leaves one pending step, so two loops never run at once.
		handler.removeCallbacks(animationStep);
		handler.post(animationStep);
	}

	private void stopAnimation() {
		handler.removeCallbacks(animationStep);
		// The Scroller is frozen so no later step applies its values.
		scroller.forceFinished(true);
		isAnimating = false;
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// Hitting an end stops the animation early and moves on to the next phase.
			if (delta != 0 && !doScroll(delta)) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				handler.postDelayed(this, FRAME_DELAY);
			} else {
				isAnimating = false;
				// A fling is followed by a snap, and a snap by the finish report.
				if (justifying) {
					finishScrolling();
				} else {
					justify();
				}
			}
		}
	};
}
