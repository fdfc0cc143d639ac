/*
 * Displays one order passed in as a serializable OrderEntity under the "entity" intent extra,
 * filling the text views and loading the product image; the back button just finishes. Status
 * strings "0" to "3" map to unpaid, paid, shipped and completed labels, and any other value, null
 * included, shows the cancelled label.
 */
package com.weltedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltedex.app.entity.OrderEntity;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailActivity extends Activity {
	private Button back_btn;
	private TextView price, good_num, back_money, express_money, all_money,
			pay_money, orderid, state, name, tel, address, good_name;
	private OrderEntity entity;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();

	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		orderid = (TextView) findViewById(R.id.orderid);
		state = (TextView) findViewById(R.id.state);
		name = (TextView) findViewById(R.id.name);
		tel = (TextView) findViewById(R.id.tel);
		address = (TextView) findViewById(R.id.address);
		good_name = (TextView) findViewById(R.id.good_name);
		price = (TextView) findViewById(R.id.price);
		good_num = (TextView) findViewById(R.id.good_num);
		image = (ImageView) findViewById(R.id.image);
		all_money = (TextView) findViewById(R.id.all_money);
		back_money = (TextView) findViewById(R.id.back_money);
		express_money = (TextView) findViewById(R.id.express_money);
		pay_money = (TextView) findViewById(R.id.pay_money);

		// The launching screen must supply the "entity" extra, because the fields below are read
		// from it with no null check.
		entity = (OrderEntity) getIntent().getSerializableExtra("entity");
		orderid.setText("订单号：" + entity.getGoodsOrderId());
		// Calling equals on the literal tolerates a null status, which then falls through to the
		// cancelled label.
		if ("0".equals(entity.getGoodsOrderStatus())) {
			state.setText("未支付");
		} else if ("1".equals(entity.getGoodsOrderStatus())) {
			state.setText("已支付");
		} else if ("2".equals(entity.getGoodsOrderStatus())) {
			state.setText("已发货");
		} else if ("3".equals(entity.getGoodsOrderStatus())) {
			state.setText("交易完成");
		} else {
			state.setText("已取消");
		}
		name.setText(entity.getName());
		tel.setText(entity.getMobile());
		address.setText(entity.getAddress());
		good_name.setText(entity.getGoodsName());
		price.setText("￥" + entity.getGoodsPrice());
		good_num.setText("X" + entity.getGoodsNum());
		all_money.setText("￥" + entity.getGoodsTotalPrice());
		// The refund line is a fixed 0.00. The paid line repeats the goods total price and is not
		// computed from the express fee.
		back_money.setText("￥0.00");
		express_money.setText("￥" + entity.getExpressFees());
		pay_money.setText("实付款:￥" + entity.getGoodsTotalPrice());
		String imagepath = entity.getGoodsImage();
		// 设置图片居中裁剪
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The view's tag holds the last requested path, so a repeat of the same path is skipped. A
		// fresh view has a null tag, so the first load always proceeds.
		if (!imagepath.equals(image.getTag())) {
			image.setTag(imagepath);
			// 异步加载图片
			ImageLoader.getInstance().displayImage(imagepath, image,
					Common.options, new AnimateFirstDisplayListener(image, null));
		}
		back_btn.setOnClickListener(onclick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		};
	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				OrderDetailActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

}
