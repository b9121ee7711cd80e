package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CompanyKeyHandler extends KeyAdapter {

	private PanelCompanyMain panel;

	CompanyKeyHandler(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			PanelCompanyMain.copySelectionToClipboard(panel);
		}
	}

	public final void keyTyped(KeyEvent e) {
		panel.refreshTimer.stop();
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
			panel.filterText = "";
		} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			if (panel.filterText.length() - 1 >= 0) {
				panel.filterText = panel.filterText.substring(0, panel.filterText.length() - 1);
			}
		} else if (!Character.isISOControl(e.getKeyChar())) {
			panel.filterText += e.getKeyChar();
		}
		panel.statusLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + panel.filterText);
		PanelCompanyMain.applyFilter(panel, panel.filterText);
		panel.refreshTimer.start();
	}
}
