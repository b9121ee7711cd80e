package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeWorkbookCheckListener implements ActionListener {

	SubscribeWorkbookCheckListener(FrmSubscribe subscribe) {
		super();
	}
	// Determine whether the active workbook is still the target workbook
	@Override
	public final void actionPerformed(ActionEvent ae) {

		// Look up the running workbook
		try {
			ClassFactory.getActiveObject(FrmSubscribe.workbookname);
		} catch (Exception e) {

			if (FrmSubscribe.workbookname.contains("http")) {
				ClassFactory.getActiveObject(FrmSubscribe.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
			} else {
				System.exit(0);
			}
		}
	}
}
