/*
 * Shows the goods list in a ListView. refresh checks connectivity, then starts GetAllGoodsThread
 * with this fragment's handler and shows a loading dialog tied to that thread. The handler
 * receives the thread's result, closes the dialog, and on success replaces the list field and
 * notifies the adapter, which reads that field on every call. Tapping a row opens
 * GoodsDetailsActivity with the goods id carried as the Intent action.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.app.GoodsDetailsActivity;
import com.weltedex.app.R;
import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.thread.GetAllGoodsThread;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部商品. The list loads in refresh() only, which MainActivity calls when the tab is chosen.
 */
public class AllFragment extends Fragment {

	/**
	 * Replaced rather than filled on success; the adapter and the click listener both read this
	 * field directly.
	 */
	private List<GoodEntity> list = new ArrayList<GoodEntity>();
	private GoodsAdapter adapter = new GoodsAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned root is the ListView itself; the cast depends
		// on the layout's root being a ListView.
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_all, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				// The goods id travels as the Intent action string, not as an extra.
				intent.setAction(list.get(position).getGoodsId());
				startActivity(intent);
			}
		});
		return listView;
	}

	public void refresh() {
		if (NetWorkUtils.isNetworkConnected(getActivity())) {
			Thread thread = new GetAllGoodsThread(handler);
			Common.showLoadding(getActivity(), thread);
			thread.start();
		} else {
			Common.toast(getActivity(), "未检测到可用网络");
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, normally
	 * the main thread, so the view updates below run there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.GET_ALL_GOODS_SUCCESS:
				Common.dismissLoadding();
				// On success msg.obj is the new goods list; on failure its toString() is the text
				// shown.
				list = (List<GoodEntity>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case Common.GET_ALL_GOODS_FAILED:
				Common.dismissLoadding();
				Common.toast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	private class GoodsAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_good,
						parent, false);
			}
			GoodEntity good = list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// The tag remembers the URI last requested for this recycled view, so a row showing
			// the same image again does not restart the load.
			if (!good.getGoodsImage().equals(image.getTag())) {
				image.setTag(good.getGoodsImage());
				// No progress bar is passed, so the listener only fades the image in on its first
				// display.
				ImageLoader.getInstance().displayImage(good.getGoodsImage(), image,
						Common.options, new AnimateFirstDisplayListener(image, null));
			}
			((TextView) convertView.findViewById(R.id.name)).setText(good.getGoodsName());
			((TextView) convertView.findViewById(R.id.price)).setText("￥" + good.getGoodsPrice());
			return convertView;
		}
	}
}
