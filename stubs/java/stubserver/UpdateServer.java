/*
 * Serves files under one folder on loopback, resolving each request path against that folder; a
 * Range header narrows the reply to 206 with Content-Range, an unsatisfiable range gets 416, and a
 * missing file gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

/**
 * Stand-in for the game's update server: serves the files of one folder (the version file and the
 * package) over HTTP on loopback, honouring a byte range ("Range: bytes=start-[end]").
 * Run: java stubserver.UpdateServer FOLDER [PORT], port 8380 by default.
 */
public class UpdateServer {

	private final HttpServer server;

	public UpdateServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, new File(folder, exchange.getRequestURI().getPath())));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void serve(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long size = file.length();
		long start = 0;
		long end = size - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] parts = range.substring(6).split("-", -1);
			start = Long.parseLong(parts[0].trim());
			if (!parts[1].trim().isEmpty()) {
				end = Math.min(end, Long.parseLong(parts[1].trim()));
			}
			if (start >= size || start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
		}
		long length = end - start + 1;
		exchange.sendResponseHeaders(status, length);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buf = new byte[64 * 1024];
			while (length > 0) {
				int r = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (r < 0) {
					break;
				}
				out.write(buf, 0, r);
				length -= r;
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8380;
		new UpdateServer(new File(args[0]), port);
		System.out.println("update server on 127.0.0.1:" + port + ", serving " + args[0]);
	}
}
