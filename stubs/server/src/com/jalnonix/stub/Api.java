package com.jalnonix.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the app's API server: the actions the DAOs post, working on in-memory state seeded
 * from data/catalog.json and data/users.json. Also the SMS gateway's stand-in: verification codes
 * are printed to the console and kept for lastSmsCode. Each refusal throws Refusal with its code
 * (see ERROR_CODES.md). StubServer calls it while holding the lock on this object.
 */
public class Api {
	static final int PAGE = 10, UPDATE_CODE = 701, NO_UPDATE_CODE = 700;
	static final long SMS_TTL = 10 * 60 * 1000L;

	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code) {
			super("refused " + code);
			this.code = code;
		}
	}

	static class User {
		long uid, amount;
		String username, pwd, nickname, icon, email, easemob, start, end;
		final Map<Long, Long> favs = new LinkedHashMap<Long, Long>(); // pid -> fid
		final Set<Long> likes = new HashSet<Long>(), owned = new HashSet<Long>(); // pids, spids
		boolean resetOk;
	}

	private final String files;
	private final Map<String, Object> cat;
	private final List<Map<String, Object>> products;
	private final Map<Long, String> catNames = new HashMap<Long, String>();
	private final Map<Long, Long> parents = new HashMap<Long, Long>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final List<Map<String, Object>> records, messages, feedback = new ArrayList<Map<String, Object>>();
	private final Map<String, Map<String, Object>> cards = new HashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();
	private final Map<String, String> sms = new HashMap<String, String>(), lastSms = new HashMap<String, String>();
	private final Map<String, Long> smsTime = new HashMap<String, Long>();
	private final Random random = new Random();
	private long nextId = 1000;
	private final Map<String, Function<Map<String, Object>, Object>> actions = new HashMap<String, Function<Map<String, Object>, Object>>();

	@SuppressWarnings("unchecked")
	Api(File dataDir, String files) throws Exception {
		this.files = files;
		cat = (Map<String, Object>) Json.parse(read(new File(dataDir, "catalog.json")));
		Map<String, Object> u = (Map<String, Object>) Json.parse(read(new File(dataDir, "users.json")));
		for (Map<String, Object> c : list(cat, "categories")) {
			catNames.put(l(c, "cid"), s(c, "name"));
			for (Map<String, Object> ch : list(c, "children")) {
				catNames.put(l(ch, "cid"), s(ch, "name"));
				parents.put(l(ch, "cid"), l(c, "cid"));
			}
		}
		products = list(cat, "products");
		for (Map<String, Object> m : list(u, "users")) {
			User x = new User();
			x.uid = l(m, "uid");
			x.amount = l(m, "amount");
			x.username = s(m, "username");
			x.pwd = s(m, "pwd");
			x.nickname = s(m, "nickname");
			x.icon = s(m, "icon");
			x.email = s(m, "email");
			x.easemob = s(m, "easemob_id");
			x.start = s(m, "service_start");
			x.end = s(m, "service_end");
			for (Object pid : (List<Object>) m.get("favs")) {
				x.favs.put((Long) pid, nextId++);
			}
			users.put(x.uid, x);
		}
		records = list(u, "records");
		for (Map<String, Object> r : records) {
			r.put("fid", nextId++);
		}
		messages = list(u, "messages");
		for (Map<String, Object> c : list(u, "cards")) {
			cards.put(s(c, "code"), c);
		}
		actions();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String k) {
		return (List<Map<String, Object>>) m.get(k);
	}

	static long l(Map<String, Object> m, String k) {
		Object v = m.get(k);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	List<String> feedbackTexts() {
		List<String> r = new ArrayList<String>();
		for (Map<String, Object> f : feedback) {
			r.add(s(f, "content"));
		}
		return r;
	}

	private void actions() {
		actions.put("home/ad", p -> ads());
		actions.put("home/agelist", p -> cat.get("ages"));
		actions.put("home/witlist", p -> list(cat, "wits").subList(0, Math.min(8, list(cat, "wits").size())));
		actions.put("home/commandlist", p -> commands());
		actions.put("sys/category", p -> cat.get("categories"));
		actions.put("sys/update", p -> update(p));
		actions.put("sys/feedback", p -> feedback(p));
		actions.put("product/list", p -> productList(p));
		actions.put("product/detail", p -> detail(p));
		actions.put("product/recommand", p -> recommand(p));
		actions.put("product/play", p -> play(p));
		actions.put("product/fav", p -> fav(p));
		actions.put("product/like", p -> like(p));
		actions.put("product/down", p -> down(p, false));
		actions.put("product/downall", p -> down(p, true));
		actions.put("user/reg_vcode", p -> regVcode(p));
		actions.put("user/register", p -> register(p));
		actions.put("user/login", p -> login(p));
		actions.put("user/info", p -> info(user(p)));
		actions.put("user/modify_info", p -> modifyInfo(p));
		actions.put("user/modifypwd", p -> modifyPwd(p));
		actions.put("user/forgetcheckuname", p -> forgetCheckUname(p));
		actions.put("user/forgetvcode", p -> forgetVcode(p));
		actions.put("user/forgetcheckvcode", p -> forgetCheckVcode(p));
		actions.put("user/resetpwd", p -> resetPwd(p));
		actions.put("user/fav_list", p -> favList(p));
		actions.put("user/message", p -> page(messages, p));
		actions.put("finance/revenue_list", p -> records(p, 1));
		actions.put("finance/pay_list", p -> records(p, 0));
		actions.put("Finance/recharge", p -> recharge(p));
		actions.put("Finance/recharge_success", p -> rechargeEnd(p, true));
		actions.put("Finance/recharge_fail", p -> rechargeEnd(p, false));
		actions.put("Finance/card_recharge", p -> cardRecharge(p));
	}

	boolean knows(String action) {
		return actions.containsKey(action);
	}

	/** Runs one action; the caller holds the lock on this object. */
	Object call(String action, Map<String, Object> p) {
		return actions.get(action).apply(p);
	}

	private String fill(String v) {
		return v.replace("{files}", files);
	}

	// ---------------- home and system ----------------

	private Object ads() {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> a : list(cat, "ads")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(a);
			m.put("params", fill(s(a, "params")));
			r.add(m);
		}
		return r;
	}

	private Object commands() {
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(products), news = new ArrayList<Map<String, Object>>(products);
		hot.sort(Comparator.comparingLong((Map<String, Object> m) -> -l(m, "play_num")));
		news.sort(Comparator.comparingLong((Map<String, Object> m) -> -l(m, "pid")));
		return obj("tid", cat.get("tid"), "hot_list", brief(hot), "new_list", brief(news));
	}

	private List<Object> brief(List<Map<String, Object>> ps) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> m : ps.subList(0, Math.min(6, ps.size()))) {
			r.add(obj("pid", m.get("pid"), "icon", icon(m), "name", m.get("name")));
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private Object update(Map<String, Object> p) {
		Map<String, Object> u = (Map<String, Object>) cat.get("update");
		long latest = Long.getLong("stub.vercode", l(u, "vercode"));
		if (l(p, "vs") >= latest) {
			return obj("vercode", NO_UPDATE_CODE);
		}
		return obj("vercode", UPDATE_CODE, "vername", u.get("vername"), "description", u.get("description"), "downurl", fill(s(u, "downurl")));
	}

	private Object feedback(Map<String, Object> p) {
		if (s(p, "content").trim().isEmpty()) {
			throw new Refusal(216);
		}
		feedback.add(p);
		System.out.println("[stub] feedback: " + Json.write(p));
		return obj();
	}

	// ---------------- products ----------------

	private String icon(Map<String, Object> m) {
		return "icons/" + l(m, "pid") + ".png";
	}

	private Map<String, Object> product(Map<String, Object> p) {
		long pid = l(p, "pid");
		for (Map<String, Object> m : products) {
			if (l(m, "pid") == pid) {
				return m;
			}
		}
		throw new Refusal(208);
	}

	private Map<String, Object> item(Map<String, Object> m) {
		long scid = l(m, "scid"), cid = parents.get(scid);
		return obj("pid", m.get("pid"), "name", m.get("name"), "icon", icon(m), "cid", cid, "cname", catNames.get(cid), "scid", scid, "scname", catNames.get(scid),
				"play_num", m.get("play_num"), "down_count", m.get("down_count"), "format", m.get("format"));
	}

	private static boolean has(Map<String, Object> m, String k, long v) {
		for (Object o : (List<?>) m.get(k)) {
			if (((Number) o).longValue() == v) {
				return true;
			}
		}
		return false;
	}

	private Object productList(Map<String, Object> p) {
		long stype = p.containsKey("stype") ? l(p, "stype") : -1, cid = p.containsKey("cid") ? l(p, "cid") : -1;
		String kw = s(p, "keyword").trim();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : products) {
			Map<String, Object> it = item(m);
			boolean ok = cid == -1 || (stype == 2 ? has(m, "ages", cid) : stype == 3 ? has(m, "wits", cid) : l(it, "cid") == cid || l(it, "scid") == cid);
			ok = ok && (kw.isEmpty() || (s(m, "name") + s(m, "content") + s(it, "cname") + s(it, "scname")).contains(kw));
			if (ok) {
				found.add(it);
			}
		}
		return page(found, p);
	}

	/** One page of a list; the page size is PAGE, or the system property stub.page (set by tests that page). */
	private Object page(List<Map<String, Object>> all, Map<String, Object> p) {
		int size = Integer.getInteger("stub.page", PAGE), from = (int) Math.max(0, (Math.max(1, l(p, "pageindex")) - 1) * size);
		List<Object> l = new ArrayList<Object>();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(all.get(i));
			if (m.get("params") instanceof String) {
				m.put("params", fill(s(m, "params")));
			}
			l.add(m);
		}
		return obj("count", all.size(), "list", l);
	}

	private User optUser(Map<String, Object> p) {
		return users.get(l(p, "uid"));
	}

	private Object detail(Map<String, Object> p) {
		Map<String, Object> m = product(p);
		User u = optUser(p);
		List<Object> ch = new ArrayList<Object>();
		int owned = 0;
		for (Map<String, Object> sec : list(m, "sections")) {
			boolean d = u != null && u.owned.contains(l(sec, "spid"));
			owned += d ? 1 : 0;
			ch.add(obj("spid", sec.get("spid"), "sname", sec.get("sname"), "sprice", s(sec, "sprice"), "default_file", sec.get("file"), "is_down", d ? 1 : 0));
		}
		Map<String, Object> r = item(m);
		r.put("is_down", owned == ch.size() ? 1 : 0);
		r.put("isfav", u != null && u.favs.containsKey(l(m, "pid")) ? 1 : 0);
		r.put("islike", u != null && u.likes.contains(l(m, "pid")) ? 1 : 0);
		r.put("like_num", m.get("like_num"));
		r.put("vurl", files + list(m, "sections").get(0).get("file"));
		r.put("content", m.get("content"));
		r.put("children", ch);
		return r;
	}

	private Object recommand(Map<String, Object> p) {
		Map<String, Object> me = product(p);
		long cid = parents.get(l(me, "scid"));
		List<Object> same = new ArrayList<Object>(), other = new ArrayList<Object>();
		for (Map<String, Object> m : products) {
			if (m != me) {
				(parents.get(l(m, "scid")) == cid ? same : other).add(item(m));
			}
		}
		same.addAll(other);
		return new ArrayList<Object>(same.subList(0, Math.min(6, same.size())));
	}

	private Object play(Map<String, Object> p) {
		Map<String, Object> m = product(p);
		m.put("play_num", l(m, "play_num") + 1);
		return obj("play_num", m.get("play_num"));
	}

	private Object fav(Map<String, Object> p) {
		User u = user(p);
		long pid = l(product(p), "pid");
		if (l(p, "type") == 1) {
			if (!u.favs.containsKey(pid)) {
				u.favs.put(pid, nextId++);
			}
		} else {
			u.favs.remove(pid);
		}
		return obj("isfav", u.favs.containsKey(pid) ? 1 : 0);
	}

	private Object like(Map<String, Object> p) {
		User u = user(p);
		Map<String, Object> m = product(p);
		long pid = l(m, "pid");
		if (l(p, "type") == 1 ? u.likes.add(pid) : u.likes.remove(pid)) {
			m.put("like_num", l(m, "like_num") + (l(p, "type") == 1 ? 1 : -1));
		}
		return obj("like_num", m.get("like_num"), "islike", u.likes.contains(pid) ? 1 : 0);
	}

	private boolean inService(User u) {
		String today = LocalDate.now().toString();
		return !u.start.isEmpty() && today.compareTo(u.start) >= 0 && today.compareTo(u.end) <= 0;
	}

	private Object down(Map<String, Object> p, boolean all) {
		User u = user(p);
		Map<String, Object> m = product(p);
		List<Map<String, Object>> secs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sec : list(m, "sections")) {
			if (all || l(sec, "spid") == l(p, "sid")) {
				secs.add(sec);
			}
		}
		if (secs.isEmpty()) {
			throw new Refusal(209);
		}
		long cost = 0;
		for (Map<String, Object> sec : secs) {
			cost += u.owned.contains(l(sec, "spid")) || inService(u) ? 0 : (long) Double.parseDouble(s(sec, "sprice"));
		}
		if (cost > u.amount) {
			throw new Refusal(210);
		}
		u.amount -= cost;
		for (Map<String, Object> sec : secs) {
			u.owned.add(l(sec, "spid"));
		}
		if (cost > 0) {
			record(u, 0, cost);
		}
		m.put("down_count", l(m, "down_count") + 1);
		return obj("coin", cost, "useramount", u.amount + ".00");
	}

	// ---------------- users ----------------

	private User user(Map<String, Object> p) {
		User u = optUser(p);
		if (u == null) {
			throw new Refusal(201);
		}
		return u;
	}

	private User byName(String name) {
		for (User u : users.values()) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private static String phone(Map<String, Object> p, String k) {
		String v = s(p, k).trim();
		if (!v.matches("1\\d{10}")) {
			throw new Refusal(206);
		}
		return v;
	}

	private void sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		lastSms.put(phone, code);
		smsTime.put(phone, System.currentTimeMillis());
		System.out.println("[stub] sms to " + phone + ": 验证码 " + code);
	}

	private void checkSms(String phone, String code) {
		if (!sms.containsKey(phone) || !sms.get(phone).equals(code.trim())) {
			throw new Refusal(204);
		}
		if (System.currentTimeMillis() - smsTime.get(phone) > SMS_TTL) {
			throw new Refusal(205);
		}
		sms.remove(phone);
	}

	private static String pwd(Map<String, Object> p, String k) {
		String v = s(p, k);
		if (v.isEmpty()) {
			throw new Refusal(217);
		}
		return v;
	}

	private Object regVcode(Map<String, Object> p) {
		String phone = phone(p, "phone");
		if (byName(phone) != null) {
			throw new Refusal(203);
		}
		sendSms(phone);
		return obj();
	}

	private Object register(Map<String, Object> p) {
		String phone = phone(p, "phone");
		if (byName(phone) != null) {
			throw new Refusal(203);
		}
		String pwd = pwd(p, "pwd");
		checkSms(phone, s(p, "vcode"));
		User u = new User();
		u.uid = users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
		u.username = phone;
		u.pwd = pwd;
		u.nickname = "用户" + phone.substring(7);
		u.icon = u.email = u.easemob = u.start = u.end = "";
		users.put(u.uid, u);
		return obj("uid", u.uid);
	}

	private Object login(Map<String, Object> p) {
		User u = byName(s(p, "username").trim());
		if (u == null) {
			throw new Refusal(201);
		}
		if (!u.pwd.equals(s(p, "pwd"))) {
			throw new Refusal(202);
		}
		return obj("uid", u.uid, "username", u.username, "nickname", u.nickname, "icon", u.icon);
	}

	private Object info(User u) {
		return obj("uid", u.uid, "username", u.username, "nickname", u.nickname, "icon", u.icon, "easemob_id", u.easemob, "email", u.email,
				"useramount", u.amount + ".00", "service_start", u.start, "service_end", u.end);
	}

	private Object modifyInfo(Map<String, Object> p) {
		User u = user(p);
		if (p.containsKey("nickname")) {
			if (s(p, "nickname").trim().isEmpty()) {
				throw new Refusal(219);
			}
			u.nickname = s(p, "nickname").trim();
		}
		if (p.containsKey("icon")) {
			u.icon = s(p, "icon");
		}
		return info(u);
	}

	private Object modifyPwd(Map<String, Object> p) {
		User u = user(p);
		if (!u.pwd.equals(s(p, "oldpwd"))) {
			throw new Refusal(207);
		}
		u.pwd = pwd(p, "pwd");
		return obj();
	}

	private User named(Map<String, Object> p) {
		User u = byName(s(p, "username").trim());
		if (u == null) {
			throw new Refusal(201);
		}
		return u;
	}

	private Object forgetCheckUname(Map<String, Object> p) {
		User u = named(p);
		return obj("ctype", 0, "phone", u.username);
	}

	private String account(Map<String, Object> p, User u) {
		return s(p, "account").trim().isEmpty() ? u.username : s(p, "account").trim();
	}

	private Object forgetVcode(Map<String, Object> p) {
		User u = named(p);
		sendSms(account(p, u));
		return obj();
	}

	private Object forgetCheckVcode(Map<String, Object> p) {
		User u = named(p);
		checkSms(account(p, u), s(p, "vcode"));
		u.resetOk = true;
		return obj();
	}

	private Object resetPwd(Map<String, Object> p) {
		User u = named(p);
		if (!u.resetOk) {
			throw new Refusal(218);
		}
		u.pwd = pwd(p, "pwd");
		u.resetOk = false;
		return obj();
	}

	private Object favList(Map<String, Object> p) {
		User u = user(p);
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Long, Long> e : u.favs.entrySet()) {
			Map<String, Object> it = item(product(obj("pid", e.getKey())));
			it.put("fid", e.getValue());
			r.add(0, it);
		}
		return page(r, p);
	}

	// ---------------- finance ----------------

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void record(User u, int in, long coin) {
		records.add(obj("uid", u.uid, "in", in, "coin", coin, "time", now(), "fid", nextId++));
	}

	private Object records(Map<String, Object> p, int in) {
		User u = user(p);
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : records) {
			if (l(m, "uid") == u.uid && l(m, "in") == in) {
				r.add(0, obj("fid", m.get("fid"), "time", m.get("time"), "coin", m.get("coin")));
			}
		}
		return page(r, p);
	}

	private Object recharge(Map<String, Object> p) {
		User u = user(p);
		long money = l(p, "money");
		if (money <= 0) {
			throw new Refusal(215);
		}
		String socode = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
		orders.put(socode, obj("uid", u.uid, "money", money, "pay_method", l(p, "pay_method"), "state", "new"));
		return obj("socode", socode, "money", money);
	}

	private Object rechargeEnd(Map<String, Object> p, boolean paid) {
		User u = user(p);
		Map<String, Object> o = orders.get(s(p, "socode"));
		if (o == null || l(o, "uid") != u.uid) {
			throw new Refusal(214);
		}
		if (!"new".equals(o.get("state"))) {
			throw new Refusal(220);
		}
		o.put("state", paid ? "paid" : "failed");
		if (paid) {
			u.amount += l(o, "money");
			record(u, 1, l(o, "money"));
		}
		return obj("useramount", u.amount + ".00");
	}

	private Object cardRecharge(Map<String, Object> p) {
		User u = user(p);
		Map<String, Object> c = cards.get(s(p, "code").trim());
		if (c == null) {
			throw new Refusal(211);
		}
		if (!s(c, "password").equals(s(p, "password").trim())) {
			throw new Refusal(212);
		}
		if (c.containsKey("used_by")) {
			throw new Refusal(213);
		}
		c.put("used_by", u.uid);
		LocalDate today = LocalDate.now(), end = u.end.isEmpty() ? null : LocalDate.parse(u.end);
		if (end == null || end.isBefore(today)) {
			u.start = today.toString();
			end = today;
		}
		u.end = end.plusDays(l(c, "period")).toString();
		return obj("type", c.get("type"), "period", c.get("period"), "start_date", u.start, "end_date", u.end);
	}
}
