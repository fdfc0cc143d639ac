/*
 * Shows a fixed about page whose body text, name line and address line are picked by
 * Common.companyCode, plus a back button that closes the screen. Four codes each have their own
 * hard-coded texts, and any other value, including null, falls through to a default set.
 */
package com.weltedex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltedex.app.utils.Common;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private Button back_btn;
	private TextView about_us;
	private TextView address;
	private TextView tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		back_btn = (Button) findViewById(R.id.back_btn);
		about_us = (TextView) findViewById(R.id.about_us);
		address = (TextView) findViewById(R.id.address);
		tel = (TextView) findViewById(R.id.tel);
		back_btn.setVisibility(View.VISIBLE);
		// Calling equals on the literal means a null companyCode cannot throw; a null code goes to
		// the final else branch.
		if("RT".equals(Common.companyCode)){
			about_us.setText("\t\t某甲企业是传统硬件智能升级技术方案解决平台、互联网智能硬件电商销售平台、新鲜产品试玩体验导购服务平台。经营商用车、汽车零配件、电子产品的销售业务；为汽车生产厂家提供技术开发、转让、推广服务；基础软件服务及应用软件服务。某乙企业致力于为传统硬件生产厂商提供产品智能化升级全套解决方案，为消费者提供商品在线销售及预订，为整车行业提供技术及推广平台。");
			// The view called address gets the name line and the view called tel gets the address
			// line, in every branch.
			address.setText("某甲企业 ");
			tel.setText("地址：示例市示例区甲街1号");
		} else if("GCYT".equals(Common.companyCode)){
			about_us.setText("\t\t某丙企业是传统硬件智能升级技术方案解决平台、互联网智能硬件电商销售平台、新鲜产品试玩体验导购服务平台。经营大巴、皮卡等车型、汽车零配件、电子产品的销售业务；为汽车生产厂家提供技术开发、转让、推广服务；基础软件服务及应用软件服务。某丙企业致力于为传统硬件生产厂商提供产品智能化升级全套解决方案，为消费者提供商品在线销售及预订，为整车行业提供技术及推广平台。");
			address.setText("某丙企业");
			tel.setText("地址：示例市示例区丙街3号");			
		} else if ("CXT".equals(Common.companyCode)) {
			about_us.setText("\t\t某丁企业是传统硬件智能升级技术方案解决平台、互联网智能硬件电商销售平台、新鲜产品试玩体验导购服务平台。经营乘用车、汽车零配件、电子产品的销售业务；为乘用车厂家提供技术开发、转让、推广服务；基础软件服务及应用软件服务。某丁企业致力于为传统硬件生产厂商提供产品智能化升级全套解决方案，为消费者提供商品在线销售及预订，为乘用车行业提供技术及推广平台。");
			address.setText("某丁企业");
			tel.setText("地址：示例市示例区丁街4号");
		} else if ("YCT".equals(Common.companyCode)) {
			about_us.setText("\t\t某乙企业是传统硬件智能升级技术方案解决平台、互联网智能硬件电商销售平台、新鲜产品试玩体验导购服务平台。经营进口豪华车、汽车零配件、电子产品的销售业务；为汽车生产厂家提供技术开发、转让、推广服务；基础软件服务及应用软件服务。某乙企业致力于为传统硬件生产厂商提供产品智能化升级全套解决方案，为消费者提供商品在线销售及预订，为整车行业提供技术及推广平台。");
			address.setText("某乙企业");
			tel.setText("地址：示例市示例区乙街2号");
		} else {
			about_us.setText("\t\t某戊企业是传统硬件智能升级技术方案解决平台、互联网智能硬件电商销售平台、新鲜产品试玩体验导购服务平台。经营新能源汽车、汽车零配件、电子产品的销售业务；为新能源汽车厂家提供技术开发、转让、推广服务；基础软件服务及应用软件服务。某戊企业致力于为传统硬件生产厂商提供产品智能化升级全套解决方案，为消费者提供商品在线销售及预订，为新能源汽车行业提供技术及推广平台。");
			address.setText("某戊企业");
			tel.setText("地址：示例市示例区戊街5号");
		}
		// The listener only calls finish(), so back closes this screen without setting any result.
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
