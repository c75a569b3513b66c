// Stand-in for the servers the app calls (its SOAP back end, payment gateway, account and push servers): one process on
// loopback, with a SOCKS5 stand-in that takes every connection the app opens and hands it to them. It connects nowhere else.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Run as: java standin.StandIns KEYSTORE PASSWORD. Prints "ready SOCKS-PORT HTTP-PORT" when it listens. */
public final class StandIns {
	private static HttpServer http;
	private static HttpsServer https;

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0], args[1].toCharArray())));
		http.setExecutor(Executors.newCachedThreadPool());
		https.setExecutor(Executors.newCachedThreadPool());

		BackEnd.register();
		Gateway.register();
		AccountServer.register();
		PushService.register();

		http.start();
		https.start();
		ServerSocket socks = new ServerSocket(0, 50, loopback);
		System.out.println("ready " + socks.getLocalPort() + " " + http.getAddress().getPort());
		System.out.flush();
		while (true) {
			Socket client = socks.accept();
			new Thread(() -> relay(client, http.getAddress().getPort(), https.getAddress().getPort())).start();
		}
	}

	/** Serves a path on both the plain and the TLS server. */
	static void serve(String path, HttpHandler handler) {
		http.createContext(path, handler);
		https.createContext(path, handler);
	}

	private static SSLContext sslContext(String keystore, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** A SOCKS5 CONNECT: port 443 goes to the TLS server, every other port to the plain one, both on loopback. */
	private static void relay(Socket client, int httpPort, int httpsPort) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			in.readUnsignedByte();
			in.readFully(new byte[in.readUnsignedByte()]);
			// Accepts no authentication whatever methods were offered, where SOCKS5 answers 255
			// when none is acceptable.
			out.write(new byte[] { 5, 0 });
			// The version, command and reserved bytes go unchecked, so BIND and UDP ASSOCIATE are
			// relayed like CONNECT, unlike SOCKS5.
			in.readUnsignedByte();
			in.readUnsignedByte();
			in.readUnsignedByte();
			int type = in.readUnsignedByte();
			in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
			int port = in.readUnsignedShort();
			// The requested address is discarded and every connection goes to loopback.
			try (Socket target = new Socket(InetAddress.getLoopbackAddress(), port == 443 ? httpsPort : httpPort)) {
				out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, 0, 0 });
				Thread back = new Thread(() -> pipe(target, c));
				back.start();
				pipe(c, target);
				back.join();
			}
		} catch (Exception e) {
			// the app closed the connection
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	static String body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** The fields of a query string or a form body. */
	static Map<String, String> fields(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	static Map<String, String> query(HttpExchange exchange) {
		return fields(exchange.getRequestURI().getRawQuery());
	}

	static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
