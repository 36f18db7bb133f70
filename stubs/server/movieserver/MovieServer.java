/*
 * Stand-in for the movie server behind app.movies.example, which can't be had here: a small
 * working server on 127.0.0.1 that serves a catalogue folder. Point the JVM's http.proxyHost and
 * http.proxyPort at it (pointHttpProxyHere) and the app's URLs reach it unchanged.
 */
package movieserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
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
import java.util.Map;

/**
 * POST /demo/getDemo (form fields type, page, size) answers a page of the movies of that type;
 * a GET of any other path serves the folder's file of that name, honouring "Range: bytes=N-".
 * The folder's catalogue.txt lists a movie a line: type, name, poster file and movie file,
 * separated by tabs.
 */
public class MovieServer {
	private static final String BASE = "http://app.movies.example/";
	private final File folder;
	private final List<String[]> movies = new ArrayList<String[]>();
	private final HttpServer server;

	public MovieServer(File folder) throws IOException {
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(),
				StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				movies.add(line.split("\t"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					if ("/demo/getDemo".equals(exchange.getRequestURI().getPath())) {
						list(exchange);
					} else {
						file(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/**
	 * Points the JVM's HTTP proxy settings at this server.
	 */
	public void pointHttpProxyHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort",
				String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void list(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], "UTF-8"),
					field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
		}
		int size = Integer.parseInt(form.get("size"));
		int skip = (Integer.parseInt(form.get("page")) - 1) * size;
		StringBuilder data = new StringBuilder();
		int count = 0;
		for (String[] movie : movies) {
			if (movie[0].equals(form.get("type")) && skip-- <= 0 && count < size) {
				data.append(count++ == 0 ? "" : ",").append("{\"name\":")
						.append(quote(movie[1])).append(",\"img\":")
						.append(quote(BASE + movie[2])).append(",\"url\":")
						.append(quote(BASE + movie[3])).append('}');
			}
		}
		byte[] answer = ("{\"code\":\"" + (count > 0 ? 1 : 0) + "\",\"data\":["
				+ data + "]}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				"application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (length - 1) + "/" + length);
			exchange.sendResponseHeaders(206, length - from);
		} else {
			exchange.sendResponseHeaders(200, length);
		}
		InputStream in = Files.newInputStream(file.toPath());
		OutputStream out = exchange.getResponseBody();
		in.skip(from);
		in.transferTo(out);
		in.close();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
