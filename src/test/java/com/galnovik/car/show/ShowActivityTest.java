/*
 * Loads the show list from the stub server. It checks that the city's two shows are listed, and
 * that the first row opens ShowDetailsActivity with the id and ticket flag as strings. The row's
 * button must open GetTicketActivity with the id as an int, and show_btn the brand guide.
 */
package com.galnovik.car.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.myticket.GetTicketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void showsOfTheCityOpenTheirDetailTicketsAndTheBrandGuide() {
		ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.show_list);
		// The outer count includes header and footer rows, so the wait also requires the wrapped
		// ShowAdapter to hold exactly two shows.
		Await.until(() -> list.getAdapter().getCount() > 0 && ((ShowAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).getCount() == 2);
		// Position 1 of the header-wrapped list is the row read here and tapped below.
		View first = Lists.row(list, 1);
		assertEquals("2026武汉国际车展", ((TextView) first.findViewById(R.id.show_item_title)).getText().toString());
		assertEquals("武汉国际博览中心", ((TextView) first.findViewById(R.id.show_item_add)).getText().toString());

		Lists.tap(list, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The id goes to the detail screen as the string "1" but to GetTicketActivity as the int
		// 1, so each check reads it with the matching getter.
		assertEquals("1", next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("isCanBuy"));

		first.findViewById(R.id.car_show_item_btn).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GetTicketActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));

		// show_btn belongs to the activity, not to a row, and opens BuyNowListGuideActivity.
		activity.findViewById(R.id.show_btn).performClick();
		assertEquals(BuyNowListGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
