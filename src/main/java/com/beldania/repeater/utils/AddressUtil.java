/*
 * Loads the bundled raw address JSON resource once into static collections and then answers
 * province and city lookups from them. init reads the file through readJson, walks each province
 * entry with analyzeProvince, which hands each city entry to analyzeCity. Per-province data lives
 * in provinceMap under the province name plus a "_city" or "_isCity" suffix. getProvinceList
 * triggers loading lazily, while getCityList, getCityList2 and isCity read provinceMap directly,
 * so init must have run before they are called. The "2" variants return new lists that start with
 * the "不限" entry.
 */
package com.beldania.repeater.utils;

import android.content.Context;

import com.beldania.repeater.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来初始化省市区，省市等信息
 */
public class AddressUtil {

	private static List<String> provinceList = null;
	private static HashMap<String, Object> provinceMap = null;
	private static HashMap<String, Object> cityMap = null;

	/**
	 * Guards the one-time load in init and the copy built in getProvinceList2.
	 */
	private static Object objLock = new Object();

	public static void init(Context context) {
		synchronized (objLock) {
			// A failed parse still leaves provinceList non-null, so later calls skip loading and
			// see the empty lists.
			if (provinceList == null) {
				provinceList = new ArrayList<String>();
				provinceMap = new HashMap<String, Object>();
				cityMap = new HashMap<String, Object>();
				try {
					// Any failure here, including a null result from readJson, ends in the empty
					// catch with whatever provinces were parsed so far.
					JSONArray jsonArray = readJson(context)
							.getJSONObject("plist").getJSONObject("dict")
							.getJSONObject("array").getJSONArray("dict");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.get(i);
						analyzeProvince(jsonObj);
					}
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * 解析省,并且获取每个省对应的城市
	 * 
	 * @param jsonObj
	 * @throws Exception
	 */
	private static void analyzeProvince(JSONObject jsonObj) throws Exception {
		// The province is listed before its cities are parsed, so it stays listed even if city
		// parsing then throws.
		String province = jsonObj.getString("string");
		provinceList.add(province);
		provinceMap.put(province + "_city", new ArrayList<String>());
		try { // 可能是直辖市
			// A single "dict" object means one city, treated as a municipality; when "dict" is an
			// array, getJSONObject throws JSONException and the catch walks the array instead.
			JSONObject jsonObj2 = jsonObj.getJSONObject("array").getJSONObject(
					"dict");
			provinceMap.put(province + "_isCity", "1");
			analyzeCity(province, jsonObj2);
		} catch (JSONException e) { // 可能是JSONArray数组
			JSONArray jsonArray = jsonObj.getJSONObject("array").getJSONArray(
					"dict");
			provinceMap.put(province + "_isCity", "0");
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObj2 = (JSONObject) jsonArray.get(j);
				analyzeCity(province, jsonObj2);
			}
		}
	}

	/**
	 * 解析城市，并加入该省份的城市列表
	 * 
	 * @param province
	 * @param jsonObj2
	 * @throws Exception
	 */
	private static void analyzeCity(String province, JSONObject jsonObj2)
			throws Exception {
		List<String> lst = (List<String>) provinceMap.get(province + "_city");
		// The city name is the first element of the entry's "string" array.
		String city = jsonObj2.getJSONArray("string").getString(0);
		lst.add(city);
	}

	/**
	 * 读取Json文件
	 */
	private static JSONObject readJson(Context context) {
		JSONObject json = null;
		BufferedReader reader = null;
		try {
			InputStream input = context.getResources().openRawResource(
					R.raw.address);
			// Lines are joined without separators, which leaves valid JSON parseable because
			// newlines outside strings are only whitespace.
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String s = reader.readLine();
				if (s != null) {
					builder.append(s);
				} else {
					// Parsing happens only once readLine returns null at end of stream; any read
					// or parse error leaves json null.
					json = new JSONObject(builder.toString());
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		return json;
	}

	/**
	 * 获取省份列表
	 */
	public static List<String> getProvinceList(Context context) {
		if (provinceList == null || provinceList.size() == 0) {
			init(context);
		}
		return provinceList;
	}

	/**
	 * 通过某个省份获取该省份下面对应的城市列表
	 */
	public static List<String> getCityList(String provinceName) {
		// Returns null for an unknown province.
		return (List<String>) provinceMap.get(provinceName + "_city");
	}

	/**
	 * 根据城市获取地区列表
	 */
	public static List<String> getAreaList(String cityName) {
		return (List<String>) cityMap.get(cityName + "_area");
	}

	/**
	 * 根据省份判断是否为直辖市
	 */
	public static boolean isCity(String provinceName) {
		String isCity = (String) provinceMap.get(provinceName + "_isCity");
		// Comparing from the "1" literal makes an unknown province, whose lookup is null, return
		// false.
		return "1".equals(isCity);
	}

	/**
	 * 获取省级信息
	 */
	public static List<String> getProvinceList2(Context context) {
		synchronized (objLock) {
			List<String> locationList = new ArrayList<String>();
			List<String> provincelist = new ArrayList<String>();

			List<String> lstProvince = AddressUtil
					.getProvinceList(context);

			provincelist.add("不限");// 添加 不限 区县全国
			if (lstProvince != null && lstProvince.size() > 0) {
				if (provincelist != null) {
					provincelist.addAll(lstProvince);
				}
			}

			return provincelist;
		}
	}
	
	/**
	 * 获取市级信息
	 */
	public static List<String> getCityList2(String provinceName) {
		List<String> locationList = new ArrayList<String>();
		List<String> citylist = new ArrayList<String>();
		
		// "不限" yields just ["不限"]; "X" with cities [A, B] yields ["不限", A, B]; an unknown province
		// yields ["不限"] because getCityList returns null.
		if("不限".equals(provinceName)){
			citylist.add("不限");
		}else{
			List<String> lstCity = AddressUtil
					.getCityList(provinceName);
			citylist.add("不限");// 添加 不限 区县全国
			if (lstCity != null && lstCity.size() > 0) {
				if (citylist != null) {
					citylist.addAll(lstCity);
				}
			}
		}
		
		return citylist;
	}
}
