/*
 * Checks three reflection helpers against local fixtures: AnnotationUtils reading Internal and
 * Deprecated from enum constants, IntervalType choosing integral or real ranges, and
 * StarBeanBounded.Util naming a range method. Mode, count and ratio serve as the targets that
 * reflection inspects.
 */
package star.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import star.annotation.StarBeanBounded.IntervalType;

class AnnotationHelpersTest {

    enum Mode {
        @Internal
        Hidden,
        @Deprecated
        Old,
        /**
         * A constant with a body is an anonymous subclass of Mode, so its getClass() is not Mode;
         * the first test checks that Internal is still found on it.
         */
        @Internal
        WithBody {
        },
        Plain
    }

    int count() {
        return 0;
    }

    double ratio() {
        return 0;
    }

    @Test
    void enumConstantsAreReadForTheirOwnAnnotations() {
        assertTrue(AnnotationUtils.isInternal(Mode.Hidden));
        assertTrue(AnnotationUtils.isInternal(Mode.WithBody));
        assertFalse(AnnotationUtils.isInternal(Mode.Plain));
        assertTrue(AnnotationUtils.isDeprecated(Mode.Old));
        // Each helper looks only for its own annotation, so Internal on Hidden does not count as
        // Deprecated.
        assertFalse(AnnotationUtils.isDeprecated(Mode.Hidden));
    }

    @Test
    void intervalTypeDecidesWhetherARangeIsIntegral() throws NoSuchMethodException {
        Method count = getClass().getDeclaredMethod("count");
        Method ratio = getClass().getDeclaredMethod("ratio");
        // FromReturnType goes by the method's return type, int giving integral and double real;
        // Integral and Real ignore the method.
        assertTrue(IntervalType.FromReturnType.isIntegral(count));
        assertFalse(IntervalType.FromReturnType.isIntegral(ratio));
        assertTrue(IntervalType.Integral.isIntegral(ratio));
        assertFalse(IntervalType.Real.isIntegral(count));
    }

    @Test
    void rangeMethodNameFallsBackToThePropertyMethodName() {
        // Null and empty both mean no explicit name, giving the property name plus Range; a
        // non-empty name is used unchanged.
        assertEquals("widthRange", StarBeanBounded.Util.getRangeMethodName(null, "width"));
        assertEquals("widthRange", StarBeanBounded.Util.getRangeMethodName("", "width"));
        assertEquals("span", StarBeanBounded.Util.getRangeMethodName("span", "width"));
    }
}
