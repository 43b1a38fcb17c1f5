// Stand-in for the bus server at bus-server.example, which can't be had here. HTTP on port 85 answers from the data in
// stubs/busdata.json; the live feed on port 86 moves each bus in service one route point a tick and sends every client
// UPDATE for it, or REMOVE once it is past its route's end, when it leaves service.
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;

public class server {
	private static HttpServer http;
	private static ServerSocket feed;
	private static ScheduledExecutorService ticker;
	private static JSONObject lines;
	private static JSONArray places, buses;
	private static final List<Socket> clients = new CopyOnWriteArrayList<>();

	/** Starts both sides on this machine with the data as the file gives it; tick is the feed's step in milliseconds. */
	public static synchronized void start(long tick) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/busdata.json")), UTF_8));
		lines = data.getJSONObject("lines");
		places = data.getJSONArray("places");
		buses = data.getJSONArray("buses");
		InetAddress local = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(local, 85), 0);
		http.createContext("/", server::answer);
		http.start();
		ServerSocket s = feed = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(local, 86));
		new Thread(() -> {
			try {
				while (true)
					clients.add(s.accept());
			} catch (IOException closed) {
			}
		}).start();
		ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(server::step, tick, tick, TimeUnit.MILLISECONDS);
	}

	/** Stops both sides and closes every client's line. */
	public static synchronized void stop() throws IOException {
		http.stop(0);
		feed.close();
		ticker.shutdownNow();
		for (Socket c : clients)
			c.close();
		clients.clear();
	}

	private static void answer(HttpExchange x) throws IOException {
		String body;
		try {
			body = reply(x.getRequestURI()).toString();
		} catch (Exception e) {
			body = "{\"e\":true,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
		}
		byte[] b = body.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	private static synchronized JSONObject reply(URI uri) throws Exception {
		HashMap<String, String> q = new HashMap<>();
		if (uri.getRawQuery() != null)
			for (String p : uri.getRawQuery().split("&"))
				q.put(URLDecoder.decode(p.split("=", 2)[0], UTF_8), URLDecoder.decode(p.split("=", 2)[1], UTF_8));
		JSONObject data = new JSONObject();
		switch (uri.getPath()) {
			case "/trackallbus":
				JSONArray names = new JSONArray();
				for (int i = 0; i < places.length(); i++)
					names.put(new JSONObject(places.getJSONObject(i), new String[] {"name", "lat", "long"}));
				data.put("bus", buses(null)).put("place", names);
				break;
			case "/track":
				JSONArray served = place(q.get("place")).getJSONArray("lines"), route = lines.getJSONArray(served.getString(0)), points = new JSONArray();
				for (int i = 0; i < route.length(); i++)
					points.put(new JSONObject().put("lat", route.getJSONArray(i).get(0)).put("long", route.getJSONArray(i).get(1)));
				data.put("point", points).put("busline", buses(served));
				break;
			case "/busline":
				if (!lines.has(q.get("name")))
					throw new Exception("no line " + q.get("name"));
				data.put("make-point", lines.getJSONArray(q.get("name")));
				break;
			default:
				throw new Exception("no such request: " + uri.getPath());
		}
		return new JSONObject().put("e", false).put("data", data);
	}

	private static JSONObject place(String name) throws Exception {
		for (int i = 0; i < places.length(); i++)
			if (places.getJSONObject(i).getString("name").equals(name))
				return places.getJSONObject(i);
		throw new Exception("no place " + name);
	}

	/** The buses in service on the given lines (all lines when null), each with its latest positions, oldest first. */
	private static JSONArray buses(JSONArray served) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < buses.length(); i++) {
			JSONObject b = buses.getJSONObject(i);
			if (served != null && !served.toString().contains(JSONObject.quote(b.getString("name"))))
				continue;
			JSONArray route = lines.getJSONArray(b.getString("name")), before = new JSONArray();
			int at = b.getInt("at");
			for (int j = Math.max(0, at - 5); j <= at; j++)
				before.put(new JSONObject().put("latitude", route.getJSONArray(j).get(0)).put("longitude", route.getJSONArray(j).get(1)));
			list.put(new JSONObject(b, new String[] {"imei", "name", "car_number"}).put("latitude", route.getJSONArray(at).get(0))
					.put("longitude", route.getJSONArray(at).get(1)).put("before", before));
		}
		return list;
	}

	private static synchronized void step() {
		try {
			for (int i = buses.length() - 1; i >= 0; i--) {
				JSONObject b = buses.getJSONObject(i), packet = new JSONObject().put("imei", b.get("imei"));
				JSONArray route = lines.getJSONArray(b.getString("name"));
				int at = b.getInt("at") + 1;
				if (at < route.length()) {
					b.put("at", at);
					packet.put("location", new JSONObject().put("lat", route.getJSONArray(at).get(0)).put("long", route.getJSONArray(at).get(1)));
				} else
					buses.remove(i);
				byte[] line = (new JSONObject().put("event", at < route.length() ? "UPDATE" : "REMOVE").put("data", packet) + "\n").getBytes(UTF_8);
				for (Socket c : clients)
					try {
						c.getOutputStream().write(line);
					} catch (IOException gone) {
						clients.remove(c);
					}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
