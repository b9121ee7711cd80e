/*
 * Builds a Swing dialog in which the user picks a stored table from a folder tree, previews either
 * a table version or a single trend cell, and binds it to a range of the open Excel workbook
 * through a workbook name that encodes the subscription. getContent resolves the workbook into
 * TorneTia.wkbk and TorneTia.app, lays out the widgets, starts two timers, loads the tree and
 * replays any saved subscription. Listener classes call back into loadVersions, loadTableData,
 * switchMode and the static helpers, and all of these share the instance fields. Reads and tree
 * edits go to ExcelPost or to SQLiteAPI, chosen on each call from the folder key and
 * FrmUsersAndPermissions.local_db.
 */
package tornetia;

import excel.ClassFactory;
import excel.Range;
import excel.XlCalculation;
import excel.XlReferenceStyle;
import excel._Application;
import excel._Workbook;
import excel._Worksheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

/**
 * The NativeKeyListener methods take part only while a range is being picked: enterRefEditMode
 * registers the GlobalScreen hook with this dialog as its listener, and exitRefEditMode removes
 * the listener and unregisters the hook.
 */
public class FrmSubscribe extends JDialog implements NativeKeyListener {
    /**
     * Holds one entry per stored version, each an ArrayList of version label, formatted timestamp
     * and user. loadVersions clears and refills it, then hands it to versionCombo.
     */
    List versionRows = new ArrayList();
    /**
     * Workbook event bridge. enterRefEditMode, exitRefEditMode, saveSubscription and
     * reinstateExcelEdit switch its flags (listen, refreshing, refeditmode) and its selection
     * state.
     */
    public ExcelEventCom4j eevt=new ExcelEventCom4j();
    public static boolean up = false;
    public static boolean down = false;
    /**
     * Joins folder key, table name, mode and version into the key passed to loadTableData.
     * loadTableData splits the key again with the escaped pattern for the same three characters.
     */
    String separator = "@|+";
    /**
     * Static, so every instance shares one status label. getContent places it in the mode panel.
     */
    public static JLabel lblStatus=new JLabel();
    /**
     * These three names are static. The constructor and main both overwrite them, and the static
     * helpers and the workbook lookups read them.
     */
    public static String workbookname = "";
    public static String addinname = "";
    public static String workbooktitle = "";
    public JTextField myRefEdit;
    public RefEdit refEditor;
    /**
     * getContent replaces this editor on each attempt. saveSubscription and restoreSelection read
     * the range text from whichever editor getContent created last.
     */
    public static RefEdit refE = new RefEdit(SQLiteAPI.getTranslate("Data Range", TorneTia.lang));
    /**
     * Every pixel bound, font size and icon size in the dialog is multiplied by this factor.
     */
    float scale = CommonMethods.getScale2(1366);
    /**
     * Set by the constructor. senttofront and the static helpers use it to reach the open dialog.
     */
    public static FrmSubscribe instance;
    JPanel contentPanel = new JPanel();
    private JPanel leftPanel = new JPanel();
    private JPanel rightPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel detailPanel = new JPanel();
    private JPanel treeContainer = new JPanel();
    JTree folderTree = new JTree();
    private JLabel tableListLabel = new JLabel(SQLiteAPI.getTranslate("Table List", TorneTia.lang) + ":");
    JButton deleteVersionButton = new JButton(SQLiteAPI.getTranslate("Delete Version", TorneTia.lang));
    JTextField searchField = new JTextField();
    private JComboBox searchOperatorCombo = new JComboBox();
    /**
     * Stores where the range editor sat before enterRefEditMode moved it. exitRefEditMode puts the
     * editor back here.
     */
    Point dialogLocation = new Point();
    ListModel rowHeaderModel = new DefaultListModel();
    /**
     * Row header beside the data table. A selected entry marks a row to include. loadTableData
     * replaces its model with one blank entry per data row.
     */
    JList rowHeaderList = new JList(rowHeaderModel);
    /**
     * Indices of the included rows. restoreSelection rebuilds it from the excluded list, and
     * saveSubscription rebuilds it from the row header.
     */
    int[] selectedRowIndices;
    /**
     * Lists of Integer row and column indices left out of a table subscription. They stay null
     * until restoreSelection reads them or saveSubscription computes them, and they are serialized
     * into the saved selection text.
     */
    ArrayList excludedRows = null;
    ArrayList excludedColumns = null;
    /**
     * The data shown in dataTable, stored rows by columns. Each loadTableData call rebuilds it.
     */
    private String[][] tableData;
    private String[] versionColumnNames = {SQLiteAPI.getTranslate("Version", TorneTia.lang), SQLiteAPI.getTranslate("Timestamp", TorneTia.lang), SQLiteAPI.getTranslate("User", TorneTia.lang)};
    private int[] versionColumnWidths = {70, 150, 150};
    /**
     * Version picker with three columns, 70, 150 and 150 pixels wide, filled by loadVersions.
     */
    DetailedComboBox versionCombo = new DetailedComboBox(versionColumnNames, versionColumnWidths, 0);
    JLabel timestampLabel = new JLabel("");
    JLabel userLabel = new JLabel("");
    private ButtonGroup modeGroup = new ButtonGroup();
    public JRadioButton rdoTable = new JRadioButton(SQLiteAPI.getTranslate("Table", TorneTia.lang));
    JRadioButton trendRadio = new JRadioButton(SQLiteAPI.getTranslate("Trend", TorneTia.lang));
    private JLabel rowLabel = new JLabel(SQLiteAPI.getTranslate("Row", TorneTia.lang));
    private JLabel columnLabel = new JLabel(SQLiteAPI.getTranslate("Column", TorneTia.lang));
    JComboBox rowCombo = new JComboBox();
    JComboBox columnCombo = new JComboBox();
    JTable dataTable = new JTable();
    JCheckBox allRowsCheck = new JCheckBox(SQLiteAPI.getTranslate("All Rows", TorneTia.lang));
    JCheckBox allColumnsCheck = new JCheckBox(SQLiteAPI.getTranslate("Close", TorneTia.lang));
    JCheckBox liveCheck = new JCheckBox(SQLiteAPI.getTranslate("Live", TorneTia.lang));
    JCheckBox activeCheck = new JCheckBox(SQLiteAPI.getTranslate("Active", TorneTia.lang));
    JCheckBox transposeCheck = new JCheckBox(SQLiteAPI.getTranslate("Transpose", TorneTia.lang));
    JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
    private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
    JPopupMenu treePopup = new JPopupMenu();
    JPopupMenu tablePopup = new JPopupMenu();
    private static JSplitPaneNoDivider splitPane = new JSplitPaneNoDivider();
    JMenuItem addFolderItem = new JMenuItem(SQLiteAPI.getTranslate("Add Folder", TorneTia.lang));
    JMenuItem renameItem = new JMenuItem(SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
    JMenuItem deleteItem = new JMenuItem(SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
    JMenuItem sqlStatementItem = new JMenuItem(SQLiteAPI.getTranslate("Get SQL Statement", TorneTia.lang));
    /**
     * Image files are read from the files folder under CommonMethods.getCurr(). The check box and
     * radio icons in getContent come from the same folder.
     */
    private static String imagesDir = CommonMethods.getCurr() + "/files/";
    private static String imagesPath = imagesDir + "tornetiaSeries.png";
    private static String logoPath = imagesDir + "shareexcellogo.png";
    private static String folderopen = imagesDir + "folderopen.png";
    private static String folderclose = imagesDir + "folderclose.png";
    private static String modePath = imagesDir + "mode";
    /**
     * The saved subscription passed in by the caller. restoreSelection replays these values, and
     * saveSubscription puts rangeName in front of the definition when it is not null.
     */
    String rangeName;
    String tableName;
    String folderKey;
    private String savedSelection;
    private boolean transposeChecked;
    private boolean liveChecked;
    private boolean activeChecked;
    FrmManage manager;
    private JPanel modePanel = new JPanel();
    private JLabel versionLabel = null;
    String pendingSelection = "";
    /**
     * refreshTimer fires every 100 ms and pollTimer every 1000 ms. Both run from getContent until
     * saveSubscription or reinstateExcelEdit stops them.
     */
    private Timer refreshTimer;
    Timer pollTimer;

    /**
     * Only stores the saved subscription and the workbook identity; no widget is built until
     * getContent runs. The three workbook strings land in static fields shared by all instances,
     * so constructing a second dialog changes them for the first.
     */
    public FrmSubscribe(FrmManage manager, int channel, String title, String addinname, String workbookname, String workbooktitle, 
		    String rangeName, String folderKey, String tableName, String savedSelection, boolean transposeChecked, 
		    boolean liveChecked, boolean activeChecked) {	    
	new RefEdit(SQLiteAPI.getTranslate("Data Range", TorneTia.lang));
	instance = this;
	this.rangeName = rangeName;
	this.folderKey = folderKey;
	this.tableName = tableName;
	this.savedSelection = savedSelection;
	this.transposeChecked = transposeChecked;
	this.liveChecked = liveChecked;
	this.activeChecked = activeChecked;
	this.addinname = addinname;	
	this.workbookname = workbookname;
	this.workbooktitle = workbooktitle;
	this.manager = manager;
    }

    /**
     * Builds the whole dialog with null layouts and scaled absolute bounds, and returns the root
     * panel for the caller to add. The order of steps matters. The workbook must be resolved
     * before the timers and the range editor use TorneTia.wkbk. The search combo must hold its
     * operators before reloadTree reads it. restoreSelection runs last, once every widget and
     * listener exists.
     */
    public JPanel getContent() {
	CommonMethods.setLookFeel("Nimbus");
	contentPanel = new JPanel();
	contentPanel.setLayout(null);
	boolean done = false;
	// Retries without limit until the workbook and its application are found. An exception after
	// the name lookup prints a message tagged "1." and the loop runs again.
	while (!done) {
	    try {
		try {
		    TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
		} catch (Exception ex) {
		    // If the lookup by name fails and the name contains "http", the active workbook of the
		    // add-in's application is used. For any other name the process ends.
		    if (workbookname.contains("http")) {
			TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
		    } else {
			System.exit(0);
		    }
		}
		TorneTia.app = TorneTia.wkbk.getApplication();
		done = true;
	    } catch (Exception ex) {
		System.out.println("1." + ex.getMessage());
	    }
	}
	// Both timers receive this dialog and fire on the Swing event thread, one every 100 ms and one
	// every 1000 ms, until saveSubscription or reinstateExcelEdit stops them.
	refreshTimer = new Timer(100, new SubscribeWorkbookCheckListener(this));
	refreshTimer.start();
	pollTimer = new Timer(1000, new SubscribeSearchListener(this));
	pollTimer.start();
	contentPanel.setBounds(0, 0, (int) (1500 * this.scale), (int) (833 * this.scale));
	contentPanel.setLayout(null);
	JPanel leftTopPanel = new JPanel();
	leftTopPanel.setBounds((int) (20 * this.scale), (int) (30 * this.scale), (int) (550 * this.scale), (int) (80 * this.scale));
	this.treeContainer = new JPanel();
	this.treeContainer.setBounds((int) (20 * this.scale), (int) (120 * this.scale), (int) (550 * this.scale), (int) (570 * this.scale));
	this.detailPanel = new JPanel();
	this.detailPanel.setBounds((int) (20 * this.scale), (int) (50 * this.scale), (int) (880 * this.scale), (int) (750 * this.scale));
	this.buttonPanel = new JPanel();
	this.buttonPanel.setBounds((int) (420 * this.scale), (int) (750 * this.scale), (int) (280 * this.scale), (int) (50 * this.scale));	
	// The tree popup offers add, rename and delete. showTreePopup enables and relabels these items
	// for the current tree selection.
	this.treePopup.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), this.scale));
	this.treeContainer.add(this.treePopup);
	this.treePopup.setBounds(0, 0, (int) (165 * this.scale), (int) (102 * this.scale));
	this.treePopup.add(this.addFolderItem);
	this.treePopup.add(this.renameItem);
	this.treePopup.add(this.deleteItem);
	this.leftPanel.setLayout(null);
	this.leftPanel.add(leftTopPanel);
	this.leftPanel.add(this.treeContainer);
	this.rightPanel.setLayout(null);
	this.rightPanel.add(this.detailPanel);
	// splitPane is static, so every instance in the process works on the same split pane.
	splitPane.setLeftComponent(this.leftPanel);
	splitPane.setRightComponent(this.rightPanel);
	splitPane.setBounds((int) (0 * this.scale), (int) (0 * this.scale), (int) (1500 * this.scale), (int) (750 * this.scale));
	splitPane.setDividerLocation((int) (600 * this.scale));
	// A resize weight of 0.8 gives four fifths of any extra width to the tree side.
	splitPane.setResizeWeight(0.8D);
	Dimension minimumSize = new Dimension((int) (450 * this.scale), (int) (650 * this.scale));
	this.leftPanel.setMinimumSize(minimumSize);
	this.rightPanel.setMinimumSize(minimumSize);
	this.renameItem.addActionListener(new SubscribeRenameListener(this));
	this.deleteItem.addActionListener(new SubscribeDeleteListener(this));
	this.addFolderItem.addActionListener(new SubscribeAddFolderListener(this));
	this.addFolderItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
	this.renameItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale)); 
	this.deleteItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
	done = false;
	int failedAttempts = 0;
	// up to four attempts, waiting longer after each failure; the range stays empty when no cells are selected
	while (!done && failedAttempts <= 3) {
	    try {
		// Each attempt builds a fresh editor and attaches the range-pick listener to its button.
		// The editor that ends up shown therefore always carries the listener, even after earlier
		// failures.
		refE = new RefEdit(SQLiteAPI.getTranslate("Data Range", TorneTia.lang));
		refE.setBounds((int) (20 * this.scale), (int) (700 * this.scale), (int) (600 * this.scale), (int) (30 * this.scale));
		FrmSubscribeRefEditListener refEditListener = new FrmSubscribeRefEditListener(this);	
		refE.btnRef.addActionListener(refEditListener);
		_Worksheet worksheet = TorneTia.wkbk.getActiveSheet().queryInterface(_Worksheet.class);
		Range selection = TorneTia.app.getSelection(0);
		// Builds an absolute A1 address prefixed with the quoted sheet name. A selection of B2:C4
		// on sheet Data gives 'Data'!$B$2:$C$4.
		String selectionAddress = "'" + worksheet.getName() + "'!" + selection.getAddress(Boolean.valueOf(true), Boolean.valueOf(true), XlReferenceStyle.xlA1, Boolean.valueOf(false), "");
		refE.textFieldRef.setText(selectionAddress);
		done = true;
	    } catch (Exception ex) {
		failedAttempts++;
		try {
		    // Waits 100, 200, 300 and then 400 ms after successive failures. After the fourth
		    // failure the loop ends without a range address having been set.
		    Thread.sleep(failedAttempts * 100L);
		} catch (InterruptedException ex1) {
		    ex1.printStackTrace();
		}
		System.out.println("2." + ex.getMessage());
	    }
	}
	// The editor is added even when every attempt failed, so it is still shown.
	this.leftPanel.add(refE);
	this.contentPanel.add(splitPane);
	this.contentPanel.add(this.buttonPanel);
	leftTopPanel.setLayout(null);
	JPanel panel = new JPanel();
	this.searchOperatorCombo = new JComboBox();
	panel.setBounds(0, 0, (int) (450 * this.scale), (int) (100 * this.scale));
	panel.setLayout(null);
	JLabel searchLabel = new JLabel(SQLiteAPI.getTranslate("Search", TorneTia.lang));
	searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	panel.add(searchLabel);
	this.searchField.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
	panel.add(this.searchField);
	this.searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	this.searchOperatorCombo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
	this.searchOperatorCombo.setBackground(Color.WHITE);
	panel.add(this.searchOperatorCombo);
	this.searchOperatorCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));	
	searchLabel.setBounds(0, (int) (15 * this.scale), (int) (60 * this.scale), (int) (25 * this.scale));
	this.searchField.setBounds((int) (70 * this.scale), (int) (15 * this.scale), (int) (240 * this.scale), (int) (30 * this.scale));
	this.searchOperatorCombo.setBounds((int) (320 * this.scale), (int) (15 * this.scale), (int) (100 * this.scale), (int) (30 * this.scale));
	// The operators are shown translated. reloadTree turns the chosen one back into its
	// untranslated form before sending it.
	this.searchOperatorCombo.addItem(SQLiteAPI.getTranslate("AND", TorneTia.lang));
	this.searchOperatorCombo.addItem(SQLiteAPI.getTranslate("OR", TorneTia.lang));
	this.tableListLabel = new JLabel(SQLiteAPI.getTranslate("Table List", TorneTia.lang) + ":");
	this.tableListLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	panel.add(this.tableListLabel);
	this.searchField.addKeyListener(new SubscribeSearchKeyListener(this));
	this.searchOperatorCombo.addActionListener(new FrmSubscribeRefreshListener(this));
	this.tableListLabel.setBounds(0, (int) (60 * this.scale), (int) (100 * this.scale), (int) (25 * this.scale));
	leftTopPanel.add(panel);
	this.treeContainer.setLayout(new BoxLayout(this.treeContainer, BoxLayout.X_AXIS));
	// reloadTree calls toString() on the operator combo's selected item, so the combo must already
	// hold its two operators here. With an empty combo the selected item would be null and the
	// call would throw.
	this.reloadTree();
	this.folderTree.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	// The root is hidden, so the first visible level is the root's children. The ownership checks
	// read path component 1, which is the node just below the hidden root.
	this.folderTree.setRootVisible(false);
	TreeCellRenderer renderer = new TreeCellRenderer("subscribe");
	this.folderTree.setCellRenderer(renderer);
	// Several nodes may be selected at once, but the rename, delete, add and copy helpers act only
	// on getSelectionPath(), which is the first selected path.
	this.folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	JScrollPane treeScrollPane = new JScrollPane(this.folderTree);	
        if (TorneTia.dbno==2)this.folderTree.setBackground(Color.pink);
	this.folderTree.addMouseListener(new SubscribeTreeClickListener(this));
	this.folderTree.addKeyListener(new SubscribeKeyListener(this));
	this.treeContainer.add(treeScrollPane);
	JPopupMenu popupMenu = new JPopupMenu();
	popupMenu.setBounds(0, 0, (int) (200 * this.scale), (int) (50 * this.scale));
	this.treeContainer.add(popupMenu);
	this.detailPanel.setLayout(null);
	this.modePanel = new JPanel();
	this.modePanel.setBounds(0, 0, (int) (880 * this.scale), (int) (800 * this.scale));
	this.modePanel.setLayout(null);
	// These widgets replace the ones made by the field initializers. Their listeners are all added
	// further down; a listener added above this point would attach to a discarded widget.
	this.versionLabel = null;
	this.versionLabel = new JLabel(SQLiteAPI.getTranslate("Version", TorneTia.lang));
	this.transposeCheck = new JCheckBox(SQLiteAPI.getTranslate("Transpose", TorneTia.lang));
	this.liveCheck = new JCheckBox(SQLiteAPI.getTranslate("Live", TorneTia.lang));
	this.activeCheck = new JCheckBox(SQLiteAPI.getTranslate("Active", TorneTia.lang));
	this.allRowsCheck = new JCheckBox(SQLiteAPI.getTranslate("All Rows", TorneTia.lang));
	this.allColumnsCheck = new JCheckBox(SQLiteAPI.getTranslate("All Columns", TorneTia.lang));
	this.deleteVersionButton = new JButton(SQLiteAPI.getTranslate("Delete Version", TorneTia.lang));	
	this.rdoTable.setBounds(0, (int) (0 * this.scale), (int) (100 * this.scale), (int) (25 * this.scale));
	this.trendRadio.setBounds((int) (100 * this.scale), (int) (0 * this.scale), (int) (100 * this.scale), (int) (25 * this.scale));	
	// Selecting rdoTable before it joins modeGroup makes it the group's selection when it is
	// added. Without this, modeGroup.getSelection() would return null and switchMode would throw.
	this.rdoTable.setSelected(true);
	this.rowLabel.setBounds(0, (int) (50 * this.scale), (int) (50 * this.scale), (int) (25 * this.scale));
	this.rowCombo.setBounds((int) (50 * this.scale), (int) (50 * this.scale), (int) (70 * this.scale), (int) (25 * this.scale));
	this.columnLabel.setBounds((int) (150 * this.scale), (int) (50 * this.scale), (int) (100 * this.scale), (int) (25 * this.scale));
	this.columnCombo.setBounds((int) (220 * this.scale), (int) (50 * this.scale), (int) (70 * this.scale), (int) (25 * this.scale));
	this.versionLabel.setBounds((int) (0 * this.scale), (int) (50 * this.scale), (int) (100 * this.scale), (int) (25 * this.scale));
	this.versionCombo.setBounds((int) (0 * this.scale), (int) (80 * this.scale), (int) (300 * this.scale), (int) (30 * this.scale));
	this.timestampLabel.setBounds((int) (100 * this.scale), (int) (50 * this.scale), (int) (200 * this.scale), (int) (25 * this.scale));
	this.userLabel.setBounds((int) (300 * this.scale), (int) (50 * this.scale), (int) (200 * this.scale), (int) (25 * this.scale));
	this.allRowsCheck.setBounds((int) (350 * this.scale), (int) (80 * this.scale), (int) (100 * this.scale), (int) (30 * this.scale));
	this.allColumnsCheck.setBounds((int) (450 * this.scale), (int) (80 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));
	this.transposeCheck.setBounds((int) (20 * this.scale), (int) (650 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));
	this.deleteVersionButton.setBounds((int) (650 * this.scale), (int) (80 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));	
	// Replaces the initializer's table, so all the header, mouse and row-header wiring that
	// follows targets this instance.
	this.dataTable = new AutoResizeTable(this);
	this.dataTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	// With column selection allowed alongside the default row selection, clicks select single
	// cells rather than whole rows.
	this.dataTable.setColumnSelectionAllowed(true);
	JTableHeader tableHeader = this.dataTable.getTableHeader();
	// Columns cannot be dragged, so view column i always stays model column i. saveSubscription
	// and restoreSelection rely on this when they read header renderers by index.
	tableHeader.setReorderingAllowed(false);
	tableHeader.addMouseListener(new SubscribeColumnHeaderClickListener(this, tableHeader));
	this.dataTable.addMouseListener(new SubscribeTableClickListener(this));
	this.dataTable.setRowHeight((int) (20 * this.scale));	
	this.rowHeaderList.setSelectionModel(new ToggleSelectionModel(this));
	this.rowHeaderList.setFixedCellWidth((int) (30 * this.scale));
	// The row header uses the table's row height, so each header entry lines up with its data row.
	this.rowHeaderList.setFixedCellHeight(this.dataTable.getRowHeight());
	// The renderer receives the current mode. switchMode installs a new one whenever the mode
	// changes.
	this.rowHeaderList.setCellRenderer(new RowHeaderRenderer(this.dataTable, this.rdoTable.isSelected()));	
	JScrollPane scrollPane = new JScrollPane(this.dataTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	scrollPane.setRowHeaderView(this.rowHeaderList);
	this.dataTable.setFillsViewportHeight(true);	
	scrollPane.setBounds((int) (0 * this.scale), (int) (120 * this.scale), (int) (830 * this.scale), (int) (530 * this.scale));
	this.liveCheck.setBounds((int) (170 * this.scale), (int) (650 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));
	this.activeCheck.setBounds((int) (320 * this.scale), (int) (650 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));
	lblStatus.setBounds((int) (700 * this.scale), (int) (650 * this.scale), (int) (150 * this.scale), (int) (30 * this.scale));
	this.transposeCheck.setFocusPainted(false);
	this.liveCheck.setFocusPainted(false);
	this.activeCheck.setFocusPainted(false);
	this.allRowsCheck.setFocusPainted(false);	
	this.allColumnsCheck.setFocusPainted(false);
	lblStatus.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));	
	lblStatus.setForeground(Color.BLUE);	
	lblStatus.setBackground(CColor.colorBG2);
	lblStatus.setBorder(BorderFactory.createEmptyBorder());	
	this.transposeCheck.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "unchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.transposeCheck.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "hoverchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.transposeCheck.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "checked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.liveCheck.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "unchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.liveCheck.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "hoverchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.liveCheck.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "checked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));	
	this.activeCheck.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "unchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.activeCheck.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "hoverchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.activeCheck.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "checked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));	
	this.allRowsCheck.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "unchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.allRowsCheck.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "hoverchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.allRowsCheck.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "checked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));	
	this.allColumnsCheck.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "unchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.allColumnsCheck.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "hoverchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.allColumnsCheck.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "checked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.rdoTable.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiounchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.rdoTable.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiohovered.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.rdoTable.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiochecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.trendRadio.setIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiounchecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.trendRadio.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiohovered.png"), (int) (15 * this.scale), (int) (15 * this.scale)));
	this.trendRadio.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(imagesDir + "radiochecked.png"), (int) (15 * this.scale), (int) (15 * this.scale)));	
	this.rdoTable.addActionListener(new SubscribeTableModeListener(this));
	this.trendRadio.addActionListener(new SubscribeTrendModeListener(this));	
	this.modePanel.add(this.rdoTable);
	this.modePanel.add(this.trendRadio);	
	this.modePanel.add(this.versionLabel);
	this.modePanel.add(this.versionCombo);
	this.modePanel.add(this.timestampLabel);
	this.modePanel.add(this.userLabel);
	this.modePanel.add(scrollPane);
	this.modePanel.add(this.rowLabel);
	this.modePanel.add(this.rowCombo);
	this.modePanel.add(this.columnLabel);
	this.modePanel.add(this.columnCombo);	
	this.modePanel.add(this.transposeCheck);
	this.modePanel.add(this.liveCheck);
	this.modePanel.add(this.activeCheck);
	this.modePanel.add(this.allRowsCheck);
	this.modePanel.add(this.allColumnsCheck);
	this.modePanel.add(this.deleteVersionButton);	
	this.modePanel.add(lblStatus);
	// The table popup's only item copies a SQL statement. showTablePopup enables it only when the
	// table has columns.
	this.tablePopup.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), this.scale));
	this.modePanel.add(this.tablePopup);
	this.tablePopup.setBounds(0, 0, (int) (165 * this.scale), (int) (102 * this.scale));
	this.tablePopup.add(this.sqlStatementItem);
	this.sqlStatementItem.addActionListener(new SubscribeCopySqlListener(this));
	// A second mouse listener on the table drives the popup. It is separate from the click
	// listener added earlier.
	this.dataTable.addMouseListener(new SubscribeTableContextMenuListener(this));	
	// Defaults for a new subscription: live and active on, transpose off, and both whole-table
	// boxes checked. restoreSelection overrides these for a saved subscription.
	this.deleteVersionButton.setVisible(false);
	this.liveCheck.setSelected(true);
	this.activeCheck.setSelected(true);
	this.transposeCheck.setSelected(false);
	this.allRowsCheck.setSelected(true);
	this.allColumnsCheck.setSelected(true);	
	this.rdoTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.trendRadio.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));	
	this.modeGroup.add(this.rdoTable);
	this.modeGroup.add(this.trendRadio);	
	this.versionLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.timestampLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.userLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.liveCheck.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.activeCheck.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.transposeCheck.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.versionCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	this.allRowsCheck.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.allColumnsCheck.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.rowLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.rowCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	this.columnLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
	this.columnCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	this.deleteVersionButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
	// With no saved table, folderKey is null, so loadTableData skips both data sources and Save
	// stays disabled.
	this.switchMode();
	ArrayList versionLine = new ArrayList();
	// Until loadVersions runs, the combo holds one placeholder row, "Latest", with no entry
	// selected, and the combo stays disabled.
	versionLine.add(new ArrayList(Arrays.asList(new String[]{"Latest", "", ""})));
	this.versionCombo.setTableData(versionLine);
	this.versionCombo.setSelectedIndex(-1);
	this.versionCombo.setEnabled(false);	
	// These listeners are added only now, so the switchMode call and setSelectedIndex(-1) above
	// reach none of them. The version change made later by restoreSelection does reach the version
	// listener.
	this.versionCombo.addActionListener(new SubscribeVersionSelectListener(this));
	this.transposeCheck.addActionListener(new SubscribeTableRefreshListener(this));
	this.allRowsCheck.addActionListener(new SubscribeSelectAllRowsListener(this));
	this.allColumnsCheck.addActionListener(new SubscribeSelectAllColumnsListener(this));
	this.deleteVersionButton.addActionListener(new SubscribeDeleteVersionListener(this));
	this.detailPanel.add(this.modePanel);
	this.buttonPanel.setLayout(null);
	JPanel saveCancelPanel = new JPanel();
	saveCancelPanel.setBounds(0, 0, (int) (250 * this.scale), (int) (50 * this.scale));
	saveCancelPanel.setLayout(null);
	this.saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
	this.cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));	
	this.saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), this.scale));
	this.saveButton.addActionListener(new SubscribeSaveListener(this));	
	// Save stays disabled until loadTableData receives data.
	this.saveButton.setEnabled(false);
	saveCancelPanel.add(this.saveButton);
	this.cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), this.scale));
	this.cancelButton.addActionListener(new SubscribeReinstateExcelEditListener(this));	
	saveCancelPanel.add(this.cancelButton);
	this.saveButton.setFocusPainted(false);
	this.cancelButton.setFocusPainted(false);
	this.saveButton.setBounds(0, 0, (int) (100 * this.scale), (int) (30 * this.scale));
	this.cancelButton.setBounds((int) (120 * this.scale), (int) (0 * this.scale), (int) (100 * this.scale), (int) (30 * this.scale));
	this.buttonPanel.add(saveCancelPanel);
	// Runs once every widget and listener exists, because restoring a selection calls switchMode,
	// loadVersions and loadTableData and also sets header check boxes.
	restoreSelection();
        try {
	    eevt.selectionListen(workbookname,addinname,false);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}	
	// Closes the shared progress window held in TorneTia, so that window must exist before
	// getContent is called.
	TorneTia.progressBar.setValue(100);
	TorneTia.progressframe.dispose();
	return this.contentPanel;
    }
    
    /**
     * Replays a saved subscription. It finds and selects the table's node, loads the versions and
     * data, then restores the mode, the version or trend cell, the check boxes, the range address
     * and the excluded rows and columns. With tableName null nothing is loaded and the whole-table
     * boxes are hidden.
     */
    private void restoreSelection() {
	if (tableName != null) {
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.folderTree.getModel().getRoot();
	    // Searches breadth-first for the first node whose key starts with folderKey, "|", the
	    // table name and " — ". With folderKey "personal|Reports" and table "Sales", a key such as
	    // "personal|Reports|Sales — totals::TABLE" matches. If no node matches, nothing is
	    // restored.
	    Enumeration e = root.breadthFirstEnumeration();
	    do {
		if (!e.hasMoreElements())
		    break;
		Object object = e.nextElement();
		if (((FileStore) ((DefaultMutableTreeNode) object).getUserObject()).fileName.key.startsWith(folderKey + "|" + tableName + " \u2014 ")) {
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
		    TreePath selectionPath = new TreePath(node.getPath());
		    this.folderTree.setSelectionPath(selectionPath);
		    // Transpose must be set before switchMode, because switchMode loads the table in the
		    // current orientation.
		    this.transposeCheck.setSelected(this.transposeChecked);
		    this.switchMode();
		    
		    String postdata = folderKey + separator + tableName;
		    String delimiter = "\\%\\|\\!";
		    String reqquery="";
		    // Versions come from the server unless a local database is set or the folder is
		    // personal.
		    if (FrmUsersAndPermissions.local_db.equals("") && !folderKey.startsWith("personal|"))
			reqquery=ExcelPost.opVersion(postdata);
		    else
			reqquery=SQLiteAPI.opVersion(postdata);
		    
		    // The -1 limit keeps trailing empty entries. loadVersions parses each entry.
		    String[] versions = reqquery.split(delimiter, -1);
		    loadVersions(versions);
		    // Dimensions are fetched only when no local database is set, even for personal
		    // folders, and they always come from ExcelPost.
		    if (FrmUsersAndPermissions.local_db.equals(""))this.loadDimensions(postdata);
		    // saveSubscription writes a trend selection as "row:column", for example "2:*", and a
		    // table selection as "version|excludedRows|excludedColumns". This test tells the two
		    // forms apart.
		    if (this.savedSelection.contains(":")) {
			this.rdoTable.setSelected(false);
			this.trendRadio.setSelected(true);
			this.switchMode();
			String[] array = this.savedSelection.split("\\:", -1);
			// the combos hold "*" and the numbers 1, 2, ... as integers
			this.rowCombo.setSelectedItem(array[0].equals("*") ? "*" : Integer.valueOf(array[0]));
			this.columnCombo.setSelectedItem(array[1].equals("*") ? "*" : Integer.valueOf(array[1]));
		    } else {
			this.rdoTable.setSelected(true);
			this.trendRadio.setSelected(false);
			String[] array = this.savedSelection.split("\\|", -1);
			System.out.print(array[0]);
			// Version n selects combo entry n-1, so "3" selects the third entry. "Latest" and "1"
			// both select the first entry.
			if(array[0].equals("Latest"))this.versionCombo.setSelectedIndex(0);
			else this.versionCombo.setSelectedIndex(Integer.parseInt(array[0]) - 1);
			try {
			    // The excluded lists are read back from the text form that CommonMethods.toString
			    // wrote. If reading fails they keep their previous values and the stack trace is
			    // printed.
			    this.excludedRows = (ArrayList) CommonMethods.fromString(array[1]);
			    this.excludedColumns = (ArrayList) CommonMethods.fromString(array[2]);
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		    }
		    this.liveCheck.setSelected(this.liveChecked);
		    this.activeCheck.setSelected(this.activeChecked);
		    // Looks the workbook up again the same way getContent does, then shows the address of
		    // the saved range name, for example 'Data'!$B$2:$C$4. If the name no longer resolves,
		    // the empty catch keeps the address taken from the selection in getContent.
		    try {	
			try {
			    TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
			} catch (Exception ex) {
			    if (workbookname.contains("http")) {
				TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
			    } else {
				System.exit(0);
			    }
			}
			TorneTia.app = TorneTia.wkbk.getApplication();
			String sheetName = (TorneTia.app.getRange(this.rangeName, null)).getWorksheet().getName();
			String myAddress = (TorneTia.app.getRange(this.rangeName, null)).getAddress(true, true, XlReferenceStyle.xlA1, false, "");
			refE.textFieldRef.setText("'" + sheetName + "'!" + myAddress);
		    } catch (Exception ex1) {
		    }
		    // Turns the excluded rows back into the selected set. With 5 rows and excludedRows [1,
		    // 3], selectedRowIndices becomes [0, 2, 4]. The array is sized as rows minus excluded
		    // rows, so every excluded index must be a valid row.
		    if (this.excludedRows != null) {			
			this.selectedRowIndices = new int[this.rowHeaderList.getModel().getSize() - this.excludedRows.size()];			
			int pos = 0;			
			for (int i = 0; i <= this.rowHeaderList.getModel().getSize() - 1; i++) {
			    if (CommonMethods.indexOf(this.excludedRows.stream().mapToInt(x -> (Integer) x).toArray(), i, 0) == -1) {
				this.selectedRowIndices[pos] = i;
				pos++;
			    }
			}
			this.rowHeaderList.setSelectedIndices(this.selectedRowIndices);			
			// Clears the header check box of each excluded column. The header renderers installed
			// by loadTableData are cast to JCheckBox here.
			for (int i = 0; i <= this.excludedColumns.size() - 1; i++) {
			    TableColumn column = this.dataTable.getColumnModel().getColumn((Integer) this.excludedColumns.get(i));
			    ((JCheckBox) column.getHeaderRenderer()).setSelected(false);
			}
		    }
		    // Stops at the first matching node.
		    break;
		}
	    } while (true);
	    this.allRowsCheck.setVisible(true);
	    this.allColumnsCheck.setVisible(true);
	} else {	    
	    this.allRowsCheck.setVisible(false);
	    this.allColumnsCheck.setVisible(false);
	}
    }
    
    /**
     * Fetches one table version and fills tableData, the row header and a new table model. The key
     * is folderKey, tableName, mode and version joined by "@|+". Personal folders, and company
     * folders while a local database is set, are read from SQLiteAPI with the key split into its
     * four parts. All other keys go whole to ExcelPost. The sources differ in their delimiters and
     * in one trailing field per record, which offset handles below.
     */
    void loadTableData(String tableName) {
	// Server replies separate records with "%|!" and fields with "!|%". The local replies use ","
	// between quotes for fields and "},{" between quotes for records. All of these are escaped as
	// regular expressions.
	String delimiter = "\\!\\|\\%";
	String delimiter2 = "\\%\\|\\!";
	if (this.folderKey != null) {
	    if (this.folderKey.startsWith("personal|")) {
		delimiter = "\\\"\\,\\\"";
		delimiter2 = "\\\"\\}\\,\\{\\\"";
	    } else if (!FrmUsersAndPermissions.local_db.equals("") && this.folderKey.startsWith(WebServiceAPI.company + "|")) {
		delimiter = "\\\"\\,\\\"";
		delimiter2 = "\\\"\\}\\,\\{\\\"";
	    }
	}
	// With folderKey null, reqquery stays empty. The later branches that call folderKey.startsWith
	// are therefore never reached with a null key.
	String reqquery = "";
	String[] array;
	if (this.folderKey != null) {
	    if (this.folderKey.startsWith("personal|")) {		
		array = tableName.split("\\@\\|\\+", -1);
		reqquery=SQLiteAPI.opGet(array[0], array[1], array[2], array[3]);
	    } else if (!FrmUsersAndPermissions.local_db.equals("") && this.folderKey.startsWith(WebServiceAPI.company + "|")) {
		array = tableName.split("\\@\\|\\+", -1);
		reqquery=SQLiteAPI.opGet(array[0], array[1], array[2], array[3]);
	    } else {
		reqquery = ExcelPost.opGet(tableName);
	    }
	}
	// Replies of three characters or fewer count as empty. An empty or "Error" reply only disables
	// Save and leaves the previous table on screen.
	if (reqquery.length() <= 3)reqquery="";
	if (reqquery.equals("") || reqquery.equals("Error")) {	    
	    this.saveButton.setEnabled(false);
	} else {
	    // A local reply carries its data before the first "@|+"; everything after it is dropped.
	    if (this.folderKey.startsWith("personal|")) reqquery = reqquery.split("\\@\\|\\+", -1)[0];
	    else if (!FrmUsersAndPermissions.local_db.equals("") && this.folderKey.startsWith(WebServiceAPI.company + "|")) {
		reqquery = reqquery.split("\\@\\|\\+", -1)[0];
	    }
	    String[] columnNames;
	    String[] rows;
	    if (this.rdoTable.isSelected() && this.transposeCheck.isSelected()) {
		// transposed: each stored record becomes a column, each field a row
		columnNames = reqquery.split(delimiter2, -1);
		// offset decides how many fields of each record become rows. Server records drop their
		// last field, so the record "a!|%b!|%c" yields rows a and b. Local records keep all their
		// fields. Every record must have as many fields as the first one, because the arrays are
		// sized from it.
		int offset=0;
		if (this.folderKey.startsWith("personal|")) {
		    rows = new String[columnNames[0].split(delimiter, -1).length];
		    this.tableData = new String[columnNames[0].split(delimiter, -1).length][columnNames.length];
                    offset=1;
		} else if (!FrmUsersAndPermissions.local_db.equals("") && this.folderKey.startsWith(WebServiceAPI.company + "|")) {
		    rows = new String[columnNames[0].split(delimiter, -1).length];
		    this.tableData = new String[columnNames[0].split(delimiter, -1).length][columnNames.length];
		    offset=1;
		} else {
		    rows = new String[columnNames[0].split(delimiter, -1).length - 1];
		    this.tableData = new String[columnNames[0].split(delimiter, -1).length - 1][columnNames.length];
		    offset=2;
		}
		for (int i = 0; i <= columnNames.length - 1; i++) {
		    String[] rowData = columnNames[i].split(delimiter, -1);
		    for (int j = 0; j <= rowData.length - offset; j++) {
			this.tableData[j][i] = rowData[j];
		    }
		}		
		// Transposed columns get blank headers. Their check-box renderers are installed further
		// down.
		for (int j = 0; j <= columnNames.length - 1; j++) {
		    columnNames[j] = "";
		}
	    } else {
		// Untransposed, each record is a row and each field a column. Server records get one
		// column fewer than their field count. For "a!|%b!|%c" the model shows a and b, and the
		// last field stays only in tableData.
		rows = reqquery.split(delimiter2, -1);
		this.tableData = new String[rows.length][];
		int offset=0;
		if (this.folderKey.startsWith("personal|")) {
		    columnNames = new String[rows[0].split(delimiter, -1).length];
		    offset=1;
		} else if (!FrmUsersAndPermissions.local_db.equals("") && this.folderKey.startsWith(WebServiceAPI.company + "|")) {
		    columnNames = new String[rows[0].split(delimiter, -1).length];
		    offset=1;
		} else {
		    columnNames = new String[rows[0].split(delimiter, -1).length - 1];
		    offset=2;
		}
		for (int j = 0; j <= columnNames.length - offset; j++) {
		    columnNames[j] = "";
		}
		int k = 0;
		for (String s : rows) {
		    List newList = new LinkedList(Arrays.asList(s.split(delimiter, -1)));
		    this.tableData[k++] = (String[]) newList.toArray(new String[newList.size()]);
		}
	    }	    
	    // One blank row-header entry per row, all selected, so every row starts included. In
	    // transposed mode, rows is the set of field rows built above.
	    String[] headerData = new String[rows.length];
	    int[] rowindices = new int[rows.length];
	    for (int i = 0; i <= rows.length - 1; i++) {
		headerData[i] = "";
		rowindices[i] = i;
	    }
	    this.rowHeaderModel = new SubscribeStringListModel(this, headerData);
	    this.rowHeaderList.setModel(this.rowHeaderModel);
	    this.rowHeaderList.setSelectedIndices(rowindices);
	    // A new model replaces the old one, so each column needs a fresh check-box header renderer
	    // for the current mode.
	    DefaultTableModel newModel = new DefaultTableModel(this.tableData, columnNames);
	    this.dataTable.setModel(newModel);	    
	    for (int j = 0; j <= newModel.getColumnCount() - 1; j++) {
		TableColumn column = this.dataTable.getColumnModel().getColumn(j);
		column.setHeaderRenderer(new CheckBoxHeaderRenderer(this.rdoTable.isSelected()));
	    }
	    this.allRowsCheck.setVisible(true);
	    this.allColumnsCheck.setVisible(true);	    
	    this.saveButton.setEnabled(true);
	}
    }

    /**
     * Asks ExcelPost for the table's size as "rows:columns" and fills the trend pickers. For
     * "4:3", the row picker gets "*" and 1 to 4 with 1 selected. The column picker gets "*" and 1
     * to 3, and "*" stays selected as the first item added. A reply that is not two integers
     * around a colon makes parseInt throw.
     */
    final void loadDimensions(String tableName) {
	String dimensions = ExcelPost.opGetDimension(tableName);
	System.out.println("dimension=" + dimensions);
	String[] dimensionParts = dimensions.split("\\:", -1);
	this.rowCombo.removeAllItems();
	this.rowCombo.addItem("*");
	for (int i = 1; i <= Integer.parseInt(dimensionParts[0]); i++) {
	    this.rowCombo.addItem(i);
	}
	this.rowCombo.setSelectedItem(1);
	this.columnCombo.removeAllItems();
	this.columnCombo.addItem("*");
	for (int i = 1; i <= Integer.parseInt(dimensionParts[1]); i++) {
	    this.columnCombo.addItem(i);
	}
    }
    
    /**
     * Parses version entries of the form "timestamp!|%version!|%user" into versionRows and enables
     * the combo. A version such as "3.0" is shown as "3", version 1 is labelled "Latest", and the
     * user field is optional. Timestamps go through CommonMethods.getUTCDate with the pattern
     * yyyy-MM-dd HH:mm:ss. Each entry needs at least two fields, or values[1] throws.
     */
    void loadVersions(String[] inputArray) {
	String delimiter2 = "\\!\\|\\%";
	this.versionRows.clear();
	for (int i = 0; i <= inputArray.length - 1; i++) {
	    String[] values = inputArray[i].split(delimiter2, -1);
	    String versionNo = values[1].replace(".0", "");
	    String timestamp = values[0];
	    String userId = "";
	    if (values.length > 2) userId = values[2];
	    if (versionNo.equals("1")) {
		this.versionRows.add(new ArrayList(Arrays.asList(new String[]{"Latest", CommonMethods.getUTCDate(timestamp, "yyyy-MM-dd HH:mm:ss"), userId})));
	    } else {
		this.versionRows.add(new ArrayList(Arrays.asList(new String[]{versionNo, CommonMethods.getUTCDate(timestamp, "yyyy-MM-dd HH:mm:ss"), userId})));
	    }
	}
	this.versionCombo.setTableData(this.versionRows);
	this.versionCombo.setEnabled(true);
    }

    /**
     * Shows the controls of the selected mode and reloads the data for it. Table mode loads the
     * selected version as index plus 1, so the first entry asks for version 1. Trend mode always
     * loads version 1 and hides the transpose and whole-table boxes. Save is disabled first, and
     * only a load that returns data enables it again. Both header renderers are rebuilt because
     * each takes the mode as an argument.
     */
    final void switchMode() {
	this.saveButton.setEnabled(false);
	if (this.modeGroup.getSelection().equals(this.rdoTable.getModel())) {
	    this.versionLabel.setVisible(true);
	    this.versionCombo.setVisible(true);
	    this.timestampLabel.setVisible(true);
	    this.userLabel.setVisible(true);
	    this.rowLabel.setVisible(false);
	    this.columnLabel.setVisible(false);
	    this.rowCombo.setVisible(false);
	    this.columnCombo.setVisible(false);
	    this.transposeCheck.setVisible(true);	    
	    this.loadTableData(this.folderKey + this.separator + this.tableName + this.separator + "table" + this.separator + (this.versionCombo.getSelectedIndex() + 1));
	    // A null tableName means no table is chosen yet, so the whole-table toggles stay hidden.
	    if (this.tableName == null) {
		this.allRowsCheck.setVisible(false);
		this.allColumnsCheck.setVisible(false);
	    } else {
		this.allRowsCheck.setVisible(true);
		this.allColumnsCheck.setVisible(true);
	    }
	} else {
	    this.versionLabel.setVisible(false);
	    this.versionCombo.setVisible(false);
	    this.timestampLabel.setVisible(false);
	    this.userLabel.setVisible(false);
	    this.rowLabel.setVisible(true);
	    this.columnLabel.setVisible(true);
	    this.rowCombo.setVisible(true);
	    this.columnCombo.setVisible(true);
	    this.transposeCheck.setVisible(false);
	    this.loadTableData(this.folderKey + this.separator + this.tableName + this.separator + "table" + this.separator + "1");	   
	    this.allRowsCheck.setVisible(false);
	    this.allColumnsCheck.setVisible(false);
	}
	this.rowHeaderList.setCellRenderer(new RowHeaderRenderer(this.dataTable, this.rdoTable.isSelected()));
	DefaultTableModel newModel = (DefaultTableModel) this.dataTable.getModel();
	for (int j = 0; j <= newModel.getColumnCount() - 1; j++) {
	    TableColumn column = this.dataTable.getColumnModel().getColumn(j);
	    column.setHeaderRenderer(new CheckBoxHeaderRenderer(this.rdoTable.isSelected()));
	}
    }
    
    /**
     * Requests the subscribe-view tree, filtered by the search text and operator, as
     * "text@|+operator@|+subscribe", for example "sales@|+AND@|+subscribe". The operator is
     * reverse-translated, so the request carries the untranslated word whatever the interface
     * language. A non-empty search expands every node. Installing the new model clears the tree's
     * previous selection.
     */
    final void reloadTree() {
	String searchText = this.searchField.getText();
	System.out.println(searchText);
	String searchOption = SQLiteAPI.reverseTranslate(this.searchOperatorCombo.getSelectedItem().toString(), TorneTia.lang);
	String delimiter = "@|+";
	String postdata = searchText + delimiter + searchOption + delimiter + "subscribe";
	DefaultTreeModel model = ExcelPost.updateTreeModel(postdata);
	DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
	this.folderTree.setModel(model);
	model.reload(root);
	if (!searchText.equals("")) {
	    CommonMethods.expandTree(this.folderTree, true);
	}
    }
    
    /**
     * Standalone entry. It constructs the dialog with a null manager before parsing the arguments.
     * args[0] and args[1] are the URL-encoded add-in and workbook names, args[2] becomes
     * workbooktitle, args[3] becomes CommonMethods.secretkey, and args[4] is the "x:y" screen
     * position. The static names must be set before getContent, which looks the workbook up by
     * them.
     */
    public static void main(String[] args) {	
	CommonMethods.setLookFeel("Nimbus");
	float scale = CommonMethods.getScale();
	CColor.style = "Bright";
	CColor.switchColor();
	String[] myLocation = new String[]{"0", "0"};
	instance = new FrmSubscribe(null, -1, SQLiteAPI.getTranslate("Subscribe", TorneTia.lang), addinname, workbookname, workbooktitle, null, null, null, "", false, true, true);	
	ImageIcon icon = new ImageIcon(logoPath);
	((Frame) instance.getOwner()).setIconImage(icon.getImage());	
	if (args.length > 0) {
	    try {
		FrmSubscribe.addinname = URLDecoder.decode(args[0], "UTF-8");
	    } catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
	    }	    
	    try {
		FrmSubscribe.workbookname = URLDecoder.decode(args[1], "UTF-8");
	    } catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
	    }
	    FrmSubscribe.workbooktitle = args[2];	    
	    boolean done=false;
	    // Unlike getContent, this loop ends after the add-in fallback without retrying. A name
	    // without "http" ends the process.
	    while (!done) {
		try {
		    TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
		    done=true;
		} catch (Exception ex) {
		    if (workbookname.contains("http")) {
			TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
			done=true;
		    } else {
			System.exit(0);
		    }
		}
	    }
	    TorneTia.app = TorneTia.wkbk.getApplication();
	    CommonMethods.secretkey = args[3];
	    myLocation = args[4].split(":", -1);
	    imagesPath = imagesDir + "ribbonSeries.png";
	}
	// The window's close button does nothing. saveSubscription and reinstateExcelEdit dispose the
	// dialog, and both also stop the timers.
	instance.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);	
	String databaseDisplayName=FrmUsersAndPermissions.db_name;
	if(!databaseDisplayName.equals(""))databaseDisplayName=" (" + SQLiteAPI.getTranslate("Database", TorneTia.lang) + ": " + databaseDisplayName + ")";
	instance.setTitle(SQLiteAPI.getTranslate("Subscribe", TorneTia.lang)+databaseDisplayName);
	instance.getContentPane().setLayout(null);
	instance.toFront();
	instance.getContentPane().add(instance.getContent());
	instance.setSize((int) (1500 * scale), (int) (833 * scale));
	// args[4] split on ":" gives the x and y position, for example "200:150".
	instance.setLocation(Integer.parseInt(myLocation[0]), Integer.parseInt(myLocation[1]));
	instance.setVisible(true);
	instance.setModal(true); 
    }

    /**
     * Toggles always-on-top for the open dialog. Any exception, including one from a null
     * instance, is ignored.
     */
    public static void senttofront(boolean toggle) {
	try {
	    FrmSubscribe.instance.setAlwaysOnTop(toggle);
	} catch (Exception ex) {
	}
    }

    /**
     * Undoes enterRefEditMode: restores the button text, the editor position saved in
     * dialogLocation and the full dialog size, then removes the global key hook. Finally it sets
     * refreshing on the event bridge, calls initialselect and disables selection there. It must
     * follow enterRefEditMode, the only place dialogLocation is filled.
     */
    public void exitRefEditMode(RefEdit rf) {
	rf.btnRef.setText("_");
	rf.setLocation(this.dialogLocation);
	SwingUtilities.getWindowAncestor(this.contentPanel).setSize((int) (1500 * this.scale), (int) (833 * this.scale));
	try {
	    GlobalScreen.removeNativeKeyListener(this);
	    GlobalScreen.unregisterNativeHook();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	eevt.refreshing=true;
	eevt.initialselect();
	eevt.enableSelection(false);		
    }

    /**
     * Returns Excel to normal editing before the dialog closes. It looks the workbook up again,
     * turns alerts, in-cell editing and drag-and-drop back on, and stops the bridge listening. It
     * then stops both timers, disposes the dialog and raises FrmManage. If that last step throws,
     * the calculation mode is set from TorneTia.pendingMessage ("-4105" means automatic, anything
     * else manual) and the process ends.
     */
    public void reinstateExcelEdit() {	
	try {
	    TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
	} catch (Exception ex) {
	    if (workbookname.contains("http")) {
		TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
	    } else {
		System.exit(0);
	    }
	}
	TorneTia.app = TorneTia.wkbk.getApplication();
	TorneTia.app.setDisplayAlerts(0, true);	
        TorneTia.app.setEditDirectlyInCell(0, true);
        TorneTia.app.setCellDragAndDrop(0, true);
	eevt.listen=false;
	eevt.enableSelection(true);
	try {
	    refreshTimer.stop();
	    pollTimer.stop();
	    FrmSubscribe.instance.dispose();
	    FrmManage.senttofront(true);
	} catch (Exception ex) {	    
	    if (TorneTia.pendingMessage.equals("-4105")) TorneTia.app.setCalculation(0,XlCalculation.xlCalculationAutomatic);
	    else TorneTia.app.setCalculation(0,XlCalculation.xlCalculationManual);   
	    System.exit(0);
	}
    }

  
    /**
     * Registers the given procedure name through Excel's onKey for letters, digits, function keys
     * F1 to F15, the listed named keys and printable punctuation. Many of them are registered
     * plain and also with the ^ (Ctrl), % (Alt) and + (Shift) prefixes. Those keystrokes then run
     * that procedure instead of their usual action.
     */
    public void disableExcelKeys(final _Application application, String name) {
	for (char k = 'a'; k <= 'z'; k++) {
	    String keyText = String.valueOf(k);
	    application.onKey(keyText, name, 0);
	    application.onKey("^" + keyText, name, 0);
	    application.onKey("%" + keyText, name, 0);
	    application.onKey("+" + keyText, name, 0);
	}	
	for (char k = 'A'; k <= 'Z'; k++) {
	    String keyText = String.valueOf(k);
	    application.onKey(keyText, name, 0);
	    application.onKey("^" + keyText, name, 0);
	    application.onKey("%" + keyText, name, 0);
	    application.onKey("+" + keyText, name, 0);
	}	
	for (int k = 0; k <= 9; k++) {
	    String keyText = String.valueOf(k);
	    application.onKey(keyText, name, 0);
	    application.onKey("^" + keyText, name, 0);
	    application.onKey("%" + keyText, name, 0);
	    application.onKey("+" + keyText, name, 0);
	}
	// Codes 96 to 111 are sent as "{96}" through "{111}", each with all four prefix variants.
	for (int k = 96; k <= 111; k++) {
	    String keyText = "{" + String.valueOf(k) + "}";
	    application.onKey(keyText, name, 0);
	    application.onKey("^" + keyText, name, 0);
	    application.onKey("%" + keyText, name, 0);
	    application.onKey("+" + keyText, name, 0);
	}
	// Function keys are registered only without modifiers.
	for (int k = 1; k <= 15; k++) {
	    application.onKey("{F" + k + "}", name, 0);
	}
	application.onKey("{CLEAR}", name, 0);
	application.onKey("{NUMLOCK}", name, 0);
	application.onKey("{SCROLLLOCK}", name, 0);
	application.onKey("{BREAK}", name, 0);
	application.onKey("{INSERT}", name, 0);
	application.onKey("{DELETE}", name, 0);
	application.onKey("{BACKSPACE}", name, 0);
	application.onKey("^{CLEAR}", name, 0);
	application.onKey("^{BREAK}", name, 0);
	application.onKey("^{INSERT}", name, 0);
	application.onKey("^{DELETE}", name, 0);
	application.onKey("^{BACKSPACE}", name, 0);
	application.onKey("%{CLEAR}", name, 0);
	application.onKey("%{BREAK}", name, 0);
	application.onKey("%{INSERT}", name, 0);
	application.onKey("%{DELETE}", name, 0);
	application.onKey("%{BACKSPACE}", name, 0);
	application.onKey("+{CLEAR}", name, 0);
	application.onKey("+{BREAK}", name, 0);
	application.onKey("+{INSERT}", name, 0);
	application.onKey("+{DELETE}", name, 0);
	application.onKey("+{BACKSPACE}", name, 0);
	application.onKey(" ", name, 0);
	application.onKey("{!}", name, 0);
	application.onKey("{\"}", name, 0);
	application.onKey("^ ", name, 0);
	application.onKey("^{!}", name, 0);
	application.onKey("^{\"}", name, 0);
	application.onKey("% ", name, 0);
	application.onKey("%{!}", name, 0);
	application.onKey("%{\"}", name, 0);
	application.onKey("^{;}", name, 0);
	application.onKey("^+{;}", name, 0);
	application.onKey("^{+}", name, 0);
	application.onKey("^{-}", name, 0);
	application.onKey("^{~}", name, 0);	
	// Braced single characters from '$' to '/', then ':' to '@', '[' to '`' and '{' to '~', are
	// registered without modifiers.
	for (int k = 0x24; k <= 0x2F; k++) {
	    char c = (char) k;
	    String keyText = "{" + String.valueOf(c) + "}";
	    application.onKey(keyText, name, 0);
	}
	for (int k = 0x3A; k <= 0x40; k++) {
	    char c = (char) k;
	    String keyText = "{" + String.valueOf(c) + "}";
	    application.onKey(keyText, name, 0);
	}
	for (int k = 0x5B; k <= 0x60; k++) {
	    char c = (char) k;
	    String keyText = "{" + String.valueOf(c) + "}";
	    application.onKey(keyText, name, 0);
	}
	for (int k = 0x7B; k <= 0x7E; k++) {
	    char c = (char) k;
	    String keyText = "{" + String.valueOf(c) + "}";
	    application.onKey(keyText, name, 0);
	}
    }

    @Override
    public void nativeKeyPressed(NativeKeyEvent nke) {
    }

    @Override
    public void nativeKeyReleased(NativeKeyEvent nke) {
    }

    @Override
    public void nativeKeyTyped(NativeKeyEvent nke) {
    }

    /**
     * Starts picking a range in Excel. It points the event bridge at this dialog and editor,
     * enables selection, registers the global key hook with this dialog as listener, saves the
     * editor's position, moves the editor to 20,5 and marks its button "X". It then seeds the
     * bridge with the current address and looks up the window by the decoded workbook title.
     * Failures in either try block are swallowed or printed, so the button and layout still change
     * when the hook cannot be registered.
     */
    static void enterRefEditMode(FrmSubscribe subscribe, RefEdit edit) {
	try {
	    subscribe.eevt.refreshing = false;
	    subscribe.eevt.fdl = subscribe;
	    subscribe.eevt.refedit = edit;
	    subscribe.eevt.enableSelection(true);
	    GlobalScreen.registerNativeHook();
	    GlobalScreen.addNativeKeyListener(subscribe);
	    subscribe.toFront();
	} catch (Exception ex) {
	}
	edit.btnRef.setText("X");
	subscribe.dialogLocation = edit.getLocation();
	edit.setLocation(20, 5);
	try {
	    String text = edit.textFieldRef.getText();
	    subscribe.eevt.refeditmode = true;
	    subscribe.eevt.initialSheetAddress(text);
	    subscribe.eevt.enableSelection(true);
	    GetHWND.GetWindowHandle(CommonMethods.decodeURL(workbooktitle), null);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	// shrink the dialog to the range editor while picking cells in Excel
	SwingUtilities.getWindowAncestor(subscribe.contentPanel).setSize((int) (603 * subscribe.scale), (int) (80 * subscribe.scale));
    }

    /**
     * Renames the selected table or folder after an ownership check. The node just below the
     * hidden root must be the company or "personal" folder, or the company must be "public";
     * otherwise a message is shown. A selected node is required, and showTreePopup enables rename
     * only when a path is selected. The tree is reloaded in every case.
     */
    static void renameSelectedNode(FrmSubscribe subscribe) {
	TreePath selectionPath = subscribe.folderTree.getSelectionPath();
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
	JDialog topLevel = (JDialog) subscribe.contentPanel.getTopLevelAncestor();
	FileStore userObject = (FileStore) node.getUserObject();
	String key = userObject.fileName.key;
	String lastPart = key.split("\\|", -1)[key.split("\\|", -1).length - 1];
	String delimiter = "@|+";
	String[] parts = key.split("\\|", -1);
	if (selectionPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
		|| selectionPath.getPathComponent(1).toString().equals("personal")
		|| WebServiceAPI.company.equals("public")) {
	    if (key.endsWith("::TABLE")) {
		// A table key ends in "Name — Description::TABLE". For "Sales — Q1 totals::TABLE" the name
		// is "Sales". The description starts 3 characters past the name, after " — ", and ends 7
		// characters before the end, which drops "::TABLE", leaving "Q1 totals".
		String description = lastPart.substring(lastPart.split("\\ \\\u2014\\ ", -1)[0].length() + 3, lastPart.length() - 7);
		String oldName = parts[parts.length - 1].split("\\ \\\u2014\\ ", -1)[0];
		// The parent path is every key part except the last.
		StringJoiner joiner = new StringJoiner("|");
		for (int i = 0; i <= parts.length - 2; i++) {
		    joiner.add(parts[i]);
		}
		String selectionValue = new InputBoxWithDescription(CommonMethods.getMonitorPoint(100, 100),
			SQLiteAPI.getTranslate("Rename Table", TorneTia.lang),
			SQLiteAPI.getTranslate("Table Name", TorneTia.lang),
			SQLiteAPI.getTranslate("Description", TorneTia.lang), oldName, description).getSelectionValue();
		if (selectionValue != null) {
		    // The request is "parent@|+oldName@|+newValue", prefixed with "public|" when the
		    // company is "public". newValue is whatever InputBoxWithDescription returns.
		    String postdata;
		    if (WebServiceAPI.company.equals("public")) {
			postdata = "public|" + joiner.toString() + delimiter + oldName + delimiter + selectionValue;
		    } else {
			postdata = joiner.toString() + delimiter + oldName + delimiter + selectionValue;
		    }
		    // Without a local database, paths under the company folder go to the server and all
		    // other paths go to SQLiteAPI. With a local database, every path goes to SQLiteAPI.
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			if (joiner.toString().startsWith(WebServiceAPI.company + "|")) {
			    ExcelPost.opRenameTable(postdata);
			} else {
			    SQLiteAPI.opRenameDirectory("table", postdata);
			}
		    } else {
			SQLiteAPI.opRenameDirectory("table", postdata);
		    }
		}
	    } else {
		// For a folder the whole key is the path, and the input box starts with the key's last
		// part.
		StringJoiner joiner = new StringJoiner("|");
		for (int i = 0; i <= parts.length - 1; i++) {
		    joiner.add(parts[i]);
		}
		String selectionValue = new InputBox(CommonMethods.getMonitorPoint(100, 100),
			SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang),
			SQLiteAPI.getTranslate("Folder", TorneTia.lang) + " ", parts[parts.length - 1]).getSelectionValue();
		if (selectionValue != null) {
		    String postdata;
		    if (WebServiceAPI.company.equals("public")) {
			postdata = "public|" + joiner.toString() + delimiter + selectionValue;
		    } else {
			postdata = joiner.toString() + delimiter + selectionValue;
		    }
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			if (joiner.toString().startsWith(WebServiceAPI.company + "|")) {
			    ExcelPost.opRenameDirectory(postdata);
			} else {
			    SQLiteAPI.opRenameDirectory("dir", postdata);
			}
		    } else {
			SQLiteAPI.opRenameDirectory("dir", postdata);
		    }
		}
	    }
	} else {
	    new MsgBox(topLevel, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
		    SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
	}
	subscribe.reloadTree();
    }

    /**
     * Deletes the selected table or folder after the same ownership check as renaming and a
     * confirmation prompt, then reloads the tree. Only the answer "Yes" sends a delete request.
     */
    static void deleteSelectedNode(FrmSubscribe subscribe) {
	TreePath selectionPath = subscribe.folderTree.getSelectionPath();
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
	JDialog topLevel = (JDialog) subscribe.contentPanel.getTopLevelAncestor();
	FileStore userObject = (FileStore) node.getUserObject();
	String key = userObject.fileName.key;
	String delimiter = "@|+";
	String[] parts = key.split("\\|", -1);
	if (selectionPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
		|| selectionPath.getPathComponent(1).toString().equals("personal")
		|| WebServiceAPI.company.equals("public")) {
	    if (key.endsWith("::TABLE")) {
		// The table name is the part of the last key segment before " — ".
		String tableToDelete = parts[parts.length - 1].split("\\ \\\u2014\\ ", -1)[0];
		StringJoiner joiner = new StringJoiner("|");
		for (int i = 0; i <= parts.length - 2; i++) {
		    joiner.add(parts[i]);
		}
		String selectionValue = new QuestionBox(topLevel, CommonMethods.getMonitorPoint(100, 100),
			SQLiteAPI.getTranslate("Delete Table", TorneTia.lang),
			SQLiteAPI.getTranslate("Are you sure you want to delete the table", TorneTia.lang) + " " + tableToDelete + "?\n"
			+ SQLiteAPI.getTranslate("All exisitng records will be deleted!", TorneTia.lang), false).getSelectionValue();
		if (selectionValue.equals("Yes")) {
		    String postdata;
		    // Personal keys never get the "public|" prefix, even when the company is "public".
		    if (WebServiceAPI.company.equals("public") && !key.startsWith("personal|")) {
			postdata = "public|" + joiner.toString() + delimiter + tableToDelete;
		    } else {
			postdata = joiner.toString() + delimiter + tableToDelete;
		    }
		    // Without a local database, a table goes to the server when its parent lies under the
		    // company folder or the request starts with "public|" plus the login name. Otherwise
		    // SQLiteAPI deletes it, and with a local database SQLiteAPI always does.
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			if (joiner.toString().startsWith(WebServiceAPI.company + "|")
				|| postdata.startsWith("public|" + WebServiceAPI.loginName + "|")) {
			    ExcelPost.opDeleteTable(postdata);
			} else {
			    SQLiteAPI.opDeleteDirectory("table", postdata);
			}
		    } else {
			SQLiteAPI.opDeleteDirectory("table", postdata);
		    }
		}
	    } else {
		StringJoiner joiner = new StringJoiner("|");
		for (int i = 0; i <= parts.length - 1; i++) {
		    joiner.add(parts[i]);
		}
		String selectionValue = new QuestionBox(topLevel, CommonMethods.getMonitorPoint(100, 100),
			SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang),
			SQLiteAPI.getTranslate("Are you sure you want to delete the folder", TorneTia.lang) + " " + joiner.toString() + "?\n"
			+ SQLiteAPI.getTranslate("All existing child tables and folders will be deleted!", TorneTia.lang), false).getSelectionValue();
		if (selectionValue.equals("Yes")) {
		    String postdata;
		    if (WebServiceAPI.company.equals("public")) {
			postdata = "public|" + joiner.toString();
		    } else {
			postdata = joiner.toString();
		    }
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			if (joiner.toString().startsWith(WebServiceAPI.company + "|")) {
			    ExcelPost.opDeleteDirectory(postdata);
			} else {
			    SQLiteAPI.opDeleteDirectory("dir", postdata);
			}
		    } else {
			SQLiteAPI.opDeleteDirectory("dir", postdata);
		    }
		}
	    }
	} else {
	    new MsgBox(topLevel, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
		    SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
	}
	subscribe.reloadTree();
    }

    /**
     * Asks for a folder name, creates the folder and reloads the tree. A cancelled prompt returns
     * null and nothing happens. With no selection the folder goes under the root's key, or under
     * "public|" plus the login when the company is "public". With a selection it goes under the
     * selected node's key after the ownership check. showTreePopup disables this item on table
     * nodes.
     */
    static void addFolder(FrmSubscribe subscribe) {
	String selectionValue = new InputBox(CommonMethods.getMonitorPoint(100, 100),
		SQLiteAPI.getTranslate("Add Folder", TorneTia.lang), "", "").getSelectionValue();
	if (selectionValue != null) {
	    TreePath selectionPath = subscribe.folderTree.getSelectionPath();
	    if (selectionPath == null) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) subscribe.folderTree.getModel().getRoot();
		subscribe.contentPanel.getTopLevelAncestor();
		FileStore userObject = (FileStore) root.getUserObject();
		String key = userObject.fileName.key;
		// With company "public", login name L and folder name Q1, the path becomes "public|L|Q1".
		if (WebServiceAPI.company.equals("public")) {
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|" + selectionValue);
		    } else {
			SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|" + selectionValue);
		    }
		} else if (FrmUsersAndPermissions.local_db.equals("")) {
		    if (key.startsWith(WebServiceAPI.company)) {
			ExcelPost.opAddDirectory(key + "|" + selectionValue);
		    } else {
			SQLiteAPI.opAddDirectory(key + "|" + selectionValue);
		    }
		} else {
		    SQLiteAPI.opAddDirectory(key + "|" + selectionValue);
		}
	    } else if (!selectionPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
		    && !selectionPath.getPathComponent(1).toString().equals("personal")
		    && !WebServiceAPI.company.equals("public")) {
		new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
			SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
			SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
	    } else {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		subscribe.contentPanel.getTopLevelAncestor();
		FileStore userObject = (FileStore) node.getUserObject();
		String key = userObject.fileName.key;
		System.out.println("key=" + key);
		// Here the company prefix goes in front of the selected key, giving "public|key|name".
		if (WebServiceAPI.company.equals("public")) {
		    if (FrmUsersAndPermissions.local_db.equals("")) {
			ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + key + "|" + selectionValue);
		    } else {
			SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + key + "|" + selectionValue);
		    }
		} else if (FrmUsersAndPermissions.local_db.equals("")) {
		    // Without a local database, keys under the company go to the server and other keys to
		    // SQLiteAPI. With a local database, all keys go to SQLiteAPI.
		    if (key.startsWith(WebServiceAPI.company)) {
			ExcelPost.opAddDirectory(key + "|" + selectionValue);
		    } else {
			System.out.println("key=" + key + "|" + selectionValue);
			SQLiteAPI.opAddDirectory(key + "|" + selectionValue);
		    }
		} else {
		    SQLiteAPI.opAddDirectory(key + "|" + selectionValue);
		}
	    }
	    subscribe.reloadTree();
	}
    }

    /**
     * Validates the choices, encodes them into a definition string and has ExcelAPI.createNames
     * create a workbook name of kind "XSubscribe" over the chosen range, then closes the dialog.
     * The checks run in order: folder, table, range text, then, in table mode, at least one
     * included row and one included column. Each failed check shows a message and returns without
     * saving.
     */
    static void saveSubscription(FrmSubscribe subscribe) {
	System.out.println("tb=" + subscribe.tableName);
	String mode;
	// In table mode, the excluded rows are those not selected in the row header: with 4 rows and
	// rows 0 and 2 selected, excludedRows is [1, 3]. The excluded columns are those whose header
	// check box is cleared.
	if (subscribe.rdoTable.isSelected()) {
	    mode = "table";
	    new ArrayList();
	    subscribe.selectedRowIndices = subscribe.rowHeaderList.getSelectedIndices();
	    subscribe.excludedRows = new ArrayList();
	    for (int i = 0; i <= subscribe.dataTable.getModel().getRowCount() - 1; i++) {
		if (CommonMethods.indexOf(subscribe.selectedRowIndices, i, 0) == -1) {
		    subscribe.excludedRows.add(Integer.valueOf(i));
		}
	    }
	    TableColumnModel columnModel = subscribe.dataTable.getColumnModel();
	    subscribe.excludedColumns = new ArrayList();
	    for (int i = 0; i <= subscribe.dataTable.getModel().getColumnCount() - 1; i++) {
		TableColumn column = columnModel.getColumn(i);
		if (!((JCheckBox) column.getHeaderRenderer()).isSelected()) {
		    subscribe.excludedColumns.add(Integer.valueOf(i));
		}
	    }
	} else {
	    mode = "trend";
	}
	String rangeText = refE.textFieldRef.getText();
	boolean active = subscribe.activeCheck.isSelected();
	boolean live = subscribe.liveCheck.isSelected();
	boolean transpose = subscribe.transposeCheck.isSelected();
	// The fields of the definition are joined with the literal "[~]".
	String fieldSeparator = "[~]";
	new String("\\[\\~\\]");
	if (subscribe.folderKey == null) {
	    new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
		    SQLiteAPI.getTranslate("No folder selected.", TorneTia.lang), false);
	    return;
	}
	if (subscribe.tableName == null) {
	    new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
		    SQLiteAPI.getTranslate("No table selected.", TorneTia.lang), false);
	    return;
	}
	if (rangeText.equals("")) {
	    new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
		    SQLiteAPI.getTranslate("Table range cannot be blank.", TorneTia.lang), false);
	    return;
	}
	String selection;
	// A table selection is "version|rows|columns", with "Latest" stored as version 1. A trend
	// selection is "row:column" from the combos, for example "*:2". restoreSelection parses both
	// forms.
	if (subscribe.rdoTable.isSelected()) {
	    selection = subscribe.versionCombo.getSelectedItem().toString();
	    if (selection.equals("Latest")) {
		selection = "1";
	    }
	    try {
		selection = selection + "|" + CommonMethods.toString(subscribe.excludedRows);
		selection = selection + "|" + CommonMethods.toString(subscribe.excludedColumns);
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	} else {
	    selection = subscribe.rowCombo.getSelectedItem().toString() + ":" + subscribe.columnCombo.getSelectedItem().toString();
	}
	String createdName = "";
	// selectedRowIndices and excludedColumns are filled only in table mode, which is why this
	// check is guarded by rdoTable. With 3 columns all excluded, 3 - 3 = 0 and the save stops.
	if (subscribe.rdoTable.isSelected()
		&& (subscribe.selectedRowIndices.length == 0 || subscribe.dataTable.getModel().getColumnCount() - subscribe.excludedColumns.size() == 0)) {
	    new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
		    SQLiteAPI.getTranslate("Selection Error", TorneTia.lang),
		    SQLiteAPI.getTranslate("No columns or rows are selected.", TorneTia.lang), false);
	    return;
	}
	boolean done = false;
	// Retries every 100 ms, with no limit, until the name is created.
	while (!done) {
	    try {
		System.out.println("tb=" + subscribe.tableName);
		String definition;
		// Without a saved range name the definition is
		// folderKey[~]table[~]mode[~]selection[~]transpose[~]live[~]active, for example
		// "personal|Reports[~]Sales[~]trend[~]2:*[~]false[~]true[~]true". An existing name is put
		// in front as one more field.
		if (subscribe.rangeName == null) {
		    definition = subscribe.folderKey + fieldSeparator + subscribe.tableName + fieldSeparator + mode + fieldSeparator + selection
			    + fieldSeparator + transpose + fieldSeparator + live + fieldSeparator + active;
		} else {
		    definition = subscribe.rangeName + fieldSeparator + subscribe.folderKey + fieldSeparator + subscribe.tableName + fieldSeparator
			    + mode + fieldSeparator + selection + fieldSeparator + transpose + fieldSeparator + live + fieldSeparator + active;
		}
		// Calculation is set to manual while the name is created. Afterwards
		// TorneTia.pendingMessage decides the mode: "-4105" restores automatic, anything else
		// keeps manual.
		TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
		createdName = ExcelAPI.createNames(workbookname, rangeText, definition, "XSubscribe");
		if (TorneTia.pendingMessage.equals("-4105")) {
		    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
		} else {
		    TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
		}
		done = true;
	    } catch (Exception ex) {
		try {
		    Thread.sleep(100L);
		} catch (InterruptedException ex1) {
		    ex1.printStackTrace();
		}
		System.out.println("2." + ex.getMessage());
	    }
	}
	// Stops the bridge listening and re-enables selection before the dialog closes.
	subscribe.eevt.listen = false;
	subscribe.eevt.enableSelection(true);
	try {
	    System.out.println("tb=" + subscribe.tableName);
	    try {
		// Waits one second, reloads the manager's list, stops both timers and closes the dialog.
		// When manager is null, as main passes it, loadlist throws. The catch then shows a
		// creation message with the new name, sets the calculation mode and ends the process.
		Thread.sleep(1000L);
	    } catch (Exception ex) {
	    }
	    subscribe.manager.loadlist();
	    subscribe.refreshTimer.stop();
	    subscribe.pollTimer.stop();
	    instance.dispose();
	    FrmManage.senttofront(true);
	} catch (Exception ex) {
	    new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Subscribe", TorneTia.lang),
		    createdName + " " + SQLiteAPI.getTranslate("is created successfully.", TorneTia.lang), false);
	    if (TorneTia.pendingMessage.equals("-4105")) {
		TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
	    } else {
		TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
	    }
	    System.exit(0);
	}
    }

    /**
     * Copies to the clipboard a query that unpacks the newest stored array of the selected table
     * into columns named "1" to n, where n is dataTable's column count. The SQL dialect follows
     * FrmUsersAndPermissions.db_type. Each branch picks the newest row by array_time and turns
     * table_array into records by replacing "},{" with "|" and removing "{{" and "}}".
     */
    static void copySqlStatement(FrmSubscribe subscribe) {
	TreePath selectionPath = subscribe.folderTree.getSelectionPath();
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
	JDialog topLevel = (JDialog) subscribe.contentPanel.getTopLevelAncestor();
	FileStore userObject = (FileStore) node.getUserObject();
	String key = userObject.fileName.key;
	String[] parts = key.split("\\|", -1);
	// A folder node falls through to the "No Table Selected" message at the end.
	if (key.endsWith("::TABLE")) {
	    // The table name, and the parent path joined with "|", are put straight into the SQL text
	    // as the table_name and folder_name filters.
	    String table = parts[parts.length - 1].split("\\ \\\u2014\\ ", -1)[0];
	    StringJoiner joiner = new StringJoiner("|");
	    for (int i = 0; i <= parts.length - 2; i++) {
		joiner.add(parts[i]);
	    }
	    // Splits records with string_split, replaces "\",\"" with "^", numbers the fields of each
	    // record with row_number and pivots them into bracketed columns. For 3 columns the list is
	    // "[1],[2],[3]". The outer quotes are stripped by substring from position 2 to length
	    // minus 2.
	    if (FrmUsersAndPermissions.db_type.contains("Microsoft SQL")) {
		String latest = "(select top 1 * from tbl_table_array where table_id in (select table_id from tbl_table where table_name=N'"
			+ table + "' and folder_id in (select folder_id from tbl_folder where folder_name=N'"
			+ joiner.toString() + "')) order by array_time desc) Z";
		String records = "(select substring(cast(value as nvarchar(max)),2,len(cast(value as nvarchar(max)))-2) as id, row_number() over (order by (select(null))) as rw from "
			+ latest
			+ " cross apply string_split(replace(replace(replace(replace(cast(table_array as nvarchar(max)),'},{','|'),'{{',''),'}}',''),'\",\"','^'),'|')) Y";
		int columnCount = subscribe.dataTable.getColumnCount();
		StringJoiner columns = new StringJoiner("],[");
		for (int i = 1; i <= columnCount; i++) {
		    columns.add(String.valueOf(i));
		}
		String sql = "select [" + columns.toString()
			+ "] from (select rw,id, cast(value as nvarchar(max)) as value, row_number() over (partition by id,rw order by (select(null))) as rn from "
			+ records + " cross apply string_split(id,'^')) X pivot (max(value) for rn in (["
			+ columns.toString() + "])) as pvt order by rw";
		System.out.println(sql);
		ClipBoard.setClipboard(sql);
		return;
	    }
	    // Each field is taken with split_part on "^", one select item per column, for example
	    // split_part(id,'^',2) As "2".
	    if (FrmUsersAndPermissions.db_type.equals("Postgresql")) {
		String latest = "(select * from tbl_table_array where table_id in (select table_id from tbl_table where table_name='"
			+ table + "' and folder_id in (select folder_id from tbl_folder where folder_name='"
			+ joiner.toString() + "'))  order by array_time desc limit 1) as Z";
		String records = "(select substring(unnest,2,length(unnest)-2) as id from " + latest
			+ ",unnest(string_to_array(replace(replace(replace(replace(table_array,'},{','|'),'{{',''),'}}',''),'\",\"','^'),'|'))) As Y";
		int columnCount = subscribe.dataTable.getColumnCount();
		String sql = "select ";
		for (int i = 1; i <= columnCount; i++) {
		    sql = sql + "split_part(id,'^'," + i + ") As \"" + i + "\"";
		    if (i != columnCount) {
			sql = sql + ",";
		    }
		}
		ClipBoard.setClipboard(sql + " from " + records);
		return;
	    }
	    // Record numbers come from recursive CTEs in blocks of 1000. chunks is rowCount/1000 + 1,
	    // so 2500 rows give three blocks (1–1000, 1001–2000 and 2001–3000) joined by union. Each
	    // field is cut out with nested substring_index calls.
	    if (FrmUsersAndPermissions.db_type.equals("MySQL 8+")) {
		int columnCount = subscribe.dataTable.getColumnCount();
		int rowCount = subscribe.dataTable.getRowCount();
		int chunks = rowCount / 1000 + 1;
		String numbers = "";
		for (int i = 1; i <= chunks; i++) {
		    String chunk = "(with recursive cte AS (select " + (1000 * (i - 1) + 1)
			    + " AS n union all select n + 1 from cte where n < " + (i * 1000)
			    + ") select n from cte)";
		    numbers = numbers + chunk;
		    if (i != chunks) {
			numbers = numbers + " union";
		    }
		}
		String sql = "select ";
		for (int i = 1; i <= columnCount; i++) {
		    sql = sql + "substring_index(substring_index(x.tag,'^'," + i + "),'^',-1) as \"" + i + "\"";
		    if (i != columnCount) {
			sql = sql + ",";
		    }
		}
		ClipBoard.setClipboard(sql
			+ " from (select substr(TRIM(SUBSTRING_INDEX(SUBSTRING_INDEX(B.tags, '|', ns.n), '|', -1)),2,length(TRIM(SUBSTRING_INDEX(SUBSTRING_INDEX(B.tags, '|', ns.n), '|', -1)))-2) as tag from ("
			+ numbers
			+ ") ns inner join (select replace(replace(replace(replace(table_array,'},{','|'),'{{',''),'}}',''),'\",\"','^') as tags from tbl_table_array "
			+ "where table_id in (select table_id from tbl_table where table_name='" + table
			+ "' and folder_id in (select folder_id from tbl_folder where folder_name='"
			+ joiner.toString()
			+ "')) order by array_time desc limit 1) B ON ns.n <= CHAR_LENGTH(B.tags) - CHAR_LENGTH(REPLACE(B.tags, '|', '')) + 1) x");
		return;
	    }
	    // This branch replaces every "," with "^", not only "\",\"". Each field therefore keeps
	    // its quotes, and substr(...,2,length-2) strips them. Records are split with connect by
	    // level.
	    if (FrmUsersAndPermissions.db_type.equals("Oracle")) {
		String latest = "(select replace(replace(replace(replace(table_array,'},{','|'),'{{',''),'}}',''),',','^') as tags from tbl_table_array where table_id in (select table_id from tbl_table where table_name='"
			+ table + "' and folder_id in (select folder_id from tbl_folder where folder_name='"
			+ joiner.toString() + "')) ORDER BY array_time desc FETCH FIRST 1 ROWS ONLY) Z";
		String records = "(select tag as id from (select regexp_substr(tags,'[^|]+',1, level) tag from "
			+ latest + " connect by level <= length(tags)-length(replace (tags,'|'))+1) Y)";
		int columnCount = subscribe.dataTable.getColumnCount();
		String sql = "select ";
		for (int i = 1; i <= columnCount; i++) {
		    sql = sql + "substr(regexp_substr(id, '[^^]+', 1," + i
			    + "),2,length(regexp_substr(id, '[^^]+', 1, " + i + "))-2) As \""
			    + i + "\"";
		    if (i != columnCount) {
			sql = sql + ",";
		    }
		}
		ClipBoard.setClipboard(sql + " from " + records);
		return;
	    }
	    // With an empty db_type, a recursive CTE splits the records on "|". Each select item then
	    // peels off the text after the previous "^". For "a^b^c" and 3 columns, the items yield a,
	    // b and c.
	    if (FrmUsersAndPermissions.db_type.equals("")) {
		String records = "(select substr(split_name,2,length(split_name)-2) as tag from (with recursive split(split_id, split_name, rest) AS (SELECT table_details_id, '', split_name || '|' from (select table_details_id, replace(replace(replace(replace(table_array,'},{','|'),'{{',''),'}}',''),'\",\"','^') as split_name from tbl_table_array where table_id in (select table_id from tbl_table where table_name='"
			+ table + "' and folder_id in (select folder_id from tbl_folder where folder_name='"
			+ joiner.toString()
			+ "')) order by array_time desc limit 1) where table_details_id union ALL SELECT split_id, substr(rest, 0, instr(rest, '|')), substr(rest, instr(rest, '|')+1) from split where rest <> '') select split_id, split_name from split where split_name <> ''))";
		int columnCount = subscribe.dataTable.getColumnCount();
		String sql = "select ";
		String remainder = "tag";
		for (int i = 1; i <= columnCount; i++) {
		    String field = "substr(" + remainder + ", 1, instr(" + remainder + ",'^')-1)";
		    if (i == columnCount) {
			field = "substr(" + remainder + ", instr(" + remainder + ",'^')+1)";
		    } else {
			remainder = "substr(" + remainder + ", instr(" + remainder + ",'^')+1)";
		    }
		    sql = sql + field + " as \"" + i + "\"";
		    if (i != columnCount) {
			sql = sql + ",";
		    }
		}
		ClipBoard.setClipboard(sql + " from " + records);
		return;
	    }
	    // A db_type that matches no branch returns without copying anything and without a message.
	    return;
	}
	new MsgBox(topLevel, CommonMethods.getMonitorPoint(100, 100),
		SQLiteAPI.getTranslate("No Table Selected", TorneTia.lang),
		SQLiteAPI.getTranslate("Please choose a table", TorneTia.lang), false);
    }

    /**
     * Shows the table popup at the mouse position and enables the SQL item only when dataTable has
     * at least one column.
     */
    static void showTablePopup(FrmSubscribe subscribe, MouseEvent event) {
	subscribe.tablePopup.show(event.getComponent(), event.getX(), event.getY());
	int columnCount = subscribe.dataTable.getColumnCount();
	if (columnCount > 0) {
	    subscribe.sqlStatementItem.setEnabled(true);
	    return;
	}
	subscribe.sqlStatementItem.setEnabled(false);
    }

    /**
     * Static entry point that forwards to loadTableData with a ready-made key.
     */
    static void refreshTableData(FrmSubscribe subscribe, String tableKey) {
	subscribe.loadTableData(tableKey);
    }

    /**
     * Static entry point that forwards already-split version entries to loadVersions.
     */
    static void applyVersions(FrmSubscribe subscribe, String[] versions) {
	subscribe.loadVersions(versions);
    }

    /**
     * Shows the tree popup, then sets its items from the selection. With no selection only Add
     * Folder is enabled. On a table node only rename and delete are enabled, relabelled for
     * tables. On a folder node all three are enabled. Afterwards it logs in again through
     * WebServiceAPI and, unless the reply is "Error", stores the third "!|%" field of the reply as
     * WebServiceAPI.usertype.
     */
    static void showTreePopup(FrmSubscribe subscribe, MouseEvent event) {
	subscribe.treePopup.show(event.getComponent(), event.getX(), event.getY());
	TreePath selectionPath = subscribe.folderTree.getSelectionPath();
	if (selectionPath == null) {
	    subscribe.addFolderItem.setEnabled(true);
	    subscribe.deleteItem.setEnabled(false);
	    subscribe.renameItem.setEnabled(false);
	    subscribe.deleteItem.setText(SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
	    subscribe.renameItem.setText(SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
	} else {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
	    FileStore userObject = (FileStore) node.getUserObject();
	    String key = userObject.fileName.key;
	    if (key.endsWith("::TABLE")) {
		subscribe.addFolderItem.setEnabled(false);
		subscribe.deleteItem.setEnabled(true);
		subscribe.renameItem.setEnabled(true);
		subscribe.deleteItem.setText(SQLiteAPI.getTranslate("Delete Table", TorneTia.lang));
		subscribe.renameItem.setText(SQLiteAPI.getTranslate("Rename Table", TorneTia.lang));
	    } else {
		subscribe.addFolderItem.setEnabled(true);
		subscribe.deleteItem.setEnabled(true);
		subscribe.renameItem.setEnabled(true);
		subscribe.deleteItem.setText(SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
		subscribe.renameItem.setText(SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
	    }
	}
	String token = WebServiceAPI.loginToken();
	String loginResult = WebServiceAPI.opFirstLogin(token);
	String delimiter = "\\!\\|\\%";
	if (!loginResult.equals("Error")) {
	    WebServiceAPI.usertype = loginResult.split(delimiter, -1)[2];
	}
    }
    
}
