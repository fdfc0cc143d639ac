/*
 * Each onDraw refills an off-window LinearLayout with item views around currentItem and draws it
 * shifted by scrollOffset. A drag sends pixel deltas to doScroll, which turns each whole item
 * height of offset into a step of currentItem. On release the wheel either flings with the
 * Scroller or snaps with justify, and computeScroll feeds the Scroller's deltas back into
 * doScroll. Adapter changes arrive through dataObserver, which clears the cached item height and
 * clamps currentItem.
 */
package com.weltedex.app.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weltedex.app.wheel.widget.adapters.WheelViewAdapter;

/**
 * 竖直滚轮：显示适配器的条目，中间一行（高亮带）是当前条目。拖动或快速滑动后逐条对齐，
 * 当前条目每次改变（触摸或 setCurrentItem）都以 (旧, 新) 通知各 OnWheelChangedListener。
 */
public class WheelView extends View {
	/**
	 * Length in milliseconds of the snap animation that justify starts.
	 */
	private static final int SNAP_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	/**
	 * Used only for measuring: the wanted height is this many item heights.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	/** 未满一条的拖动偏移，向下为正，始终在 (-itemHeight, itemHeight) 内 */
	private int scrollOffset = 0;
	/** 条目高度，0 表示需要重新测量 */
	private int itemHeight = 0;

	/** 条目视图画在这个不挂到窗口上的布局里 */
	private final LinearLayout itemsLayout;
	/**
	 * Views from the previous draw, handed back to the adapter as convert views.
	 */
	private final List<View> recycled = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint centerPaint = new Paint();
	private final Scroller scroller;
	/**
	 * Obtained on the first touch event and recycled on up or cancel.
	 */
	private VelocityTracker velocityTracker;
	private int lastTouchY;
	/**
	 * The Scroller reports positions counted from 0; the change since the last frame goes to
	 * doScroll.
	 */
	private int lastScrollerY;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Forces the item height to be measured again; e.g. currentItem 7 with 5 items becomes
			// 4, and with no items max(0, -1) gives 0.
			itemHeight = 0;
			currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set is handled the same as a change.
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		// Translucent orange (alpha 0x33) for the center highlight band.
		centerPaint.setColor(0x33FF8A00);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 换数据后滚轮回到第一条，不通知监听器。
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Stops any running fling so its leftover deltas are not applied to the new data.
		scroller.forceFinished(true);
		scrollOffset = 0;
		currentItem = 0;
		// Reuses the observer's handling to remeasure and redraw.
		dataObserver.onChanged();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界的位置被忽略；与当前相同则不通知。
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		// changeItem notifies listeners only when the index actually changes.
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// Only the first item is measured; every row is laid out at that height.
			View item = viewAdapter.getItem(0, null, itemsLayout);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = item.getMeasuredHeight();
		}
		// 没有条目时按 40dp 计
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows, e.g. 5 × 120 px = 600, and resolveSize fits that to the
		// parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		// For a 600 px view with 120 px items the band runs from 240 to 360.
		int centerTop = (getHeight() - h) / 2;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + h, centerPaint);

		// 重建当前条目上下各 half 条（多一条给拖动时露出的部分），越界处用空条目
		int half = getHeight() / h / 2 + 1;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			// Keeps the previous child views for reuse before the layout is emptied.
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// With height 600 and h 120, half = 600 / 120 / 2 + 1 = 3, so seven rows run from
		// currentItem - 3 to currentItem + 3.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, convert, itemsLayout)
					: viewAdapter.getEmptyItem(convert, itemsLayout);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
		}
		// Drops views that were not reused.
		recycled.clear();
		// The layout has no parent, so it must be measured and laid out here before it can draw.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());

		canvas.save();
		// The first row lands at centerTop - half * h, e.g. 240 - 360 = -120, so the current row,
		// three rows down, sits at 240 inside the band before the scrollOffset shift.
		canvas.translate(0, centerTop - half * h + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the down event means no further events of that gesture come here.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = y;
			// 放在 ScrollView 里时也由滚轮处理拖动
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is measured in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Fast releases fling; slower ones snap straight away with justify.
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				int range = getItemsCount() * getItemHeight();
				lastScrollerY = 0;
				// The fling starts at 0 with limits of plus or minus the full item height;
				// doScroll stops the wheel at either end anyway.
				scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 移动 dy 像素：每满一条就换当前条目，到两端不再移动。
	 */
	private void doScroll(int dy) {
		int h = getItemHeight();
		int max = getItemsCount() - 1;
		if (max < 0) {
			return;
		}
		scrollOffset += dy;
		// Division truncates toward zero, and a positive offset moves toward earlier items: with h
		// 100, currentItem 5 and offset 250, pos is 3 and the offset left is 250 - 200 = 50.
		int pos = Math.max(0, Math.min(currentItem - scrollOffset / h, max));
		scrollOffset -= (currentItem - pos) * h;
		// At an end, leftover offset is dropped and any fling stops; e.g. currentItem 1 with
		// offset 250 clamps to pos 0 and an offset of 150, which is then reset to 0.
		if (pos == 0 && scrollOffset > 0 || pos == max && scrollOffset < 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		changeItem(pos);
		invalidate();
	}

	/**
	 * 对齐到整条：偏移过半则滚到相邻条目，否则回到当前条目。
	 */
	private void justify() {
		int h = getItemHeight();
		// With h 100 and offset 60, more than half is past, so the target is 100 - 60 = 40, which
		// takes the wheel to the previous item; an offset of -30 gives 30, which scrolls back to
		// the current item.
		int target = Math.abs(scrollOffset) * 2 > h ? (scrollOffset > 0 ? h : -h) - scrollOffset : -scrollOffset;
		if (target != 0) {
			lastScrollerY = 0;
			// The Scroller only computes positions; computeScroll applies them through doScroll.
			scroller.startScroll(0, 0, 0, target, SNAP_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				// When a fling ends, justify starts a snap; when that snap ends, the offset is 0
				// and justify starts nothing.
				justify();
			} else {
				invalidate();
			}
		}
	}
}
