/*
 * Covers the comment screen SeeMeiTuPingLunActivity, opened from a wall cell's comment button,
 * against the StubServer. The single test lists the two seeded comments and checks four behaviours
 * of sending and praising. Sending asks for a login when the account has no phone or username, and
 * blank text is refused. Trimmed text is posted under the account's nickname, and a tap on the
 * pressed praise button removes the praise. Destroying the screen then puts the new counts on the
 * wall cell, and a second screen built from the same intent shows that the server kept the
 * comment. text() reads one row's TextView by comment index, allowing for the header and for
 * scrolling.
 */
package com.galnovik.seemeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.tapShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.chemomeitu.CheMoMeiTuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeeMeiTuPingLunActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void listsPostsAndPraisesAndHandsTheCountsBack() {
		login(2, "seed-token-2");
		// A comment posted in this test shows under this name.
		BaseBtApp.getInstance().accountManager.setNickname("李四");
		CheMoMeiTuActivity wall = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);
		View row = cells.getChildAt(0);
		tapShown(row.findViewById(R.id.imageview_see_meitu_chemo_pinglun));
		Intent open = shadowOf(wall).getNextStartedActivity();
		ActivityController<SeeMeiTuPingLunActivity> c = Robolectric.buildActivity(SeeMeiTuPingLunActivity.class, open).setup();
		SeeMeiTuPingLunActivity a = c.get();
		ListView list = a.findViewById(R.id.XListView_SeeMeiTu_PingLun);
		// The adapter count includes the header and footer views, so two comments means headers +
		// 2 + footers.
		Await.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
		Await.until(() -> "这台车的颜色很正".equals(text(list, 0, R.id.view_item_seemeitu_pinglun_content)));
		assertEquals("小明", text(list, 0, R.id.view_item_seemeitu_pinglun_title));
		assertEquals("灯光拍得真好", text(list, 1, R.id.view_item_seemeitu_pinglun_content));

		EditText edit = a.findViewById(R.id.SeeMeiTu_PingLun_edit);
		edit.setText(" 很喜欢 ");
		// With phone and username empty, the send below starts LoginActivity instead of posting.
		BaseBtApp.getInstance().accountManager.setPhone("");
		BaseBtApp.getInstance().accountManager.setUsername("");
		a.findViewById(R.id.SeeMeiTu_PingLun_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Signs in again so that the sends below go through.
		login(2, "seed-token-2");
		edit.setText("  ");
		a.findViewById(R.id.SeeMeiTu_PingLun_send).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// The spaces around the text are dropped, since the row shows 很喜欢, and the box is cleared
		// after the send.
		edit.setText(" 很喜欢 ");
		a.findViewById(R.id.SeeMeiTu_PingLun_send).performClick();
		Await.until(() -> "很喜欢".equals(text(list, 0, R.id.view_item_seemeitu_pinglun_content)));
		assertEquals("李四", text(list, 0, R.id.view_item_seemeitu_pinglun_title));
		assertEquals("", edit.getText().toString());

		ImageButton praise = a.findViewById(R.id.SeeMeiTu_PingLun_dianzan);
		// The button starts pressed, so the click below takes the praise away, which the toast
		// 取消点赞成功 confirms.
		assertEquals(R.drawable.pinglun_dianzan_p, shadowOf(praise.getDrawable()).getCreatedFromResId());
		praise.performClick();
		Await.until(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.pinglun_dianzan_n, shadowOf(praise.getDrawable()).getCreatedFromResId());
		c.pause().stop().destroy();
		// The cell shows 3 comments, the 2 listed plus the one sent, and 0 praises after the
		// praise is removed.
		assertEquals("3", ((TextView) row.findViewById(R.id.btn_see_meitu_chemo_pinglun)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.btn_see_meitu_chemo_dianzan)).getText().toString());

		// Another reader sees the new comment first, with the author's name from the server.
		SeeMeiTuPingLunActivity b = Robolectric.buildActivity(SeeMeiTuPingLunActivity.class, open).setup().get();
		ListView again = b.findViewById(R.id.XListView_SeeMeiTu_PingLun);
		Await.until(() -> "很喜欢".equals(text(again, 0, R.id.view_item_seemeitu_pinglun_content)));
		assertEquals("李四", text(again, 0, R.id.view_item_seemeitu_pinglun_title));
	}

	/** The text of a view in the comment row at index (under the list's header). */
	public static String text(ListView list, int index, int id) {
		// Only visible rows exist as children, so the adapter position (headers + index) is
		// shifted by the first visible position; a row that is out of view gives null instead of
		// throwing.
		View row = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
		// Also gives null when the row lacks that view, so an Await.until that calls this keeps
		// polling instead of failing.
		return row == null || row.findViewById(id) == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}
}
