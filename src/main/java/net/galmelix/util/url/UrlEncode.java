/*
 * Prints the form-encoded form of each argument on its own line, using the platform default
 * charset.
 */
package net.galmelix.util.url;

import java.net.URLEncoder;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

public class UrlEncode extends AbstractApplication {

    public void execute(Arguments args) throws Exception {
        if (args.length() == 0) {
            throw new IllegalArgumentException("usage");
            
        }
        for (int i=0; i<args.length(); i++) {
            // Spaces become '+' and reserved characters become %XX escapes, e.g. "a b&c" prints
            // "a+b%26c".
            System.out.println(URLEncoder.encode(args.get(i)));
        }
    }

    public String getUsage() {
        return "<text> [<text> [...]]";
    }

    public String getHelp() {
        return "URLEncodes the string(s) using the system default encoding";
    }

}
