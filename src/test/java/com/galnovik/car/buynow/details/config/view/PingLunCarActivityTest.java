/*
 * Drives the series comment screen for series 103 against the stub server, reaching the same rows
 * two ways: through the adapter the screen fills, and through a direct HTTP read of the server's
 * own comment list. Every test begins with open, which sets the shared account manager to a
 * signed-in or signed-out user before the activity is built. The activity reads that account state
 * as it starts, which is why it must be set first. Each test then waits until the first page of 10
 * comments is in the adapter. The server is started and reset before each test, so a comment
 * posted in one test is not seen by the next.
 */
package com.galnovik.car.buynow.details.config.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.manager.AccountManager;
import com.galnovik.app.BaseBtApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PingLunCarActivityTest {
	/**
	 * Both fields are set by open and replaced whenever a test calls it.
	 */
	private PingLunCarActivity activity;
	private DiscussViewAdapter adapter;

	/**
	 * Reset runs after start on every test, so each test sees the seeded comments and not those
	 * posted by an earlier test.
	 */
	@Before
	public void server() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * All five account fields are set on both branches, so no value from an earlier test survives
	 * into a signed-out run.
	 */
	private void open(boolean signedIn) {
		AccountManager am = BaseBtApp.getInstance().accountManager;
		am.setUserid(signedIn ? 1 : 0);
		am.setToken(signedIn ? "seed-token-1" : "");
		am.setPhone(signedIn ? "13800000001" : "");
		am.setUsername(signedIn ? "demo" : "");
		am.setNickname(signedIn ? "小明" : "");
		// The id extra "103" selects the series whose comments the stub serves and which
		// newestOnServer reads back.
		activity = Robolectric.buildActivity(PingLunCarActivity.class, new Intent().putExtra("id", "103")).setup().get();
		ListView list = activity.findViewById(R.id.buy_now_details_discuss_list);
		// The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// makes getCount count only comments, with no headers.
		adapter = (DiscussViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page arrives asynchronously and holds 10 comments, so every later count in
		// this class is measured from 10.
		Await.until(() -> adapter.getCount() == 10);
	}

	/** The newest comment on series 103, as the server keeps it. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> newestOnServer() throws Exception {
		// Asks for page 1, whose element 0 is taken to be the newest comment, so a comment posted
		// just before this call must come back first.
		try (InputStream in = new URL(StubServer.ROOT + "/api.php/Api/Carseries/GetCarComList?series_id=103&pageindex=1").openStream()) {
			Map<String, Object> reply = (Map<String, Object>) Json.read(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Throws if the reply has no data list or it is empty.
			return ((List<Map<String, Object>>) reply.get("data")).get(0);
		}
	}

	@Test
	public void aSignedInUserPostsACommentWithItsStars() throws Exception {
		open(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_linear).getVisibility());
		// Before posting, row 0 holds the newest seeded comment.
		assertEquals("朗逸开了12个月，做工扎实。", ((DiscussItem) adapter.getItem(0)).content);

		// A click on the inline edit field opens the dialog that the next line fetches as the
		// latest shown.
		activity.findViewById(R.id.buy_now_details_discuss_edit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.buy_now_details_discuss_ratingBar_dialog)).setRating(5);
		((EditText) dialog.findViewById(R.id.buy_now_details_discuss_edit_dialog)).setText("  提车一个月，很满意  ");
		dialog.findViewById(R.id.buy_now_details_discuss_send_dialog).performClick();
		// 10 seeded rows plus the new one make 11, and the new comment is expected at index 0.
		Await.until(() -> adapter.getCount() == 11);
		DiscussItem posted = (DiscussItem) adapter.getItem(0);
		assertEquals("提车一个月，很满意", posted.content);
		assertEquals(5, posted.star);
		// The nickname comes from the account set in open, not from anything typed into the
		// dialog.
		assertEquals("小明", posted.nickName);
		Map<String, Object> stored = newestOnServer();
		assertEquals("提车一个月，很满意", stored.get("content"));
		// Compared with the boxed int 5, so this passes only if Json.read gives star back as an
		// Integer.
		assertEquals(5, stored.get("star"));
		// The server keeps userid as a string, so the id 1 set in open comes back as "1".
		assertEquals("1", stored.get("userid"));
	}

	@Test
	public void theInlineSendNeedsTextAndWorksBeforeTheDialogWasOpened() throws Exception {
		open(true);
		TextView inline = activity.findViewById(R.id.buy_now_details_discuss_edit);
		// The first send has empty text and must only toast, with no request and no change to the
		// count.
		activity.findViewById(R.id.buy_now_details_discuss_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		inline.setText("外观好看");
		activity.findViewById(R.id.buy_now_details_discuss_send).performClick();
		Await.until(() -> adapter.getCount() == 11);
		// After a successful send the inline field is cleared.
		assertEquals("", inline.getText().toString());
		assertEquals("外观好看", newestOnServer().get("content"));
	}

	@Test
	public void aCommentTheServerRefusesIsNotShownAsPosted() {
		open(true);
		// Swapping the token after the activity is open makes the server reject the post while the
		// screen still shows the input bar.
		BaseBtApp.getInstance().accountManager.setToken("expired-token");
		((TextView) activity.findViewById(R.id.buy_now_details_discuss_edit)).setText("外观好看");
		activity.findViewById(R.id.buy_now_details_discuss_send).performClick();
		// The rejection comes back asynchronously, so the test waits on the toast rather than on a
		// count.
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The count stays at the first page's 10, so no refused comment was added.
		assertEquals(10, adapter.getCount());
	}

	@Test
	public void aSecondPageThatFailedLoadsOnTheNextScroll() {
		open(false);
		ListView list = activity.findViewById(R.id.buy_now_details_discuss_list);
		// A signed-out user has no input bar, so this test is only about paging.
		Lists.dragAtEndUnreachable(list);
		// Series 103 has 12 comments.
		Lists.dragAtEnd(list);
		// Both remaining comments, 12 minus 10, must arrive after the second drag.
		Await.until(() -> adapter.getCount() == 12);
	}

	@Test
	public void visitorsReadCommentsWithoutTheInputBar() {
		open(false);
		// Signed out, the input bar is GONE rather than INVISIBLE, so it takes no space.
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_linear).getVisibility());
	}
}
