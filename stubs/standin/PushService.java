// Stand-in for the push server (push.service-host.example): a plain push service that records each device registration
// it is sent and answers with what it recorded.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PushService {
	private static final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
	private static boolean down;

	static void register() {
		StandIns.serve("/api/register_fcm", PushService::registerDevice);
		StandIns.serve("/control/push/registered", PushService::control);
		StandIns.serve("/control/push/down", PushService::down);
	}

	private static void registerDevice(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new TreeMap<String, String>(StandIns.fields(StandIns.body(exchange)));
		String id = fields.get("register_id");
		if (!"POST".equals(exchange.getRequestMethod()) || id == null || id.isEmpty()) {
			StandIns.reply(exchange, 400, "application/json", "{\"status\":\"error\",\"message\":\"register_id missing\"}");
			return;
		}
		synchronized (PushService.class) {
			if (down) {
				exchange.close();
				return;
			}
			registrations.add(fields);
		}
		StandIns.reply(exchange, 200, "application/json", "{\"status\":\"success\",\"register_id\":\"" + id
				+ "\",\"device_os\":\"" + fields.get("device_os") + "\"}");
	}

	/** ?on=true makes it close registrations unanswered (and record none) until on=false. */
	private static synchronized void down(HttpExchange exchange) throws IOException {
		down = "true".equals(StandIns.query(exchange).get("on"));
		StandIns.reply(exchange, 200, "text/plain", "down=" + down);
	}

	/** The registrations recorded for ?id=REGISTER_ID, one a line (their fields), in the order they came. */
	private static synchronized void control(HttpExchange exchange) throws IOException {
		String id = StandIns.query(exchange).get("id");
		StringBuilder answer = new StringBuilder();
		for (Map<String, String> fields : registrations) {
			if (fields.get("register_id").equals(id)) {
				answer.append(fields).append('\n');
			}
		}
		StandIns.reply(exchange, 200, "text/plain", answer.toString());
	}
}
