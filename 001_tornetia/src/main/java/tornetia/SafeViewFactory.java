package tornetia;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/*
* Views that may wrap anywhere (minimum width 0) for SafeStyledEditorKit
*/

final class SafeViewFactory implements ViewFactory {
	public final View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ContentElementName.equals(kind)) {
			return new SafeLabelView(elem);
		} else if (AbstractDocument.ParagraphElementName.equals(kind)) {
			return new ParagraphView(elem);
		} else if (AbstractDocument.SectionElementName.equals(kind)) {
			return new BoxView(elem, View.Y_AXIS);
		} else if (StyleConstants.ComponentElementName.equals(kind)) {
			return new SafeComponentView(elem);
		} else if (StyleConstants.IconElementName.equals(kind)) {
			return new IconView(elem);
		}
		return new LabelView(elem);
	}
}
