package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.weltedex.app.date.DatePickerDialog;
import com.weltedex.app.date.SimpleMonthAdapter;
import com.weltedex.app.wheel.widget.WheelView;
import com.weltedex.app.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The region wheel's moves and the date picker's selection rules. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wheelShowsItsItemsAndMovesItemByItem() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "a", "b", "c", "d" }));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		wheel.setCurrentItem(0);
		wheel.setCurrentItem(4);
		assertEquals(0, changes.size());

		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
		wheel.layout(0, 0, 100, wheel.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(100, wheel.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		wheel.draw(new Canvas(bitmap));
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) > 128 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 300) {
					dark++;
				}
			}
		}
		assertTrue("the wheel's items leave no text on it", dark > 0);
		int item = wheel.getMeasuredHeight() / 5;
		long start = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			wheel.onTouchEvent(MotionEvent.obtain(start, start + step * 1000, action, 50,
					200 - Math.min(step, 9) * 2 * item / 9, 0));
		}
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(Arrays.asList("0>1", "1>2"), changes);
	}

	@Test
	public void datePickerClampsTheDayAndReportsOnlyOnOk() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final List<String> set = new ArrayList<String>();
		DatePickerDialog.OnDateSetListener listener = (dialog, year, month, day) -> set
				.add(year + "-" + month + "-" + day);
		DatePickerDialog picker = DatePickerDialog.newInstance(listener, 2024, 1, 29);
		picker.show(activity.getSupportFragmentManager(), "date");
		shadowOf(Looper.getMainLooper()).idle();
		picker.onYearSelected(2023);
		assertEquals("2023-02-28", text(picker, R.id.date_selected));

		picker.getView().findViewById(R.id.date_next).performClick();
		assertEquals("2023年3月", text(picker, R.id.date_month));
		assertEquals("2023-02-28", text(picker, R.id.date_selected));
		GridView grid = (GridView) picker.getView().findViewById(R.id.date_grid);
		SimpleMonthAdapter days = (SimpleMonthAdapter) grid.getAdapter();
		days.getView(days.getPosition(5), null, grid).performClick();
		picker.getView().findViewById(R.id.date_ok).performClick();
		assertEquals(Arrays.asList("2023-2-5"), set);

		DatePickerDialog cancelled = DatePickerDialog.newInstance(listener, 2000, 0, 1);
		cancelled.show(activity.getSupportFragmentManager(), "other");
		shadowOf(Looper.getMainLooper()).idle();
		cancelled.getView().findViewById(R.id.date_cancel).performClick();
		assertEquals(1, set.size());
	}

	private static String text(DatePickerDialog picker, int id) {
		return ShopTestCase.text(picker.getView(), id);
	}
}
