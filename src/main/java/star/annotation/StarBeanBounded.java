/*
 * Runtime annotation on a bean property method that describes the numeric range of the property.
 * The range has min and max bounds that default to the infinities and flags for whether each bound
 * is included. It also names the method that supplies the range and has an IntervalType that
 * decides whether values count as integral. Util resolves the range method name: an empty name
 * falls back to the property method name plus the Range suffix.
 */
package star.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bean属性范围边界注解
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StarBeanBounded {

    /**
     * 范围类型
     */
    public static enum IntervalType {
        /**
         * 根据方法返回值类型决定 <br>
         * {@code Short,Integer,Long,BigInteger,AtomicInteger,AtomicLong}类型视为整形
         */
        FromReturnType {
            @Override
            public boolean isIntegral(Method method) {
                // The return type must match exactly, so int or BigInteger gives true, while
                // double, Byte or a subclass of a listed type gives false.
                return IntervalType.INTEGRAL_TYPES.contains(method.getReturnType());
            }
        },
        /**
         * 整形
         */
        Integral {
            @Override
            public boolean isIntegral(Method method) {

                return true;
            }
        },
        /**
         * 实形
         */
        Real {
            @Override
            public boolean isIntegral(Method method) {
                return false;
            }
        };

        private static final Set<Class<?>> INTEGRAL_TYPES;

        static {
            // getReturnType reports primitive returns as the primitive class, so both int.class
            // and Integer.class are listed. Set.of makes the set immutable.
            INTEGRAL_TYPES = Set.of(Short.class, short.class, Integer.class, int.class, Long.class, long.class, BigInteger.class,
                    AtomicInteger.class, AtomicLong.class);
        }

        /**
         * Each constant supplies its own rule. Integral and Real ignore the method and give a
         * fixed answer.
         */
        public abstract boolean isIntegral(Method method);
    }

    String RANGE = "StarBeanBounded.Range";

    /**
     * Appended by Util.getRangeMethodName when rangeMethod is left empty.
     */
    String RANGE_METHOD_SUFFIX = "Range";

    String RANGE_METHOD = "StarBeanBounded.RangeMethod";

    /**
     * 范围下限
     */
    double min() default Double.NEGATIVE_INFINITY;

    /**
     * 范围上限
     */
    double max() default Double.POSITIVE_INFINITY;

    /**
     * 设置为true，是动态设置的范围边界
     */
    boolean dynamic() default false;

    /**
     * 是否包括下限
     */
    boolean includeMin() default true;

    /**
     * 是否包括上限
     */
    boolean includeMax() default true;

    /**
     * 指定范围的方法名称
     * 
     * 不填，则为"{属性名称}Range"
     */
    String rangeMethod() default "";

    /**
     * 指定范围类型，默认{@link IntervalType#FromReturnType}
     */
    IntervalType intervalFormat() default IntervalType.FromReturnType;

    public static class Util {

        public static String getRangeMethodName(String rangeMethodName, String propertyMethodName) {
            // Null and "" both take the fallback. For example, with property method "speed" the
            // result is "speedRange".
            if (rangeMethodName == null || rangeMethodName.isEmpty()) {
                // 名称未指定，使用"{属性名称}Range"
                return  propertyMethodName + RANGE_METHOD_SUFFIX;
            }
            // A name that is given is returned unchanged, without checking that such a method
            // exists.
            return rangeMethodName;
        }

    }

}
