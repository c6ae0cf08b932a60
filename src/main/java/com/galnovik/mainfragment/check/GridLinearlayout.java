/*
 * Builds a vertical grid of tappable cells from strings, optionally each with a normal and a
 * selected image, and keeps one selection flag per cell. setData creates the cells and, unless
 * config.isAutoLine is set, initLineNum places them in horizontal rows of config.LINE_NUMBER cells
 * sized from the screen width; the isAutoLine branch adds no rows. A tap goes through onClick,
 * which updates selected, tells the listener, then setSelectChild repaints every cell from those
 * flags. setGridConfig only affects later setData calls, and clearAllSelect needs setData to have
 * run first.
 */
package com.galnovik.mainfragment.check;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.tool.BtUtil;

import java.util.ArrayList;

public class GridLinearlayout extends LinearLayout implements View.OnClickListener{
	int dataSize;
	GridConfig config;
	Context context;
	
	/**
	 * Row count from the last initLineNum, the ceiling of dataSize / LINE_NUMBER.
	 */
	int layout_child_num;

	/**
	 * Cells in position order; a cell's index here equals its tag and its index in selected.
	 */
	ArrayList<View> arrayList_text;
	
	GridLinearlayoutOnlickListener listener;
	private int[] imageNor;
	private int[] imageSelect;
	/**
	 * Text colour of a selected image cell; init sets it to the theme colour, and image cells keep
	 * no background change.
	 */
	private int textLevelSelectColor;
	/**选中时的文字颜色*/
	private final int textSelectColor=Color.WHITE;
	
	private final int textNormalBg=Color.argb(255, 236, 243, 251);
	private int textSelectBg;
	
	private final int textNormalColor=Color.argb(255, 142, 140, 141);
	
	/**是否只能一个状态，true：选一个就是把其他的置零，false:可以不止一个选*/
	private boolean isOneChoose=true;
	
	/**
	 * One flag per cell, recreated empty by each setData, so earlier selections are lost.
	 */
	private boolean []selected;
	
