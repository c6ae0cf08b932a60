/*
 * Drives the series-picture comment screen through the stub server. A signed-in user opens a
 * series wall and taps the comment icon on its first cell, and the intent this starts is reused to
 * build the comment screen twice. The first screen checks that the seeded comment shows, and that
 * a posted comment lands at row 0 and pushes the older one to row 1. The second screen loads the
 * list afresh, so seeing the new comment there proves the server stored it.
 */
package com.galnovik.carmeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.tapShown;
import static com.galnovik.seemeitu.SeeMeiTuPingLunActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeeCarMeiTuPingLunActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Reset runs after start so each test begins from the seeded comments, whatever earlier
		// tests posted.
		StubServer.reset();
	}

	@Test
	public void seriesCommentsListAndPost() {
		login(1, "seed-token-1");
		// The id extra picks the series whose wall the stub serves with four pictures, which the
		// wait below counts.
		CarMeiTuActivity wall = Robolectric.buildActivity(CarMeiTuActivity.class, new Intent().putExtra("title", "都市SUV").putExtra("id", "101")).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 4);
		// tapShown idles the main looper and asserts the icon is laid out, so the tap happens only
		// once the cell has been measured.
		tapShown(cells.getChildAt(0).findViewById(R.id.imageview_see_meitu_chemo_pinglun));
		Intent open = shadowOf(wall).getNextStartedActivity();
		SeeCarMeiTuPingLunActivity a = Robolectric.buildActivity(SeeCarMeiTuPingLunActivity.class, open).setup().get();
		ListView list = a.findViewById(R.id.XListView_SeeMeiTu_PingLun);
		Await.until(() -> "前脸霸气".equals(text(list, 0, R.id.view_item_seemeitu_pinglun_content)));

		((EditText) a.findViewById(R.id.SeeMeiTu_PingLun_edit)).setText("内饰做工不错");
		a.findViewById(R.id.SeeMeiTu_PingLun_send).performClick();
		Await.until(() -> "内饰做工不错".equals(text(list, 0, R.id.view_item_seemeitu_pinglun_content)));
		assertEquals("前脸霸气", text(list, 1, R.id.view_item_seemeitu_pinglun_content));

		// A second screen built from the same intent fetches the list again, so both the new
		// comment and its poster's name at row 0 must come from the server.
		SeeCarMeiTuPingLunActivity b = Robolectric.buildActivity(SeeCarMeiTuPingLunActivity.class, open).setup().get();
		ListView again = b.findViewById(R.id.XListView_SeeMeiTu_PingLun);
		Await.until(() -> "内饰做工不错".equals(text(again, 0, R.id.view_item_seemeitu_pinglun_content)));
		assertEquals("小明", text(again, 0, R.id.view_item_seemeitu_pinglun_title));
	}
}
