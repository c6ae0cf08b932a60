// Stand-in for the app's backend API (stub server): the Special endpoints.
package stubserver;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.Catalogue.all;
import static stubserver.Catalogue.one;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.relogin;

/**
 * Special cars (one a week: the seed's "week" is its offset from the week the server started in; each runs from
 * its Monday 10:00 to its Sunday 20:00), their sign-ups and deposits, coupons drawn by shaking (one a day per
 * user, from a limited pool), trade records, and car orders (the server's shared store) with their deposit
 * payment. GET /stub/special/now?t= sets the clock these use (epoch seconds; empty for the real clock).
 */
final class SpecialApi {
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private final StubServer s;
	private final Random random = new Random();
	private final Map<String, Object> seed = StubServer.seedMap("special.json");
	private final List<Map<String, Object>> cars = list("cars");
	/** Special-car sign-ups (status 1 signed up, 2 refunding, 3 refunded). */
	private final List<Map<String, Object>> spOrders = list("orders");
	private final List<Map<String, Object>> trades = list("trades");
	private final List<Map<String, Object>> coupons = list("coupons");
	private final List<Map<String, Object>> pool = list("pool");
	private final LocalDate firstMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	private Long clock;

	private SpecialApi(StubServer s) {
		this.s = s;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) seed.get(key);
	}

	static void register(StubServer s) {
		SpecialApi a = new SpecialApi(s);
		s.route("/stub/special/now", r -> {
			a.clock = r.get("t").isEmpty() ? null : Long.valueOf(r.get("t"));
			return ok();
		});
		s.route("SpecialCar/SpecialCarList", r -> ok("lastweek", a.week(-1), "thisweek", a.week(0), "nextweek", a.week(1)));
		s.route("SpecialCar/SpecialCarDetail", a::detail);
		s.route("SpecialCar/MoreSpecialCarList", a::past);
		s.route("YaoSpecialCar/SubSpecialCar", a::signUp);
		s.route("YaoSpecialCar/SpecialCarAliPay", r -> a.depositPay(r, false));
		s.route("YaoSpecialCar/SpecialCarWxPay", r -> a.depositPay(r, true));
		s.route("YaoSpecialCar/SpecialCarOrderList", a::signUps);
		s.route("Discount/GetList", r -> s.user(r) == null ? relogin() : ok("data", page(mine(a.coupons, "user_id", r), r)));
		s.route("Discount/Del", a::deleteCoupon);
		s.route("Discount/Shake", a::shake);
		s.route("Discount/GouDes", r -> Files.readString(StubServer.DATA.resolve("pages/goudes.html")));
		s.route("Trade/getTradeLog", r -> s.user(r) == null ? relogin() : ok("data", page(mine(a.trades, "userid", r), r)));
		s.route("CarInfo/baoming", a::carInfo);
		s.route("Pay/SubmitBM", a::submitSignUp);
		s.route("Pay/SubmitOrder", r -> a.orderPay(r, false));
		s.route("Pay/SubmitWxOrder", r -> a.orderPay(r, true));
		s.route("Pay/GetOrderConfigInfo", a::orderConfig);
		s.route("Pay/GenOrder", a::genOrder);
	}

	private long now() {
		return clock != null ? clock : Instant.now().getEpochSecond();
	}

	private LocalDateTime time(long epoch) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
	}

	private long epoch(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** Weeks from the server's first week to the clock's week. */
	private long currentWeek() {
		LocalDate monday = time(now()).toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		return ChronoUnit.WEEKS.between(firstMonday, monday);
	}

	private long start(Map<String, Object> car) {
		return epoch(firstMonday.plusWeeks(((Number) car.get("week")).longValue()).atTime(10, 0));
	}

	private long end(Map<String, Object> car) {
		return epoch(firstMonday.plusWeeks(((Number) car.get("week")).longValue()).plusDays(6).atTime(20, 0));
	}

	private Map<String, Object> car(String id) {
		return one(cars, "id", id);
	}

	/** The car of the week at this offset from the clock's week, as SpecialCarList gives it, or "". */
	private Object week(int offset) {
		for (Map<String, Object> c : cars) {
			if (((Number) c.get("week")).longValue() == currentWeek() + offset) {
				Map<String, Object> m = fields(c, "car_id", "band", "name", "price", "yprice");
				m.put("special_car_id", c.get("id"));
				m.put("pic", pics(c).get(0));
				m.put("num", num(c));
				m.put("time", time(end(c)).format(MINUTE));
				m.put("starttime", time(start(c)).format(MINUTE));
				m.put("endtime", String.valueOf(end(c) - now()));
				return m;
			}
		}
		return "";
	}

	private Object detail(StubServer.Req r) {
		Map<String, Object> c = car(r.get("id"));
		if (c == null) {
			return fail("活动不存在");
		}
		Map<String, Object> m = ok();
		m.putAll(fields(c, "band", "name", "price", "yprice", "pic"));
		m.put("num", num(c));
		m.put("time", time(end(c)).format(MINUTE));
		return m;
	}

	/** Ended special cars, newest first, with their lucky buyer. */
	private Object past(StubServer.Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : cars) {
			if (end(c) < now()) {
				Map<String, Object> m = fields(c, "id", "car_id", "band", "name", "price", "yprice", "user", "phone", "photo", "bill");
				m.put("pic", pics(c).get(0));
				m.put("num", num(c));
				m.put("endtime", time(end(c)).format(MINUTE));
				rows.add(m);
			}
		}
		return ok("data", page(rows, r));
	}

	/** The seed's count plus the sign-ups made since. */
	private String num(Map<String, Object> c) {
		int n = Integer.parseInt((String) c.get("num"));
		for (Map<String, Object> o : spOrders) {
			if (o.containsKey("new") && c.get("id").equals(o.get("sp_id"))) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** Signs the user up for a running special car (once); the deposit is then paid on that sign-up. */
	private Object signUp(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		Map<String, Object> c = car(r.get("id"));
		if (c == null) {
			return fail("活动不存在");
		}
		if (now() < start(c)) {
			return fail("活动未开始");
		}
		if (now() > end(c)) {
			return fail("活动已结束");
		}
		Map<String, Object> o = null;
		for (Map<String, Object> mine : mine(spOrders, "userid", r)) {
			if (c.get("id").equals(mine.get("sp_id"))) {
				o = mine;
			}
		}
		if (o == null) {
			o = new LinkedHashMap<>();
			o.put("orderid", "S" + orderNo());
			o.put("userid", u.get("userid"));
			o.put("sp_id", c.get("id"));
			o.put("status", "1");
			o.put("new", true);
			spOrders.add(0, o);
		}
		return ok("id", c.get("id"), "title", c.get("band") + " " + c.get("name"), "subtitle", "特价" + c.get("price") + "（市场价" + c.get("yprice") + "）",
				"orderid", o.get("orderid"), "pay", c.get("pay"), "payinstruct", "押金" + c.get("pay") + "元，活动结束后未购车可全额退还", "pic", pics(c).get(0));
	}

	/** The Alipay order string or the WeChat prepay fields for the deposit of the user's sign-up. */
	private Object depositPay(StubServer.Req r, boolean wx) throws Exception {
		if (s.user(r) == null) {
			return relogin();
		}
		Map<String, Object> o = one(mine(spOrders, "userid", r), "orderid", r.get("orderid"));
		if (o == null || !o.get("sp_id").equals(r.get("id"))) {
			return fail("订单不存在");
		}
		Map<String, Object> c = car(r.get("id"));
		String no = (String) o.get("orderid");
		return ok("orderinfo", wx ? wxPay(no) : aliPay(no, c.get("band") + " " + c.get("name") + " 押金", (String) c.get("pay")));
	}

	private Object signUps(StubServer.Req r) {
		if (s.user(r) == null) {
			return relogin();
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : mine(spOrders, "userid", r)) {
			Map<String, Object> c = car((String) o.get("sp_id"));
			Map<String, Object> m = fields(c, "id", "band", "name");
			m.put("status", o.get("status"));
			m.put("start_time", time(start(c)).format(MINUTE));
			m.put("end_time", time(end(c)).format(MINUTE));
			m.put("pic", pics(c).get(0));
			m.put("orderno", o.get("orderid"));
			m.put("pay_num", c.get("pay"));
			rows.add(m);
		}
		return ok("data", page(rows, r));
	}

	private Object deleteCoupon(StubServer.Req r) {
		if (s.user(r) == null) {
			return relogin();
		}
		Map<String, Object> c = one(mine(coupons, "user_id", r), "id", r.get("id"));
		return c != null && coupons.remove(c) ? ok("info", "删除成功") : fail("购车券不存在");
	}

	/** Draws a coupon from what is left of the pool, weighted by the count left; one a day per user. */
	private Object shake(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		String today = time(now()).toLocalDate().toString();
		for (Map<String, Object> c : mine(coupons, "user_id", r)) {
			if (((String) c.get("time")).startsWith(today)) {
				return fail("今天已经摇过了，明天再来吧");
			}
		}
		int left = 0;
		for (Map<String, Object> p : pool) {
			left += ((Number) p.get("left")).intValue();
		}
		if (left == 0) {
			return fail("购车券已被领完");
		}
		int pick = random.nextInt(left);
		Map<String, Object> drawn = null;
		for (Map<String, Object> p : pool) {
			pick -= ((Number) p.get("left")).intValue();
			if (drawn == null && pick < 0) {
				drawn = p;
			}
		}
		drawn.put("left", ((Number) drawn.get("left")).intValue() - 1);
		int id = 1;
		for (Map<String, Object> c : coupons) {
			id = Math.max(id, Integer.parseInt((String) c.get("id")) + 1);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", String.valueOf(id));
		c.put("user_id", u.get("userid"));
		c.put("num", String.format("GC%04d", id));
		c.put("size", drawn.get("size"));
		c.put("status", "0");
		c.put("time", time(now()).format(MINUTE));
		c.put("expire_time", time(now()).toLocalDate().plusDays(30).toString());
		coupons.add(0, c);
		return ok("size", drawn.get("size"), "info", "恭喜获得购车券" + drawn.get("size") + "元");
	}

	/** A car model of the catalogue (browse seed: models.json and series.json) with its series. */
	private Map<String, Object> model(String typeid) {
		Map<String, Object> m = one(StubServer.seedList("models.json"), "typeid", typeid);
		if (m == null) {
			return null;
		}
		Map<String, Object> series = one(StubServer.seedList("series.json"), "id", String.valueOf(m.get("sid")));
		Map<String, Object> out = new LinkedHashMap<>(m);
		out.put("title", series.get("band") + " " + series.get("name"));
		out.put("pic", series.get("pic"));
		return out;
	}

	private String depositDes() {
		return "订金" + seed.get("deposit") + "元，购车时抵扣车款；未购车可申请全额退款";
	}

	private Object carInfo(StubServer.Req r) {
		Map<String, Object> m = model(r.get("carid"));
		return m == null ? fail("车型不存在")
				: ok("id", m.get("typeid"), "pic", m.get("pic"), "price", "指导价：" + m.get("price"), "subtitle", m.get("name"), "title", m.get("title"),
						"des", depositDes());
	}

	/** Signing up for a car makes an order whose deposit is still to pay. */
	private Object submitSignUp(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		Map<String, Object> m = model(r.get("carid"));
		if (m == null) {
			return fail("车型不存在");
		}
		Map<String, Object> o = newOrder(u, m, (String) seed.get("deposit"), r.get("city"));
		return ok("carid", m.get("typeid"), "orderid", o.get("orderNo"), "title", o.get("title"), "pic", o.get("pic"), "pay", o.get("pay"), "des", depositDes());
	}

	private Map<String, Object> newOrder(Map<String, Object> u, Map<String, Object> m, String pay, String city) {
		int id = 1;
		for (Map<String, Object> o : s.orders) {
			id = Math.max(id, Integer.parseInt(String.valueOf(o.get("orderid"))) + 1);
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderid", String.valueOf(id));
		o.put("orderNo", "BM" + orderNo());
		o.put("userid", u.get("userid"));
		o.put("sid", m.get("typeid"));
		o.put("title", m.get("title"));
		o.put("subtitle", m.get("name"));
		o.put("pic", m.get("pic"));
		o.put("pay", pay);
		o.put("des", depositDes());
		o.put("contact", seed.get("contact"));
		o.put("city", city);
		o.put("time", time(now()).format(MINUTE));
		o.put("status", 0);
		o.put("ispay", "0");
		s.orders.add(o);
		return o;
	}

	/** Payment of an order's deposit: the Alipay order string, or the WeChat prepay fields. */
	private Object orderPay(StubServer.Req r, boolean wx) throws Exception {
		if (s.user(r) == null) {
			return relogin();
		}
		Map<String, Object> o = one(mine(s.orders, "userid", r), "orderNo", r.get("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		String no = (String) o.get("orderNo");
		Map<String, Object> reply = ok("title", o.get("title"), "subtitle", o.get("subtitle"), "contact", o.get("contact"), "orderno", no,
				"time", o.get("time"), "pic", o.get("pic"));
		if (wx) {
			reply.putAll(wxPay(no));
			reply.put("prepayId", reply.remove("prepayid"));
			reply.put("nonceStr", reply.remove("noncestr"));
			reply.put("timeStamp", reply.remove("timestamp"));
		} else {
			reply.put("OrderInfo", aliPay(no, o.get("title") + " 订金", (String) o.get("pay")));
		}
		return reply;
	}

	private Object orderConfig(StubServer.Req r) {
		if (s.user(r) == null) {
			return relogin();
		}
		Map<String, Object> m = model(r.get("id"));
		if (m == null) {
			return fail("车型不存在");
		}
		return ok("save", 0, "title", m.get("title"), "subtitle", m.get("name"), "pay", seed.get("deposit"), "pic", m.get("pic"),
				"title1", "支付订金" + seed.get("deposit") + "元", "title2", "稍后支付", "info1", depositDes(), "info2", "可在我的订单中支付订金");
	}

	/** An order for a model with the amount given, paid by Alipay. */
	private Object genOrder(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		Map<String, Object> m = model(r.get("id"));
		if (m == null) {
			return fail("车型不存在");
		}
		if (r.getInt("pay") <= 0) {
			return fail("支付金额不正确");
		}
		Map<String, Object> o = newOrder(u, m, r.get("pay"), r.get("city"));
		return ok("OrderInfo", aliPay((String) o.get("orderNo"), o.get("title") + " 订金", r.get("pay")), "orderno", o.get("orderNo"));
	}

	private String orderNo() {
		return time(now()).format(STAMP) + String.format("%04d", random.nextInt(10000));
	}

	private static String aliPay(String no, String subject, String fee) {
		return "out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
	}

	private Map<String, Object> wxPay(String no) throws Exception {
		String nonce = Long.toHexString(random.nextLong());
		String stamp = String.valueOf(now());
		String prepay = "wx" + no;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay
				+ "&timestamp=" + stamp).getBytes(UTF_8));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("prepayid", prepay);
		m.put("noncestr", nonce);
		m.put("timestamp", stamp);
		m.put("sign", String.format("%032X", new BigInteger(1, md5)));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<String> pics(Map<String, Object> c) {
		return (List<String>) c.get("pic");
	}

	private static Map<String, Object> fields(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, row.get(k));
		}
		return m;
	}

	private static List<Map<String, Object>> mine(List<Map<String, Object>> rows, String field, StubServer.Req r) {
		return all(rows, field, r.get("userid"));
	}
}
