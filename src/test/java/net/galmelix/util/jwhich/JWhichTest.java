/*
 * Checks jwhich in two ways: through Main in this JVM and as its own main class in a new JVM. For
 * each name it expects a blank line, the name, and then either the location it was loaded from or
 * Not found!.
 */
package net.galmelix.util.jwhich;

import static org.junit.Assert.assertEquals;

import net.galmelix.util.Main;
import net.galmelix.util.Processes;

import org.junit.Test;

public class JWhichTest {
    /**
     * Where the classes and resources under test are found.
     */
    private static final String CLASSES =
        Main.class.getProtectionDomain().getCodeSource().getLocation().getPath();

    @Test
    public void showsWhereAClassIsOrThatItIsNotFound() throws Exception {
        // The expected location is Main's code source path, so the test relies on Main and the
        // looked-up class loading from the same place.
        assertEquals("\nnet.galmelix.util.Main\n" + CLASSES + "\n\nno.such.Class\nNot found!\n",
            Processes.inProcess("jwhich", "net.galmelix.util.Main", "no.such.Class")[0]);
    }

    @Test
    public void startsOnItsOwnAndFindsAResourceWithNosubst() throws Exception {
        // With -nosubst, the printed location is expected to be exactly CLASSES.
        Process process = Processes.command("net.galmelix.util.jwhich.JWhich",
            "-nosubst", "net/galmelix/util/Mappings.properties").start();
        assertEquals("\nnet/galmelix/util/Mappings.properties\n" + CLASSES + "\n",
            new String(process.getInputStream().readAllBytes()));
    }
}
