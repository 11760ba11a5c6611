/*
 * Sample bean with two getters declared as bean properties and a nested action class, each
 * annotation carrying the display name and hint for that member.
 */
package shapes;

import star.coremodule.actions.LocalizedAbstractAction;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A bean whose display strings the processor writes to shapes/Bundle.properties.
 */
@StarBean(display = "Shape", hint = "A shape to draw")
public class Shape {

    @StarBeanProperty(display = "Width", hint = "Width in pixels")
    public int getWidth() {
        return 10;
    }

    /**
     * The is prefix yields the property name Visible, just as
     * StarBeanProperty.Util.getPropertyName turns isVisible into Visible in the processor tests.
     */
    @StarBeanProperty(display = "Visible", hint = "Whether the shape is drawn")
    public boolean isVisible() {
        return true;
    }

    /**
     * Draws the shape.
     */
    @StarAction(display = "Draw", hint = "Draw the shape")
    public static class Draw extends LocalizedAbstractAction {
    }
}
