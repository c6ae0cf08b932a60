/*
 * Holds built-in brand tables and turns them into list items for the brand picker. One table is a
 * short hot-brand list, and a larger table covers all known brands; each has a logo array kept
 * index-matched with it. getGridData builds the hot grid from the account's comma-separated hot
 * brands, or from the local hot table when there are none. Both getListData variants give each
 * brand a first-letter key, sort by ListGuideComparator and insert a type-0 header before each run
 * of equal keys. That header's uppercase text is what the index strip's letters are matched
 * against.
 */
package com.galnovik.car.buynow.listguide;

import com.galnovik.car.R;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.car.buynow.listguide.util.PinyinUtils;
import com.galnovik.manager.AccountManager;
import com.galnovik.tool.BtUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class LocalData {

	
	/**
	 * cars_hot_imgs holds each hot brand's logo at the same index, so the two arrays must keep the
	 * same length and order.
	 */
	final String[] cars_hot = { "大众", "起亚", "丰田", "奥迪", "别克", "宝马", "现代", "福特", "长城", "本田" };
	final int[] cars_hot_imgs = { R.drawable.small_car_dazhong_log,
			R.drawable.small_car_qi_ya_log, R.drawable.small_car_feng_tian_log,
			R.drawable.ao_di_log, R.drawable.small_car_bie_ke_log,
			R.drawable.small_car_bao_ma_log, R.drawable.small_car_xian_dai_log,
			R.drawable.small_car_fu_te_log, R.drawable.chang_cheng,
			R.drawable.small_car_ben_tian_log };
	
	
	/**
	 * The 74 names are paired by index with the 74 ids in cars_all_imgs; getImageIdByName and the
	 * no-argument getListData both read the two arrays in step.
	 */
	final String[] cars_all = { "奥迪", "本田", "宝马", "别克", "奔驰", "比亚迪", "保时捷", "北汽幻速",
			"宝骏", "北京汽车", "北汽威旺", "标致", "长安", "昌河", "大众", "东风风行", "东南",
			"东风风神", "DS", "东风", "道奇", "丰田", "福特", "菲亚特", "福迪", "广汽传祺",
			"观致", "广汽吉奥", "哈弗", "海马", "红旗", "JEEP", "捷豹", "金杯", "吉利", "江淮", "凯迪拉克",
			"克莱斯勒", "凯翼", "铃木", "雷克萨斯", "猎豹汽车", "陆风", "力帆", "雷诺", "莲花汽车", "理念",
			"马自达", "MG", "MINI", "纳智捷", "讴歌", "起亚", "奇瑞", "启辰", "荣威", "日产",
			"三菱", "斯柯达", "斯巴鲁", "双龙", "沃尔沃", "现代", "雪佛兰", "雪铁龙", "一汽", "英菲尼迪",
			"奔腾", "野马汽车", "欧朗", "众泰", "中华", "中兴", "长城"};

	final int[] cars_all_imgs = { R.drawable.ao_di_log,
			R.drawable.small_car_ben_tian_log, R.drawable.small_car_bao_ma_log,
			R.drawable.small_car_bie_ke_log, R.drawable.ben_chi_log,
			R.drawable.small_car_bi_ya_di_log, R.drawable.bao_shi_jie_log,
			R.drawable.bei_qi_huan_su_log, R.drawable.bao_jun_log,
			R.drawable.bei_jing_qi_che, R.drawable.bei_qi_wei_wang_log,
			R.drawable.small_car_biao_zhi_log, R.drawable.chang_an_qi_che_log,
			R.drawable.chang_he_log, R.drawable.small_car_dazhong_log,
			R.drawable.dong_feng_feng_xing_log, R.drawable.dong_nan_log,
			R.drawable.dong_feng_feng_shen_log, R.drawable.ds_log,
			R.drawable.dong_feng_yu_feng_log, R.drawable.dao_qi_log,
			R.drawable.small_car_feng_tian_log, R.drawable.small_car_fu_te_log,
			R.drawable.fei_ya_te_log, R.drawable.fu_di_log,
			R.drawable.guang_qi_chuan_qi_log, R.drawable.guan_zhi_log,
			R.drawable.guang_qi_ji_ao_log, R.drawable.ha_fo_log,
			R.drawable.hai_ma_log, R.drawable.hong_qi_log, R.drawable.ji_pu_log,
			R.drawable.jie_bao_log, R.drawable.jin_bei_log, R.drawable.ji_li_log,
			R.drawable.jiang_huai_log, R.drawable.kai_di_la_ke_log,
			R.drawable.ke_lai_si_le_log, R.drawable.kai_yi_log,
			R.drawable.linmu, R.drawable.lei_ke_sa_si_log,
			R.drawable.lie_bao_log, R.drawable.lu_feng_log,
			R.drawable.li_fan_log, R.drawable.lei_nuo_log,
			R.drawable.lian_hua_log, R.drawable.li_lian_log,
			R.drawable.small_car_ma_zi_da_log, R.drawable.m_g_log,
			R.drawable.mi_ni_log, R.drawable.na_zhi_jie_log, R.drawable.ou_ge_log,
			R.drawable.small_car_qi_ya_log, R.drawable.small_car_qi_rui_log,
			R.drawable.qi_cheng_log, R.drawable.rong_wei_log,
			R.drawable.small_car_ri_chan_log, R.drawable.san_ling_log,
			R.drawable.si_ke_da_log, R.drawable.si_ba_lu_log,
			R.drawable.shuang_long_log, R.drawable.wo_er_wo_log,
			R.drawable.small_car_xian_dai_log,
			R.drawable.small_car_xue_fu_lan_log,
			R.drawable.small_car_xue_tie_long_log,
			R.drawable.yi_qi_jia_bao_log, R.drawable.ying_fei_ya_di_log,
			R.drawable.yi_qi_ben_teng, R.drawable.ye_ma_log,
			R.drawable.yi_qi_ou_lang, R.drawable.zong_tai_log,
			R.drawable.zhong_hua_log, R.drawable.zhong_xing_log,
			R.drawable.chang_cheng };
	
	
	/**
	 * Returns the array itself, so any write by the caller changes this table.
	 */
	public int[] getCars_all_imgs() {
		return cars_all_imgs;
	}

	/**
	 * 获取热门品牌列表，无数据时使用本地默认列表
	 */
	public ArrayList<HeadViewItem> getGridData(AccountManager am){
		String brands = am.getHotbrands();
		ArrayList<HeadViewItem> data = new ArrayList<HeadViewItem>();
		if (!BtUtil.IsEmpty(brands))
		{
			// split drops trailing empty strings, so a value of "," gives a zero-length array and
			// the local hot list is used instead.
			String[] str = brands.split(",");
			if (str == null || str.length == 0){
				addNormalList(data);
			}else{
				// Names are not trimmed, so in "大众, 宝马" the second name keeps its leading space,
				// matches no table entry and gets image id 0.
				for (int i = 0; i < str.length; i++){
					HeadViewItem headViewItem = new HeadViewItem();
					headViewItem.name = str[i];
					headViewItem.imgId = getImageIdByName(str[i]);
					data.add(headViewItem);
				}
			}
			
		}else{
			addNormalList(data);
		}
		return data;
	}
	private void addNormalList(ArrayList<HeadViewItem> data){
		for (int i = 0; i < cars_hot.length; i++) {
			HeadViewItem smallCarItem = new HeadViewItem();
			smallCarItem.name = cars_hot[i];
			smallCarItem.imgId = cars_hot_imgs[i];
			data.add(smallCarItem);
		}
	}
	
	/**
	 * 本地数据车型列表
	 */
	public ArrayList<HeadViewItem> getListData() {
		// Builds one type-1 item per entry of cars_all, taking its logo from the same index.
		HeadViewItem[] data = new HeadViewItem[cars_all.length];
		for (int i = 0; i < cars_all.length; i++) {
			HeadViewItem carItem = new HeadViewItem();
			carItem.name = cars_all[i];
			// The first character 长 has more than one reading, so these two brands are pinned to C
			// instead of relying on the converter.
			if (carItem.name.startsWith("长安") || carItem.name.startsWith("长城")){
				carItem.pinYin = "C";
			}else{
				// The group key comes from the first character alone.
				carItem.pinYin = PinyinUtils.converterToFirstSpell(cars_all[i].substring(0, 1));
			}
			
			carItem.imgId = cars_all_imgs[i];
			carItem.type = 1;
			data[i] = carItem;
		}
		// The grouping loop below merges only neighbouring items with equal keys, so it relies on
		// this sort placing equal keys together; otherwise a letter would get two headers.
		Arrays.sort(data, new ListGuideComparator());
		
		// Because s starts empty, the first item always gets a header; keys A, B, B, C produce
		// header A, item, header B, item, item, header C, item.
		String s = "";
		ArrayList<HeadViewItem> list = new ArrayList<HeadViewItem>();
		for (int i = 0; i < data.length; i++) {
			if (!s.equals(data[i].pinYin)) {
				HeadViewItem local = new HeadViewItem();
				local.pinYin = data[i].pinYin;
				local.text = data[i].pinYin.toUpperCase();
				local.type = 0;
				list.add(local);
				list.add(data[i]);
			} else {
				list.add(data[i]);
			}
			s = data[i].pinYin;
		}
		return list;
	}
	/**
	 * Fills the key, image and type fields of the caller's items in place and sorts the caller's
	 * array, then groups the items exactly as the no-argument version does.
	 */
	public ArrayList<HeadViewItem> getListData(HeadViewItem[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].name.startsWith("长安") || data[i].name.startsWith("长城")){
				data[i].pinYin = "C";
			}else{
				data[i].pinYin = PinyinUtils.converterToFirstSpell(data[i].name.substring(0, 1));
			}
			data[i].imgId = getImageIdByName(data[i].name);
			data[i].type = 1;
		}
		Arrays.sort(data, new ListGuideComparator());
		
		String s = "";
		ArrayList<HeadViewItem> list = new ArrayList<HeadViewItem>();
		for (int i = 0; i < data.length; i++) {
			if (!s.equals(data[i].pinYin)) {
				HeadViewItem local = new HeadViewItem();
				local.pinYin = data[i].pinYin;
				local.text = data[i].pinYin.toUpperCase();
				local.type = 0;
				list.add(local);
				list.add(data[i]);
			} else {
				list.add(data[i]);
			}
			s = data[i].pinYin;
		}
		return list;
	}
	/**
	 * 根据品牌名获取图片资源 id，找不到时返回 0
	 */
	public int getImageIdByName(String name){
		// Names starting with 阿斯顿 or 阿尔法 are caught on the first pass of the loop and get their
		// own logos. Every other name needs an exact match in cars_all, and 0 is returned when
		// none matches.
		int imgId = 0;
		for (int i = 0; i < cars_all.length; i++) {
			if (name.startsWith("阿斯顿")){
				imgId = R.drawable.a_si_dun_ma_ding_log;
				break;
			}
			if (name.startsWith("阿尔法")){
				imgId = R.drawable.a_er_fa_luo_mi_o_log;
				break;
			}
			if (name.equals(cars_all[i])) {
				imgId = cars_all_imgs[i];
				break;
			}
		}
		return imgId;
	}

	/**
	 * Returns the table itself, not a copy.
	 */
	public String[] getCars_all() {
		return cars_all;
	}
	
}
