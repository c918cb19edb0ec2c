package soapstub;

// Stand-in for the broker's SOAP server: a small JDK HTTP server that answers the app's SOAP calls
// from the data files in stubs/soapstub/data and serves the images and pages kept there, and the
// news pages and documents of ContentProvider.ashx.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String AUTHENTICATION_PATH = "/WebServices/Cellular/AuthenticationWS.asmx";
    static final String DATA_PROVIDER_PATH = "/WebServices/Cellular/DataProviderWS.asmx";

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "png", "image/png",
            "html", "text/html; charset=utf-8");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private final Sessions sessions = new Sessions();
    private final Operations operations;
    private final Charts charts;

    private StubServer(int port, Path dataDir) throws Exception {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.operations = new Operations(this.dataDir, sessions);
        this.charts = new Charts(operations);
        this.http = HttpServer.create(new InetSocketAddress(port), 0);
        this.pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 picks a free one), reading data from -Dstub.data or stubs/soapstub/data. */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/soapstub/data")));
        server.http.start();
        return server;
    }

    /** The port actually bound. */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer server = start(port);
        System.out.println("SOAP stub listening on http://localhost:" + server.port() + " with data from " + server.dataDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST") && path.equals(AUTHENTICATION_PATH)) {
                soap(exchange, operations.authentication, false);
            } else if (method.equals("POST") && path.equals(DATA_PROVIDER_PATH)) {
                soap(exchange, operations.dataProvider, true);
            } else if (method.equals("GET")
                    && exchange.getRequestURI().toString().replaceAll("/+", "/").startsWith(Charts.CONTENT_PATH + "?")) {
                // The app asks for the host, "/" and the link, so the request may start with "//",
                // which URI reads as an authority: the path is matched on the whole text.
                content(exchange);
            } else if (method.equals("GET")) {
                serveFile(exchange, path);
            } else {
                send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8), List.of());
            }
        } catch (Exception e) {
            sendFault(exchange, "soap:Server", e.toString());
        } finally {
            exchange.close();
        }
    }

    private void soap(HttpExchange exchange, Map<String, Operations.Handler> handlers, boolean needsSession)
            throws Exception {
        Soap.Call call;
        try {
            call = Soap.Call.parse(exchange);
        } catch (Exception e) {
            sendFault(exchange, "soap:Client", "Malformed request: " + e.getMessage());
            return;
        }
        Operations.Handler handler = handlers.get(call.op);
        if (handler == null) {
            sendFault(exchange, "soap:Client", "Unknown operation " + call.op);
            return;
        }
        if (needsSession) {
            call.session = sessions.check(call.cookies, call.token);
            if (call.session == null) {
                sendFault(exchange, "soap:Client", "No valid session or token");
                return;
            }
        }
        Operations.Reply reply = handler.handle(call);
        send(exchange, 200, Soap.CONTENT_TYPE, Soap.envelope(call.op, reply.data), reply.cookies);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Path file = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
        String name = file.getFileName() == null ? "" : file.getFileName().toString();
        String type = CONTENT_TYPES.get(name.substring(name.lastIndexOf('.') + 1));
        if (!file.startsWith(dataDir) || type == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), List.of());
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file), List.of());
    }

    private void content(HttpExchange exchange) throws Exception {
        Soap.Call call = new Soap.Call();
        call.host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Charts.Content content = charts.content(call, exchange.getRequestURI().getQuery());
        if (content == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), List.of());
            return;
        }
        send(exchange, 200, content.type, content.body.getBytes(StandardCharsets.UTF_8), List.of());
    }

    private static void sendFault(HttpExchange exchange, String code, String message) throws IOException {
        send(exchange, 500, Soap.CONTENT_TYPE, Soap.fault(code, message), List.of());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, List<String> cookies)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        for (String cookie : cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
