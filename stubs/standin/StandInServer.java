/*
 * Stand-in, not the real service: the billing and sign-in servers that the SDK talks to,
 * served on 127.0.0.1 (port: system property standin.port, default 18866) so that every job
 * runs here. It keeps the orders it is sent and answers "unpaid" for them: an order is paid
 * only when a test's own call (payPluginOrder, payPluginOrderAtQuery) says so, and failed only
 * when one (failPluginOrder) says that.
 *   /plugin  the WeChat plug-in's payment server: B001, B002, MQ001 (its signature is checked with
 *            the plug-in's MD5 key: system property plugin.md5.key).
 *   /jolopay the JoloPay pay server: channels (and the banner images it serves), account (G宝
 *            balances), pay and recharge (order creation), check. Its orders stay unpaid unless a
 *            test's own call (setJoloOrder) marks them paid or paying; a WeChat order is also paid
 *            once its plug-in order is (payPluginOrder). G宝 balances are 0 unless a test's own
 *            call (setGbao) or a paid recharge sets them.
 *   /account the account (sign-in) server: it keeps the accounts it is sent (register, login,
 *            remembered-password login, SMS codes, phone binding, password reset and change) and
 *            the game's ad and QQ. No SMS is sent: each text is kept for lastSms(phone).
 * Tests and the example start it in-process; main() runs it alone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

	public static final int PORT = Integer.getInteger("standin.port", 18866);
	/** the plug-in's MD5 key (build setting plugin.md5.key), to check MQ001's signature */
	private static final String MD5_KEY = System.getProperty("plugin.md5.key", "standin-md5-key");

	private static HttpServer server;
	private static final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 100000000L);

	/** plug-in orders by nowPayOrderNo */
	private static final Map<String, Map<String, String>> pluginOrders = new ConcurrentHashMap<>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/plugin", StandInServer::plugin);
		server.createContext("/jolopay", StandInServer::jolopay);
		server.createContext("/account", StandInServer::account);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in servers on http://127.0.0.1:" + PORT);
	}

	// ---------------------------------------------------------------- plug-in payment server

	/** The test's own call: the payer has paid this merchant order. */
	public static void payPluginOrder(String mhtOrderNo) {
		markPluginOrder(mhtOrderNo, "paid", "true");
	}

	/** The test's own call: the payer pays this merchant order just before its n-th MQ001 query. */
	public static void payPluginOrderAtQuery(String mhtOrderNo, int query) {
		markPluginOrder(mhtOrderNo, "paidAtQuery", String.valueOf(query));
	}

	/** The test's own call: the payment of this merchant order failed. */
	public static void failPluginOrder(String mhtOrderNo) {
		markPluginOrder(mhtOrderNo, "failed", "true");
	}

	private static void markPluginOrder(String mhtOrderNo, String key, String value) {
		for (Map<String, String> order : pluginOrders.values()) {
			if (mhtOrderNo.equals(order.get("mhtOrderNo"))) {
				order.put(key, value);
			}
		}
	}

	private static void plugin(HttpExchange exchange) throws IOException {
		Map<String, String> req = parse(body(exchange));
		String funcode = req.get("funcode");
		Map<String, String> resp = new LinkedHashMap<>();
		resp.put("funcode", funcode);
		if ("B001".equals(funcode)) {
			pluginInit(req, resp);
		} else if ("B002".equals(funcode)) {
			pluginVoucher(req, resp);
		} else if ("MQ001".equals(funcode)) {
			pluginQuery(req, resp);
		} else {
			fail(resp, "10000", "不支持的功能码");
		}
		resp.put("responseTime", String.valueOf(System.currentTimeMillis()));
		reply(exchange, link(resp));
	}

	private static void pluginInit(Map<String, String> req, Map<String, String> resp) {
		for (String key : new String[] { "appId", "mhtOrderNo", "mhtOrderAmt", "mhtSignature" }) {
			if (isEmpty(req.get(key))) {
				fail(resp, "10001", "缺少参数" + key);
				return;
			}
		}
		if (!req.get("mhtOrderAmt").matches("[1-9][0-9]*")) {
			fail(resp, "10002", "订单金额不合法");
			return;
		}
		Map<String, String> order = new ConcurrentHashMap<>(req);
		String nowPayOrderNo = "NP" + serial.incrementAndGet();
		order.put("nowPayOrderNo", nowPayOrderNo);
		order.put("orderSysReserveSign", Long.toHexString(nowPayOrderNo.hashCode() * 31L + PORT));
		pluginOrders.put(nowPayOrderNo, order);
		resp.put("responseCode", "A001");
		resp.put("appId", req.get("appId"));
		resp.put("mhtOrderNo", req.get("mhtOrderNo"));
		resp.put("nowPayOrderNo", nowPayOrderNo);
		resp.put("orderSysReserveSign", order.get("orderSysReserveSign"));
	}

	private static void pluginVoucher(Map<String, String> req, Map<String, String> resp) {
		Map<String, String> order = pluginOrders.get(String.valueOf(req.get("nowPayOrderNo")));
		if (order == null || !order.get("orderSysReserveSign").equals(req.get("orderSysReserveSign"))
				|| !order.get("appId").equals(req.get("appId"))) {
			fail(resp, "10003", "订单不存在");
			return;
		}
		resp.put("responseCode", "A001");
		resp.put("appId", order.get("appId"));
		resp.put("mhtOrderNo", order.get("mhtOrderNo"));
		resp.put("nowPayOrderNo", order.get("nowPayOrderNo"));
		resp.put("payVoucher", "weixin://wxpay/bizpayurl?pr=" + order.get("nowPayOrderNo"));
	}

	private static void pluginQuery(Map<String, String> req, Map<String, String> resp) {
		// MQ001 comes URL-encoded and signed: md5(sorted non-empty fields + "&" + md5(MD5 key))
		Map<String, String> signed = new TreeMap<>();
		for (Map.Entry<String, String> e : req.entrySet()) {
			signed.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));
		}
		String signature = signed.remove("mhtSignature");
		signed.remove("mhtSignType");
		StringBuilder preSign = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			if (!isEmpty(e.getValue())) {
				preSign.append(preSign.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		if (!md5(preSign + "&" + md5(MD5_KEY)).equals(signature)) {
			fail(resp, "10004", "签名错误");
			return;
		}
		String mhtOrderNo = String.valueOf(signed.get("mhtOrderNo"));
		String appId = String.valueOf(signed.get("appId"));
		for (Map<String, String> order : pluginOrders.values()) {
			if (order.get("mhtOrderNo").equals(mhtOrderNo) && order.get("appId").equals(appId)) {
				resp.put("responseCode", "A001");
				resp.put("appId", order.get("appId"));
				resp.put("mhtOrderNo", order.get("mhtOrderNo"));
				resp.put("mhtOrderAmt", order.get("mhtOrderAmt"));
				resp.put("nowPayOrderNo", order.get("nowPayOrderNo"));
				if (order.merge("queries", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1)).equals(order.get("paidAtQuery"))) {
					order.put("paid", "true");
				}
				// A001 paid, A002 failed, A004 not paid yet
				resp.put("transStatus", order.containsKey("paid") ? "A001" : order.containsKey("failed") ? "A002" : "A004");
				return;
			}
		}
		fail(resp, "10003", "订单不存在");
	}

	private static void fail(Map<String, String> resp, String code, String message) {
		resp.put("responseCode", "A002");
		resp.put("responseMsg", code + "#" + message);
	}

	// ---------------------------------------------------------------- JoloPay pay server

	private static final String JOLO_CHANNELS = "0_GB,0,;1_SZX,0,;1_UNICOM,0,;1_TELECOM,0,;2_ALIPAY,1,充值多送10%;"
			+ "3_DNA,0,;4_BAIDU,0,;5_WEIXIN,0,";
	/** the banner images (7x1 and 4x3 pixels, one colour each) */
	private static final String SMALL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAcAAAABCAYAAAASC7TOAAAAD0lEQVR42mPoU1n1HxcGAOi6EH7zLrAyAAAAAElFTkSuQmCC";
	private static final String BIG_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAYAAAC09K7GAAAAEUlEQVR42mNg6Kz+j4IJCgAAVk0YJaXjxTUAAAAASUVORK5CYII=";

	/** JoloPay orders by order id */
	private static final Map<String, Map<String, String>> joloOrders = new ConcurrentHashMap<>();
	/** G宝 balances (fen) by usercode */
	private static final Map<String, Integer> gbao = new ConcurrentHashMap<>();
	private static volatile String lastJoloOrder;

	/**
	 * The test's own call: the order is "paid" (a recharge adds to the G宝 balance) or "paying";
	 * "unknown" answers as if there were no such order.
	 */
	public static void setJoloOrder(String orderid, String status) {
		Map<String, String> order = joloOrders.get(orderid);
		if ("paid".equals(status)) {
			markPaid(order);
		} else {
			order.put("status", status);
		}
	}

	/** The test's own call: the user's G宝 balance, in fen. */
	public static void setGbao(String usercode, int fen) {
		gbao.put(String.valueOf(usercode), fen);
	}

	public static int getGbao(String usercode) {
		return gbao.getOrDefault(String.valueOf(usercode), 0);
	}

	/** The order the JoloPay server made last. */
	public static String lastJoloOrder() {
		return lastJoloOrder;
	}

	private static synchronized void markPaid(Map<String, String> order) {
		if (!"paid".equals(order.get("status")) && "recharge".equals(order.get("kind"))) {
			gbao.merge(order.get("usercode"), Integer.parseInt(order.get("amount")), Integer::sum);
		}
		order.put("status", "paid");
	}

	private static void jolopay(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/jolopay/".length());
		if (action.startsWith("img/")) {
			byte[] png = java.util.Base64.getDecoder().decode(action.equals("img/big.png") ? BIG_PNG : SMALL_PNG);
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
			return;
		}
		Map<String, String> req = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : parse(body(exchange)).entrySet()) {
			req.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));
		}
		Map<String, String> resp = new LinkedHashMap<>();
		resp.put("code", "0");
		if (action.equals("channels")) {
			resp.put("channels", JOLO_CHANNELS);
			resp.put("smallimg", "http://127.0.0.1:" + PORT + "/jolopay/img/small.png");
			resp.put("bigimg", "http://127.0.0.1:" + PORT + "/jolopay/img/big.png");
		} else if (action.equals("account")) {
			resp.put("gbao", String.valueOf(getGbao(req.get("usercode"))));
		} else if (action.equals("pay") || action.equals("recharge")) {
			joloOrder(action, req, resp);
		} else if (action.equals("check")) {
			joloCheck(req, resp);
		} else {
			resp.put("code", "100");
		}
		reply(exchange, link(resp));
	}

	/** Refusals: 101 no sign, 102 bad amount, 103 G宝 too low, 104 no card number or password, 105 bad channel. */
	private static void joloOrder(String kind, Map<String, String> req, Map<String, String> resp) {
		String channel = String.valueOf(req.get("channel"));
		String usercode = String.valueOf(req.get("usercode"));
		int amount = req.getOrDefault("amount", "").matches("[1-9][0-9]{0,8}") ? Integer.parseInt(req.get("amount")) : 0;
		String refusal = kind.equals("pay") && isEmpty(req.get("sign")) ? "101"
				: amount == 0 ? "102"
				: channel.startsWith("1_") && (isEmpty(req.get("cardno")) || isEmpty(req.get("cardpwd"))) ? "104"
				: !JOLO_CHANNELS.contains(channel + ",") || kind.equals("recharge") && channel.equals("0_GB") ? "105" : null;
		if (refusal == null && channel.equals("0_GB")) {
			synchronized (StandInServer.class) {
				if (getGbao(usercode) < amount) {
					refusal = "103";
				} else {
					gbao.put(usercode, getGbao(usercode) - amount);
				}
			}
		}
		if (refusal != null) {
			resp.put("code", refusal);
			return;
		}
		String orderid = "JP" + serial.incrementAndGet();
		Map<String, String> order = new ConcurrentHashMap<>();
		order.put("orderid", orderid);
		order.put("kind", kind);
		order.put("channel", channel);
		order.put("usercode", String.valueOf(usercode));
		order.put("gameorderid", String.valueOf(req.get("gameorderid")));
		order.put("amount", String.valueOf(amount));
		order.put("status", channel.equals("0_GB") ? "paid" : "unpaid");
		joloOrders.put(orderid, order);
		lastJoloOrder = orderid;
		resp.put("orderid", orderid);
		if (channel.equals("2_ALIPAY")) {
			resp.put("alipayOrder", "partner=\"standin\"&out_trade_no=\"" + orderid + "\"&subject=\""
					+ req.get("productname") + "\"&total_fee=\"" + amount / 100.0 + "\"");
		} else if (channel.equals("3_DNA") || channel.equals("4_BAIDU")) {
			resp.put("tn", "TN" + orderid);
		} else if (channel.equals("5_WEIXIN")) {
			String plugin = "appId=jolopay&mhtOrderNo=" + orderid + "&mhtOrderName=" + req.get("productname")
					+ "&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=" + amount + "&mhtOrderDetail="
					+ req.get("productname") + "&mhtOrderStartTime=" + System.currentTimeMillis() / 1000
					+ "&notifyUrl=http://127.0.0.1:" + PORT + "/jolopay/notify&mhtCharset=UTF-8"
					+ "&payChannelType=13&mhtSignType=MD5";
			resp.put("tn", plugin + "&mhtSignature=" + Long.toHexString(plugin.hashCode() * 31L + PORT));
		}
	}

	private static void joloCheck(Map<String, String> req, Map<String, String> resp) {
		Map<String, String> order = joloOrders.get(String.valueOf(req.get("orderid")));
		if (order != null && order.get("channel").equals("5_WEIXIN")) {
			// the plug-in's payment server tells of its paid orders
			for (Map<String, String> plugin : pluginOrders.values()) {
				if (order.get("orderid").equals(plugin.get("mhtOrderNo")) && plugin.containsKey("paid")) {
					markPaid(order);
				}
			}
		}
		String status = order == null ? "unknown" : order.get("status");
		resp.put("status", status);
		resp.put("tiptype", "0");
		resp.put("gbao", String.valueOf(getGbao(order == null ? req.get("usercode") : order.get("usercode"))));
		if (status.equals("paid")) {
			String result = "{\"orderid\":\"" + order.get("orderid") + "\",\"gameorderid\":\"" + order.get("gameorderid")
					+ "\",\"amount\":\"" + order.get("amount") + "\",\"usercode\":\"" + order.get("usercode") + "\"}";
			resp.put("result", result);
			resp.put("sign", Long.toHexString(result.hashCode() * 31L + PORT));
		} else if (status.equals("unpaid")) {
			resp.put("msg", "订单未支付");
		}
	}

	// ---------------------------------------------------------------- account server

	/** accounts by userName: userName, userCode, password (plain), bindphone */
	private static final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
	/** SMS codes by phone, and every SMS text by phone (no SMS is sent) */
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private static final Map<String, String> smsTexts = new ConcurrentHashMap<>();
	/** the games' ads and QQ by package: adTitle, adContent, qq */
	private static final Map<String, Map<String, String>> gameParams = new ConcurrentHashMap<>();

	/** The test's own call: an account that already exists, its phone bound or null. */
	public static void addAccount(String userName, String password, String bindphone) {
		newAccount(userName, password, bindphone);
	}

	/** The test's own call: the game's ad (title, content) and QQ. */
	public static void setGameParams(String pkg, String adTitle, String adContent, String qq) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("adTitle", adTitle);
		params.put("adContent", adContent);
		params.put("qq", qq);
		gameParams.put(pkg, params);
	}

	/** The newest SMS text sent to this phone, or null. */
	public static String lastSms(String phone) {
		return smsTexts.get(phone);
	}

	private static synchronized void account(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/account/".length());
		if ("agreement".equals(action)) {
			reply(exchange, "用户协议(stand-in)");
			return;
		}
		Map<String, String> req = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : parse(body(exchange)).entrySet()) {
			req.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));
		}
		Map<String, String> resp = new LinkedHashMap<>();
		Map<String, String> account = accounts.get(String.valueOf(req.get("userName")));
		String phone = req.get("phone");
		if ("register".equals(action)) {
			if (isEmpty(req.get("userName")) || isEmpty(req.get("password"))) {
				accountFail(resp, 90030003, "用户名和密码不能为空");
			} else if (account != null) {
				accountFail(resp, 90030001, "用户名已存在");
			} else {
				loggedIn(resp, newAccount(req.get("userName"), req.get("password"), null));
			}
		} else if ("login".equals(action) || "rememberlogin".equals(action) || "modifypwd".equals(action)) {
			// the remembered-password login sends the token that the last login answered
			String password = "login".equals(action) ? req.get("password")
					: "modifypwd".equals(action) ? req.get("oldPassword") : null;
			if (account == null) {
				accountFail(resp, 90030002, "用户名不存在");
			} else if (password != null ? !account.get("password").equals(password)
					: !token(account).equals(req.get("password"))) {
				accountFail(resp, 90030004, "密码错误");
			} else {
				if ("modifypwd".equals(action)) {
					account.put("password", req.get("password"));
				}
				loggedIn(resp, account);
			}
		} else if ("smscode".equals(action)) {
			// type 1: register with the phone, 2: bind it, 3: reset the password of the account bound to it
			boolean bound = findByPhone(phone) != null;
			if (isEmpty(phone)) {
				accountFail(resp, 90030008, "手机号不能为空");
			} else if ("3".equals(req.get("type")) ? !bound : bound) {
				accountFail(resp, bound ? 90030006 : 90030007, bound ? "该手机号已绑定帐号" : "该手机号未绑定帐号");
			} else {
				String code = String.valueOf(100000 + (int) (serial.incrementAndGet() * 7919 % 900000));
				smsCodes.put(phone, code);
				smsTexts.put(phone, "您的验证码是" + code + "，10分钟内有效。");
				resp.put("code", "200");
			}
		} else if ("gameparams".equals(action)) {
			resp.put("code", "200");
			resp.putAll(gameParams.getOrDefault(String.valueOf(req.get("pkg")), Map.of()));
		} else if (phone == null || !String.valueOf(smsCodes.get(phone)).equals(req.get("authCode"))) {
			accountFail(resp, 90030005, "验证码错误");
		} else if ("phoneregister".equals(action)) {
			if (findByPhone(phone) != null || accounts.containsKey(phone)) {
				accountFail(resp, 90030006, "该手机号已绑定帐号");
			} else {
				smsCodes.remove(phone);
				String password = String.valueOf(100000 + (int) (serial.incrementAndGet() * 104729 % 900000));
				smsTexts.put(phone, "注册成功，您的帐号是手机号，密码是" + password);
				loggedIn(resp, newAccount(phone, password, phone));
			}
		} else if ("bindphone".equals(action)) {
			account = null;
			for (Map<String, String> a : accounts.values()) {
				if (a.get("userCode").equals(req.get("userCode"))) {
					account = a;
				}
			}
			if (account == null) {
				accountFail(resp, 90030002, "用户名不存在");
			} else if (findByPhone(phone) != null) {
				accountFail(resp, 90030006, "该手机号已绑定帐号");
			} else {
				smsCodes.remove(phone);
				account.put("bindphone", phone);
				resp.put("code", "200");
			}
		} else if ("resetpwd".equals(action)) {
			account = findByPhone(phone);
			if (account == null) {
				accountFail(resp, 90030007, "该手机号未绑定帐号");
			} else {
				smsCodes.remove(phone);
				account.put("password", req.get("password"));
				loggedIn(resp, account);
			}
		} else {
			accountFail(resp, 90030000, "不支持的请求");
		}
		reply(exchange, link(resp));
	}

	private static Map<String, String> newAccount(String userName, String password, String bindphone) {
		Map<String, String> account = new ConcurrentHashMap<>();
		account.put("userName", userName);
		account.put("userCode", "U" + serial.incrementAndGet());
		account.put("password", password);
		if (bindphone != null) {
			account.put("bindphone", bindphone);
		}
		accounts.put(userName, account);
		return account;
	}

	private static Map<String, String> findByPhone(String phone) {
		for (Map<String, String> account : accounts.values()) {
			if (phone != null && phone.equals(account.get("bindphone"))) {
				return account;
			}
		}
		return null;
	}

	/** what the client keeps for the remembered-password login instead of the password */
	private static String token(Map<String, String> account) {
		return md5(account.get("userName") + ":" + account.get("password"));
	}

	private static void loggedIn(Map<String, String> resp, Map<String, String> account) {
		resp.put("code", "200");
		resp.put("userName", account.get("userName"));
		resp.put("userCode", account.get("userCode"));
		resp.put("password", token(account));
		resp.put("bindphone", account.getOrDefault("bindphone", ""));
		String info = "userCode=" + account.get("userCode") + "&loginTime=" + System.currentTimeMillis();
		resp.put("gameSignatureInfo", info);
		resp.put("gameSignature", md5(info + "#standin-account-key"));
	}

	private static void accountFail(Map<String, String> resp, int code, String message) {
		resp.put("code", String.valueOf(code));
		resp.put("msg", message);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- plumbing

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private static String link(Map<String, String> params) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (out.length() > 0) {
				out.append('&');
			}
			out.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
		}
		return out.toString();
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
