/*
 * Shows the order list. refresh starts GetAllOrderThread with this fragment's handler behind a
 * loading dialog, and on success installs a new OrderAdapter holding the list and the same
 * handler. Cancel results from that adapter come back to this handler, and a successful cancel
 * reloads the whole list. Tapping a row passes that row's OrderEntity to OrderDetailActivity as
 * the Serializable extra "entity".
 */
package com.weltedex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltedex.app.OrderDetailActivity;
import com.weltedex.app.R;
import com.weltedex.app.adapter.OrderAdapter;
import com.weltedex.app.entity.OrderEntity;
import com.weltedex.app.thread.GetAllOrderThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.util.List;

/**
 * 订单. The list loads in refresh() only; OrderAdapter's delete dialog reports back through this
 * fragment's handler.
 */
public class OrderFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_order, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// The item is cast to OrderEntity so that it goes as a Serializable extra.
				intent.putExtra("entity", (OrderEntity) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		return listView;
	}

	public void refresh() {
		if (NetWorkUtils.isNetworkConnected(getActivity())) {
			Thread thread = new GetAllOrderThread(handler);
			Common.showLoadding(getActivity(), thread);
			thread.start();
		} else {
			Common.toast(getActivity(), "未检测到可用网络");
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.GET_ALL_ORDER_SUCCESS:
				Common.dismissLoadding();
				// Each load builds a new adapter and hands it this handler, so its cancel results
				// arrive in the cases below.
				listView.setAdapter(new OrderAdapter(handler, (List<OrderEntity>) msg.obj,
						getActivity()));
				break;
			case Common.CANCEL_ORDER_SUCCESS:
				Common.dismissLoadding();
				Common.toast(getActivity(), msg.obj.toString());
				// Reloads the full list after a cancel, which shows the loading dialog again.
				refresh();
				break;
			case Common.GET_ALL_ORDER_FAILED:
			// Both failures only close the dialog and show msg.obj as text.
			case Common.CANCEL_ORDER_FAILED:
				Common.dismissLoadding();
				Common.toast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
}
