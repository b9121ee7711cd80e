package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyFilterResetListener implements ActionListener {

	private PanelCompanyMain panel;

	CompanyFilterResetListener(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.filterText = "";
	}
}
