/*
 * Starts portdump in a new JVM on a free port, with a file to reply with. It sends a few bytes and
 * checks three things: the client gets the file's bytes back, portdump writes exactly what it
 * received to stdout, and it exits 0.
 */
package net.galmelix.util.portdump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import net.galmelix.util.Processes;

import org.junit.Test;

public class PortDumpTest {

    @Test
    public void dumpsWhatTheClientSendsAndRepliesWithTheFile() throws Exception {
        File reply = File.createTempFile("reply", ".txt");
        reply.deleteOnExit();
        Files.write(reply.toPath(), "reply\n".getBytes());
        int port = Processes.freePort();
        Process process = Processes.command("net.galmelix.util.Main", "portdump",
            String.valueOf(port), "1", reply.getPath()).start();
        // Six bytes is the length of the reply, so readFully returns once the whole file has
        // arrived.
        byte[] received = new byte[6];
        // connect retries for about 10 s while the new JVM starts listening.
        try (Socket socket = Processes.connect(port)) {
            socket.getOutputStream().write("hello".getBytes());
            new DataInputStream(socket.getInputStream()).readFully(received);
        }
        assertArrayEquals("reply\n".getBytes(), received);
        assertEquals("hello", new String(process.getInputStream().readAllBytes()));
        assertEquals(0, process.waitFor());
    }
}
