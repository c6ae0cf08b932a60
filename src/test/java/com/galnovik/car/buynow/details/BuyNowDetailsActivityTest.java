/*
 * Checks BuyNowDetailsActivity for series 103 against the stub server. The header shows name,
 * class, picture and comment counts, and rating. The model list arrives ten at a time and stops
 * paging after a short page. Rows and header parts start the config, map, picture and comment
 * screens with the right extras, and share opens a ShareDialog. Two more cases: coming from the
 * car filter lists only models within CheckCache's limits, and a city without sellers of the brand
 * gets a toast instead of models.
 */
package com.galnovik.car.buynow.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.details.config.BuyNowDetailsConfigActivity;
import com.galnovik.car.buynow.details.config.view.PingLunCarActivity;
import com.galnovik.car.map.ShowAddressMap;
import com.galnovik.carmeitu.CarMeiTuActivity;
import com.galnovik.mainfragment.check.CheckCache;
import com.galnovik.share.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyNowDetailsActivityTest {
	private BuyNowDetailsActivity activity;
	private ListView list;

	@Before
	public void server() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * The series id is always 103; only the title and the source screen change. The adapter is
	 * unwrapped from HeaderViewListAdapter because the list has header and footer views.
	 */
	private BuyNowDetailsAdapter open(String series, int typeFrom) {
		Intent intent = new Intent().putExtra(BuyNowDetailsActivity.TAG_ID, "103").putExtra(BuyNowDetailsActivity.TAG_TITLE, series)
				.putExtra(BuyNowDetailsActivity.TAG_TYPE_FROM, typeFrom);
		activity = Robolectric.buildActivity(BuyNowDetailsActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.buy_now_details_list);
		return (BuyNowDetailsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void seriesHeaderModelsSellersPicturesCommentsAndShare() {
		BuyNowDetailsAdapter adapter = open("朗逸", BuyNowDetailsActivity.TYPE_FROM_BUY_NOW);
		// The first page holds ten models.
		Await.until(() -> adapter.getCount() == 10);
		assertEquals("朗逸", text(R.id.buy_now_detail_img_item_text_name));
		assertEquals("紧凑车", text(R.id.buy_now_detail_img_item_text_type));
		assertEquals("图片(8)", text(R.id.buy_now_detail_img_item_text_pic_num));
		assertEquals("用户评论(12)", text(R.id.buy_now_detail_img_item_text_discuss_num));
		assertEquals("4.8分", text(R.id.buy_now_details_ratingbar_num));

		// The second page holds the last two models; a short page ends the paging (footer gone).
		Lists.dragAtEnd(list);
		Await.until(() -> adapter.getCount() == 12);
		assertEquals(0, list.getFooterViewsCount());

		// List position 0 is the header view, so position 1 is the first model. Its id, 1005, is
		// sent as TAG_ID.
		Lists.tap(list, 1);
		Intent next = next();
		assertEquals(BuyNowDetailsConfigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra(BuyNowDetailsConfigActivity.TAG_ID));

		// Scrolls back to the top so the header views are attached and can be clicked again.
		Lists.row(list, 0);
		activity.findViewById(R.id.buy_now_details_content_add).performClick();
		// The map screen is not started on the click itself, so the test waits for the intent
		// instead of reading it at once.
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		next = next();
		assertEquals(ShowAddressMap.class.getName(), next.getComponent().getClassName());
		assertEquals("武汉大众汽车销售服务店", next.getStringExtra(ShowAddressMap.TAG_NAME));

		activity.findViewById(R.id.buy_now_detail_img_item_img).performClick();
		next = next();
		assertEquals(CarMeiTuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("id"));
		assertEquals("朗逸", next.getStringExtra("title"));

		activity.findViewById(R.id.buy_now_detail_img_item_text_discuss_num).performClick();
		next = next();
		assertEquals(PingLunCarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("id"));

		activity.findViewById(R.id.btn_top_bar_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fromTheCarFilterOnlyTheMatchingModelsAreListed() {
		// CheckCache is a shared instance, so it is cleared before the filter is set: price 0 to
		// 15 and gearbox 自动.
		CheckCache.getInstance().clear();
		CheckCache.getInstance().setLowPrice(0);
		CheckCache.getInstance().setHightPrice(15);
		CheckCache.getInstance().setAuto("自动");
		BuyNowDetailsAdapter adapter = open("朗逸", BuyNowDetailsActivity.TYPE_FROM_REQUEST);
		// Only two of the series' models fall within these limits, one of them priced at 14.2万.
		Await.until(() -> adapter.getCount() == 2);
		assertEquals("2.5L 自动 汽油", adapter.getData().get(0).des);
		assertEquals("14.2万", adapter.getData().get(1).price);
	}

	@Test
	public void aCityWithoutSellersOfTheBrandHasNoModels() {
		// With the city set to 北京, the stub has no sellers of this brand. The toast is the only
		// sign, and the empty panel stays hidden.
		BaseBtApp.getInstance().accountManager.setUserAdd("北京");
		open("朗逸", BuyNowDetailsActivity.TYPE_FROM_BUY_NOW);
		Await.until(() -> "无在售车型".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
	}
}
