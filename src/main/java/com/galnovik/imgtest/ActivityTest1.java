/*
 * Displays one remote image through ImageLoader and sets the title to say whether display reported
 * a memory-cache hit.
 */
package com.galnovik.imgtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoader;

public class ActivityTest1 extends Activity {
	ImageLoader imgload;
	ImageView imageView1;
	TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order);
		imageView1 = (ImageView) this.findViewById(R.id.order_item_img);
		textView1 = (TextView) this.findViewById(R.id.order_item_text_title);
		imgload = ImageLoader.create(this);
		ImageLoader.SetDebugLog(true);

		Boolean isInMemoryCache = imgload.display(imageView1, "http://tb2.bdstatic.com/tb/static-spage/img/new_index_yao/interest_num_18b92f9d.png");//返回是否从缓存中获取的图片，第一次下载应该是false
		// The text is set once, at call time, so it does not change when a network load finishes
		// later.
		if (isInMemoryCache)
			textView1.setText("现在是从内存中加载的");
		else
			textView1.setText("现在是从网络中加载的");
	}

}
