/*
 * Styled editor kit that returns the same SafeViewFactory instance, created with the kit, for
 * building all of its views.
 */
package tornetia;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

final class SafeStyledEditorKit extends StyledEditorKit {
        private ViewFactory viewFactory = new SafeViewFactory();

        public final ViewFactory getViewFactory() {
            return viewFactory;
        }
    }
