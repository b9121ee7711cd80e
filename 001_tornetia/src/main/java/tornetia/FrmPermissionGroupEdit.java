/*
 * A modal Swing dialog for creating or editing one permission group: its code, its description, an
 * active flag, a permission type, and a table of table or folder entries. The left tree is rebuilt
 * from a query made of the search text and the AND/OR choice. The right table is filled once from
 * either the web service or SQLite, chosen by whether FrmUsersAndPermissions.local_db is empty.
 * Several listeners receive this dialog; the package-private methods at the end are not called
 * inside the class, except refreshTree. Saving checks the two text fields, joins the table rows
 * with separator strings, writes through the same backend choice, closes the dialog and reloads
 * PanelPermissionGroupMain's list.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Uses absolute positioning throughout: each panel sets a null layout and places children with
 * setBounds, so every coordinate and size is multiplied by scale.
 */
public class FrmPermissionGroupEdit extends JDialog {
	private JTree folderTree = new JTree();
	JTable permissionTable;
	private JTextField searchField = new JTextField();
	private JComboBox operatorCombo = new JComboBox();
	/**
	 * Read once at construction and applied to all pixel sizes and fonts. For example, at a scale
	 * of 1.5 the 1030-pixel content width becomes 1545.
	 */
	private float scale = CommonMethods.getScale ();
	private static String filesPath = CommonMethods.getCurr() + "/files/";
	JTextField codeField;
	JTextField descriptionField;
	/**
	 * Button and menu labels are translated as fields are initialised, which happens before the
	 * constructor body runs, using TorneTia.lang at that moment.
	 */
	private JButton saveButton = new JButton (SQLiteAPI.getTranslate("Save", TorneTia.lang));
	private JButton cancelButton = new JButton (SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem removeItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Table/Folder", TorneTia.lang));
	/**
	 * Draws cells the same way as the default renderer, but swaps the border for noFocusBorder, so
	 * a focused cell shows no focus outline.
	 */
	public class tableCellRenderer  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	                        JTable table, Object value, boolean isSelected,
	                        boolean hasFocus, int row, int column) {
	        super.getTableCellRendererComponent(table, value,
	                isSelected, hasFocus, row, column);
	        setBorder(noFocusBorder);
	        return this;
	    }
	}
	JComboBox typeCombo;
	JCheckBox activeCheckBox;
	/**
	 * These hold the constructor arguments so the blocks below can fill the fields after the
	 * components exist.
	 */
	private String originalCode = "";
	private String originalDescription = "";
	private boolean originalActive = false;
	/**
	 * Stays -1 until the end of the constructor copies the id argument. saveGroup then sends it as
	 * part of the record.
	 */
	int groupId = -1;
	/**
	 * The braced blocks below run in order inside this constructor. The search block must come
	 * before the tree block, because refreshTree reads operatorCombo's selected item. Before AND
	 * and OR are added, that selection is null and toString would throw. The code block must also
	 * create the text fields before they are filled near the end.
	 */
	public FrmPermissionGroupEdit(String code, String description, boolean active, String type, int id ) {
	    ArrayList<String> al=new ArrayList<String>();
	    JavaFileFilter javaFileFilter = new JavaFileFilter(this);
		originalCode = code; originalDescription = description; originalActive = active;
		JPanel contentPane = new JPanel();
		setContentPane (contentPane);
		setAlwaysOnTop (true);
		setTitle (SQLiteAPI.getTranslate("Permission Group", TorneTia.lang));
		contentPane.setBounds (0,0, (int)(1030*scale), (int)(833*scale));
		contentPane.setLayout(null);
		final JPanel searchPanel = new JPanel();
		searchPanel.setLocation((int)(20 * scale), (int)(60 * scale));
		searchPanel.setSize((int)(450*scale), (int)(60*scale));
		final JPanel codePanel = new JPanel();
		codePanel.setLocation((int)(20 * scale), (int)(20 * scale));
		codePanel.setSize((int)(990 * scale), (int)(100 * scale));
		final JPanel treePanel = new JPanel();
		treePanel.setBounds((int)(20 * scale), (int)(120 * scale), (int)(450 * scale), (int)(650 * scale));
		final JPanel tablePanel = new JPanel();
		tablePanel.setBounds((int)(480 * scale), (int)(120 * scale), (int)(530 * scale), (int)(650 * scale));
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setBounds((int)(700 * scale), (int)(780 * scale), (int)(280 * scale), (int)(50 * scale));
		// The panel behind the table gets its own TableTransferHandler as well as the table, so
		// drops that land outside the table rows still reach a handler.
		tablePanel.setTransferHandler(new TableTransferHandler (true));
		
		contentPane.add(searchPanel);
		contentPane.add(codePanel);
		contentPane.add(treePanel);
		contentPane.add(tablePanel);
		contentPane.add(buttonPanel);
		
	    

	  {
		searchPanel.setLayout(null);
	    final JPanel subPanel = new JPanel();
	    subPanel.setBounds(0,0, (int)(450* scale), (int)(60 * scale));
	    subPanel.setLayout(null);	    
	    JLabel searchLabel = new JLabel (SQLiteAPI.getTranslate("Search", TorneTia.lang));
	    searchLabel.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 14), scale));	    
	    subPanel.add (searchLabel);
		searchField.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 14), scale));
		searchField.addKeyListener(new PermissionGroupKeyReleaseListener (this));
		subPanel.add (searchField);
		operatorCombo.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 14), scale));
		operatorCombo.addActionListener(new PermissionGroupRefreshTreeListener (this));
		operatorCombo.setBackground(Color.WHITE);
		subPanel.add(operatorCombo);
		
	    searchLabel.setBounds(0, 0, (int)(60 * scale), (int)(30 * scale));	    
	    searchField.setBounds((int)(70 * scale), 0, (int)(240 * scale), (int)(30 * scale));
	    operatorCombo.setBounds((int)(320 * scale), 0, (int)(100 * scale), (int)(30 * scale));

	    // The operator entries are stored translated. refreshTree reverse-translates the selection
	    // before building its query.
	    operatorCombo.addItem(SQLiteAPI.getTranslate("AND", TorneTia.lang));
	    operatorCombo.addItem(SQLiteAPI.getTranslate("OR", TorneTia.lang));
	    
	    
	    JLabel permissionListLabel = new JLabel (SQLiteAPI.getTranslate("Permission List", TorneTia.lang) + ":");
	    permissionListLabel.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 14), scale));	    
	    subPanel.add (permissionListLabel);
	    permissionListLabel.setBounds(0, (int)(36 * scale), (int)(100 * scale), (int)(30 * scale));
	    

	    searchPanel.add (subPanel);
	  }
	  
	  {
			treePanel.setLayout(null);
			// Runs after the search components are set up, so the first tree is built from an
			// empty search and the first operator, AND.
			refreshTree();

		    folderTree.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	    	folderTree.setRootVisible(false);
			TreeCellRenderer renderer = new TreeCellRenderer ("subscribe");
			Font nimbusFont = UIManager.getFont("Tree.font");

			float treeFontSize = folderTree.getFont().getSize2D();
			float nimbusFontSize = nimbusFont.getSize2D();

			folderTree.setCellRenderer (renderer);
	    	folderTree.setDragEnabled(true);
			folderTree.setTransferHandler(new TreeTransferHandler("TransferFolder"));
			// Discontiguous selection lets several separate nodes be dragged at once through the
			// drag-enabled tree.
			folderTree.getSelectionModel().setSelectionMode (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			JScrollPane treePane = new JScrollPane  (folderTree); 
		    treePane.setBounds(0,0, (int)(450 * scale), (int)(650* scale));		    
		    treePanel.add(treePane);
		    JPopupMenu treeMenu = new JPopupMenu();
		    treeMenu.setBounds(0, 0, (int)(200 * scale), (int)(50 * scale));
		    treePanel.add(treeMenu);
	  	}
	  
	  {
		    tablePanel.setLayout(null);
		    permissionTable = new PermissionGroupTable(this, 0,3);
			// With a row sorter, view row indices can differ from model indices.
			// removeSelectedRows converts them. copySelectedRows and saveGroup read through the
			// table's view-indexed getValueAt, so they follow the displayed order.
			permissionTable.setAutoCreateRowSorter (true);
			permissionTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			permissionTable.addKeyListener (new PermissionGroupEditKeyListener (this));
			permissionTable.addMouseListener(new PermissionGroupEditMouseListener (this));

			// The table is expected to have at least three columns: 0 for the table or folder
			// name, 1 for the description, 2 for the code type.
			TableColumnModel colMod = permissionTable.getColumnModel();
			TableColumn tableColumn = colMod.getColumn(0);
			tableColumn.setHeaderValue(SQLiteAPI.getTranslate("Table/Folder", TorneTia.lang));
			tableColumn = colMod.getColumn(1);
			tableColumn.setHeaderValue(SQLiteAPI.getTranslate("Description", TorneTia.lang));
			tableColumn = colMod.getColumn(2);
			tableColumn.setHeaderValue(SQLiteAPI.getTranslate("Code Type", TorneTia.lang) );
			colMod.getColumn(0).setPreferredWidth((int)(150 * scale));
			colMod.getColumn(1).setPreferredWidth((int)(300 * scale));
			colMod.getColumn(2).setPreferredWidth((int)(100 * scale));
			permissionTable.setRowHeight(permissionTable.getRowHeight()  + (int)(5 * scale));
			// The wrapping renderer only applies to columns whose class is String. The extra row
			// height added above gives wrapped text some room.
			permissionTable.setDefaultRenderer(String.class,new WrapTableCellRenderer ());
			permissionTable.setRowSelectionAllowed(true);
			permissionTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
			permissionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		    JScrollPane tablePane = new JScrollPane  
		            (permissionTable);		    
			permissionTable.setTransferHandler(new TableTransferHandler (true));
		    tablePane.setBounds(0,0, (int)(530 * scale), (int)(650 * scale));
		    permissionTable.setFillsViewportHeight(true);		    
		    tablePanel.add(tablePane);
			
	  	}
	  
	  	{
	  		popupMenu.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 16), scale));
	  		tablePanel.add(popupMenu);
		    popupMenu.setBounds(0, 0, (int)(165 * scale), (int)(100 * scale));
			// The Remove item's enabled state is set each time the menu is shown, in
			// showPopupMenu.
			removeItem.addActionListener(new PermissionGroupRemoveRowsListener (this));
					   
				   popupMenu.add(removeItem);

				   removeItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		}
	  
	  {
		    codePanel.setLayout(null);
		    final JPanel subPanel = new JPanel();
		    subPanel.setBounds(0,0, (int)(990 * scale), (int)(100 * scale));
		    subPanel.setLayout(null);	    
		    JLabel codeLabel = new JLabel (SQLiteAPI.getTranslate("Permission Group Code", TorneTia.lang));
		    codeLabel.setBounds(0,0, (int)(200 * scale), (int)(30 * scale));
		    subPanel.add (codeLabel);
		    codeLabel.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    
		    codeField = new JTextField();
		    codeField.setBounds((int)(200 * scale), 0, (int)(220 * scale), (int)(30 * scale));
		    subPanel.add (codeField);
		    codeField.setColumns(10);
		    codeField.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 14), scale));
		    
		    JLabel descriptionLabel = new JLabel (SQLiteAPI.getTranslate("Group Description", TorneTia.lang));
		    descriptionLabel.setBounds((int)(470 * scale), 0, (int)(200 * scale), (int)(30 * scale));
		    subPanel.add (descriptionLabel);
		    descriptionLabel.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    
		    descriptionField = new JTextField();
		    descriptionField.setColumns(10);
		    descriptionField.setBounds((int)(670 * scale), 0, (int)(220 * scale), (int)(30 * scale));
		    subPanel.add (descriptionField);
		    descriptionField.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 14), scale));
		    
		    activeCheckBox = new JCheckBox (SQLiteAPI.getTranslate("Active", TorneTia.lang));
		    activeCheckBox.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    activeCheckBox.setBounds((int)(900 * scale), 0, (int)(100 * scale), (int)(30 * scale));
		    subPanel.add(activeCheckBox);
		    
		    JLabel typeLabel = new JLabel (SQLiteAPI.getTranslate("Permission Type", TorneTia.lang));
		    typeLabel.setBounds((int)(470 * scale), (int)(40 * scale), (int)(200 * scale), (int)(30 * scale));
		    subPanel.add (typeLabel);
		    typeLabel.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    
		    typeCombo = new JComboBox();
		    typeCombo.setBounds((int)(670 * scale), (int)(40 * scale), (int)(220 * scale), (int)(30 * scale));
		    subPanel.add(typeCombo);
		    typeCombo.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.PLAIN, 14), scale));
		    typeCombo.setBackground(Color.WHITE);
		    // These two entries are not translated. setSelectedItem(type) at the end selects one
		    // only if type equals one of these exact strings. On a non-editable combo box, any
		    // other value leaves the current selection, the first entry, unchanged.
		    typeCombo.addItem ("Read Only");
		    typeCombo.addItem ("Read/Write");
		    codePanel.add(subPanel);
	  	}
	  
	  {
			buttonPanel.setLayout(null);
		    final JPanel subPanel = new JPanel();
		    subPanel.setBounds(0,0, (int)(250 * scale), (int)(50 * scale));
		    subPanel.setLayout(null);
		    saveButton.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    saveButton.addActionListener (new PermissionGroupSaveListener (this));
		    subPanel.add (saveButton);
		    cancelButton.setFont(CommonMethods.resizeFont(new Font ("Arial Unicode MS", Font.BOLD, 16), scale));
		    cancelButton.addActionListener (new PermissionGroupCloseListener  (this));		    
		    subPanel.add (cancelButton);
		    saveButton.setFocusPainted(false);
		    cancelButton.setFocusPainted(false);
		    
		    saveButton.setBounds(0, 0, (int)(100 * scale), (int)(30 * scale));
		    cancelButton.setBounds((int)(120 * scale), 0, (int)(100 * scale), (int)(30 * scale));
		    buttonPanel.add(subPanel);
		}
	  
	  // Fills the fields from the saved constructor arguments. This is only possible now that the
	  // code block has created them.
	  codeField.setText(originalCode);
	  descriptionField.setText(originalDescription);
	  typeCombo.setSelectedItem(type);
	  activeCheckBox.setSelected(originalActive);
	  
	  // An empty code marks a new group, so nothing is loaded and the table stays empty.
	  if (! originalCode.equals("")) {
		  loadPermissions (originalCode);
	  }
	  groupId=id;
	  // Modality is set last, so a caller's setVisible(true) blocks only after the form is fully
	  // built.
	  setModal(true);
	}
	/**
	 * Builds a query of the form text, separator, operator, separator, "permission". For example,
	 * searching "inv" with AND gives "INV@|+AND@|+permission" after upper-casing and reverse
	 * translation. It then swaps in the returned model.
	 */
	final void refreshTree() {

		 String text = searchField.getText().toUpperCase();
		 String op = operatorCombo.getSelectedItem().toString();
		 op = SQLiteAPI.reverseTranslate(op, TorneTia.lang);
		 String sep = "@|+";
		 String query = text + sep + op + sep + "permission"; //"permission" for searching permission list
         DefaultTreeModel treeModel = ExcelPost.updateTreeModel(query);

		 DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		 folderTree.setModel(treeModel);
		 // Reloads after installing the model so the tree redraws from the new root.
		 treeModel.reload(root);		 
		 // The tree is expanded only when there is search text, so matches are visible. With an
		 // empty search, the full list stays collapsed.
		 if (! text.equals("")) {
			 CommonMethods.expandTree(folderTree, true);
		 }
	    
	}
	/**
	 * Appends rows without clearing the model. It is only called from the constructor while the
	 * table is still empty. Each returned row must have at least three entries, and only the first
	 * three are used.
	 */
	private void loadPermissions (String code) {
		String[][] opPermissions;
		if (FrmUsersAndPermissions.local_db.equals(""))
			opPermissions = WebServiceOps.getOpPermissionGroupList(code);
		else 
			opPermissions = SQLiteAPI.getOpTablePermissionGroupList(code);
		for (int i = 0; i <= opPermissions.length - 1; i++) {
			Vector aRow = new Vector ();
			aRow.add (opPermissions[i][0]);
			aRow.add (opPermissions[i][1]);
			aRow.add (opPermissions[i][2]);
			
			DefaultTableModel model = (DefaultTableModel) permissionTable.getModel();
			model.addRow(aRow);
		}
	}
	void removeSelectedRows () {
		int[] selectedRows = permissionTable.getSelectedRows();
		// selection is in view order; the model needs its own indices, removed from the highest down
		for (int i = 0; i < selectedRows.length; i++) {
			selectedRows[i] = permissionTable.convertRowIndexToModel(selectedRows[i]);
		}
		// After conversion, model indices follow sort order and need not ascend. For example, the
		// view selection {0,1} may map to model {4,1}. Sorting to {1,4} lets the loop remove 4 and
		// then 1, so the earlier removal does not shift the later index.
		Arrays.sort(selectedRows);
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			DefaultTableModel model = (DefaultTableModel) permissionTable.getModel();
			model.removeRow(selectedRows[i]);
		}
	}
	/**
	 * Stops with a message box, and leaves the dialog open, if the code or the description is
	 * empty. Otherwise it saves, disposes, and reloads the main list.
	 */
	void saveGroup () {
		if (codeField.getText().equals("")) {
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Permission Group Code cannot be blank!", TorneTia.lang), false);
			return;
		}
		if (descriptionField.getText().equals("")) {
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Group Description cannot be blank!", TorneTia.lang), false);
			return;
		}
		// listSep joins values across rows, and fieldSep joins the record's fields. Column 1, the
		// description, is not saved.
		String listSep = "!|%";
		StringJoiner tableNames = new StringJoiner(listSep);
		StringJoiner codeTypes = new StringJoiner(listSep);
		String fieldSep = "%|!";
		int rowCount = permissionTable.getRowCount();
		// Reads in view order, so rows are saved in the current sort order. With no rows, both
		// joiners give an empty string.
		for (int i = 0; i <= rowCount - 1; i++) {
			tableNames.add(permissionTable.getValueAt(i, 0).toString());
			codeTypes.add(permissionTable.getValueAt(i, 2).toString());
		}
		String tables = tableNames.toString();
		String types = codeTypes.toString();
		// For example, code G, description D, active, "Read Only", id 7, and rows (A, X) and (B,
		// Y) give "G%|!D%|!true%|!Read Only%|!7%|!A!|%B%|!X!|%Y".
		String record = codeField.getText() + fieldSep + descriptionField.getText() + fieldSep
				+ activeCheckBox.isSelected() + fieldSep + typeCombo.getSelectedItem().toString() + fieldSep
				+ groupId + fieldSep + tables + fieldSep + types;
		// The web-service branch sends the single joined record. The SQLite branch passes the same
		// values as separate arguments, with the table and type lists still joined by listSep.
		if (FrmUsersAndPermissions.local_db.equals(""))
			WebServiceAPI.opAddPermissionGroup(record, "group");
		else
			SQLiteAPI.opAddTablePermissionGroup(codeField.getText(), descriptionField.getText(), activeCheckBox.isSelected(),
					typeCombo.getSelectedItem().toString(), groupId, tables, types);
		// The dialog is disposed before the list reload, so the refreshed list is built after this
		// modal window has closed.
		dispose();
		PanelPermissionGroupMain.loadlist();
	}
	/**
	 * Builds text with one line per selected row in view order. Each cell is wrapped in double
	 * quotes and cells are separated by tabs. For example, the row (A, Desc, X) becomes "A", Desc
	 * and X quoted and tab-separated. With no selection, an empty string goes to the clipboard.
	 */
	void copySelectedRows () {
		int[] selectedRows = permissionTable.getSelectedRows();
		StringJoiner lines = new StringJoiner("\n");
		for (int i = 0; i <= selectedRows.length - 1; i++) {
			StringJoiner cells = new StringJoiner("\t");
			for (int col = 0; col <= permissionTable.getColumnCount() - 1; col++) {
				cells.add("\"" + permissionTable.getValueAt(selectedRows[i], col) + "\"");
			}
			lines.add(cells.toString());
		}
		ClipBoard.setClipboard(lines.toString());
	}
	void showPopupMenu (MouseEvent event) {
		// The menu is placed at the click point relative to the clicked component, which may be
		// the table or its viewport area.
		popupMenu.show(event.getComponent(), event.getX(), event.getY());
		// Remove is disabled when no rows are selected, so its action only runs with a selection
		// in place.
		if (permissionTable.getSelectedRows().length == 0) {
			removeItem.setEnabled(false);
			return;
		}
		removeItem.setEnabled(true);
	}
}
