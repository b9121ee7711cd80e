package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishActionListener implements ActionListener {
	PublishActionListener(FrmPublish publish) {
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// If the workbook cannot be found, a name containing "http" falls back to the add-in's
		// active workbook; any other name exits.
		try {
			ClassFactory.getActiveObject(FrmPublish.workbookname);
		} catch (Exception ex) {
			if (FrmPublish.workbookname.contains("http")) {
				ClassFactory.getActiveObject(FrmPublish.addinname)
						.getApplication().getActiveWorkbook()
						.queryInterface(_Workbook.class);
			} else {
				System.exit(0);
			}
		}
	}
}
