// Stand-in for the app's backend API (stub server): the seed catalogue reader shared by its endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed car catalogue of stubs/server/data/ (brands with their country, series by brand and group, models
 * with price, colours and their "k=v;" configuration, sellers with positions), read-only, for every area API.
 */
public final class Catalogue {
	public static final List<Map<String, Object>> BRANDS = StubServer.seedList("brands.json");
	public static final List<Map<String, Object>> SERIES = StubServer.seedList("series.json");
	public static final List<Map<String, Object>> MODELS = StubServer.seedList("models.json");
	public static final List<Map<String, Object>> SELLERS = StubServer.seedList("sellers.json");
	/** The car filter's feature flags and the configuration row each asks for. */
	private static final String[][] FEATURES = {{"m_tc", "天窗"}, {"m_zy", "真皮座椅"}, {"m_ddzy", "电动座椅"},
			{"m_dcfj", "电动窗防夹"}, {"m_gps", "GPS导航"}, {"m_dcyx", "倒车影像"}, {"m_wysqd", "无钥匙启动"}, {"m_esp", "ESP系统"},
			{"m_wlzy", "涡轮增压"}, {"m_dsxh", "定速巡航"}, {"m_sqdd", "氙气大灯"}, {"m_zdkt", "自动空调"}, {"m_tyjc", "胎压监测"},
			{"m_zdbc", "自动泊车"}};

	private Catalogue() {
	}

	/** The rows whose key equals value. */
	public static List<Map<String, Object>> all(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose key equals value, or null. */
	public static Map<String, Object> one(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> found = all(rows, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A model's configuration rows, key to value, without the section titles. */
	public static Map<String, String> config(Map<String, Object> model) {
		Map<String, String> c = new LinkedHashMap<>();
		for (String part : ((String) model.get("config")).split(";")) {
			String[] kv = part.split("=");
			if (kv.length == 2 && !kv[0].equals("title")) {
				c.put(kv[0], kv[1]);
			}
		}
		return c;
	}

	/** A model's price in units of 10,000 yuan ("13.2万" gives 13.2). */
	public static double price(Map<String, Object> model) {
		return Double.parseDouble(((String) model.get("price")).replace("万", ""));
	}

	/**
	 * Whether a model passes the car filter's params (mainfragment.check.result.ResultHelp): pmin/pmax in 10,000
	 * yuan; jb (level), gb (brand country), bsx, cs, qd, rl as ";"-lists; pl as a displacement range code; zw seats
	 * ("4" for 4-5, "8" for more than 7); each m_* flag "1" asks for that feature. An absent param lets every model pass.
	 */
	public static boolean matches(Map<String, Object> model, StubServer.Req r) {
		Map<String, String> c = config(model);
		String country = (String) one(BRANDS, "name", one(SERIES, "id", model.get("sid")).get("band")).get("country");
		double pl = Double.parseDouble(c.get("排量(L)"));
		int seats = Integer.parseInt(c.get("座位数"));
		String code = r.get("pl");
		String[] range = code.split("_");
		if (!r.get("pmin").isEmpty() && price(model) < r.getInt("pmin")
				|| !r.get("pmax").isEmpty() && price(model) > r.getInt("pmax")
				|| !in(r.get("jb"), c.get("级别")) || !in(r.get("gb"), country) || !in(r.get("bsx"), c.get("变速箱"))
				|| !in(r.get("cs"), c.get("车身结构")) || !in(r.get("qd"), c.get("驱动方式")) || !in(r.get("rl"), c.get("燃料形式"))
				|| code.equals("1_3") && pl >= 1.3 || code.equals("5.0L以上") && pl <= 5.0
				|| range.length == 4 && (pl < Double.parseDouble(range[0] + "." + range[1]) || pl > Double.parseDouble(range[2] + "." + range[3]))
				|| !r.get("zw").isEmpty() && !(r.getInt("zw") == 8 ? seats > 7 : r.getInt("zw") == 4 ? seats == 4 || seats == 5 : seats == r.getInt("zw"))) {
			return false;
		}
		for (String[] f : FEATURES) {
			if (r.get(f[0]).equals("1") && !"有".equals(c.get(f[1]))) {
				return false;
			}
		}
		return true;
	}

	private static boolean in(String list, String value) {
		return list.isEmpty() || Arrays.asList(list.split(";")).contains(value);
	}
}
