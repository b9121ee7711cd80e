package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyEditListener implements ActionListener {

	private PanelCompanyMain panel;

	CompanyEditListener(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.editCompany();
	}
}
