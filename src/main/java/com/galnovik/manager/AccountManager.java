/*
 * Keeps the user's profile, session and app settings in the private SharedPreferences file
 * "UserInfo", with each value also held in a field for fast reads. The constructor opens the file,
 * seeds any missing keys with starting values, then loads every key into its field. After that,
 * getters only return fields, and each setter updates its field and commits that key at once, so
 * memory and disk stay equal value by value. CancelAPPInfo on logout pushes most values back to
 * their starting state through the same setters.
 */
package com.galnovik.manager;

import android.content.SharedPreferences;

import com.galnovik.app.BaseBtApp;
import com.galnovik.net.control.NetUrlFactory;

/**
 * 存储用户个人信息
 *
 */
public class AccountManager{
	/**
	 * Both are assigned in StartAPPInfo. Every setter writes through et, so no setter may be
	 * called before StartAPPInfo has run.
	 */
	private SharedPreferences sp; 
	private SharedPreferences.Editor et;
	private boolean isFirstGuide;//改用户 是否 是第一次使用此app 
	private String username;
	private String nickname;
	private String phone;
	private String token;
	private int userid;
	private String password;
	private String pic;
	/**
	 * This initializer never survives construction, because getValue always overwrites sex from
	 * storage.
	 */
	private int sex=1;
    private int msgNum;//消息数量
    
    private int rewardnum; //获取积分
    private boolean message_OnOff;//开启或关闭【消息通知】
    private boolean likes_OnOff;//开启或关闭【点赞】
    private boolean comment_OnOff;//开启或关闭【评论】
    
    private String number;//用户配置的 拨打电话号码
    private String nsp;//用户配置的 查看积分规则网址
    private String rewardurl;//用户配置的 领取积分的url
    
    private String showtitle;//用户配置的 showtitle
    private String showcontent;//用户配置的 showcontent
    private String modelsimg;//用户配置的 modelsimg
    private String imgtitle;//用户配置的 imgtitle
    
    private String hotbrands;//用户配置的 品牌/车型数据
    
    private boolean isBuyCarSucess;
    /* *
     *
     * userAdd 默认显示为"武汉"
     */
    private final String defaultAdd = "武汉";//默认定位地址
	private String userAdd;//用户定位地址
	private String userLat;//用户 定位经纬度
	private String userLon;//用户 定位经纬度
	
	private String ads;//广告数据
	
	private  BaseBtApp btAPP;

	/**
	 * The constructor runs StartAPPInfo, so a new instance is fully loaded before it is returned.
	 */
	public AccountManager(BaseBtApp btAPP) {
		this.btAPP=btAPP;
		StartAPPInfo();
	}
	
	
	/**
	 * 初始化个人信息
     */
	public void StartAPPInfo()
	{
		sp = btAPP.getSharedPreferences("UserInfo", BaseBtApp.MODE_PRIVATE); 
		// One editor is kept for the object's lifetime and reused by every setter rather than
		// calling edit() each time.
		et=sp.edit();
		// Seeding must come before getValue, so that on a fresh install the seeded values are what
		// gets loaded into the fields.
		determineLabel();
		getValue();
		
	}
	
	
	
	
	
