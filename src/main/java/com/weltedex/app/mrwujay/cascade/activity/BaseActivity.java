/*
 * Reads the province, city and district tree from an XML asset in one pull-parser pass. Reused
 * lists collect the current province's cities and the current city's districts, and each list is
 * copied into its map when the matching end tag closes; zip codes go in as each district appears.
 * All maps are keyed by name alone, so a later city or district with the same name replaces the
 * earlier entry. Subclasses call initProvinceDatas before reading the arrays, and afterwards the
 * current names point at the first entries.
 */
package com.weltedex.app.mrwujay.cascade.activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.app.Activity;
import android.util.Xml;

/**
 * 省市区数据的基类：initProvinceDatas 从 assets/province_data.xml 读出省、市、区和邮编，
 * 并把当前省市区设为第一项。
 */
public class BaseActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 → 该省的市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市 → 该市的区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 区 → 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * Null until initProvinceDatas finds at least one province.
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> districts = new ArrayList<String>();
		String province = null, city = null;
		try {
			InputStream in = getAssets().open("province_data.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// getName() is null for text and document events; only start and end tags are
				// checked below.
				String tag = parser.getName();
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getAttributeValue(null, "name");
					if ("province".equals(tag)) {
						provinces.add(province = name);
						// Clearing is harmless to entries already stored, because each end tag
						// stores a toArray copy, not the list.
						cities.clear();
					} else if ("city".equals(tag)) {
						cities.add(city = name);
						districts.clear();
					} else if ("district".equals(tag)) {
						districts.add(name);
						mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
					}
				} else if (type == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						// Stored at the end tag, once all of the city's districts have been read.
						mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
					} else if ("province".equals(tag)) {
						mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
					}
				}
			}
			in.close();
		} catch (Exception e) {
			// Any parse or read error keeps whatever was read so far, and the province array below
			// is still built from it.
			e.printStackTrace();
		}
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		if (mProvinceDatas.length > 0) {
			// 默认选中第一个省、市、区
			mCurrentProviceName = mProvinceDatas[0];
			// Follows the first province to its first city, then to that city's first district and
			// its zip code.
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}
}
