// Stand-in, not part of this library: an empty class in place of the application's base class of
// the same name, for the example and the tests to compile against. StarAnnotationProcessor checks
// by name that annotated classes extend it.
package star.coremodule.actions;

/**
 * Empty stand-in for the application's {@code LocalizedAbstractAction}.
 */
public class LocalizedAbstractAction {
}
