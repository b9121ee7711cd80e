// Stand-in for Excel's Workbook (com4j binding), not the real binding: an .xlsx file held open with Apache POI; the add-in's
// stored definitions are its custom document properties (see README, Stand-ins).
package excel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ooxml.POIXMLProperties.CustomProperties;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperties;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;

import com4j.EventCookie;
import com4j.Holder;
import excel.events.WorkbookEvents;

public class _Workbook extends Obj {
	final XSSFWorkbook wb;
	final File file;
	final XSSFFormulaEvaluator ev;
	/** The selection; its sheet is the active sheet. */
	volatile Range sel;
	/** Written back at exit only when changed, so that another program's changes to the file stay. */
	boolean changed;
	private XSSFCellStyle dateStyle;
	private final List<WorkbookEvents> sinks = new CopyOnWriteArrayList<>();

	_Workbook(XSSFWorkbook wb, File file) {
		this.wb = wb;
		this.file = file;
		ev = wb.getCreationHelper().createFormulaEvaluator();
		sel = activeCell(wb.getSheetAt(wb.getActiveSheetIndex()));
	}

	public _Application getApplication() {
		return ClassFactory.APP;
	}

	public String getName() {
		return file.getName();
	}

	public String getPath(int lcid) {
		return file.getParent();
	}

	public _Worksheet getActiveSheet() {
		return new _Worksheet(this, sel.s);
	}

	public Sheets getSheets() {
		return new Sheets(this);
	}

	public _Worksheet getSheets(Object index) {
		return getSheets().getItem(index);
	}

	public Sheets getWorksheets() {
		return getSheets();
	}

	public <T> EventCookie advise(Class<T> eventType, T sink) {
		WorkbookEvents e = (WorkbookEvents) sink;
		sinks.add(e);
		return () -> sinks.remove(e);
	}

	/** Excel's Workbook.Close, for a simulated close by the user: BeforeClose, then (unless cancelled) save, Deactivate. */
	public void close() {
		Holder<Boolean> cancel = new Holder<>(false);
		fire(e -> e.beforeClose(cancel));
		if (cancel.value)
			return;
		synchronized (L) {
			save();
			ClassFactory.open.remove(this);
		}
		fire(WorkbookEvents::deactivate);
	}

	/** Calls the handlers outside the lock; like com4j, a handler's RuntimeException is dropped. */
	void fire(Consumer<WorkbookEvents> event) {
		for (WorkbookEvents e : sinks)
			try {
				event.accept(e);
			} catch (RuntimeException x) {
			}
	}

	void save() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.setForceFormulaRecalculation(true);
			wb.write(out);
			Files.write(file.toPath(), out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Range activeCell(XSSFSheet s) {
		CellAddress a = s.getActiveCell();
		int r = a == null ? 1 : a.getRow() + 1, c = a == null ? 1 : a.getColumn() + 1;
		return new Range(this, s, r, c, r, c, 0);
	}

	XSSFSheet sheet(String name) {
		XSSFSheet s = wb.getSheet(name);
		if (s == null)
			throw new IllegalArgumentException("Subscript out of range: no sheet " + name);
		return s;
	}

	/** An A1 or R1C1 address, optionally 'Sheet'!-qualified, or a defined name; def is the sheet of a bare address. */
	Range range(String text, XSSFSheet def) {
		synchronized (L) {
			String t = text.trim().replaceFirst("^=", "");
			int i = t.lastIndexOf('!');
			if (i >= 0) {
				def = sheet(t.substring(0, i).replaceAll("^'|'$", "").replace("''", "'"));
				t = t.substring(i + 1);
			} else {
				XSSFName n = wb.getName(t);
				if (n != null)
					return range(n.getRefersToFormula(), def);
			}
			String[] p = t.split(":");
			if (p.length > 2)
				throw new IllegalArgumentException("Method 'Range' failed: " + text);
			int[] a = cell(p[0], text), z = cell(p[p.length - 1], text);
			return new Range(this, def, Math.min(a[0], z[0]), Math.min(a[1], z[1]), Math.max(a[0], z[0]), Math.max(a[1], z[1]), 0);
		}
	}

	private static int[] cell(String p, String text) {
		Matcher m = Pattern.compile("\\$?([A-Za-z]{1,3})\\$?(\\d+)|[Rr](\\d+)[Cc](\\d+)").matcher(p);
		if (!m.matches())
			throw new IllegalArgumentException("Method 'Range' failed: " + text);
		return m.group(1) != null ? new int[] { Integer.parseInt(m.group(2)), CellReference.convertColStringToIndex(m.group(1)) + 1 }
				: new int[] { Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)) };
	}

	XSSFCellStyle dateStyle() {
		if (dateStyle == null) {
			dateStyle = wb.createCellStyle();
			dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		}
		return dateStyle;
	}

	/** The add-in's GetProp: a custom document property, "" when absent. */
	String prop(String key) {
		CTProperty p = wb.getProperties().getCustomProperties().getProperty(key);
		return p == null || p.getLpwstr() == null ? "" : p.getLpwstr();
	}

	/** The add-in's SetProp, or DeleteProp when value is null. */
	void prop(String key, String value) {
		changed = true;
		CustomProperties cp = wb.getProperties().getCustomProperties();
		CTProperties u = cp.getUnderlyingProperties();
		for (int i = u.sizeOfPropertyArray() - 1; i >= 0; i--)
			if (key.equals(u.getPropertyArray(i).getName()))
				u.removeProperty(i);
		if (value != null)
			cp.addProperty(key, value);
	}

	/** The add-in's createNames: names the range kind+NNNN (or re-points the name that starts definition) and puts
	 *  "name[~]definition" in the kind property in place of that name's entry. */
	String createNames(String rangeText, String definition, String kind) {
		Range r = range(rangeText, sel.s);
		String old = definition.split("\\[~\\]", -1)[0];
		boolean edit = old.startsWith(kind) && wb.getName(old) != null;
		String name = old;
		if (!edit)
			for (int i = 1; wb.getName(name = String.format("%s%04d", kind, i)) != null; i++)
				;
		XSSFName n = edit ? wb.getName(name) : wb.createName();
		if (!edit)
			n.setNameName(name);
		n.setRefersToFormula(r.full());
		String entry = edit ? definition : name + "[~]" + definition;
		StringJoiner all = new StringJoiner("[|]");
		boolean put = false;
		for (String x : prop(kind).split("\\[\\|\\]"))
			if (x.startsWith(name + "[~]")) {
				if (!put)
					all.add(entry);
				put = true;
			} else if (!x.isEmpty())
				all.add(x);
		if (!put)
			all.add(entry);
		prop(kind, all.toString());
		return name;
	}
}
