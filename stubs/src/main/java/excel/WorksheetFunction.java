// Stand-in for Excel's WorksheetFunction (com4j binding), not the real binding (see README, Stand-ins).
package excel;

import java.util.Date;
import java.util.Locale;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

public class WorksheetFunction extends Obj {
	/** Excel's TEXT: a number, serial date or Date in an Excel number format; other values as they are. */
	public String text(Object value, String format) {
		Object v = value instanceof Date ? (Object) DateUtil.getExcelDate((Date) value) : value;
		return v instanceof Number ? new DataFormatter(Locale.US).formatRawCellContents(((Number) v).doubleValue(), -1, format) : Range.text(v);
	}
}
