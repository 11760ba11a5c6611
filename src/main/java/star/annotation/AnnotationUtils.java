/*
 * Tells whether an enum constant carries a given annotation by looking up, through reflection, the
 * public field that backs the constant. isInternal and isDeprecated pass a fixed annotation type
 * to hasAnnotation.
 */
package star.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 注释工具类
 *
 */
@Internal
public class AnnotationUtils {

    public static <T extends Enum<T>> boolean isInternal(T element) {
        return AnnotationUtils.hasAnnotation(element, Internal.class);
    }

    public static <T extends Enum<T>> boolean isDeprecated(T element) {
        return AnnotationUtils.hasAnnotation(element, Deprecated.class);
    }

    /**
     * 检测指定枚举常量是否包含注释的标注
     *
     * @param <T>             类型
     * @param element         检测实例
     * @param annotationClass 注释类型
     * @return 指定枚举常量是否包含注释的标注
     */
    public static <T extends Enum<T>> boolean hasAnnotation(T element, Class<? extends Annotation> annotationClass) {
        try {
            // getField also searches inherited public fields, so a constant with its own body (an
            // anonymous subclass) still resolves to the field declared in the enum.
            Field field = element.getClass().getField(element.name());
            return field.isAnnotationPresent(annotationClass);
        } catch (NoSuchFieldException | SecurityException ex) {
            // A missing field or a denied lookup gives false instead of an exception.
            return false;
        }
    }

}
