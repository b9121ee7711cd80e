package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyAddListener implements ActionListener {

	private PanelCompanyMain panel;

	CompanyAddListener(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.addCompany();
	}
}
