package star.locale.annotation;

import java.beans.Customizer;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation-based alternative to a {@link java.beans.BeanInfo} class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited // Not guaranteed to work for anything other than classes
public @interface StarBean {
	/**
	 * The standard "pretty" name for the Star bean as presented to the user.
	 */
	String display() default "";

	/**
	 * Optional hint commentary for the Star bean to aid the user.
	 */
	String hint() default "";

	/**
	 * Indicates whether the {@link StarBean} annotations of this class inherit
	 * any super-classes.
	 */
	boolean inherit() default true;

	/**
	 * The ID of the visualizer to use.
	 */
	String visualId() default "";

	/**
	 * A customizer class that implements the GUI for getting a parameter.
	 * 
	 * By default no customizer will be used.
	 */
	Class<? extends Customizer> customizer() default Customizer.class;
}
