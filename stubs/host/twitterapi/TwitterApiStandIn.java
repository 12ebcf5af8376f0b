/*
 * Stand-in for Twitter's API (a server that can't be had here), for tests and tries: a loopback HTTP
 * server doing oauth/request_token, oauth/authorize (redirects to the callback the request-token
 * call named, with a verifier), oauth/access_token (for that verifier only) and
 * 1.1/statuses/update_with_media.json (for an access token it gave; it keeps the text and picture it
 * got). start() points twitter4j at it through twitter4j.* system properties. A request token
 * comes after a network's delay.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterApiStandIn {

	private static TwitterApiStandIn running;

	/** The status texts and pictures posted, in order. */
	public final List<String> texts = new CopyOnWriteArrayList<String>();
	public final List<byte[]> pictures = new CopyOnWriteArrayList<byte[]>();

	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final AtomicLong statusIds = new AtomicLong(1000);

	/** Starts the server once for this run and points twitter4j at it. */
	public static synchronized TwitterApiStandIn start() throws IOException {
		if (running == null) {
			running = new TwitterApiStandIn();
		}
		return running;
	}

	private TwitterApiStandIn() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/oauth/request_token", this::requestToken);
		server.createContext("/oauth/authorize", this::authorize);
		server.createContext("/oauth/access_token", this::accessToken);
		server.createContext("/1.1/statuses/update_with_media.json", this::updateWithMedia);
		server.start();
		String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	/** The OAuth parameters of the Authorization header and, for a form post, of the body. */
	private static Map<String, String> oauthParameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (matcher.find()) {
			parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
		}
		if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] nameAndValue = pair.split("=", 2);
				if (nameAndValue.length == 2) {
					parameters.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
				}
			}
		}
		return parameters;
	}

	private static void answer(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void requestToken(HttpExchange exchange) throws IOException {
		// A real round trip takes longer than the tweet screen takes to open, which the app counts on.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String callback = oauthParameters(exchange).get("oauth_callback");
		String token = UUID.randomUUID().toString();
		callbacks.put(token, callback);
		answer(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
				+ "&oauth_callback_confirmed=true");
	}

	/**
	 * This redirects at once with a fresh verifier, whereas Twitter would first show a page where
	 * the user signs in and approves the app.
	 */
	private void authorize(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String token = query == null ? "" : URLDecoder.decode(query.replaceFirst("^.*oauth_token=([^&]*).*$", "$1"), StandardCharsets.UTF_8);
		String callback = callbacks.get(token);
		if (callback == null) {
			answer(exchange, 401, "text/plain", "unknown request token");
			return;
		}
		String verifier = UUID.randomUUID().toString();
		verifiers.put(token, verifier);
		exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private void accessToken(HttpExchange exchange) throws IOException {
		// Only the request token and the verifier are checked here; the OAuth signature and
		// consumer key are never verified, unlike Twitter, which rejects a badly signed request.
		Map<String, String> oauth = oauthParameters(exchange);
		String verifier = verifiers.get(String.valueOf(oauth.get("oauth_token")));
		if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
			answer(exchange, 401, "text/plain", "invalid verifier");
			return;
		}
		verifiers.remove(oauth.get("oauth_token"));
		String token = "1-" + UUID.randomUUID();
		accessTokens.add(token);
		// Every access token belongs to user 1 with the screen name player, whereas Twitter
		// returns the account that approved the app.
		answer(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
				+ "&user_id=1&screen_name=player");
	}

	private void updateWithMedia(HttpExchange exchange) throws IOException {
		if (!accessTokens.contains(oauthParameters(exchange).get("oauth_token"))) {
			answer(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + contentType.replaceFirst("^.*boundary=", "");
		// ISO-8859-1 maps each byte to one char, so the picture's bytes come back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String text = null;
		byte[] picture = null;
		for (String part : body.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0 || headerEnd + 4 > part.length() - 2) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			if (headers.contains("name=\"status\"")) {
				text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			} else if (headers.contains("name=\"media[]\"")) {
				picture = value.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		if (text == null || picture == null) {
			answer(exchange, 403, "application/json", "{\"errors\":[{\"code\":324,\"message\":\"Missing status or media.\"}]}");
			return;
		}
		texts.add(text);
		pictures.add(picture);
		long id = statusIds.incrementAndGet();
		String escaped = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
		// The reply carries only id, id_str, text, a fixed created_at and a minimal user, far
		// fewer fields than Twitter's status object.
		answer(exchange, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\"" + escaped
				+ "\",\"created_at\":\"Thu Dec 17 09:00:00 +0000 2026\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}");
	}
}
