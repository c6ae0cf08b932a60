/*
 * Combines a full-size ListView, a right-hand index strip of one hot symbol plus the letters A to
 * Z, and a centred popup that shows the letter under the finger. Dragging on the strip turns the
 * touch height into a strip index, shows that label in the popup and scrolls the list to the
 * adapter row whose text equals the label. Scrolling depends on the adapter's data holding one row
 * per letter group with that letter as its text, and on the list's header views coming before
 * those rows.
 */
package com.galnovik.car.buynow.listguide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.buynow.listguide.util.ListGuideUtil;
import com.galnovik.tool.BtUtil;

import java.util.ArrayList;

public class ListGuideView extends RelativeLayout{

	ListView listView;
	LinearLayout layout_text;
	/**
	 * Strip labels in display order: the hot symbol at index 0, then A to Z at 1 to 26, so there
	 * are 27 in total.
	 */
	ArrayList<String> list_text;
	RelativeLayout layout_select;
	// 热门 符号
	private final String hot = "\u2606";
	TextView textView_select;
	
	ListGuideAdapter adapter;
	Context context;
	
	public ListGuideView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ListGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public ListGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ListView getListView() {
		return listView;
	}

	private void init() {
		
		listView = new ListView(context);
		// The list is added first, so the strip and popup added later are drawn over it.
		addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		layout_text = new LinearLayout(context);
		layout_text.setOrientation(LinearLayout.VERTICAL);
		layout_text.setBackgroundColor(Color.TRANSPARENT);
		layout_text.setPadding(5, 5, 5, 5);
		// onTouchListener is already non-null here, because field initializers run before the
		// constructor body calls init.
		layout_text.setOnTouchListener(onTouchListener);
		list_text = new ArrayList<String>();
		addTextAZ();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;
		addView(layout_text, layoutParams);
		
		
		layout_select = new RelativeLayout(context);
		textView_select = new TextView(context);
		textView_select.setTextSize(30);
		textView_select.setTextColor(Color.WHITE);
		TextPaint paint = textView_select.getPaint();
		paint.setFakeBoldText(true);
		LayoutParams params_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_text.addRule(CENTER_IN_PARENT);
		layout_select.addView(textView_select, params_text);
		layout_select.setBackgroundResource(R.drawable.voice_rcd_hint_bg);
		RelativeLayout.LayoutParams layoutParams_select ;
		// The popup is 200 by 200 pixels on high-resolution screens and 100 by 100 otherwise.
		if((ListGuideUtil.isHighResolution(context))){
			layoutParams_select = new RelativeLayout.LayoutParams(200, 200);	
		}else{
			layoutParams_select = new RelativeLayout.LayoutParams(100, 100);
		}
		layoutParams_select.addRule(CENTER_IN_PARENT);
		addView(layout_select, layoutParams_select);
		// The popup stays hidden until a touch lands on the strip.
		layout_select.setVisibility(View.GONE);
		adapter = new ListGuideAdapter(context);
	}

	/**
	 * Must run after layout_text and list_text exist; it adds one TextView per label in list
	 * order, so child i of the strip shows list_text entry i.
	 */
	private void addTextAZ() {
		list_text.add(hot);
		
		char a = 'A';
		for (int i = 0; i < 26; i++) {
			list_text.add(a +"");
			++a;
		}
		
		for (int i = 0; i < list_text.size(); i++) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.argb(255, 66, 66, 66));
			if(BtUtil.is800x480(context))
			{
				textView.setTextSize(12);
			}else{
				textView.setTextSize(14);
			}
			// The tag is the label's index in list_text.
			textView.setTag(i);
			textView.setText(list_text.get(i));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.weight = 1;
			layout_text.addView(textView, layoutParams);
		}

	}
	
    OnTouchListener onTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
				layout_text.setBackgroundColor(Color.argb(125, 178, 178, 178));
				float y = event.getY();
				int height = layout_text.getHeight();
				// The strip is treated as 27 equal bands; for example, with a height of 540 and y
				// at 100, 100/540*27 gives 5.0, so index 5, which is E.
				int pointIndex = (int) (( y / height) * list_text.size());
				// A finger dragged below the strip gives 27 or more and is ignored, while a y
				// slightly above it truncates to 0 and selects the hot symbol.
				if(pointIndex <= list_text.size() - 1 && pointIndex>=0){
					layout_select.setVisibility(View.VISIBLE);
					textView_select.setText(list_text.get(pointIndex));
					int positon = getPositon(list_text.get(pointIndex));
					// -2 means no group has this letter, so the list keeps its position while the
					// popup still shows the letter.
					if (positon != -2)
					{
						// Groups sit below the list's headers; the hot symbol's -1 selects the top row,
						// the header where there is one.
						listView.setSelection(Math.max(positon + listView.getHeaderViewsCount(), 0));
						
						Log.e("test", list_text.get(pointIndex));
					}
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP){
				// On release the shading and popup are cleared, and the list is scrolled once more
				// to the letter under the finger.
				layout_text.setBackgroundColor(Color.argb(0, 178, 178, 178));
				layout_select.setVisibility(View.GONE);
				float y = event.getY();
				int height = layout_text.getHeight();
				int pointIndex = (int) (( y / height) * list_text.size());
				if(pointIndex <= list_text.size() - 1 && pointIndex>=0){
					int positon = getPositon(list_text.get(pointIndex));
					if (positon != -2)
		            	listView.setSelection(Math.max(positon + listView.getHeaderViewsCount(), 0));
				}
			}
			// The listener consumes every event, so the strip keeps receiving the MOVE and UP
			// events that follow a DOWN.
			return true;
		}
	};

	// 返回字母对应的分组位置；热门符号返回 -1，未找到返回 -2
	private int getPositon(String s)
	{
		// Scans adapter.data for the first row with non-empty text equal to the label and returns
		// that row's index; the index does not yet include header views, which the caller adds.
		int position = -2;
		if (!s.equals(hot))
		{
			for (int i = 0; i < adapter.data.size(); i++)
			{
				if (!ListGuideUtil.IsEmpty(adapter.data.get(i).text) && adapter.data.get(i).text.equals(s))
				{
					position = i;
					break;
				}
			}
		}else{
			position = -1;
		}
		return position;
	}
	
	public ListGuideAdapter getAdapter() {
		return adapter;
	}
	
}
