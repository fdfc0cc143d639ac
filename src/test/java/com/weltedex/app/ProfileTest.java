/*
 * Checks the profile screen, the nickname, sex and birthday edits, and the 我的 tab, each for a
 * newly registered and logged-in account. Edits are checked by the toast and then by opening a new
 * profile screen, which reloads the values. The birthday test drives DatePickerDialog directly: a
 * future year is refused, and a chosen day in 1990 is saved and survives pause and resume.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.weltedex.app.date.DatePickerDialog;
import com.weltedex.app.date.SimpleMonthAdapter;
import com.weltedex.app.utils.Common;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen and its edits, and the 我的 tab. */
public class ProfileTest extends ShopTestCase {
	/**
	 * Set before each test, so assertions can compare against the account's own number.
	 */
	private String mobile;

	@Before
	public void logIn() throws Exception {
		mobile = newAccount("pw");
		login(mobile, "pw");
	}

	/**
	 * Creates a new UserInfoActivity each time, so the values come from a fresh load and not from
	 * an earlier screen.
	 */
	private View openProfile() {
		UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
		waitLoaded();
		return info.getWindow().getDecorView();
	}

	@Test
	public void profileLoads() {
		View info = openProfile();
		// Defaults for a new account: no nickname or birthday, so 未填写, and sex shown as 女.
		assertEquals("未填写", text(info, R.id.nick_name));
		assertEquals(mobile, text(info, R.id.user_name));
		assertEquals("女", text(info, R.id.sex));
		assertEquals("未填写", text(info, R.id.birthday));
		assertEquals(mobile, text(info, R.id.tel));
	}

	@Test
	public void changeNickname() {
		UpdateNickNameActivity update = Robolectric.setupActivity(UpdateNickNameActivity.class);
		type(update, R.id.nickname, "小明");
		click(update, R.id.right_text);
		waitLoaded();
		assertEquals("修改成功", toast());
		assertTrue(update.isFinishing());
		assertEquals("小明", text(openProfile(), R.id.nick_name));
	}

	@Test
	public void changeSex() {
		// Starts the screen with the extra "sex" set to true, then taps the 女 row.
		UpdateSexActivity update = Robolectric.buildActivity(UpdateSexActivity.class,
				new android.content.Intent().putExtra("sex", true)).setup().get();
		click(update, R.id.nv_rel);
		waitLoaded();
		assertEquals("修改成功", toast());
		// Tapping the 女 row stores "1" on the cached user and marks that row with the yixuan
		// drawable.
		assertEquals("1", Common.user.getSex());
		assertEquals(R.drawable.yixuan,
				shadowOf(update.findViewById(R.id.nv_img).getBackground()).getCreatedFromResId());
		assertEquals("女", text(openProfile(), R.id.sex));
		click(update, R.id.nan_rel);
		waitLoaded();
		assertEquals("男", text(openProfile(), R.id.sex));
	}

	/**
	 * The dialog is added under a tag equal to the birthday view's id as a string.
	 */
	private static DatePickerDialog openPicker(UserInfoActivity info) {
		click(info, R.id.birthday_rel);
		return (DatePickerDialog) info.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.birthday));
	}

	@Test
	public void changeBirthdayThroughPicker() {
		ActivityController<UserInfoActivity> info = Robolectric
				.buildActivity(UserInfoActivity.class).setup();
		waitLoaded();
		DatePickerDialog picker = openPicker(info.get());
		// Next year is later than today, so the date is refused and the birthday stays 未填写.
		picker.onYearSelected(Calendar.getInstance().get(Calendar.YEAR) + 1);
		picker.getView().findViewById(R.id.date_ok).performClick();
		assertEquals("您选择的日期不能大于当前日期", toast());
		assertEquals("未填写", text(info.get().getWindow().getDecorView(), R.id.birthday));

		picker = openPicker(info.get());
		picker.onYearSelected(1990);
		GridView grid = (GridView) picker.getView().findViewById(R.id.date_grid);
		SimpleMonthAdapter days = (SimpleMonthAdapter) grid.getAdapter();
		// Taps day 17 of the picker's month in 1990.
		days.getView(days.getPosition(17), null, grid).performClick();
		picker.getView().findViewById(R.id.date_ok).performClick();
		waitLoaded();
		assertEquals("修改成功", toast());
		// Calendar.MONTH counts from 0, so adding 1 gives the shown month, padded to two digits;
		// March gives "1990-03-17".
		String picked = String.format("1990-%02d-17", Calendar.getInstance().get(Calendar.MONTH) + 1);
		assertEquals(picked, text(info.get().getWindow().getDecorView(), R.id.birthday));
		// Pausing and resuming reloads the screen, and the saved date must remain.
		info.pause().resume();
		waitLoaded();
		assertEquals(picked, text(info.get().getWindow().getDecorView(), R.id.birthday));
	}

	@Test
	public void meTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitLoaded();
		click(main, R.id.me_lin);
		View me = main.getWindow().getDecorView();
		// Masks digits 4 to 7: "13800000001" shows as "138****0001".
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(me, R.id.name));
		assertEquals(mobile, text(me, R.id.tel));

		click(main, R.id.update_version_rel);
		assertEquals("当前已经是最新版本", toast());
		click(main, R.id.about_us_rel);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		assertEquals("某丙企业", text(about.getWindow().getDecorView(), R.id.address));

		click(main, R.id.loginout_rel);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(main.isFinishing());
		assertEquals(null, Common.user);
		// Confirming logout clears the user, finishes main and returns to login.
		next(main, LoginActivity.class);
	}
}
