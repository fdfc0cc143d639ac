/*
 * Places an order end to end and checks the 订单 tab. The buy flow goes from home, to details, to
 * the address screen, through the quantity buttons, the validation toasts in field order and the
 * area wheels. It then checks the saved order on the server and the tab the main screen lands on.
 * The orders test creates an order through the server directly, then shows, opens and cancels it
 * in the list. MainActivity is kept as an ActivityController so its lifecycle can be stepped.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weltedex.app.entity.OrderEntity;
import com.weltedex.app.fragment.OrderFragment;
import com.weltedex.app.utils.Common;
import com.weltedex.app.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Placing an order on the address screen, and the 订单 tab. */
public class OrderTest extends ShopTestCase {
	/**
	 * Lets placeOrder stop and later restart the main screen, instead of only creating it.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void openMain() throws Exception {
		login(newAccount("pw"), "pw");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		waitLoaded();
	}

	/**
	 * Reads the user's orders straight from the server's JSON, not through the UI, so the stored
	 * values can be checked.
	 */
	private JSONArray orders() throws Exception {
		return new JSONObject(post("/order/myAllOrders.html", "uuid", Common.user.getUuid()))
				.getJSONArray("data");
	}

	/**
	 * Taps buy and checks the validation toast. No waitLoaded is needed, because these refusals
	 * happen before any request.
	 */
	private void buy(AddressActivity address, String expectedToast) {
		click(address, R.id.buy);
		assertEquals(expectedToast, toast());
	}

	@Test
	public void placeOrder() throws Exception {
		click(main.get(), R.id.good2);
		GoodsDetailsActivity details = next(main.get(), GoodsDetailsActivity.class);
		waitLoaded();
		click(details, R.id.buy);
		AddressActivity address = next(details, AddressActivity.class);
		View screen = address.getWindow().getDecorView();
		assertEquals(text(details.getWindow().getDecorView(), R.id.goodsName), text(screen, R.id.goods));
		assertTrue(text(screen, R.id.integral).endsWith("元"));

		// Subtract at 1 keeps 1, so the count never drops below one.
		click(address, R.id.subtract);
		assertEquals("1", text(screen, R.id.number));
		click(address, R.id.add);
		click(address, R.id.add);
		click(address, R.id.subtract);
		// 1, +1 gives 2, +1 gives 3, -1 gives 2.
		assertEquals("2", text(screen, R.id.number));

		// Each missing field is reported in turn: receiver, phone, area, detail address.
		buy(address, "请填写收货人");
		type(address, R.id.receiveName, "张三");
		buy(address, "请填写联系方式");
		type(address, R.id.receivePhone, "13700000000");
		buy(address, "请选择地区");
		click(address, R.id.address);
		assertEquals(View.VISIBLE, address.findViewById(R.id.btn_confirm).getVisibility());
		// Opening the picker shows the wheels' starting area at once.
		assertEquals("广东省广州市天河区", text(screen, R.id.area));
		((WheelView) address.findViewById(R.id.id_district)).setCurrentItem(1);
		((WheelView) address.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) address.findViewById(R.id.id_city)).setCurrentItem(1);
		// The three setCurrentItem calls above change the area label to the newly chosen district.
		assertEquals("浙江省宁波市海曙区", text(screen, R.id.area));
		buy(address, "请填写详细地址");
		type(address, R.id.receiveAddress, "中山路1号");

		// The main screen is stopped while the order is submitted, then restarted. This checks
		// what it shows after an order: the 订单 tab with one order.
		main.pause().stop();
		click(address, R.id.buy);
		waitLoaded();
		assertEquals("提交成功", toast());
		assertTrue(address.isFinishing());
		assertTrue(details.isFinishing());
		JSONObject order = orders().getJSONObject(0);
		assertEquals("2", order.getString("goodsNum"));
		// The stored address is the area text followed by the detail address.
		assertEquals("浙江省宁波市海曙区中山路1号", order.getString("address"));
		assertEquals("315000", order.getString("zipCode"));

		main.restart().resume();
		waitLoaded();
		assertEquals(2, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, listOf(main.get(), OrderFragment.class).getCount());
	}

	@Test
	public void ordersTabShowsAndCancels() throws Exception {
		// Creates a 3-piece order for goods 1001 on the server, so the tab has a row without going
		// through the buy flow.
		post("/order/saveOrder.html", "uuid", Common.user.getUuid(), "companyCode", "GCYT",
				"goodsId", "1001", "goodsNum", "3", "receiveName", "李四", "receiveAddress", "某地",
				"zipCode", "510630", "receivePhone", "13700000000");
		click(main.get(), R.id.order_lin);
		waitLoaded();
		ListView list = listOf(main.get(), OrderFragment.class);
		OrderEntity order = (OrderEntity) list.getItemAtPosition(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("共3件商品", text(row, R.id.number));

		list.performItemClick(row, 0, 0);
		OrderDetailActivity detail = next(main.get(), OrderDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("订单号：" + order.getGoodsOrderId(), text(screen, R.id.orderid));
		assertEquals("未支付", text(screen, R.id.state));
		assertEquals("实付款:￥597.00", text(screen, R.id.pay_money));

		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitLoaded();
		assertEquals("取消成功", toast());
		// Rebinds the same row view after the cancel, to read its updated state.
		row = list.getAdapter().getView(0, row, list);
		assertEquals("已取消", text(row, R.id.price));
		assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.go_pay).getVisibility());
		// Returns 0 when the number label has no LEFT_OF rule. This is checked because the go_pay
		// button it could sit beside is hidden.
		assertEquals(0, ((RelativeLayout.LayoutParams) row.findViewById(R.id.number).getLayoutParams())
				.getRules()[RelativeLayout.LEFT_OF]);
		// The server records the cancelled order with status "4".
		assertEquals("4", orders().getJSONObject(0).getString("goodsOrderStatus"));
	}
}
