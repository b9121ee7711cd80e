/*
 * Builds the body of a dialog where the user picks a table from a searchable tree, previews its
 * data with checkable column headers, and turns the choice into a shareexcel(...) formula call.
 * The search field and the AND/OR combo feed refreshTree, which rebuilds the tree from ExcelPost.
 * The tree, the table and the buttons are wired to listener classes that receive this panel.
 * loadTable reads sourceKey to choose between SQLite and ExcelPost and the matching separators,
 * then ticks the first two header checkboxes. saveFormula checks the folder, the table and that
 * exactly two columns are ticked, then writes the formula into the text pane at the caret or
 * appends it as a row to the target table, depending on outputType.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FrmTableChartFrameForFormula extends JPanel {
	/**
	 * Owning dialog; the constructor sets its title, and saveFormula disposes it only after a
	 * formula has been written.
	 */
	JDialog dialog;
	/**
	 * Receives the formula as a new row when outputType is not "text"; its model is cast to
	 * DefaultTableModel, so it must be one.
	 */
	JTable targetTable;
	private JPanel mainPanel = new JPanel();
	private JPanel leftPanel = new JPanel();
	private JPanel rightPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel optionHolderPanel = new JPanel();
	private JPanel treePanel = new JPanel();
	JTree tree = new JTree();
	private JLabel tableListLabel = new JLabel(SQLiteAPI.getTranslate("Table List",TorneTia.lang)+":");
	private JTextField searchField = new JTextField();
	private JComboBox logicCombo = new JComboBox();
	private JPanel optionsPanel = new JPanel();
	/**
	 * Rebuilt on each saveFormula call with the 0-based Integer indexes of the columns whose
	 * header checkbox is ticked.
	 */
	ArrayList selectedColumns = null;
	JTextPane textPane;
	/**
	 * Grid shown in the preview table and filled by loadTable; when transposed, its first index is
	 * the source column and its second the source row.
	 */
	String[][] tableData;
	JTable table = new JTable();

	JCheckBox transposeBox = new JCheckBox(SQLiteAPI.getTranslate("Transpose",TorneTia.lang));

	private JButton okButton = new JButton(SQLiteAPI.getTranslate("Save",TorneTia.lang));
	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
	private JSplitPaneNoDivider splitPane = new JSplitPaneNoDivider();
	TableColumnModel columnModel;
	/**
	 * Compared with "text" in saveFormula to choose between inserting into textPane and adding a
	 * row to targetTable; a null value throws there.
	 */
	String outputType;
	/**
	 * Both identifiers go into the formula and into the node match in selectCurrentNode;
	 * saveFormula stops while tableName is null or empty, and loadTable fetches nothing while
	 * sourceKey is null.
	 */
	String tableName;
	String sourceKey;
	/**
	 * Display scale factor: every pixel size below is multiplied by it and truncated to int, so at
	 * 1.5 the 1100-wide main panel becomes 1650.
	 */
	private static float scale = CommonMethods.getScale();

	private static String filesPath = CommonMethods.getCurr()+"/files/";

	/**
	 * Same three-character separator that refreshTree joins search criteria with and that
	 * loadTable splits keys and local results on, as the escaped regex \@\|\+.
	 */
	String delimiter="@|+";
	/**
	 * Lays everything out with absolute bounds on null-layout panels. createTopPanel must run
	 * before addSelectPanel, because refreshTree reads the combo's selected item, which would be
	 * null before the AND/OR items exist. addTable must run before createOptionsPanel, which walks
	 * the new table's column headers.
	 */
	public FrmTableChartFrameForFormula(JDialog dialog,JTextPane textPane,JTable tableOut,String outputTypeT) {
		super();
		this.dialog=dialog;
		this.textPane=textPane;
		outputType=outputTypeT;
		targetTable=tableOut;
		CommonMethods.setLookFeel("Nimbus");
		this.setLayout(new BorderLayout());
		mainPanel = new JPanel();
		this.add(mainPanel,BorderLayout.CENTER );

		dialog.setTitle(SQLiteAPI.getTranslate("TorneTia Trend",TorneTia.lang));

		// With a null layout every child needs explicit bounds, and the BorderLayout.CENTER
		// constraint used when adding the split pane has no effect.
		mainPanel.setLayout(null);
		mainPanel.setBounds(0, 0, (int)(1100 * scale), (int)(833 * scale));

		JPanel topPane = new JPanel();
		topPane.setBounds((int)(20 * scale), (int)(30 * scale), (int)(550 * scale), (int)(70 * scale));
		treePanel = new JPanel();
		JPanel tablePanel = new JPanel();
		optionHolderPanel = new JPanel();
		optionHolderPanel.setBounds((int)(570 * scale), (int)(50 * scale), (int)(1050 * scale), (int)(50 * scale));
		buttonPanel = new JPanel();
		buttonPanel.setBounds((int)(420 * scale), (int)(750 * scale), (int)(280 * scale), (int)(50 * scale));
		mainPanel.add(topPane);
		mainPanel.add(optionHolderPanel);
		splitPane.setLeftComponent(treePanel);
		splitPane.setRightComponent(tablePanel);

		splitPane.setBounds((int)(20 * scale), (int)(110 * scale),(int)(1600 * scale), (int)(600 * scale));
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation((int)(550 * scale));
		// A weight of 0.80 gives the tree side 80% of any extra width when the split pane grows.
		splitPane.setResizeWeight(0.80);
		Dimension minimumSize = new Dimension((int)(450 * scale), (int)(550 * scale));
		leftPanel.setMinimumSize(minimumSize);
		rightPanel.setMinimumSize(minimumSize);
		mainPanel.add(splitPane,BorderLayout.CENTER );
		mainPanel.add(buttonPanel);
		topPane.setLayout(null);
		topPane.add(createTopPanel());
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.X_AXIS));
		treePanel.add(addSelectPanel());
		JPopupMenu popup = new JPopupMenu();

		popup.setBounds(0, 0, (int)(200 * scale), (int)(50 * scale));
		treePanel.add(popup);
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.X_AXIS));
		tablePanel.add(addTable());
		optionHolderPanel.setLayout(null);
		optionHolderPanel.add(createOptionsPanel());
		buttonPanel.setLayout(null);
		buttonPanel.add(setButtonLayout());

		// Runs once the tree exists so a preset table can be highlighted; it does nothing while
		// tableName is null.
		selectCurrentNode();

	}


	/**
	 * Creates the tree, fills it through refreshTree, and attaches the mouse, key, drag and
	 * renderer hooks. Discontiguous selection allows several nodes to be selected, but saveFormula
	 * reads only the last selected one.
	 */
	private TableChartFormulaScrollPane addSelectPanel() {
		tree=new JTree();
		refreshTree();

		tree.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));

		tree.setRootVisible(false);
		tree.addMouseListener(new TableChartFormulaTreeMouseListener(this));
		tree.addKeyListener(new TableChartFormulaKeyListener(this));
		TreeCellRenderer renderer=new TreeCellRenderer("subscribe");
		// Replaces the unscaled font set above with one resized by scale.
		tree.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		tree.setCellRenderer(renderer);

		tree.setDragEnabled(true);

		tree.setTransferHandler(new TreeTransferHandler("Download"));

		//Set the selection mode
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		return new TableChartFormulaScrollPane(this,tree);
	}




	/**
	 * Creates fresh OK and Cancel buttons, replacing the ones built when the fields were
	 * initialised; OK runs the formula action listener and Cancel the close listener.
	 */
	private JPanel setButtonLayout() {
		JPanel panel = new JPanel();
		panel.setBounds(0, 0, (int)(250 * scale), (int)(50 * scale));
		panel.setLayout(null);
		okButton = new JButton(SQLiteAPI.getTranslate("OK",TorneTia.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16),scale));
		okButton.addActionListener(new TableChartFormulaActionListener(this));
		panel.add(okButton);
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16),scale));
		cancelButton.addActionListener(new TableChartFormulaCloseListener (this));
		panel.add(cancelButton);
		okButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		okButton.setBounds(0, 0, (int)(100 * scale), (int)(30 * scale));
		cancelButton.setBounds((int)(120 * scale), 0, (int)(100 * scale), (int)(30 * scale));
		CommonMethods.setLookFeel("Nimbus");
		return panel;
	}

	/**
	 * Builds the search row. The combo gets the translated AND and OR labels, AND first and so
	 * selected by default; refreshTree maps the label back with reverseTranslate. Key releases in
	 * the search field and combo changes both go to listeners that receive this panel.
	 */
	private JPanel createTopPanel() {
		JPanel panel= new JPanel();
		logicCombo = new JComboBox();
		panel.setBounds(0, 0, (int)(450 * scale), (int)(110 * scale));
		panel.setLayout(null);
		searchField = new JTextField();
		JLabel searchLabel = new JLabel(SQLiteAPI.getTranslate("Search",TorneTia.lang));
		searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		panel.add(searchLabel);
		searchField.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
		panel.add(searchField);
		searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		logicCombo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
		logicCombo.setBackground(Color.WHITE);
		panel.add(logicCombo);
		logicCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		searchLabel.setBounds(0, (int)(15 * scale), (int)(60 * scale), (int)(25 * scale));
		searchField.setBounds((int)(70 * scale), (int)(15 * scale), (int)(240 * scale), (int)(30 * scale));
		logicCombo.setBounds((int)(320 * scale), (int)(15 * scale), (int)(100 * scale), (int)(30 * scale));
		logicCombo.addItem(SQLiteAPI.getTranslate("AND",TorneTia.lang));
		logicCombo.addItem(SQLiteAPI.getTranslate("OR",TorneTia.lang));
		tableListLabel = new JLabel(SQLiteAPI.getTranslate("Table List",TorneTia.lang)+":");
		tableListLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		panel.add(tableListLabel);
		searchField.addKeyListener(new TableChartFormulaKeyReleaseListener(this));
		logicCombo.addActionListener(new TableChartFormulaRefreshListener(this));
		tableListLabel.setBounds(0, (int)(50 * scale), (int)(100 * scale), (int)(25 * scale));
		return panel;
	}



	/**
	 * Builds the transpose checkbox with icons loaded from filesPath, then ticks the header
	 * checkboxes of columns 0 and 1 and clears the rest. Each header renderer is cast to
	 * JCheckBox, so every column of table must already have one.
	 */
	private JPanel createOptionsPanel() {
		optionsPanel = new JPanel();
		optionsPanel.setBounds(0, 0, (int)(750 * scale), (int)(90 * scale));
		optionsPanel.setLayout(null);
		transposeBox = new JCheckBox(SQLiteAPI.getTranslate("Transpose",TorneTia.lang));
		transposeBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
		transposeBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
		transposeBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"checked.png"), (int)(15 * scale), (int)(15 * scale)));
		transposeBox.setBounds((int)(50 * scale), (int)(15 * scale), (int)(100 * scale), (int)(30 * scale));
		transposeBox.setFocusPainted(false);
		optionsPanel.add(transposeBox);
		transposeBox.setSelected(false);
		transposeBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		ArrayList list= new ArrayList();
		list.add(new ArrayList(Arrays.asList("Latest","")));


		transposeBox.addActionListener(new TableChartFormulaSelectColumnsListener(this));
		// Same default as loadTable: two ticked columns, matching the count saveFormula requires.
		for(int m=0;m<= table.getColumnCount()-1;m++){
			if(m==0||m==1){
				TableColumn column = table.getColumnModel().getColumn(m);
				JCheckBox checkBox =   (JCheckBox) column.getHeaderRenderer();
				checkBox.setSelected(true);
			}
			else{
				TableColumn column = table.getColumnModel().getColumn(m);
				JCheckBox checkBox =   (JCheckBox) column.getHeaderRenderer();
				checkBox.setSelected(false);
			}
		}
		return optionsPanel;
	}



	/**
	 * Creates the preview table and its scroll pane; column reordering is off, so view indexes
	 * stay equal to model indexes, which saveFormula relies on when it turns header checkboxes
	 * into column numbers.
	 */
	private JScrollPane addTable() {
		table = new TableChartFormulaTable(this);
		table.setColumnSelectionAllowed(true);

		JTableHeader head = table.getTableHeader();
		head.setReorderingAllowed(false);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));

		table.setRowHeight((int)(20*scale));

		table.addMouseListener(new TableChartFormulaMouseListener(this));
		JScrollPane pane=new TableChartFormulaSizedScrollPane(this,table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		table.setFillsViewportHeight(true);
		pane.setBounds((int)(0 * scale), (int)(120 * scale), (int)(530 * scale), (int)(530 *scale));
		return pane;
	}

	/**
	 * Walks the tree breadth-first and selects each node whose text contains sourceKey|tableName;
	 * setSelectionPath replaces the selection, so the last match in that order stays selected.
	 * Each match also clears the transpose box.
	 */
	private void selectCurrentNode() {
		if(tableName!=null){
			DefaultMutableTreeNode root=(DefaultMutableTreeNode)tree.getModel().getRoot();
			Enumeration<TreeNode>enu=root.breadthFirstEnumeration();
			while(enu.hasMoreElements()){
				Object obj=enu.nextElement();
				if(obj.toString().contains(sourceKey+"|"+tableName)) {
					DefaultMutableTreeNode nodeFinal = (DefaultMutableTreeNode) obj;
					TreePath pathFinal = new TreePath(nodeFinal.getPath());
					transposeBox.setSelected(false);
					tree.setSelectionPath(pathFinal);
				}
			}
		}
	}

	/**
	 * Rebuilds the tree model from the upper-cased search text and the untranslated AND/OR choice.
	 * For the search "abc" with AND, the criteria string is ABC@|+AND@|+subscribe. The tree is
	 * expanded only when the search text is not empty.
	 */
	final void refreshTree() {
			String field=searchField.getText().toUpperCase();
			String logic=SQLiteAPI.reverseTranslate(logicCombo.getSelectedItem().toString(),TorneTia.lang);
			String delimitor="@|+";
			String criteria=field+delimitor+logic+delimitor+"subscribe";
			System.out.println(criteria);
			DefaultTreeModel model=ExcelPost.updateTreeModel(criteria);
			DefaultMutableTreeNode root=(DefaultMutableTreeNode)model.getRoot();
			tree.setModel(model);
			model.reload(root);
			if(!field.equals(""))
				CommonMethods.expandTree(tree,true);

	}

	/**
	 * Emits shareexcel("sourceKey","tableName","transposed","c1","c2"), where c1 and c2 are
	 * 1-based column numbers and transposed is true or false. The checks run in the order folder,
	 * table, column count; each failure shows a message box and returns with the dialog still
	 * open.
	 */
	void saveFormula() {
		StyledDocument doc = textPane.getStyledDocument();
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		String folder = "";
		StringJoiner columnJoiner = new StringJoiner("\",\"");
		columnModel = table.getColumnModel();
		selectedColumns = new ArrayList();
		// Ticked columns become 0-based entries in selectedColumns and 1-based numbers in the
		// joiner; with columns 0 and 2 ticked the joiner yields 1","3, so the formula ends with
		// ,"1","3").
		for (int i = 0; i <= table.getModel().getColumnCount() - 1; i++) {
			TableColumn column = columnModel.getColumn(i);
			if (((JCheckBox) column.getHeaderRenderer()).isSelected()) {
				selectedColumns.add(i);
				columnJoiner.add(String.valueOf(i + 1));
			}
		}
		dialog.setName("tornetia");
		boolean transposed = transposeBox.isSelected();
		if (selectedNode != null) {
			// The node's user object must be a FileStore; any other type throws
			// ClassCastException.
			FileStore store = (FileStore) selectedNode.getUserObject();
			String key = store.fileName.key;
			// For a key ending in ::TABLE the last |-separated part is dropped, so a|b|c::TABLE
			// gives the folder a|b; a key with no | stays whole. The folder is used only to check
			// that something was selected.
			if (key.endsWith("::TABLE")) {
				// drop the last key part to get the folder of the table
				String[] parts = key.split("\\|", -1);
				folder = parts[0];
				for (int i = 1; i <= parts.length - 2; i++) {
					folder = folder + "|" + parts[i];
				}
			} else {
				folder = key;
			}
		}
		if (folder.equals("")) {
			new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("No folder selected.", TorneTia.lang), true);
			return;
		}
		if (tableName == null || tableName.equals("")) {
			new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("No table selected.", TorneTia.lang), true);
			return;
		}
		// Exactly two ticked columns are required; only the count is checked here.
		if (selectedColumns.size() != 2) {
			new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Selection Required", TorneTia.lang),
					SQLiteAPI.getTranslate("Please select 2 columns.  The first column has to be a date.",
							TorneTia.lang), true);
			return;
		}
		// Text output inserts at the caret; an insert failure is printed and the dialog still
		// closes.
		if (outputType.equals("text")) {
			try {
				doc.insertString(textPane.getCaretPosition(),
						"shareexcel(\"" + sourceKey + "\",\"" + tableName + "\",\"" + transposed + "\",\""
								+ columnJoiner + "\")", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Table output appends a two-cell row: the formula and a description naming the table.
			DefaultTableModel model = (DefaultTableModel) targetTable.getModel();
			Vector<String> row = new Vector<>();
			row.add("shareexcel(\"" + sourceKey + "\",\"" + tableName + "\",\"" + transposed + "\",\""
					+ columnJoiner + "\")");
			row.add("Trend from " + tableName);
			model.addRow(row);
		}
		dialog.dispose();
	}

	/**
	 * Fetches the data behind key and shows it in the preview table with blank headers. Sources
	 * under personal|, or under the company prefix when local_db is set, are read from SQLite with
	 * key split on @|+ into four arguments, so fewer than four parts throws; all other sources go
	 * to ExcelPost.
	 */
	void loadTable(String key) {
		// Default separators are for server results: cells split on !|% and rows on %|!, written
		// as escaped regexes.
		String columnSeparator = "\\!\\|\\%";
		String rowSeparator = "\\%\\|\\!";
		System.out.println(FrmUsersAndPermissions.local_db + "," + WebServiceAPI.company);
		// local (SQLite) results use other separators than server results
		if (sourceKey != null) {
			if (sourceKey.startsWith("personal|")) {
				// Local results are split on the literal "," between cells and "},{" between rows.
				columnSeparator = "\\\"\\,\\\"";
				rowSeparator = "\\\"\\}\\,\\{\\\"";
			} else if (!FrmUsersAndPermissions.local_db.equals("")
					&& sourceKey.startsWith(WebServiceAPI.company + "|")) {
				columnSeparator = "\\\"\\,\\\"";
				rowSeparator = "\\\"\\}\\,\\{\\\"";
			}
		}
		String result = "";
		if (sourceKey != null) {
			if (sourceKey.startsWith("personal|")) {
				String[] parts = key.split("\\@\\|\\+", -1);
				result = SQLiteAPI.opGet(parts[0], parts[1], parts[2], parts[3]);
			} else if (!FrmUsersAndPermissions.local_db.equals("")
					&& sourceKey.startsWith(WebServiceAPI.company + "|")) {
				String[] parts = key.split("\\@\\|\\+", -1);
				result = SQLiteAPI.opGet(parts[0], parts[1], parts[2], parts[3]);
			} else {
				result = ExcelPost.opGet(key);
			}
		}
		// Results of three characters or fewer count as empty, as does "Error"; in both cases the
		// table keeps its old model.
		if (result.length() <= 3) {
			result = "";
		}
		System.out.println("rs=" + result);
		if (!result.equals("") && !result.equals("Error")) {
			if (sourceKey.startsWith("personal|")) {
				// Local results keep only the text before the first @|+.
				result = result.split("\\@\\|\\+", -1)[0];
			} else if (!FrmUsersAndPermissions.local_db.equals("")
					&& sourceKey.startsWith(WebServiceAPI.company + "|")) {
				result = result.split("\\@\\|\\+", -1)[0];
			}
			String[] headers;
			// Transposed: each source row becomes a column. The grid is sized from the first row's
			// cell count, so a later row with more cells would overrun it.
			if (transposeBox.isSelected()) {
				headers = result.split(rowSeparator, -1);
				// server rows carry one extra trailing column
				int offset;
				if (sourceKey.startsWith("personal|")) {
					tableData = new String[headers[0].split(columnSeparator, -1).length][headers.length];
					offset = 1;
				} else if (!FrmUsersAndPermissions.local_db.equals("")
						&& sourceKey.startsWith(WebServiceAPI.company + "|")) {
					tableData = new String[headers[0].split(columnSeparator, -1).length][headers.length];
					offset = 1;
				} else {
					// Server rows carry a trailing cell that is dropped: offset 2 copies cells 0
					// to length-2, so the server row a!|%b!|%c fills two grid rows with a and b
					// and discards c.
					tableData = new String[headers[0].split(columnSeparator, -1).length - 1][headers.length];
					offset = 2;
				}
				for (int row = 0; row <= headers.length - 1; row++) {
					String[] cells = headers[row].split(columnSeparator, -1);
					for (int col = 0; col <= cells.length - offset; col++) {
						tableData[col][row] = cells[col];
					}
				}
				// Headers become one empty name per source row.
				for (int row = 0; row <= headers.length - 1; row++) {
					headers[row] = "";
				}
			} else {
				// Untransposed: the cells of each row are kept whole, including the server's
				// trailing cell.
				String[] rows = result.split(rowSeparator, -1);
				tableData = new String[rows.length][];
				// server rows carry one extra trailing column
				int offset;
				if (sourceKey.startsWith("personal|")) {
					headers = new String[rows[0].split(columnSeparator, -1).length];
					offset = 1;
				} else if (!FrmUsersAndPermissions.local_db.equals("")
						&& sourceKey.startsWith(WebServiceAPI.company + "|")) {
					headers = new String[rows[0].split(columnSeparator, -1).length];
					offset = 1;
				} else {
					System.out.println("HAHA");
					// Server headers are one shorter than the first row; DefaultTableModel sizes
					// each row to the header count, so that trailing cell is not shown.
					headers = new String[rows[0].split(columnSeparator, -1).length - 1];
					offset = 1;
				}
				// offset is 1 on every branch, so every header is blanked.
				for (int col = 0; col <= headers.length - offset; col++) {
					headers[col] = "";
				}
				int index = 0;
				for (String row : rows) {
					List<String> cells = new LinkedList<>(Arrays.asList(row.split(columnSeparator, -1)));
					tableData[index++] = cells.toArray(new String[cells.size()]);
				}
			}
			// The loop below gives every column a fresh checkbox header renderer and ticks columns
			// 0 and 1, so the default selection is the two columns that saveFormula accepts.
			DefaultTableModel model = new DefaultTableModel(tableData, headers);
			table.setModel(model);
			for (int i = 0; i <= model.getColumnCount() - 1; i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				column.setHeaderRenderer(new CheckBoxHeaderRenderer(true));
				if (i == 0 || i == 1) {
					((JCheckBox) column.getHeaderRenderer()).setSelected(true);
				} else {
					((JCheckBox) column.getHeaderRenderer()).setSelected(false);
				}
			}
		}
	}




}
