/*
 * Checks the message center through the stub server as user 1 with an unread count of 4. It covers
 * listing and paging messages and clearing all of them through a confirm dialog. It also checks
 * that the unread count resets on a MESSAGECENTER_ACTION broadcast and when the screen pauses. The
 * controller is kept so a test can drive the lifecycle itself.
 */
package com.galnovik.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
	private ActivityController<MessageCenterActivity> controller;
	private MessageCenterActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		BaseBtApp.getInstance().accountManager.setUserid(1);
		BaseBtApp.getInstance().accountManager.setToken("seed-token-1");
		BaseBtApp.getInstance().accountManager.setMsgNum(4);
		controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.list_message_center);
	}

	private int rows() {
		// Counts the wrapped adapter, so the list's header and footer views are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void clearAll() {
		activity.findViewById(R.id.btn_top_bar_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确认要清空所有消息吗?", ((TextView) dialog.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		dialog.findViewById(R.id.btn_phone_dialog_submit).performClick();
	}

	@Test
	public void listsPagesAndClearsAll() {
		// The first page holds 10 messages, and onLoadMore adds a second page of 2.
		Await.until(() -> rows() == 10);
		// Position 1 is the first message, after the header view.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("2026-03-22 10:00", ((TextView) first.findViewById(R.id.text_message_center_time)).getText().toString());
		assertEquals("订单已确认，详情请在个人中心查看。", ((TextView) first.findViewById(R.id.text_message_center_content)).getText().toString());
		activity.onLoadMore();
		Await.until(() -> rows() == 12);

		clearAll();
		// After the clear the list is empty and the empty prompt shows. A second clear finds
		// nothing to delete and only toasts.
		Await.until(() -> rows() == 0 && activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility() == View.VISIBLE);
		clearAll();
		assertEquals("当前暂无消息可删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingOrAPushResetsTheUnreadCount() {
		Await.until(() -> rows() == 10);
		// The broadcast reaches the activity's own receiver, which zeroes the stored unread count.
		activity.sendBroadcast(new Intent(MessageCenterActivity.MESSAGECENTER_ACTION));
		Await.until(() -> BaseBtApp.getInstance().accountManager.getMsgNum() == 0);

		BaseBtApp.getInstance().accountManager.setMsgNum(2);
		// Pausing zeroes the count again, even after it was set to 2. It also broadcasts the main
		// activity's action, which the loop looks for among everything the application sent.
		controller.pause();
		assertEquals(0, BaseBtApp.getInstance().accountManager.getMsgNum());
		boolean told = false;
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			told |= "com.galnovik.jpush.MAINACTIVITY_ACTION".equals(sent.getAction());
		}
		assertTrue(told);
	}
}
