// Stand-in for Excel's Name (com4j binding), not the real binding (see README, Stand-ins).
package excel;

import org.apache.poi.xssf.usermodel.XSSFName;

public class Name extends Obj {
	private final _Workbook b;
	private final XSSFName n;

	Name(_Workbook b, XSSFName n) {
		this.b = b;
		this.n = n;
	}

	public String getName() {
		return n.getNameName();
	}

	/** "=Sheet!$A$1:$C$5", or "=#REF!" when its sheet or range is gone. */
	public Object getRefersTo() {
		synchronized (L) {
			try {
				b.range(n.getRefersToFormula(), null);
				return "=" + n.getRefersToFormula();
			} catch (RuntimeException e) {
				return "=#REF!";
			}
		}
	}

	public void delete() {
		synchronized (L) {
			b.wb.removeName(n);
			b.changed = true;
		}
	}
}