	/**
	 * 注销,将用户相关信息恢复为默认值
     */
	public void CancelAPPInfo()
	{
		// Every setter commits on its own, so this runs about twenty-five synchronous writes.
		// isFirstGuide becomes false here, while a fresh install seeds true. isBuyCarSucess is not
		// touched, so it survives logout.
		setPhone("");
		setToken("");
		setUsername("");
		setUserid(-1);
		setPassword("");
		setMsgNum(0);
		setRewardnum(0);
		setMessage_OnOff(true);
		setLikes_OnOff(true);
		setComment_OnOff(true);
		setPic("");
		setNickname("");
		setSex(1);
		setRewardurl("");
		setNumber ("4001234567");
		setNsp("");
		setUserAdd(defaultAdd);
		setUserLat("");
		setUserLon("");
		setShowtitle("");
		setShowcontent("");
		setModelsimg("");
		setImgtitle("");
		setAds("");
		setFirstGuide(false);
		setHotbrands("");
		
	}
	
	
	/**
	 * 初始化 java对象值
	 */
	private void getValue() {
		// For every key that determineLabel seeds, the stored seed wins over the second argument
		// here. For example, on a fresh install sex loads as 1, not 0, isFirstGuide as true, and
		// the three switches as true.
		username = sp.getString("username", null); 
		phone = sp.getString("phone", null); 
		token = sp.getString("token", null); 
		userid = sp.getInt("userid", -1);
		password = sp.getString("password", null);
		msgNum = sp.getInt("msgNum", 0);
		rewardnum = sp.getInt("rewardnum", 0);
		sex=sp.getInt("sex", 0);
		message_OnOff=sp.getBoolean("message_OnOff", false);
		likes_OnOff=sp.getBoolean("likes_OnOff", false);
		comment_OnOff=sp.getBoolean("comment_OnOff", false);
		isFirstGuide=sp.getBoolean("isFirstGuide", false);
		pic=sp.getString("pic", null);
		nickname=sp.getString("nickname", null);
		userAdd=sp.getString("userAdd", defaultAdd);
		
		number =sp.getString("number", "");
		// nsp is always seeded with "" by determineLabel, so this URL fallback is reached only if
		// the key has been removed since seeding.
		nsp=sp.getString("nsp", NetUrlFactory.defaultRootUrl + "/Api/System/content");
		rewardurl=sp.getString("rewardurl", "");
		
		// Latitude and longitude are stored under "lat" and "lon", not under their field names.
		// These keys and userAdd are never seeded, so their defaults here do apply.
		userLat=sp.getString("lat", "");
		userLon=sp.getString("lon", "");
		
		showtitle=sp.getString("showtitle", "");
		showcontent=sp.getString("showcontent", "");
		modelsimg=sp.getString("modelsimg", "");
		imgtitle=sp.getString("imgtitle", "");
		ads=sp.getString("ads", "");
		hotbrands=sp.getString("hotbrands", "");
		
		// isBuyCarSucess is neither seeded nor reset, so it reads false until setBuyCarSucess is
		// first called.
		isBuyCarSucess=sp.getBoolean("isBuyCarSucess", false);
	}

	/**
	 * 判断 SharedPreferences 中是否有 对应的 key 值id
	 */
	private void determineLabel() {
		// Each check writes only a missing key, so values already saved from an earlier run are
		// kept. Each call still commits on its own.
		if(!sp.contains("username")) setUsername("");
		if(!sp.contains("phone")) setPhone("");
		if(!sp.contains("token")) setToken("");
		if(!sp.contains("userid")) setUserid(-1);
		if(!sp.contains("password")) setPassword("");
		if(!sp.contains("msgNum")) setMsgNum(0);
		if(!sp.contains("message_OnOff")) setMessage_OnOff(true);
		if(!sp.contains("likes_OnOff")) setLikes_OnOff(true);
		if(!sp.contains("comment_OnOff")) setComment_OnOff(true);
		if(!sp.contains("pic")) setPic("");
		if(!sp.contains("nickname")) setNickname("");
		if(!sp.contains("sex")) setSex(1);
		if(!sp.contains("rewardnum")) setRewardnum(0);
		
		if(!sp.contains("number")) setNumber("4001234567");
		if(!sp.contains("nsp")) setNsp("");
		if(!sp.contains("rewardurl")) setRewardurl("");
		
		if(!sp.contains("showtitle")) setShowtitle("");
		if(!sp.contains("showcontent")) setShowcontent("");
		if(!sp.contains("modelsimg")) setModelsimg("");
		if(!sp.contains("imgtitle")) setImgtitle("");
		if(!sp.contains("ads")) setAds("");
		// Seeded true only when the key has never been written, so a first-run guide can tell a
		// fresh install apart from a later run or a logout.
		if(!sp.contains("isFirstGuide")) setFirstGuide(true);
		
		if(!sp.contains("hotbrands")) setHotbrands("");
	}

	
	public String getHotbrands() {
		return hotbrands;
	}


	/**
	 * Every setter repeats this pattern: update the field, put the key, commit synchronously. The
	 * boolean that commit() returns is ignored. A null string given to putString removes the key,
	 * so determineLabel re-seeds it on the next start.
	 */
	public void setHotbrands(String hotbrands) {
		this.hotbrands = hotbrands;
		et.putString("hotbrands", this.hotbrands);
		et.commit();
	}


	public boolean isFirstGuide() {
		return isFirstGuide;
	}


	public void setFirstGuide(boolean isFirstGuide) {
		this.isFirstGuide = isFirstGuide;
		et.putBoolean("isFirstGuide", this.isFirstGuide);
		et.commit();
	}


	public String getAds() {
		return ads;
	}


	public void setAds(String ads) {
		this.ads = ads;
		et.putString("ads", this.ads);
		et.commit();
	}


