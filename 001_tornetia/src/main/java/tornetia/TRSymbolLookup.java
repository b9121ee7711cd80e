package tornetia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Finds Eikon RICs of an asset class for a query through the vendor service's tsq mode "eikonsymbol" (records "ric!|%description", joined with "%|!"). */
public class TRSymbolLookup extends Thread {

	private String assetId;
	private String query;
	private JTable resultTable;
	private Thread waitThread;
	private JLabel statusLabel;
	private JProgressBar progressBar;

	public TRSymbolLookup(String assetId, String query, JTable resultTable, Thread waitThread, JLabel statusLabel, JProgressBar progressBar) {
		this.assetId = assetId;
		this.query = query;
		this.resultTable = resultTable;
		this.waitThread = waitThread;
		this.statusLabel = statusLabel;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		String reply = CommonMethods.decode(WebServiceAPI.opTSQ(assetId + "+|@" + query, "eikonsymbol", WebServiceAPI.loginToken()));
		if (!reply.equals("")) {
			for (String record : reply.split("\\%\\|\\!", -1)) {
				SwingUtilities.invokeLater(() -> ((DefaultTableModel) resultTable.getModel()).addRow(new Vector<>(java.util.Arrays.asList(record.split("\\!\\|\\%", -1)))));
			}
		}
		SwingUtilities.invokeLater(() -> {
			statusLabel.setVisible(false);
			progressBar.setVisible(false);
			progressBar.setValue(0);
		});
		waitThread.interrupt();
	}
}
