/*
 * Runs the four URL utilities in this JVM and compares stdout and stderr exactly. Each argument to
 * encode or decode yields one line, and stderr stays empty.
 */
package net.galmelix.util.url;

import static org.junit.Assert.assertArrayEquals;

import net.galmelix.util.Processes;

import org.junit.Test;

public class UrlTest {

    @Test
    public void urlencode() throws Exception {
        // A space becomes +, while & and / become percent escapes.
        assertArrayEquals(new String[] {"a+b%26\nx%2Fy\n", ""},
            Processes.inProcess("urlencode", "a b&", "x/y"));
    }

    @Test
    public void urldecode() throws Exception {
        assertArrayEquals(new String[] {"a b&\n!\n", ""},
            Processes.inProcess("urldecode", "a+b%26", "%21"));
    }

    @Test
    public void urlencode2() throws Exception {
        // The first argument names the charset and is not printed; é becomes its two UTF-8 bytes,
        // %C3%A9.
        assertArrayEquals(new String[] {"UTF-8+%C3%A9\na%26b\n", ""},
            Processes.inProcess("urlencode2", "UTF-8", "UTF-8 \u00e9", "a&b"));
    }

    @Test
    public void urldecode2() throws Exception {
        assertArrayEquals(new String[] {"\u00e9\na b\n", ""},
            Processes.inProcess("urldecode2", "UTF-8", "%C3%A9", "a+b"));
    }

    @Test
    public void badUsagePrintsUsageAndHelpOnStderr() throws Exception {
        // A charset with nothing after it is bad usage: stdout stays empty and stderr gets the
        // usage and help lines.
        UrlEncode2 util = new UrlEncode2();
        assertArrayEquals(new String[] {"", util.getUsage() + "\n" + util.getHelp() + "\n"},
            Processes.inProcess("urlencode2", "UTF-8"));
    }
}
