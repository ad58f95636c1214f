// Stand-in for the rewards service (https://rewards-service.example), which can't be had here.
// A plain HTTPS server for the one call that the plug-in makes, POST /api/v1/track-event, answered
// from the events table (events.tsv) and the request: the Authorization header is checked against
// the apps' keys (apps.tsv) as the plug-in signs it. Start it from the project's folder, as root
// for port 443: java stubs/rewards/RewardsService.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RewardsService {

	static final Path dir = Path.of("stubs", "rewards");
	static final char[] password = "rewards".toCharArray();

	public static void main(String[] args) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve("rewards.p12").toFile())) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/v1/track-event", RewardsService::trackEvent);
		server.start();
		System.out.println("Rewards stand-in listening on 127.0.0.1:" + port);
	}

	// Each line of a table file is tab-separated; the first field is the key.
	static Map<String, String[]> table(String name) throws IOException {
		Map<String, String[]> rows = new HashMap<>();
		for (String line : Files.readAllLines(dir.resolve(name))) {
			String[] fields = line.split("\t");
			rows.put(fields[0], fields);
		}
		return rows;
	}

	// True when the header is base64("publicKey:userId") + ":" + sha256hex("privateKey:userId").
	static boolean authorized(String header) throws Exception {
		int split = header == null ? -1 : header.indexOf(':');
		if (split < 0) {
			return false;
		}
		String signed = new String(Base64.getDecoder().decode(header.substring(0, split)), StandardCharsets.UTF_8);
		int colon = signed.indexOf(':');
		String[] app = colon < 0 ? null : table("apps.tsv").get(signed.substring(0, colon));
		if (app == null) {
			return false;
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] digest = sha.digest((app[1] + signed.substring(colon)).getBytes(StandardCharsets.UTF_8));
		return header.substring(split + 1).equals(HexFormat.of().formatHex(digest));
	}

	static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void trackEvent(HttpExchange exchange) throws IOException {
		int status;
		String body;
		try {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String code = "";
			for (String pair : form.split("&")) {
				if (pair.startsWith("code=")) {
					code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8).trim();
				}
			}
			String[] event = table("events.tsv").get(code);
			if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
				body = "{\"message\":\"Bad Authorization\"}";
			} else if (code.isEmpty()) {
				status = 422;
				body = "{\"message\":\"The code is blank\"}";
			} else if (event == null) {
				status = 404;
				body = "No event " + code;
			} else {
				status = 200;
				body = String.format("{\"message\":%s,\"tickets\":%s,\"notificationType\":%s}", quote(event[1]),
						event[2], quote(event[3]));
			}
		} catch (Exception e) {
			status = 500;
			body = "{\"message\":" + quote(String.valueOf(e)) + "}";
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
