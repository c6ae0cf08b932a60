// Stand-in for the app's backend API (stub server): the Main endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the tabbed main screen's car filter (counts and results from the seed catalogue),
 * and the demo pictures the image-loader screens load from outside hosts.
 */
public class MainApi {
	/** Paths of the image-loader demos' pictures, and their sizes (the last one is an oversized picture). */
	private static final Object[][] DEMO_IMAGES = {
			{"/tb/static-spage/img/new_index_yao/interest_num_18b92f9d.png", 120, 90},
			{"/tb/r/image/2013-11-11/8e29467e2ccf765906c130cd77b63ee9.jpg", 400, 300},
			{"/tb/cms/lishu11115.jpg", 320, 240}, {"/0/7/A/demo_user.jpg", 100, 100},
			{"/img/iknow/r/image/2013-11-10/8df3bc131a7a2412d51d7d58adac5f5e.jpg", 1000, 500}};

	static void register(StubServer s) {
		s.route("Search/PreDoSearch", r -> {
			List<Map<String, Object>> cars = matching(r);
			return StubServer.ok("seq", r.getInt("seq"), "snum", bySeries(cars).size(), "tsum", cars.size());
		});
		s.route("Search/DoSearch", r -> StubServer.ok("data", StubServer.page(bySeries(matching(r)), r)));
		for (Object[] image : DEMO_IMAGES) {
			s.route((String) image[0], r -> StubServer.png((String) image[0], (Integer) image[1], (Integer) image[2]));
		}
	}

	private static List<Map<String, Object>> matching(StubServer.Req r) {
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map<String, Object> model : Catalogue.MODELS) {
			if (Catalogue.matches(model, r)) {
				cars.add(model);
			}
		}
		return cars;
	}

	/** One result row per series that has matching models, in catalogue order. */
	private static List<Map<String, Object>> bySeries(List<Map<String, Object>> cars) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> series : Catalogue.SERIES) {
			int n = Catalogue.all(cars, "sid", series.get("id")).size();
			if (n > 0) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("id", series.get("id"));
				row.put("pic", series.get("pic"));
				row.put("name", series.get("name"));
				row.put("des", n + "款车型符合要求");
				row.put("price", series.get("price"));
				rows.add(row);
			}
		}
		return rows;
	}
}
