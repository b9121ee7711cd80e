package tornetia;

import javax.swing.JToggleButton;

final class TooltipLoaderThread extends Thread {
	private final JToggleButton button;

	TooltipLoaderThread(FormulaButtonMouseAdapter mouseAdapter, JToggleButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		// Looks up by the text before the first '.', brackets removed, e.g. [Sum.x] queries Sum.
		String returnValue = WebServiceOps.getOpFormulaDesc(
				button.getText().split("\\.")[0].replace("[", "").replace(
						"]", ""));
		button.setToolTipText(returnValue);
	}
}
