// Stand-in for the account server (DataContactGateway at 203.0.113.10:8080, picture uploads at 203.0.113.20:1234). A
// sign-in service: users a test told it about or that signed up; log in, sign up, referral codes, picture upload and
// the stored pictures, each answer computed from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class AccountServer {
	/** The user fields, by the names SearchPrefs keeps them under; answers add "status", which Login keeps in the last one. */
	private static final String[] KEYS = { "user_id", "firstName", "phoneNo", "email", "password", "gender", "dob",
			"address", "servicetype", "postcode", "city", "state", "country", "job", "salary", "logintype",
			"profilepicture", "User_Refno", "Friend_Refno", "Point" };
	private static final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	static {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			BufferedImage grey = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++) {
				grey.setRGB(i % 64, i / 64, 0xC0C0C0);
			}
			ImageIO.write(grey, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		pictures.put("default.png", png.toByteArray());
	}
	private static int nextUserId = 5001;
	private static boolean down;

	static void register() {
		StandIns.serve("/DataContactGateway/", AccountServer::gateway);
		StandIns.serve("/isearch/", AccountServer::pictures);
		StandIns.serve("/images/default.png", AccountServer::pictures);
		StandIns.serve("/control/account/", AccountServer::control);
	}

	private static void gateway(HttpExchange exchange) throws IOException {
		Map<String, String> fields = StandIns.fields(StandIns.body(exchange));
		String json = answer(exchange.getRequestURI().getPath(), fields);
		if (json == null) {
			exchange.close();
			return;
		}
		StandIns.reply(exchange, 200, "application/json", json);
	}

	/** The answer to a gateway request, or null while the gateway is down. */
	private static synchronized String answer(String path, Map<String, String> fields) {
		if (down) {
			return null;
		}
		Map<String, String> user = users.get(fields.get("email"));
		String json = "{\"status\":\"Failed\"}";
		if (path.endsWith("/login") && user != null && user.get("password").equals(fields.get("password"))) {
			json = userJson(user);
		} else if (path.endsWith("/signup") && user == null && fields.get("email") != null && !fields.get("email").isEmpty()) {
			json = userJson(addUser(fields));
		} else if (path.endsWith("/generaterefferalcode")) {
			for (Map<String, String> known : users.values()) {
				if (known.get("user_id").equals(fields.get("user_id"))) {
					known.putIfAbsent("User_Refno", "MB" + known.get("user_id"));
					json = "{\"User_Refno\":\"" + known.get("User_Refno") + "\"}";
				}
			}
		}
		return json;
	}

	private static Map<String, String> addUser(Map<String, String> fields) {
		Map<String, String> user = new HashMap<String, String>(fields);
		user.put("user_id", String.valueOf(nextUserId++));
		user.put("Point", "0");
		users.put(user.get("email"), user);
		return user;
	}

	private static String userJson(Map<String, String> user) {
		StringBuilder json = new StringBuilder("{\"status\":\"Success\"");
		for (String key : KEYS) {
			if (user.containsKey(key)) {
				json.append(",\"").append(key).append("\":\"").append(user.get(key).replace("\\", "\\\\").replace("\"", "\\\""))
						.append('"');
			}
		}
		return json.append('}').toString();
	}

	/** imageupload.php takes the multipart fields uploadedfile1 and user; uploads/NAME (and the
	 *  server's images/default.png) gives a stored picture back. */
	private static void pictures(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] request = exchange.getRequestBody().readAllBytes();
		synchronized (AccountServer.class) {
			servePicture(exchange, path, request);
		}
	}

	private static void servePicture(HttpExchange exchange, String path, byte[] request) throws IOException {
		if (path.endsWith("/imageupload.php")) {
			if (down) {
				exchange.close();
				return;
			}
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
			String body = new String(request, StandardCharsets.ISO_8859_1);
			Map<String, String> parts = new HashMap<String, String>();
			for (String part : body.split(boundary)) {
				int headerEnd = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (headerEnd > 0 && name > 0) {
					parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
							part.substring(headerEnd + 4, part.length() - 2));
				}
			}
			if (parts.get("uploadedfile1") == null) {
				StandIns.reply(exchange, 400, "text/plain", "no picture");
				return;
			}
			String name = "picture" + pictures.size() + ".png";
			pictures.put(name, parts.get("uploadedfile1").getBytes(StandardCharsets.ISO_8859_1));
			Map<String, String> user = users.get(parts.get("user"));
			if (user != null) {
				user.put("profilepicture", "http://203.0.113.20:1234/isearch/uploads/" + name);
			}
			StandIns.reply(exchange, 200, "text/plain", name);
			return;
		}
		byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
		if (picture == null) {
			StandIns.reply(exchange, 404, "text/plain", "no such picture");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, picture.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(picture);
		}
	}

	/** /control/account/user?email=..&password=..&firstName=.. tells it about a user (answers the user_id);
	 *  /control/account/down?on=true makes its gateway and picture upload close connections unanswered until on=false. */
	private static synchronized void control(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandIns.query(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/user")) {
			StandIns.reply(exchange, 200, "text/plain", addUser(query).get("user_id"));
		} else if (path.endsWith("/down")) {
			down = "true".equals(query.get("on"));
			StandIns.reply(exchange, 200, "text/plain", "down=" + down);
		} else {
			StandIns.reply(exchange, 404, "text/plain", "unknown control");
		}
	}
}