	/**
	 * Cap on how many cells may be on at once; onClick checks it only when isOneChoose is false.
	 */
	private int maxSelectNum=10000;
	
	
	public GridLinearlayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init();
	}
	
	public GridLinearlayout(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		textSelectBg=context.getResources().getColor(R.color.theme_color);
		textLevelSelectColor=textSelectBg;
		arrayList_text=new ArrayList<View>();
		setOrientation(VERTICAL);
	}
	
	public void setData(String ...strings){
		// A second call replaces the cells and rows of the first.
		arrayList_text.clear();
		removeAllViews();
		selected=new boolean[strings.length];
		for(int i=0;i<strings.length;i++){
			TextView textView=new TextView(context);
			textView.setText(strings[i]);
			textView.setBackgroundColor(textNormalBg);
			textView.setGravity(Gravity.CENTER);
			// The first matching resolution check wins, so a screen passing both gets 14.
			if(BtUtil.isHighResolution(context)){
				textView.setTextSize(14);
			}else if(BtUtil.isBestHigh(context)){
				textView.setTextSize(13);
			}else{
				textView.setTextSize(10);
			}
			textView.setPadding(0, 10, 0, 10);
			textView.setTextColor(textNormalColor);
			// The position tag is what onClick reads back to find the cell and its flag.
			textView.setTag(i);
			textView.setOnClickListener(this);
			arrayList_text.add(textView);
		}
		dataSize=arrayList_text.size();
		// A config set after this point is not used until the next setData.
		if(config==null){
			config=new GridConfig();
		}
		if(config.isAutoLine){
			initAuto();
		}else{
			initLineNum();
		}
	}
	
	/**
	 * 制定默认和选中时图片
	 * @param strings 文本
	 * @param imageNor 默认的图片
	 * @param imageSelect 选择后的图片
	 */
	public void setData(String strings[],int imageNor[],int imageSelect[]){
		// imageNor and imageSelect are indexed by the same position as strings, so each needs at
		// least strings.length entries. A second call replaces the cells and rows of the first.
		arrayList_text.clear();
		removeAllViews();
		selected=new boolean[strings.length];
		this.imageNor=imageNor;
		this.imageSelect=imageSelect;
		for(int i=0;i<strings.length;i++){
			LinearLayout lin=new LinearLayout(context);
			lin.setOrientation(LinearLayout.VERTICAL);
			ImageView image=new ImageView(context);
			image.setImageResource(imageNor[i]);
			TextView textView=new TextView(context);
			textView.setText(strings[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setPadding(0, 10, 0, 10);
			textView.setTextColor(textNormalColor);
			
			lin.setTag(i);
			lin.setOnClickListener(this);
			lin.addView(image);
			lin.addView(textView);
			arrayList_text.add(lin);
		}
		dataSize=arrayList_text.size();
		if(config==null){
			config=new GridConfig();
		}
		if(config.isAutoLine){
			initAuto();
		}else{
			initLineNum();
		}
	}
	
	
	private void initAuto(){
		
	}
	
	
	private void initLineNum(){
		int layout_child_width=BtUtil.GetScreenWidth(context);
		// Cell width from the full screen width minus gaps and this view's padding, e.g. 1080
		// wide, 4 per row, H_SPACE 10, no padding gives (1080 - 30) / 4 = 262.
		int child_width=(layout_child_width-(config.LINE_NUMBER-1)*config.H_SPACE-getPaddingLeft()-getPaddingRight())/config.LINE_NUMBER;	
		// Rounds up so a partial last row still gets a layout, e.g. 10 cells at 4 per row makes 3
		// rows; 0 cells make none.
		if(dataSize%config.LINE_NUMBER==0){
			layout_child_num=dataSize/config.LINE_NUMBER;
		}else{
			layout_child_num=dataSize/config.LINE_NUMBER+1;
		}
		ArrayList<LinearLayout> arrayList_layout=new ArrayList<LinearLayout>();
		for(int i=0;i<layout_child_num;i++){
			LinearLayout linearLayout=new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			arrayList_layout.add(linearLayout);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			if(i==0){
				params.topMargin=0;
			}else{
				params.topMargin=config.V_SPACE;
			}
			addView(linearLayout, params);
		}
		// Index of the row being filled; it moves on every LINE_NUMBER cells, e.g. cell 4 of
		// 4-per-row lands in row 1.
		int lange_newline=0;
		for(int i=0;i<dataSize;i++){
			if(i%config.LINE_NUMBER==0&&i!=0){
				lange_newline++;
			}
			LayoutParams params = new LayoutParams(child_width,LayoutParams.WRAP_CONTENT);
			// Only the first cell of each row has no left gap, so row width matches the width sum
			// in child_width.
			if(i%config.LINE_NUMBER==0){
				params.leftMargin=0;
			}else{
				params.leftMargin=config.H_SPACE;
			}
			arrayList_layout.get(lange_newline).addView(arrayList_text.get(i), params);
		}
	}
	
	public void setGridConfig(GridConfig gridConfig){
		this.config=gridConfig;
	}
	
	public void notifyDataChange(){
		
	}
	
	public void setGridLinearlaoutOnclickListener(GridLinearlayoutOnlickListener gridLinearlayoutOnlickListener){
		this.listener=gridLinearlayoutOnlickListener;
	}
	
	public static interface GridLinearlayoutOnlickListener{
		public void onClick(View view,int position);
	}

	@Override
	public void onClick(View v) {
		int id=(Integer) v.getTag();
		if(!isOneChoose){
			// Counted before toggling, so the cap only blocks turning a cell on; with a cap of 2
			// and two on, a third tap does nothing while a tap on a selected cell still clears it.
			int select=0;
			for(int i=0;i<selected.length;i++){
				if(selected[i]){
					select++;
				}
			}
			if(selected[id]){
				selected[id]=false;
			}else if(!selected[id]&&select<maxSelectNum){
				selected[id]=true;
			}
		}else{
			// Toggles the tapped cell and clears all others, so tapping the one selected cell
			// leaves none selected.
			for(int i=0;i<arrayList_text.size();i++){
				if(i==id){
					if(selected[i]){
						selected[i]=false;
					}else{
						selected[i]=true;
					}
				}else{
					selected[i]=false;
				}
			}
		}
		// Called even when the cap left the flags unchanged; it receives this grid, not the tapped
		// cell, and runs before the repaint.
		if(listener!=null){
			listener.onClick(this, id);
		}
		setSelectChild();
	}
	
	public void setSelectChild(){
		for(int i=0;i<arrayList_text.size();i++){
			View view=arrayList_text.get(i);
			// Image cells are the LinearLayouts from the three-argument setData, with the
			// ImageView at child 0 and the TextView at child 1; other cells are plain TextViews
			// that also change background.
			if(view instanceof LinearLayout){	
				LinearLayout lin=(LinearLayout) view;			
				ImageView image=(ImageView) lin.getChildAt(0);
				TextView textView=(TextView) lin.getChildAt(1);
				if(selected[i]){
					image.setImageResource(imageSelect[i]);
					textView.setTextColor(textLevelSelectColor);
				}else{
					image.setImageResource(imageNor[i]);
					textView.setTextColor(textNormalColor);
				}
			}else{
				TextView text=(TextView) arrayList_text.get(i);
				if(selected[i]){
					text.setBackgroundColor(textSelectBg);
					text.setTextColor(textSelectColor);
				}else{
					text.setBackgroundColor(textNormalBg);
					text.setTextColor(textNormalColor);
				}
			}	
		}
	}
	
	public boolean isOneChoose() {
		return isOneChoose;
	}

	public void setOneChoose(boolean isOneChoose) {
		this.isOneChoose = isOneChoose;
	}
	
	/**
	 * Throws if setData has not yet created selected.
	 */
	public void clearAllSelect(){
		for(int i=0;i<arrayList_text.size();i++){
			selected[i]=false;
		}
		setSelectChild();
	}
	
	/**
	 * Returns the live array, so changing it changes the selection without a repaint until
	 * setSelectChild runs.
	 */
	public boolean[] getBs() {
		return selected;
	}
	
	/**
	 * The array must have at least as many entries as there are cells, since setSelectChild and
	 * onClick index it by cell position.
	 */
	public void setBs(boolean[] bs) {
		this.selected = bs;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}
	
}
