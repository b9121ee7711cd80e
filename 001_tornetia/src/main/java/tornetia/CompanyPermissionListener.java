package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyPermissionListener implements ActionListener {

	private PanelCompanyMain panel;

	CompanyPermissionListener(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.editCompanyPermission();
	}
}
