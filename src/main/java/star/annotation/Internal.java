package star.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 内部使用的标记注解
 *
 * Kept at run time, so that {@link AnnotationUtils#isInternal(Enum)} can read it from an enum
 * constant.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Internal {
}
