// Stand-in for Excel's Sheets (com4j binding), not the real binding (see README, Stand-ins).
package excel;

public class Sheets extends Obj {
	private final _Workbook b;

	Sheets(_Workbook b) {
		this.b = b;
	}

	public int getCount() {
		return b.wb.getNumberOfSheets();
	}

	/** By 1-based number or by name. */
	public _Worksheet getItem(Object index) {
		synchronized (L) {
			return new _Worksheet(b, index instanceof Number ? b.wb.getSheetAt(((Number) index).intValue() - 1) : b.sheet(index.toString()));
		}
	}
}
