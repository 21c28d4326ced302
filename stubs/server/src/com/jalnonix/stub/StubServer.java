package com.jalnonix.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, run in-process by the tests or from the command line. It also
 * stands in for the file host (CDN for icons, ad pictures, avatars and the update package) under
 * /files/, the Aliyun OSS object store (HEAD and ranged GET of /<bucket>/<key>), the UpYun upload
 * API (PUT /upyun/<bucket>/<path>) and the SMS gateway (codes printed to the console, see Api).
 * Settings come from the meta-data of src/main/AndroidManifest.xml (system property stub.manifest);
 * data and files from stubs/server (system property stub.home).
 */
public class StubServer {
	public static final int TOKEN_TTL = 7200;
	private static StubServer instance;

	private final Map<String, String> meta = new HashMap<String, String>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final File filesDir;
	private final Api api;
	private final String base;
	private HttpServer http;

	private StubServer() throws Exception {
		File home = new File(System.getProperty("stub.home", "stubs/server"));
		File manifest = new File(System.getProperty("stub.manifest", "src/main/AndroidManifest.xml"));
		if (manifest.exists()) {
			Matcher m = Pattern.compile("<meta-data[^>]*>").matcher(Api.read(manifest));
			while (m.find()) {
				meta.put(attr(m.group(), "name"), attr(m.group(), "value"));
			}
		}
		String host = setting("api_host", "http://127.0.0.1:18080/");
		base = host.endsWith("/") ? host : host + "/";
		filesDir = new File(home, "files");
		api = new Api(new File(home, "data"), setting("file_host", base + "files/"));
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile("android:" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : "";
	}

	private String setting(String key, String def) {
		String v = meta.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/**
	 * Starts the server once a JVM (later calls return the running one), on the port of api_host. The
	 * test sandboxes of other class loaders (another graphics mode) share it through system
	 * properties that hold its SMS codes, its token expiry, the feedback it received and its held reads.
	 */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				StubServer s = new StubServer();
				synchronized (System.getProperties()) {
					if (!System.getProperties().containsKey("stub.sms")) {
						int port = URI.create(s.base).getPort();
						s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 50);
						s.http.createContext("/", s::handle);
						s.http.setExecutor(Executors.newFixedThreadPool(8, r -> {
							Thread t = new Thread(r, "stub-http");
							t.setDaemon(true);
							return t;
						}));
						s.http.start();
						System.getProperties().put("stub.sms", (Function<String, String>) s::sms);
						System.getProperties().put("stub.expire", (Runnable) s::expire);
						System.getProperties().put("stub.feedback", (Supplier<List<String>>) s::feedbackTexts);
						System.getProperties().put("stub.hold", (BiConsumer<CountDownLatch, Long>) s::hold);
						System.getProperties().put("stub.break", (BiConsumer<Long, Boolean>) s::breakReads);
					}
				}
				instance = s;
			} catch (Exception e) {
				throw new IllegalStateException("stub server could not start", e);
			}
		}
		return instance;
	}

	private volatile CountDownLatch held;
	private volatile long heldFrom;

	/**
	 * For tests: while a latch is set, a ranged read that begins at byte "from" sends its first
	 * byte and the rest only once the latch is counted down (a download caught in the middle);
	 * null reads straight through.
	 */
	@SuppressWarnings("unchecked")
	public static void holdRangedReads(CountDownLatch latch, long from) {
		start();
		((BiConsumer<CountDownLatch, Long>) System.getProperties().get("stub.hold")).accept(latch, from);
	}

	private void hold(CountDownLatch latch, long from) {
		heldFrom = from;
		held = latch;
	}

	private volatile long brokenFrom = -1;
	private volatile boolean brokenMidway;

	/**
	 * For tests: a ranged read that begins at byte "from" fails as a dropped network would. Midway,
	 * it gets its headers and first byte and then the connection closes; else it is answered 503.
	 * From -1 reads straight through again.
	 */
	@SuppressWarnings("unchecked")
	public static void breakRangedReads(long from, boolean midway) {
		start();
		((BiConsumer<Long, Boolean>) System.getProperties().get("stub.break")).accept(from, midway);
	}

	private void breakReads(long from, boolean midway) {
		brokenMidway = midway;
		brokenFrom = from;
	}

	/** Makes every token handed out so far expired (the next call with one answers 105). */
	public static void expireTokens() {
		start();
		((Runnable) System.getProperties().get("stub.expire")).run();
	}

	/** The last verification code "sent" to this phone, or null. */
	@SuppressWarnings("unchecked")
	public static String lastSmsCode(String phone) {
		start();
		return ((Function<String, String>) System.getProperties().get("stub.sms")).apply(phone);
	}

	private void expire() {
		for (Map.Entry<String, Long> e : tokens.entrySet()) {
			e.setValue(0L);
		}
	}

	private List<String> feedbackTexts() {
		synchronized (api) {
			return api.feedbackTexts();
		}
	}

	private String sms(String phone) {
		synchronized (api) {
			return api.lastSmsCode(phone);
		}
	}

	/** The texts of the feedback received so far, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> feedback() {
		start();
		return ((Supplier<List<String>>) System.getProperties().get("stub.feedback")).get();
	}

	public String getBaseUrl() {
		return base;
	}

	public static void main(String[] args) {
		System.out.println("stub server listening on " + start().base);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) {
		String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), note = "";
		int status;
		try {
			boolean get = method.equals("GET") || method.equals("HEAD");
			if (path.startsWith("/files/") && get) {
				status = sendBlob(ex, findFile(path.substring(7)));
			} else if (path.startsWith("/upyun/") && method.equals("PUT")) {
				String p = path.substring(7);
				p = p.indexOf('/') < 0 ? "" : p.substring(p.indexOf('/') + 1);
				uploads.put(p, readAll(ex.getRequestBody()));
				note = " stored " + p;
				status = send(ex, p.isEmpty() ? 400 : 200, "text/plain", new byte[0]);
			} else if (method.equals("POST") && path.length() > 1) {
				String[] r = api(ex, path.substring(1));
				note = " " + r[1];
				status = r[0] == null ? send(ex, 404, "text/plain", "not found".getBytes())
						: send(ex, 200, "application/json; charset=utf-8", r[0].getBytes(StandardCharsets.UTF_8));
			} else if (get && path.startsWith("/xwc/")) {
				status = sendBlob(ex, findObject(path.substring(5)));
			} else if (get) {
				// the OSS SDK leaves the bucket out of the path when the endpoint is a host name, not an IP
				status = sendBlob(ex, findObject(path.substring(1)));
			} else {
				status = send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			note = " " + e;
			status = 500;
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes());
			} catch (Exception ignored) {
			}
		}
		System.out.println("[stub] " + method + " " + path + " -> " + status + note);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static int send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exactName(ex.getResponseHeaders(), "Content-Length");
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		return status;
	}

	/**
	 * The OSS SDK finds a header under its exact name or in lower case; the JDK server would write
	 * "Content-length" (needs --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED).
	 */
	@SuppressWarnings("unchecked")
	private static void exactName(Headers h, String name) throws Exception {
		Field f = Headers.class.getDeclaredField("map");
		f.setAccessible(true);
		Map<String, List<String>> map = (Map<String, List<String>>) f.get(h);
		map.put(name, map.remove(name.charAt(0) + name.substring(1).toLowerCase(Locale.US)));
	}

	// ---------------- file host, OSS, UpYun ----------------

	private static class Blob {
		final byte[] data;
		final long time;
		final String name;

		Blob(byte[] data, long time, String name) {
			this.data = data;
			this.time = time;
			this.name = name;
		}
	}

	/** An uploaded file or a file under files/; null when there is none or the path leaves files/. */
	private Blob findObject(String key) throws Exception {
		if (uploads.containsKey(key)) {
			return new Blob(uploads.get(key), System.currentTimeMillis(), key);
		}
		File f = new File(filesDir, key);
		if (key.isEmpty() || !f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !f.isFile()) {
			return null;
		}
		return new Blob(Files.readAllBytes(f.toPath()), f.lastModified(), key);
	}

	/**
	 * The file host: the path as it is; avatars/<name> and portraits/<name> (with or without the
	 * "_100" thumbnail suffix the app adds) are looked up as <name> (an UpYun upload) and avatars/<name>.
	 */
	private Blob findFile(String path) throws Exception {
		Blob b = findObject(path);
		if (b == null && (path.startsWith("avatars/") || path.startsWith("portraits/"))) {
			String name = path.substring(path.indexOf('/') + 1).replaceAll("_100$", "");
			b = findObject(name);
			b = b != null ? b : findObject("avatars/" + name);
		}
		return b;
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/** Sends a file: HEAD gives length, Last-Modified and ETag; "Range: bytes=a-b" or "bytes=a-" answers 206. */
	private int sendBlob(HttpExchange ex, Blob b) throws Exception {
		if (b == null) {
			return send(ex, 404, "text/plain", "not found".getBytes());
		}
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Last-Modified", df.format(new Date(b.time)));
		ex.getResponseHeaders().set("ETag", "\"" + md5(b.data).toUpperCase() + "\"");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
		String type = type(b.name);
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches() || m.group(1).isEmpty() || ex.getRequestMethod().equals("HEAD")) {
			return send(ex, 200, type, b.data);
		}
		long len = b.data.length, from = Long.parseLong(m.group(1));
		long to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
		if (from >= len || to < from) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			return send(ex, 416, "text/plain", new byte[0]);
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(b.data, (int) from, part, 0, part.length);
		if (from == brokenFrom && !brokenMidway) {
			return send(ex, 503, "text/plain", "unavailable".getBytes());
		} else if (from == brokenFrom) {
			ex.sendResponseHeaders(206, part.length);
			ex.getResponseBody().write(part, 0, 1);
			ex.getResponseBody().flush();
			// closing short of the length drops the connection
			ex.close();
			return 206;
		}
		CountDownLatch latch = held;
		if (latch == null || from != heldFrom) {
			return send(ex, 206, type, part);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(206, part.length);
		OutputStream out = ex.getResponseBody();
		out.write(part, 0, 1);
		out.flush();
		latch.await(20, TimeUnit.SECONDS);
		out.write(part, 1, part.length - 1);
		out.close();
		return 206;
	}

	private static String type(String name) {
		String n = name.toLowerCase(Locale.US);
		return n.endsWith(".png") ? "image/png" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	// ---------------- API ----------------

	private static Map<String, String> form(String s, Map<String, String> into) throws Exception {
		if (s != null) {
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return into;
	}

	/** Answers {body or null for 404, note for the log}. */
	@SuppressWarnings("unchecked")
	private String[] api(HttpExchange ex, String action) throws Exception {
		Map<String, String> f = form(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
		form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), f);
		if (action.equals(setting("token_action", "auth/token"))) {
			int code = !setting("app_id", "xwc-android").equals(f.get("appid")) ? 102
					: !setting("app_secret", "xwc-secret-2016").equals(f.get("secret")) ? 103 : 200;
			if (code != 200) {
				return new String[] { Json.write(Api.obj("code", code)), "code=" + code };
			}
			String t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(t, System.currentTimeMillis() + TOKEN_TTL * 1000L);
			return new String[] { Json.write(Api.obj("code", 200, "data", Api.obj("access_token", t, "expires_in", TOKEN_TTL))), "code=200" };
		}
		if (!api.knows(action)) {
			return new String[] { null, "unknown action" };
		}
		String token = f.get("token");
		Long until = token == null ? null : tokens.get(token);
		int code = token == null || token.isEmpty() ? 104 : until == null ? 106 : until < System.currentTimeMillis() ? 105 : 200;
		Object answer = null;
		if (code == 200) {
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				if (f.containsKey("data")) {
					Object p = ((Map<String, Object>) Json.parse(decrypt(f.get("data"), token))).get("params");
					params = p instanceof Map ? (Map<String, Object>) p : params;
				}
			} catch (RuntimeException e) {
				code = 221;
			}
			if (code == 200) {
				synchronized (api) {
					try {
						answer = api.call(action, params);
					} catch (Api.Refusal r) {
						code = r.code;
					}
				}
			}
		}
		String note = "code=" + code;
		if (code != 200) {
			return new String[] { Json.write(Api.obj("code", code)), note };
		}
		String json = Json.write(answer);
		return new String[] { Json.write(Api.obj("code", 200, "data", encrypt(json, token))), note + " " + (json.length() > 160 ? json.substring(0, 160) + "..." : json) };
	}

	// ---------------- XSecret codec ----------------

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				s.append(String.format("%02x", x & 0xff));
			}
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The two key halves: the even and the odd hex chars of MD5(token). */
	private static String[] keys(String token) {
		String k = md5(token.getBytes(StandardCharsets.UTF_8));
		StringBuilder a = new StringBuilder(), b = new StringBuilder();
		for (int i = 0; i < k.length(); i++) {
			(i % 2 == 0 ? a : b).append(k.charAt(i));
		}
		return new String[] { a.toString(), b.toString() };
	}

	/** Android's Base64 DEFAULT: lines of 76 chars, each ended by "\n". */
	private static String b64(String s) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(s.getBytes(StandardCharsets.UTF_8)) + "\n";
	}

	/** Same as XSecret.encrypt: the Base64 text in 1 or 2 pieces, a key half put into each at a random place, Base64 again. */
	static String encrypt(String content, String token) {
		String e = b64(content), k[] = keys(token);
		Random r = new Random();
		int l = r.nextBoolean() ? 1 : 2, yi = e.length() / l;
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < l; i++) {
			String piece = i == l - 1 ? e.substring(yi * i) : e.substring(0, yi);
			int at = r.nextInt(piece.length());
			out.append(piece, 0, at).append(k[i % 2]).append(piece.substring(at));
		}
		return b64(out.toString());
	}

	/** Same as XSecret.desrypt (without its "[" quote clean-up, which answers need and requests don't). */
	static String decrypt(String content, String token) {
		String k[] = keys(token);
		String inner = new String(Base64.getMimeDecoder().decode(content.replace(' ', '+')), StandardCharsets.UTF_8);
		return new String(Base64.getMimeDecoder().decode(inner.replace(k[0], "").replace(k[1], "")), StandardCharsets.UTF_8);
	}
}
