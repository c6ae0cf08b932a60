/*
 * Static holder shared between screens for a list of MyMeiTuItemModel items and three button
 * references. MyMeiTuActivity's onDestroy empties the list and sets the buttons back to null.
 */
package com.galnovik.mymeitu;

import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

public class SeeMeiTuTemp {

	private static ArrayList<MyMeiTuItemModel> arrayList;

	/**
	 * 获取列表
	 * 
	 * @return
	 */
	public static ArrayList<MyMeiTuItemModel> getArrayList() {
		return arrayList;
	}

	/**
	 * 设置列表
	 * 
	 * @param arrayList
	 */
	public static void setArrayList(ArrayList<MyMeiTuItemModel> arrayList) {
		SeeMeiTuTemp.arrayList = arrayList;
	}

	/**
	 * 清空列表
	 */
	public static void clearSeeMeiTuTemp() {
		// Empties the shared list in place, so anyone holding the same reference sees it empty;
		// the field itself is not set to null.
		if (arrayList != null) {
			arrayList.clear();
		}
	}

	/**
	 * Being static, these view references outlive the screen that set them until they are set back
	 * to null.
	 */
	private static Button pinglun;// 评论
	private static Button dianzan;// 点赞
	private static ImageButton ImageButton_dianzan;// 点赞

	public static Button getPinglun() {
		return pinglun;
	}

	public static void setPinglun(Button pinglun) {
		SeeMeiTuTemp.pinglun = pinglun;
	}

	public static Button getDianzan() {
		return dianzan;
	}

	public static void setDianzan(Button dianzan) {
		SeeMeiTuTemp.dianzan = dianzan;
	}

	public static ImageButton getImageButton_dianzan() {
		return ImageButton_dianzan;
	}

	public static void setImageButton_dianzan(ImageButton imageButton_dianzan) {
		ImageButton_dianzan = imageButton_dianzan;
	}
}
