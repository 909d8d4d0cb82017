/*
 * Stand-in, not the real service: the billing and sign-in servers that the SDK talks to,
 * served on 127.0.0.1 (port: system property standin.port, default 18866) so that every job
 * runs here. It keeps the orders it is sent and answers "unpaid" for them: an order is paid
 * only when a test's own call (payPluginOrder) says so.
 *   /plugin  the WeChat plug-in's payment server: B001, B002, MQ001.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

	public static final int PORT = Integer.getInteger("standin.port", 18866);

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
		for (Map<String, String> order : pluginOrders.values()) {
			if (mhtOrderNo.equals(order.get("mhtOrderNo"))) {
				order.put("paid", "true");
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
		// MQ001 comes URL-encoded
		String mhtOrderNo = URLDecoder.decode(String.valueOf(req.get("mhtOrderNo")), StandardCharsets.UTF_8);
		String appId = URLDecoder.decode(String.valueOf(req.get("appId")), StandardCharsets.UTF_8);
		for (Map<String, String> order : pluginOrders.values()) {
			if (order.get("mhtOrderNo").equals(mhtOrderNo) && order.get("appId").equals(appId)) {
				resp.put("responseCode", "A001");
				resp.put("appId", order.get("appId"));
				resp.put("mhtOrderNo", order.get("mhtOrderNo"));
				resp.put("mhtOrderAmt", order.get("mhtOrderAmt"));
				resp.put("nowPayOrderNo", order.get("nowPayOrderNo"));
				// A001 paid, A004 not paid yet
				resp.put("transStatus", order.containsKey("paid") ? "A001" : "A004");
				return;
			}
		}
		fail(resp, "10003", "订单不存在");
	}

	private static void fail(Map<String, String> resp, String code, String message) {
		resp.put("responseCode", "A002");
		resp.put("responseMsg", code + "#" + message);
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
