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

// Which companies may see this company's data: permissionTable lists the others, gridTable the granted ones
public class FrmCompanyPermission extends JDialog {

	JTable permissionTable;
	JTable gridTable;
	private TableRowSorter permissionSorter;
	private TableRowSorter gridSorter;
	String filterText = "";
	JLabel filterLabel = new JLabel("");
	Timer filterTimer;
	String gridFilterText = "";
	JLabel gridFilterLabel = new JLabel("");
	Timer gridFilterTimer;
	JPopupMenu addPopupMenu = new JPopupMenu();
	JMenuItem addMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Permission To Company", TorneTia.lang));
	JPopupMenu removePopupMenu = new JPopupMenu();
	JMenuItem removeMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Permission From Company", TorneTia.lang));
	private String companyId;
	private float scale = CommonMethods.getScale();

	public FrmCompanyPermission(String companyId, String companyCode, String companyName) {
		this.companyId = companyId;
		JPanel panel = new JPanel();
		setContentPane(panel);
		setAlwaysOnTop(true);
		setTitle(SQLiteAPI.getTranslate("Company Permission", TorneTia.lang));
		panel.setLayout(null);

		permissionTable = new PermissionTable(this, 0, 3);
		permissionSorter = new TableRowSorter(permissionTable.getModel());
		permissionTable.addKeyListener(new PermissionGridFilterKeyListener(this));
		permissionTable.addMouseListener(new PermissionMouseListener(this));
		panel.add(tablePane(permissionTable, permissionSorter, 20));
		gridTable = new PermissionGridTable(this, 0, 3);
		gridSorter = new TableRowSorter(gridTable.getModel());
		gridTable.addKeyListener(new PermissionFilterKeyListener(this));
		gridTable.addMouseListener(new PermissionPopupMouseListener(this));
		panel.add(tablePane(gridTable, gridSorter, 480));

		addMenuItem.addActionListener(new PermissionAddAction(this));
		addPopupMenu.add(addMenuItem);
		removeMenuItem.addActionListener(new PermissionRemoveAction(this));
		removePopupMenu.add(removeMenuItem);
		addMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		removeMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));

		String[] labels = { "Company Code", "Company", "Companies", "Companies With Permission" };
		for (int i = 0; i <= 3; i++) {
			JLabel label = new JLabel(SQLiteAPI.getTranslate(labels[i], TorneTia.lang) + (i >= 2 ? ":" : ""));
			label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, i < 2 ? 16 : 14), scale));
			label.setBounds((int) ((20 + 460 * (i % 2)) * scale), (int) ((20 + 70 * (i / 2)) * scale), (int) (300 * scale), (int) (30 * scale));
			panel.add(label);
		}
		JTextField codeField = new JTextField(companyCode);
		JTextField nameField = new JTextField(companyName);
		codeField.setBounds((int) (250 * scale), (int) (20 * scale), (int) (200 * scale), (int) (30 * scale));
		nameField.setBounds((int) (680 * scale), (int) (20 * scale), (int) (220 * scale), (int) (30 * scale));
		gridFilterLabel.setBounds((int) (270 * scale), (int) (90 * scale), (int) (150 * scale), (int) (30 * scale));
		filterLabel.setBounds((int) (760 * scale), (int) (90 * scale), (int) (200 * scale), (int) (30 * scale));
		for (JTextField field : new JTextField[] { codeField, nameField }) {
			field.setEditable(false);
			field.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			panel.add(field);
		}
		for (JLabel label : new JLabel[] { gridFilterLabel, filterLabel }) {
			label.setForeground(Color.BLUE);
			label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			panel.add(label);
		}

		JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
		JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
		saveButton.addActionListener(new PermissionSaveAndCloseAction(this));
		cancelButton.addActionListener(new PermissionCloseAction(this));
		saveButton.setBounds((int) (720 * scale), (int) (790 * scale), (int) (100 * scale), (int) (30 * scale));
		cancelButton.setBounds((int) (840 * scale), (int) (790 * scale), (int) (100 * scale), (int) (30 * scale));
		for (JButton button : new JButton[] { saveButton, cancelButton }) {
			button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
			button.setFocusPainted(false);
			panel.add(button);
		}

		filterTimer = new Timer(2000, new ClearPermissionFilterAction(this));
		gridFilterTimer = new Timer(2000, new ClearFormulaFilterAction(this));

		load(permissionTable, WebServiceOps.getOpCompaniesWithoutPermission(companyId));
		load(gridTable, WebServiceOps.getOpCompaniesWithPermission(companyId));
		setModal(true);
	}

	private JScrollPane tablePane(JTable table, TableRowSorter sorter, int x) {
		table.setRowSorter(sorter);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Company Code", TorneTia.lang));
		columnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Company", TorneTia.lang));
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

	private void load(JTable table, String[][] companies) {
		for (int i = 0; i <= companies.length - 1; i++) {
			((DefaultTableModel) table.getModel()).addRow(new Vector(java.util.Arrays.asList(companies[i])));
		}
	}

	void movePermission(JTable from, JTable to) {
		FrmUserPermission.transferRows(null, from, to);
	}

	void copyPermission(JTable table) {
		FrmUserPermission.copySelected(null, table);
	}

	// which 1 filters permissionTable, 2 gridTable, on code and name
	void filterTable(int which, String text) {
		ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
		try {
			filters.add(RowFilter.regexFilter(text, 0));
			filters.add(RowFilter.regexFilter(text, 1));
		} catch (PatternSyntaxException e) {
			return;
		}
		(which == 1 ? permissionSorter : gridSorter).setRowFilter(text.equals("") ? null : RowFilter.orFilter(filters));
	}

	void showGridPopup(MouseEvent event) {
		addPopupMenu.show(event.getComponent(), event.getX(), event.getY());
		addMenuItem.setEnabled(permissionTable.getSelectedRows().length != 0);
	}

	void showPermissionPopup(MouseEvent event) {
		removePopupMenu.show(event.getComponent(), event.getX(), event.getY());
		removeMenuItem.setEnabled(gridTable.getSelectedRows().length != 0);
	}

	// companyId, the ids without and the ids with permission, as FrmUserPermission saves a user's groups
	void savePermissions() {
		String[] ids = new String[2];
		JTable[] tables = { permissionTable, gridTable };
		for (int t = 0; t <= 1; t++) {
			StringJoiner joiner = new StringJoiner("!|%");
			for (int i = 0; i <= tables[t].getModel().getRowCount() - 1; i++) {
				joiner.add(tables[t].getModel().getValueAt(i, 2).toString());
			}
			ids[t] = joiner.toString();
		}
		WebServiceAPI.opAddPermissionGroup(companyId + "%|!" + ids[0] + "%|!" + ids[1], "companypermission");
	}
}
