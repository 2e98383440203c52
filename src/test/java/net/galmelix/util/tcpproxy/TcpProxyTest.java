/*
 * Runs tcpproxy in a new JVM between a test client and a server thread that answers once, sending
 * ping one way and pong back. Stdout and stderr go to temporary files, so stderr can be polled
 * while the proxy runs. Once stderr shows a closed socket, or after about 10 s, the proxy is
 * destroyed and its stdout is returned.
 */
package net.galmelix.util.tcpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import net.galmelix.util.Processes;

import org.junit.Test;

public class TcpProxyTest {

    @Test
    public void passesBytesBothWaysAndDumpsThem() throws Exception {
        // Each direction's text is printed followed by an extra newline.
        assertEquals("ping\n\npong\n\n", proxy(null));
    }

    @Test
    public void dumpsInHexWithBinary() throws Exception {
        // With binary, each byte is printed as two lowercase hex digits and a space, one line per
        // direction.
        assertEquals("70 69 6e 67 \n70 6f 6e 67 \n", proxy("binary"));
    }

    /**
     * Sends ping through tcpproxy to a server that answers pong.
     * 
     * @param encoding Encoding argument for tcpproxy, or null for none.
     * @return What tcpproxy printed on stdout.
     */
    private String proxy(String encoding) throws Exception {
        File out = File.createTempFile("tcpproxy", ".out");
        File err = File.createTempFile("tcpproxy", ".err");
        out.deleteOnExit();
        err.deleteOnExit();
        // Bound to loopback on a port the system picks, with a backlog of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread remote = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Reads exactly the four bytes of ping before answering; closing the socket
                    // afterwards ends the stream that the client reads to its end.
                    new DataInputStream(socket.getInputStream()).readFully(new byte[4]);
                    socket.getOutputStream().write("pong".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            remote.start();
            int port = Processes.freePort();
            // The format is listening port, target host and target port, separated by colons.
            String spec = port + ":localhost:" + server.getLocalPort();
            ProcessBuilder command = encoding == null
                ? Processes.command("net.galmelix.util.Main", "tcpproxy", spec)
                : Processes.command("net.galmelix.util.Main", "tcpproxy", spec, encoding);
            // Writing to files instead of pipes lets stderr be read while the process runs, and
            // the process cannot block on output nobody reads.
            Process process = command.redirectOutput(out).redirectError(err).start();
            try (Socket socket = Processes.connect(port)) {
                socket.getOutputStream().write("ping".getBytes());
                assertEquals("pong", new String(socket.getInputStream().readAllBytes()));
                // Both directions have ended once the proxy prints a closed socket's stack trace.
                for (int i = 0; i < 100 && !new String(Files.readAllBytes(err.toPath()))
                        .contains("Socket closed"); i++) {
                    Thread.sleep(100);
                }
            } finally {
                // Runs whether or not the exchange succeeded, so no proxy JVM is left running.
                process.destroy();
            }
            assertTrue(new String(Files.readAllBytes(err.toPath())).startsWith("> < "));
            return new String(Files.readAllBytes(out.toPath()));
        }
    }
}
