/*
 * Tests the picture wall of a car series. setUp starts the stub server and resets it. The first
 * test opens series 101 and checks the title, the loading-finished toast and the first cell's
 * praise count. It then checks that a picture opens the viewer, the comment icon opens comments,
 * and the upload button opens the image picker. The second opens series 103's details, then the
 * wall from there. Its "图片(n)" count must equal the total of picture details in the wall's
 * adapter.
 */
package com.galnovik.carmeitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.myphoto.album.ShowImageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarMeiTuActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void seriesWallShowsTheSeriesPicturesAndOpensViewerCommentsAndUpload() {
		Intent start = new Intent().putExtra("title", "都市SUV").putExtra("id", "101");
		CarMeiTuActivity a = Robolectric.buildActivity(CarMeiTuActivity.class, start).setup().get();
		// The cells are the children of child 0 of the grid's refreshable view, and four of them
		// are awaited.
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 4);
		assertEquals("都市SUV", ((TextView) a.findViewById(R.id.text_top_bar_title)).getText().toString());
		assertEquals(a.getString(R.string.xlistview_loading_finished), ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((TextView) cells.getChildAt(0).findViewById(R.id.btn_see_meitu_chemo_dianzan)).getText().toString());

		// The picture of cell 2 is clicked, which must open SeeCarMeiTuActivity.
		cells.getChildAt(2).findViewById(R.id.img_content_chemo).performClick();
		assertEquals(SeeCarMeiTuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After the click, the shared SeeMeiTuTemp list's first entry must have img_id "203_1".
		assertEquals("203_1", SeeMeiTuTemp.getArrayList().get(0).img_id);

		cells.getChildAt(0).findViewById(R.id.imageview_see_meitu_chemo_pinglun).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeCarMeiTuPingLunActivity.class.getName(), comments.getComponent().getClassName());
		// The "index" extra is the cell's position, 0 for the first cell.
		assertEquals(0, comments.getIntExtra("index", -1));

		View upload = a.findViewById(R.id.btn_top_bar_shangchuan);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		// Upload starts the picker for a result, so it is read with
		// getNextStartedActivityForResult.
		assertEquals(ShowImageActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theWallFromASeriesHoldsThePicturesItsCountTells() {
		Intent detail = new Intent().putExtra(BuyNowDetailsActivity.TAG_ID, "103").putExtra(BuyNowDetailsActivity.TAG_TITLE, "朗逸")
				.putExtra(BuyNowDetailsActivity.TAG_TYPE_FROM, BuyNowDetailsActivity.TYPE_FROM_BUY_NOW);
		BuyNowDetailsActivity series = Robolectric.buildActivity(BuyNowDetailsActivity.class, detail).setup().get();
		TextView count = series.findViewById(R.id.buy_now_detail_img_item_text_pic_num);
		// The wall is opened only after the count text is filled, so the text compared below is
		// final.
		Await.until(() -> count.getText().toString().startsWith("图片("));
		series.findViewById(R.id.buy_now_detail_img_item_img).performClick();
		CarMeiTuActivity a = Robolectric.buildActivity(CarMeiTuActivity.class, shadowOf(series).getNextStartedActivity()).setup().get();
		Await.until(() -> a.warterFallAdapter.getCount() > 0);
		// Each wall item holds a detail list, and the sizes are summed. For example, items of 3, 2
		// and 1 pictures must match "图片(6)".
		int pictures = 0;
		for (int i = 0; i < a.warterFallAdapter.getCount(); i++) {
			pictures += a.warterFallAdapter.getItem(i).detail.size();
		}
		assertEquals(count.getText().toString(), "图片(" + pictures + ")");
	}
}
