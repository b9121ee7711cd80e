package tornetia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// The equation editor (command FrmEquation) on a workbook of the Excel stand-in, user alice of acme on the web-service
// stand-in; dialogs are answered the way a user would
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EquationTest {
	static final String PX = "shareexcel(\"acme|eq\",\"px\",\"false\",\"1\",\"2\")";

	@BeforeAll
	static void start() throws Exception {
		WebServiceTest.startServer();
		// what the command's login thread sets
		WebServiceAPI.company = WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken()).split("\\!\\|\\%", -1)[3];
		CommandsTest.put("acme|eq", "px", "{{\"2024-01-02\",\"10\"},{\"2024-01-03\",\"-11\"}}");
	}

	@AfterAll
	static void restore() {
		WebServiceTest.restoreFiles();
	}

	// the FrmEquation command's screen on a new workbook; A1 is the active cell
	static FrmEquation open(String[][] cells) throws Exception {
		String book = CommandsTest.book(System.nanoTime() + ".xlsx", cells);
		FrmEquation.main(new String[] { "x", book, "book", "", "0:0" });
		FrmEquation f = FrmEquation.instance;
		if (cells[0][0].isEmpty()) {
			f.startDateField.setText("01-Jan-2024");
			f.endDateField.setText("31-Dec-2024");
		}
		return f;
	}

	static String cell(String ref) {
		return String.valueOf(TorneTia.app.getRange(ref, null).getFormula());
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	// clicks this item of a context menu; its modal dialog, if any, opens without blocking the test
	static void click(JPopupMenu menu, String label) {
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(SQLiteAPI.getTranslate(label, TorneTia.lang))) {
				SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
				return;
			}
		}
		fail(label);
	}

	// the components of this type in a container, in order
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				l.add(type.cast(k));
			}
			if (k instanceof Container) {
				l.addAll(all((Container) k, type));
			}
		}
		return l;
	}

	@AfterEach
	void close() throws Exception {
		if (FrmEquation.instance != null) {
			edt(FrmEquation.instance::dispose);
		}
	}

	// the newest showing dialog that passes this test
	static JDialog dialog(Predicate<Window> test) throws Exception {
		JDialog[] d = new JDialog[1];
		WebServiceTest.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && test.test(w)) {
					d[0] = (JDialog) w;
				}
			}
			return d[0] != null;
		});
		return d[0];
	}

	// the next modal dialog the editor opens that holds a component of this type
	static JDialog dialog(Class<?> type) throws Exception {
		return dialog(w -> !(w instanceof FrmEquation) && ((JDialog) w).isModal() && !all((JDialog) w, type).isEmpty());
	}

	static void press(Container c, String text) throws Exception {
		AbstractButton b = FormsTest.button(c, SQLiteAPI.getTranslate(text, TorneTia.lang));
		SwingUtilities.invokeLater(b::doClick);
	}

	// presses this button of the next message or question box
	static void answer(String text) throws Exception {
		JDialog d = dialog(w -> w.getOwner() instanceof JFrame && FormsTest.button(w, SQLiteAPI.getTranslate(text, TorneTia.lang)) != null);
		press(d, text);
		WebServiceTest.waitFor(() -> !d.isShowing());
	}

	// "Add TorneTia Trend": the published table acme|eq|px, its first two columns, OK
	static void pickTrend(JPopupMenu menu) throws Exception {
		click(menu, "Add TorneTia Trend");
		JDialog d = dialog(FrmTableChartFrameForFormula.class);
		FrmTableChartFrameForFormula p = all(d, FrmTableChartFrameForFormula.class).get(0);
		FormsTest.click(p.tree, "acme|eq|px \u2014 ::TABLE");
		press(d, "OK");
		WebServiceTest.waitFor(() -> !d.isShowing());
		Thread.sleep(200);
	}

	static void type(FrmEquation f, String text) throws Exception {
		edt(() -> {
			try {
				StyledDocument doc = f.txtPaneEquation.getStyledDocument();
				doc.insertString(doc.getLength(), text, null);
				f.txtPaneEquation.setCaretPosition(doc.getLength());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void equationFromTheFunctionTreeAndATrendIsSavedThenRefreshedIntoTheSeries() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		for (Object n : Collections.list(((DefaultMutableTreeNode) f.tree.getModel().getRoot()).breadthFirstEnumeration())) {
			if (n.toString().split("::")[0].endsWith("abs")) {
				f.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) n).getPath()));
			}
		}
		f.tree.dispatchEvent(new MouseEvent(f.tree, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
		type(f, "(");
		pickTrend(f.addSymbolMenu);
		type(f, ")*2");
		f.descriptionField.setText("twice px");
		AbstractButton add = FormsTest.button(f, "<< " + SQLiteAPI.getTranslate("Add Equation", TorneTia.lang));
		add.dispatchEvent(new MouseEvent(add, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		pickTrend(f.equationMenu);
		assertEquals(Arrays.asList("abs(" + PX + ")*2", "twice px", PX, "Trend from px"),
				Arrays.asList(FrmEquation.equationTable.getValueAt(0, 0), FrmEquation.equationTable.getValueAt(0, 1), FrmEquation.equationTable.getValueAt(1, 0), FrmEquation.equationTable.getValueAt(1, 1)));
		f.saveEquations();
		assertEquals("=getSETrend(B1:C1,\"01-Jan-2024\",\"31-Dec-2024\",FALSE)", cell("A1"));
		assertEquals("twice px", cell("B3"));
		new ExcelAPI().uploadAllLocs(FrmEquation.workbookname, "getSETrend");
		assertEquals("[Price_Date, c0, c1, 02-Jan-2024, 20, 10, 03-Jan-2024, 22, -11]",
				Arrays.asList(cell("A4"), cell("B4"), cell("C4"), cell("A5"), cell("B5"), cell("C5"), cell("A6"), cell("B6"), cell("C6")).toString());
	}

	@Test
	void openingOnAGetSETrendCellLoadsItsEquationsAndDates() throws Exception {
		FrmEquation f = open(new String[][] { { "=getSETrend(B1:C1,\"02-Jan-2024\",\"03-Jan-2024\",TRUE)", PX, "ln(2)" }, {}, { "", "px", "two" } });
		assertEquals(Arrays.asList("02-Jan-2024", "03-Jan-2024", true, PX, "px", "ln(2)", "two"), Arrays.asList(f.startDateField.getText(), f.endDateField.getText(), f.descendingCheckBox.isSelected(),
				FrmEquation.equationTable.getValueAt(0, 0), FrmEquation.equationTable.getValueAt(0, 1), FrmEquation.equationTable.getValueAt(1, 0), FrmEquation.equationTable.getValueAt(1, 1)));
	}

	@Test
	void formulaSearchUpdatesTheTableOnTheEventThread() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		List<Boolean> onEdt = Collections.synchronizedList(new ArrayList<>());
		FrmEquation.formulaTable.getModel().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		edt(f::searchFormulas);
		WebServiceTest.waitFor(() -> !onEdt.isEmpty());
		assertEquals("[true]", onEdt.toString());
	}

	@Test
	void aTrendCellWithTooFewArgumentsStillOpensTheEditor() throws Exception {
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> open(new String[][] { { "=getSETrend(B1:C1,\"02-Jan-2024\")", PX, "ln(2)" } }));
		assertEquals(0, FrmEquation.equationTable.getRowCount());
	}

	@Test
	void anUnclosedBracketIsLeftAsItIs() {
		assertEquals(PX + "*[2", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> WebServiceOps.parseFormulaToEquation(PX + "*[2")));
	}

	@Test
	void anEmptyDescriptionCanBeEdited() throws Exception {
		open(new String[][] { { "=getSETrend(B1,\"02-Jan-2024\",\"03-Jan-2024\",TRUE)", PX } });
		JTable t = FrmEquation.equationTable;
		edt(() -> assertTrue(t.editCellAt(0, 1, new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED))));
		assertEquals("", t.getCellEditor().getCellEditorValue());
	}

	@Test
	void saveGivesUpOnADateExcelRejects() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		pickTrend(f.equationMenu);
		f.startDateField.setText("01-Jan-2024\"");
		assertTimeoutPreemptively(Duration.ofSeconds(30), f::saveEquations);
	}

	// the formula dialog's fields: name, equation, description
	static List<JTextArea> fields(JDialog d) {
		return all(d, JTextArea.class);
	}

	@Test
	void formulaIsCreatedFromTheSelectionEditedAndDeleted() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		type(f, "px*2");
		edt(f.txtPaneEquation::selectAll);
		click(f.addSymbolMenu, "Create Formula");
		JDialog d = dialog(JTextArea.class);
		assertEquals("px*2", fields(d).get(1).getText());
		fields(d).get(0).setText("double px");
		fields(d).get(2).setText("twice");
		all(d, JCheckBox.class).get(0).setSelected(true);
		press(d, "OK");
		answer("OK");
		assertEquals("[double_px, px*2, twice, true]", Arrays.toString(WebServiceOps.getOpFormulaDetails("double_px")));
		assertEquals("double_px", FrmEquation.formulaTable.getValueAt(0, 0));

		FrmEquation.formulaTable.setRowSelectionInterval(0, 0);
		click(f.formulaMenu, "Edit Formula");
		JDialog e = dialog(JTextArea.class);
		assertTrue(all(e, JCheckBox.class).get(0).isSelected());
		fields(e).get(2).setText("2 x px");
		press(e, "OK");
		answer("OK");
		assertEquals("[double_px, px*2, 2 x px, true]", Arrays.toString(WebServiceOps.getOpFormulaDetails("double_px")));
		// a double-click puts it into the editor as a button, "<< Add Equation" adds it as an equation
		edt(() -> f.txtPaneEquation.setText(""));
		edt(() -> FrmEquation.formulaTable.dispatchEvent(new MouseEvent(FrmEquation.formulaTable, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
		AbstractButton add = FormsTest.button(f, "<< " + SQLiteAPI.getTranslate("Add Equation", TorneTia.lang));
		edt(() -> add.dispatchEvent(new MouseEvent(add, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		assertEquals("[double_px]", FrmEquation.equationTable.getValueAt(0, 0));

		click(f.formulaMenu, "Remove Formula");
		answer("Yes");
		answer("OK");
		WebServiceTest.waitFor(() -> FrmEquation.formulaTable.getRowCount() == 0);
		assertEquals(0, WebServiceOps.getOpFormulaList("@|+AND").length);
	}

	@Test
	void calendarButtonsPickTheDates() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		List<AbstractButton> calendars = new ArrayList<>();
		for (AbstractButton b : all(f, AbstractButton.class)) {
			if (Arrays.stream(b.getMouseListeners()).anyMatch(l -> l instanceof FirstDateClickAdapter || l instanceof SecondDateClickAdapter)) {
				calendars.add(b);
			}
		}
		for (AbstractButton b : calendars) {
			SwingUtilities.invokeLater(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
			JDialog d = dialog(JButton.class);
			press(d, "15");
			WebServiceTest.waitFor(() -> !d.isShowing());
		}
		WebServiceTest.waitFor(() -> f.endDateField.getText().equals("15-Dec-2024"));
		assertEquals("15-Jan-2024", f.startDateField.getText());
		// closing the picker of an empty field leaves it empty
		JDialog owner = new JDialog();
		String[] picked = new String[1];
		SwingUtilities.invokeLater(() -> picked[0] = new DatePickerDialog(owner, new java.awt.Point(0, 0), "").getSelectedDate());
		JDialog d = dialog(JButton.class);
		edt(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		WebServiceTest.waitFor(() -> picked[0] != null);
		assertEquals("", picked[0]);
	}

	@Test
	void previewDataShowsTheSeriesOfTheEquationRow() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		pickTrend(f.equationMenu);
		FrmEquation.equationTable.setRowSelectionInterval(0, 0);
		click(f.equationMenu, "Preview Data");
		JDialog d = dialog(JTable.class);
		JTable t = all(d, JTable.class).get(0);
		assertEquals("2024-01-02 10.0 2024-01-03 -11.0", t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(1, 0) + " " + t.getValueAt(1, 1));
		edt(d::dispose);
		// F9 in the equation table
		SwingUtilities.invokeLater(() -> FrmEquation.equationTable.dispatchEvent(new KeyEvent(FrmEquation.equationTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED)));
		JDialog d2 = dialog(JTable.class);
		assertEquals(2, all(d2, JTable.class).get(0).getRowCount());
		edt(d2::dispose);
	}

	@Test
	void editorMenusDoWhatTheirLabelsSay() throws Exception {
		FrmEquation f = open(new String[][] { { "" } });
		type(f, "px+1");
		edt(() -> f.txtPaneEquation.select(0, 2));
		f.txtsel = "px";
		click(f.addSymbolMenu, "Copy");
		WebServiceTest.waitFor(() -> "px".equals(ClipBoard.getClipboard()));
		click(f.addSymbolMenu, "Delete");
		WebServiceTest.waitFor(() -> f.txtPaneEquation.getText().equals("+1"));
		click(f.addSymbolMenu, "Select All");
		WebServiceTest.waitFor(() -> f.txtPaneEquation.getSelectionEnd() - f.txtPaneEquation.getSelectionStart() == 2);
		// the symbol pickers insert into the editor from the editor's menu, and add a row from the equation table's
		for (int i = 0; i < 2; i++) {
			List<Object> l = new ArrayList<>();
			for (Component c : (i == 0 ? f.addSymbolMenu : f.equationMenu).getComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().matches(".*(Bloomberg|Eikon).*")) {
					l.add(((JMenuItem) c).getActionListeners()[0].getClass().getSimpleName());
				}
			}
			assertEquals(i == 0 ? "[BloombergTextAction, EikonTextAction]" : "[BloombergTableAction, EikonTableAction]", l.toString());
		}
	}
}
