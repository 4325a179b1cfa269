/*
 * Exam server replacement (stubs/): a small working stand-in for the exam web server the app talks
 * to, written from the app's own requests and the JSON it reads (../shared/JOBS.md). It runs on the
 * JDK's HTTP server on 127.0.0.1, answers with fastjson, takes its content from stubs/seed.json and
 * keeps users, paper records, favourites, error questions, exam dates, feedback and corrections in
 * memory. It also serves the update version file and the update file, over http and over https
 * (a certificate for 127.0.0.1 that it makes itself at start, with the JDK's keytool).
 * Start: java examserver.ExamServer [port]   (http on port, default 8089; https on port + 1)
 */
package examserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ExamServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String PASS = "examserver";
	private static KeyStore keys;

	private final HttpServer http;
	private final HttpsServer https;
	private final JSONObject seed;
	// seed, indexed: subjects (children too), points (children carry parentId), questions, papers,
	// paper places (qstMiddle id -> qstId, paperMiddleId) and section names
	private final Map<Integer, JSONObject> subjects = new HashMap<>(), points = new HashMap<>(),
			questions = new LinkedHashMap<>(), papers = new LinkedHashMap<>(), places = new HashMap<>();
	private final Map<Integer, String> sectionNames = new HashMap<>();
	// state
	private final List<JSONObject> users = new ArrayList<>(), records = new ArrayList<>(), favs = new ArrayList<>(),
			errs = new ArrayList<>(), feedback = new ArrayList<>(), corrections = new ArrayList<>();
	private final Map<String, LocalDate> examDates = new HashMap<>();
	private final Set<String> paid = new HashSet<>();
	private final Random random = new Random();
	private int favSeq, errSeq;
	private String versionName = "1.0";
	private byte[] apk = "no update file".getBytes(StandardCharsets.UTF_8);
	private Map<String, String> p;

	/** Starts the server on 127.0.0.1: http on port, https on port + 1 (both free ports when port is 0). */
	public static ExamServer start(int port) throws Exception {
		return new ExamServer(port);
	}

	public static void main(String[] args) throws Exception {
		ExamServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("exam server: http://127.0.0.1:" + s.port() + "/ https port " + s.httpsPort()
				+ ", version file " + s.updateUrl());
		Thread.currentThread().join();
	}

	private ExamServer(int port) throws Exception {
		seed = JSON.parseObject(Files.readString(Path.of(System.getProperty("examserver.seed", "stubs/seed.json"))));
		index();
		InetSocketAddress a = new InetSocketAddress("127.0.0.1", port);
		http = HttpServer.create(a, 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore(), PASS.toCharArray());
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	/** The version file's URL (Address.UPDATA_URL's setting points here). */
	public String updateUrl() {
		return "http://127.0.0.1:" + port() + "/android/v.txt";
	}

	/** Test-only: nothing else marks a user paid. */
	public synchronized void setPaid(String cusId, boolean on) {
		if (on) paid.add(cusId); else paid.remove(cusId);
	}

	/** Test-only: the version the version file names and the file served for it. */
	public synchronized void setUpdate(String version, byte[] file) {
		versionName = version;
		apk = file;
	}

	/** An SSLContext that trusts this server's certificate, for a test's https client. */
	public static SSLContext clientContext() throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("examserver", keyStore().getCertificate("examserver"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(null, tmf.getTrustManagers(), null);
		return c;
	}

	/** Makes a key and a self-signed certificate for 127.0.0.1 once per JVM, with the JDK's keytool. */
	private static synchronized KeyStore keyStore() throws Exception {
		if (keys == null) {
			File dir = Files.createTempDirectory("examserver").toFile(), f = new File(dir, "server.p12");
			dir.deleteOnExit();
			f.deleteOnExit();
			Process k = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "examserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (k.waitFor() != 0) throw new IOException("keytool failed");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(f)) {
				ks.load(in, PASS.toCharArray());
			}
			keys = ks;
		}
		return keys;
	}

	private void index() {
		for (Object o : seed.getJSONArray("subjects")) {
			JSONObject s = (JSONObject) o;
			subjects.put(s.getInteger("subjectId"), s);
			for (Object c : s.getJSONArray("childSubjectList"))
				subjects.put(((JSONObject) c).getInteger("subjectId"), (JSONObject) c);
		}
		for (Object o : seed.getJSONArray("points")) {
			JSONObject pt = (JSONObject) o;
			points.put(pt.getInteger("id"), pt);
			for (Object c : pt.getJSONArray("examPointSon")) {
				JSONObject son = (JSONObject) c;
				son.put("subId", pt.get("subId"));
				son.put("parentId", pt.get("id"));
				son.putIfAbsent("needPay", "free");
				points.put(son.getInteger("id"), son);
			}
		}
		for (Object o : seed.getJSONArray("questions")) {
			JSONObject q = (JSONObject) o;
			q.put("subId", points.get(q.getInteger("pointId")).get("subId"));
			questions.put(q.getInteger("id"), q);
		}
		for (Object o : seed.getJSONArray("papers")) {
			JSONObject paper = (JSONObject) o;
			int id = paper.getIntValue("id"), k = 0, si = 0;
			papers.put(id, paper);
			for (Object so : paper.getJSONArray("sections")) {
				JSONObject s = (JSONObject) so;
				int pm = id * 100 + ++si;
				sectionNames.put(pm, s.getString("name"));
				s.put("id", pm);
				JSONArray mids = new JSONArray();
				for (Object q : s.getJSONArray("qst")) {
					int mid = id * 1000 + ++k;
					places.put(mid, obj("qstId", q, "paperMiddleId", pm));
					mids.add(mid);
				}
				s.put("mids", mids);
			}
		}
	}

	// ---- http ----

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> m = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), m);
			form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int code = 200;
			synchronized (this) {
				if (path.equals("/android/v.txt")) {
					type = "text/plain;charset=UTF-8";
					body = (versionName + ",https://127.0.0.1:" + httpsPort() + "/android/app.apk")
							.getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/android/app.apk")) {
					type = "application/vnd.android.package-archive";
					body = apk;
				} else {
					p = m;
					JSONObject r;
					try {
						r = route(path);
					} catch (RuntimeException e) {
						e.printStackTrace();
						r = fail("服务器错误");
						code = 500;
					}
					if (r == null) {
						r = fail("没有这个地址");
						code = 404;
					}
					body = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
				}
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(code, body.length);
			x.getResponseBody().write(body);
		} finally {
			x.close();
		}
	}

	private static void form(String s, Map<String, String> m) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private int n(String k) {
		try {
			return Integer.parseInt(s(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject ok(String msg, Object entity) {
		return obj("success", true, "message", msg, "entity", entity);
	}

	/** A refusal; entity.msg repeats the message for the callers that read only that. */
	private static JSONObject fail(String msg) {
		return obj("success", false, "message", msg, "entity", obj("msg", msg));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	// ---- routes ----

	private JSONObject route(String path) {
		if (path.startsWith("/webapp/getExamTimeList/")) return examTimeList(path.substring(24));
		if (!path.startsWith("/webapp/")) return null;
		JSONObject u = user(n("cusId"));
		int sub = n("subId");
		switch (path.substring(8)) {
		case "appregister": return register();
		case "applogin": return login();
		case "appLoginReturn": return loginReturn();
		case "getUserInfo":
			return u == null ? noUser() : ok("成功", obj("id", u.get("id"), "email", u.get("email"),
					"mobile", u.get("mobile"), "name", u.get("name"), "createdate", u.get("createdate")));
		case "allsubjectlist": return ok("成功", seed.getJSONArray("subjects"));
		case "getModuleTag": {
			JSONArray l = new JSONArray();
			for (Object t : seed.getJSONArray("moduleTags")) l.add(obj("moduleTag", t));
			return ok("成功", l);
		}
		case "getPushMessage":
			return ok("成功", obj("moduleInformation", seed.getString("pushMessage") == null ? "空" : seed.getString("pushMessage")));
		case "appfreeback": {
			if (user(n("userId")) == null) return noUser();
			if (s("content").isEmpty()) return fail("请填写反馈内容");
			feedback.add(obj("userId", n("userId"), "content", p.get("content"), "addTime", now()));
			return ok("提交成功", null);
		}
		case "getExamTime": return u == null ? noUser() : examTime(u, sub);
		case "setExamTime": return u == null ? noUser() : setExamTime(u, sub);
		case "getUserQstCountBySubId": return u == null ? noUser() : ok("成功", done(u, sub).size() / (double) Math.max(1, subQuestions(sub).size()));
		case "exam/queryPointList": {
			if (u == null) return noUser();
			JSONArray l = new JSONArray();
			for (Object o : seed.getJSONArray("points"))
				if (((JSONObject) o).getIntValue("subId") == sub) l.add(o);
			return ok("成功", obj("pointList", l));
		}
		case "exam/getRandomQuestionByPointIds": return u == null ? noUser() : pointQuestions(u, sub);
		case "exam/getRandomQuestion": return u == null ? noUser() : errorPractice(u, sub, n("type"));
		case "exam/getQuestionTestPaper":
		case "exam/paper/queryQuestionNum": {
			if (u == null) return noUser();
			List<JSONObject> pool = new ArrayList<>();
			for (JSONObject q : subQuestions(sub))
				if (q.getIntValue("qstType") == 6 && free(u, q)) pool.add(q);
			return path.endsWith("queryQuestionNum") ? ok("成功", pool.size())
					: practice(u, pool, n("num"), "论述题自测", "暂无论述题");
		}
		case "exam/getZujuanPaper": return u == null ? noUser() : composed(u, sub);
		case "exam/queryPaperListByType": {
			if (u == null) return noUser();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : papers.values())
				if (x.getIntValue("subId") == sub && x.getIntValue("type") == n("type")) l.add(paperJson(x));
			return ok("成功", page(l, new JSONObject(), "paperList"));
		}
		case "exam/toExamPaper": {
			if (u == null) return noUser();
			JSONObject x = papers.get(n("paperId"));
			if (x == null) return fail("试卷不存在");
			JSONArray secs = new JSONArray();
			for (Object o : x.getJSONArray("sections")) {
				JSONObject sec = (JSONObject) o;
				JSONArray l = new JSONArray();
				for (Object mid : sec.getJSONArray("mids")) {
					JSONObject pl = places.get(mid);
					l.add(place(u, pl.getIntValue("qstId"), (Integer) mid, pl.getIntValue("paperMiddleId")));
				}
				secs.add(obj("id", sec.get("id"), "name", sec.get("name"), "qstMiddleList", l));
			}
			return ok("成功", obj("msg", "is_ok", "paper", paperJson(x), "paperMiddleList", secs));
		}
		case "exam/addpaper": return u == null ? noUser() : addPaper(u, sub);
		case "exam/getExamPaperReport":
		case "exam/toExamPaperRecord": {
			JSONObject r = record(u, n("id"));
			if (r == null) return fail("没有这条做题记录");
			return ok("成功", path.endsWith("Report") ? obj("paperRecord", recordJson(r)) : recordDetail(u, r));
		}
		case "exam/queryPointAndQuestionRecordListByCusId": {
			JSONObject r = record(u, n("paperRecordId"));
			if (r == null) return obj("success", false, "message", "没有这条做题记录", "entity", new JSONArray());
			return ok("成功", condition(r));
		}
		case "exam/toExamPaperRecordList": {
			if (u == null) return noUser();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject r : mine(records, u))
				if (r.getIntValue("subId") == sub) l.add(0, recordJson(r));
			return ok("成功", page(l, new JSONObject(), "queryPaperRecordList"));
		}
		case "exam/recentlyNotFinishPaper": {
			if (u == null) return noUser();
			JSONObject last = null;
			for (JSONObject r : mine(records, u))
				if (r.getIntValue("subId") == sub && r.getIntValue("status") == 1) last = r;
			return ok("成功", last == null ? null : obj("recentlyNotFinishPaper", recordJson(last)));
		}
		case "exam/toFavorite":
		case "exam/notFavorite": {
			JSONObject q = question(n("qstId"));
			if (u == null) return noUser();
			if (q == null) return fail("试题不存在");
			JSONObject f = fav(u, q.getIntValue("id"));
			if (path.endsWith("notFavorite")) {
				if (f == null) return fail("没有收藏这道题");
				favs.remove(f);
				return ok("已取消收藏", null);
			}
			if (f == null) favs.add(obj("id", ++favSeq, "cusId", u.get("id"), "qstId", q.get("id"), "favTime", now()));
			return ok("收藏成功", null);
		}
		case "exam/collectqst":
		case "exam/errqst": {
			if (u == null) return noUser();
			boolean fav = path.endsWith("collectqst");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : mine(fav ? favs : errs, u)) {
				JSONObject q = questions.get(f.getInteger("qstId"));
				if (q.getIntValue("subId") == sub)
					l.add(0, fav ? obj("id", q.get("id"), "qstType", q.get("qstType"), "qstContent", q.get("qstContent"),
							"favoritesId", f.get("id"), "favTime", f.get("favTime"))
							: obj("id", q.get("id"), "qstType", q.get("qstType"), "qstContent", q.get("qstContent"),
							"errorQuestionId", f.get("errorQuestionId"), "updateTime", f.get("updateTime")));
			}
			JSONObject e = page(l, new JSONObject(), "queryQuestionList");
			if (fav && l.isEmpty()) e.remove("queryQuestionList");
			return ok("成功", e);
		}
		case "exam/delqst": {
			Set<Integer> ids = ids(s("ids"));
			if (!errs.removeIf(e -> ids.contains(e.getInteger("errorQuestionId")))) return fail("错题不存在");
			return ok("已移除", null);
		}
		case "exam/qstanalysis": {
			JSONObject q = question(n("qstId"));
			if (u == null) return noUser();
			if (q == null) return fail("试题不存在");
			JSONObject o = questionJson(u, q);
			o.put("userAnswer", lastAnswer(u, q.getIntValue("id")));
			return ok("成功", obj("queryQuestion", o));
		}
		case "exam/addQuestErrorCheck": {
			JSONObject q = question(n("qstId"));
			if (q == null) return fail("试题不存在");
			if (s("content").isEmpty()) return fail("请填写纠错内容");
			corrections.add(obj("cusId", n("cusId"), "qstId", q.get("id"), "content", s("content"), "addTime", now()));
			return ok("提交成功", null);
		}
		case "exam/competentAssessment": return u == null ? noUser() : assessment(u, sub);
		}
		return null;
	}

	// ---- users ----

	private JSONObject user(int id) {
		return id > 0 && id <= users.size() ? users.get(id - 1) : null;
	}

	private static JSONObject noUser() {
		return fail("用户不存在，请先登录");
	}

	private JSONObject newUser(JSONObject u) {
		u.put("id", users.size() + 1);
		u.put("createdate", now());
		users.add(u);
		return u;
	}

	private JSONObject register() {
		String mobile = s("mobile"), email = s("email"), pw = p.get("userPassword");
		if (mobile.isEmpty() || email.isEmpty() || pw == null || pw.isEmpty()) return fail("请填写完整的注册信息");
		if (!pw.equals(p.get("confirmPwd"))) return fail("密码和确认密码不一致");
		for (JSONObject u : users) {
			if (email.equalsIgnoreCase(u.getString("email"))) return fail("该邮箱已被注册");
			if (mobile.equals(u.getString("mobile"))) return fail("该手机号已被注册");
		}
		return ok("注册成功", obj("id", newUser(obj("mobile", mobile, "email", email, "password", pw)).get("id")));
	}

	private JSONObject login() {
		String a = s("account");
		for (JSONObject u : users)
			if (!a.isEmpty() && (a.equals(u.getString("mobile")) || a.equalsIgnoreCase(u.getString("email")))
					&& u.getString("password") != null && u.getString("password").equals(p.get("userPassword")))
				return ok("登录成功", obj("id", u.get("id"), "email", u.get("email"), "mobile", u.get("mobile")));
		return fail("帐号或密码错误");
	}

	private JSONObject loginReturn() {
		String id = s("appId"), type = s("appType");
		if (id.isEmpty() || !(type.equals("QQ") || type.equals("XL"))) return fail("第三方登录信息不完整");
		JSONObject found = null;
		for (JSONObject u : users)
			if (type.equals(u.getString("appType")) && id.equals(u.getString("appId"))) found = u;
		if (found == null) found = newUser(obj("appType", type, "appId", id, "name", s("cusName")));
		return ok("登录成功", obj("id", found.get("id"), "name", found.get("name"), "email", found.get("email")));
	}

	// ---- questions ----

	/** A question by its id (a paper place's id names no question). */
	private JSONObject question(int id) {
		return questions.get(id);
	}

	private List<JSONObject> subQuestions(int sub) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject q : questions.values())
			if (q.getIntValue("subId") == sub) l.add(q);
		return l;
	}

	private boolean needsPay(JSONObject point) {
		return point != null && "need".equals(point.getString("needPay"));
	}

	/** The purchase check: a question of a point that needs payment only for a paid user. */
	private boolean free(JSONObject u, JSONObject q) {
		return !needsPay(points.get(q.getInteger("pointId"))) || paid.contains(u.getString("id"));
	}

	private JSONObject fav(JSONObject u, int qstId) {
		for (JSONObject f : mine(favs, u))
			if (f.getIntValue("qstId") == qstId) return f;
		return null;
	}

	private List<JSONObject> mine(List<JSONObject> l, JSONObject u) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : l)
			if (o.getIntValue("cusId") == u.getIntValue("id")) r.add(o);
		return r;
	}

	private JSONObject questionJson(JSONObject u, JSONObject q) {
		JSONObject o = obj("id", q.get("id"), "qstType", q.get("qstType"), "qstContent", q.get("qstContent"),
				"isAsr", q.get("isAsr"), "qstAnalyze", q.get("qstAnalyze"), "pointId", q.get("pointId"));
		JSONArray opts = new JSONArray(), src = q.getJSONArray("options");
		for (int i = 0; src != null && i < src.size(); i++)
			opts.add(obj("optOrder", String.valueOf((char) ('A' + i)), "optContent", src.get(i)));
		o.put("options", opts);
		JSONObject f = fav(u, q.getIntValue("id"));
		o.put("favoritesId", f == null ? 0 : f.get("id"));
		return o;
	}

	/** A question at its place in a paper: id is the place, qstId the question, options in optionList. */
	private JSONObject place(JSONObject u, int qstId, int mid, int paperMiddleId) {
		JSONObject o = questionJson(u, questions.get(qstId));
		o.put("optionList", o.remove("options"));
		o.put("qstId", qstId);
		o.put("id", mid);
		o.put("paperMiddleId", paperMiddleId);
		return o;
	}

	private static Set<Integer> ids(String s) {
		Set<Integer> r = new LinkedHashSet<>();
		for (String t : s.split("[^0-9]+"))
			if (!t.isEmpty()) r.add(Integer.valueOf(t));
		return r;
	}

	/** Up to num questions of the pool: a random pick when there are more, else all in order. */
	private JSONObject practice(JSONObject u, List<JSONObject> pool, int num, String title, String none) {
		if (pool.isEmpty()) return fail(none);
		List<JSONObject> l = new ArrayList<>(pool);
		if (num > 0 && l.size() > num) {
			Collections.shuffle(l, random);
			l = l.subList(0, num);
		}
		JSONArray qs = new JSONArray();
		for (JSONObject q : l) qs.add(questionJson(u, q));
		return ok("成功", obj("msg", "is_ok", "queryQuestionList", qs, "paperTitle", title, "testTime", qs.size() * 2));
	}

	private JSONObject pointQuestions(JSONObject u, int sub) {
		Set<Integer> ids = new HashSet<>();
		String name = null;
		for (int id : ids(s("pointIds"))) {
			JSONObject pt = points.get(id);
			if (pt == null) continue;
			if (name == null) name = pt.getString("name");
			ids.add(id);
			for (Object c : pt.getJSONArray("examPointSon") == null ? new JSONArray() : pt.getJSONArray("examPointSon"))
				ids.add(((JSONObject) c).getInteger("id"));
		}
		if (ids.isEmpty()) return fail("请先选择考点");
		for (int id : ids)
			if (needsPay(points.get(id)) && !paid.contains(u.getString("id"))) return fail("该考点需要购买后才能练习");
		List<JSONObject> pool = new ArrayList<>();
		for (JSONObject q : subQuestions(sub))
			if (ids.contains(q.getInteger("pointId"))) pool.add(q);
		return practice(u, pool, n("num"), name + "专项练习", "该考点暂无试题");
	}

	/**
	 * Error practice from the user's error questions of the subject, up to 20: type 1 in point order,
	 * 2 at random, 3 weakest points first (by the user's right rate per point over all records).
	 */
	private JSONObject errorPractice(JSONObject u, int sub, int type) {
		Map<Integer, int[]> rate = new HashMap<>();
		for (JSONObject r : mine(records, u))
			for (Object o : r.getJSONArray("answers")) {
				JSONObject a = (JSONObject) o;
				int[] c = rate.computeIfAbsent(questions.get(a.getInteger("qstId")).getInteger("pointId"), k -> new int[2]);
				c[0]++;
				if (a.getBooleanValue("right")) c[1]++;
			}
		List<JSONObject> pool = new ArrayList<>();
		for (JSONObject e : mine(errs, u)) {
			JSONObject q = questions.get(e.getInteger("qstId"));
			if (q.getIntValue("subId") == sub) pool.add(q);
		}
		Comparator<JSONObject> byId = Comparator.comparing(q -> q.getInteger("id"));
		pool.sort(type == 3 ? Comparator.comparingDouble((JSONObject q) -> {
			int[] c = rate.get(q.getInteger("pointId"));
			return c == null ? 0 : c[1] / (double) c[0];
		}).thenComparing(byId) : Comparator.comparing((JSONObject q) -> q.getInteger("pointId")).thenComparing(byId));
		if (type == 2) Collections.shuffle(pool, random);
		return practice(u, pool.subList(0, Math.min(20, pool.size())), 0, "智能错题练习", "暂无错题");
	}

	/** Composed exam: objective questions of the level, from the sources sent in section. */
	private JSONObject composed(JSONObject u, int sub) {
		String sec = s("section");
		boolean special = sec.contains("theSpecialTest"), sprint = sec.contains("examSprint"), real = sec.contains("zhenTi");
		if (!special && !sprint && !real) return fail("请选择试卷来源");
		if (n("level") < 1 || n("level") > 3) return fail("请选择难度");
		Set<Integer> inSprint = new HashSet<>(), inReal = new HashSet<>();
		for (JSONObject x : papers.values())
			for (Object o : x.getJSONArray("sections"))
				for (Object q : ((JSONObject) o).getJSONArray("qst"))
					(x.getIntValue("type") == 2 ? inSprint : inReal).add((Integer) q);
		List<JSONObject> pool = new ArrayList<>();
		for (JSONObject q : subQuestions(sub)) {
			int id = q.getIntValue("id");
			if (q.getIntValue("qstType") != 6 && q.getIntValue("level") == n("level") && free(u, q)
					&& (special || sprint && inSprint.contains(id) || real && inReal.contains(id))) pool.add(q);
		}
		return practice(u, pool, 20, "组卷模考", "没有符合条件的试题");
	}

	private static JSONObject paperJson(JSONObject x) {
		return obj("id", x.get("id"), "name", x.get("name"), "level", x.get("level"), "replyTime", x.get("replyTime"),
				"type", x.get("type"), "subjectId", x.get("subId"));
	}

	private JSONObject page(List<JSONObject> all, JSONObject e, String key) {
		int size = n("page.pageSize") > 0 ? n("page.pageSize") : 10, cur = Math.max(1, n("page.currentPage")), total = all.size();
		e.put("page", obj("currentPage", cur, "pageSize", size, "totalPageSize", (total + size - 1) / size,
				"totalResultSize", total));
		e.put(key, new ArrayList<>(all.subList(Math.min(total, (cur - 1) * size), Math.min(total, cur * size))));
		return e;
	}

	// ---- records ----

	private static boolean right(JSONObject q, String a) {
		String r = q.getString("isAsr") == null ? "" : q.getString("isAsr");
		switch (q.getIntValue("qstType")) {
		case 6: return !a.trim().isEmpty();
		case 2:
		case 4: return letters(a).equals(letters(r));
		default: return a.trim().equalsIgnoreCase(r.trim());
		}
	}

	private static String letters(String s) {
		char[] c = s.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private JSONObject addPaper(JSONObject u, int sub) {
		JSONArray answers = new JSONArray();
		int right = 0;
		for (int i = 0; p.containsKey("record[" + i + "].qstIdsLite"); i++) {
			String k = "record[" + i + "].";
			JSONObject q = questions.get(n(k + "qstIdsLite"));
			if (q == null) return fail("试题不存在");
			String a = s(k + "userAnswer");
			boolean ok = right(q, a);
			int pm = n(k + "paperMiddle"), mid = 0;
			for (Map.Entry<Integer, JSONObject> e : places.entrySet())
				if (e.getValue().getIntValue("paperMiddleId") == pm && e.getValue().getIntValue("qstId") == q.getIntValue("id"))
					mid = e.getKey();
			answers.add(obj("qstId", q.get("id"), "paperMiddle", pm, "mid", mid, "userAnswer", a, "right", ok));
			if (ok) right++;
		}
		if (answers.isEmpty()) return fail("没有答题记录");
		JSONObject r;
		if (n("paperRecord.id") > 0) {
			r = record(u, n("paperRecord.id"));
			if (r == null) return fail("没有这条做题记录");
		} else {
			r = obj("id", records.size() + 1, "cusId", u.get("id"), "subId", sub, "testTime", 0);
			records.add(r);
		}
		int optype = n("optype");
		String name = s("paperRecord.paperName").isEmpty() ? s("paperTitle") : s("paperRecord.paperName");
		r.put("type", n("paperRecord.type") == 2 ? 2 : 1);
		r.put("paperName", name);
		r.put("epId", n("paperRecord.epId"));
		r.put("replyTime", n("paperRecord.replyTime"));
		r.put("testTime", r.getIntValue("testTime") + Math.max(0, n("testTime")));
		r.put("status", optype == 1 ? 1 : 0);
		r.put("addTime", now());
		r.put("answers", answers);
		r.put("qstCount", answers.size());
		r.put("correctNum", right);
		r.put("accuracy", Math.round(right * 1000f / answers.size()) / 1000f);
		for (Object o : answers) {
			JSONObject a = (JSONObject) o;
			if (a.getBooleanValue("right") || optype == 1 && a.getString("userAnswer").isEmpty()) continue;
			JSONObject e = null;
			for (JSONObject x : mine(errs, u))
				if (x.getIntValue("qstId") == a.getIntValue("qstId")) e = x;
			if (e == null) errs.add(e = obj("errorQuestionId", ++errSeq, "cusId", u.get("id"), "qstId", a.get("qstId")));
			e.put("updateTime", now());
		}
		return ok("提交成功", r.get("id"));
	}

	private JSONObject record(JSONObject u, int id) {
		JSONObject r = id > 0 && id <= records.size() ? records.get(id - 1) : null;
		return u == null || r == null || r.getIntValue("cusId") != u.getIntValue("id") ? null : r;
	}

	private static JSONObject recordJson(JSONObject r) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "type", "paperName", "epId", "subId", "addTime", "status", "qstCount",
				"correctNum", "accuracy", "testTime", "replyTime" })
			o.put(k.equals("subId") ? "subjectId" : k, r.get(k));
		return o;
	}

	private JSONObject recordDetail(JSONObject u, JSONObject r) {
		JSONObject paper = papers.get(r.getInteger("epId"));
		JSONObject e = obj("paperRecord", recordJson(r), "paper", paper == null ? obj("id", r.get("epId")) : paperJson(paper));
		JSONArray list = new JSONArray(), wrong = new JSONArray();
		Map<Integer, JSONArray> secs = new LinkedHashMap<>();
		for (Object o : r.getJSONArray("answers")) {
			JSONObject a = (JSONObject) o;
			int qid = a.getIntValue("qstId");
			JSONObject q = questionJson(u, questions.get(qid));
			q.put("userAnswer", a.get("userAnswer"));
			if (!a.getBooleanValue("right")) wrong.add(q);
			if (r.getIntValue("type") == 1) {
				list.add(q);
			} else {
				JSONObject pl = place(u, qid, a.getIntValue("mid"), a.getIntValue("paperMiddle"));
				pl.put("userAnswer", a.get("userAnswer"));
				secs.computeIfAbsent(a.getInteger("paperMiddle"), k -> new JSONArray()).add(pl);
			}
		}
		if (r.getIntValue("type") == 1) {
			e.put("queryQuestionList", list);
		} else {
			JSONArray l = new JSONArray();
			for (Map.Entry<Integer, JSONArray> s : secs.entrySet())
				l.add(obj("id", s.getKey(), "name", sectionNames.get(s.getKey()), "qstMiddleList", s.getValue()));
			e.put("paperMiddleList", l);
		}
		e.put("errorQuestionList", wrong);
		return e;
	}

	/** Per point of the record: questions and right answers, children under their parent. */
	private JSONArray condition(JSONObject r) {
		Map<Integer, int[]> count = new HashMap<>();
		for (Object o : r.getJSONArray("answers")) {
			JSONObject a = (JSONObject) o;
			JSONObject pt = points.get(questions.get(a.getInteger("qstId")).getInteger("pointId"));
			for (Integer id : new Integer[] { pt.getInteger("id"), pt.getInteger("parentId") }) {
				if (id == null) continue;
				int[] c = count.computeIfAbsent(id, k -> new int[2]);
				c[0]++;
				if (a.getBooleanValue("right")) c[1]++;
			}
		}
		JSONArray l = new JSONArray();
		for (Object o : seed.getJSONArray("points")) {
			JSONObject pt = (JSONObject) o;
			if (!count.containsKey(pt.getInteger("id"))) continue;
			JSONArray sons = new JSONArray();
			for (Object c : pt.getJSONArray("examPointSon")) {
				int[] n = count.get(((JSONObject) c).getInteger("id"));
				if (n != null) sons.add(obj("id", ((JSONObject) c).get("id"), "name", ((JSONObject) c).get("name"),
						"qstCount", n[0], "cusRightQstNum", n[1]));
			}
			int[] n = count.get(pt.getInteger("id"));
			l.add(obj("id", pt.get("id"), "name", pt.get("name"), "qstCount", n[0], "cusRightQstNum", n[1], "examPointSon", sons));
		}
		return l;
	}

	/** The subject's questions the user has answered in any record. */
	private Set<Integer> done(JSONObject u, int sub) {
		Set<Integer> d = new HashSet<>();
		for (JSONObject r : mine(records, u))
			for (Object o : r.getJSONArray("answers")) {
				JSONObject a = (JSONObject) o;
				if (!a.getString("userAnswer").isEmpty() && questions.get(a.getInteger("qstId")).getIntValue("subId") == sub)
					d.add(a.getInteger("qstId"));
			}
		return d;
	}

	private String lastAnswer(JSONObject u, int qstId) {
		String last = "";
		for (JSONObject r : mine(records, u))
			for (Object o : r.getJSONArray("answers"))
				if (((JSONObject) o).getIntValue("qstId") == qstId) last = ((JSONObject) o).getString("userAnswer");
		return last;
	}

	/** Answered and right counts over the user's finished records of the subject. */
	private int[] tally(JSONObject u, int sub) {
		int[] t = new int[2];
		for (JSONObject r : mine(records, u))
			if (r.getIntValue("subId") == sub && r.getIntValue("status") == 0)
				for (Object o : r.getJSONArray("answers")) {
					JSONObject a = (JSONObject) o;
					if (a.getString("userAnswer").isEmpty()) continue;
					t[0]++;
					if (a.getBooleanValue("right")) t[1]++;
				}
		return t;
	}

	private JSONObject assessment(JSONObject u, int sub) {
		int[] t = tally(u, sub);
		double rate = t[0] == 0 ? 0 : t[1] / (double) t[0];
		int others = 0, below = 0, minutes = 0;
		for (JSONObject o : users) {
			int[] ot = tally(o, sub);
			if (o == u || ot[0] == 0) continue;
			others++;
			if (ot[1] / (double) ot[0] < rate) below++;
		}
		Set<String> days = new HashSet<>();
		List<String> scores = new ArrayList<>(), names = new ArrayList<>();
		for (JSONObject r : mine(records, u)) {
			if (r.getIntValue("subId") != sub) continue;
			days.add(r.getString("addTime").substring(0, 10));
			minutes += r.getIntValue("testTime");
			if (r.getIntValue("status") != 0) continue;
			scores.add(String.valueOf(Math.round(r.getFloatValue("accuracy") * 100)));
			names.add("'" + r.getString("addTime").substring(5, 10) + "'");
		}
		int from = Math.max(0, scores.size() - 7);
		JSONObject e = obj("prediction", Math.round(rate * 1000) / 10.0, "rankRate",
				t[0] == 0 ? 0 : others == 0 ? 1 : below / (double) others, "studyDays", days.size(),
				"allTime", Math.round(minutes / 60f), "cusDateRecord", obj("qstNum", t[0], "rightQstNum", t[1]),
				"qstNumRate", done(u, sub).size() / (double) Math.max(1, subQuestions(sub).size()), "rightRate", rate,
				"scoreRate", String.join(",", scores.subList(from, scores.size())));
		if (!names.isEmpty()) e.put("name", String.join(",", names.subList(from, names.size())));
		return ok("成功", e);
	}

	// ---- exam dates ----

	private static LocalDate date(String s) {
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
		try {
			return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3))) : null;
		} catch (DateTimeException e) {
			return null;
		}
	}

	private static JSONArray dateList(JSONObject subject) {
		JSONArray l = new JSONArray();
		for (Object d : subject.getJSONArray("examDates")) l.add(obj("examTime", d));
		return l;
	}

	private JSONObject examTime(JSONObject u, int sub) {
		JSONObject subject = subjects.get(sub);
		if (subject == null) return fail("请选择专业");
		boolean fixed = subject.containsKey("examDates");
		LocalDate d = examDates.get(u.get("id") + ":" + sub);
		if (d == null)
			return ok("成功", fixed ? obj("message", "noHasChineseDate", "remainingDay", 0, "chineseDateList", dateList(subject))
					: obj("message", "noHasEnglishDate", "remainingDay", 0));
		return ok("成功", obj("message", fixed ? "hasChineseDate" : "hasEnglishDate",
				"remainingDay", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), d))));
	}

	private JSONObject setExamTime(JSONObject u, int sub) {
		JSONObject subject = subjects.get(sub);
		LocalDate d = date(s("appDate"));
		if (subject == null) return fail("请选择专业");
		if (d == null || subject.containsKey("examDates") && !subject.getJSONArray("examDates").contains(d.toString()))
			return fail("请选择考试时间");
		examDates.put(u.get("id") + ":" + sub, d);
		return ok("设置成功", null);
	}

	private JSONObject examTimeList(String sub) {
		JSONObject subject = sub.matches("\\d{1,9}") ? subjects.get(Integer.valueOf(sub)) : null;
		if (subject == null) return obj("success", false, "message", "专业不存在");
		return subject.containsKey("examDates") ? ok("chineseExamDate", dateList(subject))
				: ok("englishExamDate", new JSONArray());
	}
}
