/*
 * OrmLite entity for the bt_car table that the asset SQL fills. Each annotated field maps to a
 * column of the same name, and the m_ fields hold yes/no flags.
 */
package com.galnovik.car.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 车实体
 * 
 * @类名: CarItem
 * @包名: com.galnovik.car.db
 * 
 */
@DatabaseTable(tableName = "bt_car")
public class CarItem {

	/**
	 * This id has no id or generatedId attribute, so OrmLite treats it as an ordinary column, not
	 * as the table key.
	 */
	@DatabaseField
	public int id;
	@DatabaseField
	public String cs;
	@DatabaseField
	public String gb;
	@DatabaseField
	public String jb;
	/** 价格 */
	@DatabaseField
	public double price;
	/** 变速箱信息 */
	@DatabaseField
	public String bsx;
	/** 驱动 */
	@DatabaseField
	public String qd;
	@DatabaseField
	public String pl;
	@DatabaseField
	public String rl;
	/** 座位数 */
	@DatabaseField
	public int zw;

	// 是否 1是 0否
	/** 定速巡航 ***/
	@DatabaseField
	public int m_dsxh;
	@DatabaseField
	public int m_wlzy;
	@DatabaseField
	public int m_zdkt;
	/** GPS导航 ***/
	@DatabaseField
	public int m_gps;
	@DatabaseField
	public int m_tyjc;
	@DatabaseField
	public int m_tc;
	@DatabaseField
	public int m_ddzy;
	/** ESP ***/
	@DatabaseField
	public int m_esp;
	@DatabaseField
	public int m_zdbc;
	@DatabaseField
	public int m_dcyx;
	@DatabaseField
	public int m_dcfj;
	/** 无钥匙启动 ***/
	@DatabaseField
	public int m_wysqd;
	@DatabaseField
	public int m_sqdd;
	@DatabaseField
	public int m_zy;

}
