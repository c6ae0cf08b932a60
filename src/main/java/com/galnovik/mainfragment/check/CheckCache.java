/*
 * Keeps the car-search filter choices in memory and writes every change to the private
 * "checkCache" preferences file, so they survive restarts. The constructor loads each value with a
 * default (price range 0 to 101, slider positions -1, strings empty). Each setter updates its
 * field and then commits at once. Level and country hold up to three ';'-joined entries that are
 * toggled on and off by repeated calls. Config grows without a limit, and setData routes a view id
 * to the matching setter.
 */
package com.galnovik.mainfragment.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.tool.BtUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckCache {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static CheckCache cache;

	/**
	 * The instance is created lazily on the first call. The constructor reads preferences through
	 * BaseBtApp, so the application instance must exist by then.
	 */
	public static CheckCache getInstance() {
		if (cache == null) {
			cache = new CheckCache();
		}
		return cache;
	}

	private final String KEY_LOW_PRICE = "lowPrice";
	private final String KEY_HIGHT_PRICE = "hightPrice";
	// 级别
	private final String KEY_LEVEL = "level";
	// 国别
	private final String KEY_COUNTRY = "country";
	// 变速箱
	private final String KEY_AUTO = "auto";
	// 车身结构
	private final String KEY_BODY = "body";
	// 排气量
	private final String KEY_OUT_PUT = "outPut";
	// 燃料类型
	private final String KEY_FUEL = "fuel";
	// 座位
	private final String KEY_SEAT = "seat";
	// 配置
	private final String KEY_CONFIG = "config";
	private final String KEY_IS_AUTO = "isAuto";

	private final String KEY_DRIVE = "drive";

	private final String KEY_END_X = "EDN_X";
	private final String KEY_START_X = "START_X";
	private final String KEY_AUTO_TYPE = "AUTO_TYPE";

	private int lowPrice;
	private int hightPrice;
	private String level;
	private String country;
	private String auto;
	private String body;
	private String outPut;
	private String fuel;
	private String seat;
	private String config;
	private boolean isAuto;
	private String drive;
	private float startX;
	private float endX;
	private String autoType;

	public CheckCache() {
		preferences = BaseBtApp.getInstance().getSharedPreferences("checkCache", Context.MODE_PRIVATE);
		// One editor serves all setters. Each put is followed by commit, which writes to disk
		// synchronously before returning.
		editor = preferences.edit();
		lowPrice = preferences.getInt(KEY_LOW_PRICE, 0);
		// 101 is the default upper bound, and clear() restores the same 0 and 101 pair so a reset
		// matches a fresh install.
		hightPrice = preferences.getInt(KEY_HIGHT_PRICE, 101);
		level = preferences.getString(KEY_LEVEL, "");
		country = preferences.getString(KEY_COUNTRY, "");
		auto = preferences.getString(KEY_AUTO, "");
		body = preferences.getString(KEY_BODY, "");
		outPut = preferences.getString(KEY_OUT_PUT, "");
		fuel = preferences.getString(KEY_FUEL, "");
		seat = preferences.getString(KEY_SEAT, "");
		config = preferences.getString(KEY_CONFIG, "");
		isAuto = preferences.getBoolean(KEY_IS_AUTO, false);
		drive = preferences.getString(KEY_DRIVE, "");
		// -1 means no slider position has been stored yet.
		startX = preferences.getFloat(KEY_START_X, -1f);
		endX = preferences.getFloat(KEY_END_X, -1f);
		autoType = preferences.getString(KEY_AUTO_TYPE, "");
	}

	public int getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(int lowPrice) {
		this.lowPrice = lowPrice;
		editor.putInt(KEY_LOW_PRICE, lowPrice).commit();
	}

	public int getHightPrice() {
		return hightPrice;
	}

	public void setHightPrice(int hightPrice) {
		this.hightPrice = hightPrice;
		editor.putInt(KEY_HIGHT_PRICE, hightPrice).commit();
	}

	public String getLevel() {
		return level;
	}

	public void clearLevel() {
		this.level = "";
		editor.putString(KEY_LEVEL, level).commit();
	}

	/**
	 * Toggles one entry in a list of at most three. With "A;B" stored, setLevel("B") leaves "A".
	 * setLevel("C") on "A;B" gives "A;B;C", and a later setLevel("D") returns with nothing
	 * changed.
	 */
	public void setLevel(String level) {
		// When nothing is stored yet, the value becomes the only entry directly, without the cap
		// check.
		if (!BtUtil.IsEmpty(this.level)) {
			String[] strings = getLevels();
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int i = 0; i < strings.length; i++) {
				arrayList.add(strings[i]);
			}

			if (arrayList.contains(level)) {
				arrayList.remove(level);
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == 0) {
						this.level = arrayList.get(i);
					} else {
						this.level += ";" + arrayList.get(i);
					}
				}
				// The join loop does not run for an empty list and would leave the old string, so
				// the string is reset to empty explicitly.
				if (arrayList.size() == 0) {
					this.level = "";
				}
				editor.putString(KEY_LEVEL, this.level).commit();
				return;
			} else {
				// The cap is three entries. Adding a new value to a full list is ignored silently,
				// and nothing is committed.
				if (arrayList.size() >= 3) {
					return;
				}
				arrayList.add(level);
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == 0) {
						this.level = arrayList.get(i);
					} else {
						this.level += ";" + arrayList.get(i);
					}
				}
			}
		} else {
			this.level = level;
		}
		editor.putString(KEY_LEVEL, this.level).commit();
	}

	/**
	 * Returns null rather than an empty array when nothing is stored. setLevel only calls this
	 * when level is non-empty, so its loop never sees null.
	 */
	public String[] getLevels() {
		if (BtUtil.IsEmpty(level)) {
			return null;
		}
		return level.split(";");
	}

	public String getCountry() {
		return country;
	}

	public void clearCountry() {
		this.country = "";
		editor.putString(KEY_COUNTRY, country).commit();
	}

	/**
	 * Follows the same toggle and three-entry rules as setLevel, applied to the country list.
	 */
	public void setCountry(String country) {
		if (!BtUtil.IsEmpty(this.country)) {
			String[] strings = getCountrys();
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int i = 0; i < strings.length; i++) {
				arrayList.add(strings[i]);
			}
			if (arrayList.contains(country)) {
				arrayList.remove(country);
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == 0) {
						this.country = arrayList.get(i);
					} else {
						this.country += ";" + arrayList.get(i);
					}
				}
				if (arrayList.size() == 0) {
					this.country = "";
				}
				editor.putString(KEY_COUNTRY, this.country).commit();
				return;
			} else {
				if (arrayList.size() >= 3) {
					return;
				}
				arrayList.add(country);
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == 0) {
						this.country = arrayList.get(i);
					} else {
						this.country += ";" + arrayList.get(i);
					}
				}
			}
		} else {
			this.country = country;
		}
		editor.putString(KEY_COUNTRY, this.country).commit();
	}

	public String[] getCountrys() {
		if (BtUtil.IsEmpty(country)) {
			return null;
		}
		return country.split(";");
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
		editor.putString(KEY_AUTO, auto).commit();
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
		editor.putString(KEY_BODY, body).commit();
	}

	public String getOutPut() {
		return outPut;
	}

	public void setOutPut(String outPut) {
		this.outPut = outPut;
		editor.putString(KEY_OUT_PUT, outPut).commit();
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
		editor.putString(KEY_FUEL, fuel).commit();
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
		editor.putString(KEY_SEAT, seat).commit();
	}

	/**
	 * Returns null when empty. setConfig only calls this on a non-empty string, so its asList call
	 * gets an array.
	 */
	public String[] getConfig() {
		if (TextUtils.isEmpty(config)) {
			return null;
		}
		return config.split(";");
	}

	public String getConfigString() {
		return config;
	}

	public void clearConfig() {
		this.config = "";
		editor.putString(KEY_CONFIG, config).commit();
	}

	/**
	 * Appends with ';' unless the value is already one of the stored entries. There is no limit on
	 * the count, and the value is always committed.
	 */
	public void setConfig(String config) {
		if (TextUtils.isEmpty(this.config)) {
			this.config = config;
		} else {
			if (!Arrays.asList(getConfig()).contains(config)) {
				this.config += ";" + config;
			}
		}
		editor.putString(KEY_CONFIG, this.config).commit();
	}

	/**
	 * A raw substring check skips the work when the value cannot be present; removal then matches
	 * whole entries. For "ABS;ESP", deleting "ESP" leaves "ABS". Deleting "AB" passes the
	 * substring check, but no entry equals it, so the string is rejoined unchanged.
	 */
	public void deleteConfig(String config) {
		if (TextUtils.isEmpty(this.config)) {
			return;
		} else {
			if (this.config.contains(config)) {

			} else {
				return;
			}
		}
		String[] strings = getConfig();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			arrayList.add(strings[i]);
		}
		arrayList.remove(config);
		for (int i = 0; i < arrayList.size(); i++) {
			if (i == 0) {
				this.config = arrayList.get(i);
			} else {
				this.config += ";" + arrayList.get(i);
			}
		}
		// Resets to empty when the last entry is removed, because the join loop does not run for
		// an empty list.
		if (arrayList.size() == 0) {
			this.config = "";
		}
		editor.putString(KEY_CONFIG, this.config).commit();
	}

	public String getDrive() {
		return drive;
	}

	public void setDrive(String drive) {
		this.drive = drive;
		editor.putString(KEY_DRIVE, drive).commit();
	}

	/**
	 * Both transmission ids store through setAuto. The level and country ids toggle entries rather
	 * than overwrite them, and ids not listed are ignored.
	 */
	public void setData(int id, String data) {
		switch (id) {
		case R.id.check_car_invisable_transmission:
			setAuto(data);
			break;
		case R.id.check_car_invisable_transmission_auto:
			setAuto(data);
			break;
		case R.id.check_car_invisable_body:
			setBody(data);
			break;
		case R.id.check_car_invisable_drive:
			setDrive(data);
			break;
		case R.id.check_car_invisable_output:
			setOutPut(data);
			break;
		case R.id.check_car_invisable_fuel:
			setFuel(data);
			break;
		case R.id.check_car_invisable_seat:
			setSeat(data);
			break;

		case R.id.check_car_grid_level:
			setLevel(data);
			break;
		case R.id.check_car_grid_country:
			setCountry(data);
			break;
		}
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
		editor.putFloat(KEY_START_X, startX).commit();
	}

	public float getEndX() {
		return endX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
		editor.putFloat(KEY_END_X, endX).commit();
	}

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
		editor.putString(KEY_AUTO_TYPE, autoType).commit();
	}

	/**
	 * Restores the filters to their constructor defaults, committing once per setter. isAuto,
	 * startX, endX and autoType keep their current values.
	 */
	public void clear() {
		setLowPrice(0);
		setHightPrice(101);
		clearLevel();
		clearCountry();
		setAuto("");
		setBody("");
		setDrive("");
		setOutPut("");
		setFuel("");
		setSeat("");
		clearConfig();
	}

}
