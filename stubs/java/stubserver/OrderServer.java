package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the UnionPay order server of com.BrileZa.leshuaSdk: takes the POST to ls/lsorder2.q on
 * loopback, whose body is Base64 of the order's JSON. When the body decodes, amount is a positive
 * number and uin is present, it answers Base64 of {"ret":"0","content":ORDER}, ORDER being a counter
 * with the amount and the uin; otherwise a non-zero ret. It only creates orders and takes no payment.
 * Run: java stubserver.OrderServer [PORT], port 8382 by default (org.json on the class path).
 */
public class OrderServer {

	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();

	public OrderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ls/lsorder2.q", this::serve);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").trim();
		byte[] answer = Base64.getEncoder().encode(answer(body).toString().getBytes("UTF-8"));
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private JSONObject answer(String body) {
		try {
			JSONObject order = new JSONObject(new String(Base64.getDecoder().decode(body), "UTF-8"));
			long amount = Long.parseLong(order.optString("amount"));
			String uin = order.optString("uin");
			if (amount <= 0 || uin.isEmpty()) {
				return new JSONObject().put("ret", "1");
			}
			String number = String.format("LS%06d-%d-%s", orders.incrementAndGet(), amount, uin);
			System.out.println("order " + number);
			return new JSONObject().put("ret", "0").put("content", number);
		} catch (IllegalArgumentException | JSONException | IOException e) {
			return new JSONObject(Map.of("ret", "-1"));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8382;
		new OrderServer(port);
		System.out.println("order server on 127.0.0.1:" + port);
	}
}
