// Stand-in for the app's backend API (stub server): the Account endpoints.
package stubserver;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.Catalogue.all;
import static stubserver.Catalogue.one;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.relogin;

/**
 * Stub server: system parameters, accounts (login, register, SMS codes, password, profile), messages and
 * awards, gifts, and show tickets, all kept in the server's store and seeded from stubs/server/data/.
 */
final class AccountApi {
	private final StubServer s;
	private final Random random = new Random();
	/** The valid SMS code of each phone; used up by a successful check. */
	private final Map<String, String> codes = new HashMap<>();
	private final List<Map<String, Object>> messages = StubServer.seedList("messages.json");
	private final List<Map<String, Object>> awards = StubServer.seedList("awards.json");
	private final List<Map<String, Object>> activities = StubServer.seedList("activities.json");
	private final List<Map<String, Object>> shows = StubServer.seedList("carshows.json");
	private final List<Map<String, Object>> tickets = StubServer.seedList("tickets.json");
	/** Unpaid ticket orders (a paid ticket is issued only once its payment is confirmed). */
	private final List<Map<String, Object>> orders = new ArrayList<>();

	private AccountApi(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		for (Map<String, Object> u : StubServer.seedList("users.json")) {
			for (Object t : (List<?>) u.remove("tokens")) {
				s.tokens.put((String) t, (Integer) u.get("userid"));
			}
			s.users.put((Integer) u.get("userid"), u);
		}
		AccountApi a = new AccountApi(s);
		s.route("System/GetSystemPara", a::systemPara);
		s.route("System/content", r -> Files.readString(StubServer.DATA.resolve("pages/agreement.html")));
		s.route("Login/DoLogin", a::login);
		s.route("Login/Checkuser", r -> r.get("username").isEmpty() ? fail("用户名不能为空")
				: a.find("username", r.get("username")) != null ? fail("用户名已存在") : ok("info", "用户名可以用"));
		s.route("Login/CheckPhone", r -> a.find("phone", r.get("phone")) == null ? fail("该手机号未注册") : ok());
		s.route("Login/SendMessage", r -> a.find("phone", r.get("phone")) != null ? fail("该手机号已注册") : a.sms(r));
		s.route("Login/SendMessage2", r -> a.find("phone", r.get("phone")) == null ? fail("该手机号未注册") : a.sms(r));
		s.route("Login/CheckCode", a::checkCode);
		s.route("Login/DoRegister", r -> a.register(r, r.get("username")));
		s.route("Register/DoRegister", r -> a.register(r, r.get("phone")));
		s.route("User/Resetpwd", a::resetPwd);
		s.route("User/ResetUserInfo", a::resetUserInfo);
		s.route("Info/GetInfoList", r -> s.user(r) == null ? relogin()
				: ok("data", page(a.mine("2".equals(r.get("type")) ? a.awards : a.messages, r), r)));
		s.route("Info/DeleteInfo", r -> {
			if (s.user(r) == null) {
				return relogin();
			}
			List<Map<String, Object>> rows = "2".equals(r.get("type")) ? a.awards : a.messages;
			rows.removeAll(a.mine(rows, r));
			return ok("info", "删除成功");
		});
		s.route("Activity/GetList", a::activities);
		s.route("Prize/SubPrize", a::subPrize);
		s.route("Ticket/GetTicketList", a::ticketList);
		s.route("Ticket/DelTicket", r -> {
			if (s.user(r) == null) {
				return relogin();
			}
			Map<String, Object> t = one(a.mine(a.tickets, r), "id", r.get("id"));
			return t != null && a.tickets.remove(t) ? ok("info", "删除成功") : fail("门票不存在");
		});
		s.route("Carshow/GetTicketOrderDetail", a::ticketOrderDetail);
		s.route("Pay/GenTicketOrder", r -> a.genTicketOrder(r, false));
		s.route("Pay/GenTicketWxOrder", r -> a.genTicketOrder(r, true));
	}

	private Object systemPara(StubServer.Req r) {
		Map<String, Object> para = StubServer.seedMap("system.json");
		@SuppressWarnings("unchecked")
		Map<String, Object> area = (Map<String, Object>) ((Map<?, ?>) para.remove("areas")).get(r.get("area"));
		Map<String, Object> reply = ok();
		reply.putAll(para);
		if (area != null) {
			reply.putAll(area);
		}
		List<Map<String, Object>> ads = new ArrayList<>();
		for (Map<String, Object> ad : StubServer.seedList("ads.json")) {
			if (!ad.containsKey("area") || ad.get("area").equals(r.get("area"))) {
				ads.add(ad);
			}
		}
		reply.put("ad", ads);
		return reply;
	}

