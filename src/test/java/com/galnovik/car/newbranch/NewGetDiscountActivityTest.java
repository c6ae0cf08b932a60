package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewGetDiscountActivityTest {
	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsDeletesAndLinksCoupons() throws Exception {
		SpecialServer.login();
		SpecialServer.get("/api.php/Api/Discount/Shake?userid=1&token=seed-token-1");
		NewGetDiscountActivity activity = Robolectric.setupActivity(NewGetDiscountActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.discount_list);
		Await.until(() -> rows(list) == 2);
		shadowOf(list).populateItems();
		assertTrue(text(list, 1, R.id.miane).matches("￥\\d+"));
		assertEquals("￥300", text(list, 2, R.id.miane));
		assertEquals("有效期至:2015-12-31", text(list, 2, R.id.usetime));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确认删除此条购车券吗?", ((TextView) confirm.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		confirm.findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		Await.until(() -> rows(list) == 1);
		shadowOf(list).populateItems();
		assertEquals("￥300", text(list, 1, R.id.miane));

		activity.findViewById(R.id.btn_top_bar_shuoming).performClick();
		assertEquals(NetWeblActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.go_to_rock).performClick();
		assertEquals(ShakeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void couponsNeedALogin() {
		Robolectric.setupActivity(NewGetDiscountActivity.class);
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
