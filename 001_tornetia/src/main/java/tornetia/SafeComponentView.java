/*
 * Component view whose minimum width is zero, so its containing layout may narrow it freely.
 * Height keeps the inherited minimum, and any other axis throws IllegalArgumentException.
 */
package tornetia;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;

final class SafeComponentView extends ComponentView {
        public SafeComponentView(Element element) {
            super(element);
        }

        public final float getMinimumSpan(int axis) {
            switch (axis)
            {
            case X_AXIS:
                return 0;
            case Y_AXIS:
                return super.getMinimumSpan(axis);
            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }
    }
