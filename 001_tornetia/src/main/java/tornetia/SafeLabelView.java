/*
 * Label view that reports a zero minimum span along X, letting the enclosing paragraph lay it out
 * at any width. Along Y the LabelView minimum applies, and other axis values raise
 * IllegalArgumentException.
 */
package tornetia;

import javax.swing.text.Element;
import javax.swing.text.LabelView;

final class SafeLabelView extends LabelView {
            public SafeLabelView(Element element) {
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
