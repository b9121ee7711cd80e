package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private final ExcelAPI api;

	RefreshActionListener(ExcelAPI api) {
		this.api = api;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExcelRefresh.outText.setText(api.statusMessage);
	}
}
