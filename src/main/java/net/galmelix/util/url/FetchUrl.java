/*
 * Copies the raw content of each URL argument to standard output in argument order. Each stream is
 * read to its end and closed before the next URL is opened.
 */
package net.galmelix.util.url;

import java.io.InputStream;
import java.net.URL;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

public class FetchUrl extends AbstractApplication {

    public void execute(Arguments args) throws Exception {
        if (args.length() == 0) {
            throw new IllegalArgumentException("usage");
        }
        for (int i=0; i<args.length(); i++) {
            URL url = new URL(args.get(i));
            // try-with-resources closes the stream even if a read fails, but the exception still
            // propagates, so no later URL is fetched.
            try (InputStream input = url.openStream()) {
                int c;
                while ((c = input.read()) != -1) {
                    // Content is copied byte for byte with no charset decoding, so binary data
                    // passes through unchanged.
                    System.out.write(c);
                }
            }
        }
        // Pushes out any bytes still buffered after the last URL.
        System.out.flush();
        
    }

    public String getUsage() {
        return "<url> [<url2>] [<urln>]";
    }

    public String getHelp() {
        return "Fetches content from given URL.\n";
    }
}
