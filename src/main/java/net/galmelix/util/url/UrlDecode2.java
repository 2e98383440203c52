/*
 * Decodes each argument after the first with the charset named by the first argument, and prints
 * one line per text.
 */
package net.galmelix.util.url;

import java.net.URLDecoder;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

public class UrlDecode2 extends AbstractApplication {

    public void execute(Arguments args) throws Exception {
        // At least two arguments are needed: the charset name and one text.
        if (args.length() < 2) {
            throw new IllegalArgumentException("usage");
            
        }
        for (int i=1; i<args.length(); i++) {
            System.out.println(
                URLDecoder.decode(args.get(i), args.get(0)));
        }
    }

    public String getUsage() {
        return "<encoding> <text> [<text> [...]]";
    }

    public String getHelp() {
        return "URLDecodes the string(s) using the specified encoding.\n"
            + "This requires a JVM > 1.4.\n"
            + "encoding : Encoding name to use. ISO-8859-1, UTF-8 etc.";
    }

}
