/*
 * Prints the decoded form of each argument on its own line. No charset is passed, so the platform
 * default is used.
 */
package net.galmelix.util.url;

import java.net.URLDecoder;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

public class UrlDecode extends AbstractApplication {

    public void execute(Arguments args) throws Exception {
        if (args.length() == 0) {
            throw new IllegalArgumentException("usage");
            
        }
        for (int i=0; i<args.length(); i++) {
            // Form decoding turns '+' into a space, e.g. "a+b%21" prints "a b!".
            System.out.println(URLDecoder.decode(args.get(i)));
        }
    }

    public String getUsage() {
        return "<text> [<text> [...]]";
    }

    public String getHelp() {
        return "URLDecodes the string(s) using the system default encoding.";
    }

}
