// Stand-in for Excel's Worksheet (com4j binding), not the real binding: a sheet of an .xlsx file opened with Apache POI
// (see README, Stand-ins).
package excel;

import java.time.LocalDate;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class _Worksheet extends Obj {
	final _Workbook b;
	final XSSFSheet s;

	_Worksheet(_Workbook b, XSSFSheet s) {
		this.b = b;
		this.s = s;
	}

	public String getName() {
		return s.getSheetName();
	}

	public void activate(int lcid) {
		synchronized (L) {
			b.wb.setActiveSheet(b.wb.getSheetIndex(s));
			b.sel = b.activeCell(s);
			b.changed = true;
		}
	}

	public Range getRange(Object cell1, Object cell2) {
		return b.range(cell1.toString(), s);
	}

	/** From the first to the last row and column that hold cells; A1 on an empty sheet. */
	public Range getUsedRange(int lcid) {
		synchronized (L) {
			int r1 = 0, c1 = 16384, r2 = 1, c2 = 1;
			for (Row row : s)
				if (row.getFirstCellNum() >= 0) {
					r1 = r1 == 0 ? row.getRowNum() + 1 : r1;
					r2 = row.getRowNum() + 1;
					c1 = Math.min(c1, row.getFirstCellNum() + 1);
					c2 = Math.max(c2, row.getLastCellNum());
				}
			return r1 == 0 ? new Range(b, s, 1, 1, 1, 1, 0) : new Range(b, s, r1, c1, r2, c2, 0);
		}
	}

	/** Only sums of numbers and Today() (case ignored), as the code uses it: Today()-30 gives that date's serial. */
	public Object evaluate(Object expression, int lcid) {
		String e = expression.toString().replaceAll("[\"=\\s]", "").replaceAll("(?i)today\\(\\)", "" + (long) DateUtil.getExcelDate(LocalDate.now()));
		if (!e.matches("([+-]?\\d+(\\.\\d+)?)+"))
			throw new IllegalArgumentException("Cannot evaluate " + expression);
		double v = 0;
		for (String t : e.split("(?=[+-])"))
			v += Double.parseDouble(t);
		return v;
	}

	public void setScrollArea(String area) {
	}

	public void setEnableSelection(XlEnableSelection mode) {
	}
}
