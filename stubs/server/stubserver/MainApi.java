package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the tabbed main screen's car filter (counts and results from the seed catalogue),
 * and the demo images the image-loader screens load from outside hosts.
 */
public class MainApi {
	/** ResultHelp's "pl" codes: displacement ranges in litres. */
	private static final Map<String, double[]> DISPLACEMENT = Map.of("1_3", new double[] {0, 1.29},
			"1_3_1_6", new double[] {1.3, 1.6}, "1_7_2_0", new double[] {1.7, 2.0}, "2_1_3_0", new double[] {2.1, 3.0},
			"3_1_5_0", new double[] {3.1, 5.0}, "5.0L以上", new double[] {5.01, 99});
	/** ResultHelp's configuration flags and the features they ask for. */
	private static final Map<String, String> FEATURES = Map.ofEntries(Map.entry("m_tc", "天窗"),
			Map.entry("m_zy", "真皮座椅"), Map.entry("m_ddzy", "电动座椅"), Map.entry("m_dcfj", "电动窗防夹"),
			Map.entry("m_gps", "GPS导航"), Map.entry("m_dcyx", "倒车影像"), Map.entry("m_wysqd", "无钥匙启动"),
			Map.entry("m_esp", "ESP系统"), Map.entry("m_wlzy", "涡轮增压"), Map.entry("m_dsxh", "定速巡航"),
			Map.entry("m_sqdd", "氙气大灯"), Map.entry("m_zdkt", "自动空调"), Map.entry("m_tyjc", "胎压监测"),
			Map.entry("m_zdbc", "自动泊车"));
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

	/** The catalogue's models that pass every filter the request carries. */
	private static List<Map<String, Object>> matching(StubServer.Req r) {
		Map<String, String> countries = new HashMap<>();
		for (Map<String, Object> brand : StubServer.seedList("brands.json")) {
			countries.put((String) brand.get("name"), (String) brand.get("country"));
		}
		Map<String, String> bands = new HashMap<>();
		for (Map<String, Object> series : StubServer.seedList("series.json")) {
			bands.put((String) series.get("id"), (String) series.get("band"));
		}
		double pmin = number(r.get("pmin"), 0), pmax = number(r.get("pmax"), Double.MAX_VALUE);
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map<String, Object> model : StubServer.seedList("models.json")) {
			Map<String, String> c = new HashMap<>();
			for (String kv : ((String) model.get("config")).split(";")) {
				String[] p = kv.split("=", 2);
				c.put(p[0], p.length > 1 ? p[1] : "");
			}
			double price = number(((String) model.get("price")).replace("万", ""), 0);
			double litres = number(c.get("排量(L)"), 0);
			int seats = (int) number(c.get("座位数"), 0);
			double[] range = DISPLACEMENT.get(r.get("pl"));
			boolean ok = price >= pmin && price <= pmax && oneOf(r.get("jb"), c.get("级别"))
					&& oneOf(r.get("gb"), countries.get(bands.get(model.get("sid"))))
					&& oneOf(r.get("bsx"), c.get("变速箱")) && oneOf(r.get("cs"), c.get("车身结构"))
					&& oneOf(r.get("qd"), c.get("驱动方式")) && oneOf(r.get("rl"), c.get("燃料形式"))
					&& (range == null || litres >= range[0] && litres <= range[1])
					&& (r.get("zw").isEmpty() || seatsMatch(r.getInt("zw"), seats));
			for (Map.Entry<String, String> f : FEATURES.entrySet()) {
				ok &= !"1".equals(r.get(f.getKey())) || "有".equals(c.get(f.getValue()));
			}
			if (ok) {
				cars.add(model);
			}
		}
		return cars;
	}

	/** One result row per series that has matching models, in catalogue order. */
	private static List<Map<String, Object>> bySeries(List<Map<String, Object>> cars) {
		Map<Object, Integer> counts = new LinkedHashMap<>();
		for (Map<String, Object> car : cars) {
			counts.merge(car.get("sid"), 1, Integer::sum);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> series : StubServer.seedList("series.json")) {
			Integer n = counts.get(series.get("id"));
			if (n != null) {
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

	/** True when the filter is empty or its ";"-list holds the value. */
	private static boolean oneOf(String filter, String value) {
		return filter.isEmpty() || List.of(filter.split(";")).contains(value);
	}

	/** "4" stands for 4-5 seats and "8" for more than 7. */
	private static boolean seatsMatch(int zw, int seats) {
		return zw == 4 ? seats == 4 || seats == 5 : zw == 8 ? seats > 7 : seats == zw;
	}

	private static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
