// Stand-in for Excel's Range (com4j binding), not the real binding: a block of cells of a sheet read and written with
// Apache POI; dates are Excel serials (see README, Stand-ins).
package excel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringJoiner;

import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class Range extends Obj {
	/** What the last Find looked for; FindNext looks for it again. */
	private static String what = "";
	final _Workbook b;
	final XSSFSheet s;
	/** Rows r1..r2 and columns c1..c2, 1-based; kind 1 = its Rows, 2 = its Columns (for getCount). */
	final int r1, c1, r2, c2, kind;

	Range(_Workbook b, XSSFSheet s, int r1, int c1, int r2, int c2, int kind) {
		if (r1 < 1 || c1 < 1 || r2 < r1 || c2 < c1 || r2 > 1048576 || c2 > 16384)
			throw new IllegalArgumentException("Application-defined or object-defined error");
		this.b = b;
		this.s = s;
		this.r1 = r1;
		this.c1 = c1;
		this.r2 = r2;
		this.c2 = c2;
		this.kind = kind;
	}

	private Range at(int r, int c, int rows, int cols) {
		return new Range(b, s, r, c, r + rows - 1, c + cols - 1, 0);
	}

	private static int n(Object o, int def) {
		return o instanceof Number ? ((Number) o).intValue() : def;
	}

	public String getAddress(Object rowAbsolute, Object columnAbsolute, XlReferenceStyle style, Object external, Object relativeTo) {
		boolean rc = style == XlReferenceStyle.xlR1C1;
		return ref(r1, c1, rc) + (r1 == r2 && c1 == c2 ? "" : ":" + ref(r2, c2, rc));
	}

	private static String ref(int r, int c, boolean rc) {
		return rc ? "R" + r + "C" + c : "$" + CellReference.convertNumToColString(c - 1) + "$" + r;
	}

	String full() {
		return "'" + s.getSheetName().replace("'", "''") + "'!" + getAddress(true, true, XlReferenceStyle.xlA1, false, "");
	}

	public _Worksheet getParent() {
		return new _Worksheet(b, s);
	}

	public _Worksheet getWorksheet() {
		return getParent();
	}

	public Object getFormula() {
		synchronized (L) {
			XSSFCell x = cell(r1, c1, false);
			return x != null && x.getCellType() == CellType.FORMULA ? "=" + x.getCellFormula() : text(value(x, false));
		}
	}

	public void setFormula(Object formula) {
		setValue2(formula);
	}

	/** Null, Double, String, Boolean, or a Date for a date-formatted number. */
	public Object getValue(Object rangeValueDataType) {
		synchronized (L) {
			return value(cell(r1, c1, false), false);
		}
	}

	/** As getValue, but dates stay serials. */
	public Object getValue2() {
		synchronized (L) {
			return value(cell(r1, c1, false), true);
		}
	}

	/** Every cell gets the value; an array fills each row from its first cell. */
	public void setValue2(Object value) {
		synchronized (L) {
			for (int r = r1; r <= r2; r++)
				for (int c = c1; c <= c2; c++)
					put(r, c, value instanceof Object[] ? ((Object[]) value)[c - c1] : value);
		}
	}

	public Range getRows() {
		return new Range(b, s, r1, c1, r2, c2, 1);
	}

	public Range getColumns() {
		return new Range(b, s, r1, c1, r2, c2, 2);
	}

	public int getCount() {
		return kind == 1 ? r2 - r1 + 1 : kind == 2 ? c2 - c1 + 1 : (r2 - r1 + 1) * (c2 - c1 + 1);
	}

	public Range getCells() {
		return at(r1, c1, r2 - r1 + 1, c2 - c1 + 1);
	}

	public int getRow() {
		return r1;
	}

	public int getColumn() {
		return c1;
	}

	public Range getResize(Object rows, Object columns) {
		return at(r1, c1, n(rows, r2 - r1 + 1), n(columns, c2 - c1 + 1));
	}

	public Range getOffset(Object rows, Object columns) {
		return at(r1 + n(rows, 0), c1 + n(columns, 0), r2 - r1 + 1, c2 - c1 + 1);
	}

	public Range getItem(Object row, Object column) {
		return at(r1 + n(row, 1) - 1, c1 + n(column, 1) - 1, 1, 1);
	}

	/** Only xlCellTypeLastCell: the bottom right cell of the sheet's used range. */
	public Range specialCells(XlCellType type, Object value) {
		if (type != XlCellType.xlCellTypeLastCell)
			throw new UnsupportedOperationException("SpecialCells " + type);
		Range u = getParent().getUsedRange(0);
		return at(u.r2, u.c2, 1, 1);
	}

	/** Looks row by row, without case, for a cell whose formula (or constant) contains what, starting after the cell
	 *  after and wrapping round; null when none does. */
	public Range find(Object what, Object after, XlFindLookIn lookIn, XlLookAt lookAt, XlSearchOrder order, XlSearchDirection direction,
			Object matchCase, Object matchByte, Object searchFormat) {
		Range.what = what.toString().toLowerCase();
		return findNext(after);
	}

	public Range findNext(Object after) {
		synchronized (L) {
			Range a = (Range) after;
			int w = c2 - c1 + 1, n = (r2 - r1 + 1) * w, start = a == null ? n - 1 : (a.r1 - r1) * w + a.c1 - c1;
			for (int i = 1; i <= n; i++) {
				int k = Math.floorMod(start + i, n), r = r1 + k / w, c = c1 + k % w;
				if (cell(r, c, false) != null && at(r, c, 1, 1).getFormula().toString().toLowerCase().contains(what))
					return at(r, c, 1, 1);
			}
			return null;
		}
	}

	/** Activates the sheet, makes this the selection and raises SheetSelectionChange on its own thread. */
	public Object select() {
		synchronized (L) {
			b.sel = this;
			b.changed = true;
			b.wb.setActiveSheet(b.wb.getSheetIndex(s));
			s.setActiveCell(new CellAddress(r1 - 1, c1 - 1));
		}
		_Worksheet sheet = getParent();
		new Thread(() -> b.fire(e -> e.sheetSelectionChange(sheet, this))).start();
		return true;
	}

	public void clearComments() {
		synchronized (L) {
			for (CellAddress a : new ArrayList<>(s.getCellComments().keySet()))
				if (a.getRow() + 1 >= r1 && a.getRow() + 1 <= r2 && a.getColumn() + 1 >= c1 && a.getColumn() + 1 <= c2)
					cell(a.getRow() + 1, a.getColumn() + 1, true).removeCellComment();
		}
	}

	public Object addComment(Object text) {
		synchronized (L) {
			XSSFComment m = s.createDrawingPatriarch().createCellComment(new XSSFClientAnchor(0, 0, 0, 0, c1, r1 - 1, c1 + 3, r1 + 3));
			m.setString(new XSSFRichTextString(String.valueOf(text)));
			cell(r1, c1, true).setCellComment(m);
			return m;
		}
	}

	/** The add-in's SubscribeTable: rows of values from the first cell on; transposed, row l goes to column l. */
	void fill(Object[] rows, boolean transpose) {
		synchronized (L) {
			for (int l = 0; l < rows.length; l++) {
				Object[] row = rows[l] instanceof Object[] ? (Object[]) rows[l] : new Object[] { rows[l] };
				for (int k = 0; k < row.length; k++)
					put(r1 + (transpose ? k : l), c1 + (transpose ? l : k), row[k]);
			}
		}
	}

	/** The add-in's convertRange: {{"a","b"},{"c","d"}}. */
	String convert() {
		synchronized (L) {
			StringJoiner rows = new StringJoiner("\"},{\"", "{{\"", "\"}}");
			for (int r = r1; r <= r2; r++) {
				StringJoiner cols = new StringJoiner("\",\"");
				for (int c = c1; c <= c2; c++)
					cols.add(text(value(cell(r, c, false), false)));
				rows.add(cols.toString());
			}
			return rows.toString();
		}
	}

	private XSSFCell cell(int r, int c, boolean create) {
		b.changed |= create;
		XSSFRow row = s.getRow(r - 1);
		if (row == null && create)
			row = s.createRow(r - 1);
		XSSFCell x = row == null ? null : row.getCell(c - 1);
		return x == null && create ? row.createCell(c - 1) : x;
	}

	/** Formulas are calculated, but for functions POI lacks (the add-in's), whose last result is kept. */
	private Object value(XSSFCell x, boolean serialDates) {
		if (x == null)
			return null;
		CellType t = x.getCellType();
		if (t == CellType.FORMULA)
			try {
				t = b.ev.evaluateFormulaCell(x);
			} catch (RuntimeException e) {
				t = x.getCachedFormulaResultType();
			}
		switch (t) {
		case NUMERIC:
			return !serialDates && DateUtil.isCellDateFormatted(x) ? x.getDateCellValue() : (Object) x.getNumericCellValue();
		case STRING:
			return x.getStringCellValue();
		case BOOLEAN:
			return x.getBooleanCellValue();
		case ERROR:
			return x.getErrorCellString();
		default:
			return null;
		}
	}

	/** Writes as Excel does a value assigned from a macro: numbers and dates given as text become numbers and dates,
	 *  "=..." a formula (kept as Excel would write it), "" an empty cell. */
	private void put(int r, int c, Object v) {
		XSSFCell x = cell(r, c, true);
		x.setBlank();
		String t = v == null ? "" : v.toString();
		LocalDate d = date(t);
		if (v instanceof Boolean)
			x.setCellValue((Boolean) v);
		else if (v instanceof Number)
			x.setCellValue(((Number) v).doubleValue());
		else if (v instanceof Date || d != null) {
			x.setCellValue(d != null ? DateUtil.getExcelDate(d) : DateUtil.getExcelDate((Date) v));
			x.setCellStyle(b.dateStyle());
		} else if (t.startsWith("=")) {
			XSSFEvaluationWorkbook ew = XSSFEvaluationWorkbook.create(b.wb);
			x.setCellFormula(FormulaRenderer.toFormulaString(ew, FormulaParser.parse(t.substring(1), ew, FormulaType.CELL, b.wb.getSheetIndex(s))));
		} else if (t.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?"))
			x.setCellValue(Double.parseDouble(t));
		else if (!t.isEmpty())
			x.setCellValue(t);
		b.ev.clearAllCachedResultValues();
	}

	private static LocalDate date(String t) {
		for (String p : new String[] { "yyyy-MM-dd", "dd-MMM-yyyy" })
			try {
				return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.US));
			} catch (RuntimeException e) {
			}
		return null;
	}

	/** A value as the add-in's text: dates dd-MMM-yyyy, whole numbers without ".0". */
	static String text(Object v) {
		return v == null ? "" : v instanceof Date ? new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(v)
				: v instanceof Double ? BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString()
						: v instanceof Boolean ? v.toString().toUpperCase() : v.toString();
	}
}
