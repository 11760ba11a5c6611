package star.locale;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Collects the display strings of one package and writes them as that package's bundle,
 * {@code <build_dir>/<package as folders>/Bundle.properties}, which
 * {@code ResourceBundle.getBundle("<package>.Bundle")} loads. The keys are read back with the
 * constants of {@link Keys}.
 */
public class Localizer {

    private static final Map<List<String>, Localizer> INSTANCES = new LinkedHashMap<>();

    private final String packageName;

    private final String buildDir;

    private final Map<String, String> strings = new TreeMap<>();

    private Localizer(String packageName, String buildDir) {
        this.packageName = packageName;
        this.buildDir = buildDir;
    }

    /**
     * Returns the one localizer of a package and build dir, made on first use.
     *
     * @param packageName the package's qualified name
     * @param buildDir    the folder the bundle is written under; null for the working directory
     * @return the localizer
     */
    public static synchronized Localizer getInstance(String packageName, String buildDir) {
        return INSTANCES.computeIfAbsent(Arrays.asList(packageName, buildDir),
                key -> new Localizer(packageName, buildDir));
    }

    /**
     * @return every localizer made so far
     */
    public static synchronized Collection<Localizer> getLocalizers() {
        return new ArrayList<>(INSTANCES.values());
    }

    /**
     * Records a string under the key {@code scopedClass + "." + key}.
     *
     * @param scopedClass the class name without its package, nested classes joined by '$'
     * @param key         the key within the class, e.g. {@code bean.display}
     * @param value       the string
     */
    public void put(String scopedClass, String key, String value) {
        strings.put(scopedClass + "." + key, value);
    }

    /**
     * Writes every recorded string to the package's Bundle.properties.
     *
     * @throws UncheckedIOException when the file cannot be written
     */
    public void flush() {
        Path file = Paths.get(buildDir == null ? "" : buildDir, packageName.replace('.', File.separatorChar),
                "Bundle.properties");
        Properties bundle = new Properties();
        bundle.putAll(strings);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                bundle.store(out, null);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * @return the recorded keys, in sorted order
     */
    public String[] getKeys() {
        return strings.keySet().toArray(new String[0]);
    }

    /**
     * @return the package's qualified name
     */
    public String getPackageName() {
        return packageName;
    }
}
