/*
 * Launches JdkVersion in a child JVM from the running java.home with target/classes as class path,
 * so exit codes and printed text are what a shell would get. run returns the exit code and leaves
 * the child's combined output in the output field, which the next run call overwrites.
 */
package star.jdkversion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the tool as a separate process, as its users start it.
 */
class JdkVersionTest {

    private String output;

    private int run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/classes", "star.jdkversion.JdkVersion"));
        command.addAll(List.of(args));
        // Errors go to the same stream, so messages such as the unrecognized-option text show up
        // in output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor keeps a full pipe from stalling the child.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    @Test
    void versionPrintsTheRunningVersion() throws Exception {
        assertEquals(0, run("-version"));
        assertEquals(Runtime.version().toString(), output);
    }

    @Test
    void compareExitsWithTheOrder() throws Exception {
        // The exit code encodes the comparison: 2 for a given version above the running one, 3 for
        // equal, 4 for below.
        assertEquals(2, run("-compare", "999"));
        assertEquals(3, run("-compare", Runtime.version().toString()));
        assertEquals(4, run("-compare", "1"));
    }

    @Test
    void badArgumentsExitWithOne() throws Exception {
        assertEquals(1, run("-bogus"));
        assertEquals("Unrecognized option: -bogus", output.trim());
        // A missing or unparsable version exits 1, the same as an unknown option.
        assertEquals(1, run("-compare"));
        assertEquals(1, run("-compare", "x.y"));
        assertEquals("The input version string: x.y is invalid", output.trim());
    }
}
