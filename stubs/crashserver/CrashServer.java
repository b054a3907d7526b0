// Crash server stand-in, on the JDK's HTTP server.
package crashserver;

import com.sun.net.httpserver.HttpServer;

import org.json.*;

import java.net.InetSocketAddress;
import java.util.*;

public class CrashServer {

	public final List<String> reports = new ArrayList<>();

	public final HttpServer server;

	public CrashServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/cpi/crash", exchange -> {
			String action = exchange.getRequestHeaders().getFirst("action");
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			List<String> accepted = new ArrayList<>();
			try {
				if ("sdkcatch".equals(action)) {
					accepted.add(action + " " + new JSONObject(body));
				}
				JSONArray array = new JSONArray("submore".equals(action) ? body : "[]");
				for (int i = 0; i < array.length(); i++) {
					JSONObject report = array.getJSONObject(i);
					accepted.add(report.getString("type") + " " + report.getString("content"));
				}
			} catch (Exception e) {
				accepted.clear();
			}
			accepted.forEach(System.out::println);
			reports.addAll(accepted);
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(("{\"en\":" + (accepted.isEmpty() ? 1 : 0) + "}").getBytes());
			exchange.close();
		});
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new CrashServer(Integer.parseInt(args[0]));
	}
}