	private Object login(StubServer.Req r) {
		String name = r.get("username");
		Map<String, Object> u = name.isEmpty() ? null : find("username", name);
		if (u == null && !name.isEmpty()) {
			u = find("phone", name);
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.get("pwd").equals(r.get("pwd"))) {
			return fail("密码错误");
		}
		return account(u);
	}

	private Object sms(StubServer.Req r) {
		String phone = r.get("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("text", "您的验证码是" + code + "，请勿告诉他人。");
		m.put("uuid", r.get("uuid"));
		m.put("time", now());
		s.outbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(m);
		return ok("info", "验证码已发送");
	}

	/** Whether checkcode is the phone's valid code; a right code is used up. */
	private boolean codeOk(StubServer.Req r) {
		boolean right = !r.get("checkcode").isEmpty() && r.get("checkcode").equals(codes.get(r.get("phone")));
		if (right) {
			codes.remove(r.get("phone"));
		}
		return right;
	}

	private Object checkCode(StubServer.Req r) {
		Map<String, Object> u = find("phone", r.get("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(r)) {
			return fail("验证码错误");
		}
		return ok("userid", u.get("userid"), "token", token(u));
	}

	private Object register(StubServer.Req r, String username) {
		String phone = r.get("phone");
		if (username.isEmpty()) {
			return fail("用户名不能为空");
		}
		if (r.get("pwd").isEmpty()) {
			return fail("密码不能为空");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (find("username", username) != null) {
			return fail("用户名已存在");
		}
		if (find("phone", phone) != null) {
			return fail("该手机号已注册");
		}
		if (!codeOk(r)) {
			return fail("验证码错误");
		}
		int id = s.users.keySet().stream().max(Integer::compare).orElse(0) + 1;
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userid", id);
		u.put("username", username);
		u.put("pwd", r.get("pwd"));
		u.put("phone", phone);
		u.put("nickname", username);
		u.put("pic", "");
		u.put("sex", r.getInt("sex"));
		u.put("isinfo", 1);
		u.put("ispraise", 1);
		u.put("iscomment", 1);
		s.users.put(id, u);
		return account(u);
	}

	private Object resetPwd(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		if (r.get("pwd").isEmpty()) {
			return fail("密码不能为空");
		}
		u.put("pwd", r.get("pwd"));
		return ok("info", "密码重置成功");
	}

	private Object resetUserInfo(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		String type = r.get("type"), value = r.get("value");
		switch (type) {
		case "isinfo":
		case "ispraise":
		case "iscomment":
			if (!value.matches("[01]")) {
				return fail("参数错误");
			}
			u.put(type, Integer.parseInt(value));
			break;
		case "sex":
			if (!value.matches("[012]")) {
				return fail("参数错误");
			}
			u.put(type, Integer.parseInt(value));
			break;
		case "nickname":
			if (value.isEmpty()) {
				return fail("昵称不能为空");
			}
			u.put(type, value);
			break;
		case "pic":
			if (value.isEmpty()) {
				return fail("参数错误");
			}
			u.put(type, value.startsWith("http") ? value : StubServer.ROOT + "/uploads" + (value.startsWith("/") ? "" : "/") + value);
			break;
		default:
			return fail("参数错误");
		}
		return ok("info", "修改成功");
	}

	private Object activities(StubServer.Req r) {
		int userid = r.getInt("userid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> a : page(activities, r)) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", a.get("id"));
			row.put("title", a.get("title"));
			row.put("des", a.get("des"));
			row.put("pic", a.get("pic"));
			row.put("tag", ((List<?>) a.get("claimed")).contains(userid) ? "1" : "0");
			row.put("userid", userid);
			rows.add(row);
		}
		return ok("data", rows);
	}

	@SuppressWarnings("unchecked")
	private Object subPrize(StubServer.Req r) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		Map<String, Object> a = one(activities, "id", r.get("id"));
		if (a == null) {
			return fail("活动不存在");
		}
		List<Object> claimed = (List<Object>) a.get("claimed");
		if (claimed.contains(u.get("userid"))) {
			return fail("奖品已领取");
		}
		claimed.add(u.get("userid"));
		return ok("info", "领取成功");
	}

	private Object ticketList(StubServer.Req r) {
		if (s.user(r) == null) {
			return relogin();
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> t : page(mine(tickets, r), r)) {
			Map<String, Object> show = one(shows, "id", String.valueOf(t.get("show_id")));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", t.get("id"));
			row.put("key", t.get("key"));
			row.put("title", show.get("title"));
			row.put("showtime", show.get("time"));
			row.put("address", show.get("address"));
			row.put("pic", show.get("pic"));
			row.put("time", t.get("time"));
			row.put("utime", t.get("utime"));
			row.put("tag", t.get("tag"));
			rows.add(row);
		}
		return ok("data", rows);
	}

	private Object ticketOrderDetail(StubServer.Req r) {
		if (r.getInt("userid") > 0 && s.user(r) == null) {
			return relogin();
		}
		Map<String, Object> show = one(shows, "id", r.get("id"));
		if (show == null) {
			return fail("车展不存在");
		}
		return ok("id", show.get("id"), "title", show.get("title"), "time", show.get("time"), "address", show.get("address"),
				"pic", show.get("pic"), "lon", show.get("lon"), "lat", show.get("lat"), "cost", show.get("cost"));
	}

	/** A free ticket is issued at once; a paid one gets an unpaid order for Alipay or WeChat to pay. */
	private Object genTicketOrder(StubServer.Req r, boolean wx) throws Exception {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return relogin();
		}
		Map<String, Object> show = one(shows, "id", r.get("id"));
		if (show == null) {
			return fail("车展不存在");
		}
		if (!"1".equals(show.get("isticket"))) {
			return fail("该车展暂不提供门票");
		}
		String orderno = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", random.nextInt(10000));
		Map<String, Object> reply = ok("orderno", orderno, "title", show.get("title"), "subtitle", show.get("address"), "time", show.get("time"), "pic", show.get("pic"));
		String cost = (String) show.get("cost");
		if (Double.parseDouble(cost) <= 0) {
			for (Map<String, Object> t : mine(tickets, r)) {
				if (String.valueOf(show.get("id")).equals(String.valueOf(t.get("show_id")))) {
					return fail("您已领取过该车展门票");
				}
			}
			int id = 1;
			for (Map<String, Object> t : tickets) {
				id = Math.max(id, Integer.parseInt((String) t.get("id")) + 1);
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", String.valueOf(id));
			t.put("userid", u.get("userid"));
			t.put("show_id", show.get("id"));
			t.put("key", "AS" + show.get("id") + "-" + orderno);
			t.put("time", now());
			t.put("utime", "");
			t.put("tag", "0");
			tickets.add(0, t);
			reply.put("info", "门票领取成功");
			return reply;
		}
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("orderno", orderno);
		order.put("userid", u.get("userid"));
		order.put("show_id", show.get("id"));
		order.put("cost", cost);
		order.put("pay", wx ? "wx" : "alipay");
		orders.add(order);
		if (wx) {
			String nonce = Long.toHexString(random.nextLong());
			String stamp = String.valueOf(Instant.now().getEpochSecond());
			String prepay = "wx" + orderno;
			byte[] md5 = MessageDigest.getInstance("MD5").digest(("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay
					+ "&timestamp=" + stamp).getBytes(UTF_8));
			reply.put("prepayId", prepay);
			reply.put("nonceStr", nonce);
			reply.put("timeStamp", stamp);
			reply.put("sign", String.format("%032X", new BigInteger(1, md5)));
		} else {
			reply.put("OrderInfo", "out_trade_no=\"" + orderno + "\"&subject=\"" + show.get("title") + "\"&total_fee=\"" + cost + "\"");
		}
		return reply;
	}

	/** The login reply (LoginModel, RegisterModel, NewRegisterModel) with a new session token. */
	private Map<String, Object> account(Map<String, Object> u) {
		return ok("userid", u.get("userid"), "username", u.get("username"), "nickname", u.get("nickname"), "phone", u.get("phone"),
				"pic", u.get("pic"), "sex", u.get("sex"), "token", token(u), "isinfo", u.get("isinfo"), "ispraise", u.get("ispraise"),
				"iscomment", u.get("iscomment"));
	}

	private String token(Map<String, Object> u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(t, (Integer) u.get("userid"));
		return t;
	}

	private Map<String, Object> find(String field, String value) {
		for (Map<String, Object> u : s.users.values()) {
			if (value.equals(u.get(field))) {
				return u;
			}
		}
		return null;
	}

	/** The rows of the request's user. */
	private static List<Map<String, Object>> mine(List<Map<String, Object>> rows, StubServer.Req r) {
		return all(rows, "userid", r.get("userid"));
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
