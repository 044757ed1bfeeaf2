// Stand-in for the game's pay server, which is not part of this project: it answers the order form
// that KodSDK.pay posts (CREATEORDERURL, opcode=1) on 127.0.0.1:22040, where stubs/hosts points
// the pay host names. A complete form gets {"status":"ok","orderId":...} with a new order id; a
// form that lacks a field gets HTTP 400 and {"status":"error",...}.
package paysvc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PayServer {
	public static final int PORT = 22040;
	static final String[] ORDER_FIELDS = {"serverType", "playerId", "areaId", "goodsInfoId", "rmb", "channelUserId"};

	private static HttpServer server;
	private static final AtomicLong orders = new AtomicLong();

	/** Starts the server once; later calls find it running. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", PayServer::createOrder);
		server.start();
	}

	private static void createOrder(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(exchange.getRequestBody());
		for (String field : ORDER_FIELDS) {
			String value = form.get(field);
			if (value == null || value.isEmpty()) {
				answer(exchange, 400, "{\"status\":\"error\",\"message\":\"missing " + field + "\"}");
				return;
			}
		}
		String orderId = String.format("%d%06d", System.currentTimeMillis(), orders.incrementAndGet());
		answer(exchange, 200, "{\"status\":\"ok\",\"orderId\":\"" + orderId + "\"}");
	}

	private static Map<String, String> parseForm(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
