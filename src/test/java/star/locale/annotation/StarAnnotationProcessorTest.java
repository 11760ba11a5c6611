/*
 * Compiles small sources in package p with the system Java compiler, then checks either the
 * diagnostics or the Bundle.properties written under build_dir. compile is the shared path: it
 * writes the sources, runs javac with the output folder doubling as build_dir, and returns the
 * messages of one diagnostic kind. One test loads the bundle through ResourceBundle and reads keys
 * built from Keys constants, others compare exact error and warning texts, and the last calls
 * StarBeanProperty.Util directly.
 */
package star.locale.annotation;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.locale.Keys;

/**
 * Runs the processor the way a user's javac finds it: through its service file on the class path.
 */
class StarAnnotationProcessorTest {

    /**
     * Prepended to every source so snippets can use the annotations and base classes unqualified
     * and all compile into package p, whose p.Bundle the first test loads.
     */
    private static final String IMPORTS = "package p;\nimport star.annotation.*;\nimport star.coremodule.actions.*;\n"
            + "import star.coremodule.ui.*;\nimport star.locale.annotation.*;\n";

    /**
     * Shared by all tests; each compile call passes a distinct name, so every compile gets its own
     * folder and bundle.
     */
    @TempDir
    static Path dir;

    /**
     * Compiles the sources, each named by its class, into package p under dir/name, which is
     * also the build_dir, and returns the diagnostics of the given kind.
     */
    private static List<String> compile(String name, Diagnostic.Kind kind, Map<String, String> sources,
            String... option) throws IOException {
        Path out = dir.resolve(name);
        // The sources sit under src/p to match their package declaration.
        Path src = Files.createDirectories(out.resolve("src/p"));
        List<File> files = new ArrayList<>();
        for (Map.Entry<String, String> source : sources.entrySet()) {
            Path file = src.resolve(source.getKey() + ".java");
            Files.writeString(file, IMPORTS + source.getValue());
            files.add(file.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        try (StandardJavaFileManager fileManager = javac.getStandardFileManager(null, null, null)) {
            // target/classes supplies the annotations and processor; -sourcepath lets javac
            // compile the base classes from source, and -implicit:class writes their class files
            // without the implicit-compilation warning that would break the single-warning
            // assertion.
            List<String> options = new ArrayList<>(List.of("-classpath", "target/classes", "-sourcepath", "stubs",
                    "-implicit:class", "--release", "11", "-d", out.toString(), "-Abuild_dir=" + out));
            // Extra options such as -AcheckPropertyCase go last.
            options.addAll(List.of(option));
            javac.getTask(null, fileManager, diagnostics, options, null,
                    fileManager.getJavaFileObjectsFromFiles(files)).call();
        }
        // Locale.ROOT keeps messages in the same form whatever the default locale, so they compare
        // as exact strings.
        return diagnostics.getDiagnostics().stream().filter(d -> d.getKind() == kind)
                .map(d -> d.getMessage(Locale.ROOT)).collect(Collectors.toList());
    }

    @Test
    void writesTheBundleOfEveryAnnotation() throws IOException {
        // getWidthRange and getWidth exist so the dynamic range lookup and the auto-link of
        // getWidthInput succeed; the error test shows what happens without them.
        List<String> errors = compile("bundle", Diagnostic.Kind.ERROR, Map.of(
                "Shape", "@StarBean(display = \"Shape\", hint = \"A shape\")\npublic class Shape {\n"
                        + "  @StarField(\"Corner\") public int corner;\n"
                        + "  @StarBeanProperty(display = \"Width\", hint = \"Width in pixels\")\n"
                        + "  @StarBeanBounded(dynamic = true) public int getWidth() { return 1; }\n"
                        + "  public int[] getWidthRange() { return null; }\n"
                        + "  @StarBeanProperty(display = \"Width Input\", hint = \"\") public int getWidthInput() { return 1; }\n"
                        + "  @StarAction(display = \"Draw\", hint = \"Draw it\")\n"
                        + "  public static class Draw extends LocalizedAbstractAction {}\n"
                        + "  @StarDialog(title = \"Edit Shape\") public static class Edit extends BasicDialog {}\n"
                        + "  @StarOperation(title = \"Lock Shape\") public static class Lock extends RootLockOperation {}\n"
                        + "  @StarList(name = \"color\", mnemonic = 0, values = { \"Red\", \"Green\" })\n"
                        + "  public static class Colors extends LocalizedVerticalList {}\n}\n",
                "Square", "@StarBean(display = \"Square\")\npublic class Square extends Shape {\n"
                        + "  @StarBeanProperty(display = \"Side\", hint = \"\") public int getWidth() { return 2; }\n"
                        + "  @StarBeanProperty(display = \"Filled\", hint = \"\") public boolean isFilled() { return true; }\n}\n"));
        // Any error here means the bundle may be incomplete, so this is checked before reading it.
        assertEquals(List.of(), errors);

        ResourceBundle bundle;
        // The class loader's root is the build_dir, so p.Bundle resolves to p/Bundle.properties as
        // Localizer.flush writes it; Locale.ROOT selects that base file.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.resolve("bundle").toUri().toURL() })) {
            bundle = ResourceBundle.getBundle("p.Bundle", Locale.ROOT, loader);
        }
        // Keys are the simple class name, with nested classes joined by $, plus a Keys constant;
        // property keys append the property name with no dot. Square's overriding Width shares
        // Shape's source index, while its new Filled property gets another. List values are
        // numbered from 1, so Green, the second value, is under color.2.
        assertAll(
                () -> assertEquals("Shape", bundle.getString("Shape." + Keys.Bean.DISPLAY)),
                () -> assertEquals("A shape", bundle.getString("Shape." + Keys.Bean.HINT)),
                () -> assertEquals("Width", bundle.getString("Shape.Width" + Keys.Bean.Property.DISPLAY)),
                () -> assertEquals("Width in pixels", bundle.getString("Shape.Width" + Keys.Bean.Property.HINT)),
                () -> assertEquals("2.001", bundle.getString("Shape.Width" + Keys.Bean.Property.SOURCE_INDEX)),
                () -> assertEquals("2.001", bundle.getString("Square.Width" + Keys.Bean.Property.SOURCE_INDEX)),
                () -> assertEquals("3.002", bundle.getString("Square.Filled" + Keys.Bean.Property.SOURCE_INDEX)),
                () -> assertEquals("Draw", bundle.getString("Shape$Draw." + Keys.Action.DISPLAY)),
                () -> assertEquals("Draw it", bundle.getString("Shape$Draw." + Keys.Action.HINT)),
                () -> assertEquals("Edit Shape", bundle.getString("Shape$Edit." + Keys.Dialog.TITLE)),
                () -> assertEquals("Lock Shape", bundle.getString("Shape$Lock." + Keys.Operation.TITLE)),
                () -> assertEquals("color", bundle.getString("Shape$Colors." + Keys.List.NAME + ".color")),
                () -> assertEquals("Green", bundle.getString("Shape$Colors." + Keys.List.NAME + ".color.2")),
                () -> assertEquals("Corner", bundle.getString("Shape." + Keys.Attribute.FIELD + ".corner")));
    }

    @Test
    void failsTheCompileOnWronglyAnnotatedClasses() throws IOException {
        // Each error case compiles in its own folder and must produce exactly this one error.
        assertEquals(List.of("[p.Go] must extend [star.coremodule.actions.LocalizedAbstractAction"
                + " or star.coremodule.actions.LocalizedCallableSystemAction]"),
                compile("ancestor", Diagnostic.Kind.ERROR,
                        Map.of("Go", "@StarAction(display = \"Go\") public class Go {}")));
        // A nested class that extends an action base class inside a StarBean must carry
        // StarAction.
        assertEquals(List.of("[p.Outer.Run] does not have annotation [StarAction]"),
                compile("annotation", Diagnostic.Kind.ERROR, Map.of("Outer",
                        "@StarBean public class Outer { public static class Run extends LocalizedAbstractAction {} }")));
        // A getter ending in Input is linked to the getter without that suffix, here getSize.
        assertEquals(List.of("Failed to auto-link p.In.getSizeInput: no method found with the name 'getSize'."),
                compile("autolink", Diagnostic.Kind.ERROR, Map.of("In", "@StarBean public class In {"
                        + " @StarBeanProperty(display = \"Size\", hint = \"\") public int getSizeInput() { return 0; } }")));
        // dynamic = true requires a method named after the getter plus Range.
        assertEquals(List.of("Failed to find dynamic range method for p.B.getSize: no method found with the name"
                + " 'getSizeRange'."), compile("range", Diagnostic.Kind.ERROR, Map.of("B",
                        "@StarBean public class B { @StarBeanProperty(display = \"Size\", hint = \"\")"
                                + " @StarBeanBounded(dynamic = true) public int getSize() { return 0; } }")));
        // The message wraps the IntrospectionException from property-name parsing, since hasItems
        // has neither a get nor an is prefix.
        assertEquals(List.of("Property annotation on illegal method [java.beans.IntrospectionException: Cannot determine"
                + " property name. Method [hasItems] does not have an allowble prefix]"), compile("illegal",
                        Diagnostic.Kind.ERROR, Map.of("H", "@StarBean public class H {"
                                + " @StarBeanProperty(display = \"Items\", hint = \"\") public int hasItems() { return 0; } }")));
        // The bundle is still written after a failed compile, and the rejected property adds no
        // null key or value.
        assertFalse(Files.readString(dir.resolve("illegal/p/Bundle.properties")).contains("null"));
    }

    @Test
    void checkPropertyCaseWarnsOnDisplayNotInHeadlineCapitalization() throws IOException {
        // Only warnings are collected, and the case check runs only when this option is passed.
        List<String> warnings = compile("case", Diagnostic.Kind.WARNING, Map.of("C",
                "@StarBean public class C {"
                        + " @StarBeanProperty(display = \"width of shape\", hint = \"\") public int getWidth() { return 0; } }"),
                "-AcheckPropertyCase");
        assertEquals(List.of("p.C.getWidth: Use Headline Capitalization 'width of shape'"), warnings);
    }

    @Test
    void propertyNameDropsTheGetterPrefix() throws IntrospectionException {
        // get and is are stripped and the capital letter kept; any other prefix throws.
        assertEquals("Width", StarBeanProperty.Util.getPropertyName("getWidth"));
        assertEquals("Visible", StarBeanProperty.Util.getPropertyName("isVisible"));
        // The exception message names the offending method in brackets.
        assertTrue(assertThrows(IntrospectionException.class, () -> StarBeanProperty.Util.getPropertyName("hasItems"))
                .getMessage().contains("[hasItems]"));
    }
}
