/*
 * Marks a type at runtime with a list name, an integer mnemonic and an optional array of string
 * values that defaults to empty.
 */
package star.locale.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StarList {
    public String name();
    public int mnemonic();
    public String[] values() default {};
}
