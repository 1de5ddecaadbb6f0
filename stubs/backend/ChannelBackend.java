// Stand-in for the channel's backend server: a JDK HttpServer on 127.0.0.1 over the data in
// stubs/backend/data.xml (settings, feeds, search, live schedule, video URLs, users and tokens,
// subscription state, bookmarks, now playing, analytics pings, images, media files for the player).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Commands come from the query or a JSON body, in any order ("cmd" picks the handler). The app's
 * XML host (R.string.apiBase) and iptv.example reach this server through http.proxyHost/Port.
 * Authenticated requests carry "Authorization: Bearer &lt;token&gt;".
 */
public final class ChannelBackend {
	/** One saveBookmark call: user is the token's user name, or "anonymous". */
	public static final class Bookmark {
		public final String user, videoId;
		public final long position;
		public final boolean completed;

		Bookmark(String user, String videoId, long position, boolean completed) {
			this.user = user;
			this.videoId = videoId;
			this.position = position;
			this.completed = completed;
		}
	}

	/** Schedule and Now times: 2024-05-01T12:00:00Z (the app's StringUtils.dateFormat). */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);
	private static final List<String> FEED_ATTRIBUTES = List.of("id", "platform", "trackname", "domain");

	private static HttpServer server;
	private static Element data;
	private static byte[] png;
	private static final List<String> pings = Collections.synchronizedList(new ArrayList<>());
	private static final List<Bookmark> bookmarks = Collections.synchronizedList(new ArrayList<>());
	/** Where the start command shows what the backend records (pings, bookmarks). */
	public static java.util.function.Consumer<String> log = line -> {};
	/** token -> user element (a receipt makes its own user). */
	private static final Map<String, Element> tokens = new HashMap<>();

	/** Starts the server (port 0: any free port) over the data file and returns the port; once running, returns its port. */
	public static synchronized int start(int port) throws Exception {
		if (server != null) {
			return port();
		}
		File file = new File("stubs/backend/data.xml");
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0x3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "ChannelBackend");
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", ChannelBackend::handle);
		server.start();
		return port();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:&lt;port&gt; */
	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The analytics ping bodies (JSON text), in arrival order. */
	public static List<String> pings() {
		return new ArrayList<>(pings);
	}

	public static List<Bookmark> bookmarks() {
		return new ArrayList<>(bookmarks);
	}

	// One request at a time: the DOM of the data is not safe for concurrent reads.
	private static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.endsWith("/ping")) {
				pings.add(body);
				log.accept("[backend] ping " + body);
				reply(exchange, 200, "text/plain", "");
			} else if (path.startsWith("/media/")) {
				media(exchange, path.substring(7));
			} else if (path.equals("/ip")) {
				reply(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress());
			} else if (path.startsWith("/images/")) {
				if (hasText("{base}" + path)) {
					reply(exchange, 200, "image/png", png);
				} else {
					reply(exchange, 404, "text/plain", "unknown image");
				}
			} else {
				command(exchange, params(uri.getRawQuery(), body));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", e.toString());
		}
	}

	private static void command(HttpExchange exchange, Map<String, String> p) throws IOException {
		String account = p.containsKey("AccountID") ? p.get("AccountID") : p.get("accountId");
		if (account != null && !account.equals(data.getAttribute("account"))) {
			reply(exchange, 404, "text/plain", "unknown account");
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
		Element user;
		synchronized (tokens) {
			user = tokens.get(token);
		}
		String userName = user == null ? "anonymous" : user.getAttribute("name");
		String videoId = p.get("videoId");
		switch (String.valueOf(p.get("cmd"))) {
			case "getSettings":
				xml(exchange, feed(child(data, "settings"), new StringBuilder(), false));
				return;
			case "getVideos":
				xml(exchange, p.containsKey("ScheduleID") ? schedule(p.get("ScheduleID"), p.get("Now"))
						: p.containsKey("Search") ? search(p.get("Search").toLowerCase()) : category(p.getOrDefault("CategoryID", "")));
				return;
			case "getVideoUrls": {
				Element video = byId(videoId);
				if (video == null) {
					reply(exchange, 404, "text/plain", "unknown video");
					return;
				}
				String media = video.hasAttribute("media") ? video.getAttribute("media") : videoId;
				Bookmark mark = lastBookmark(userName, videoId);
				String fallback = video.hasAttribute("preroll")
						? ",\"fallback\":{\"streamUrls\":[" + stream("mp4", video.getAttribute("preroll") + ".mp4") + "]}" : "";
				json(exchange, "{\"streamUrls\":[" + stream("hls", media + ".m3u8") + "," + stream("mp4", media + ".mp4") + "],\"resumeIndex\":"
						+ (mark == null ? 0 : mark.position) + ",\"resetResume\":" + (mark != null && mark.completed) + fallback + "}");
				return;
			}
			case "authenticate":
				authenticate(exchange, p);
				return;
			case "getSubscription":
				if (user == null) {
					reply(exchange, 401, "text/plain", "unknown token");
				} else {
					json(exchange, "{\"token\":" + quote(token) + ",\"expired\":" + flag(user, "expired") + ",\"premium\":" + flag(user, "premium") + "}");
				}
				return;
			case "saveBookmark":
				bookmarks.add(new Bookmark(userName, videoId, Long.parseLong(p.getOrDefault("position", "0")), Boolean.parseBoolean(p.get("completed"))));
				log.accept("[backend] bookmark " + userName + " " + videoId + " " + p.get("position") + (Boolean.parseBoolean(p.get("completed")) ? " completed" : ""));
				json(exchange, "{}");
				return;
			case "nowPlaying":
				json(exchange, nowPlaying(videoId));
				return;
			default:
				reply(exchange, 400, "text/plain", "unknown cmd");
		}
	}

	private static void authenticate(HttpExchange exchange, Map<String, String> p) throws IOException {
		Element user = null;
		String receipt = p.get("receipt");
		if (receipt != null) {
			// Receipts of the billing stand-in: store "test", receipt "paid-<period>".
			if ("test".equals(p.get("store")) && receipt.startsWith("paid-")) {
				user = data.getOwnerDocument().createElement("user");
				user.setAttribute("name", "receipt:" + receipt);
			}
		} else {
			for (Element candidate : children(child(data, "users"), "user")) {
				String password = p.get("password");
				if (candidate.getAttribute("name").equals(p.get("username")) && password != null && !password.isEmpty()
						&& candidate.getAttribute("password").equals(password)) {
					user = candidate;
				}
			}
		}
		if (user == null) {
			reply(exchange, 401, "text/plain", "bad credentials");
			return;
		}
		String token = UUID.randomUUID().toString();
		synchronized (tokens) {
			tokens.put(token, user);
		}
		json(exchange, "{\"token\":" + quote(token) + "}");
	}

	private static String category(String id) {
		StringBuilder out = new StringBuilder("<response>");
		for (Element category : children(data, "category")) {
			if (category.getAttribute("parent").equals(id)) {
				feed(category, out, true);
			}
		}
		for (Element video : children(data, "video")) {
			if (video.getAttribute("category").equals(id)) {
				feed(video, out, true);
			}
		}
		return out.append("</response>").toString();
	}

	private static String search(String query) {
		StringBuilder out = new StringBuilder("<response>");
		for (Element video : children(data, "video")) {
			if (text(video, "title").toLowerCase().contains(query) || text(video, "description").toLowerCase().contains(query)) {
				feed(video, out, true);
			}
		}
		return out.append("</response>").toString();
	}

	/** The schedule's entries repeated from one cycle before Now to two cycles after it. */
	private static String schedule(String id, String now) {
		Element schedule = null;
		for (Element candidate : children(data, "schedule")) {
			if (candidate.getAttribute("id").equals(id)) {
				schedule = candidate;
			}
		}
		StringBuilder out = new StringBuilder("<response>");
		if (schedule != null) {
			List<Element> entries = children(schedule, "entry");
			long period = 0;
			for (Element entry : entries) {
				period += Long.parseLong(entry.getAttribute("length"));
			}
			long nowSeconds = now == null ? System.currentTimeMillis() / 1000 : OffsetDateTime.parse(now, TIME).toEpochSecond();
			long cycle = Math.floorDiv(nowSeconds, period) - 1;
			long start = cycle * period;
			for (int i = 0; i < 4 * entries.size(); i++, cycle += i % entries.size() == 0 ? 1 : 0) {
				Element entry = entries.get(i % entries.size());
				out.append("<video><title>").append(escape(entry.getAttribute("title"))).append("</title><length>").append(entry.getAttribute("length"))
						.append("</length><starttime>").append(TIME.format(Instant.ofEpochSecond(start))).append("</starttime><image/>")
						.append("<liveplayoutscheduleitemid>").append(cycle * entries.size() + i % entries.size() + 1).append("</liveplayoutscheduleitemid>")
						.append("<placeholder>").append("1".equals(entry.getAttribute("placeholder")) ? 1 : 0).append("</placeholder>")
						.append("<files><file url=\"").append(baseUrl()).append("/media/").append(entry.getAttribute("media")).append(".mp4\"/></files></video>");
				start += Long.parseLong(entry.getAttribute("length"));
			}
		}
		return out.append("</response>").toString();
	}

	/** The station's song at this moment; the songs repeat in order. */
	private static String nowPlaying(String stationId) {
		for (Element station : children(data, "station")) {
			if (station.getAttribute("id").equals(stationId)) {
				List<Element> songs = children(station, "song");
				long total = 0;
				for (Element song : songs) {
					total += Long.parseLong(song.getAttribute("duration"));
				}
				long at = System.currentTimeMillis() % total;
				for (Element song : songs) {
					long duration = Long.parseLong(song.getAttribute("duration"));
					if (at < duration) {
						return "{\"active\":true,\"title\":" + quote(song.getAttribute("title")) + ",\"artist\":" + quote(song.getAttribute("artist"))
								+ ",\"duration\":" + duration + ",\"display\":" + flag(song, "display") + "}";
					}
					at -= duration;
				}
			}
		}
		return "{\"active\":false}";
	}

	/** Media for the player stand-in: "duration=<ms>", "live=1" and "text=<mime>" lines; a status attribute answers that status. */
	private static void media(HttpExchange exchange, String name) throws IOException {
		String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		Element item = byId(id);
		if (item != null && item.hasAttribute("status")) {
			reply(exchange, Integer.parseInt(item.getAttribute("status")), "text/plain", id);
			return;
		}
		StringBuilder out = new StringBuilder();
		if (item != null && "true".equals(text(item, "live"))) {
			out.append("live=1\n");
		} else if (item != null && item.hasAttribute("length")) {
			out.append("duration=").append(item.getAttribute("length")).append('\n');
		} else {
			for (Element schedule : children(data, "schedule")) {
				for (Element entry : children(schedule, "entry")) {
					if (entry.getAttribute("media").equals(id) && out.length() == 0) {
						out.append("duration=").append(Long.parseLong(entry.getAttribute("length")) * 1000).append('\n');
					}
				}
			}
		}
		if (out.length() == 0) {
			reply(exchange, 404, "text/plain", "unknown media");
			return;
		}
		if (item != null && item.hasAttribute("text")) {
			out.append("text=").append(item.getAttribute("text")).append('\n');
		}
		reply(exchange, 200, "text/plain", out.toString());
	}

	private static Bookmark lastBookmark(String user, String videoId) {
		synchronized (bookmarks) {
			for (int i = bookmarks.size() - 1; i >= 0; i--) {
				Bookmark mark = bookmarks.get(i);
				if (mark.user.equals(user) && mark.videoId.equals(videoId)) {
					return mark;
				}
			}
		}
		return null;
	}

	/** Writes e as feed XML (only feed attributes kept, {base} filled in); self=false writes only its children. */
	private static String feed(Element e, StringBuilder out, boolean self) {
		if (self) {
			out.append('<').append(e.getTagName());
			for (String attribute : FEED_ATTRIBUTES) {
				if (e.hasAttribute(attribute)) {
					out.append(' ').append(attribute).append("=\"").append(escape(e.getAttribute(attribute))).append('"');
				}
			}
			out.append('>');
		} else {
			out.append("<response>");
		}
		for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				feed((Element) node, out, true);
			} else if (node.getNodeType() == Node.TEXT_NODE && !node.getNodeValue().isBlank()) {
				out.append(escape(node.getNodeValue().replace("{base}", baseUrl())));
			}
		}
		return out.append(self ? "</" + e.getTagName() + ">" : "</response>").toString();
	}

	/** A video or trailer (any depth), or a media element, by id. */
	private static Element byId(String id) {
		for (String tag : new String[] {"video", "trailer", "media"}) {
			NodeList list = data.getElementsByTagName(tag);
			for (int i = 0; i < list.getLength(); i++) {
				if (((Element) list.item(i)).getAttribute("id").equals(id)) {
					return (Element) list.item(i);
				}
			}
		}
		return null;
	}

	/** Whether an element of the data has exactly this text (e.g. an image URL). */
	private static boolean hasText(String text) {
		NodeList list = data.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getTextContent().trim().equals(text)) {
				return true;
			}
		}
		return false;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static Element child(Element parent, String tag) {
		return children(parent, tag).get(0);
	}

	private static String text(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	private static boolean flag(Element user, String attribute) {
		return "1".equals(user.getAttribute(attribute));
	}

	private static String stream(String format, String file) {
		return "{\"format\":\"" + format + "\",\"streamUrl\":" + quote(baseUrl() + "/media/" + file) + "}";
	}

	/** Query parameters, then the fields of a flat JSON body ({"k":"v","n":1,"b":true}). */
	private static Map<String, String> params(String query, String body) {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
				}
			}
		}
		Matcher field = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(body);
		while (field.find()) {
			params.put(unescape(field.group(1)), field.group(3) != null ? unescape(field.group(3)) : field.group(2));
		}
		return params;
	}

	private static String unescape(String s) {
		return s.replaceAll("\\\\(.)", "$1");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void xml(HttpExchange exchange, String body) throws IOException {
		reply(exchange, 200, "text/xml; charset=utf-8", body);
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		reply(exchange, 200, "application/json", body);
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		reply(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
