package star.locale.annotation;

import java.beans.IntrospectionException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedOptions;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.lang.model.util.SimpleElementVisitor9;
import javax.tools.Diagnostic;

import star.annotation.StarBeanBounded;
import star.locale.Keys;
import star.locale.Localizer;

/**
 * A processor for Localizer annotations
 * 
 */
@SupportedSourceVersion(SourceVersion.RELEASE_11)
@SupportedOptions({ "build_dir", "checkPropertyCase" })
public class StarAnnotationProcessor extends AbstractProcessor {
	// VERBOSE gates comment() output and the per-package summaries. Notices, warnings and errors
	// are printed regardless.
	private static boolean VERBOSE = false;

	private static final Collection<String> VALID_ACTION_ANCESTORS = Collections
			.unmodifiableCollection(
					Arrays.asList(
							"star.coremodule.actions.LocalizedAbstractAction",
							"star.coremodule.actions.LocalizedCallableSystemAction"));
	private static final Collection<String> VALID_DIALOG_ANCESTORS = Collections
			.unmodifiableCollection(
					Arrays.asList("star.coremodule.ui.BasicDialog"));

	private static final Collection<String> VALID_OPERATION_ANCESTORS = Collections
			.unmodifiableCollection(Arrays.asList(
					"star.coremodule.actions.RootLockOperation"));

	private static final Collection<String> VALID_LIST_ANCESTORS = Collections
			.unmodifiableCollection(Arrays.asList(
					"star.coremodule.ui.LocalizedVerticalList"));

	/**
	 * Register the allowed StarAction type resolvers
	 * 
	 * @return StarAnnotation-to-class-name map
	 * 
	 */
	public static Map<Class<?>, Collection<String>> starAnnotationToResolverMap() {
		HashMap<Class<?>, Collection<String>> aMap = new HashMap<Class<?>, Collection<String>>();
		aMap.put(StarAction.class, VALID_ACTION_ANCESTORS);
		aMap.put(StarDialog.class, VALID_DIALOG_ANCESTORS);
		aMap.put(StarOperation.class, VALID_OPERATION_ANCESTORS);
		aMap.put(StarList.class, VALID_LIST_ANCESTORS);
		return Collections.unmodifiableMap(aMap);
	}

	public static Map<String, Class<?>> starResolverToAnnotationMap() {
		// Each resolver class name must be listed under one annotation only. A shared name would
		// keep whichever annotation the HashMap iteration put last.
		return Collections.unmodifiableMap(invert(starAnnotationToResolverMap()));
	}

	@Override
	public boolean process(Set<? extends TypeElement> annotations,
		RoundEnvironment roundEnv) {
		for (Element e : roundEnv.getRootElements()) {
			processAnnotation(e);
		}
		// Every known localizer is flushed each round, not only the ones touched in this round.
		for (Localizer l : Localizer.getLocalizers()) {
			l.flush();
			if (VERBOSE) {
				if (l.getKeys().length < 1) {
					warn(processingEnv, "No strings externalized from " +
						l.getPackageName() + " Star annotations ");
				} else {
					notice(processingEnv, "Externalized " + l.getKeys().length +
						" strings in " + l.getPackageName());
				}
			}
		}
		// Returning true claims the supported annotations, so later processors are not offered
		// them.
		return true;
	}

	private void processAnnotation(Element element) {
		verifyTypeAnnotation(element);
		process(element, null);
	}

	private void process(Element element, Localizer loc) {
		// Recursion reaches nested types and members at any depth. The loc passed down is always
		// replaced before use.
		for (Element t : element.getEnclosedElements()) {
			process(t, loc);
		}

		PackageElement pe = processingEnv.getElementUtils().getPackageOf(
			element);

		if (element.getAnnotation(StarAction.class) != null ||
			element.getAnnotation(StarBean.class) != null ||
			element.getAnnotation(StarDialog.class) != null ||
			element.getAnnotation(StarList.class) != null ||
			element.getAnnotation(StarOperation.class) != null) {

			// The localizer is looked up by the package's qualified name and the build_dir option.
			// When the option is absent, null is passed.
			loc = Localizer
						.getInstance(pe.getQualifiedName().toString(),
					processingEnv.getOptions().get("build_dir"));
			element.accept(new StarVisitor(processingEnv, loc), null);

		}
		for (
		VariableElement ve : ElementFilter.fieldsIn(element
				.getEnclosedElements())) {
			if (ve.getAnnotation(StarField.class) != null) {
				loc = Localizer
						.getInstance(pe.getQualifiedName().toString(),
							processingEnv.getOptions().get("build_dir"));
				ve.accept(new StarVisitor(processingEnv, loc), null);
			}
		}
		int i = 0;
		for (
		ExecutableElement ee : ElementFilter.methodsIn(element
				.getEnclosedElements())) {
			if (ee.getAnnotation(StarBeanProperty.class) != null) {
				loc = Localizer
						.getInstance(pe.getQualifiedName().toString(),
							processingEnv.getOptions().get("build_dir"));
				// The index is the 1-based position of this method among the element's
				// StarBeanProperty methods, in the order methodsIn returns them. getSourceIndex
				// uses it as the order part.
				ee.accept(new StarVisitor(processingEnv, loc, ++i), null);
			}
		}
	}

