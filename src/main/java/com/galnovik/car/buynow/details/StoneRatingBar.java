/*
 * Horizontal row of five equal-width star images that shows a whole-number rating by switching the
 * first n images to the selected drawable. Each constructor calls init, which adds the stars with
 * weight 1 and a 3-pixel left margin on every star after the first.
 */
package com.galnovik.car.buynow.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.car.R;

public class StoneRatingBar extends LinearLayout{
	private Context context;
	private final int totalNum=5;
	private final int normalImage = R.drawable.star_empty_large_normal;
	private final int selectImage =  R.drawable.star_empty_large_select;
	
	public StoneRatingBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public StoneRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public StoneRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < totalNum; i++) {
			LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			if (i != 0) {
				params.leftMargin = 3;
			}
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(normalImage);
			addView(imageView, params);
		}
		
	}
	
	/**
	 * Values above 5 throw IndexOutOfBoundsException, and zero or a negative value leaves every
	 * star unselected. For example, 3 selects stars 0 to 2.
	 */
	public void setSelectNum(int num){
		if (num > totalNum) {
			throw new IndexOutOfBoundsException("index"+num+">"+totalNum);
		}
		for (int i = 0; i < getChildCount(); i++) {
			ImageView view = (ImageView)getChildAt(i);
			if (i < num) {
				view.setImageResource(selectImage);
			}else {
				view.setImageResource(normalImage);
			}
		}
	}

}
