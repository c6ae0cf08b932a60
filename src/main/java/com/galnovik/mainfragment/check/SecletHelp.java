/*
 * Turns the filter choices held in the CheckCache singleton into a parameterized SQL WHERE clause
 * plus its bound values. getSql reads every filter and normalizes the price, displacement and seat
 * values. It then appends one clause per non-empty filter and pushes the matching values into
 * list. getData copies list into an array, and since list is never emptied, it holds the values of
 * every getSql call made on the same instance.
 */
package com.galnovik.mainfragment.check;

import android.text.TextUtils;

import java.util.ArrayList;

public class SecletHelp {
	/**
	 * Bound values in placeholder order; nothing in this class clears it.
	 */
	ArrayList<String> list = new ArrayList<String>();
	String[] strings;

	// Builds the filter clause; the bound values are collected in list and returned by getData()
	public String getSql() {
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
		
		// Any upper price above 100 is widened to 5000, e.g. 120 becomes 5000 while 80 is kept.
		if( maxPrice > 100 ){
			maxPrice = 5000;
		}
		
		// Replaces a displacement label from CheckCarLocalData.output with the code matched
		// against column pl; a value equal to none of the six labels passes through unchanged.
		if(!TextUtils.isEmpty(output)){
			CheckCarLocalData local = new CheckCarLocalData();
			if(output.equals(local.output[0])  ){
				output = "1_3";
			}else if(output.equals(local.output[1])){
				output = "1_3_1_6";
			}else if(output.equals(local.output[2])){
				output = "1_7_2_0";
			}else if(output.equals(local.output[3])){
				output = "2_1_3_0";
			}else if(output.equals(local.output[4])){
				output = "3_1_5_0";
			}else if(output.equals(local.output[5])){
				output = local.output[5];
			}
		}
		
		String sql = "";

		// Each clause adds its values right after its placeholders, so the order of list matches
		// the order of ? in sql.
		list.add(minPrice+"");
		list.add(maxPrice+"");
		sql = "price>? and price<?";

		if (!TextUtils.isEmpty(level)) {
			// Several levels become an OR group, e.g. levels A and B give and (jb=? or jb=?)
			// binding A then B; a single level binds level itself. Country works the same way,
			// split on semicolons.
			String[] strs = CheckCache.getInstance().getLevels();
			if (strs.length != 1) {// 如果不相等
				String sq = "";
				for (int i = 0; i < strs.length; i++) {
					if (i == 0) {
						sq = "jb=?";
					} else {
						sq = sq + " or jb=?";
					}
					list.add(strs[i]);
				}

				sql = sql + " and " + "(" + sq + ")";

			} else {
				sql = sql + " and jb=?";
				list.add(level);
			}

		}

		if (!TextUtils.isEmpty(country)) {
			String[] strs = country.split(";");
			if (strs.length != 1) {// 如果不相等
				String sq = "";
				for (int i = 0; i < strs.length; i++) {
					if (i == 0) {
						sq = "gb=?";
					} else {
						sq = sq + " or gb=?";
					}
					list.add(strs[i]);
				}

				sql = sql + " and " + "(" + sq + ")";

			} else {
				sql = sql + " and gb=?";
				list.add(country);
			}
		}

		if (!TextUtils.isEmpty(auto)) {
			sql = sql + " and bsx=?";
			list.add(auto);
		}

		if (!TextUtils.isEmpty(body)) {
			sql = sql + " and cs=?";
			list.add(body);
		}

		if (!TextUtils.isEmpty(drive)) {
			sql = sql + " and qd=?";
			list.add(drive);
		}

		if (!TextUtils.isEmpty(output)) {
			sql = sql + " and pl=?";
			list.add(output);
		}

		if (!TextUtils.isEmpty(fuel)) {
			sql = sql + " and rl=?";
			list.add(fuel);
		}

		if (!TextUtils.isEmpty(seat)) {
			// The first character must be a digit or parseInt throws, and it is parsed before the
			// special labels are checked.
			int seats = Integer.parseInt(seat.substring(0, 1));
			if (seat.equals("7座以上")) {
				seat = "7";
				sql = sql + " and zw>?";
			} else if (seat.equals("4-5座")) {
				seat = seats + "";
				sql = sql + " and zw in (?,5)";
			} else {
				seat = seats + "";
				sql = sql + " and zw=?";
			}

			list.add(seat);
		}

		if (!TextUtils.isEmpty(config)) {
			CheckCarLocalData local = new CheckCarLocalData();
			String[] strs = local.configs;
			String[] data = { "m_tc", "m_zy", "m_ddzy", "m_dcfj", "m_gps",
					"m_dcyx", "m_wysqd", "m_esp", "m_wlzy", "m_dsxh",
					"m_sqdd", "m_zdkt", "m_tyjc", "m_zdbc" };
			for (int i = 0; i < strs.length; i++) {
				if (config.contains(strs[i])) {
					sql = sql + " and " + data[i] + "=?";
					list.add("1");
				}
			}
		}

		return sql;
	}

	public String[] getData() {
		strings = new String[list.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = list.get(i);
		}

		return strings;
	}

}
