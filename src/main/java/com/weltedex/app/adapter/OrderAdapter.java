/*
 * Feeds a list view with one row per order, showing its date, goods name, image, item count and
 * either a price text or a pay button chosen by order status. A tap on a row's delete icon stores
 * that order in the shared entity field and opens a confirmation dialog. The dialog's listener
 * reads entity only when OK is pressed, so each confirmation acts on the order from the latest
 * tap. Confirming starts CancelOrderThread with that order's id and the handler passed in by the
 * owner, which receives the thread's result.
 */
package com.weltedex.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltedex.app.R;
import com.weltedex.app.entity.OrderEntity;
import com.weltedex.app.thread.CancelOrderThread;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.MyDialog;
import com.weltedex.app.utils.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Held as passed in, not copied, so the adapter reads the caller's current list contents.
	 */
	private List<OrderEntity> list;

	private Context context;
	private MyDialog dialog;
	/**
	 * The order picked by the most recent delete tap; the dialog listener reads it only when OK is
	 * pressed.
	 */
	private OrderEntity entity;
	private View view;
	private Handler handler;

	/**
	 * Cancel just closes the dialog. OK closes it and, only when a network is connected, starts
	 * the cancel thread with a loading indicator; otherwise it shows a no-network toast.
	 */
	MyDialog.LeaveMyDialogListener listener = new MyDialog.LeaveMyDialogListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dialog_button_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_button_ok:
				dialog.dismiss();
				// 调接口
				if (NetWorkUtils.isNetworkConnected(context)) {
					CancelOrderThread thread = new CancelOrderThread(handler,
							entity.getGoodsOrderId());
					Common.showLoadding(context, thread);
					thread.start();
				} else {
					Common.toast(context, "未检测到可用网络");
				}
				break;
			default:
				break;
			}
		}
	};

	public OrderAdapter(Handler handler, List<OrderEntity> list, Context context) {
		super();
		this.handler = handler;
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the ID, so IDs shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflation and view lookups happen once per row view; the holder stored in the tag lets
		// recycled views skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.go_pay = (TextView) convertView.findViewById(R.id.go_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.delete.setTag(position);

		OrderEntity order = list.get(position);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The order time string is read as epoch milliseconds and printed in the device's default
		// time zone. A non-numeric value makes Long.parseLong throw NumberFormatException out of
		// getView.
		holder.date_txt.setText(sDateFormat.format(new Date(Long.parseLong(order.getGoodsOrderTime()))));
		holder.name.setText(order.getGoodsName());

		String imagepath = order.getGoodsImage();

		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image view's tag remembers the URL last requested for it, so rebinding a recycled
		// row to the same image skips a new load.
		if (!imagepath.equals(holder.image.getTag())) {
			holder.image.setTag(imagepath);

			ImageLoader.getInstance().displayImage(imagepath, holder.image,
					Common.options,
					new AnimateFirstDisplayListener(holder.image, null));
		}

		// A recycled row may come from an unpaid order, so its price, pay button and count text
		// start from the layout's state.
		holder.price.setVisibility(View.VISIBLE);
		holder.go_pay.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.number.getLayoutParams();
		// Passing 0 as the anchor removes a rule, undoing the unpaid-order placement below.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.LEFT_OF, 0);
		params.setMargins(0, 0, 0, 0);
		holder.number.setLayoutParams(params);
		if("0".equals(order.getGoodsOrderStatus())){		//待付款
			holder.price.setVisibility(View.GONE);
			holder.go_pay.setVisibility(View.VISIBLE);
			// The one-argument addRule turns the rule on; together these put the count text left
			// of the pay button with a 170-pixel right margin.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.LEFT_OF, R.id.go_pay);
			params.setMargins(0, 0, 170, 0);
			holder.number.setLayoutParams(params);
		}else if("4".equals(order.getGoodsOrderStatus())){
			holder.price.setText("已取消");
		}else{
			holder.price.setText("实付款:￥" + order.getGoodsTotalPrice());
		}
		// A fresh listener per bind captures this row's current position, so a recycled view never
		// keeps an old row's index.
		holder.delete.setOnClickListener(new click(position));
		holder.number.setText("共" + order.getGoodsNum() + "件商品");

		return convertView;
	}

	/**
	 * Handles delete taps: it takes the order at its captured position and builds a new dialog
	 * wired to listener, replacing any earlier dialog in the shared field.
	 */
	class click implements View.OnClickListener {

		private int pos;

		public click(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.delete:
				entity = list.get(pos);
				dialog = new MyDialog(context, R.style.MyDialog, "删除",
						"确定删除吗?", "确定", "取消", listener);
				dialog.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches one row's child views so binding does not repeat lookups.
	 */
	class ViewHolder {
		public ImageView image;
		public TextView date_txt;
		public TextView name;
		public TextView number;
		public TextView price;
		public ImageView delete;
		public TextView go_pay;
	}
}
