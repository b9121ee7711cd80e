package tornetia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * MQProxy.java
 * worker of the API command: serves the InsertInternal and ReadInternal commands to programs on this machine,
 * GET http://127.0.0.1:<port in files/mqport>/<command>?<url-encoded argument 1>&<argument 2>...
 * with the arguments of the command; ReadInternal answers with the JSON it writes to its output file.
 */
final class MQProxy extends Thread {
	static String portPath = CommonMethods.getCurr() + "/files/mqport";

	@Override
	public final void run() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(CommonMethods.readFile(portPath).trim())), 0);
			server.createContext("/", this::serve);
			server.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String command = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		String[] args = (command + "&" + (query == null ? "" : query)).split("&", -1);
		byte[] answer = new byte[0];
		int code = 404;
		if (command.equals("InsertInternal") || command.equals("ReadInternal")) {
			for (int i = 1; i < args.length; i++) {
				args[i] = URLDecoder.decode(args[i], "UTF-8");
			}
			try {
				new CommandRunner(args).run();
				if (command.equals("ReadInternal")) {
					answer = Files.readAllBytes(Paths.get(args[4]));
				}
				code = 200;
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
			}
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
