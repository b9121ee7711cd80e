package tornetia;

/*
* A delimiter of an ExtendedComboBox: shown, never selected
*/

final class ComboValue {
	private String text;

	ComboValue(String text) {
		this.text = text;
	}

	@Override
	public final String toString() {
		return text;
	}
}
