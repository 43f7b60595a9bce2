package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the free-flow server: answers the JSON requests of com.velvovio.linkwoflowsdk on
 * loopback. getRandomC checks that the mobile number is China Unicom's and issues a code;
 * newFlowSDKInstruction answers the instructions and the way to order from a table of game codes;
 * detectionOrder checks the game code and the number, then answers that nothing was ordered, as this
 * stand-in takes no orders; /order, the WAP order address, answers a page saying so. The table is a
 * properties file: CODE.productinstruction, CODE.orderinstruction, CODE.ordermethod (0 SMS, 1 WAP),
 * CODE.smsnumber, CODE.smstext, CODE.orderurl.
 * Run: java stubserver.FreeFlowServer TABLE [PORT], port 8381 by default (org.json on the class path).
 */
public class FreeFlowServer {

	private static final String UNICOM = "1(3[0-2]|45|5[56]|76|8[56])[0-9]{8}";
	private final HttpServer server;
	private final Properties table = new Properties();
	private final Random random = new Random();

	public FreeFlowServer(File tableFile, int port) throws IOException {
		try (InputStream in = new FileInputStream(tableFile)) {
			table.load(new java.io.InputStreamReader(in, "UTF-8"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.createContext("/order", this::orderPage);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		} catch (JSONException e) {
			answer = failure(-1, "bad request");
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JSONObject answer(JSONObject request) throws JSONException {
		String mobile = request.optString("mobile");
		String game = request.optString("gamecode");
		switch (request.optString("serverid")) {
			case "getRandomC": {
				if (!mobile.matches(UNICOM)) {
					return failure(1, "不是联通手机号码");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				System.out.println("verification code for " + mobile + ": " + code);
				return new JSONObject().put("result", 0);
			}
			case "newFlowSDKInstruction": {
				if (table.getProperty(game + ".ordermethod") == null) {
					return failure(2, "游戏代码不存在");
				}
				JSONObject a = new JSONObject().put("result", 0);
				for (String key : new String[] { "productinstruction", "orderinstruction", "ordermethod", "smsnumber", "smstext", "orderurl" }) {
					a.put(key, table.getProperty(game + "." + key, ""));
				}
				return a;
			}
			case "detectionOrder": {
				if (table.getProperty(game + ".ordermethod") == null) {
					return failure(2, "游戏代码不存在");
				}
				if (!mobile.matches(UNICOM)) {
					return failure(1, "不是联通手机号码");
				}
				return ordered(game, mobile) ? new JSONObject().put("result", 0) : failure(3, "未订购免流量包");
			}
			default:
				return failure(-1, "unknown request");
		}
	}

	/** Whether mobile has ordered the game's free-flow package: never, as nothing is ordered here. */
	protected boolean ordered(String game, String mobile) {
		return false;
	}

	private void orderPage(HttpExchange exchange) throws IOException {
		byte[] page = "<html><body>免流量服务器的替身：不办理订购，没有订购任何业务。</body></html>".getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, page.length);
		exchange.getResponseBody().write(page);
		exchange.close();
	}

	private static JSONObject failure(int result, String desc) {
		return new JSONObject(Map.of("result", result, "desc", desc));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8381;
		new FreeFlowServer(new File(args[0]), port);
		System.out.println("free-flow server on 127.0.0.1:" + port + ", table " + args[0]);
	}
}
