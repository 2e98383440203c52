package net.galmelix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the utilities the way a user does, in this JVM or in a new one.
 */
public class Processes {
    /**
     * Runs Main in this JVM.
     * 
     * @param args Arguments for Main.
     * @return What was printed on stdout and stderr, in that order.
     */
    public static String[] inProcess(String... args) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(outBytes, true, "UTF-8"));
            System.setErr(new PrintStream(errBytes, true, "UTF-8"));
            Main.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] {outBytes.toString("UTF-8"), errBytes.toString("UTF-8")};
    }
    
    /**
     * Supplies the command starting a class in a new JVM with the test classpath.
     * 
     * @param mainClass Class to start.
     * @param args Arguments for the class.
     * @return The command, not yet started.
     */
    public static ProcessBuilder command(String mainClass, String... args) {
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command);
    }
    
    /**
     * Supplies a loopback port that nothing listens to.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
    
    /**
     * Connects to a loopback port once a started process listens to it, waiting 10 s at most.
     */
    public static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException ce) {
                if (i == 100) {
                    throw ce;
                }
                Thread.sleep(100);
            }
        }
    }
}
