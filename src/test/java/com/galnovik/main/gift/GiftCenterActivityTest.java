/*
 * Checks the gift list through the stub server as user 1. It covers the first page of ten gifts
 * and claiming a gift by long press and a confirm dialog. It also covers how a refresh or a pull
 * behaves while a page-two load is still pending. tags() joins the tag of each of the first three
 * items, so 010 means only the second gift is claimed.
 */
package com.galnovik.main.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterActivityTest {
	private GiftCenterActivity activity;
	private ListView list;
	private GiftCenterAdapter adapter;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		BaseBtApp.getInstance().accountManager.setUserid(1);
		BaseBtApp.getInstance().accountManager.setToken("seed-token-1");
		activity = Robolectric.setupActivity(GiftCenterActivity.class);
		list = (ListView) activity.findViewById(R.id.list_gift_center);
		adapter = (GiftCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Every test starts only after the first page of 10 is in the adapter.
		Await.until(() -> adapter.getCount() == 10);
	}

	private View row(int i) {
		// Position i + 1 skips the list's header view, so row(0) is the first gift. A null
		// convertView builds a fresh row on each call.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private String tags() {
		String tags = "";
		for (GiftCenterItem item : adapter.mItems.subList(0, 3)) {
			tags += item.tag;
		}
		return tags;
	}

	private void claim(int i) {
		// Claiming takes a long press on the gift's button, not a click.
		row(i).findViewById(R.id.imgbutton).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("已领取奖品了吗？", ((TextView) dialog.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		dialog.findViewById(R.id.btn_phone_dialog_submit).performClick();
	}

	@Test
	public void listsGiftsAndClaimsOne() {
		View claimed = row(1);
		assertEquals("试驾有礼", ((TextView) claimed.findViewById(R.id.text_message_center_title)).getText().toString());
		assertEquals(View.VISIBLE, claimed.findViewById(R.id.youdone).getVisibility());
		assertEquals(View.GONE, claimed.findViewById(R.id.imgbutton).getVisibility());
		assertEquals("010", tags());
		// Rebinding the unclaimed first gift into the view built for the claimed second gift must
		// reset both visibilities, or a recycled row would keep the claimed look.
		View reused = list.getAdapter().getView(1, claimed, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.imgbutton).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.youdone).getVisibility());

		claim(0);
		Await.until(() -> "110".equals(tags()));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.youdone).getVisibility());
	}

	/** A10: a pull to refresh while the next page loads keeps that page, once. */
	@Test
	public void refreshWhileTheNextPageLoadsKeepsIt() {
		((XListView) list).mFooterView.performClick();
		// The refresh comes while the footer's page-two load is pending. Ids 1 to 11 in order show
		// page one reloaded and page two's single item added once, neither dropped nor doubled.
		activity.onRefresh();
		Await.until(() -> adapter.getCount() == 11);
		for (int i = 0; i < 11; i++)
			assertEquals("" + (i + 1), adapter.mItems.get(i).id);
	}

	/** A10: a pull let go while the short last page loads goes back once it lands, and paging ends there. */
	@Test
	public void aPullWhileTheLastPageLoadsEndsPagingAfterIt() {
		XListView xlist = (XListView) list;
		xlist.mFooterView.performClick();
		// Lists.drag pulls from y 100 to 400 and lets go. The header state is expected to be 2
		// right after release and to return to 0 only once the short page two has landed.
		Lists.drag(list, 100, 400);
		assertEquals(2, xlist.mHeaderView.getmState());
		Await.until(() -> adapter.getCount() == 11 && xlist.mHeaderView.getmState() == 0);
		// performClick returns false when the view has no click listener, so the footer can no
		// longer start a load once paging has ended.
		assertFalse(xlist.mFooterView.performClick());
	}

	@Test
	public void claimsTwoInOneVisit() {
		// Each claim keeps the earlier one, so the tags go from 010 to 110 to 111.
		claim(0);
		Await.until(() -> "110".equals(tags()));
		claim(2);
		Await.until(() -> "111".equals(tags()));
	}
}
