/*
 * Relays TCP connections from a local port to a remote host and port, printing every chunk of data
 * that passes in either direction. execute parses the localport:host:remoteport argument and an
 * optional dump encoding, then accepts clients forever. For each client it opens a connection to
 * the remote side and starts two StreamProxy threads, one per direction, marked '> ' for client to
 * remote and '< ' for remote to client.
 */
package net.galmelix.util.tcpproxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

/**
 * Proxes TCP data.
 */
public class TcpProxy extends AbstractApplication {
    
    /**
     * {@inheritDoc}
     */
    public void execute(Arguments args) throws Exception {
        
        String[] fields = null;
        String encoding = "iso8859-1";
        
        if (args.length() == 1) {
            // The -1 limit keeps empty fields, so 8080::80 yields an empty host, which the
            // listening method replaces with localhost.
            fields = args.get(0).split(":", -1);    
        } else if (args.length() == 2) {
            fields = args.get(0).split(":", -1);
            encoding = args.get(1);            
        } else {
            throw new IllegalArgumentException("Incorrect usage");
        }
        
        int localPort = Integer.parseInt(fields[0]);
        String remoteHost = fields[1];
        int remotePort = Integer.parseInt(fields[2]);
        execute(localPort, remoteHost, remotePort, encoding);
    }
    
    /**
     * Supplies information about usage.
     */
    public String getUsage() {
        return "localport:host:remoteport [encoding]\nencoding can be iso8859-1, utf-8, or binary. Default iso8859-1";
    }
    
    /**
     * Supplies informatino about the utility.
     */
    public String getHelp() {
        return "Proxies content from one port to another port (possibly on another system) " +
               "while dumping the content.\n" +
               "encoding : Encoding to use when dumping content. ISO8859-1, " +
               "UTF-8, or binary. Default ISO8859-1";
    }
    
    /**
     * Execution routine.
     * 
     * @param localPort Port to listen to 
     * @param remote Remote host to send data to
     * @param remotePort Port on remote system to send data to.
     * @param encoding Encoding for dump.
     */
    private void execute(int localPort, String remote, int remotePort, String encoding)
            throws IOException {
        ServerSocket serverSocket = new ServerSocket(localPort);
        
        if (remote.length() == 0) {
            remote = "localhost";    
        }
        
        for (;;) {
            Socket clientSocket = serverSocket.accept();
            // The remote connection is opened per client, after accept; if it cannot be made, the
            // IOException leaves the loop and ends the proxy.
            Socket remoteSocket = new Socket(remote, remotePort);
            new StreamProxy("> ", 
                clientSocket.getInputStream(), remoteSocket.getOutputStream(), encoding);
            new StreamProxy("< ", 
                remoteSocket.getInputStream(), clientSocket.getOutputStream(), encoding);
        }
    }
    
    /**
     * Class handling data flow and dumping.
     */
    public static class StreamProxy extends Thread {
        String prefix;
        InputStream in;
        OutputStream out;
        String encoding;
        
        /**
         * Constructor
         * 
         * @param prefix Line prefix in dump.
         * @param in Input stream
         * @param out Output stream.
         * @param encoding Encoding to use
         */
        public StreamProxy(String prefix, InputStream in, OutputStream out, String encoding) {
            this.prefix = prefix;
            this.in = in;
            this.out = out;
            this.encoding = encoding;
            // The thread starts from the constructor once all fields are set, so callers only
            // construct a StreamProxy and keep no reference to it.
            start();
        }
        
        /**
         * {@inheritDoc}
         */
        public void run() {
            byte[] data = new byte[1024];
            int size;
            
            try {
                try {
                    // read blocks until at least one byte arrives and returns -1 at end of stream.
                    // Each chunk is forwarded before it is dumped, and the lock on System.err,
                    // shared by every proxy thread, keeps one chunk's output from mixing with
                    // another's.
                    while ((size = in.read(data)) >= 0) {
                        synchronized (System.err) {
                            out.write(data, 0, size);
                            System.err.print(prefix);
                            
                            if ("binary".equals(encoding)) {
                                for (int i = 0; i < size; i++) {
                                    // Each byte is masked into the range 0 to 255 and printed as
                                    // unpadded lowercase hex, so byte -1 prints ff and byte 10
                                    // prints a.
                                    System.out.print(Integer.toHexString(data[i] & 0xFF) + " ");
                                }
                            } else {
                                // An unknown encoding name throws UnsupportedEncodingException,
                                // which is an IOException, so this direction ends after its first
                                // chunk has already been forwarded.
                                System.out.println(new String(data, 0, size, encoding));
                            }
                            
                            System.out.println();
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            } finally {
                try {
                    // Closing a socket's stream closes that socket, so when one direction ends,
                    // the other direction's read fails and that thread closes its own output,
                    // tearing down both connections.
                    out.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
