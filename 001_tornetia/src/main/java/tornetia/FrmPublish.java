/*
 * Runs a dialog that attaches to a running Excel workbook over COM and publishes a chosen cell
 * range as a table. The range, a folder picked in a searchable tree, a table name, a description
 * and the Live/Active flags are packed into an Excel name. The constructor only stores the table
 * being edited, and getContent must run next: it binds TorneTia.wkbk and TorneTia.app, builds the
 * widgets, loads the tree and preselects that table. Static helpers, called from the listener
 * classes, rename, delete or add tree entries and publish. Each change goes to ExcelPost or
 * SQLiteAPI, depending on path root, company and FrmUsersAndPermissions.local_db.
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.StringJoiner;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

/**
 * The dialog is its own NativeKeyListener so that enterRefEditMode can register it on the global
 * key hook while a range is being picked; its three callbacks are empty.
 */
public class FrmPublish extends JDialog implements NativeKeyListener {

	/**
	 * Excel event bridge shared by enterRefEditMode, exitRefEditMode, reinstateExcelEdit and
	 * publishTable, which switch its refreshing, listen and refeditmode flags and turn its
	 * selection handling on or off.
	 */
	public ExcelEventCom4j eevt = new ExcelEventCom4j();
	public static boolean up;
	public static boolean down;
	/**
	 * Lookup names for the workbook and the add-in, set by the constructor and by main from
	 * URL-decoded arguments. Every reattach to Excel tries workbookname first, and falls back to
	 * addinname only when that lookup fails and workbookname contains "http".
	 */
	public static String workbookname = "";
	public static String addinname = "";
	/**
	 * Window title that enterRefEditMode passes through CommonMethods.decodeURL to
	 * GetHWND.GetWindowHandle when range picking starts.
	 */
	public static String workbooktitle = "";
	public JTextField myRefEdit;
	public RefEdit refEdit;
	/**
	 * Range field held in a static so the static publishTable can read it. getContent replaces it
	 * with a fresh RefEdit on each selection attempt, and selectMatchingNode overwrites its text
	 * with the edited table's address.
	 */
	public static RefEdit refE = new RefEdit(
			SQLiteAPI.getTranslate("Data Range", TorneTia.lang));
	/**
	 * Factor applied to every hard-coded pixel size and position, and to fonts through
	 * CommonMethods.resizeFont, so the whole absolute layout scales together.
	 */
	float scale = CommonMethods.getScale2(650);
	/**
	 * The dialog most recently constructed; main, senttofront, reinstateExcelEdit, publishTable,
	 * addFolder and the message boxes all use it as the window.
	 */
	public static FrmPublish instance;
	JPanel contentPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel detailContainerPanel = new JPanel();
	private JPanel treePanel = new JPanel();
	JTree tree = new JTree();
	private JLabel tableListLabel = new JLabel(SQLiteAPI.getTranslate(
			"Table List", TorneTia.lang) + ":");
	static JLabel publicNoticeLabel = new JLabel(
			SQLiteAPI.getTranslate("Free users will be publishing to public domain.",TorneTia.lang));
	private JTextField searchField = new JTextField();
	private JComboBox operatorCombo = new JComboBox();
	/**
	 * Position of the range field before enterRefEditMode moves it to the top-left corner;
	 * exitRefEditMode moves it back here.
	 */
	Point savedLocation = new Point();
	JTextField tableNameField = new JTextField();
	JTextField descriptionField = new JTextField();
	JCheckBox liveCheckBox = new JCheckBox(
			SQLiteAPI.getTranslate("Live", TorneTia.lang));
	JCheckBox activeCheckBox = new JCheckBox(
			SQLiteAPI.getTranslate("Active", TorneTia.lang));
	JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save",
			TorneTia.lang));
	private JButton cancelButton = new JButton(
			SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem addFolderItem = new JMenuItem(
			SQLiteAPI.getTranslate("Add Folder", TorneTia.lang));
	JMenuItem renameItem = new JMenuItem(
			SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
	JMenuItem deleteItem = new JMenuItem(
			SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
	private static String filesDir = CommonMethods.getCurr() + "/files/";
	private static String logoPath = filesDir + "shareexcellogo.png";
	/**
	 * Address of the table being edited, or null for a new table. selectMatchingNode reads it back
	 * from Excel, and publishTable puts it first in the name value when it is set.
	 */
	String rangeRef;
	/**
	 * Together with folderPath, identifies an existing table to preselect; selectMatchingNode does
	 * nothing when folderPath is null.
	 */
	private String tableName;
	private String folderPath;
	/**
	 * Stored Live and Active states, applied to the checkboxes only when selectMatchingNode finds
	 * the table's node; otherwise both boxes stay ticked.
	 */
	boolean live;
	boolean active;
	private JPanel tableDetailPanel = new JPanel();
	private JLabel tableNameLabel = null;
	private JLabel descriptionLabel = null;
	public static boolean curve = true;
	/**
	 * Manager window refreshed after a successful publish. When it is null, the publish path falls
	 * into its catch block and exits the process.
	 */
	FrmManage manager;
	/**
	 * The 100 ms polling timer created in getContent; both closing paths stop it before disposing
	 * the dialog.
	 */
	private Timer refreshTimer;

	/**
	 * Only copies the arguments into fields, including the static workbook names shared with every
	 * other instance. No widget is built and Excel is not touched until getContent runs.
	 */
	public FrmPublish(FrmManage manage, int i, String title, String addin_name, String workbook_name, String workbook_title,
			String rangeAddress, String pathname, String tablename, boolean livebox, boolean activebox) {
		new RefEdit(SQLiteAPI.getTranslate("Data Range",
				TorneTia.lang));
		instance = this;
		rangeRef = rangeAddress;
		folderPath = pathname;
		tableName = tablename;
		live = livebox;
		active = activebox;
		workbookname = workbook_name;
		addinname = addin_name;
		workbooktitle=workbook_title;
		manager = manage;
	}

	/**
	 * Attaches to Excel, builds the absolute layout and returns the panel that main places in the
	 * content pane. It also closes the shared progress window, so TorneTia.progressframe must
	 * exist before the call.
	 */
	public JPanel getContent(){
		CommonMethods.setLookFeel("Nimbus");
		contentPanel = new JPanel();
		contentPanel.setLayout(null);
		int unsuccessful = 0;
		// Repeats until TorneTia.app is obtained, pausing 100 ms after each failed getApplication;
		// there is no attempt limit.
		while (unsuccessful == 0) {
			try {
				TorneTia.wkbk = ClassFactory
						.getActiveObject(FrmPublish.workbookname);
			} catch (Exception e) {
				// A workbook named by an http address is reached through the add-in's Excel
				// application and its active workbook. For any other name the whole process exits.
				// An exception thrown by this fallback is not caught here and leaves getContent.
				if (FrmPublish.workbookname.contains("http")) {
					TorneTia.wkbk = ClassFactory.getActiveObject(FrmPublish.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				} else {
					System.exit(0);
				}

			}
			try {
				TorneTia.app = TorneTia.wkbk.getApplication();
				unsuccessful = 1;
			} catch (Exception ex3) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("1." + ex3.getMessage());
			}
		}
		// Fires every 100 ms into PublishActionListener for as long as the dialog lives;
		// reinstateExcelEdit and publishTable stop it.
		refreshTimer = new Timer(100,
				new PublishActionListener(this));
		refreshTimer.start();
		
		// With null layouts, every bound is a design pixel count times scale, truncated by the int
		// cast. At scale 1.5 this panel is 975 by 1249, since 833 × 1.5 = 1249.5.
		contentPanel.setBounds(0, 0, (int) (650 * scale), (int) (833 * scale));
		contentPanel.setLayout(null);

		JPanel searchPanel = new JPanel();
		searchPanel.setBounds((int) (20 * scale), (int) (30 * scale), (int) (550 * scale),
				(int) (80 * scale));
		
		treePanel = new JPanel();
		treePanel.setBounds((int) (20 * scale), (int) (120 * scale), (int) (550 * scale),
				(int) (420 * scale));
		
		detailContainerPanel = new JPanel();
		detailContainerPanel
				.setBounds((int) (20 * scale), (int) (595 * scale), (int) (550 * scale), (int) (150 * scale));
		
		buttonPanel = new JPanel();
		buttonPanel.setBounds((int) (220 * scale), (int) (750* scale), (int) (280 * scale), (int) (50 * scale));

		popupMenu.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.PLAIN, 16), scale));
		
		// The folder menu is attached to the tree panel and sized here; showPopupMenu later
		// decides which of its three items are enabled and how they are labelled.
		treePanel.add(popupMenu);
		popupMenu.setBounds(0, 0, (int) (165 * scale), (int) (102 * scale));
		popupMenu.add(addFolderItem);
		popupMenu.add(renameItem);
		popupMenu.add(deleteItem);
		renameItem.addActionListener(new PublishRenameListener(this));
		deleteItem.addActionListener(new PublishDeleteListener(this));
		addFolderItem.addActionListener(new PublishAddFolderListener(this));
		addFolderItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 12), scale));
		renameItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 12), scale));
		deleteItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 12), scale));

		int unsuccessful1 = 0;
		int failedAttempts = 0;
		// up to four attempts, waiting longer after each failure; the range stays empty when no cells are selected
		while (unsuccessful1 == 0 && failedAttempts <= 3) {
			try {
				refE = new RefEdit(SQLiteAPI.getTranslate("Data Range",
						TorneTia.lang));

				refE.setBounds((int) (20 * scale), (int) (550 * scale), (int) (600 * scale),
						(int) (30 * scale));
				ActionListener refAction = new RefEditButtonListener(this);
				refE.btnRef.addActionListener(refAction);

				_Worksheet worksheet = TorneTia.wkbk
						.getActiveSheet().queryInterface(_Worksheet.class);
				Range range = TorneTia.app.getSelection(0);

				// Builds a quoted absolute A1 reference that carries the sheet name, such as
				// 'Sheet1'!$A$1:$C$10, so the field names the sheet as well as the cells.
				String selectionAddress = "'" + worksheet.getName() + "'!"
						+ range.getAddress(true, true, XlReferenceStyle.xlA1,
								false, "");
				refE.textFieldRef.setText(selectionAddress);
				unsuccessful1 = 1;
			} catch (Exception ex) {
				// Waits 100, 200, 300 and then 400 ms after the four failures. Once failedAttempts
				// reaches 4 the loop stops, and the last RefEdit built is still added below.
				failedAttempts++;
				try {
					Thread.sleep(failedAttempts * 100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("2." + ex.getMessage());
			}
		}
		contentPanel.add(refE);
		contentPanel.add(searchPanel);
		contentPanel.add(treePanel);
		contentPanel.add(detailContainerPanel);
		contentPanel.add(buttonPanel);

		searchPanel.setLayout(null);
		
		JPanel panel = new JPanel();
		// The combo is rebuilt and given its two operator items before reloadTree runs further
		// down, because reloadTree calls toString on the selected item.
		operatorCombo = new JComboBox();
		panel.setBounds(0, 0, (int) (450 * scale), (int) (100 * scale));
		panel.setLayout(null);
		JLabel searchLabel = new JLabel(
				SQLiteAPI.getTranslate("Search", TorneTia.lang));
		searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.BOLD, 14), scale));
		panel.add(searchLabel);
		searchField.setFont(new Font("Arial Unicode MS",
				Font.PLAIN, 14));
		panel.add(searchField);
		searchField.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.PLAIN, 14), scale));
		operatorCombo.setFont(new Font(
				"Arial Unicode MS", Font.PLAIN, 14));
		operatorCombo.setBackground(Color.WHITE);
		panel.add(operatorCombo);
		operatorCombo.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.PLAIN, 14), scale));
		searchLabel.setBounds(0, (int) (15 * scale), (int) (60 * scale),
				(int) (25 * scale));
		searchField.setBounds(
				(int) (70 * scale),
				(int) (15 * scale),
				(int) (240 * scale),
				(int) (30 * scale));
		operatorCombo.setBounds(
				(int) (320 * scale), (int) (15 * scale),
				(int) (100 * scale), (int) (30 * scale));
		operatorCombo.addItem(SQLiteAPI.getTranslate("AND",
				TorneTia.lang));
		operatorCombo.addItem(SQLiteAPI.getTranslate("OR",
				TorneTia.lang));
		ActionListener refreshAction = new PublishRefreshListener(
				this);
		tableListLabel = new JLabel(
				SQLiteAPI.getTranslate("Table List", TorneTia.lang) + ":");
		tableListLabel.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.BOLD, 14), scale));
		panel.add(tableListLabel);
		// The notice starts hidden and is drawn in orange-red; for company "public" a PulseTimer
		// thread is started just below.
		publicNoticeLabel = new JLabel(SQLiteAPI.getTranslate("Free users will be publishing to public domain.",
				TorneTia.lang));
		publicNoticeLabel.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.BOLD, 14), scale));
		publicNoticeLabel.setVisible(false);
		panel.add(publicNoticeLabel);
		KeyListener refreshKey = new PublishKeyReleaseListener(
				this);
		searchField.addKeyListener(refreshKey);
		operatorCombo.addActionListener(refreshAction);
		tableListLabel.setBounds(
				0,
				(int) (60 * scale),
				(int) (100 * scale),
				(int) (25 * scale));
		publicNoticeLabel.setBounds(
				(int) (100 * scale),
				(int) (60 * scale),
				(int) (500 * scale),
				(int) (25 * scale));
		publicNoticeLabel.setForeground(new Color(243, 88, 42));
		if (WebServiceAPI.company.equals("public")) {
			Thread pulseThread = new Thread(new PulseTimer());
			pulseThread.start();
		}

		searchPanel.add(panel);
		
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.X_AXIS));
		
		
		// Installs the first tree model; this must come before selectMatchingNode, which searches
		// that model. The font, renderer, drag and listener setup apply to the JTree itself, so
		// they survive later model swaps done by reloadTree.
		reloadTree();
		tree
				.setFont(CommonMethods.resizeFont(new Font(
						"Arial Unicode MS", Font.PLAIN, 14),
						scale));
		tree.setRootVisible(false);
		// Database number 2 is shown with a pink tree background.
		if(TorneTia.dbno==2){
			tree.setBackground(Color.pink);
		}
		
		MouseListener expandAction = new PublishTreeMouseAdapter(this);
		tree.addMouseListener(expandAction);
		KeyListener expandTreeKey = new PublishKeyPressListener(this);
		tree.addKeyListener(expandTreeKey);
		
		TreeCellRenderer tcr = new TreeCellRenderer("publish");
		tree.setCellRenderer(tcr);

		// Nodes can be dragged out through a TreeTransferHandler built with "Download", and
		// several unrelated nodes may be selected at once.
		tree.setDragEnabled(true);
		tree.setTransferHandler(new TreeTransferHandler("Download"));
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		JScrollPane sp=new JScrollPane(tree);
		treePanel.add(sp);
		
		JPopupMenu scopePopup=new JPopupMenu();
		scopePopup.setBounds(0, 0, (int) (200 * scale),
				(int) (50 * scale));
		
		treePanel.add(scopePopup);

		detailContainerPanel.setLayout(null);
		
		tableDetailPanel = new JPanel();
		tableDetailPanel.setBounds(0, 0,
				(int) (550 * scale), (int) (200 * scale));
		tableDetailPanel.setLayout(null);
		
		tableNameLabel = null;
		descriptionLabel = null;
		// The labels and checkboxes are built again here, replacing those created by the field
		// initializers; the two text fields are kept.
		tableNameLabel = new JLabel(
				SQLiteAPI.getTranslate("Table Name", TorneTia.lang));
		descriptionLabel = new JLabel(SQLiteAPI.getTranslate(
				"Description (Optional)", TorneTia.lang));
		liveCheckBox = new JCheckBox(
				SQLiteAPI.getTranslate("Live", TorneTia.lang));
		activeCheckBox = new JCheckBox(
				SQLiteAPI.getTranslate("Active", TorneTia.lang));
		liveCheckBox.setIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "unchecked.png"),
				(int) (15 * scale), (int) (15 * scale)));
		liveCheckBox.setRolloverIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "hoverchecked.png"),
				(int) (15 * scale), (int) (15 * scale)));
		liveCheckBox.setSelectedIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "checked.png"),
				(int) (15 * scale), (int) (15 * scale)));
		activeCheckBox.setIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "unchecked.png"),
				(int) (15 * scale), (int) (15 * scale)));
		activeCheckBox.setRolloverIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "hoverchecked.png"),
				(int) (15 * scale), (int) (15 * scale)));
		activeCheckBox.setSelectedIcon(CommonMethods.resizeIcon(
				new ImageIcon(FrmPublish.filesDir + "checked.png"),
				(int) (15 * scale), (int) (15 * scale)));

		tableNameLabel.setBounds((int) (0 * scale),
				(int) (0 * scale), (int) (200 * scale),
				(int) (25 * scale));
		tableNameField.setBounds(
				(int) (200 * scale), (int) (0 * scale),
				(int) (350 * scale), (int) (30 * scale));
		descriptionLabel.setBounds(
				(int) (0 * scale), (int) (40 * scale),
				(int) (200 * scale), (int) (25 * scale));
		descriptionField
				.setBounds((int) (200 * scale), (int) (40 * scale),
						(int) (350 * scale), (int) (60 * scale));
		liveCheckBox.setBounds(
				(int) (220 * scale), (int) (110 * scale),
				(int) (200 * scale), (int) (30 * scale));
		activeCheckBox.setBounds(
				(int) (400 * scale), (int) (110 * scale),
				(int) (200 * scale), (int) (30 * scale));

		liveCheckBox.setFocusPainted(false);
		activeCheckBox.setFocusPainted(false);
		tableDetailPanel.add(tableNameLabel);
		tableDetailPanel.add(tableNameField);
		tableDetailPanel.add(descriptionLabel);
		tableDetailPanel.add(descriptionField);
		tableDetailPanel.add(liveCheckBox);
		tableDetailPanel.add(activeCheckBox);

		// Typing in the table name goes to PublishTextKeyListener. Both fields start disabled, and
		// selectMatchingNode enables them when the edited table's folder grants permission.
		KeyListener tableNameKey = new PublishTextKeyListener(
				this);
		tableNameField.addKeyListener(tableNameKey);
		// New tables default to Live and Active; selectMatchingNode overwrites both with the
		// stored values when it finds the table.
		liveCheckBox.setSelected(true);
		activeCheckBox.setSelected(true);
		tableNameField.setEnabled(false);
		descriptionField.setEnabled(false);
		tableNameLabel.setFont(CommonMethods.resizeFont(
				new Font("Arial Unicode MS", Font.BOLD, 14),
				scale));
		liveCheckBox.setFont(CommonMethods
				.resizeFont(
						new Font("Arial Unicode MS",
								Font.BOLD, 14),
						scale));
		activeCheckBox.setFont(CommonMethods
				.resizeFont(
						new Font("Arial Unicode MS",
								Font.BOLD, 14),
						scale));
		tableNameField.setFont(CommonMethods
				.resizeFont(
						new Font("Arial Unicode MS",
								Font.PLAIN, 14),
						scale));
		descriptionLabel.setFont(CommonMethods
				.resizeFont(
						new Font("Arial Unicode MS",
								Font.BOLD, 14),
						scale));
		descriptionField.setFont(CommonMethods
				.resizeFont(
						new Font("Arial Unicode MS",
								Font.PLAIN, 14),
						scale));
		
		detailContainerPanel.add(tableDetailPanel);

		this.buttonPanel.setLayout(null);
		
		JPanel panelSave = new JPanel();
		panelSave.setBounds(0, 0, (int) (250 * scale),
				(int) (50 * scale));
		panelSave.setLayout(null);
		saveButton = new JButton(SQLiteAPI.getTranslate("Save",
				TorneTia.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate(
				"Cancel", TorneTia.lang));
		saveButton.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.BOLD, 16), scale));
		ActionListener saveAction = new PublishTableListener(
				this);
		saveButton.addActionListener(saveAction);
		// Save starts disabled; selectMatchingNode enables it for a permitted folder when the name
		// field is not empty.
		saveButton.setEnabled(false);
		panelSave.add(saveButton);
		cancelButton.setFont(CommonMethods.resizeFont(new Font(
				"Arial Unicode MS", Font.BOLD, 16), scale));
		cancelButton
				.addActionListener(new ReinstateExcelEditListener(
						this));
		panelSave.add(cancelButton);
		saveButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		saveButton.setBounds(0, 0, (int) (100 * scale), (int) (30 * scale));
		cancelButton.setBounds((int) (120 * scale), 0, (int) (100 * scale),
				(int) (30 * scale));
		buttonPanel.add(panelSave);
		

		// Runs only after the tree and the detail fields exist, since it selects a node and fills
		// those fields.
		selectMatchingNode();

		try {
			// Starts Excel selection events for these workbook and add-in names. A failure is only
			// printed, and the dialog is still returned.
			eevt.selectionListen(workbookname, addinname, false);
		} catch (Exception ex4) {
			ex4.printStackTrace();
		}

		// Marks the shared progress bar full and closes its window, now that the content is built.
		TorneTia.progressBar.setValue(100);
		TorneTia.progressframe.dispose();
		
		return contentPanel;
	}
	
	/**
	 * Preselects the table given to the constructor. It finds the table's node breadth-first and
	 * fills the name, description and flags. It then rereads the range address from Excel, selects
	 * the parent folder, and enables editing when that folder allows it.
	 */
	private void selectMatchingNode(){
		// Drops the first seven characters, the length of "public|", so "public|user1|Sales"
		// becomes "user1|Sales" to match the tree keys; the characters are removed whatever they
		// are.
		if (WebServiceAPI.company.equals("public") && folderPath != null) {
			folderPath = folderPath.substring(7, folderPath.length());
		}
		
		if (folderPath != null) {

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
					.getModel().getRoot();

			Enumeration nodes = root.breadthFirstEnumeration();

			while (nodes.hasMoreElements()) {
				Object nodeInfo = nodes.nextElement();
				// A table key starts with its folder, "|", its name and " — ", so "acme|Finance|Q1
				// — Sales::TABLE" matches folder "acme|Finance" and table "Q1". Every visited
				// node, the root included, must hold a FileStore or the cast fails.
				if (((FileStore) ((DefaultMutableTreeNode) nodeInfo).getUserObject()).fileName.key.startsWith(folderPath + "|" + tableName + " \u2014 ")) {
					System.out.println("tablename2=" + nodeInfo.toString()
							+ "," + tableName);
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) nodeInfo;
					TreePath tPath = new TreePath(selectedNode.getPath());

					System.out.println("tPath + " + tPath.getParentPath());

					tree.setSelectionPath(tPath);
					tableNameField.setText(tableName);
					// The description is the node text after the name and the three-character
					// separator. For text "Q1 — Sales" and table "Q1", it starts at index 5 and
					// yields "Sales". A text shorter than name plus separator leaves the field
					// untouched.
					if ((tableName.length() + 3) <= tPath.getLastPathComponent()
							.toString().length()) {
						descriptionField.setText(tPath
								.getLastPathComponent()
								.toString()
								.substring(
										(tableName.length() + 3),
										tree.getLastSelectedPathComponent()
												.toString().length()));
					}
					liveCheckBox.setSelected(live);
					activeCheckBox.setSelected(active);

					try {
						// Reattaches to Excel the same way getContent does, then rewrites the
						// range field from rangeRef as 'Sheet'!address. Any other failure is only
						// printed, and the earlier field text stays.
						try {
							TorneTia.wkbk = ClassFactory
									.getActiveObject(FrmPublish.workbookname);
						} catch (Exception e) {
							if (FrmPublish.workbookname.contains("http")) {
								TorneTia.wkbk = ClassFactory.getActiveObject(FrmPublish.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
							} else {
								System.exit(0);
							}

						}
						TorneTia.app = TorneTia.wkbk.getApplication();
						String sheetname = TorneTia.app
								.getRange(rangeRef, null).getWorksheet()
								.getName();
						String refersToAddress = TorneTia.app
								.getRange(rangeRef, null).getAddress(true, true,
										XlReferenceStyle.xlA1, false, "");
						refE.textFieldRef.setText("'" + sheetname + "'!" + refersToAddress);
					} catch (Exception ex) {
						System.out.println(ex.getMessage());
					}

					// Selection moves from the table to its folder, so a later save resolves the
					// folder from the selection, and the permission check below reads the folder's
					// key.
					tree.setSelectionPath(tPath.getParentPath());
					DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath
							.getParentPath().getLastPathComponent();

					FileStore fileroot = (FileStore) selNode
							.getUserObject();
					String parentKey = fileroot.fileName.key;

					boolean enabled;
					// Personal folders are always writable. Otherwise, permission comes from
					// SQLite when a local database is configured, and from the web service, with
					// "@|+true" appended to the key, when it is not.
					if (parentKey.startsWith("personal|")) {
						enabled = true;
					} else if (!FrmUsersAndPermissions.local_db.equals("")) {
						enabled = SQLiteAPI.getOpFolderPermission(
								parentKey, true);
					} else {
						String splitter = "@|+";
						enabled = WebServiceOps.getOpFolderPermission(parentKey
								+ splitter + "true");
					}

					if (enabled) {
						tableNameField.setEnabled(true);
						descriptionField.setEnabled(true);
						if (!tableNameField.getText().equals("")) {
							saveButton.setEnabled(true);
						}
					}
					// Stops at the first match, which is the shallowest one because the walk is
					// breadth-first.
					break;
				}

			}
		}

	}

	/**
	 * Registers the table under the selected folder in the backing store; publishTable calls it
	 * after the Excel name exists. With nothing selected it does nothing.
	 */
	final void saveTable() {
		String tableName;
		TreePath tPath = tree.getSelectionPath();
		String folderPath;
		String description = descriptionField.getText().toString();

		if (tPath != null) {
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath
					.getLastPathComponent();
			FileStore fileroot = (FileStore) selNode
					.getUserObject();
			String myPath = fileroot.fileName.key;

			// Splitting with limit -1 keeps empty segments, so dropping the last element removes
			// exactly the table segment: "acme|Finance|Q1 — Sales::TABLE" gives folder
			// "acme|Finance".
			String[] array_ = myPath.split("\\|", -1);
			if (selNode.isLeaf()) {
				if (myPath.endsWith("TABLE")) {
					tableName = tableNameField
							.getText().toString();
					StringJoiner joiner = new StringJoiner("|");
					for (int i = 0; i <= array_.length - 2; i++) {
						joiner.add(array_[i]);
					}
					folderPath = joiner.toString();
				} else {
					folderPath = myPath;
					tableName = tableNameField
							.getText().toString();
				}
			} else {
				folderPath = myPath;
				tableName = tableNameField
						.getText().toString();
			}

			// Personal keys always go to SQLite. Other keys go to the web service through
			// ExcelPost unless a local database is configured.
			if (!myPath.startsWith("personal")) {
				if (FrmUsersAndPermissions.local_db.equals("")) {
					ExcelPost.opAddTable(
							folderPath, tableName, description);
				} else {
					SQLiteAPI.opAddTable(folderPath,
							tableName, description);
				}
			} else {
				SQLiteAPI.opAddTable(folderPath,
						tableName, description);
			}
		}
	}
	
	/**
	 * Rebuilds the tree model from a search keyword and installs it with setModel, which clears
	 * the previous selection and expansion.
	 */
	final void reloadTree() {
		
		String name = searchField.getText().toUpperCase();
		String operator = SQLiteAPI.reverseTranslate(operatorCombo
				.getSelectedItem().toString(), TorneTia.lang);
		String splitter = "@|+";
		// The keyword joins the upper-cased search text, the operator passed through
		// SQLiteAPI.reverseTranslate, and the mode "publish", all with "@|+". Typing "sales" with
		// AND gives "SALES@|+AND@|+publish" when the reverse translation returns "AND".
		String keyword = name + splitter + operator + splitter
				+ "publish";
		System.out.println(keyword);

		DefaultTreeModel model = ExcelPost
				.updateTreeModel(keyword);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model
				.getRoot();

		tree.setModel(model);

		model.reload(root);

		// An active search expands every node so matches are visible; an empty search leaves the
		// tree collapsed.
		if(!name.equals("")){
			CommonMethods.expandTree(tree, true);
		}
	}

	/**
	 * Stand-alone entry point: logs in, reads the Excel connection and the window position from
	 * the arguments, builds the content and shows the dialog.
	 */
	public static void main(String args[]) {
		CommonMethods.setLookFeel("Nimbus");
		String loginResult = ExcelPost.opLogin(WebServiceAPI.loginToken());
		System.out.println("haha" + loginResult);
		// The login reply is split on the literal "!|%", and its fourth field, when present,
		// becomes ExcelPost.rootKey.
		if (loginResult.split("\\!\\|\\%", -1).length >= 4) {
			ExcelPost.rootKey = loginResult.split("\\!\\|\\%", -1)[3];
		}
		float scale = CommonMethods.getScale();

		CColor.style = "Bright";
		CColor.switchColor();

		String[] position = { "0", "0" };

		// Constructed before the arguments are read, with null range, folder and table, so the
		// dialog opens for a new table. getContent later reads the static workbook names that the
		// argument block sets.
		instance = new FrmPublish(null, -1, SQLiteAPI.getTranslate("Publish",
				TorneTia.lang), addinname, workbookname, workbooktitle,
				null, null, null, true, true);
		// The implicit JDialog() constructor gives the dialog Swing's shared hidden owner frame,
		// so the icon is set on that Frame.
		ImageIcon img = new ImageIcon(logoPath);
		((Frame) instance.getOwner()).setIconImage(img.getImage());
		// When any argument is given, five must be present: URL-encoded add-in name, URL-encoded
		// workbook name, window title, CommonMethods.secretkey, and an "x:y" position such as
		// "120:80".
		if (args.length > 0) {

			try {
				FrmPublish.addinname = URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e4) {
				e4.printStackTrace();
			}
			try {
				FrmPublish.workbookname = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e3) {
				e3.printStackTrace();
			}
			FrmPublish.workbooktitle = args[2];
			CommonMethods.secretkey = args[3];

			position = args[4].split(":", -1);

			try {
				TorneTia.wkbk = ClassFactory
						.getActiveObject(FrmPublish.workbookname);
			} catch (Exception e) {
				if (FrmPublish.workbookname.contains("http")) {
					TorneTia.wkbk = ClassFactory.getActiveObject(FrmPublish.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				} else {
					System.exit(0);
				}

			}
			TorneTia.app = TorneTia.wkbk.getApplication();

		}
		System.out.println("HEHE" + TorneTia.wkbk.getName());

		// The window's close button does nothing; the dialog is closed from code such as
		// reinstateExcelEdit or publishTable.
		FrmPublish.instance.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		String databaseDisplayName="";
		if(!FrmUsersAndPermissions.db_name.equals("")){
			databaseDisplayName=" ("+SQLiteAPI.getTranslate("Database", TorneTia.lang)+": "+FrmUsersAndPermissions.db_name+")";
		}
		FrmPublish.instance
				.setTitle(SQLiteAPI.getTranslate(
						"Publish", TorneTia.lang)+databaseDisplayName);
		FrmPublish.instance.getContentPane().setLayout(null);
		FrmPublish.instance.toFront();
		FrmPublish.instance.getContentPane().add(
				FrmPublish.instance.getContent());
		System.out.println("Hehe1");
		// Width is 603 design pixels, narrower than the 650 used for the content panel;
		// exitRefEditMode restores this same size.
		FrmPublish.instance.setSize((int) (603 * scale), (int) (833 * scale));
		// Without arguments the position stays {"0","0"}, placing the dialog at the screen origin.
		FrmPublish.instance.setLocation(Integer.parseInt(position[0]), Integer
				.parseInt(position[1]));
		
		
		FrmPublish.instance.setVisible(true);
		FrmPublish.instance.setModal(true);
		System.out.println("Hehe2");
	}

	/**
	 * Sets or clears always-on-top on the current instance. Any exception, such as when no
	 * instance exists yet, is ignored.
	 */
	public static void senttofront(boolean toggle) {

		try {
			FrmPublish.instance.setAlwaysOnTop(toggle);
		} catch (Exception eS) {

		}

	}

	/**
	 * Undoes enterRefEditMode: restores the button glyph, the field's saved position and the full
	 * dialog size, and removes the global key hook. It then returns the event bridge to refreshing
	 * with selection handling off. Without a prior enterRefEditMode, the field moves to the
	 * default Point at the top-left corner.
	 */
	public void exitRefEditMode(RefEdit r) {
		r.btnRef.setText("_");
		r.setLocation(savedLocation);
		SwingUtilities.getWindowAncestor(contentPanel).setSize(
				(int) (603 * scale), (int) (833 * scale));

		try {
			GlobalScreen.removeNativeKeyListener(this);
			GlobalScreen.unregisterNativeHook();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		eevt.refreshing = true;
		eevt.initialselect();
		eevt.enableSelection(false);
	}
	
	/**
	 * Cancel path: reattaches to Excel, turns alerts, in-cell editing and cell drag-and-drop back
	 * on, and stops the event bridge. It then closes the dialog and brings the manager forward.
	 */
	public void reinstateExcelEdit(){
		try {
			TorneTia.wkbk = ClassFactory
					.getActiveObject(FrmPublish.workbookname);
		} catch (Exception e) {
			if (FrmPublish.workbookname.contains("http")) {
				TorneTia.wkbk = ClassFactory.getActiveObject(FrmPublish.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
			} else {
				System.exit(0);
			}

		}
		TorneTia.app=TorneTia.wkbk.getApplication();
		TorneTia.app.setDisplayAlerts(0, true);
		TorneTia.app.setEditDirectlyInCell(0,true);
		TorneTia.app.setCellDragAndDrop(0, true);
		eevt.listen = false;
		eevt.enableSelection(true);
		// If closing fails, for instance because getContent never created refreshTimer, the
		// calculation mode is set from TorneTia.pendingMessage and the process exits. A value of
		// "-4105" gives automatic; anything else gives manual.
		try {
			refreshTimer.stop();
			FrmPublish.instance.dispose();
			FrmManage.senttofront(true);
		} catch (Exception ex) {
			if(TorneTia.pendingMessage.equals("-4105")){
				TorneTia.app.setCalculation(0,XlCalculation.xlCalculationAutomatic);
			}else{
				TorneTia.app.setCalculation(0,XlCalculation.xlCalculationManual);
			}
			System.exit(0);
		}
	}

	/**
	 * Uses Application.OnKey to bind one Excel macro name to every letter, digit and listed
	 * special key, alone and with ^ (Ctrl), % (Alt) and + (Shift). Those keystrokes in Excel then
	 * run the handler.
	 */
	public void disableExcelKeys(_Application app, String handler) {

		for (char c1 = 'a'; c1 <= 'z'; c1++) {
			String character = String.valueOf(c1);
			app.onKey(character, handler, 0);
			app.onKey("^" + character, handler, 0);
			app.onKey("%" + character, handler, 0);
			app.onKey("+" + character, handler, 0);
		}

		// Upper-case letters are registered as well as lower-case ones, each with the same three
		// prefixes.
		for (char c1 = 'A'; c1 <= 'Z'; c1++) {
			String character = String.valueOf(c1);
			app.onKey(character, handler, 0);
			app.onKey("^" + character, handler, 0);
			app.onKey("%" + character, handler, 0);
			app.onKey("+" + character, handler, 0);
		}

		for (int c1 = 0; c1 <= 9; c1++) {
			String character = String.valueOf(c1);
			app.onKey(character, handler, 0);
			app.onKey("^" + character, handler, 0);
			app.onKey("%" + character, handler, 0);
			app.onKey("+" + character, handler, 0);
		}

		// Braced numbers 96 to 111 are registered exactly as written, for example "{96}" and
		// "^{96}".
		for (int c1 = 96; c1 <= 111; c1++) {
			String character = "{" + String.valueOf(c1) + "}";
			app.onKey(character, handler, 0);
			app.onKey("^" + character, handler, 0);
			app.onKey("%" + character, handler, 0);
			app.onKey("+" + character, handler, 0);
		}

		// function keys
		for (int c1 = 1; c1 <= 15; c1++) {
			// Function keys F1 to F15 are registered without modifier prefixes.
			String character = "{F" + c1 + "}";
			app.onKey(character, handler, 0);
		}

		app.onKey("{CLEAR}", handler, 0);
		app.onKey("{NUMLOCK}", handler, 0);
		app.onKey("{SCROLLLOCK}", handler, 0);
		app.onKey("{BREAK}", handler, 0);
		app.onKey("{INSERT}", handler, 0);
		app.onKey("{DELETE}", handler, 0);
		app.onKey("{BACKSPACE}", handler, 0);

		app.onKey("^{CLEAR}", handler, 0);
		app.onKey("^{BREAK}", handler, 0);
		app.onKey("^{INSERT}", handler, 0);
		app.onKey("^{DELETE}", handler, 0);
		app.onKey("^{BACKSPACE}", handler, 0);

		app.onKey("%{CLEAR}", handler, 0);
		app.onKey("%{BREAK}", handler, 0);
		app.onKey("%{INSERT}", handler, 0);
		app.onKey("%{DELETE}", handler, 0);
		app.onKey("%{BACKSPACE}", handler, 0);

		app.onKey("+{CLEAR}", handler, 0);
		app.onKey("+{BREAK}", handler, 0);
		app.onKey("+{INSERT}", handler, 0);
		app.onKey("+{DELETE}", handler, 0);
		app.onKey("+{BACKSPACE}", handler, 0);

		// esoteric keys
		app.onKey(" ", handler, 0);
		app.onKey("{!}", handler, 0);
		app.onKey("{\"}", handler, 0);

		app.onKey("^ ", handler, 0);
		app.onKey("^{!}", handler, 0);
		app.onKey("^{\"}", handler, 0);

		app.onKey("% ", handler, 0);
		app.onKey("%{!}", handler, 0);
		app.onKey("%{\"}", handler, 0);

		app.onKey("^{;}", handler, 0);
		app.onKey("^+{;}", handler, 0);

		app.onKey("^{+}", handler, 0);
		app.onKey("^{-}", handler, 0);
		app.onKey("^{~}", handler, 0);

		// These four char ranges cover the ASCII punctuation $ to /, : to @, [ to ` and { to ~,
		// each wrapped in braces; 36 gives "{$}". The braces make OnKey read symbols such as + and
		// % as plain keys.
		for (int c1 = 36; c1 <= 47; c1++) {
			String character = "{" + String.valueOf((char) c1) + "}";
			app.onKey(character, handler, 0);
		}

		for (int c1 = 58; c1 <= 64; c1++) {
			String character = "{" + String.valueOf((char) c1) + "}";
			app.onKey(character, handler, 0);
		}

		for (int c1 = 91; c1 <= 96; c1++) {
			String character = "{" + String.valueOf((char) c1) + "}";
			app.onKey(character, handler, 0);
		}

		for (int c1 = 123; c1 <= 126; c1++) {
			String character = "{" + String.valueOf((char) c1) + "}";
			app.onKey(character, handler, 0);
		}

	}
	
	public void nativeKeyPressed(NativeKeyEvent e) {
	}

	public void nativeKeyReleased(NativeKeyEvent e0) {
	}

	public void nativeKeyTyped(NativeKeyEvent e) {
	}

	/**
	 * Starts range picking: points the event bridge at this dialog and field, installs the global
	 * key hook, turns the button into "X", moves the field to the top-left and shrinks the dialog.
	 * Errors from the hook setup are swallowed, so the layout still changes; exitRefEditMode
	 * reverses the layout and the hook.
	 */
	static void enterRefEditMode(FrmPublish publish, RefEdit edit) {
		try {
			publish.eevt.refreshing = false;
			publish.eevt.ful = publish;
			publish.eevt.refedit = edit;
			publish.eevt.enableSelection(true);
			GlobalScreen.registerNativeHook();
			GlobalScreen.addNativeKeyListener(publish);
			publish.toFront();
		} catch (Exception e) {
		}
		edit.btnRef.setText("X");
		// The current position is saved before the move so exitRefEditMode can put the field back.
		publish.savedLocation = edit.getLocation();
		edit.setLocation(20, 5);
		try {
			String text = edit.textFieldRef.getText();
			publish.eevt.refeditmode = true;
			// The event bridge is seeded with the address already in the field before selection
			// handling is switched on.
			publish.eevt.initialSheetAddress(text);
			publish.eevt.enableSelection(true);
			GetHWND.GetWindowHandle(CommonMethods.decodeURL(workbooktitle), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// shrink the dialog to the range field while picking cells
		SwingUtilities.getWindowAncestor(publish.contentPanel).setSize(
				(int) (603 * publish.scale), (int) (80 * publish.scale));
	}

	/**
	 * Renames the selected table or folder after an ownership check, and reloads the tree in every
	 * case, including cancel and refusal. A node must be selected, and the table branch expects a
	 * key of the form "name — description::TABLE".
	 */
	static void renameSelected(FrmPublish publish) {
		TreePath tPath = publish.tree.getSelectionPath();
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath
				.getLastPathComponent();
		JDialog topFrame = (JDialog) publish.contentPanel.getTopLevelAncestor();
		FileStore fileroot = (FileStore) selNode.getUserObject();
		String myPath = fileroot.fileName.key;
		String lastPart = myPath.split("\\|", -1)[myPath.split("\\|", -1).length - 1];
		String splitter = "@|+";
		String[] array_ = myPath.split("\\|", -1);
		// Ownership: the node's top-level folder under the hidden root must be the company or
		// "personal", unless the company is "public", in which case every node passes.
		if (tPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
				|| tPath.getPathComponent(1).toString().equals("personal")
				|| WebServiceAPI.company.equals("public")) {
			if (myPath.endsWith("::TABLE")) {
				// Cuts the description between the name plus " — " and the 7-character "::TABLE".
				// For "Q1 — Sales::TABLE" it takes indices 5 to 10, giving "Sales".
				String description = lastPart.substring(
						lastPart.split("\\ \\\u2014\\ ", -1)[0].length() + 3, lastPart.length() - 7);
				String oldName = array_[array_.length - 1].split("\\ \\\u2014\\ ", -1)[0];
				StringJoiner joiner = new StringJoiner("|");
				for (int i = 0; i <= array_.length - 2; i++) {
					joiner.add(array_[i]);
				}
				String newName = new InputBoxWithDescription(CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Rename Table", TorneTia.lang),
						SQLiteAPI.getTranslate("Table Name", TorneTia.lang),
						SQLiteAPI.getTranslate("Description", TorneTia.lang), oldName, description)
						.getSelectionValue();
				if (newName != null) {
					// Rejects names containing punctuation used in keys and requests; "|" in
					// particular would add a segment when keys are split on it.
					if (!newName.contains(",") && !newName.contains("(") && !newName.contains(")")
							&& !newName.contains("[") && !newName.contains("]")
							&& !newName.contains("'") && !newName.contains("\"")
							&& !newName.contains("\n") && !newName.contains("\r")
							&& !newName.contains("{") && !newName.contains("}")
							&& !newName.contains("|")) {
						// The request is the parent folder, old name and new name joined by "@|+",
						// for example "acme|Finance@|+Q1@|+Q2"; under company "public" it is
						// prefixed with "public|".
						String renamePath;
						if (WebServiceAPI.company.equals("public")) {
							renamePath = "public|" + joiner.toString() + splitter + oldName + splitter + newName;
						} else {
							renamePath = joiner.toString() + splitter + oldName + splitter + newName;
						}
						// With no local database, the web service handles keys under the company
						// root. Everything else, and every key when a local database is set, goes
						// to SQLite.
						if (FrmUsersAndPermissions.local_db.equals("")) {
							if (joiner.toString().startsWith(WebServiceAPI.company + "|")) {
								ExcelPost.opRenameTable(renamePath);
							} else {
								SQLiteAPI.opRenameDirectory("table", renamePath);
							}
						} else {
							SQLiteAPI.opRenameDirectory("table", renamePath);
						}
					} else {
						new MsgBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
								SQLiteAPI.getTranslate("Special Characters", TorneTia.lang),
								SQLiteAPI.getTranslate("Special characters not allowed.", TorneTia.lang), false);
					}
				}
			} else {
				// For a folder the joiner rebuilds the full key, so the request is the folder key
				// plus "@|+" and the new name.
				StringJoiner joiner = new StringJoiner("|");
				for (int i = 0; i <= array_.length - 1; i++) {
					joiner.add(array_[i]);
				}
				String newName = new InputBox(CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang),
						SQLiteAPI.getTranslate("Folder", TorneTia.lang) + " ",
						array_[array_.length - 1]).getSelectionValue();
				if (newName != null) {
					if (!newName.contains(",") && !newName.contains("(") && !newName.contains(")")
							&& !newName.contains("[") && !newName.contains("]")
							&& !newName.contains("'") && !newName.contains("\"")
							&& !newName.contains("\n") && !newName.contains("\r")
							&& !newName.contains("{") && !newName.contains("}")
							&& !newName.contains("|")) {
						String renamePath;
						if (WebServiceAPI.company.equals("public")) {
							renamePath = "public|" + joiner.toString() + splitter + newName;
						} else {
							renamePath = joiner.toString() + splitter + newName;
						}
						if (FrmUsersAndPermissions.local_db.equals("")) {
							if (joiner.toString().startsWith(WebServiceAPI.company + "|")) {
								ExcelPost.opRenameDirectory(renamePath);
							} else {
								SQLiteAPI.opRenameDirectory("dir", renamePath);
							}
						} else {
							SQLiteAPI.opRenameDirectory("dir", renamePath);
						}
					} else {
						new MsgBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
								SQLiteAPI.getTranslate("Special Characters", TorneTia.lang),
								SQLiteAPI.getTranslate("Special characters not allowed.", TorneTia.lang), false);
					}
				}
			}
		} else {
			new MsgBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
					SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
		}
		publish.reloadTree();
	}

	/**
	 * Deletes the selected table or folder after the same ownership check as renameSelected and a
	 * confirmation prompt, then reloads the tree; only the answer "Yes" deletes.
	 */
	static void deleteSelected(FrmPublish publish) {
		TreePath tPath = publish.tree.getSelectionPath();
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath
				.getLastPathComponent();
		JDialog topFrame = (JDialog) publish.contentPanel.getTopLevelAncestor();
		FileStore fileroot = (FileStore) selNode.getUserObject();
		String myPath = fileroot.fileName.key;
		String splitter = "@|+";
		String[] array_ = myPath.split("\\|", -1);
		if (tPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
				|| tPath.getPathComponent(1).toString().equals("personal")
				|| WebServiceAPI.company.equals("public")) {
			if (myPath.endsWith("::TABLE")) {
				String tableName = array_[array_.length - 1].split("\\ \\\u2014\\ ", -1)[0];
				StringJoiner joiner = new StringJoiner("|");
				for (int i = 0; i <= array_.length - 2; i++) {
					joiner.add(array_[i]);
				}
				String answer = new QuestionBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Delete Table", TorneTia.lang),
						SQLiteAPI.getTranslate("Are you sure you want to delete the table", TorneTia.lang)
								+ " " + tableName + "?\n"
								+ SQLiteAPI.getTranslate("All exisitng records will be deleted!", TorneTia.lang),
						false).getSelectionValue();
				if (answer.equals("Yes")) {
					String deletePath;
					// Personal tables keep their key as is, while other tables under company
					// "public" get the "public|" prefix. The request is the folder plus "@|+" plus
					// the table name.
					if (WebServiceAPI.company.equals("public") && !myPath.startsWith("personal|")) {
						deletePath = "public|" + joiner.toString() + splitter + tableName;
					} else {
						deletePath = joiner.toString() + splitter + tableName;
					}
					System.out.println("hahaha=" + deletePath);
					// Goes to the web service when no local database is set and either the folder
					// is under the company root or the request lies under "public|" plus the login
					// name; otherwise SQLite deletes it.
					if (FrmUsersAndPermissions.local_db.equals("")) {
						if (joiner.toString().startsWith(WebServiceAPI.company + "|")
								|| deletePath.startsWith("public|" + WebServiceAPI.loginName + "|")) {
							ExcelPost.opDeleteTable(deletePath);
						} else {
							SQLiteAPI.opDeleteDirectory("table", deletePath);
						}
					} else {
						SQLiteAPI.opDeleteDirectory("table", deletePath);
					}
				}
			} else {
				StringJoiner joiner = new StringJoiner("|");
				for (int i = 0; i <= array_.length - 1; i++) {
					joiner.add(array_[i]);
				}
				String answer = new QuestionBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang),
						SQLiteAPI.getTranslate("Are you sure you want to delete the folder", TorneTia.lang)
								+ " " + joiner.toString() + "?\n"
								+ SQLiteAPI.getTranslate("All existing child tables and folders will be deleted!",
										TorneTia.lang),
						false).getSelectionValue();
				if (answer.equals("Yes")) {
					String deletePath;
					// Folder requests are the full key, with "public|" prefixed whenever the
					// company is "public".
					if (WebServiceAPI.company.equals("public")) {
						deletePath = "public|" + joiner.toString();
					} else {
						deletePath = joiner.toString();
					}
					// Same routing rule as for tables, written in negated form: SQLite unless the
					// key is under the company root or the request is under "public|" plus the
					// login name.
					if (FrmUsersAndPermissions.local_db.equals("")) {
						if (!joiner.toString().startsWith(WebServiceAPI.company + "|")
								&& !deletePath.startsWith("public|" + WebServiceAPI.loginName + "|")) {
							SQLiteAPI.opDeleteDirectory("dir", deletePath);
						} else {
							ExcelPost.opDeleteDirectory(deletePath);
						}
					} else {
						SQLiteAPI.opDeleteDirectory("dir", deletePath);
					}
				}
			}
		} else {
			new MsgBox(topFrame, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
					SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
		}
		publish.reloadTree();
	}

	/**
	 * Asks for a folder name and creates it under the selected node, or under the tree root when
	 * nothing is selected, then reloads the tree. Cancelling the prompt does nothing, and a
	 * rejected name returns before any change.
	 */
	static void addFolder(FrmPublish publish) {
		String newName = new InputBox(CommonMethods.getMonitorPoint(100, 100),
				SQLiteAPI.getTranslate("Add Folder", TorneTia.lang), "", "").getSelectionValue();
		if (newName != null) {
			if (newName.contains(",") || newName.contains("(") || newName.contains(")")
					|| newName.contains("[") || newName.contains("]") || newName.contains("'")
					|| newName.contains("\"") || newName.contains("\n") || newName.contains("\r")
					|| newName.contains("{") || newName.contains("}") || newName.contains("|")) {
				new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Special Characters", TorneTia.lang),
						SQLiteAPI.getTranslate("Special characters not allowed.", TorneTia.lang), false);
				return;
			}
			TreePath tPath = publish.tree.getSelectionPath();
			// With no selection the root's key is used: personal roots go to SQLite, and company
			// "public" creates "public|" + login name + "|" + new name, as in
			// "public|user1|Reports". Other roots use root key + "|" + new name.
			if (tPath == null) {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) publish.tree.getModel().getRoot();
				FileStore fileroot = (FileStore) root.getUserObject();
				String key = fileroot.fileName.key;
				if (key.startsWith("personal")) {
					SQLiteAPI.opAddDirectory(key + "|" + newName);
				} else if (WebServiceAPI.company.equals("public")) {
					if (FrmUsersAndPermissions.local_db.equals("")) {
						ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|" + newName);
					} else {
						SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|" + newName);
					}
				} else if (FrmUsersAndPermissions.local_db.equals("")) {
					if (key.startsWith(WebServiceAPI.company)) {
						ExcelPost.opAddDirectory(key + "|" + newName);
					} else {
						SQLiteAPI.opAddDirectory(key + "|" + newName);
					}
				} else {
					SQLiteAPI.opAddDirectory(key + "|" + newName);
				}
			} else if (!tPath.getPathComponent(1).toString().equals(WebServiceAPI.company)
					&& !tPath.getPathComponent(1).toString().equals("personal")
					&& !WebServiceAPI.company.equals("public")) {
				// Refused when the selected node's top-level folder is neither the company nor
				// "personal" and the company is not "public".
				new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Not Owner", TorneTia.lang),
						SQLiteAPI.getTranslate("You are not owner of parent path", TorneTia.lang), false);
			} else {
				DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath.getLastPathComponent();
				FileStore fileroot = (FileStore) selNode.getUserObject();
				String key = fileroot.fileName.key;
				System.out.println("key=" + key);
				// Under company "public" the selected key gets "public|" prepended, so selecting
				// "user1|Reports" and entering "Q3" creates "public|user1|Reports|Q3".
				if (key.startsWith("personal")) {
					SQLiteAPI.opAddDirectory(key + "|" + newName);
				} else if (WebServiceAPI.company.equals("public")) {
					if (FrmUsersAndPermissions.local_db.equals("")) {
						ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + key + "|" + newName);
					} else {
						SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + key + "|" + newName);
					}
				} else if (FrmUsersAndPermissions.local_db.equals("")) {
					if (key.startsWith(WebServiceAPI.company)) {
						ExcelPost.opAddDirectory(key + "|" + newName);
					} else {
						System.out.println("key=" + key + "|" + newName);
						SQLiteAPI.opAddDirectory(key + "|" + newName);
					}
				} else {
					SQLiteAPI.opAddDirectory(key + "|" + newName);
				}
			}
			publish.reloadTree();
		}
	}

	/**
	 * Validates the form and stores the range as an Excel name that carries the table metadata. It
	 * then registers the table through saveTable and closes the dialog. When no manager window is
	 * attached, it reports the created name and exits the process.
	 */
	static void publishTable(FrmPublish publish) {
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) publish.tree.getLastSelectedPathComponent();
		String folder = "";
		String tableName = publish.tableNameField.getText();
		String description = publish.descriptionField.getText();
		String rangeText = refE.textFieldRef.getText();
		boolean activeSelected = publish.activeCheckBox.isSelected();
		boolean liveSelected = publish.liveCheckBox.isSelected();
		String separator = "[~]";
		if (selNode != null) {
			FileStore fileroot = (FileStore) selNode.getUserObject();
			String myPath = fileroot.fileName.key;
			// The target folder is the selected folder's key, or the parent of a selected table;
			// under company "public" it gets the "public|" prefix.
			if (WebServiceAPI.company.equals("public")) {
				if (myPath.endsWith("::TABLE")) {
					String[] array_ = myPath.split("\\|", -1);
					folder = "public|" + array_[0];
					for (int i = 1; i <= array_.length - 2; i++) {
						folder = folder + "|" + array_[i];
					}
				} else {
					folder = "public|" + myPath;
				}
			} else if (myPath.endsWith("::TABLE")) {
				String[] array_ = myPath.split("\\|", -1);
				folder = array_[0];
				for (int i = 1; i <= array_.length - 2; i++) {
					folder = folder + "|" + array_[i];
				}
			} else {
				folder = myPath;
			}
		}
		// Checks run in the order folder, table name, range, each stopping at the first gap with a
		// message.
		if (folder.equals("")) {
			new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("No folder selected.", TorneTia.lang), false);
			return;
		}
		if (tableName.equals("")) {
			new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Table name cannot be blank.", TorneTia.lang), false);
			return;
		}
		if (rangeText.equals("")) {
			new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Table range cannot be blank.", TorneTia.lang), false);
			return;
		}
		// The em dash is also rejected, because " — " separates a table's name from its
		// description in tree keys.
		if (!tableName.contains(",") && !tableName.contains("(") && !tableName.contains(")")
				&& !tableName.contains("[") && !tableName.contains("]") && !tableName.contains("\u2014")
				&& !tableName.contains("'") && !tableName.contains("\"") && !tableName.contains("\n")
				&& !tableName.contains("\r") && !tableName.contains("{") && !tableName.contains("}")
				&& !tableName.contains("|")) {
			int unsuccessful = 0;
			String createdName = "";
			while (unsuccessful == 0) {
				try {
					String nameValue;
					// Fields are joined by "[~]", so a new table gives, for example,
					// "acme|Finance[~]Q1[~]Sales[~]true[~]true"; an edited table puts its old
					// range address in front.
					if (publish.rangeRef == null) {
						nameValue = folder + separator + tableName + separator + description + separator
								+ liveSelected + separator + activeSelected;
					} else {
						nameValue = publish.rangeRef + separator + folder + separator + tableName + separator
								+ description + separator + liveSelected + separator + activeSelected;
					}
					// Calculation is switched to manual around ExcelAPI.createNames and then set
					// from TorneTia.pendingMessage: "-4105" restores automatic, any other value
					// keeps manual. The loop retries every 100 ms, with no attempt limit, until
					// this block completes without an exception.
					TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
					createdName = ExcelAPI.createNames(workbookname, rangeText, nameValue, "XPublish");
					if (TorneTia.pendingMessage.equals("-4105")) {
						TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
					} else {
						TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
					}
					unsuccessful = 1;
				} catch (Exception ex) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("2." + ex.getMessage());
				}
			}
			// Event handling stops and selection is re-enabled before saveTable records the table;
			// saveTable still reads this dialog's tree selection and text fields.
			publish.eevt.listen = false;
			publish.eevt.enableSelection(true);
			publish.saveTable();
			try {
				publish.manager.loadlist();
				publish.refreshTimer.stop();
				instance.dispose();
				FrmManage.senttofront(true);
			} catch (Exception ex) {
				// opened without a manager window: report and leave
				new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
						SQLiteAPI.getTranslate("Publish", TorneTia.lang),
						createdName + " " + SQLiteAPI.getTranslate("is created successfully.", TorneTia.lang),
						false);
				if (TorneTia.pendingMessage.equals("-4105")) {
					TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
				} else {
					TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
				}
				System.exit(0);
			}
		} else {
			new MsgBox(instance, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Special Characters", TorneTia.lang),
					SQLiteAPI.getTranslate("Special characters not allowed.", TorneTia.lang), false);
		}
	}

	/**
	 * Shows the folder menu at the click, then adjusts it to the selection. With nothing selected,
	 * only Add Folder is enabled. On a table, Add is disabled and Rename and Delete get table
	 * labels. On a folder, all three are enabled with folder labels.
	 */
	static void showPopupMenu(FrmPublish publish, MouseEvent event) {
		publish.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		TreePath tPath = publish.tree.getSelectionPath();
		if (tPath == null) {
			publish.addFolderItem.setEnabled(true);
			publish.deleteItem.setEnabled(false);
			publish.renameItem.setEnabled(false);
			publish.deleteItem.setText(SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
			publish.renameItem.setText(SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
		} else {
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tPath.getLastPathComponent();
			FileStore fileroot = (FileStore) selNode.getUserObject();
			String key = fileroot.fileName.key;
			if (key.endsWith("::TABLE")) {
				publish.addFolderItem.setEnabled(false);
				publish.deleteItem.setEnabled(true);
				publish.renameItem.setEnabled(true);
				publish.deleteItem.setText(SQLiteAPI.getTranslate("Delete Table", TorneTia.lang));
				publish.renameItem.setText(SQLiteAPI.getTranslate("Rename Table", TorneTia.lang));
			} else {
				publish.addFolderItem.setEnabled(true);
				publish.deleteItem.setEnabled(true);
				publish.renameItem.setEnabled(true);
				publish.deleteItem.setText(SQLiteAPI.getTranslate("Delete Folder", TorneTia.lang));
				publish.renameItem.setText(SQLiteAPI.getTranslate("Rename Folder", TorneTia.lang));
			}
		}
		System.out.println("WebServiceAPI.usertype=" + WebServiceAPI.usertype);
	}

}
