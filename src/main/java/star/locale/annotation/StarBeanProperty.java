/*
 * Declares runtime metadata for bean getter methods: a display label and hint, visibility flags,
 * an ordering index, an editor class, linked property names, and keyed boolean, string and class
 * values held in nested annotations. A nested helper derives the property name from a getter's
 * method name.
 */
package star.locale.annotation;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface StarBeanProperty {

    /**
     * These two constants equal the names of the link and autolink elements below.
     */
    public static final String LINK = "link";
    public static final String AUTO_LINK = "autolink";
    public static final String INPUT_METHOD_SUFFIX = "Input";

    String display();
    String hint();

    boolean readOnly() default false;
    boolean hidden() default false;
    boolean expert() default false;

    int index() default -1;

    boolean bulk() default false;

    Class <? extends PropertyEditor> editor() default PropertyEditor.class;

    String[] link() default {};
    boolean autolink() default true;

    @Deprecated
    String[] setBooleans() default {};

    @Deprecated
    boolean[] booleanVals() default {};

    BooleanValue[] booleanValues() default {};
    StringValue[] stringValues() default {};
    InstanceValue[] instanceValues() default {};

    /**
     * An empty target list means these nested annotations can only appear as element values, as in
     * booleanValues, stringValues and instanceValues.
     */
    @Target(value = {})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface BooleanValue {
        String key();
        boolean value();
    }

    @Target(value = {})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface StringValue {
        String key();
        String value();
    }

    @Target(value = {})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface InstanceValue {
        String key();
        Class <?> value();
    }

    static class Util {
        public static final String [] ALLOWABLE_PREFIXES = { "get", "is" };

        /**
         * Strips the first matching prefix and leaves case as is: getName gives Name, isEnabled
         * gives Enabled, and a bare get gives an empty string.
         */
        public static String getPropertyName ( String methodName ) throws IntrospectionException {
            int prefixIdx = -1;
            for ( String prefix : ALLOWABLE_PREFIXES )
                if ( (( prefixIdx = methodName.indexOf(prefix)) != -1 ) && methodName.startsWith(prefix) )
                    return methodName.substring(prefixIdx + prefix.length());
            // Any other name, such as setName, has no allowed prefix and is rejected.
            throw new IntrospectionException("Cannot determine property name. Method [" + methodName + "] does not have an allowble prefix");
        }
    }

}
