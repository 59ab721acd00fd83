package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server, which can't be had here, on 127.0.0.1. Like the licence check
 * it stands for, it always refuses: every request on SeedRequest and SeedValidate gets HTTP 200
 * with {"returncode":"0001"}, whatever it was sent. The tests and the start run it and point the
 * app at it through the mobileotp.server system property.
 */
public final class LicenceServerStub implements AutoCloseable {
    private static final String SERVICE = "/MobileLicenceServer/webresources/MobileLicenceService";

    private final HttpServer server;

    /** Starts on the given port (0 for any free one) and points the app at it. */
    public LicenceServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVICE, exchange -> {
            try (InputStream request = exchange.getRequestBody()) {
                request.readAllBytes();
            }
            byte[] refusal = "{\"returncode\":\"0001\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, refusal.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(refusal);
            }
        });
        server.start();
        // The port is read back from the bound socket, so with port 0 the property names the port
        // actually chosen.
        System.setProperty("mobileotp.server",
                "http://127.0.0.1:" + server.getAddress().getPort() + SERVICE);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
