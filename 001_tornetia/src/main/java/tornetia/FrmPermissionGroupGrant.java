package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

// Grants a permission group to users: firstTable lists the users without it, secondTable those with it
public class FrmPermissionGroupGrant extends JDialog {

	JTable firstTable;
	JTable secondTable;
	private TableRowSorter firstSorter;
	private TableRowSorter secondSorter;
	String firstFilterText = "";
	JLabel firstFilterLabel = new JLabel("");
	Timer firstFilterTimer;
	String secondFilterText = "";
	JLabel secondFilterLabel = new JLabel("");
	Timer secondFilterTimer;
	JPopupMenu addPopupMenu = new JPopupMenu();
	JMenuItem addMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Grant Permission Group To User", TorneTia.lang));
	JPopupMenu removePopupMenu = new JPopupMenu();
	JMenuItem removeMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Permission Group From User", TorneTia.lang));
	private int groupId;
	private float scale = CommonMethods.getScale();

	public FrmPermissionGroupGrant(String permissionGroup, String description, int groupId) {
		this.groupId = groupId;
		JPanel panel = new JPanel();
		setContentPane(panel);
		setAlwaysOnTop(true);
		setTitle(SQLiteAPI.getTranslate("Grant Users Permission", TorneTia.lang));
		panel.setLayout(null);

		firstTable = new PermissionGroupGrantTable(this, 0, 3);
		firstSorter = new TableRowSorter(firstTable.getModel());
		firstTable.addKeyListener(new PermissionGroupGrantFirstFilterKeyListener(this));
		firstTable.addMouseListener(new PermissionGroupGrantTableMouseListener(this));
		panel.add(tablePane(firstTable, firstSorter, 20));
		secondTable = new PermissionGroupGrantSecondTable(this, 0, 3);
		secondSorter = new TableRowSorter(secondTable.getModel());
		secondTable.addKeyListener(new PermissionGroupGrantSecondFilterKeyListener(this));
		secondTable.addMouseListener(new PermissionGroupGrantPopupMouseListener(this));
		panel.add(tablePane(secondTable, secondSorter, 480));

		addMenuItem.addActionListener(new PermissionGroupGrantAddListener(this));
		addPopupMenu.add(addMenuItem);
		removeMenuItem.addActionListener(new PermissionGroupGrantRemoveListener(this));
		removePopupMenu.add(removeMenuItem);
		addMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		removeMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));

		String[] labels = { "Permission Group Code", "Group Description", "Users", "Users With Permission Group" };
		for (int i = 0; i <= 3; i++) {
			JLabel label = new JLabel(SQLiteAPI.getTranslate(labels[i], TorneTia.lang) + (i >= 2 ? ":" : ""));
			label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, i < 2 ? 16 : 14), scale));
			label.setBounds((int) ((20 + 460 * (i % 2)) * scale), (int) ((20 + 70 * (i / 2)) * scale), (int) (300 * scale), (int) (30 * scale));
			panel.add(label);
		}
		JTextField codeField = new JTextField(permissionGroup);
		JTextField nameField = new JTextField(description);
		codeField.setBounds((int) (250 * scale), (int) (20 * scale), (int) (200 * scale), (int) (30 * scale));
		nameField.setBounds((int) (680 * scale), (int) (20 * scale), (int) (220 * scale), (int) (30 * scale));
		firstFilterLabel.setBounds((int) (270 * scale), (int) (90 * scale), (int) (150 * scale), (int) (30 * scale));
		secondFilterLabel.setBounds((int) (760 * scale), (int) (90 * scale), (int) (200 * scale), (int) (30 * scale));
		for (JTextField field : new JTextField[] { codeField, nameField }) {
			field.setEditable(false);
			field.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			panel.add(field);
		}
		for (JLabel label : new JLabel[] { firstFilterLabel, secondFilterLabel }) {
			label.setForeground(Color.BLUE);
			label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			panel.add(label);
		}

		JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
		JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
		saveButton.addActionListener(new PermissionGroupGrantSaveAndCloseListener(this));
		cancelButton.addActionListener(new PermissionGroupGrantCloseListener(this));
		saveButton.setBounds((int) (720 * scale), (int) (790 * scale), (int) (100 * scale), (int) (30 * scale));
		cancelButton.setBounds((int) (840 * scale), (int) (790 * scale), (int) (100 * scale), (int) (30 * scale));
		for (JButton button : new JButton[] { saveButton, cancelButton }) {
			button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
			button.setFocusPainted(false);
			panel.add(button);
		}

		firstFilterTimer = new Timer(2000, new PermissionGroupGrantClearFirstFilterListener(this));
		secondFilterTimer = new Timer(2000, new PermissionGroupGrantClearSecondFilterListener(this));

		if (FrmUsersAndPermissions.local_db.equals("")) {
			load(firstTable, WebServiceOps.getOpUsersNotInPermission(groupId));
			load(secondTable, WebServiceOps.getOpUsersInPermission(groupId));
		} else {
			// the internal DB keeps each user's groups: the company's users are split by whether they hold this one
			for (String[] user : WebServiceOps.getOpUserListInCompany()) {
				if (user[0] == null) continue;
				boolean granted = false;
				for (String[] group : SQLiteAPI.getOpTableUserPermissionList(user[3])) granted |= group[2].equals(String.valueOf(groupId));
				load(granted ? secondTable : firstTable, new String[][] { { user[0], user[1], user[3] } });
			}
		}
		setModal(true);
	}

	private JScrollPane tablePane(JTable table, TableRowSorter sorter, int x) {
		table.setRowSorter(sorter);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("User ID", TorneTia.lang));
		columnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Name", TorneTia.lang));
		columnModel.getColumn(0).setPreferredWidth((int) (150 * scale));
		columnModel.getColumn(1).setPreferredWidth((int) (300 * scale));
		table.removeColumn(columnModel.getColumn(2));
		table.setRowHeight(table.getRowHeight() + (int) (5 * scale));
		table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setFillsViewportHeight(true);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds((int) (x * scale), (int) (120 * scale), (int) (450 * scale), (int) (650 * scale));
		return scrollPane;
	}

	private void load(JTable table, String[][] users) {
		for (int i = 0; i <= users.length - 1; i++) {
			((DefaultTableModel) table.getModel()).addRow(new Vector(java.util.Arrays.asList(users[i])));
		}
	}

	static void transferRows(FrmPermissionGroupGrant form, JTable from, JTable to) {
		FrmUserPermission.transferRows(null, from, to);
	}

	static void copySelected(FrmPermissionGroupGrant form, JTable table) {
		FrmUserPermission.copySelected(null, table);
	}

	// which 1 filters firstTable, 2 secondTable, on user id and name
	static void applyFilter(FrmPermissionGroupGrant form, int which, String text) {
		ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
		try {
			filters.add(RowFilter.regexFilter(text, 0));
			filters.add(RowFilter.regexFilter(text, 1));
		} catch (PatternSyntaxException e) {
			return;
		}
		(which == 1 ? form.firstSorter : form.secondSorter).setRowFilter(text.equals("") ? null : RowFilter.orFilter(filters));
	}

	static void showPopup(FrmPermissionGroupGrant form, MouseEvent event) {
		form.addPopupMenu.show(event.getComponent(), event.getX(), event.getY());
		form.addMenuItem.setEnabled(form.firstTable.getSelectedRows().length != 0);
	}

	static void showSecondTablePopup(FrmPermissionGroupGrant form, MouseEvent event) {
		form.removePopupMenu.show(event.getComponent(), event.getX(), event.getY());
		form.removeMenuItem.setEnabled(form.secondTable.getSelectedRows().length != 0);
	}

	// group id, the user ids without and the user ids with the group, as FrmUserPermission saves a user's groups
	static void saveGrants(FrmPermissionGroupGrant form) {
		String[] ids = new String[2];
		JTable[] tables = { form.firstTable, form.secondTable };
		for (int t = 0; t <= 1; t++) {
			StringJoiner joiner = new StringJoiner("!|%");
			for (int i = 0; i <= tables[t].getModel().getRowCount() - 1; i++) {
				String userId = tables[t].getModel().getValueAt(i, 2).toString();
				joiner.add(userId);
				if (!FrmUsersAndPermissions.local_db.equals("")) {
					// the user keeps the other groups and has this one only when in secondTable
					StringJoiner groups = new StringJoiner("!|%");
					for (String[] group : SQLiteAPI.getOpTableUserPermissionList(userId)) if (!group[2].equals(String.valueOf(form.groupId))) groups.add(group[2]);
					if (t == 1) groups.add(String.valueOf(form.groupId));
					SQLiteAPI.opAddTablePermissionGroupToUser(Integer.parseInt(userId), "", groups.toString());
				}
			}
			ids[t] = joiner.toString();
		}
		if (FrmUsersAndPermissions.local_db.equals("")) WebServiceAPI.opAddUserToPermissionGroup(form.groupId + "%|!" + ids[0] + "%|!" + ids[1], "grant");
	}
}
