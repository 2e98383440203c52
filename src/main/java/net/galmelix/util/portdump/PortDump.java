package net.galmelix.util.portdump;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

/**
 * Dumps data sent over a port.
 */
public class PortDump extends AbstractApplication {
    
    /**
     * {@inheritDoc}
     */
    public void execute(Arguments args) throws Exception {
        if (args.length() == 0) {
            throw new IllegalArgumentException("usage");
        }
        
        int index = 0;
        int port = Integer.parseInt(args.get(index++));
        // Defaults are times -1 (accept until the process ends), no reply file and no delay.
        int times = args.length() > index ? Integer.parseInt(args.get(index++)) : -1;
        String fileName = args.length() > index ? args.get(index++) : null;
        int delay = args.length() > index ? Integer.parseInt(args.get(index++)) : 0;
        
        execute(port, times, fileName, delay);        
    }
    
    /**
     * Supplies information about usage.
     */
    public String getUsage() {
        return "<port> [times [(< file>|-) [<delay>]]]";
    }
    
    /**
     * Supplies information about the utility.
     */
    public String getHelp() {
        return "Dumps the data sent over a port.\n" +
               "port : Port to use.\n" +
               "times : How many times to allow connections to specified port. Default infinate.\n" +
               "file : File with respond with. '-' means use STDIN. Default no content.\n" +
               "delay : How long to wait before responding in milliseconds. Default 0.";
    }
    
    /**
     * Performs the utility.
     * 
     * @param port Port to use
     * @param times Times to accept connections.
     * @param fileName File with respond content.
     * @param delay How long to wait before sending data.
     * @exception Exception IOExceptions
     */
    public void execute(int port, int times, String fileName, int delay) throws Exception {
        ServerSocket serversocket = null;
        
        try {
            serversocket = new ServerSocket(port);
            
            // Only exactly 0 stops the loop, so a negative count never does and 0 accepts nothing.
            while (times != 0) {
                times--;
                Socket socket = serversocket.accept();
                
                // Send content
                if (fileName != null) {
                    InputStream sis = null;
                    
                    if ("-".equals(fileName)) {
                        // With '-', all connections read the same System.in, so bytes sent in one
                        // reply are gone for later ones.
                        sis = System.in;
                    } else {
                        sis = new FileInputStream(fileName);
                    }
                    
                    Sender sender = new Sender(socket.getOutputStream(), sis, delay);
                    // Sender and Fetcher run on their own threads, so accept is reached again at
                    // once; connections can overlap and their dumps interleave on System.out.
                    new Thread(sender).start();
                }
                
                // Retrive content
                new Thread(new Fetcher(System.out, socket.getInputStream())).start();
            }
        } finally {
            if (serversocket != null) {
                // Closing the server socket leaves already accepted sockets open for their
                // threads.
                serversocket.close();
            }
        }
    }
    
    /**
     * Class sending data to sockets 
     */
    public class Sender implements Runnable {
        InputStream is;
        OutputStream os;
        int delay;
        
        /**
         * Constructor.
         * 
         * @param os Stream to send to.
         * @param is Stream to send.
         * @param delay Delay
         */
        public Sender(OutputStream os, InputStream is, int delay) {
            this.is = is;
            this.os = os;
            this.delay = delay;
        }
        
        /**
         * {@inheritDoc}
         */
        public void run() {
            try {
                // The delay counts from accept; an interrupt ends the wait early and the reply is
                // sent anyway.
                Thread.sleep(delay);
            } catch (InterruptedException e) {}
            
            int data;
            // The reply file is closed once sent; System.in and the socket are not closed here,
            // the socket is closed when the Fetcher closes its input.
            try (InputStream file = is != System.in ? is : null) {
                while ((data = is.read()) != -1) {
                    os.write(data);
                }
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Class receiving data from sockets 
     */
    public class Fetcher implements Runnable {
        InputStream is;
        OutputStream os;
        
        /**
         * Constructor.
         * 
         * @param os Stream to dump received data to.
         * @param is Stream to read from.
         */
        public Fetcher(OutputStream os, InputStream is) {
            this.is = is;
            this.os = os;
        }
        
        /**
         * {@inheritDoc}
         */
        public void run() {
            int data;
            
            try {
                try {
                    while ((data = is.read()) != -1) {
                        os.write(data);
                    }
                    os.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    // Closing a socket's input stream closes the socket, which also ends a Sender
                    // still writing to it.
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