	public String getShowtitle() {
		return showtitle;
	}

	public void setShowtitle(String showtitle) {
		this.showtitle = showtitle;
		et.putString("showtitle", this.showtitle);
		et.commit();
	}

	public String getShowcontent() {
		return showcontent;
	}


	public void setShowcontent(String showcontent) {
		this.showcontent = showcontent;
		et.putString("showcontent", this.showcontent);
		et.commit();
	}


	public String getModelsimg() {
		return modelsimg;
	}


	public void setModelsimg(String modelsimg) {
		this.modelsimg = modelsimg;
		et.putString("modelsimg", this.modelsimg);
		et.commit();
	}


	public String getImgtitle() {
		return imgtitle;
	}


	public void setImgtitle(String imgtitle) {
		this.imgtitle = imgtitle;
		et.putString("imgtitle", this.imgtitle);
		et.commit();
	}


	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
		et.putString("number", this.number);
		et.commit();
	}

	public String getNsp() {
		 return nsp;
	}

	public void setNsp(String nsp) {
		this.nsp = nsp;
		et.putString("nsp", this.nsp);
		et.commit();
	}
	
	public String getRewardurl() {
		return rewardurl;
	}


	public void setRewardurl(String rewardurl) {
		this.rewardurl = rewardurl;
		et.putString("rewardurl", this.rewardurl);
		et.commit();
	}




	public int getRewardnum() {
		return rewardnum;
	}


	public void setRewardnum(int rewardnum) {
		this.rewardnum = rewardnum;
		et.putInt("rewardnum", this.rewardnum);
		et.commit();
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
		et.putString("nickname", this.nickname);
		et.commit();
	}


	public String getPic() {
		return pic;
	}


	public void setPic(String pic) {
		this.pic = pic;
		et.putString("pic", this.pic);
		et.commit();
	}


	public boolean isMessage_OnOff() {
		return message_OnOff;
	}


	public void setMessage_OnOff(boolean message_OnOff) {
		this.message_OnOff = message_OnOff;
		et.putBoolean("message_OnOff", this.message_OnOff);
		et.commit();
	}


	public boolean isLikes_OnOff() {
		return likes_OnOff;
	}


	public void setLikes_OnOff(boolean likes_OnOff) {
		this.likes_OnOff = likes_OnOff;
		et.putBoolean("likes_OnOff", this.likes_OnOff);
		et.commit();
	}


	public boolean isComment_OnOff() {
		return comment_OnOff;
	}


	public void setComment_OnOff(boolean comment_OnOff) {
		this.comment_OnOff = comment_OnOff;
		et.putBoolean("comment_OnOff", this.comment_OnOff);
		et.commit();
	}


	public int getMsgNum() {
		return msgNum;
	}


	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
		et.putInt("msgNum", this.msgNum);
		et.commit();
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
		et.putString("password", this.password);
		et.commit();
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
		et.putInt("sex", this.sex);
		et.commit();
	}


	public int getUserid() {
		return userid;
	}


	/**
	 * -1 is the id written both when no user is stored and on logout.
	 */
	public void setUserid(int userid) {
		this.userid = userid;
		et.putInt("userid", this.userid);
		et.commit();
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
		et.putString("username", this.username);
		et.commit();
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
		et.putString("phone", this.phone);
		et.commit();
	}


	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
		et.putString("token", this.token);
		et.commit();
	}

	public String getUserAdd() {
		return userAdd;
	}
	

	public void setUserAdd(String userAdd) {
		this.userAdd = userAdd;
		// Chaining commit() onto putString acts the same as the separate calls in the other
		// setters.
		et.putString("userAdd", userAdd).commit();
	}

	public String getUserLat() {
		return userLat;
	}

	public void setUserLat(String userLat) {
		this.userLat = userLat;
		et.putString("lat", userLat).commit();
	}

	public String getUserLon() {
		return userLon;
	}

	
	public void setUserLon(String userLon) {
		this.userLon = userLon;
		et.putString("lon", userLon).commit();
	}

	public boolean isBuyCarSucess() {
		return isBuyCarSucess;
	}

	/**
	 * Unlike most values, this flag is never reset by CancelAPPInfo.
	 */
	public void setBuyCarSucess(boolean isBuyCarSucess) {
		this.isBuyCarSucess = isBuyCarSucess;
		et.putBoolean("isBuyCarSucess", isBuyCarSucess).commit();
	}
	
	
}
