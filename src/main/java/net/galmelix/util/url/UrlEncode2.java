/*
 * Form-encodes each text after the first argument with the charset that the first argument names,
 * one output line per text.
 */
package net.galmelix.util.url;

import java.net.URLEncoder;

import net.galmelix.util.AbstractApplication;
import net.galmelix.util.Arguments;

public class UrlEncode2 extends AbstractApplication {

    public void execute(Arguments args) throws Exception {
        if (args.length() < 2) {
            throw new IllegalArgumentException("usage");
        
        }
        // Index 0 holds the charset name, so encoding starts at index 1. With UTF-8, "é" prints
        // "%C3%A9".
        for (int i=1; i<args.length(); i++) {
            System.out.println(
                URLEncoder.encode(args.get(i), args.get(0)));
        }
    }

    public String getUsage() {
        return "<encoding> <text> [<text> [...]]";
    }

    public String getHelp() {
        return 
            "URLEncodes the string(s) using the spevified encoding.\n"
            + "encoding : Encoding name to use. ISO-8859-1, UTF-8 etc.";
    }

}
