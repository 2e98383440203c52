/*
 * Serves two paths from an in-process HTTP server and runs fetchurl on both in a new JVM. It
 * checks that the bodies are printed back to back in argument order, with the last line kept even
 * though it has no trailing newline, and that fetchurl exits 0.
 */
package net.galmelix.util.url;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import net.galmelix.util.Processes;

import org.junit.Test;

public class FetchUrlTest {

    @Test
    public void fetchesEachUrlAndJoinsTheContentLastLineIncluded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /a ends in a newline, so any added or dropped line break changes the joined
            // output.
            byte[] body = exchange.getRequestURI().getPath().equals("/a")
                ? "first\n".getBytes() : "second\nlast".getBytes();
            // Passing the exact byte count sends a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Process process = Processes.command(
                "net.galmelix.util.Main", "fetchurl", base + "/a", base + "/b").start();
            assertEquals("first\nsecond\nlast", new String(process.getInputStream().readAllBytes()));
            assertEquals(0, process.waitFor());
        } finally {
            // Stops at once, even when the assertions fail.
            server.stop(0);
        }
    }
}
