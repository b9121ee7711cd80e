package tornetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The Users, Companies and Permission Group tabs, started as the add-in starts them, against the web-service stand-in
class AdminTabsTest {

	static Process server;
	static PanelUserMain users;
	static PanelCompanyMain companies;
	static PanelPermissionGroupMain groups;
	// what the start changes in this JVM and in the program folder, put back afterwards
	static java.net.Proxy pac = AutoProxy.pac;
	static org.eclipse.jetty.client.HttpProxy httppac = AutoProxy.httppac;
	static String baseUrl = WebServiceAPI.baseUrl, activeUrl = WebServiceAPI.activeUrl;
	static List<String[]> saved = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path data = Files.createTempDirectory("datalink");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"datalink.DataLink", "" + port, data.toString()).inheritIO().start();
		waitFor(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; } });
		String[][] settings = { { "proxy", "127.0.0.1:" + port }, { "Connection", "1" }, { "ssl", "0" }, { "SSL", "0" },
				{ "log", CommonMethods.encode("root," + CommonMethods.encode("root123")) } };
		for (String[] f : settings) {
			saved.add(new String[] { f[0], Files.exists(Path.of("files", f[0])) ? Files.readString(Path.of("files", f[0])) : "" });
			Files.writeString(Path.of("files", f[0]), f[1]);
		}
		File book = data.resolve("book.xlsx").toFile();
		try (XSSFWorkbook w = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
			w.createSheet("Sheet1");
			w.write(out);
		}
		String path = java.net.URLEncoder.encode(book.getPath(), "UTF-8");
		WebServiceAPI.activeUrl = ""; // as in a new process: the start looks the server up
		new Thread(new CommandRunner(new String[] { "FrmUsersAndPermissions", path, path, "book.xlsx", "", "0:0", "0", "-4105" })).start();
		waitFor(() -> FrmUsersAndPermissions.tabbedPane != null && FrmUsersAndPermissions.tabbedPane.getTabCount() == 4);
		users = (PanelUserMain) FrmUsersAndPermissions.tabbedPane.getComponentAt(1);
		companies = (PanelCompanyMain) FrmUsersAndPermissions.tabbedPane.getComponentAt(2);
		groups = (PanelPermissionGroupMain) FrmUsersAndPermissions.tabbedPane.getComponentAt(3);
	}

	@AfterAll
	static void stop() throws Exception {
		server.destroy();
		if (FrmUsersAndPermissions.instance != null) FrmUsersAndPermissions.instance.dispose();
		for (String[] f : saved) Files.writeString(Path.of("files", f[0]), f[1]);
		AutoProxy.pac = pac;
		AutoProxy.httppac = httppac;
		WebServiceAPI.baseUrl = baseUrl;
		WebServiceAPI.activeUrl = activeUrl;
	}

	@Test
	void usersAreListedFilteredAddedAndEdited() throws Exception {
		JTable t = PanelUserMain.table;
		assertTrue(column(t, 0).containsAll(List.of("root", "alice", "bob", "carol")));
		type(t, "car");
		waitFor(() -> column(t, 0).equals(List.of("carol")));
		type(t, "\u007f");
		waitFor(() -> column(t, 0).size() >= 4);

		FrmUserEdit add = open(users.addItem, FrmUserEdit.class);
		edt(() -> {
			add.userIdField.setText("dave");
			add.firstNameField.setText("Dave");
			add.lastNameField.setText("Ong");
			add.emailField.setText("dave@beta.example");
			add.companyComboBox.setSelectedItem("beta");
			return null;
		});
		click(add, "Save");
		waitFor(() -> column(t, 0).contains("dave"));

		select(t, "dave");
		FrmUserEdit edit = open(users.editItem, FrmUserEdit.class);
		assertEquals("Ong", edt(() -> edit.lastNameField.getText()));
		edt(() -> { edit.firstNameField.setText("David"); return null; });
		click(edit, "Save");
		waitFor(() -> column(t, 1).contains("David Ong"));
	}

	@Test
	void companiesAreAddedEditedAndGivenPermission() throws Exception {
		JTable t = PanelCompanyMain.table;
		assertTrue(column(t, 0).containsAll(List.of("acme", "beta")));
		FrmCompanyEdit add = open(companies.addItem, FrmCompanyEdit.class);
		edt(() -> {
			add.codeField.setText("gamma");
			add.nameField.setText("Gamma");
			add.firstNameField.setText("Gil");
			add.lastNameField.setText("Ho");
			add.emailField.setText("gil@gamma.example");
			return null;
		});
		click(add, "Save");
		waitFor(() -> column(t, 0).contains("gamma"));

		select(t, "gamma");
		FrmCompanyEdit edit = open(companies.editItem, FrmCompanyEdit.class);
		edt(() -> { edit.nameField.setText("Gamma Funds"); return null; });
		click(edit, "Save");
		waitFor(() -> column(t, 1).contains("Gamma Funds"));

		select(t, "gamma");
		FrmCompanyPermission p = open(companies.permissionItem, FrmCompanyPermission.class);
		assertEquals(List.of(), column(p.gridTable, 0));
		select(p.permissionTable, "acme");
		edt(() -> { p.addMenuItem.doClick(); return null; });
		click(p, "Save");
		waitFor(() -> !p.isShowing());
		FrmCompanyPermission again = open(companies.permissionItem, FrmCompanyPermission.class);
		assertEquals(List.of("acme"), column(again.gridTable, 0));
		assertEquals(List.of("beta"), column(again.permissionTable, 0));
		click(again, "Cancel");
	}

	@Test
	void permissionGroupsAreAddedEditedAndDeleted() throws Exception {
		JTable t = PanelPermissionGroupMain.permissionTable;
		addGroup("G1");
		select(t, "G1");
		FrmPermissionGroupEdit edit = open(groups.editMenuItem, FrmPermissionGroupEdit.class);
		assertEquals("G1", edt(() -> edit.codeField.getText()));
		edt(() -> { edit.descriptionField.setText("renamed"); return null; });
		click(edit, "Save");
		waitFor(() -> column(t, 1).contains("renamed"));

		select(t, "G1");
		SwingUtilities.invokeLater(groups.deleteMenuItem::doClick);
		click(waitForWindow(JDialog.class, "Yes"), "Yes");
		waitFor(() -> !column(t, 0).contains("G1"));
	}

	@Test
	void grantedGroupIsListedForTheUser() throws Exception {
		addGroup("G2");
		select(PanelPermissionGroupMain.permissionTable, "G2");
		FrmPermissionGroupGrant grant = open(groups.grantMenuItem, FrmPermissionGroupGrant.class);
		select(grant.firstTable, "bob");
		edt(() -> { grant.addMenuItem.doClick(); return null; });
		assertEquals(List.of("bob"), column(grant.secondTable, 0));
		click(grant, "Save");
		waitFor(() -> !grant.isShowing());

		select(PanelUserMain.table, "bob");
		FrmUserPermission p = open(users.permissionItem, FrmUserPermission.class);
		assertEquals(List.of("G2"), column(p.userPermissionTable, 0));
		click(p, "Cancel");
	}

	// with the company's internal DB set, groups and their users are kept in that SQLite file
	@Test
	void groupGrantedInTheInternalDbIsListedForTheUser() throws Exception {
		WebServiceAPI.opInsLocalDB(Files.createTempDirectory("internal").resolve("internal.db") + "@|+false");
		try {
			edt(() -> { PanelPermissionGroupMain.loadlist(); return null; });
			assertEquals(List.of(), column(PanelPermissionGroupMain.permissionTable, 0));
			addGroup("S1");
			select(PanelPermissionGroupMain.permissionTable, "S1");
			FrmPermissionGroupGrant grant = open(groups.grantMenuItem, FrmPermissionGroupGrant.class);
			select(grant.firstTable, "bob");
			edt(() -> { grant.addMenuItem.doClick(); return null; });
			click(grant, "Save");
			waitFor(() -> !grant.isShowing());
			select(PanelUserMain.table, "bob");
			FrmUserPermission p = open(users.permissionItem, FrmUserPermission.class);
			assertEquals(List.of("S1"), column(p.userPermissionTable, 0));
			click(p, "Cancel");
		} finally {
			WebServiceAPI.opInsLocalDB(" @|+false");
			edt(() -> { PanelPermissionGroupMain.loadlist(); return null; });
		}
	}

	// rows are moved from a sorted table by what the user selected, then saved
	@Test
	void userPermissionsMovedFromSortedTableAreSaved() throws Exception {
		for (String g : List.of("G3", "G4", "G5")) addGroup(g);
		select(PanelUserMain.table, "carol");
		FrmUserPermission p = open(users.permissionItem, FrmUserPermission.class);
		edt(() -> {
			p.permissionTable.getRowSorter().toggleSortOrder(0);
			p.permissionTable.getRowSorter().toggleSortOrder(0);
			return null;
		});
		select(p.permissionTable, "G5", "G3");
		edt(() -> { p.addMenuItem.doClick(); return null; });
		click(p, "Save");
		waitFor(() -> !p.isShowing());
		FrmUserPermission again = open(users.permissionItem, FrmUserPermission.class);
		List<String> assigned = column(again.userPermissionTable, 0);
		assertEquals(List.of("G3", "G5"), assigned.stream().sorted().toList());
		assertTrue(column(again.permissionTable, 0).contains("G4"));
		click(again, "Cancel");
	}

	// Ctrl+C, Enter and Escape type control characters, which leave the filters of the tables as they were
	@Test
	void controlKeysLeaveTheFilter() throws Exception {
		type(PanelCompanyMain.table, "bet\u0003\n\u001b");
		assertEquals(List.of("beta"), column(PanelCompanyMain.table, 0));
		type(PanelCompanyMain.table, "\u007f");
		for (String g : List.of("G6", "G7")) addGroup(g);
		select(PanelUserMain.table, "alice");
		FrmUserPermission p = open(users.permissionItem, FrmUserPermission.class);
		select(p.permissionTable, "G6");
		edt(() -> { p.addMenuItem.doClick(); return null; });
		type(p.permissionTable, "G7\u0003");
		type(p.userPermissionTable, "G6\n");
		assertEquals(List.of("G7"), column(p.permissionTable, 0));
		assertEquals(List.of("G6"), column(p.userPermissionTable, 0));
		click(p, "Cancel");
	}

	static void addGroup(String code) throws Exception {
		FrmPermissionGroupEdit add = open(groups.addMenuItem, FrmPermissionGroupEdit.class);
		edt(() -> {
			add.codeField.setText(code);
			add.descriptionField.setText(code + " group");
			return null;
		});
		click(add, "Save");
		waitFor(() -> column(PanelPermissionGroupMain.permissionTable, 0).contains(code));
	}

	// runs the menu item as the user would (its form is modal) and returns the form it shows
	static <T extends Window> T open(AbstractButton item, Class<T> form) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		return waitForWindow(form, null);
	}

	static <T extends Window> T waitForWindow(Class<T> type, String button) throws Exception {
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing() && (button == null || find(w, button) != null)) found.add(type.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	static AbstractButton find(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) if (find(k, text) != null) return find(k, text);
		return null;
	}

	static void click(Window w, String text) {
		SwingUtilities.invokeLater(find(w, text)::doClick);
	}

	static void type(JTable t, String text) throws Exception {
		edt(() -> {
			for (char ch : text.toCharArray()) for (KeyListener k : t.getKeyListeners()) k.keyTyped(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
			return null;
		});
	}

	static void select(JTable t, String... values) throws Exception {
		edt(() -> {
			t.clearSelection();
			for (int i = 0; i < t.getRowCount(); i++) if (List.of(values).contains(t.getValueAt(i, 0))) t.addRowSelectionInterval(i, i);
			return null;
		});
	}

	static List<String> column(JTable t, int c) throws Exception {
		return edt(() -> {
			List<String> l = new ArrayList<>();
			for (int i = 0; i < t.getRowCount(); i++) l.add(String.valueOf(t.getValueAt(i, c)));
			return l;
		});
	}

	static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !c.call(); Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}
}
