/*
 * Command-line tool that prints the running JDK version or compares it with a version string,
 * reporting the result through the exit code. Arguments are read left to right, and the first
 * option handled ends the process. Exit code 0 follows -version, and 1 signals a bad option or
 * version string. For -compare, 2, 3 and 4 mean the running JDK is older than, equal to or newer
 * than the argument.
 */
package star.jdkversion;

/**
 * 获得JDK版本
 */
class JdkVersion {

    public static void main(String[] argv) throws Exception {
        Runtime.Version version = Runtime.version();
        // With no arguments the loop never runs and main returns normally.
        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            if (arg.equals("-version")) {
                // 输出JDK版本
                System.out.print(version.toString());
                System.exit(0);

            } else if (arg.equals("-compare")) {
                // -compare must be followed by exactly one final argument: "-compare 17" passes,
                // while "-compare" alone or "-compare 17 x" exits with 1.
                if (argv.length != i + 2) {
                    System.out.println("The -compare option requires a version string as a value");
                    System.exit(1);
                } else {
                    String compareToString = argv[i + 1];
                    try {
                        Runtime.Version compareTo = Runtime.Version.parse(compareToString);
                        // The optional trailing part of both versions is left out of the
                        // comparison.
                        int result = version.compareToIgnoreOptional(compareTo);
                        if (result < 0) {
                            System.exit(2);
                        } else if (result == 0) {
                            System.exit(3);
                        } else if (result > 0) {
                            System.exit(4);
                        }

                    } catch (NumberFormatException ex) {
                        System.out.println("The input version string: " + compareToString + " is invalid");
                        System.exit(1);
                    } catch (IllegalArgumentException ex) {
                        System.out.println("The input version string: " + compareToString + " is invalid");
                        System.exit(1);
                    }
                }
            } else {
                System.out.println("Unrecognized option: " + arg);
                System.exit(1);
            }
        }
    }
}
