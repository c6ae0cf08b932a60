/*
 * Checks ShareDialog on RecommendedAwardActivity. The top bar's share button opens the dialog, and
 * a WeChat tap closes it and, since no share completes, toasts 分享失败. The second test shows that
 * when content is empty, the title, content and web URL fall back to the app's string resources,
 * and that a Weibo tap closes the dialog without any toast.
 */
package com.galnovik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galnovik.car.R;
import com.galnovik.car.RecommendedAwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	@Test
	public void shareFromTheTopBar() {
		RecommendedAwardActivity activity = Robolectric.buildActivity(RecommendedAwardActivity.class).setup().get();
		View share = activity.findViewById(R.id.btn_top_bar_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.linear_share_to_weixin).performClick();
		assertFalse(dialog.isShowing());
		// Idling the main looper runs the posted share result, so its toast is there to read.
		shadowOf(Looper.getMainLooper()).idle();
		// The share service stand-in delivers nothing.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsFallBackAndWeiboNeedsSignIn() {
		RecommendedAwardActivity activity = Robolectric.buildActivity(RecommendedAwardActivity.class).setup().get();
		ShareDialog dialog = new ShareDialog(activity);
		// Title and URL are never set and content is set empty; all three read back as their
		// string resources.
		dialog.setContent("");
		dialog.showDialog();
		dialog.findViewById(R.id.linear_share_to_sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), dialog.getTitle());
		assertEquals(activity.getString(R.string.share_content), dialog.getContent());
		assertEquals(activity.getString(R.string.share_targeturl), dialog.getWebUrl());
		// Sign-in fails, so nothing is shared and no result is toasted.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
