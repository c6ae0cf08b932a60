/*
 * setsName records a province in the static PROVINCES map, keyed by sCode, when sBelongCode is
 * already "0". getsBelongSheng later turns a row's belong code into a section title. The map is
 * shared by every instance and is never cleared, so it fills as rows are loaded.
 */
package com.galnovik.car.add.db;

import com.galnovik.car.add.AddressItem;

import java.util.HashMap;

/**
 * One row of table tCity. Provinces (sBelongCode 0) are remembered by code, so a city row can name
 * its province.
 */
public class AddressDBItem extends AddressItem {
	private static final HashMap<String, String> PROVINCES = new HashMap<String, String>();
	private int iCityId;
	private String sBelongCode;
	private String sCode;
	private String sName;

	public void setiCityId(int iCityId) {
		this.iCityId = iCityId;
	}

	public String getsBelongCode() {
		return sBelongCode;
	}

	public void setsBelongCode(String sBelongCode) {
		this.sBelongCode = sBelongCode;
	}

	public String getsCode() {
		return sCode;
	}

	public void setsCode(String sCode) {
		this.sCode = sCode;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
		// Order matters: setsBelongCode and setsCode must run before setsName, or the province is
		// missed or stored under a null code.
		if ("0".equals(sBelongCode)) {
			PROVINCES.put(sCode, sName);
		}
	}

	/** The section a row belongs to: the location row, the hot cities, or its province. */
	public String getsBelongSheng(String belongCode) {
		// Codes "98" and "99" are checked before the map and get fixed section titles.
		if ("98".equals(belongCode)) {
			return "定位您的所在城市";
		}
		if ("99".equals(belongCode)) {
			return "热门城市";
		}
		// For example, belongCode "11" returns the name stored when a row with sCode "11" and
		// sBelongCode "0" was named; a province not yet loaded gives null.
		return PROVINCES.get(belongCode);
	}
}
