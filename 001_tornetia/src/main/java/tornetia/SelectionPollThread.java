package tornetia;

import excel.XlReferenceStyle;
import excel._Worksheet;

/**
 * backs up missed selection-change events while a range is being picked
 */
final class SelectionPollThread extends Thread {
	private final ExcelEventCom4j owner;

	SelectionPollThread(ExcelEventCom4j owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			if (owner.refeditmode && !owner.refreshing) {
				String sheetname = owner.workbook.getActiveSheet().queryInterface(_Worksheet.class).getName();
				String address = owner.application.getSelection(0).getAddress(true, true, XlReferenceStyle.xlA1, false, "");
				if (!sheetname.equals(owner.lastsheetname) || !address.equals(owner.lastselect)) {
					owner.changeSelection();
				}
			}
		} catch (Exception e) {
		}
	}
}
