package tornetia;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Request;
import com.bloomberglp.blpapi.Session;
import com.bloomberglp.blpapi.SessionOptions;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Finds Bloomberg securities for a query through the instruments service of the same session BBThread opens. */
public class BBSymbolLookup extends Thread {

	private String query;
	private JTable resultTable;
	private Thread waitThread;
	private JLabel statusLabel;
	private JProgressBar progressBar;

	public BBSymbolLookup(String query, JTable resultTable, Thread waitThread, JLabel statusLabel, JProgressBar progressBar) {
		this.query = query;
		this.resultTable = resultTable;
		this.waitThread = waitThread;
		this.statusLabel = statusLabel;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		try {
			SessionOptions sessionOptions = new SessionOptions();
			sessionOptions.setServerHost("localhost");
			sessionOptions.setServerPort(8194);
			Session session = new Session(sessionOptions);
			if (session.start() && session.openService("//blp/instruments")) {
				Request request = session.getService("//blp/instruments").createRequest("instrumentListRequest");
				request.set("query", query);
				request.set("maxResults", 1000);
				session.sendRequest(request, null);
				Event evt;
				do {
					evt = session.nextEvent();
					MessageIterator msgIter = evt.messageIterator();
					while (msgIter.hasNext()) {
						Message msg = msgIter.next();
						if (msg.messageType().equals("InstrumentListResponse")) {
							Element results = msg.getElement("results");
							for (int i = 0; i < results.numValues(); i++) {
								Vector<String> row = new Vector<>();
								row.add(results.getValueAsElement(i).getElementAsString("security"));
								row.add(results.getValueAsElement(i).getElementAsString("description"));
								SwingUtilities.invokeLater(() -> ((DefaultTableModel) resultTable.getModel()).addRow(row));
							}
						}
					}
				} while (evt.eventType() != Event.EventType.RESPONSE);
				session.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SwingUtilities.invokeLater(() -> {
			statusLabel.setVisible(false);
			progressBar.setVisible(false);
			progressBar.setValue(0);
		});
		waitThread.interrupt();
	}
}
