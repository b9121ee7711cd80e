package tornetia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SortOrder;
import javax.swing.RowSorter.SortKey;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import excel.Names;

// FrmPublish, FrmSubscribe and FrmManage on a workbook of the Excel stand-in, the way FrmManage opens them; personal
// folder (SQLite), the web-service stand-in answering the rest (WebServiceTest starts it)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FormsTest {
	static String book;

	@BeforeAll
	static void start() throws Exception {
		WebServiceTest.startServer();
		SQLiteAPI.opAddDirectory("personal|mine");
	}

	@AfterAll
	static void restore() {
		WebServiceTest.restoreFiles();
	}

	// a new workbook, and the FrmManage command's screen on it
	static void manage() throws Exception {
		File f = File.createTempFile("book", ".xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			wb.createSheet("Sheet1");
			wb.write(out);
		}
		book = f.getPath();
		FrmManage.main(new String[] { book, book, "book", "", "0:0" });
	}

	// a click on the tree node with this key
	static void click(JTree tree, String key) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Object n : Collections.list(root.breadthFirstEnumeration())) {
			if (((FileStore) ((DefaultMutableTreeNode) n).getUserObject()).fileName.key.equals(key)) {
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) n).getPath()));
			}
		}
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	// fills the text fields of the next modal dialog with these values and presses this button
	static void answer(String text, String... values) {
		new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					AbstractButton b = w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal() ? button(w, text) : null;
					if (b != null) {
						SwingUtilities.invokeLater(() -> {
							List<JTextComponent> fields = new ArrayList<>();
							fields(w, fields);
							for (int k = 0; k < values.length; k++) {
								fields.get(k).setText(values[k]);
							}
							b.doClick();
						});
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	static void fields(Container c, List<JTextComponent> out) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextComponent && ((JTextComponent) k).isEditable()) {
				out.add((JTextComponent) k);
			} else if (k instanceof Container) {
				fields((Container) k, out);
			}
		}
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
					: k instanceof Container ? button((Container) k, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	void publishFromFrmPublishThenReadItBack() throws Exception {
		manage();
		FrmPublish p = new FrmPublish(FrmManage.f, -1, "Publish", book, book, "book", null, null, null, true, true);
		p.getContent();
		p.tableNameField.setText("pub");
		p.descriptionField.setText("rates");
		click(p.tree, "personal|mine");
		WebServiceTest.waitFor(() -> p.saveButton.isEnabled());
		// the Save button's own listener, without doClick's 68 ms press that a pointer event on the display can disarm
		p.saveButton.getActionListeners()[0].actionPerformed(null);
		assertEquals("XPublish0001[~]personal|mine[~]pub[~]rates[~]true[~]true", ExcelAPI.getProperties(book, "XPublish"));
		assertEquals("pub", FrmManage.f.table.getValueAt(0, 2));
		assertTrue(SQLiteAPI.getSQLitePersonalTree("", "AND", "publish").contains("personal|mine|pub \u2014 rates"));
	}

	// the table keeps its folder and takes the new name and description
	@Test
	void renameTableFromFrmPublish() throws Exception {
		manage();
		SQLiteAPI.opDeleteDirectory("table", "personal|mine@|+new");
		SQLiteAPI.opAddTable("personal|mine", "old", "d");
		FrmPublish p = new FrmPublish(FrmManage.f, -1, "Publish", book, book, "book", null, null, null, true, true);
		p.getContent();
		click(p.tree, "personal|mine|old \u2014 d::TABLE");
		answer(SQLiteAPI.getTranslate("Save", TorneTia.lang), "new", "desc");
		p.renameItem.doClick();
		String tree = SQLiteAPI.getSQLitePersonalTree("", "AND", "publish");
		assertTrue(tree.contains("personal|mine|new \u2014 desc") && !tree.contains("|old "), tree);
	}

	@Test
	void subscribeFromFrmSubscribeWritesTheXSubscribeDefinition() throws Exception {
		manage();
		SQLiteAPI.opPut("personal|mine", "sub", "", "{{\"1\",\"2\"},{\"3\",\"4\"}}", "f", true);
		FrmSubscribe s = new FrmSubscribe(FrmManage.f, -1, "Subscribe", book, book, "book", null, null, null, "", false, true, true);
		s.getContent();
		click(s.folderTree, "personal|mine|sub \u2014 ::TABLE");
		WebServiceTest.waitFor(() -> s.saveButton.isEnabled());
		assertEquals("3", s.dataTable.getValueAt(1, 0));
		s.saveButton.doClick();
		String definition = ExcelAPI.getProperties(book, "XSubscribe");
		assertTrue(definition.startsWith("XSubscribe0001[~]personal|mine[~]sub[~]table[~]1|"), definition);
		assertTrue(definition.endsWith("[~]false[~]true[~]true"), definition);
		assertEquals("XSubscribe0001", FrmManage.f.table.getValueAt(0, 0));
		// edited from FrmManage, the form opens on the saved table
		FrmManage.f.table.setRowSelectionInterval(0, 0);
		FrmManage.f.editItem.doClick();
		assertEquals("3", FrmSubscribe.instance.dataTable.getValueAt(1, 0));
		FrmSubscribe.instance.dispose();
	}

	// a personal table's versions are in SQLite, not on the server
	@Test
	void deleteVersionOfAPersonalTable() throws Exception {
		manage();
		SQLiteAPI.opDeleteDirectory("table", "personal|mine@|+ver");
		SQLiteAPI.opPut("personal|mine", "ver", "", "{{\"1\"}}", "f", true);
		SQLiteAPI.opPut("personal|mine", "ver", "", "{{\"2\"}}", "f", true);
		FrmSubscribe s = new FrmSubscribe(FrmManage.f, -1, "Subscribe", book, book, "book", null, null, null, "", false, true, true);
		s.getContent();
		click(s.folderTree, "personal|mine|ver \u2014 ::TABLE");
		WebServiceTest.waitFor(() -> s.saveButton.isEnabled());
		s.versionCombo.setSelectedIndex(1);
		answer(SQLiteAPI.getTranslate("Yes", TorneTia.lang));
		s.deleteVersionButton.doClick();
		assertEquals(1, SQLiteAPI.opVersion("personal|mine@|+ver").split("%\\|!").length);
		assertEquals("2", s.dataTable.getValueAt(0, 0));
	}

	// FrmManage sorts its table: the row deleted must be the one selected on screen
	@Test
	void deleteFromFrmManageTakesTheRowSelectedInTheSortedTable() throws Exception {
		manage();
		ExcelAPI.createNames(book, "'Sheet1'!$A$1", "personal|mine[~]a[~][~]true[~]true", "XPublish");
		ExcelAPI.createNames(book, "'Sheet1'!$B$2", "personal|mine[~]b[~][~]true[~]true", "XPublish");
		FrmManage.f.loadlist();
		FrmManage.f.table.getRowSorter().setSortKeys(Collections.singletonList(new SortKey(2, SortOrder.DESCENDING)));
		FrmManage.f.table.setRowSelectionInterval(0, 0);
		answer(SQLiteAPI.getTranslate("Yes", TorneTia.lang));
		FrmManage.f.deleteItem.doClick();
		assertEquals("XPublish0001[~]personal|mine[~]a[~][~]true[~]true", ExcelAPI.getProperties(book, "XPublish"));
		assertEquals(1, ((Names) TorneTia.app.getNames().queryInterface(Names.class)).getCount());
		assertEquals("a", FrmManage.f.table.getValueAt(0, 2));
	}

	// editing a definition selects its own table, not one of the same name in a folder below
	@Test
	void editSelectsTheSavedTableNotItsNamesakeBelow() throws Exception {
		manage();
		SQLiteAPI.opPut("personal|mine", "fz", "", "{{\"1\"}}", "f", true);
		SQLiteAPI.opAddDirectory("personal|mine|below");
		SQLiteAPI.opPut("personal|mine|below", "fz", "", "{{\"2\"}}", "f", true);
		FrmPublish p = new FrmPublish(FrmManage.f, -1, "Publish", book, book, "book", null, "personal|mine", "fz", true, true);
		p.getContent();
		assertEquals("personal|mine", ((FileStore) ((DefaultMutableTreeNode) p.tree.getLastSelectedPathComponent()).getUserObject()).fileName.key);
		String none = "rO0ABXNyABNqYXZhLnV0aWwuQXJyYXlMaXN0eIHSHZnHYZ0DAAFJAARzaXpleHAAAAAAdwQAAAAAeA==";
		FrmSubscribe s = new FrmSubscribe(FrmManage.f, -1, "Subscribe", book, book, "book", null, "personal|mine", "fz", "1|" + none + "|" + none, false, true, true);
		s.getContent();
		assertEquals("personal|mine|fz \u2014 ::TABLE", ((FileStore) ((DefaultMutableTreeNode) s.folderTree.getLastSelectedPathComponent()).getUserObject()).fileName.key);
	}

	// a saved trend subscription opens in the trend view on its row and column
	@Test
	void editTrendSubscriptionRestoresRowAndColumn() throws Exception {
		manage();
		ExcelPost.opPut("acme|trend@|+tq@|+f@|+{{\"1\",\"2\",\"3\"},{\"4\",\"5\",\"6\"}}@|+false");
		WebServiceTest.waitFor(() -> !ExcelPost.opVersion("acme|trend@|+tq").equals(""));
		FrmSubscribe s = new FrmSubscribe(FrmManage.f, -1, "Subscribe", book, book, "book", null, "acme|trend", "tq", "2:3", false, true, true);
		s.getContent();
		assertTrue(s.rowCombo.isVisible());
		assertEquals("2:3", s.rowCombo.getSelectedItem() + ":" + s.columnCombo.getSelectedItem());
	}

	// Cancel closes the forms and stops their timers
	@Test
	void cancelStopsTheFormsTimers() throws Exception {
		manage();
		FrmPublish p = new FrmPublish(FrmManage.f, -1, "Publish", book, book, "book", null, null, null, true, true);
		p.getContent();
		p.reinstateExcelEdit();
		FrmSubscribe s = new FrmSubscribe(FrmManage.f, -1, "Subscribe", book, book, "book", null, null, null, "", false, true, true);
		s.getContent();
		s.reinstateExcelEdit();
		Field timer = FrmPublish.class.getDeclaredField("refreshTimer");
		timer.setAccessible(true);
		assertFalse(((Timer) timer.get(p)).isRunning());
		assertFalse(s.pollTimer.isRunning());
	}
}
