/*
 * Writes the cached filter selection from CheckCache into the request parameter map of the result
 * screen's search request. Price bounds are always added, and each non-empty filter adds one key.
 * Unlike SecletHelp, it sends the level and country strings whole, and it codes seats and
 * unmatched displacement labels differently.
 */
package com.galnovik.mainfragment.check.result;

import android.text.TextUtils;

import com.galnovik.mainfragment.check.CheckCache;
import com.galnovik.mainfragment.check.CheckCarLocalData;

import java.util.concurrent.ConcurrentHashMap;

public class ResultHelp {

	// Fills the request parameters from the cached filter selection
	public void setHashMap(ConcurrentHashMap<String, String> params) {
		int minPrice = CheckCache.getInstance().getLowPrice();
		int maxPrice = CheckCache.getInstance().getHightPrice();
		String level = CheckCache.getInstance().getLevel();
		String country = CheckCache.getInstance().getCountry();
		String auto = CheckCache.getInstance().getAuto();
		String body = CheckCache.getInstance().getBody();
		String drive = CheckCache.getInstance().getDrive();
		String output = CheckCache.getInstance().getOutPut();
		String fuel = CheckCache.getInstance().getFuel();
		String seat = CheckCache.getInstance().getSeat();
		String config = CheckCache.getInstance().getConfigString();

		// pmin is written before the clamp below, which touches only pmax: a value above 100
		// becomes 5000.
		params.put("pmin", minPrice+"");
		
		if( maxPrice > 100 ){
			maxPrice = 5000;
		}
		params.put("pmax", maxPrice+"");

		if (!TextUtils.isEmpty(level)) {
			params.put("jb", level);
		}

		if (!TextUtils.isEmpty(country)) {
			params.put("gb", country);
		}

		if (!TextUtils.isEmpty(auto)) {
			params.put("bsx", auto);
		}

		if (!TextUtils.isEmpty(body)) {
			params.put("cs", body);
		}

		if (!TextUtils.isEmpty(drive)) {
			params.put("qd", drive);
		}

		if (!TextUtils.isEmpty(output)) {
			CheckCarLocalData local = new CheckCarLocalData();
			// An output that matches none of the labels still puts pl, with an empty value.
			String pl = "";
			if(output.equals(local.output[0])  ){
				pl = "1_3";
			}else if(output.equals(local.output[1])){
				pl = "1_3_1_6";
			}else if(output.equals(local.output[2])){
				pl = "1_7_2_0";
			}else if(output.equals(local.output[3])){
				pl = "2_1_3_0";
			}else if(output.equals(local.output[4])){
				pl = "3_1_5_0";
			}else if(output.equals(local.output[5])){
				pl = local.output[5];
			}
			params.put("pl", pl);
		}

		if (!TextUtils.isEmpty(fuel)) {
			params.put("rl", fuel);
		}

		if (!TextUtils.isEmpty(seat)) {
			// The first character must be a digit or parseInt throws; the 7座以上 label is sent as 8,
			// and every other label as its first digit, so 4-5座 sends 4.
			int seats = Integer.parseInt(seat.substring(0, 1));
			if (seat.equals("7座以上")) {
				params.put("zw", "8");
			} else {
				params.put("zw", seats+"");
			}
		}

		if (!TextUtils.isEmpty(config)) {
			CheckCarLocalData local = new CheckCarLocalData();
			String[] strs = local.configs;
			String[] data = { "m_tc", "m_zy", "m_ddzy", "m_dcfj", "m_gps",
					"m_dcyx", "m_wysqd", "m_esp", "m_wlzy", "m_dsxh",
					"m_sqdd", "m_zdkt", "m_tyjc", "m_zdbc" };
			// Each configs label found as a substring of config adds the data column at the same
			// index with value 1.
			for (int i = 0; i < strs.length; i++) {
				if (config.contains(strs[i])) {
					params.put(data[i], "1");
				}
			}
		}
	}

}
