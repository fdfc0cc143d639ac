/*
 * Shows one goods item. onCreate starts GoodDetailThread with the launching Intent's action
 * string, and the Handler parses the JSON reply into a GoodEntity. It then fills the name, the two
 * price texts and the picture, and renders the description HTML in a WebView. The parsed entity is
 * the state shared with onClick, where the buy button forwards it to AddressActivity under the
 * extra key "store".
 */
package com.weltedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.thread.GoodDetailThread;
import com.weltedex.app.utils.AnimateFirstDisplayListener;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情Activity
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private Button back_btn,buy;
	private TextView goodsName,integral,price;
	private ImageView picture;
	private WebView webView;
	private GoodEntity entity;
	
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_store_details);
  		
  		back_btn=(Button) findViewById(R.id.back_btn);
  		goodsName=(TextView) findViewById(R.id.goodsName);
  		integral=(TextView) findViewById(R.id.integral);
  		price=(TextView) findViewById(R.id.price);
  		picture=(ImageView) findViewById(R.id.picture);
  		webView=(WebView) findViewById(R.id.webView);
  		
  		if(NetWorkUtils.isNetworkConnected(GoodsDetailsActivity.this)){
			// The Intent's action string, not an extra, is what the thread receives as its
			// argument.
			Thread thread=new GoodDetailThread(handler,getIntent().getAction());
			Common.showLoadding(GoodsDetailsActivity.this, thread);
			thread.start();
		}else{
			Common.toast(GoodsDetailsActivity.this, "未检测到可用网络");
		}
  		
  		buy=(Button) findViewById(R.id.buy);
  		buy.setOnClickListener(this);
  		back_btn.setOnClickListener(this);
  	}
  	
  	@Override
  	public void onClick(View v) {
  		switch(v.getId()){
	  		case R.id.back_btn:
	  			finish();
	  			break;
	  		case R.id.buy:
	  			Intent intent=new Intent(this,AddressActivity.class);
	  			// entity is set only by a handled GOOD_DETAIL_SUCCESS with success "true"; a tap
	  			// before that, or after a failed load, passes null.
	  			intent.putExtra("store", entity);
	  			startActivity(intent);
	  			break;
  		}
  	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case Common.GOOD_DETAIL_SUCCESS:
					Common.dismissLoadding();
					String data=msg.obj.toString();
					JSONObject json;
					try {
						json = new JSONObject(data);
						String success=Common.getJsonValue(json, "success");
						String message=Common.getJsonValue(json, "message");
						// Expected shape: success, message and data at the top level, with a goods
						// object inside data. That goods object is turned back into a string and
						// mapped by Gson onto GoodEntity.
						if("true".equals(success)){
							JSONObject jsonData=new JSONObject(Common.getJsonValue(json, "data"));
							JSONObject jb=new JSONObject(Common.getJsonValue(jsonData, "goods"));
							Gson gson=new Gson();
							entity = gson.fromJson(jb.toString(), GoodEntity.class);
							//加载商品信息
							goodsName.setText(entity.getGoodsName());
							integral.setText(entity.getGoodsPrice());
							price.setText(entity.getGoodsMarkePrice());
							String imagepath=entity.getGoodsImage();
							// The image path is kept as the ImageView's tag, so the same image is
							// not requested again when it is already the one shown.
							if(!imagepath.equals(picture.getTag())){
								picture.setTag(imagepath);
								ImageLoader.getInstance().displayImage(imagepath, picture, Common.options, new AnimateFirstDisplayListener(picture,null));
							}
							String html=Common.getJsonValue(jb, "goodsDesc");
							// The description is wrapped in a centered div and loaded as UTF-8
							// HTML with no base URL.
							webView.loadDataWithBaseURL(null, "<div style='text-align:center;'>"+html+"</div>","text/html","utf-8",null);
						}else{
							Common.dismissLoadding();
							Common.toast(GoodsDetailsActivity.this, message);
						}
					} catch (JSONException e) {
						// The loading dialog was already dismissed at the top of this case, so a
						// parse error only needs the toast.
						e.printStackTrace();
						Common.toast(GoodsDetailsActivity.this, "Json解析异常");
					}
					break;
				case Common.GOOD_DETAIL_FAILED:
					Common.dismissLoadding();
					Common.toast(GoodsDetailsActivity.this, msg.obj.toString());
					break;
			}
		};
	};
}
