/*
 * Tests the ticket list for a user chosen per test. open sets the user id and the matching seed
 * token directly on the account manager, then builds the screen. Rows are read straight from the
 * adapter, where position 1 is the first ticket after the header. Tapping an unused ticket opens a
 * dialog with a QR bitmap, which is decoded with ZXing and compared with the ticket code; tapping
 * a used ticket only shows a toast. Deleting goes through a long-press confirmation, and a delete
 * the server refuses must show its reason rather than success.
 */
package com.galnovik.myticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.car.show.ShowActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTicketActivityTest {
	private MyTicketActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	private void open(int userid) {
		// The token follows the seed-token-<id> pattern, so user 1 gets seed-token-1.
		BaseBtApp.getInstance().accountManager.setUserid(userid);
		BaseBtApp.getInstance().accountManager.setToken("seed-token-" + userid);
		activity = Robolectric.setupActivity(MyTicketActivity.class);
		list = (ListView) activity.findViewById(R.id.XListView_MyTicket);
	}

	private int rows() {
		// The wrapped adapter counts only tickets, while the ListView's own adapter adds the
		// header, so this is the count to compare with the server data.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String decodeQr(Bitmap qr) throws Exception {
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// With the stride equal to the width, the pixels are filled row by row as ARGB ints, which
		// is the layout RGBLuminanceSource takes.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns luminance into black and white. decode throws if no QR code is
		// found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}

	@Test
	public void listsTicketsAndShowsTheQrCode() throws Exception {
		open(1);
		Await.until(() -> rows() == 2);
		// getView with a null convert view inflates a fresh row, so rows are checked without
		// waiting for layout.
		View unused = list.getAdapter().getView(1, null, list);
		assertEquals("江城新能源汽车展", text(unused, R.id.view_item_title));
		assertEquals("地点：武汉客厅会展中心", text(unused, R.id.view_item_address));
		assertEquals("购买：2026-03-01 10:30", text(unused, R.id.view_buy_time));
		assertEquals(View.VISIBLE, unused.findViewById(R.id.imagebutton_erweima).getVisibility());
		View used = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, used.findViewById(R.id.text_used).getVisibility());

		// Position 1 is passed as both position and id, naming the first ticket.
		list.performItemClick(unused, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyTicketDialog && dialog.isShowing());
		assertEquals("未使用", text(dialog.getWindow().getDecorView(), R.id.use_time));
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_myerweima_icon)).getDrawable()).getBitmap();
		assertEquals("AS2-T202603011030000001", decodeQr(qr));
		dialog.findViewById(R.id.all_layout).performClick();
		// Clicking the dialog's outer layout dismisses it.
		assertTrue(!dialog.isShowing());

		list.performItemClick(used, 2, 2);
		// A used ticket shows its use time in a toast instead of opening a dialog.
		assertEquals("门票已使用，使用时间:2026-02-15 09:12", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_top_bar_share).performClick();
		assertEquals(ShowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletesATicketAfterConfirming() {
		open(1);
		Await.until(() -> rows() == 2);
		// a delete the server refuses (the session has ended) shows its reason, not success
		BaseBtApp.getInstance().accountManager.setToken("ended");
		// The long-click listener is called directly, with a null view and position 1, the first
		// ticket.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// showedToast checks every toast so far, so this proves the refused delete never reported
		// success.
		assertFalse(ShadowToast.showedToast("删除成功"));
		BaseBtApp.getInstance().accountManager.setToken("seed-token-1");

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的门票没有使用,确认要删除吗？", text(dialog.getWindow().getDecorView(), R.id.text_phone_dialog_title));
		dialog.findViewById(R.id.btn_phone_dialog_submit).performClick();
		// Waits for both the toast and the reloaded count, so the single remaining row can be
		// read.
		Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows() == 1);
		// After the first ticket is deleted, item 1 is the remaining ticket, whose tag is "1".
		assertEquals("1", ((MyTicketSonModel) list.getAdapter().getItem(1)).tag);
	}

	@Test
	public void noTicketsShowsItsEmptyText() {
		// User 2 has no tickets in the seed data, so the empty panel appears once loading ends.
		open(2);
		Await.until(() -> activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility() == View.VISIBLE);
		assertEquals("暂无门票，空空如也", text(activity.getWindow().getDecorView(), R.id.loading_empty_text));
	}
}
