/*
 * Checks how Main dispatches utility names by running it two ways: in a new JVM to see its exit
 * status and stderr, and in this JVM through Processes.inProcess to compare stdout exactly.
 */
package net.galmelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest {

    @Test
    public void noOrUnknownUtilListsTheUtilsAndExitsWith2() throws Exception {
        // No arguments, an unknown name and a lone -help must all be handled the same way.
        for (String[] args : new String[][] {{}, {"nosuchutil"}, {"-help"}}) {
            Process process = Processes.command("net.galmelix.util.Main", args).start();
            // Stderr is read to its end before waitFor, so the child cannot stall on a full pipe;
            // each utility name must then match one whole line.
            List<String> lines = Arrays.asList(
                new String(process.getErrorStream().readAllBytes()).split("\n"));
            assertEquals(2, process.waitFor());
            assertTrue(lines.containsAll(Arrays.asList("urlencode", "urldecode", "urlencode2",
                "urldecode2", "fetchurl", "jwhich", "portdump", "tcpproxy")));
        }
    }

    @Test
    public void helpAndLoneUtilPrintUsageAndHelp() throws Exception {
        // The usage line, then the help line, then a blank line.
        String expected = "<url> [<url2>] [<urln>]\nFetches content from given URL.\n\n";
        assertEquals(expected, Processes.inProcess("-help", "fetchurl")[0]);
        assertEquals(expected, Processes.inProcess("fetchurl")[0]);
    }
}
