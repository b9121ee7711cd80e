package tornetia;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/** Fills the field combo with the fields (views) of a RIC, from the vendor service's tsq mode "eikonview" (fields joined with "%|!"). */
public class TRViewLookup extends Thread {

	private String ric;
	private JComboBox fieldComboBox;

	public TRViewLookup(String ric, JComboBox fieldComboBox) {
		this.ric = ric;
		this.fieldComboBox = fieldComboBox;
	}

	@Override
	public void run() {
		String reply = CommonMethods.decode(WebServiceAPI.opTSQ(ric, "eikonview", WebServiceAPI.loginToken()));
		SwingUtilities.invokeLater(() -> {
			fieldComboBox.removeAllItems();
			if (!reply.equals("")) {
				for (String field : reply.split("\\%\\|\\!", -1)) {
					fieldComboBox.addItem(field);
				}
			}
		});
	}
}
