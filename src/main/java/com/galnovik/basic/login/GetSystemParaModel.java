/*
 * Holds system parameters, mostly strings that start empty, plus a list of AdsModel entries.
 */
package com.galnovik.basic.login;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class GetSystemParaModel extends BaseJsonModel {
	@NetJsonFiled
	public String hotbrands="";
	@NetJsonFiled
	public String number="";
	@NetJsonFiled
	public String nsp="";
	@NetJsonFiled
	public String rewardurl="";
	@NetJsonFiled
	public String showtitle="";
	@NetJsonFiled
	public String showcontent="";
	@NetJsonFiled
	public String modelsimg="";
	@NetJsonFiled
	public String imgtitle="";
	/**
	 * The annotation names AdsModel by its full class name, matching the list's element type. Keep
	 * them in sync if AdsModel moves. The list has no initializer and stays null until assigned.
	 */
	@NetJsonFiled(objClassName = "com.galnovik.basic.login.AdsModel")
	public ArrayList<AdsModel>ad;
}
