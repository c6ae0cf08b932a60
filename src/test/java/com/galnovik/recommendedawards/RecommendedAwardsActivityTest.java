/*
 * Opens RecommendedAwardsActivity against the StubServer as a chosen user and checks what the
 * screen shows. User 1 gets three reward rows with title, date and amount, and user 2 gets the
 * empty prompt. open() sets the user id and a matching token on the app's account manager before
 * the activity is built, so they are in place when setup runs the activity's lifecycle.
 */
package com.galnovik.recommendedawards;

import static org.junit.Assert.assertEquals;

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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAwardsActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	private RecommendedAwardsActivity open(int userid) {
		BaseBtApp.getInstance().accountManager.setUserid(userid);
		BaseBtApp.getInstance().accountManager.setToken("seed-token-" + userid);
		return Robolectric.setupActivity(RecommendedAwardsActivity.class);
	}

	@Test
	public void listsTheRewardsAndTakesTaps() {
		RecommendedAwardsActivity activity = open(1);
		ListView list = (ListView) activity.findViewById(R.id.XListView_RecommendedAwards);
		// The ListView wraps its adapter to add header and footer views, so the count of 3 rewards
		// is read from the wrapped adapter; waiting on it lets the request finish.
		Await.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("您推荐的好友王先生已购车", ((TextView) row.findViewById(R.id.textview_RecommendedAwards_title)).getText().toString());
		assertEquals("2026-03-05", ((TextView) row.findViewById(R.id.textview_RecommendedAwards_time)).getText().toString());
		assertEquals("300元", ((TextView) row.findViewById(R.id.textview_RecommendedAwards_cost)).getText().toString());
		// Taps positions 1 to 3, all with the same row view; the test only checks that no click
		// throws.
		for (int position = 1; position <= 3; position++) {
			list.performItemClick(row, position, position);
		}
	}

	@Test
	public void noRewardsShowsItsEmptyText() {
		RecommendedAwardsActivity activity = open(2);
		Await.until(() -> activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility() == View.VISIBLE);
		assertEquals("暂无推荐，空空如也", ((TextView) activity.findViewById(R.id.loading_empty_text)).getText().toString());
	}
}
