/*
 * Builds the home screen: a banner and three goods slots filled from one server response.
 * onCreateView binds the views and, when a network is connected, starts HomePageThread, which
 * reports back through handler. On success the handler parses the response text and rebuilds list
 * from goodsList with Gson. It then reads the banner image URL and banner goods id from company,
 * and fills the slots from the first three goods. The click listener reads the same list and
 * indexBannerGoodsId to open GoodsDetailsActivity for the tapped item.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltedex.app.GoodsDetailsActivity;
import com.weltedex.app.R;
import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.thread.HomePageThread;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomePageFragment extends Fragment {
	
	private ImageView banner;
	private RelativeLayout good1, good2, good3;
	private ImageView image1, image2, image3;
	private TextView name1, name2, name3, price1, price2, price3;
	/**
	 * Stays empty until a successful load, so a banner tap before then starts the detail screen
	 * with an empty action.
	 */
	private String indexBannerGoodsId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_home_page, null);
		init(view);
		// Loading starts on every view creation. The result arrives in handler as message
		// GET_HOMEPAGE_SUCCESS or GET_HOMEPAGE_FAILED.
		if (NetWorkUtils.isNetworkConnected(getActivity())) {
			Thread thread = new HomePageThread(handler);
			Common.showLoadding(getActivity(), thread);
			thread.start();
		} else {
			Common.toast(getActivity(), "未检测到可用网络");
		}
		return view;
	}

	private void init(View view) {
		banner = (ImageView) view.findViewById(R.id.banner);
		good1 = (RelativeLayout) view.findViewById(R.id.good1);
		good2 = (RelativeLayout) view.findViewById(R.id.good2);
		good3 = (RelativeLayout) view.findViewById(R.id.good3);
		image1 = (ImageView) view.findViewById(R.id.image1);
		image2 = (ImageView) view.findViewById(R.id.image2);
		image3 = (ImageView) view.findViewById(R.id.image3);
		name1 = (TextView) view.findViewById(R.id.name1);
		name2 = (TextView) view.findViewById(R.id.name2);
		name3 = (TextView) view.findViewById(R.id.name3);
		price1 = (TextView) view.findViewById(R.id.price1);
		price2 = (TextView) view.findViewById(R.id.price2);
		price3 = (TextView) view.findViewById(R.id.price3);
		good1.setOnClickListener(onclick);
		good2.setOnClickListener(onclick);
		good3.setOnClickListener(onclick);
		banner.setOnClickListener(onclick);
	}

	/**
	 * Cleared and refilled on each successful load; both the slot update and the click listener
	 * read its first three entries.
	 */
	private List<GoodEntity> list = new ArrayList<GoodEntity>();

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the view updates below run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.GET_HOMEPAGE_SUCCESS:
				Common.dismissLoadding();
				// The list is emptied before parsing, so a JSONException midway leaves only the
				// goods parsed so far. For example, failing on the third entry leaves two, and the
				// size check below then skips the slots.
				list.clear();
				try {
					// The message text must be a JSON object whose goodsList value is array text
					// and whose company value is object text; it is parsed once here and again for
					// company.
					JSONObject object = new JSONObject(msg.obj.toString());
					JSONArray array = new JSONArray(Common.getJsonValue(object,
							"goodsList"));
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						GoodEntity entity = gson.fromJson(array.get(i)
								.toString(), GoodEntity.class);
						list.add(entity);
					}
					
					// This runs after the goods loop, so a failure here still keeps the parsed
					// goods and lets the slots below update while the banner stays unchanged.
					JSONObject company = new JSONObject(Common.getJsonValue(
							new JSONObject(msg.obj.toString()), "company"));
					String bannerUrl = Common.getJsonValue(company, "indexBannerImg");
					indexBannerGoodsId = Common.getJsonValue(company, "indexBannerGoodsId");

					banner.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(
							bannerUrl,
							banner,
							Common.options,
							new AnimateFirstDisplayListener(banner, null));


				} catch (JSONException e) {
					// The exception is only printed; control falls through to the slot update with
					// whatever list holds.
					e.printStackTrace();
				}
				// Reads entries 0 to 2, so the slots keep what they show unless the response
				// carries at least three goods.
				if (list.size() < 3) {
					break;
				}
				image1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// As with the adapter's rows, the tag holds the last requested URL so an identical
				// image is not loaded again.
				if (!list.get(0).getGoodsImage().equals(image1.getTag())) {
					image1.setTag(list.get(0).getGoodsImage());
					ImageLoader.getInstance().displayImage(
							list.get(0).getGoodsImage(),
							image1,
							Common.options,
							new AnimateFirstDisplayListener(image1, null));
				}
				name1.setText(list.get(0).getGoodsName());
				price1.setText("￥" + list.get(0).getGoodsPrice());
				
				if (!list.get(1).getGoodsImage().equals(image2.getTag())) {
					image2.setTag(list.get(1).getGoodsImage());
					ImageLoader.getInstance().displayImage(
							list.get(1).getGoodsImage(),
							image2,
							Common.options,
							new AnimateFirstDisplayListener(image2, null));
				}
				name2.setText(list.get(1).getGoodsName());
				price2.setText("￥" + list.get(1).getGoodsPrice());
				if (!list.get(2).getGoodsImage().equals(image3.getTag())) {
					image3.setTag(list.get(2).getGoodsImage());
					ImageLoader.getInstance().displayImage(
							list.get(2).getGoodsImage(),
							image3,
							Common.options,
							new AnimateFirstDisplayListener(image3, null));
				}
				name3.setText(list.get(2).getGoodsName());
				price3.setText("￥" + list.get(2).getGoodsPrice());
				break;

			case Common.GET_HOMEPAGE_FAILED:
				Common.dismissLoadding();
				// The failure message object's text is shown directly as the toast.
				Common.toast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A goods slot does nothing until a load has filled all three.
			if (v.getId() != R.id.banner && list.size() < 3) {
				return;
			}
			Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
			switch (v.getId()) {
			case R.id.banner:
				// The goods id travels in the Intent action rather than as an extra.
				intent.setAction(indexBannerGoodsId);
				break;
			case R.id.good1:
				intent.setAction(list.get(0).getGoodsId());
				break;
			case R.id.good2:
				intent.setAction(list.get(1).getGoodsId());
				break;
			case R.id.good3:
				intent.setAction(list.get(2).getGoodsId());
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};
}