	private void verifyTypeAnnotation(Element element) {
		// Look at each type nested in this class
		if (element != null && element.getKind() == ElementKind.CLASS) {
			for (
			TypeElement t : ElementFilter.typesIn(element
					.getEnclosedElements())) {
				comment(processingEnv, "Verifying annotation for ["
						+ t.getQualifiedName() + "]");
				if (!verifyAnnotationExists(t)) {
					comment(processingEnv, "Failed to verify annotation for ["
							+ t.getQualifiedName() + "]");
				}
			}
		}
	}

	private boolean verifyAnnotationExists(TypeElement element) {
		Class<Annotation> requiredAnt = null;
		// check the annotation the element should have
		if ((requiredAnt = requiresAnnotation(element)) == null) {
			// if none is needed, Java and/or Star doesn't enforce that there
			// are no
			// annotations, so always return true (valid)
			return true;
		}
		// if the element does not have the required annotation, this is an
		// error
		else if (element.getAnnotation(requiredAnt) == null) {
			// An ERROR diagnostic makes the compilation fail. The false return only leads to a
			// verbose note in the caller.
			fatal(processingEnv,
				"[" + element.getQualifiedName() + "] does not have annotation [" +
					requiredAnt.getSimpleName() + "]");
			return false;
		}
		// if the element has exactly the required annotation, this is valid
		else {
			comment(processingEnv,
					"Verified [" + element.getQualifiedName()
							+ "] has annotation [" + requiredAnt.getSimpleName()
							+ "]");
			return true;
		}
	}

	private Class<Annotation> requiresAnnotation(TypeElement element) {
		// if the element is abstract, we don't know what annotation it needs,
		// if any, because subclasses will determine that
		// so ignore it
		for (Modifier m : element.getModifiers()) {
			// Abstract classes need no annotation; their concrete subclasses are checked instead.
			if (m.compareTo(Modifier.ABSTRACT) == 0) {
				return null;
			}
		}
		TypeElement elem = element;
		// walk up and up the inheritance ancestry until we hit java.lang.Object
		while (elem != null && !isAStarResolver(elem)) {
			if (elem.getKind() == ElementKind.CLASS) {
				TypeMirror tm = elem.getSuperclass();
				Element parent = processingEnv.getTypeUtils().asElement(tm);
				if (parent != null && parent.getKind() == ElementKind.CLASS) {
					elem = (TypeElement)parent;
				} else {
					elem = null;
				}
			} else {
				elem = null;
			}
		}
		if (elem == null) {
			comment(processingEnv,
				"Star annotation not required for [" +
					element.getQualifiedName() + "]");
			return null;
		}

		// This lookup cannot miss, because a non-null elem means isAStarResolver found its name in
		// the same map.
		@SuppressWarnings("unchecked")
		Class<Annotation> annotationClass = (Class<Annotation>)starResolverToAnnotationMap()
				.get(elem.getQualifiedName().toString());
		comment(processingEnv,
				"[" + annotationClass.getSimpleName() + "] required for ["
						+ element.getQualifiedName() + "]");
		return annotationClass;
	}

	private boolean isAStarResolver(TypeElement element) {
		if (starResolverToAnnotationMap().keySet()
				.contains(element.getQualifiedName().toString())) {
			comment(processingEnv, "[" + element.getSimpleName()
					+ "] is a Star resolver");
			return true;
		}
		return false;
	}

	@Override
	public Set<String> getSupportedAnnotationTypes() {
		ArrayList<String> aList = new ArrayList<String>(classAnnotationTypes());
		aList.addAll(methodAnnotationTypes());
		aList.addAll(fieldAnnotationTypes());

		// The set is the union of the class, method and field annotations, with duplicates
		// collapsed.
		return arrayToSet(aList);
	}

