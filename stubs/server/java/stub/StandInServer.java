/*
 * STAND-IN: a small local stand-in for the app's servers (media files, KML itinerary, RSS feed as
 * JSON, update summary, weather). It is not the real service; it only serves this sample guide.
 *
 * Listens on http://127.0.0.1:8765/ (plain JDK com.sun.net.httpserver, no dependencies).
 *   GET /weather?where=City+Country&system=metric|imperial&lang=it|en
 *       computes the weather XML that GoogleWeatherHandler reads from stubs/server/weather.csv
 *       (the city is the part of "where" before '+', ',' or a space, case-insensitive);
 *       unknown city: 404.
 *   GET /any/other/path
 *       the file stubs/server/files/any/other/path (relative to the working directory);
 *       404 when missing.
 * Start it with start() (idempotent), stop it with stop().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8765;
	public static final String BASE_URL = "http://" + HOST + ":" + PORT;

	/** Served files and the weather data, relative to the working directory (the project root). */
	static final File FILES_DIR = new File("stubs/server/files");
	static final File WEATHER_CSV = new File("stubs/server/weather.csv");

	private static HttpServer server;
	private static ExecutorService executor;

	private StandInServer() {
	}

	/** Starts the server once; further calls while it runs do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		ExecutorService ex = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(ex);
		s.createContext("/", new Handler());
		s.start();
		server = s;
		executor = ex;
	}

	/** Stops the server if it runs. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	// ------------------------------------------------------------------------------------------

	private static final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				if (path.equals("/weather")) {
					weather(ex);
				} else {
					file(ex, path);
				}
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain; charset=utf-8", "error: " + e + "\n");
			} finally {
				ex.close();
			}
		}
	}

	// ---- files --------------------------------------------------------------------------------

	private static void file(HttpExchange ex, String path) throws IOException {
		File base = FILES_DIR.getCanonicalFile();
		File f = new File(base, path).getCanonicalFile();
		if (!f.toPath().startsWith(base.toPath()) || !f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "not found\n");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
		ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
		try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
			in.transferTo(out);
		}
	}

	static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "json": return "application/json; charset=utf-8";
		case "html": case "htm": return "text/html; charset=utf-8";
		case "kml": return "application/vnd.google-earth.kml+xml; charset=utf-8";
		case "wav": return "audio/x-wav";
		case "mp4": return "video/mp4";
		default: return "application/octet-stream";
		}
	}

	// ---- weather ------------------------------------------------------------------------------

	/** One city's record in weather.csv. */
	private static final class City {
		String name, country, condEn, condIt, windDir, icon;
		int tempC, humidity, windKmh;
		final List<String[]> days = new ArrayList<>(); // dayEn, dayIt, lowC, highC, condEn, condIt, icon
	}

	/**
	 * Reads weather.csv: '#' lines are comments, fields are ';'-separated.
	 * now;City;Country;condition_en;condition_it;temp_C;humidity_%;wind_dir;wind_kmh;icon_path
	 * day;City;day_en;day_it;low_C;high_C;condition_en;condition_it;icon_path
	 */
	private static Map<String, City> readWeather() throws IOException {
		Map<String, City> cities = new HashMap<>();
		for (String raw : Files.readAllLines(WEATHER_CSV.toPath(), StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			String key = f[1].toLowerCase(Locale.ROOT);
			if (f[0].equals("now") && f.length >= 10) {
				City c = cities.computeIfAbsent(key, k -> new City());
				c.name = f[1];
				c.country = f[2];
				c.condEn = f[3];
				c.condIt = f[4];
				c.tempC = Integer.parseInt(f[5]);
				c.humidity = Integer.parseInt(f[6]);
				c.windDir = f[7];
				c.windKmh = Integer.parseInt(f[8]);
				c.icon = f[9];
			} else if (f[0].equals("day") && f.length >= 9) {
				City c = cities.computeIfAbsent(key, k -> new City());
				c.days.add(new String[] {f[2], f[3], f[4], f[5], f[6], f[7], f[8]});
			}
		}
		// a city needs its "now" line
		cities.values().removeIf(c -> c.name == null);
		return cities;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new HashMap<>();
		if (rawQuery == null) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				q.put(k, v);
			}
		}
		return q;
	}

	private static void weather(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String where = q.getOrDefault("where", "").trim();
		// "Cagliari+Italy" arrives as "Cagliari Italy" once decoded; a literal '+' or ',' also ends it
		String cityName = where.split("[+, ]", 2)[0].trim().toLowerCase(Locale.ROOT);
		if (cityName.isEmpty()) {
			send(ex, 400, "text/plain; charset=utf-8", "missing where\n");
			return;
		}
		City c = readWeather().get(cityName);
		if (c == null) {
			send(ex, 404, "text/plain; charset=utf-8", "unknown city: " + cityName + "\n");
			return;
		}
		boolean imperial = "imperial".equalsIgnoreCase(q.getOrDefault("system", "metric").trim());
		boolean it = q.getOrDefault("lang", "en").trim().toLowerCase(Locale.ROOT).startsWith("it");

		String windUnit = imperial ? "mph" : "km/h";
		int wind = imperial ? (int) Math.round(c.windKmh * 0.621371) : c.windKmh;
		String humidity = (it ? "Umidità: " : "Humidity: ") + c.humidity + "%";
		String windText = (it ? "Vento: " : "Wind: ") + c.windDir + (it ? " a " : " at ") + wind + " "
				+ windUnit;
		String today = c.days.isEmpty() ? "" : c.days.get(0)[it ? 1 : 0];

		StringBuilder x = new StringBuilder(1024);
		x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		x.append("<!-- computed by the local stand-in for the app's weather server -->\n");
		x.append("<xml_api_reply version=\"1\"><weather>\n");
		x.append("<forecast_information>");
		attr(x, "city", c.name + ", " + c.country);
		x.append("</forecast_information>\n");
		x.append("<current_conditions>");
		attr(x, "condition", it ? c.condIt : c.condEn);
		attr(x, "temp", String.valueOf(temp(c.tempC, imperial)));
		attr(x, "humidity", humidity);
		attr(x, "icon", iconUrl(c.icon));
		attr(x, "wind_condition", windText);
		attr(x, "dayOfTheWeek", today);
		x.append("</current_conditions>\n");
		for (String[] d : c.days) {
			x.append("<forecast_conditions>");
			attr(x, "dayOfTheWeek", it ? d[1] : d[0]);
			attr(x, "low", String.valueOf(temp(Integer.parseInt(d[2]), imperial)));
			attr(x, "high", String.valueOf(temp(Integer.parseInt(d[3]), imperial)));
			attr(x, "icon", iconUrl(d[6]));
			attr(x, "condition", it ? d[5] : d[4]);
			x.append("</forecast_conditions>\n");
		}
		x.append("</weather></xml_api_reply>\n");
		send(ex, 200, "text/xml; charset=utf-8", x.toString());
	}

	private static int temp(int celsius, boolean imperial) {
		return imperial ? (int) Math.round(celsius * 9.0 / 5.0 + 32.0) : celsius;
	}

	private static String iconUrl(String path) {
		return BASE_URL + (path.startsWith("/") ? "" : "/") + path;
	}

	private static void attr(StringBuilder x, String tag, String value) {
		x.append('<').append(tag).append(" data=\"").append(escape(value)).append("\"/>");
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (char ch : s.toCharArray()) {
			switch (ch) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(ch);
			}
		}
		return b.toString();
	}

	// ---- helpers ------------------------------------------------------------------------------

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
