package tornetia;

import javax.swing.DefaultComboBoxModel;

/*
* Combo model that skips delimiters: selecting one selects the item after it
*/

final class ComboSelectionModel extends DefaultComboBoxModel {
	private ExtendedComboBox owner;

	ComboSelectionModel(ExtendedComboBox owner) {
		this.owner = owner;
	}

	@Override
	public final void setSelectedItem(Object item) {
		if (item instanceof ComboValue) {
			int i = getIndexOf(item) + 1;
			item = i > 0 && i < getSize() ? getElementAt(i) : getSelectedItem();
			if (item instanceof ComboValue) {
				return;
			}
		}
		super.setSelectedItem(item);
	}

	// the first item after leading delimiters is selected, as the first element of a plain combo is
	@Override
	public final void addElement(Object item) {
		super.addElement(item);
		if (getSelectedItem() == null && !(item instanceof ComboValue)) {
			super.setSelectedItem(item);
		}
	}
}
