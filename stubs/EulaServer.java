/*
 * Stand-in for the studio's licence server (www.studio.example), which can't be had here.
 * It is not the studio's server: a small HTTP server on a loopback port that answers
 * GET /cgi-bin/eula.cgi with a short WML page holding a link to the licence page, and prints
 * each request line that it receives. The game reaches it through the JVM's proxy settings:
 *
 *     java stubs/EulaServer.java 8088
 *     java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8088 ... org.microemu.app.Main WordsnakeME
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class EulaServer {
    static final String PAGE = "<?xml version=\"1.0\"?>\n"
            + "<wml><card id=\"eula\" title=\"Wordsnake licence\"><p>\n"
            + "<a href=\"http://www.studio.example/eula/wordsnake.wml\">Read the licence</a>\n"
            + "</p></card></wml>\n";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", EulaServer::answer);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getProtocol());
        boolean eula = "GET".equals(exchange.getRequestMethod())
                && "/cgi-bin/eula.cgi".equals(exchange.getRequestURI().getPath());
        byte[] body = (eula ? PAGE : "not found\n").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", eula ? "text/vnd.wap.wml" : "text/plain");
        exchange.sendResponseHeaders(eula ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
