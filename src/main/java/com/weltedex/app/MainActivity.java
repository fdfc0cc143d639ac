/*
 * Hosts the app's four main pages in a NoScrollViewPager and switches between them only from four
 * LinearLayout tabs. Each init*Fragment method resets all four tab backgrounds, highlights the
 * chosen one, and stores its index in currentTabIndex before moving the pager. The back key reads
 * that index: on a non-home tab it returns to the home page, and on the home page it starts the
 * handler's two-press exit. Common.instance exposes this activity to other screens.
 * Common.isFromAddress, checked in onResume, jumps straight to the orders page.
 */
package com.weltedex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltedex.app.fragment.AllFragment;
import com.weltedex.app.fragment.HomePageFragment;
import com.weltedex.app.fragment.MeFragment;
import com.weltedex.app.fragment.OrderFragment;
import com.weltedex.app.utils.Common;
import com.weltedex.app.views.NoScrollViewPager;

public class MainActivity extends FragmentActivity {
	// 退出标识
	private boolean isExit = false;

	// 当前Fragment index
	private int currentTabIndex = 0;

	private LinearLayout homepage_lin, all_lin, order_lin, me_lin;

	private NoScrollViewPager viewPager;

	private HomePageFragment homePageFragment;// 首页
	private AllFragment allFragment;// 全部
	private OrderFragment orderFragment;// 订单
	private MeFragment meFragment;// 我的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();

		// Other screens, such as UpdatePwdActivity, call Common.instance.finish() to close this
		// activity, so it is registered here on every creation.
		Common.instance = this;

		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after use, so the jump to the orders page and its refresh
		// happen once per time the flag is set, not on every resume.
		if (Common.isFromAddress) {
			initOrderFragment();
			Common.isFromAddress = false;
		}
	}

	private void initView() {
		homepage_lin = (LinearLayout) findViewById(R.id.home_page_lin);
		all_lin = (LinearLayout) findViewById(R.id.all_lin);
		order_lin = (LinearLayout) findViewById(R.id.order_lin);
		me_lin = (LinearLayout) findViewById(R.id.me_lin);

		viewPager = (NoScrollViewPager) findViewById(R.id.pager);

		// These four instances are built once and reused. TabAdapter.getItem returns them, and
		// refresh() is called on the same objects, so they must exist before initFragment sets the
		// adapter.
		homePageFragment = new HomePageFragment();
		allFragment = new AllFragment();
		orderFragment = new OrderFragment();
		meFragment = new MeFragment();

		homepage_lin.setOnClickListener(onclick);
		all_lin.setOnClickListener(onclick);
		order_lin.setOnClickListener(onclick);
		me_lin.setOnClickListener(onclick);
	}

	private void initFragment() {
		// The count of 4 matches the four cases in getItem. With 4 pages and an offscreen limit of
		// 4, every page stays within range and is kept alive.
		viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), 4));
		viewPager.setOffscreenPageLimit(4);
		viewPager.setScanScroll(false);
		currentTabIndex = 0;
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currentTabIndex in step with any page change the tab methods did not make
				// themselves.
				currentTabIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 初始化首页 Fragment
	 */
	private void initHomePageFragment() {
		homepage_lin.setBackgroundResource(R.drawable.tuijian_h);
		all_lin.setBackgroundResource(R.drawable.quanbu);
		order_lin.setBackgroundResource(R.drawable.dingdan);
		me_lin.setBackgroundResource(R.drawable.wode);

		currentTabIndex = 0;
		// Passing false jumps to the page without the smooth-scroll animation.
		viewPager.setCurrentItem(0, false);
	}

	/**
	 * 初始化全部Fragment
	 */
	private void initAllFragment() {
		homepage_lin.setBackgroundResource(R.drawable.tuijian);
		all_lin.setBackgroundResource(R.drawable.quanbu_h);
		order_lin.setBackgroundResource(R.drawable.dingdan);
		me_lin.setBackgroundResource(R.drawable.wode);

		currentTabIndex = 1;
		viewPager.setCurrentItem(1, false);
		// Only the all and orders pages are refreshed each time they are selected. The home and me
		// pages are not.
		allFragment.refresh();
	}

	/**
	 * 初始化订单Fragment
	 */
	private void initOrderFragment() {
		homepage_lin.setBackgroundResource(R.drawable.tuijian);
		all_lin.setBackgroundResource(R.drawable.quanbu);
		order_lin.setBackgroundResource(R.drawable.dingdan_h);
		me_lin.setBackgroundResource(R.drawable.wode);

		currentTabIndex = 2;
		viewPager.setCurrentItem(2, false);
		orderFragment.refresh();
	}

	/**
	 * 初始化我的Fragment
	 */
	private void initMeFragment() {
		homepage_lin.setBackgroundResource(R.drawable.tuijian);
		all_lin.setBackgroundResource(R.drawable.quanbu);
		order_lin.setBackgroundResource(R.drawable.dingdan);
		me_lin.setBackgroundResource(R.drawable.wode_h);

		currentTabIndex = 3;
		viewPager.setCurrentItem(3, false);
	}

	/**
	 * What 0 is a back press on the home page. The first press sets isExit and posts what 1 after
	 * 1500 ms to clear it, so a second press inside that window clears Common.user and kills the
	 * process. Example: presses at 0 s and 1.0 s exit, while presses at 0 s and 2.0 s each count
	 * as a first press.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!isExit) {
					isExit = true;
					handler.sendEmptyMessageDelayed(1, 1500);
					Toast.makeText(MainActivity.this, "再按一次返回键退出点通宝", Toast.LENGTH_SHORT)
							.show();
				} else {
					Common.user = null;
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				break;

			case 1:
				isExit = false;
				break;
			default:
				break;
			}
		};
	};

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_page_lin:// 首页
				initHomePageFragment();
				break;
			case R.id.all_lin:// 全部
				initAllFragment();
				break;
			case R.id.order_lin:// 订单
				initOrderFragment();
				break;
			case R.id.me_lin:// 我的
				initMeFragment();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * getItem returns null for any position above 3, so size must not exceed 4.
	 */
	private class TabAdapter extends FragmentStatePagerAdapter {
		private int size;

		public TabAdapter(FragmentManager fm, int size) {
			super(fm);
			this.size = size;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			switch (pos) {
			case 0:
				fragment = homePageFragment;
				break;

			case 1:
				fragment = allFragment;
				break;

			case 2:
				fragment = orderFragment;
				break;

			case 3:
				fragment = meFragment;
				break;
			default:
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return size;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on a tab other than home returns to home instead of leaving.
			if (currentTabIndex == 0) {
				handler.sendEmptyMessage(0);
			} else {
				initHomePageFragment();
			}

			// Returning true consumes the back key, so the default finish never runs for it.
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
