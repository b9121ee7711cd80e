// Stand-in for Excel's Names (com4j binding), not the real binding: the workbook's defined names (see README, Stand-ins).
package excel;

public class Names extends Obj {
	private final _Workbook b;

	Names(_Workbook b) {
		this.b = b;
	}

	public int getCount() {
		synchronized (L) {
			return b.wb.getAllNames().size();
		}
	}

	public Name item(Object index, Object indexLocal, Object refersTo) {
		synchronized (L) {
			return new Name(b, b.wb.getAllNames().get(((Number) index).intValue() - 1));
		}
	}
}
