package adsbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ads backend that retrofit() (Utils.kt) names, which cannot be had. Serves under
 * /app/nads/api/: get_ad.php (one ad of the file, picked at random, as JSON), add_impression.php
 * and add_click.php (?adId=N, counted per ad id) and stats (the counts, as text).
 * The ads file is a JSON array of flat objects (no nested braces), each served as written.
 * Run: java stubs/adsbackend/AdsBackend.java stubs/adsbackend/ads.json 8099
 */
public class AdsBackend {

	static final String BASE = "/app/nads/api/";

	/** Impressions and clicks counted, by ad id. */
	public static final Map<Integer, Integer> impressions = new ConcurrentHashMap<>();
	public static final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
		System.out.println("ads backend on http://127.0.0.1:" + server.getAddress().getPort() + BASE);
	}

	/** Starts serving the ads of adsFile on 127.0.0.1:port (0 = any free port). */
	public static HttpServer start(Path adsFile, int port) throws IOException {
		List<String> ads = new ArrayList<>();
		Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(Files.readString(adsFile));
		while (m.find())
			ads.add(m.group());
		Random random = new Random();

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE + "get_ad.php", ex -> reply(ex, "application/json", ads.get(random.nextInt(ads.size()))));
		server.createContext(BASE + "add_impression.php", ex -> count(ex, impressions));
		server.createContext(BASE + "add_click.php", ex -> count(ex, clicks));
		server.createContext(BASE + "stats", ex -> {
			StringBuilder text = new StringBuilder();
			TreeSet<Integer> ids = new TreeSet<>(impressions.keySet());
			ids.addAll(clicks.keySet());
			for (int id : ids)
				text.append("ad ").append(id).append(": ").append(impressions.getOrDefault(id, 0))
						.append(" impressions, ").append(clicks.getOrDefault(id, 0)).append(" clicks\n");
			reply(ex, "text/plain", text.toString());
		});
		server.start();
		return server;
	}

	static void count(HttpExchange ex, Map<Integer, Integer> counts) throws IOException {
		Matcher m = Pattern.compile("adId=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
		if (m.find())
			counts.merge(Integer.parseInt(m.group(1)), 1, Integer::sum);
		reply(ex, "application/json", "{}");
	}

	static void reply(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
