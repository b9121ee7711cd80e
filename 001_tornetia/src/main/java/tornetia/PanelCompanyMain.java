/*
 * Builds the company list screen: a fixed-layout panel, sized by one scale factor, holding a title
 * and status line, a sortable company table and a Close button. loadlist fills the table model
 * from the web service list of all companies. A fourth model column, hidden from view, holds the
 * id that the edit and permission dialogs are opened with. Listeners call back into the methods
 * here: applyFilter narrows rows through the shared sorter, and showPopupMenu enables menu items
 * from the current selection.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class PanelCompanyMain extends JPanel {

	/**
	 * Copied from FrmUsersAndPermissions on each construction and passed to the Excel selection
	 * listener; being static, they are overwritten by any later panel.
	 */
	private static String workbookName = "";
	private static String addinName = "";

	/**
	 * Static so loadlist can run without a panel; each new panel replaces it, so the static
	 * methods act on the most recently built table.
	 */
	static JTable table;
	/**
	 * Replaces the sorter made by setAutoCreateRowSorter, so sorting and applyFilter's row filter
	 * share one view order.
	 */
	TableRowSorter sorter;
	JLabel statusLabel = new JLabel("");
	/**
	 * applyFilter checks this field rather than its argument: while it is empty, the filter is
	 * removed whatever pattern is passed.
	 */
	String filterText = "";

	Timer refreshTimer;

	/**
	 * Multiplies every fixed size; with scale 1.5, for example, the panel becomes 1005 by 840
	 * pixels.
	 */
	private float scale = CommonMethods.getScale();
	private JButton closeButton = new JButton(
			SQLiteAPI.getTranslate("Close", TorneTia.lang));
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem addItem = new JMenuItem(
			SQLiteAPI.getTranslate("Add New Company", TorneTia.lang));
	JMenuItem editItem = new JMenuItem(
			SQLiteAPI.getTranslate("Edit Company Information", TorneTia.lang));
	JMenuItem permissionItem = new JMenuItem(
			SQLiteAPI.getTranslate("Edit Company Permission", TorneTia.lang));

	public ExcelEventCom4j eevt = new ExcelEventCom4j();

	public PanelCompanyMain() {

		PanelCompanyMain.workbookName = FrmUsersAndPermissions.workbookname;
		PanelCompanyMain.addinName = FrmUsersAndPermissions.addinname;

		this.setBounds(0, 0, (int) (670f * scale), (int) (560f * scale));
		// With a null layout, each child shows only if it is given explicit bounds.
		this.setLayout(null);

		JPanel conditionPanel = new JPanel();
		conditionPanel.setLocation((int) (20f * scale), (int) (20f * scale));
		conditionPanel.setSize((int) (630f * scale), (int) (50f * scale));

		JPanel listPanel = new JPanel();
		listPanel.setBounds((int) (20f * scale), (int) (75f * scale),
				(int) (630f * scale), (int) (400f * scale));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBounds((int) (350f * scale), (int) (480f * scale),
				(int) (280f * scale), (int) (50f * scale));

		this.add(conditionPanel);
		this.add(listPanel);
		this.add(buttonPanel);

		listPanel.setLayout(null);


		// The model has four columns; the fourth, the company id, is later removed from the view
		// but stays in the model.
		table = new CompanyTable(this, 0, 4);
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 14),scale));


		table.addKeyListener(new CompanyKeyHandler(this));
		table.addMouseListener(new CompanyMainMouseListener(this));

		sorter = new TableRowSorter(table.getModel());
		table.setRowSorter(sorter);

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setHeaderValue(
				SQLiteAPI.getTranslate("Company Code", TorneTia.lang));
		columnModel.getColumn(1).setHeaderValue(
				SQLiteAPI.getTranslate("Company", TorneTia.lang));
		columnModel.getColumn(2).setHeaderValue(
				SQLiteAPI.getTranslate("Company Type", TorneTia.lang));
		columnModel.getColumn(0).setPreferredWidth((int)(150*scale));
		columnModel.getColumn(1).setPreferredWidth((int)(180*scale));
		columnModel.getColumn(2).setPreferredWidth((int)(180*scale));
		// Removes the column from the view only: the edit methods still read the id as model
		// column 3, while view columns stop at 2.
		table.removeColumn(columnModel.getColumn(3));
		table.setRowHeight(table.getRowHeight() + (int) (5f * scale));
		table.setDefaultRenderer(Object.class, new WrapTableCellRenderer());

		table.setRowSelectionAllowed(true);
		table.getTableHeader().setFont(
				CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(0, 0, (int) (630f * scale), (int) (400f * scale));
		table.setFillsViewportHeight(true);

		listPanel.add(scrollPane);

		popupMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 16),scale));

		listPanel.add(popupMenu);

		popupMenu.setBounds(0, 0, (int) (165f * scale), (int) (100f * scale));

		addItem.addActionListener(new CompanyAddListener(this));
		popupMenu.add(addItem);
		editItem.addActionListener(new CompanyEditListener(this));
		popupMenu.add(editItem);
		permissionItem.addActionListener(new CompanyPermissionListener(this));
		popupMenu.add(permissionItem);

		addItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN,
				12),scale));
		editItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN,
				12),scale));
		permissionItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 12),scale));

		conditionPanel.setLayout(null);
		JPanel valuePanel = new JPanel();
		conditionPanel.add(valuePanel);

		JLabel title = new JLabel(SQLiteAPI.getTranslate("Companies",
				TorneTia.lang));
		title.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD,
				16),scale));

		title.setBounds(0, 0, (int) (155f * scale), (int) (30f * scale));
		conditionPanel.add(title);
		statusLabel.setForeground(Color.BLUE);
		statusLabel.setBounds(0, (int) (20f * scale), (int) (630f * scale),
				(int) (30f * scale));
		statusLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN,
				14),scale));
		conditionPanel.add(statusLabel);

		buttonPanel.setLayout(null);

		JPanel okPanel = new JPanel();
		okPanel.setBounds(0, 0, (int) (280f * this.scale),
				(int) (50f * this.scale));
		okPanel.setLayout(null);

		okPanel.add(closeButton);
		closeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD,
				16),scale));
		closeButton.addActionListener(new CompanyExitListener(this));
		okPanel.add(closeButton);
		closeButton.setFocusPainted(false);
		closeButton.setBounds((int) (150f * this.scale), (int) (10f * this.scale),
				(int) (100f * this.scale), (int) (30f * this.scale));

		buttonPanel.add(okPanel);

		// A failure to attach the Excel selection listener is only printed, so the panel is still
		// built and its list still loaded.
		try {
			eevt.selectionListen(workbookName,
					PanelCompanyMain.addinName, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadlist();

		refreshTimer = new Timer(2000, new CompanyFilterResetListener(this));

	}

	/**
	 * Clears all rows first, so a repeated call replaces the list rather than appending to it.
	 * Each returned entry needs at least four elements, in the order code, name, type, id.
	 */
	public static void loadlist() {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);

		String[][] companies = WebServiceOps.getOpCompanyList("all");

		for (int i = 0; i <= companies.length - 1; i++) {
			Vector row = new Vector();

			row.add(companies[i][0]);
			row.add(companies[i][1]);
			row.add(companies[i][2]);
			row.add(companies[i][3]);
			((DefaultTableModel) table.getModel()).addRow(row);
		}
	}

	public void editCompany() {

		// Requires a selected row. The view index is converted because sorting or filtering
		// reorders rows; after sorting, view row 0 may be model row 5. The id must parse as an
		// int, or parseInt throws.
		String companyId = (String) table.getModel().getValueAt(
				table.convertRowIndexToModel(table.getSelectedRow()), 3);
		FrmCompanyEdit frmCompanyEdit = new FrmCompanyEdit(
				Integer.parseInt(companyId));
		frmCompanyEdit.getContentPane().setLayout(null);
		frmCompanyEdit.setSize((int) (625f * this.scale),
				(int) (620f * this.scale));
		frmCompanyEdit.setLocation(FrmUsersAndPermissions.instance
				.getLocation());
		frmCompanyEdit.setVisible(true);
		frmCompanyEdit.setModal(true);

	}

	public void addCompany() {

		// Passes -1 instead of a table id, so no selection is needed; the popup keeps this item
		// enabled at all times.
		FrmCompanyEdit frmCompanyEdit = new FrmCompanyEdit(-1);
		frmCompanyEdit.getContentPane().setLayout(null);
		frmCompanyEdit.setSize((int) (625f * this.scale),
				(int) (620f * this.scale));
		frmCompanyEdit.setLocation(FrmUsersAndPermissions.instance
				.getLocation());
		frmCompanyEdit.setVisible(true);
		frmCompanyEdit.setModal(true);

	}

	public void editCompanyPermission() {

		// Reads the id, code and name from one model row; with several rows selected,
		// getSelectedRow returns only the lowest selected view row.
		String companyId = (String) table.getModel().getValueAt(
				table.convertRowIndexToModel(table.getSelectedRow()), 3);
		String companyCode = (String) table.getModel().getValueAt(
				table.convertRowIndexToModel(table.getSelectedRow()), 0);
		String companyName = (String) table.getModel().getValueAt(
				table.convertRowIndexToModel(table.getSelectedRow()), 1);

		FrmCompanyPermission frmCompanyPermission = new FrmCompanyPermission(
				companyId, companyCode, companyName);
		frmCompanyPermission.getContentPane().setLayout(null);
		frmCompanyPermission.setSize((int) (970f * this.scale),
				(int) (880f * this.scale));
		frmCompanyPermission.setLocation(FrmUsersAndPermissions.instance
				.getLocation());
		frmCompanyPermission.setVisible(true);
		frmCompanyPermission.setModal(true);

	}

	// Copies the selected rows to the clipboard as quoted, tab-separated lines.
	static void copySelectionToClipboard(PanelCompanyMain panel) {
		int[] selectedRows = table.getSelectedRows();
		StringJoiner lines = new StringJoiner("\n");
		for (int i = 0; i <= selectedRows.length - 1; i++) {
			StringJoiner cells = new StringJoiner("\t");
			for (int column = 0; column <= table.getColumnCount() - 1; column++) {
				cells.add("\"" + table.getValueAt(selectedRows[i], column) + "\"");
			}
			lines.add(cells.toString());
		}
		ClipBoard.setClipboard(lines.toString());
	}

	// Filters the company code and company columns by the given pattern.
	static void applyFilter(PanelCompanyMain panel, String text) {
		// Two regex filters on model columns 0 and 1, combined with OR, so a row stays when its
		// code or its name contains a match anywhere; the text 12 keeps both code X120 and name
		// Shop 12.
		ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
		try {
			filters.add(RowFilter.regexFilter(text, 0));
			filters.add(RowFilter.regexFilter(text, 1));
		} catch (PatternSyntaxException e) {
			return;
		}
		RowFilter filter = RowFilter.orFilter(filters);
		if (panel.filterText.equals("")) {
			panel.sorter.setRowFilter(null);
			return;
		}
		panel.sorter.setRowFilter(filter);
	}

	static void showPopupMenu(PanelCompanyMain panel, MouseEvent event) {
		// Add stays enabled at all times, while edit and permission need at least one selected row
		// because both read that row's id.
		panel.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		if (table.getSelectedRows().length == 0) {
			panel.addItem.setEnabled(true);
			panel.editItem.setEnabled(false);
			panel.permissionItem.setEnabled(false);
			return;
		}
		panel.addItem.setEnabled(true);
		panel.editItem.setEnabled(true);
		panel.permissionItem.setEnabled(true);
	}

}