	private static Collection<String> classAnnotationTypes() {
		return Collections
				.unmodifiableCollection(Arrays.asList(
					StarAction.class.getCanonicalName(),
					StarBean.class.getCanonicalName(),
					StarDialog.class.getCanonicalName(),
					StarList.class.getCanonicalName(),
					StarOperation.class.getCanonicalName()));
	}

	private static Collection<String> methodAnnotationTypes() {
		return Collections.unmodifiableCollection(Arrays
				.asList(StarBeanProperty.class.getCanonicalName()));
	}

	private static Collection<String> fieldAnnotationTypes() {
		return Collections.unmodifiableCollection(Arrays
				.asList(StarField.class.getCanonicalName()));
	}

	private static Set<String> arrayToSet(ArrayList<String> array) {
		assert array != null;
		Set<String> set = new HashSet<String>(array.size());
		for (String s : array) {
			set.add(s);
		}
		return Collections.unmodifiableSet(set);
	}

	/**
	 * Utility method to print notices
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 */
	public static void notice(ProcessingEnvironment theEnv, String msg) {
		theEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, msg);
	}

	/**
	 * Utility method to print comments
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 */
	public static void comment(ProcessingEnvironment theEnv, String msg) {
		if (VERBOSE) {
			theEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, msg);
		}
	}

	// The key/value form is printed only when VERBOSE is set.
	public static void comment(ProcessingEnvironment theEnv, String key,
			String value, Localizer loc) {
		comment(theEnv, "[" + key + "]=[" + value + "] externalized to ["
				+ loc.toString() + "]");
	}

	/**
	 * Utility method to print warnings
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 */
	public static void warn(ProcessingEnvironment theEnv, String msg) {
		theEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, msg);
	}

	/**
	 * Utility method to print warnings with element details.
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 * @param e
	 *		the element, if any, which caused the warning
	 */
	public static void warn(ProcessingEnvironment theEnv, String msg, Element e) {
		theEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, msg, e);
	}

	/**
	 * Utility method to print errors
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 */
	private static void fatal(ProcessingEnvironment theEnv, String msg) {
		theEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, msg);
	}

	/**
	 * Utility method to print errors with element details.
	 * 
	 * @param theEnv
	 *		ProcessingEnv
	 * @param msg
	 *		message to print
	 * @param e
	 *		the element, if any, which caused the error
	 */
	private static void fatal(ProcessingEnvironment theEnv, String msg, Element e) {
		theEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, msg, e);
	}

	private static Map<String, Class<?>> invert(
			Map<Class<?>, Collection<String>> xyMap) {
		Map<String, Class<?>> yxMap = new HashMap<String, Class<?>>();
		for (Class<?> xyKey : xyMap.keySet()) {
			for (String xyVal : xyMap.get(xyKey)) {
				yxMap.put(xyVal, xyKey);
			}
		}
		return yxMap;
	}

	// VISITOR CLASS//

	/**
	 * Visitor class for Java elements
	 */
	private static class StarVisitor extends SimpleElementVisitor9<String, Void> {
		private Localizer myLocalizer = null;
		private ProcessingEnvironment env = null;
		/**
		 * This stays 0 for visitors created without a source index; only bean property visitors
		 * pass one.
		 */
		private int sourceOrder = 0;

		/**
		 * Creates a new visitor
		 * 
		 * @param env
		 *		the processing environment
		 * @param loc
		 *		the localizer receiving the externalized strings
		 */
		public StarVisitor(ProcessingEnvironment env, Localizer loc) {
			this.env = env;
			myLocalizer = loc;
		}

		public StarVisitor(ProcessingEnvironment env, Localizer loc,
				int sourceIndex) {
			this.env = env;
			myLocalizer = loc;
			this.sourceOrder = sourceIndex;
		}

		@Override
		public String visitType(TypeElement d, Void p) {
			StarAction actionAnt = d.getAnnotation(StarAction.class);
			StarBean beanAnt = d.getAnnotation(StarBean.class);
			StarDialog dialogAnt = d.getAnnotation(StarDialog.class);
			StarList listAnt = d.getAnnotation(StarList.class);
			StarOperation opAnt = d.getAnnotation(StarOperation.class);

			String scopedClass = getScopedClass(d);

			if (beanAnt != null) {
				myLocalizer.put(scopedClass, Keys.Bean.DISPLAY, beanAnt.display());
				// The display is always stored, even when empty; the hint is stored only when
				// non-empty.
				if (beanAnt.hint().length() > 0) {
					myLocalizer.put(scopedClass, Keys.Bean.HINT, beanAnt.hint());
				}
			}

			// Each check also requires the matching annotation, so the annotation used inside is
			// non-null. A class that lacks a listed ancestor gets an error and no keys.
			if (verifyExtendsAction(d, VALID_ACTION_ANCESTORS)) {
				myLocalizer.put(scopedClass, Keys.Action.DISPLAY, actionAnt.display());
				if (actionAnt.hint().length() > 0) {
					myLocalizer.put(scopedClass, Keys.Action.HINT, actionAnt.hint());
				}
			}
			if (verifyExtendsDialog(d, VALID_DIALOG_ANCESTORS)) {
				myLocalizer.put(scopedClass, Keys.Dialog.TITLE, dialogAnt.title());
			}

			if (verifyExtendsOperation(d)) {
				myLocalizer.put(scopedClass, Keys.Operation.TITLE, opAnt.title());
			}

			if (verifyExtendsList(d)) {
				// Example: name "color" with values {"Red","Green"} stores list.color=color,
				// list.color.1=Red and list.color.2=Green.
				myLocalizer.put(scopedClass, "list." + listAnt.name(),
						listAnt.name());

				// One key per list value, numbered from 1
				for (int i = 1; i <= listAnt.values().length; i++) {
					myLocalizer.put(scopedClass, "list." + listAnt.name() + "."
							+ i, listAnt.values()[i - 1]);
				}
			}
			return "ok";
		}

		@Override
		public String visitExecutable(ExecutableElement d, Void p) {
			String scopedType = getScopedClass(d);
			checkStarBeanProperty(d, scopedType);
			checkStarBeanBounded(d);

			return "ok";
		}

		private void checkStarBeanProperty(ExecutableElement d,
				String scopedType) {
			StarBeanProperty starProp = d.getAnnotation(StarBeanProperty.class);
			if (starProp != null) {
				String propName = null;
				try {
					propName = StarBeanProperty.Util.getPropertyName(d
							.getSimpleName().toString());
				} catch (IntrospectionException ie) {
					fatal(env, "Property annotation on illegal method [" + ie
							+ "]");
					return;
				}

				myLocalizer.put(scopedType, propName + Keys.Bean.Property.DISPLAY,
						starProp.display());
				// Capitalization is checked only when the checkPropertyCase option is present,
				// whatever its value.
				if (env.getOptions().containsKey("checkPropertyCase")) {
					checkDisplayCase(d, starProp);
				}
				myLocalizer.put(scopedType, propName + Keys.Bean.Property.HINT,
						starProp.hint());

				// An index of -1 means no explicit index. Hidden properties get no source index.
				if (starProp.index() == -1 && !starProp.hidden()) {
					myLocalizer.put(scopedType, propName
							+ Keys.Bean.Property.SOURCE_INDEX, getSourceIndex(d, sourceOrder));
				}

				// Auto-linking is checked only when no explicit links are given.
				if (starProp.autolink() && starProp.link().length == 0) {
					checkAutoLink(d, starProp);
				}
			}
		}

		private void checkStarBeanBounded(ExecutableElement d) {
			StarBeanBounded starBounds = d.getAnnotation(StarBeanBounded.class);
			// Only dynamic bounds need a range method. Its name is derived from rangeMethod and
			// the property method name.
			if (starBounds != null && starBounds.dynamic()) {
				String propertyMethodName = d.getSimpleName().toString();
				String rangeMethodName = StarBeanBounded.Util.getRangeMethodName(
						starBounds.rangeMethod(), propertyMethodName);
				ExecutableElement rangeMethod = findMethod(d.getEnclosingElement(),
						rangeMethodName);
				if (rangeMethod == null) {
					String message = "Failed to find dynamic range method for "
							+ env.getElementUtils().getPackageOf(d)
									.getQualifiedName() + '.'
							+ getScopedClass(d) + '.' + propertyMethodName
							+ ": no method found with the name '"
							+ rangeMethodName + "'.";
					fatal(env, message);
				}
			}
		}

		@Override
		public String visitVariable(VariableElement d, Void p) {
			StarField fieldAnt = d.getAnnotation(StarField.class);
			String scopedType = getScopedClass(d);

			if (fieldAnt != null) {
				String translationKey = "field." + d.getSimpleName();
				myLocalizer.put(scopedType, translationKey, fieldAnt.value());
			}
			return "ok";
		}

		private void checkAutoLink(ExecutableElement d, StarBeanProperty prop) {
			String inputName = d.getSimpleName().toString();
			// Example: "widthInput" needs a method named "width" in its class or a superclass.
			// Names not ending in "Input" are not checked.
			if (inputName.endsWith(StarBeanProperty.INPUT_METHOD_SUFFIX)) {
				int endIndex = inputName.length() - StarBeanProperty.INPUT_METHOD_SUFFIX.length();
				String targetName = inputName.substring(0, endIndex);
				if (findMethod(d.getEnclosingElement(), targetName) != null) {
					// match found
					return;
				}
				/* No method match found -- this annotation is erroneous. */
				fatal(env, "Failed to auto-link "
						+ env.getElementUtils().getPackageOf(d).getQualifiedName()
						+ '.' + getScopedClass(d) + '.' + inputName
						+ ": no method found with the name '" + targetName
						+ "'.", d);
			}
		}

		private void checkDisplayCase(ExecutableElement d, StarBeanProperty prop) {
			String display = prop.display();
			// Words are separated by single spaces, so an empty word means a leading blank or two
			// blanks in a row.
			String[] words = display.split(" ");
			int i = 0;
			for (String word : words) {
				if (word.length() < 1) {
					warn(env, env.getElementUtils().getPackageOf(d)
							.getQualifiedName().toString()
							+ '.'
							+ getScopedClass(d)
							+ '.'
							+ d.getSimpleName().toString()
							+ ": multiple blanks in display string '"
							+ display + "'", d);
					return;
				}
				// Long words and the first and last word must be capitalized
				if (word.length() >= 4 || i <= 0 || i >= words.length - 1) {
					if (Character.isAlphabetic(word.codePointAt(0))) {
						if (!Character.isUpperCase(word.codePointAt(0))) {
							warn(env, env.getElementUtils().getPackageOf(d)
									.getQualifiedName().toString()
									+ '.'
									+ getScopedClass(d)
									+ '.'
									+ d.getSimpleName().toString()
									+ ": Use Headline Capitalization '"
									+ display + "'", d);
							return;
						}
					}
				}
				i++;
			}
		}

		private ExecutableElement findMethod(Element enclosingElement,
				String targetName) {
			List<ExecutableElement> methods = ElementFilter
					.methodsIn(enclosingElement.getEnclosedElements());
			for (ExecutableElement m : methods) {
				// Matching is by simple name only, so any overload with that name satisfies the
				// check.
				if (m.getSimpleName().toString().equals(targetName)) {
					return m;
				}
			}
			TypeMirror type = enclosingElement.asType();
			List<? extends TypeMirror> superTypes = env.getTypeUtils()
					.directSupertypes(type);
			if (superTypes.isEmpty()) {
				return null;
			} else {
				// For a class the first direct supertype is its superclass, so the search follows
				// the superclass chain. It ends at java.lang.Object, which has no direct
				// supertypes.
				TypeMirror superClass = superTypes.get(0);
				return findMethod(env.getTypeUtils().asElement(superClass),
						targetName);
			}
		}

		// Return the scoped class name associated with the element
		// Package excluded
		// Enclosed class$(enclosed class2$(enclosed class3$(class)))
		private String getScopedClass(Element d) {
			// Example: a method in Inner nested in Outer gives "Outer$Inner". The package is left
			// out, and null is returned when no class, interface or enum encloses the element.
			String notQualifiedButNotSimple = null;
			while (d != null) {
				if (d.getKind() == ElementKind.CLASS
						|| d.getKind() == ElementKind.INTERFACE
						|| d.getKind() == ElementKind.ENUM) {
					notQualifiedButNotSimple = notQualifiedButNotSimple == null ? d
							.getSimpleName().toString()
							: (d.getSimpleName().toString() + "$" + notQualifiedButNotSimple);
				}
				d = d.getEnclosingElement();
			}
			return notQualifiedButNotSimple;
		}

		// does the element extend an action?
		private boolean verifyExtendsAction(TypeElement d,
				Collection<String> classNames) {
			return d.getAnnotation(StarAction.class) != null
					&& verifyExtends(d, StarAction.class, classNames);
		}

		// does the element extend a dialog?
		private boolean verifyExtendsDialog(TypeElement d,
				Collection<String> classNames) {
			return d.getAnnotation(StarDialog.class) != null
					&& verifyExtends(d, StarDialog.class, classNames);
		}

		// does the element extend an operation?
		private boolean verifyExtendsOperation(TypeElement d) {
			return d.getAnnotation(StarOperation.class) != null
					&& verifyExtends(d, StarOperation.class, VALID_OPERATION_ANCESTORS);
		}

		// does the element extend the list?
		private boolean verifyExtendsList(TypeElement d) {
			return d.getAnnotation(StarList.class) != null
					&& verifyExtends(d, StarList.class, VALID_LIST_ANCESTORS);
		}

		// verifies element extends a class
		private boolean verifyExtends(TypeElement d, Class<?> annotationClass,
				Collection<String> classNames) {
			String validClasses = "";
			try {
				// no classes to verify means this is always true
				if (classNames == null) {
					warn(env, "Cannot enforce [" + d.getQualifiedName()
							+ "] extends null");
					return true;
				}

				// walk up and up the inheritance ancestry until we hit
				// java.lang.Object or the parent matches the desired parent
				TypeElement elem = d;
				while (elem != null) {
					for (String className : classNames) {
						// skip null entries
						if (className == null) {
							continue;
						}
						// This list of names feeds only the error message, so it is gathered on
						// the first level only.
						if (elem == d) {
							validClasses += (validClasses == "") ? className
									: (" or " + className);
						}
						// found the parent class, so this is true
						if (className.equals(elem.getQualifiedName().toString())) {
							comment(env,
									"Verified [" + d.getSimpleName()
											+ "] with annotation ["
											+ annotationClass.getSimpleName()
											+ "] extends [" + className + "]");
							return true;
						}
					}
					// didn't find the parent class, so keep going up!
					elem = getSuperclass(elem);
				}
				// never found the parent class, so return: NOT!
				fatal(env, "[" + d.getQualifiedName() + "] must extend ["
						+ validClasses + "]");
				return false;
			} catch (Exception e) {
				validClasses = "";
				for (String className : classNames) {
					validClasses += (validClasses == "") ? className
							: (" or " + className);
				}
				fatal(env, "Failed to verify class extends [" + validClasses
						+ "] due to [" + e + "]");
			}
			return false;
		}

		private TypeElement getSuperclass(TypeElement elem) {
			TypeMirror tm = elem.getSuperclass();
			Element parent = env.getTypeUtils().asElement(tm);
			// Returns null once the superclass has no element or is not a class, which ends
			// hierarchy walks.
			if (parent != null && parent.getKind() == ElementKind.CLASS) {
				return (TypeElement)parent;
			}
			return null;
		}

		/**
		 * Calculate the source index for a property.
		 *
		 * The result has the form "generation.order". The generation counts
		 * the classes walked up the inheritance hierarchy, stopping at a class
		 * whose {@link StarBean} annotation does not inherit. If a superclass
		 * also declares the property, the generation restarts from that
		 * superclass and the order becomes the property's position among that
		 * superclass' bean property methods.
		 *
		 * @param m
		 *		the bean property method
		 * @param sourceOrder
		 *		the source order of the method
		 * @return the source index
		 */
		private String getSourceIndex(ExecutableElement m, int sourceOrder) {
			Element p = m.getEnclosingElement();
			while (p != null && p.getKind() != ElementKind.CLASS) {
				p = p.getEnclosingElement();
			}
			int generation = 0;
			TypeElement t = (TypeElement)p;
			// Each class walked adds one generation, whether or not it has a StarBean. The walk
			// ends after java.lang.Object, or at a StarBean with inherit false, and that class is
			// still counted.
			while (t != null) {
				generation++;
				StarBean beanAnnotation = t.getAnnotation(StarBean.class);
				if (beanAnnotation != null && !beanAnnotation.inherit()) {
					// This bean excludes inherited bean properties
					break;
				} else {
					t = getSuperclass(t);
					if (t != null) {
						int baseSourceOrder = 1;
						for (ExecutableElement ee : ElementFilter
								.methodsIn(t.getEnclosedElements())) {
							if (ee.getAnnotation(StarBeanProperty.class) != null) {
								if (ee.getSimpleName().equals(m.getSimpleName())) {
									// A superclass that declares a bean property with the same
									// simple name sets the order to that method's 1-based position
									// among the superclass' bean property methods. It also resets
									// the generation to 0, and the next pass of the loop counts
									// that superclass as generation 1.
									sourceOrder = baseSourceOrder;
									generation = 0;
									break;
								} else {
									baseSourceOrder++;
								}
							}
						}
					}
				}
			}
			// Example: generation 2 and order 5 give "2.005". An order of 1000 or more prints with
			// all its digits.
			return String.format("%d.%03d", generation, sourceOrder);
		}
	}
}
