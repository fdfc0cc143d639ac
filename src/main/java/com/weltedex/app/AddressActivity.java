/*
 * Takes a delivery address and a quantity for one product passed in the intent, then submits an
 * order on a background thread. The three wheels get their data from initProvinceDatas, which
 * fills fields in the base class. A province change runs updateCities, which runs updateAreas, so
 * the current province, city, district and zip code stay in step. Tapping the address row shows or
 * hides the wheel panel. On buy, the fields are checked in order, then a SaveOrderThread reports
 * to handler, which closes the loading dialog and either closes the activities or shows the error.
 */
package com.weltedex.app;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.thread.SaveOrderThread;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.ManagerActivity;
import com.weltedex.app.utils.NetWorkUtils;
import com.weltedex.app.wheel.widget.OnWheelChangedListener;
import com.weltedex.app.wheel.widget.WheelView;
import com.weltedex.app.wheel.widget.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddressActivity extends com.weltedex.app.mrwujay.cascade.activity.BaseActivity implements
		View.OnClickListener,OnWheelChangedListener {
	private Button back_btn;
	private ImageView image;
	private TextView area;

	/**
	 * This is 0 while the wheel panel is hidden and 1 while it is shown; each tap on the address
	 * row flips it.
	 */
	private int click = 0;
	private LinearLayout address;
	private EditText receiveName;
	private EditText receivePhone;
	private EditText receiveAddress;
	private LinearLayout mBtnConfirm;

	private Button buy;
	private TextView subtract;
	private TextView add;
	private TextView number_tx;
	/**
	 * Order quantity, starting at 1; subtract never takes it below 1, and add has no upper limit.
	 */
	private int number = 1;

	private TextView goods;
	private TextView market;
	private TextView integral;

	private GoodEntity entity;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	
	private String goodsId;
	private String formId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		area = (TextView) findViewById(R.id.area);
		
		add = (TextView) findViewById(R.id.add);
		receiveName = (EditText) findViewById(R.id.receiveName);
		receivePhone = (EditText) findViewById(R.id.receivePhone);
		receiveAddress = (EditText) findViewById(R.id.receiveAddress);
		number_tx = (TextView) findViewById(R.id.number);
		add.setOnClickListener(this);
		subtract = (TextView) findViewById(R.id.subtract);
		subtract.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		// The caller must put a GoodEntity under "store" with a non-null image path, or this line
		// or the equals check below throws.
		entity = (GoodEntity) getIntent().getSerializableExtra("store");
		String imagepath = entity.getGoodsImage();
		image = (ImageView) findViewById(R.id.image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag holds the path already requested for this view, so the same image is not
		// requested again.
		if (!imagepath.equals(image.getTag())) {
			image.setTag(imagepath);
			ImageLoader.getInstance().displayImage(imagepath, image,Common.options,new AnimateFirstDisplayListener(image,null));
		}
		goods = (TextView) findViewById(R.id.goods);
		goods.setText(entity.getGoodsName());
		market = (TextView) findViewById(R.id.market);
		market.setText(entity.getGoodsMarkePrice() + "元");
		// The market price is drawn struck through beside the selling price.
		market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		integral = (TextView) findViewById(R.id.integral);
		integral.setText(entity.getGoodsPrice() + "元");

		buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(this);

		// These calls must run in this order: views are found, then listeners are added, then
		// setUpData fills the province wheel and cascades to the city and district wheels.
		setUpViews();
		setUpListener();		
		setUpData();
		
		address = (LinearLayout) findViewById(R.id.address);
		address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.address:
			if (click == 0) {
				click = 1;
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnConfirm.setFocusable(true);
				mBtnConfirm.setFocusableInTouchMode(true);
				mBtnConfirm.requestFocus();
				mBtnConfirm.requestFocusFromTouch();
			} else {
				click = 0;
				mBtnConfirm.setVisibility(View.GONE);
				mBtnConfirm.setFocusable(false);
			}
			// Area text is refreshed from the current wheel names on both opening and closing the
			// panel.
			area.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
			break;
		case R.id.subtract:
			if (number > 1) {
				number = number - 1;
				number_tx.setText(number + "");
			}
			break;
		case R.id.add:
			number = number + 1;
			number_tx.setText(number + "");
			break;
		case R.id.buy:
			// Quantity is taken from the label text, which subtract and add set together with
			// number.
			String num = number_tx.getText().toString();
			String name = receiveName.getText().toString();
			String phone = receivePhone.getText().toString();
			String region = area.getText().toString();
			String address = receiveAddress.getText().toString();
			// Checks run in this order and stop at the first failure, with one toast each. Region
			// stays empty until the address row is tapped or a wheel moves, because only those set
			// the area text.
			if(TextUtils.isEmpty(name)){
				Common.toast(this, "请填写收货人");
				return;
			}
			if(TextUtils.isEmpty(phone)){
				Common.toast(this, "请填写联系方式");
				return;
			}
			if(TextUtils.isEmpty(region)){
				Common.toast(this, "请选择地区");
				return;
			}
			if(TextUtils.isEmpty(address)){
				Common.toast(this, "请填写详细地址");
				return;
			}
			if(!NetWorkUtils.isNetworkConnected(this)){
				Common.toast(this, "未检测到可用网络");
				return;
			}
			// The street text is appended directly to the region text. The zip code is the one
			// looked up for the current district.
			Thread thread = new SaveOrderThread(handler, entity.getGoodsId(), num, name, region+address, mCurrentZipCode, phone);
			// The loading dialog is shown before the thread starts; handler dismisses it on both
			// the success and the failure message.
			Common.showLoadding(AddressActivity.this, thread);
			thread.start();
			break;
		}
	}
	
	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (LinearLayout) findViewById(R.id.btn_confirm);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
	}

	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}
	/**
	 * Only a district move reads newValue directly. Province and city moves rebuild the wheels
	 * below them at index 0. For example, moving the city wheel to item 2 picks entry 2 of the
	 * province's city list and that city's first district.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
		area.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// This uses the province name set by updateCities, so on a province change updateCities
		// must run first.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no district list gets one empty entry, so the wheel still has an item and
		// areas[0] exists.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// A parent change always resets the child wheel to its first entry. That wheel may already
		// be at 0 and then notifies nobody, so the current district and zip code are set here.
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// mProvinceDatas is filled by initProvinceDatas in setUpData, which has to run before
		// this.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resetting to 0 before updateAreas makes the district list come from the first city of
		// the new province.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	/**
	 * Order results arrive here. SAVE_ORDER_SUCCESS means success, and SAVE_ORDER_FAILED carries an
	 * error text in obj.
	 */
	Handler handler = new Handler() {
		// This handler is created on the main thread, so messages posted by the order thread run
		// here and can touch views and dialogs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Common.SAVE_ORDER_SUCCESS:
				Common.dismissLoadding();
				Common.toast(AddressActivity.this, "提交成功");
				// The shared flag is set before the activities are closed.
				Common.isFromAddress = true;
				// Closes the activities held by ManagerActivity, then finishes this one.
				ManagerActivity.getInstence().exit();
				AddressActivity.this.finish();
				break;
			case Common.SAVE_ORDER_FAILED:
				Common.dismissLoadding();
				// The failure message must carry a non-null obj, or toString throws.
				Common.toast(AddressActivity.this, msg.obj.toString());
				break;
			}
		};
	};
}
