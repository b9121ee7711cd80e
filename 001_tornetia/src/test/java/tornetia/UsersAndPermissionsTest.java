package tornetia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The command FrmUsersAndPermissions as the add-in starts it, against the web-service stand-in (seed users alice
// Administrator, root Super User); the clicks that open a modal dialog are made on the event thread, as a user makes them
@TestMethodOrder(MethodOrderer.MethodName.class)
class UsersAndPermissionsTest {

	@BeforeAll
	static void openWindow() throws Exception {
		WebServiceTest.startServer();
		String book = CommonMethods.getCurr() + "/Users.xlsx";
		try (XSSFWorkbook w = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
			w.createSheet();
			w.write(out);
		}
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> new CommandRunner(new String[] {"FrmUsersAndPermissions", "x", book, "Users.xlsx", "k", "0:0", "0", "-4105"}).run());
	}

	@AfterAll
	static void close() {
		WebServiceTest.restoreFiles();
		FrmUsersAndPermissions.instance.dispose();
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) found.add(type.cast(x));
			if (x instanceof Container) found.addAll(all((Container)x, type));
		}
		return found;
	}

	static JButton button(Container c, String text) {
		for (JButton b : all(c, JButton.class)) if (b.getText().equals(text)) return b;
		return null;
	}

	static void click(Container c, String text) {
		button(c, text).doClick();
	}

	// the showing window with this title, or with an OK button for "OK", or holding a file chooser for null
	static Window window(String title) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (title == null ? !all(w, JFileChooser.class).isEmpty() : title.equals("OK") ? button(w, "OK") != null : w instanceof Dialog && title.equals(((Dialog)w).getTitle()))) return w;
			}
		}
		return fail("no window " + title);
	}

	// the message box's text; its OK button closes it
	static String message() throws Exception {
		Window w = window("OK");
		String text = all(w, JTextArea.class).get(0).getText().trim();
		SwingUtilities.invokeAndWait(() -> click(w, "OK"));
		return text;
	}

	static void login(String user, String password) {
		PanelLogin.userIdField.setText(user);
		PanelLogin.passwordField.setText(password);
		click(FrmUsersAndPermissions.instance, "Login");
	}

	@Test
	void aLoginEnablesTheTabsOfTheUserType() {
		assertEquals(3, FrmUsersAndPermissions.tabbedPane.getTabCount());
		login("alice", "wrong");
		assertEquals("Login Failed", PanelLogin.loginStatusLabel.getText());
		assertEquals(1, FrmUsersAndPermissions.tabbedPane.getTabCount());
		login("root", "root123");
		assertEquals("User Login Users Companies Permission Group", String.join(" ", FrmUsersAndPermissions.tabbedPane.getTitleAt(0), FrmUsersAndPermissions.tabbedPane.getTitleAt(1), FrmUsersAndPermissions.tabbedPane.getTitleAt(2), FrmUsersAndPermissions.tabbedPane.getTitleAt(3)));
		login("alice", "alice123");
		assertEquals("Permission Group", FrmUsersAndPermissions.tabbedPane.getTitleAt(2));
	}

	@Test
	void bPasswordChangeKeepsItsRulesAndTheSavedLogin() throws Exception {
		SwingUtilities.invokeLater(() -> click(FrmUsersAndPermissions.instance, "Change Password"));
		window("Change Password");
		String[][] tries = {{"alice123", "Short1a", "Short1a", "Password must be at least 10 characters."},
				{"alice123", "lowercase123", "lowercase123", "Password must contain both upper and lower alphabets."},
				{"alice123", "NoDigitsHere", "NoDigitsHere", "Password must contain numbers."},
				{"alice123", "NewPass1234", "NewPass1235", "New password is not consistent."},
				{"wrong", "NewPass1234", "NewPass1234", "Existing password is incorrect."},
				{"alice123", "NewPass1234", "NewPass1234", "Password changed successfully."}};
		for (String[] t : tries) {
			FrmPasswordChange.existingPasswordField.setText(t[0]);
			FrmPasswordChange.newPasswordField.setText(t[1]);
			FrmPasswordChange.repeatPasswordField.setText(t[2]);
			SwingUtilities.invokeLater(() -> click(FrmPasswordChange.dialog, "Change"));
			assertEquals(t[3], message());
		}
		assertEquals("alice", WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken()).split("\\!\\|\\%")[1]);
	}

	@Test
	void cCloudSettingsAreSavedReadBackAndCleared() throws Exception {
		SwingUtilities.invokeLater(PanelLogin::openCloudDb);
		Window w = window("Server Settings");
		all(w, JComboBox.class).get(0).setSelectedItem("MySQL 8+");
		String[] values = {"MySQL 8+", "db.example", "3306", "sales", "ann", "pw1"};
		for (int i = 1; i < 6; i++) all(w, JTextField.class).get(i - 1).setText(values[i]);
		SwingUtilities.invokeAndWait(() -> click(w, "Save"));
		String[] local = SQLiteAPI.getOpDBSettingsFromLocal();
		local[5] = CommonMethods.decode(local[5]);
		assertArrayEquals(values, local);
		FrmUsersAndPermissions.db_type = FrmUsersAndPermissions.db_endpoint = FrmUsersAndPermissions.db_port = FrmUsersAndPermissions.db_name = FrmUsersAndPermissions.db_username = FrmUsersAndPermissions.db_password = "";
		SwingUtilities.invokeLater(PanelLogin::openCloudDb);
		Window w2 = window("Server Settings");
		SwingUtilities.invokeAndWait(() -> click(w2, "Load"));
		assertEquals("MySQL 8+ db.example 3306 sales ann pw1", all(w2, JComboBox.class).get(0).getSelectedItem() + " " + String.join(" ", all(w2, JTextField.class).stream().map(JTextField::getText).toList()));
		SwingUtilities.invokeAndWait(() -> click(w2, "Cancel"));
		PanelLogin panel = (PanelLogin)FrmUsersAndPermissions.tabbedPane.getComponentAt(0);
		panel.dbTypeCombo.setSelectedIndex(0);
		SwingUtilities.invokeLater(() -> panel.serverSettingsButton.doClick());
		Window question = window("Delete Settings");
		SwingUtilities.invokeAndWait(() -> click(question, "Yes"));
		assertEquals("Settings deleted!", message());
		assertEquals(0, SQLiteAPI.getOpDBSettingsFromLocal().length);
	}

	@Test
	void dMigrationCopiesAnSQLiteFileToTheServer() throws Exception {
		String id = "m" + System.nanoTime(), file = CommonMethods.getCurr() + "/files/" + id + ".db";
		FrmUsersAndPermissions.local_db = file;
		SQLiteAPI.opPut("acme|" + id, "fx", "rates", "{{\"1\"}}", "false", true);
		String version = SQLiteAPI.opVersion("acme|" + id + "@|+fx");
		SQLiteAPIDataTest.server("Postgresql", "TORNETIA_PG", 5432);
		SwingUtilities.invokeLater(() -> click(FrmUsersAndPermissions.instance, "Migrate Data"));
		click(window("Migrate Data"), "Migrate");
		JFileChooser chooser = all(window(null), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(file));
			chooser.approveSelection();
		});
		assertEquals("Data is migrated successfully.", message());
		assertEquals(version, SQLiteAPI.opVersion("acme|" + id + "@|+fx"));
		FrmUsersAndPermissions.db_type = FrmUsersAndPermissions.local_db = "";
	}

	@Test
	void eDeleteWithAllDataAsksForAllTheData() throws Exception {
		SwingUtilities.invokeLater(() -> click(FrmUsersAndPermissions.instance, "Migrate Data"));
		Window w = window("Migrate Data");
		for (String text : new String[] {"Date Range", "All Data"})
			SwingUtilities.invokeAndWait(() -> all(w, JRadioButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get().doClick());
		all(w, JTextField.class).forEach(f -> f.setText("01-Jan-2024"));
		SwingUtilities.invokeLater(() -> click(w, "Delete"));
		Window question = window("Delete Data");
		assertEquals("Are you sure you want to delete all the data in Server 1?", all(question, JTextArea.class).get(0).getText());
		SwingUtilities.invokeAndWait(() -> click(question, "No"));
	}
}
