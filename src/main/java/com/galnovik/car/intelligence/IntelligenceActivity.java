/*
 * Builds the filter screen: seven drawables, each wrapped in an ImageView, are handed to
 * IntelligenceViewContainer for its fixed mosaic layout. The button below opens the search page.
 */
package com.galnovik.car.intelligence;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.intelligence.search.IntelligenceSearchActivity;

public class IntelligenceActivity extends BaseActivity {

	IntelligenceViewContainer container;
	int[] ids = new int[] { R.drawable.xiao_liang_gao,
			R.drawable.shen_you_jie_neng, R.drawable.xing_jia_bi_gao,
			R.drawable.xin_kuan_shang_shi, R.drawable.xin_kuan_shang_shi_2,
			R.drawable.gong_wu_che, R.drawable.jia_ting_shou_xuan };

	/**
	 * Sized from ids so every image gets a slot. The order of ids is the order in which the
	 * container places the views and numbers their click positions.
	 */
	View[] views = new View[ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_layout);
		init();
	}

	private void init() {
		titleInit("智能过滤");
		container = (IntelligenceViewContainer) findViewById(R.id.intelligence_container);
		for (int i = 0; i < ids.length; i++) {
			ImageView v = new ImageView(this);
			v.setImageResource(ids[i]);
			// FIT_XY stretches each picture to exactly the cell the container assigns, ignoring
			// the picture's aspect ratio.
			v.setScaleType(ImageView.ScaleType.FIT_XY);

			views[i] = v;
		}

		container.setData(views);
		container.setOnItemClickListener(new IntelligenceViewContainer.OnItemClickListener() {

			@Override
			public void onItemClick(int postion) {
				switch (postion) {
				default:
					break;
				}
			}
		});

		findViewById(R.id.intelligence_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startUpActivity(IntelligenceSearchActivity.class);
					}
				});
	}

}
