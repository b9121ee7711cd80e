/*
 * Builds a modal equation editor that reads and writes trend equations for the active cell of an
 * open Excel workbook. getContent first attaches to the workbook with retries. It then lays out a
 * functions tree, a formula search table, an equation table and a styled text pane in which
 * symbols sit as inline toggle buttons, and finally loads any getSETrend formula found in the
 * active cell. The text-pane helpers convert between plain formula text and mixed text-and-button
 * content: parseFormulaToButtons turns symbols into buttons, getEquationString and
 * getSelectionString read them back, and colorBrackets recolours parentheses by depth.
 * saveEquations writes the table rows beside the active cell and puts a getSETrend formula into
 * it. The current instance, the two tables and the workbook names live in static fields that main
 * and the many handler classes share.
 */
package tornetia;

import excel.ClassFactory;
import excel.Range;
import excel.XlReferenceStyle;
import excel._Workbook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog is created through JDialog's no-argument constructor, which gives it Swing's shared
 * hidden frame as owner; main sets the logo on that frame.
 */
public class FrmEquation extends JDialog {

	/**
	 * Selection event bridge; getContent calls its selectionListen with the workbook and add-in
	 * names once the layout is complete, and a failure there is only printed.
	 */
	public ExcelEventCom4j eevt = new ExcelEventCom4j();
	
	public JFrame frame;
	/**
	 * Holds the newest dialog, set by the constructor; the child dialogs opened below use it as
	 * their owner and position reference, and senttofront and the static code reach the dialog
	 * through it.
	 */
	public static FrmEquation instance;
	/**
	 * Static so that handler classes can reach both tables through the class; getContent rebuilds
	 * them, formulaTable with four model columns of which three are shown and equationTable with
	 * two (equation, description).
	 */
	static JTable formulaTable;
	static JTable equationTable;
	/**
	 * Multiplier applied to every pixel size and font in the layout; its value comes from
	 * CommonMethods and is not derived in this class.
	 */
	float scale = CommonMethods.getScale2(1366);
	JTree tree = new JTree();
	public JTextPane txtPaneEquation = new JTextPane();
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	public JSplitPaneNoDivider splitPane = new JSplitPaneNoDivider();
	public JSplitPaneNoDivider splitPane2 = new JSplitPaneNoDivider();
	JTextField searchField = new JTextField();
	JComboBox operatorCombo = new JComboBox();
	/**
	 * Workbook, add-in and title strings shared by all code here; the constructor and main
	 * overwrite them, and getContent, loadActiveCellTrend and the event bridge read them.
	 */
	public static String workbookname= "",addinname="",workbooktitle="";
	JTextField descriptionField;
	private static String filesDir=CommonMethods.getCurr()+"/files/";
	private static String logoPath=filesDir+"shareexcellogo.png";
	private JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save",TorneTia.lang));
	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
	JPopupMenu addSymbolMenu=new JPopupMenu();
	JPopupMenu editMenu=new JPopupMenu();
	JPopupMenu equationMenu = new JPopupMenu();
	JPopupMenu formulaMenu = new JPopupMenu();
	/**
	 * Holds the running search thread; searchFormulas stops and removes the previous entry before
	 * it adds the next one, so it keeps the list to at most one entry.
	 */
	List formulaThreads = new ArrayList();
	private JMenuItem addBloombergMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Bloomberg Symbol",TorneTia.lang));
	private JMenuItem addEikonMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Eikon Symbol",TorneTia.lang));
	private JMenuItem addMorningStarMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Morningstar Symbol",TorneTia.lang));
	private JMenuItem addTorneTiaTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add TorneTia Trend",TorneTia.lang));
	private JMenuItem addFreepointTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Freepoint Trend",TorneTia.lang));
	JMenuItem editFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Formula",TorneTia.lang));
	private JMenuItem previewDataMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
	private JMenuItem cutMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Cut",TorneTia.lang));
	private JMenuItem copyMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Copy",TorneTia.lang));
	private JMenuItem pasteMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Paste",TorneTia.lang));
	private JMenuItem deleteMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Delete",TorneTia.lang));
	private JMenuItem selectAllMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Select All",TorneTia.lang));
	private JMenuItem previewDataItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
	private JMenuItem createFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Create Formula",TorneTia.lang));
	private JMenuItem cutEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Cut",TorneTia.lang));
	private JMenuItem copyEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Copy",TorneTia.lang));
	private JMenuItem pasteEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Paste",TorneTia.lang));
	private JMenuItem deleteEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Delete",TorneTia.lang));
	private JMenuItem selectAllEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Select All",TorneTia.lang));
	private JMenuItem addBloombergSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Bloomberg Symbol",TorneTia.lang));
	private JMenuItem addEikonSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Eikon Symbol",TorneTia.lang));
	private JMenuItem addMorningStarSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Morningstar Symbol",TorneTia.lang));
	private JMenuItem addNasdaqSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Nasdaq Symbol",TorneTia.lang));
	private JMenuItem addClipperDataTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add ClipperData Trend",TorneTia.lang));
	private JMenuItem addTorneTiaTrendSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add TorneTia Trend",TorneTia.lang));
	private JMenuItem removeEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Equation",TorneTia.lang));
	private JMenuItem previewEquationDataMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
	private JMenuItem moveUpMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Move Up",TorneTia.lang));
	private JMenuItem moveDownMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Move Down",TorneTia.lang));
	JMenuItem editFormulaItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Formula",TorneTia.lang));
	JMenuItem removeFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Formula",TorneTia.lang));
	private JTabbedPane tabbedPane;
	/**
	 * Internal clipboard filled by copy and cut: a mix of JToggleButton components and
	 * one-character strings in document order, which setEquationSelection replays on paste.
	 */
	public Vector veccopy =new Vector();
	/**
	 * getContent reads this once to choose the functions tree branch: true gives the Curve list,
	 * false (the default) the Series list.
	 */
	public boolean curve=false;
	/**
	 * Selected text as tracked by other handlers; copy and cut store veccopy only when it is
	 * non-empty.
	 */
	public String txtsel="";
	/**
	 * Start and end offsets of a mouse-drag selection; selectButtons uses them instead of the
	 * pane's own selection unless both are zero, and swaps them when the drag ran backwards.
	 */
	public int initialcaret=0;
	public int finalcaret=0;
	public int buttoncaret=0;
	public int pendingCaret;
	/**
	 * Flags raised after a paste and after a copy or cut, for other handlers to read.
	 */
	public boolean ctrlv=false;
	public boolean ctrlc=false;
	private Timer refreshTimer;
	private JLabel startDateLabel = null;
	private JLabel endDateLabel = null;
	JTextField startDateField = new JTextField();
	JTextField endDateField = new JTextField();
	private JButton startDateButton = new JButton();
	JCheckBox descendingCheckBox=new JCheckBox(SQLiteAPI.getTranslate("Descending Dates",TorneTia.lang));
	private JButton endDateButton = new JButton();
	/**
	 * Edit history of the equation pane and the matching caret offsets, kept as parallel lists;
	 * getContent seeds each with one entry for the starting pane.
	 */
	List equationHistory = new ArrayList();
	List caretHistory = new ArrayList();
	
	/**
	 * Publishes this object through instance and overwrites the static names, so every later
	 * reader sees the values of the newest dialog. main constructs the dialog first with the
	 * existing statics and assigns the decoded arguments afterwards, but still before getContent
	 * runs.
	 */
	public FrmEquation(String workbookname,String addinname, String workbooktitle){
		FrmEquation.instance=this;
		FrmEquation.workbookname = workbookname;
		FrmEquation.addinname = addinname;
		FrmEquation.workbooktitle = workbooktitle;
	}
	
	/**
	 * Attaches to the workbook, builds every panel, menu and listener, loads the active cell's
	 * trend and returns the root panel for the caller to add. It must run after
	 * TorneTia.progressBar and TorneTia.progressframe exist, because it finishes by setting the
	 * bar to 100 and disposing the frame.
	 */
	public JPanel getContent() {
		
		// The popup menus and their items are rebuilt while the Metal look and feel is active,
		// replacing the field-initialised ones, so only these new objects get the listeners below;
		// Nimbus is restored for the rest of the layout.
		CommonMethods.setLookFeel("Metal");
		
		addSymbolMenu = new JPopupMenu();
		editMenu = new JPopupMenu();
		equationMenu = new JPopupMenu();
		formulaMenu = new JPopupMenu();
		addBloombergMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Bloomberg Symbol",TorneTia.lang));
		addEikonMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Eikon Symbol",TorneTia.lang));
		addMorningStarMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Morningstar Symbol",TorneTia.lang));
		addTorneTiaTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add TorneTia Trend",TorneTia.lang));
		addFreepointTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Freepoint Trend",TorneTia.lang));
		editFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Formula",TorneTia.lang));
		previewDataMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
		cutMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Cut",TorneTia.lang));
		copyMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Copy",TorneTia.lang));
		pasteMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Paste",TorneTia.lang));
		deleteMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Delete",TorneTia.lang));
		selectAllMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Select All",TorneTia.lang));
		previewDataItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
		createFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Create Formula",TorneTia.lang));
		cutEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Cut",TorneTia.lang));
		copyEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Copy",TorneTia.lang));
		pasteEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Paste",TorneTia.lang));
		deleteEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Delete",TorneTia.lang));
		selectAllEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Select All",TorneTia.lang));
		addBloombergSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Bloomberg Symbol",TorneTia.lang));
		addEikonSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Eikon Symbol",TorneTia.lang));
		addMorningStarSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Morningstar Symbol",TorneTia.lang));
		addClipperDataTrendMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add ClipperData Trend",TorneTia.lang));
		addTorneTiaTrendSymbolMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add TorneTia Trend",TorneTia.lang));
		removeEquationMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Equation",TorneTia.lang));
		previewEquationDataMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
		moveUpMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Move Up",TorneTia.lang));
		moveDownMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Move Down",TorneTia.lang));
		editFormulaItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Formula",TorneTia.lang));
		removeFormulaMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Remove Formula",TorneTia.lang));
		CommonMethods.setLookFeel("Nimbus");

		setLayout(new BorderLayout());
		mainPanel = new JPanel();
		mainPanel.setSize((int) (1650 * scale), (int) (900 * scale));
		mainPanel.setLayout(null);

		// The loop makes up to four attempts (attempts 0 to 3). After a failure it sleeps
		// attempts*500 ms, so 500, 1000, 1500 and then 2000 ms. After the fourth failure the
		// method carries on with whatever TorneTia.wkbk and TorneTia.app already hold.
		int connected = 0;
		int attempts = 0;
		while(connected==0 && attempts<=3){
			try{

				try{
					TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
				}catch(Exception e){
					// When the workbook is not found as an active object, a name containing http
					// is reached through the add-in's application and its active workbook. Any
					// other name ends the whole process at once with exit code 0. An exception
					// raised on the fallback path leads to the retry.
					if(workbookname.contains("http")) {
						TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
					}
					else {
						System.exit(0);
					}
				}				
				TorneTia.app = TorneTia.wkbk.getApplication();
				connected=1;
			}catch(Exception e){
				System.out.println("1."+e.getMessage());
				attempts++;
				try {
					Thread.sleep(attempts*500);
				} catch (InterruptedException e1) {
				}
			}
		}
		// A Swing timer that fires on the event thread every 100 ms into
		// EquationWorkbookCheckListener, which is given this dialog.
		refreshTimer = new Timer(100, new EquationWorkbookCheckListener(this));
		refreshTimer.start();
		
		
		//New Layout
		mainPanel.setBounds(0, 0, (int) (1630 * scale),(int) (833 * scale));
		JPanel northPanel = new JPanel();
		JPanel formPanel = new JPanel();
		formPanel.setLocation((int) (20*scale), 0);
		formPanel.setSize((int) (1500*scale),(int) (70*scale));
		
		JPanel formulaPanel = new JPanel();
		formulaPanel.setBounds(0, 0, (int) (750 * scale),(int) (620 * scale));
		JPanel equationPanelTable = new JPanel();
		JPanel formulaPanelTableHost = new JPanel();
		formulaPanelTableHost.setTransferHandler(new FormulaTableTransferHandler(false,true,false));
		JPanel editPreviewPanel = new JPanel();
		editPreviewPanel.setBounds(0, 0, (int) (750 * scale),(int) (620 * scale));
		JPanel editorPanel = new JPanel();
		editorPanel.setBounds((int) (780*scale), (int) (120*scale), (int) (830 * scale),(int) (650 * scale));
		editorPanel.setTransferHandler(new TextPaneTransferHandler(this));
		JPanel emptyPanel = new JPanel();
		emptyPanel.setBounds(0, 0, (int) (750 * scale),(int) (620 * scale));
		this.buttonPanel = new JPanel();
		this.buttonPanel.setBounds((int) (200*scale), (int) (680*scale), (int) (280*scale),(int) (50*scale));
		editPreviewPanel.setLayout(new BoxLayout(editPreviewPanel, BoxLayout.Y_AXIS));

		JPanel treePanel = new JPanel();
		// The tree model is loaded with the key functions@|+Series, or functions@|+Curve when
		// curve is true.
		String sep = "@|+";
		String curveOrSeries;
		if(curve==true) {
			curveOrSeries = "Curve";
		}else {
			curveOrSeries = "Series";
		}

		String functions = "functions"+sep+curveOrSeries;
		// get the tree root node
		DefaultTreeModel treeModel = CommonMethods.updateTreeModel("hist", functions,null);
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		
		tree.setModel(treeModel);
		treeModel.reload(root);

		tree.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		Font nimbusFont = UIManager.getFont("Tree.font");
		Font myFont = tree.getFont();
		float size1 = (float) (0.5+((myFont.getSize2D()-nimbusFont.getSize2D())));
		FunctionTreeCellRenderer treeCellRenderer = new FunctionTreeCellRenderer(true,scale);
		tree.setCellRenderer(treeCellRenderer);

		tree.setDragEnabled(true);
		tree.setTransferHandler(new TreeTransferHandler(""));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		tree.setRootVisible(false);
		
		// The tree scroll pane and the description pane share one column and split spare height
		// 60/40 through weighty 0.6 and 0.4.
		GridBagLayout gbl_panel123 = new GridBagLayout();
		GridBagConstraints gbc_label = new GridBagConstraints();
		GridBagConstraints gbc_checkBox = new GridBagConstraints();

		treePanel.setLayout(gbl_panel123);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		gbc_label.weightx = 1.0f;
		gbc_label.weighty = 0.6;
		gbc_label.anchor = GridBagConstraints.NORTH;
		gbc_label.fill = GridBagConstraints.BOTH;
		treePanel.add(new JScrollPane(tree), gbc_label);

		JTextPane jlsubtitle1 = new JTextPane();
		JScrollPane scroll = new JScrollPane(jlsubtitle1);
		jlsubtitle1.setForeground(CColor.colorFG);

		gbc_checkBox.anchor = GridBagConstraints.CENTER;
		gbc_checkBox.gridx = 0;
		gbc_checkBox.gridy = 6;
		gbc_checkBox.weightx = 1.0f;
		gbc_checkBox.weighty = 0.4;
		gbc_checkBox.fill = GridBagConstraints.BOTH;

		treePanel.add(scroll, gbc_checkBox);
		jlsubtitle1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		jlsubtitle1.setEditable(false);
		jlsubtitle1.setEditorKit(new SafeStyledEditorKit());
		jlsubtitle1.setText("");
		FontMetrics fm = jlsubtitle1.getFontMetrics(jlsubtitle1.getFont());
		// The description pane is fixed at the width of the text 0000 and 145 scaled units high,
		// for both its minimum and preferred size.
		int maxWidth,maxHeight=(int) (145*scale);
		maxWidth = fm.stringWidth("0000");
		Dimension d4 = new Dimension(maxWidth,maxHeight);
		jlsubtitle1.setMinimumSize(d4);
		jlsubtitle1.setPreferredSize(d4);
	
		
		// Tree clicks are handled by EquationTreeMouseAdapter, which also receives the read-only
		// description pane built above.
		tree.addMouseListener(new EquationTreeMouseAdapter(this, jlsubtitle1));
		
		
		editPreviewPanel.add(treePanel);
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
		
		
		JPanel nrnPanel = new JPanel();
		nrnPanel.setBackground(CColor.colorBG2);
		
		GridBagLayout gbl_nrnpanel = new GridBagLayout();
		gbl_nrnpanel.columnWidths = new int[] {(int)(210*scale),0,0,0,0, (int)(47*scale), (int)(6*scale), (int)(55*scale),0,0,0,0,0,0,0, 0};
		gbl_nrnpanel.rowHeights = new int[]{(int)(23*scale), 0};
		gbl_nrnpanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0,0.0,0.0, 0.0, 0.0, 0.0, 0.0, 0.0,0.0,0.0, Double.MIN_VALUE};
		gbl_nrnpanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		nrnPanel.setLayout(gbl_nrnpanel);
		
		
		
		JLabel lblSearch = new JLabel(SQLiteAPI.getTranslate("Search",TorneTia.lang));
		lblSearch.setForeground(CColor.colorFG);
		lblSearch.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		
		GridBagConstraints gbc_lblSearch = new GridBagConstraints();
		gbc_lblSearch.weighty = 1.0;
		gbc_lblSearch.weightx = 0.1;
		gbc_lblSearch.anchor = GridBagConstraints.LINE_START;
		// The label's 80-unit right inset and the search field's -80 left inset offset each other,
		// so the field reaches back over the label's padding instead of leaving a gap.
		gbc_lblSearch.insets = new Insets(0, 0, 0, (int)(80*scale));
		gbc_lblSearch.gridx = 0;
		gbc_lblSearch.gridy = 0;
		nrnPanel.add(lblSearch, gbc_lblSearch);
		
		
		
		searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		
		GridBagConstraints gbc_searchField = new GridBagConstraints();
		gbc_searchField.fill = GridBagConstraints.BOTH;
		gbc_searchField.weighty = 1.0;
		gbc_searchField.weightx = 0.6;
		gbc_searchField.gridwidth = 7;
		gbc_searchField.anchor = GridBagConstraints.WEST;
		gbc_searchField.insets = new Insets(0, (int)(-80*scale), 0, (int)(5*scale));
		gbc_searchField.gridx = 1;
		gbc_searchField.gridy = 0;
		nrnPanel.add(searchField, gbc_searchField);
		
		
		
		operatorCombo = new JComboBox();
		operatorCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		operatorCombo.setBackground(CColor.colorBG6);
		GridBagConstraints gbc_operatorCombo = new GridBagConstraints();
		gbc_operatorCombo.fill = GridBagConstraints.BOTH;
		gbc_operatorCombo.weighty = 1.0;
		gbc_operatorCombo.weightx = 0.1;
		gbc_operatorCombo.insets = new Insets(0, 0, 0, (int)(5*scale));
		gbc_operatorCombo.anchor = GridBagConstraints.NORTHWEST;
		gbc_operatorCombo.gridx = 8;
		gbc_operatorCombo.gridy = 0;

		nrnPanel.add(operatorCombo, gbc_operatorCombo);
		
		
		// The operator list holds the translated AND and OR; searchFormulas maps the choice back
		// with reverseTranslate before it searches.
		operatorCombo.addItem(SQLiteAPI.getTranslate("AND",TorneTia.lang));
		operatorCombo.addItem(SQLiteAPI.getTranslate("OR",TorneTia.lang));
		
		searchField.addKeyListener(new EquationKeyAdapter(this));
		operatorCombo.addActionListener(new EquationRefreshListener(this));
		
		
		northPanel.add(nrnPanel);
		
		formulaPanel.setLayout(new BorderLayout(0,0));
		formulaPanel.add(northPanel, BorderLayout.NORTH);
		formulaPanel.add(formulaPanelTableHost, BorderLayout.CENTER);
	
		
		formulaPanelTableHost.setLayout(new BoxLayout(formulaPanelTableHost, BoxLayout.X_AXIS));

		// Four model columns; the fourth is removed from the view below but stays in the model, so
		// its values remain reachable through getModel().
		formulaTable = new ReadOnlyFormulaTable(this, 0, 4);
		formulaTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		formulaTable.addMouseListener(new ButtonListMouseAdapter(this));
		TableColumnModel columnModel2 = formulaTable.getColumnModel();
		JTableHeader header2=formulaTable.getTableHeader();
		header2.setBackground(CColor.colorBG2);
		header2.setForeground(CColor.colorBG1.darker());
        columnModel2.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Formula",TorneTia.lang));
        columnModel2.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Equation",TorneTia.lang));
        columnModel2.getColumn(2).setHeaderValue(SQLiteAPI.getTranslate("Description",TorneTia.lang));
        columnModel2.getColumn(0).setPreferredWidth((int)(100*scale));
        columnModel2.getColumn(1).setPreferredWidth((int)(150*scale));
        columnModel2.getColumn(2).setPreferredWidth((int)(200*scale));
        // Under the Dark style the table background is fully transparent (alpha 0).
        if(CColor.style.equals("Dark")) {
        	formulaTable.setBackground(new Color(0, 0, 0, 0));
        }
        formulaTable.removeColumn(columnModel2.getColumn(3));
        formulaTable.setDragEnabled(true);
        formulaTable.setDefaultRenderer(String.class, new WrapTableCellRenderer()); 
        formulaTable.setRowSelectionAllowed(true);
        formulaTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("SansSerif", Font.BOLD, 14),scale));
        // The formula table allows one contiguous block of selected rows, while the equation table
        // below allows several intervals.
        formulaTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        formulaTable.setTransferHandler(new FormulaTableTransferHandler(false,true,false));
		JScrollPane treePanel2 = new JScrollPane(formulaTable);
		formulaTable.setFillsViewportHeight(true);
		formulaPanelTableHost.add(treePanel2);
		
		
		
		
		equationPanelTable.setLayout(new BorderLayout());
		
		///PANEL 2 CODES
		equationTable = new StripedTable(this, 0, 2);
		equationTable.addKeyListener(new EquationEditKeyAdapter(this));
		equationTable.addMouseListener(new ContextMenuMouseAdapter(this));
		
        TableColumnModel columnModel = equationTable.getColumnModel();
        // Editing stops when focus leaves the equation table, so the cell editor is asked to
        // finish a half-typed value before controls such as Save read the table.
        equationTable.putClientProperty("terminateEditOnFocusLost", true);
        
        columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Equation",TorneTia.lang));
        columnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Description",TorneTia.lang));
        columnModel.getColumn(0).setPreferredWidth((int)(300*scale));
        columnModel.getColumn(1).setPreferredWidth((int)(200*scale));
        equationTable.setDefaultRenderer(String.class, new WrapTableCellRenderer()); 
        // String cells are drawn by the wrapping renderer and edited by a wrapping editor that is
        // tied to this table.
        equationTable.setDefaultEditor(String.class, new WrapTableCellEditor(equationTable));
        equationTable.setRowSelectionAllowed(true);
        
        equationTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
        equationTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane treePanel2a = new JScrollPane(equationTable); 
		equationTable.setFillsViewportHeight(true);
		equationPanelTable.add(treePanel2a,"Center");
		
		//// END OF PANEL 2 CODE
		
		editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.X_AXIS));
		
		JPanel equationPanelText = new JPanel();
		equationPanelText.setLayout(new BorderLayout());
		JPanel equationPanelCol = new JPanel();
		JPanel equationPanelButton = new JPanel();
		JButton btnAdd = new JButton("<< "+SQLiteAPI.getTranslate("Add Equation",TorneTia.lang));
		equationPanelCol.setPreferredSize(new Dimension((int) (730*scale),(int) (60*scale)));
		equationPanelButton.setPreferredSize(new Dimension((int) (730*scale),(int) (30*scale)));
		equationPanelButton.setLayout(null);
		equationPanelCol.setLayout(null);
		JLabel lblDescription = new JLabel(SQLiteAPI.getTranslate("Description",TorneTia.lang));
		btnAdd.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		lblDescription.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
	    descriptionField= new JTextField();
	    btnAdd.setBounds((int) (0*scale), (int) (0*scale), (int) (150*scale), (int) (30*scale));
	    lblDescription.setBounds((int) (0*scale), (int) (0*scale), (int) (100*scale), (int) (30*scale));
	    descriptionField.setBounds((int) (110*scale), (int) (0*scale), (int) (340*scale), (int) (30*scale));
	    descriptionField.setColumns(10);
	    descriptionField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	    JLabel lblEquation = new JLabel(SQLiteAPI.getTranslate("Equation",TorneTia.lang)+":");
	    lblEquation.setForeground(CColor.colorFG);
	    lblEquation.setBounds((int) (0*scale), (int) (30*scale), (int) (100*scale), (int) (30*scale));
	    lblEquation.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
	    equationPanelCol.add(lblDescription);
	    equationPanelCol.add(descriptionField);
	    equationPanelCol.add(lblEquation);
	    equationPanelButton.add(btnAdd);
	    
		
		
		txtPaneEquation.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		
		// Key shortcuts, drag-selection tracking (two motion listeners) and clicks on the pane
		// each go to their own handler, which holds this dialog.
		txtPaneEquation.addKeyListener(new EquationKeyShortcutAdapter(this));
		txtPaneEquation.addMouseMotionListener(new SelectionDragMouseAdapter(this));
		txtPaneEquation.addMouseMotionListener(new SelectionDragMotionAdapter(this));
		txtPaneEquation.addMouseListener(new EditorMouseAdapter(this));
		txtPaneEquation.setBounds(0, 0, (int) (530 * scale),(int) (650 * scale));
		txtPaneEquation.setEditorKit(new SafeStyledEditorKit());
		txtPaneEquation.setDragEnabled(true);
		txtPaneEquation.setTransferHandler(new TextPaneTransferHandler(this));	
		WhiteScrollPane scrollPaneText = new WhiteScrollPane(this,txtPaneEquation);
		
		btnAdd.addMouseListener(new AddRowMouseAdapter(this));
		
		equationPanelText.add(equationPanelCol,BorderLayout.NORTH);
		equationPanelText.add(scrollPaneText,BorderLayout.CENTER);
		equationPanelText.add(equationPanelButton,BorderLayout.SOUTH);
		
		
		editorPanel.add(equationPanelText);
		editorPanel.add(editMenu);
		editorPanel.add(addSymbolMenu);
		editMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16),scale));
		addSymbolMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16),scale));
		editMenu.add(editFormulaMenuItem);
		editMenu.add(previewDataMenuItem);
		editMenu.addSeparator();
		editMenu.add(cutMenuItem);
		editMenu.add(copyMenuItem);
		editMenu.add(pasteMenuItem);
		editMenu.add(deleteMenuItem);
		editMenu.add(selectAllMenuItem);
		// The four source items and their separator are added to the text pane's menu only when
		// WebServiceAPI.pendingText differs from that fixed value; the preview, create and
		// clipboard items are always added.
		if(!WebServiceAPI.pendingText.equals("171")) {
			addSymbolMenu.add(addTorneTiaTrendMenuItem);
			addSymbolMenu.add(addBloombergMenuItem);
			addSymbolMenu.add(addEikonMenuItem);
			addSymbolMenu.add(addMorningStarMenuItem);
			addSymbolMenu.addSeparator();
		}
		addSymbolMenu.add(previewDataItem);
		addSymbolMenu.add(createFormulaMenuItem);
		addSymbolMenu.addSeparator();
		addSymbolMenu.add(cutEquationMenuItem);
		addSymbolMenu.add(copyEquationMenuItem);
		addSymbolMenu.add(pasteEquationMenuItem);
		addSymbolMenu.add(deleteEquationMenuItem);
		addSymbolMenu.add(selectAllEquationMenuItem);
		
		// The equation table's menu always carries the five source items, then remove and preview,
		// then move up and move down.
		equationMenu.add(addTorneTiaTrendSymbolMenuItem);
		equationMenu.add(addBloombergSymbolMenuItem);
		equationMenu.add(addEikonSymbolMenuItem);
		equationMenu.add(addMorningStarSymbolMenuItem);
		equationMenu.add(addNasdaqSymbolMenuItem);
		equationMenu.addSeparator();
		equationMenu.add(removeEquationMenuItem);
		equationMenu.add(previewEquationDataMenuItem);
		equationMenu.addSeparator();
		equationMenu.add(moveUpMenuItem);
		equationMenu.add(moveDownMenuItem);
		
		formulaMenu.add(editFormulaItem);
		formulaMenu.add(removeFormulaMenuItem);
		
		previewDataItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		createFormulaMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		cutEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		copyEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		pasteEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		deleteEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		selectAllEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addBloombergMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addEikonMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addMorningStarMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addTorneTiaTrendMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addFreepointTrendMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		editFormulaMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		previewDataMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		cutMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		copyMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		pasteMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		deleteMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		selectAllMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addBloombergSymbolMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addEikonSymbolMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addMorningStarSymbolMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addNasdaqSymbolMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addClipperDataTrendMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		addTorneTiaTrendSymbolMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		removeEquationMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		previewEquationDataMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		moveUpMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		moveDownMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		editFormulaItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		removeFormulaMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12),scale));
		
		addBloombergMenuItem.addActionListener(new BloombergTextAction(this));
		addEikonMenuItem.addActionListener(new EikonTextAction(this));
		addMorningStarMenuItem.addActionListener(new MorningStarActionListener(this));
		addTorneTiaTrendMenuItem.addActionListener(new TorneTiaActionListener(this));
		addFreepointTrendMenuItem.addActionListener(new FreepointActionListener(this));
		editFormulaMenuItem.addActionListener(new OpFormulaActionListener(this));
		previewDataMenuItem.addActionListener(new EquationPreviewSelectionListener(this));
		cutMenuItem.addActionListener(new EquationCutListener(this));
		copyMenuItem.addActionListener(new EquationCopyListener(this));
		pasteMenuItem.addActionListener(new EquationPasteListener(this));
		deleteMenuItem.addActionListener(new EquationDeleteListener(this));
		selectAllMenuItem.addActionListener(new EquationSelectAllListener(this));
		previewDataItem.addActionListener(new EquationPreviewSelectionListener(this));
		createFormulaMenuItem.addActionListener(new EquationSelectionListener(this));
		
		addBloombergSymbolMenuItem.addActionListener(new BloombergTableAction(this));
		addEikonSymbolMenuItem.addActionListener(new EikonTableAction(this));
		addMorningStarSymbolMenuItem.addActionListener(new MorningStarTableAction(this));
		addNasdaqSymbolMenuItem.addActionListener(new QuandlTableAction(this));
		addTorneTiaTrendSymbolMenuItem.addActionListener(new EquationAddTorneTiaTableAction(this));
		previewEquationDataMenuItem.addActionListener(new EquationOpenRowAction(this));
		removeEquationMenuItem.addActionListener(new EquationRemoveRowsAction(this));
		moveUpMenuItem.addActionListener(new EquationMoveUpAction(this));
		moveDownMenuItem.addActionListener(new EquationMoveDownAction(this));
		editFormulaItem.addActionListener(new EquationSubmitFormulaAction(this));
		removeFormulaMenuItem.addActionListener(new DeleteFormulaAction(this));
		
		
		// Copy, delete and select-all use the same listener classes in both text-pane menus, while
		// cut and paste in this menu use different classes from the edit menu.
		cutEquationMenuItem.addActionListener(new EquationCutAction(this));
		copyEquationMenuItem.addActionListener(new EquationCopyListener(this));
		pasteEquationMenuItem.addActionListener(new EquationPasteAction(this));
		deleteEquationMenuItem.addActionListener(new EquationDeleteListener(this));
		selectAllEquationMenuItem.addActionListener(new EquationSelectAllListener(this));
		
		
		formPanel.setLayout(null);
		
		///Date Panel
		formPanel.add(createDatePanel());
		
		
		this.buttonPanel.setLayout(null);
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(CColor.colorBG2);
		buttonPane.setBounds(0, 0, (int) (250*scale),(int) (50*scale));
		buttonPane.setLayout(null);
		
		saveButton = new JButton(SQLiteAPI.getTranslate("Save",TorneTia.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
		CommonMethods.setLookFeel("Nimbus");
		
		saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		// Save is wired to ExitApplicationAction and Cancel to EquationExitListener, and both get
		// this dialog.
		saveButton.addActionListener(new ExitApplicationAction(this));
		buttonPane.add(saveButton);
		
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		cancelButton.addActionListener(new EquationExitListener(this));
		buttonPane.add(cancelButton);
		
		saveButton.setFocusPainted(false); 
		cancelButton.setFocusPainted(false); 
		
		
		saveButton.setBounds(0, 0, (int) (100*scale),(int) (30*scale));
		cancelButton.setBounds((int) (120*scale), 0, (int) (100*scale),(int) (30*scale));
		
		
		this.buttonPanel.add(buttonPane);
		mainPanel.add(formPanel);
		mainPanel.add(this.buttonPanel);
		
		
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	    tabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
	    tabbedPane.setBounds((int) (20*scale), (int) (120*scale),(int) (550*scale), (int) (650*scale));

		tabbedPane.addTab(SQLiteAPI.getTranslate("Functions",TorneTia.lang), editPreviewPanel);
		tabbedPane.addTab(SQLiteAPI.getTranslate("Formulas",TorneTia.lang), formulaPanel);
		tabbedPane.setTabComponentAt(0, new ButtonTabComponent(tabbedPane));
		tabbedPane.setTabComponentAt(1, new ButtonTabComponent(tabbedPane));
		
        // splitPane2 holds the equation table on the left and splitPane on the right; splitPane in
        // turn holds the editor on the left and the tabs on the right.
        splitPane.setLeftComponent(editorPanel);
        splitPane.setRightComponent(tabbedPane);
        splitPane2.setLeftComponent(equationPanelTable);
        splitPane2.setRightComponent(splitPane);
    
		splitPane.setBounds((int) (0 * scale), (int) (0 * scale),(int) (900 * scale),(int) (600 * scale));
		splitPane.setOneTouchExpandable(true);
	    splitPane.setDividerLocation((int)(450 * scale));
	    splitPane.setResizeWeight(0.8);
		
		// The right side gets a zero minimum size while the left keeps a 599-unit minimum. With
		// the divider at 600 units inside a 600-unit-wide pane, the equation table fills the view
		// and the editor and tabs start collapsed.
		splitPane2.getRightComponent().setMinimumSize( new Dimension( ));
		
	    splitPane2.setDividerLocation(1.0);
		splitPane2.setBounds((int) (20 * scale), (int) (70 * scale),(int) (600 * scale),(int) (600 * scale));
	    splitPane2.getRightComponent().setMinimumSize( new Dimension( ));
	    Dimension d13 = new Dimension((int)(599 * scale),(int) (600 * scale));
	    
	    
	    splitPane2.getLeftComponent().setMinimumSize(d13);
	   
	    splitPane2.setDividerLocation(1.0);
	    splitPane2.setDividerLocation((int)(600 * scale));
		
	    instance.setSize((int) (650 * scale), (int) (780 * scale));
	    Dimension dee = new Dimension((int)(300 * scale),(int) (550 * scale));
	    editorPanel.setMinimumSize(dee);
	    tabbedPane.setMinimumSize(dee);
	    mainPanel.add(splitPane2,BorderLayout.CENTER);
	    // The first history entries record the pane before any edit. loadActiveCellTrend needs
	    // equationTable, so it must stay after the table is created above.
	    equationHistory.add(getEquationString(txtPaneEquation));
		caretHistory.add(txtPaneEquation.getCaretPosition());
		loadActiveCellTrend();
		
		try {
			eevt.selectionListen(workbookname,addinname,false);
		}catch(Exception e) {
			e.printStackTrace();
		}
		TorneTia.progressBar.setValue(100);
		TorneTia.progressframe.dispose();
		return mainPanel;
	}
	
	/**
	 * Builds the date row with absolute positions: the start field and its calendar button, the
	 * end field and its button, the descending check box and an Advance toggle label, all scaled.
	 * The start field defaults to the value from CommonMethods.get1Jan formatted as dd-MMM-yyyy,
	 * and the end field defaults to the literal Today(). loadActiveCellTrend may overwrite all
	 * three inputs afterwards.
	 */
	private JPanel createDatePanel() {
		JPanel advancePanel = new JPanel();
		advancePanel.setBackground(CColor.colorBG2);
		
		advancePanel.setBounds(0, (int) (0*scale), (int) (1590 * scale),(int) (70 * scale));
		advancePanel.setLayout(null);
		JLabel advance = new JLabel(SQLiteAPI.getTranslate("Advance",TorneTia.lang)+" >>");
		startDateLabel = new JLabel(SQLiteAPI.getTranslate("Start Date",TorneTia.lang));
		endDateLabel = new JLabel(SQLiteAPI.getTranslate("End Date",TorneTia.lang));
		
		
		
		startDateButton.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir+"secalendar.png"), (int)(20*scale), (int)(20*scale)));
		// The check box draws its own unchecked, hover and checked images from filesDir instead of
		// the look-and-feel box.
		descendingCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir+"unchecked.png"), (int)(15*scale), (int)(15*scale)));;
		descendingCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir+"hoverchecked.png"), (int)(15*scale), (int)(15*scale)));;
		descendingCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir+"checked.png"), (int)(15*scale), (int)(15*scale)));;
		endDateButton.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir+"secalendar.png"), (int)(20*scale), (int)(20*scale)));
		
		startDateLabel.setBounds((int) (0*scale), (int) (10*scale), (int) (90*scale), (int) (25*scale));
		startDateField.setBounds((int) (90*scale), (int) (10*scale), (int) (100*scale), (int) (30*scale));
		startDateButton.setBounds((int) (190*scale), (int) (10*scale), (int) (30*scale), (int) (30*scale));
		endDateLabel.setBounds((int) (230*scale), (int) (10*scale), (int) (80*scale), (int) (25*scale));
		endDateField.setBounds((int) (310*scale), (int) (10*scale), (int) (100*scale), (int) (30*scale));
		endDateButton.setBounds((int) (410*scale), (int) (10*scale), (int) (30*scale), (int) (30*scale));
		descendingCheckBox.setBounds((int) (450*scale), (int) (10*scale), (int) (200*scale), (int) (30*scale));
		advance.setBounds((int) (530*scale), (int) (40*scale), (int) (200*scale), (int) (20*scale));
		advance.setForeground(Color.BLUE);
		
		
		
		
		startDateLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		endDateLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		startDateField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		endDateField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		descendingCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		advance.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		
		startDateField.setText(CommonMethods.convertDate(CommonMethods.get1Jan(), "dd-MMM-yyyy"));
		endDateField.setText("Today()");
		
		// The calendar buttons and the Advance label pass the panel itself to their handlers, so
		// the handlers can act on it.
		startDateButton.addMouseListener(new FirstDateClickAdapter(this, advancePanel));
		endDateButton.addMouseListener(new SecondDateClickAdapter(this, advancePanel));
		advance.addMouseListener(new AdvanceToggleAdapter(this, advance));
		
		advancePanel.add(startDateLabel);
		advancePanel.add(startDateField);
		advancePanel.add(startDateButton);
		advancePanel.add(endDateLabel);
		advancePanel.add(endDateField);
		advancePanel.add(endDateButton);
		advancePanel.add(descendingCheckBox);
		advancePanel.add(advance);
		
		
		return advancePanel;
	}
	
	// fills the equation table from a getSETrend formula in the active cell, up to four attempts, waiting longer after each failure
	private void loadActiveCellTrend() {
		boolean loaded=false;
		int attempts=0;
		while(loaded==false && attempts<=3) {
			try {
		    	   Range selectedCell = TorneTia.app.getActiveCell();
		    	   
		    	   String formula = selectedCell.getFormula().toString();
		    	   // Only a getSETrend formula is read; any other cell content leaves the inputs
		    	   // and the table unchanged and still counts as a successful load.
		    	   if(formula.contains("getSETrend")) {
		    	   formula = CommonMethods.stripFormula(formula, "getSETrend");
		    	   
		    	   String[] arguments;
		    	   // The split uses limit -1, so empty arguments are kept. Argument 0 is the
		    	   // equations range, arguments 1 and 2 are the start and end text with quotes
		    	   // removed, and argument 3 is the descending flag, compared case-insensitively
		    	   // with TRUE. Any other flag value leaves the check box as it was.
		    	   arguments = formula.split(",",-1);
					startDateLabel.setText("Start Date");
					startDateField.setText(arguments[1].replace("\"", ""));
					endDateField.setText(arguments[2].replace("\"", ""));
					
					if(arguments[3].toUpperCase().equals("TRUE")) {
						descendingCheckBox.setSelected(true);
					}
			    	   
		    	   // The layout mirrors saveEquations: the equations sit in one row and each
		    	   // description sits two rows below. For the range B1:D1 the loop reads B1, C1
		    	   // and D1 as equations and B3, C3 and D3 as descriptions, and adds three table
		    	   // rows.
		    	   Range firstCell = ExcelAPI.getStrToRange(workbookname,arguments[0], null);
		    	   Range descFirstCell = firstCell.getOffset(2,0);
		    	   
		    	   int colcount = firstCell.getColumns().getCount();
		    	   for(int n =0;n<=colcount-1;n++) {
		    		   Vector newEquation = new Vector();
		    		   
		    		   newEquation.add(firstCell.getOffset(Integer.valueOf(0),Integer.valueOf(n)).getResize(Integer.valueOf(1), Integer.valueOf(1)).getValue2());
		    		   newEquation.add(descFirstCell.getOffset(Integer.valueOf(0),Integer.valueOf(n)).getResize(Integer.valueOf(1), Integer.valueOf(1)).getValue2());
		    		   ((DefaultTableModel)equationTable.getModel()).addRow(newEquation);   
		    	   }
		    	   }

				
				loaded=true;
			}catch(Exception e) {
				// the rows of a failed attempt are not kept
				((DefaultTableModel)equationTable.getModel()).setRowCount(0);
				attempts++;
				try {
					Thread.sleep(attempts*500);
				} catch (InterruptedException e1) {
				}
			}
		}
	}
	
	/**
	 * Inserts transferString at the pane's caret, turning each symbol token into a toggle button
	 * and keeping the text between tokens as plain text, then recolours the brackets. Callers that
	 * want a fresh pane clear it first, as pasteEquation does. A non-empty connectionName is
	 * appended to every button label after a dot.
	 */
	final void parseFormulaToButtons(String transferString,String connectionName) {
        ArrayList<String> valuesList = new ArrayList<String>();
        ArrayList<Integer> positionList = new ArrayList<Integer>();
        String untrimmedString = transferString;
        transferString =transferString.trim(); 
        // A token is either a bracketed run [...] or a run of letters, digits, underscore, dot,
        // apostrophe or double quote. UNICODE_CHARACTER_CLASS lets \p{L} and \p{Nd} match
        // non-Latin letters and digits.
        String regex = "\\[([^]]+)\\]|[\\p{L}\\p{Nd}_.'\\\"]+";
		Pattern pattern = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS);
		Matcher matcher = pattern.matcher(transferString);
		String[] functions = WebServiceOps.getOpFunctions();
		String[] keywords = {"if","else","then","end","and","or","is","not","null"};
		int quoteCount = 0;
        while (matcher.find()) {
        	// Function names from WebServiceOps, the fixed keywords and numbers stay as text. The
        	// token is lower-cased before both lookups, so the lists are matched in lower case.
        	if(!contains(functions,matcher.group().toLowerCase()) && !contains(keywords,matcher.group().toLowerCase()) && !isNumeric(matcher.group())) {
        		//Take Care of String in Formula
        		if(matcher.group().startsWith("\"")) {
        			quoteCount++;
        		}
        		if(matcher.group().endsWith("\"")) {
        			quoteCount++;
        		}
	       		// Tokens that start or end with a double quote only adjust quoteCount, and a
	       		// quote-free token becomes a button only while the count is even. In "a b" + x the
	       		// tokens "a and b" raise the count to 2, so only x becomes a button.
	       		if(!matcher.group().startsWith("\"") && !matcher.group().endsWith("\"")) {
	       			if(quoteCount%2 == 0) {
	       				valuesList.add (matcher.group());
		        		positionList.add (matcher.start());
	       			}
	       		}            		
    		}
        }
       
        String buttonText;
		// With no symbols, the untrimmed text replaces the whole pane, not just the selection, and
		// the brackets are not recoloured.
		if(valuesList.isEmpty()) {
			this.txtPaneEquation.setText(untrimmedString);
    		return ;
		}
		
        // Positions refer to the trimmed string, so leading whitespace of the input is dropped
        // once buttons are made. Each button is followed by the text up to the next token, or up
        // to the end of the string for the last token. The first iteration also writes the text
        // before the first token.
        if (valuesList.size() != 1) {
        	for(int o=0;o<=valuesList.size()-1;o++) {
				int start = positionList.get(o);
				
				if(connectionName.equals("")) {
					buttonText=valuesList.get(o);
				}else {
					buttonText=valuesList.get(o)+"."+connectionName;
				}
				// For a+b*c the tokens are a at 0, b at 2 and c at 4. The first iteration writes
				// nothing, then button a, then +. The middle iteration writes button b and then *.
				// The last writes button c and the empty remainder.
				if(o == 0) {
				  
					String firstpart = transferString.substring(0,positionList.get(o));
					String secondpart = transferString.substring(positionList.get(o)+valuesList.get(o).length(),positionList.get(o+1));
					this.txtPaneEquation.replaceSelection(firstpart);
					this.appendNewButton(this.txtPaneEquation,buttonText, CColor.colorBG5);
					this.txtPaneEquation.replaceSelection(secondpart);
							
						
			  
			  }else if (o == valuesList.size()-1) {
				   
				   String thirdpart = transferString.substring(positionList.get(o-1)+valuesList.get(o-1).length(),positionList.get(o));
				   
				   String fourthpart = transferString.substring(positionList.get(o)+valuesList.get(o).length(),transferString.length());
				   this.appendNewButton(this.txtPaneEquation,buttonText, CColor.colorBG5);
				   this.txtPaneEquation.replaceSelection(fourthpart);

			  } else {
				   
				   String thirdpart = transferString.substring(positionList.get(o-1)+valuesList.get(o-1).length(),positionList.get(o));
				   
				   String fourthpart = transferString.substring(positionList.get(o)+valuesList.get(o).length(),positionList.get(o+1));
				   this.appendNewButton(this.txtPaneEquation,buttonText, CColor.colorBG5);
				  
				   this.txtPaneEquation.replaceSelection(fourthpart);
			 
		  }
         
	
        	}
		  
        } else {
		   // One symbol: the text before it, the button, then the rest. For x+1 the button x is
		   // followed by +1, because 1 is numeric and stays as text.
		   int start = positionList.get(0);
		   if(connectionName.equals("")) {
			   buttonText=valuesList.get(0);
		   }else {
			   buttonText=valuesList.get(0)+"."+connectionName;
		   }
		   String firstpart = transferString.substring(0,positionList.get(0));
		   String secondpart = transferString.substring(positionList.get(0)+valuesList.get(0).length(),transferString.length());
		   this.txtPaneEquation.replaceSelection(firstpart);
		   this.appendNewButton(this.txtPaneEquation,buttonText,CColor.colorBG5);
		   this.txtPaneEquation.replaceSelection(secondpart);
			}
       colorBrackets(this.txtPaneEquation);
       
	} 
	
	/**
	 * Linear exact-match lookup; v must not be null, because v.equals is called on it.
	 */
	public static boolean contains(final String[] array, final String v) {
	    for (final String e : array)
	        if (v.equals(e))
	            return true;

	    return false;
	}	

	/**
	 * Returns true when Double.parseDouble accepts the string, which also accepts every integer
	 * and forms such as 1e5, NaN and Infinity. Such tokens therefore stay as text in
	 * parseFormulaToButtons.
	 */
	public boolean isNumeric(String s){  
		  
	    try{  
	    	Double.parseDouble(s);  
	    }catch(NumberFormatException e){
	    	try{
	    		Integer.valueOf(Integer.parseInt(s));
	    	}catch(NumberFormatException e2){  
	    		return false; 
	    	}
	    }  
	    return true;  
	}  
	/**
	 * Walks the selection one document position at a time. An embedded component takes one
	 * position and is added as the button object itself, and any other position is added as a
	 * one-character string. setEquationSelection replays the returned Vector.
	 */
	public Vector getEquationSelection(JComponent source) {
		JTextPane textpane=(JTextPane) source;
		Vector vec = new Vector();
		String selectedText="";
		StyledDocument doc = (StyledDocument)textpane.getDocument();
		  
		for(int i = textpane.getSelectionStart(); i <=textpane.getSelectionEnd()-1; i++) {
		   Element el = doc.getCharacterElement(i);
		   AttributeSet as = el.getAttributes();
		   if(as.containsAttribute("$ename", "component")){
		      vec.add(StyleConstants.getComponent(as));
		      selectedText=selectedText+ ((JToggleButton)StyleConstants.getComponent(as)).getText();
		   }else{
		      try {
				vec.add(textpane.getText(i, 1));
				selectedText=selectedText+ textpane.getText(i, 1);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		   }
		}

		return vec;
	}
	
	/**
	 * Scans the whole document and marks the buttons inside [min, max) as selected with the
	 * foreground colour, and every other button as unselected with colorBG5. With initialcaret 7
	 * and finalcaret 3 the bounds become 3 and 7, so buttons at offsets 3 to 6 are selected.
	 */
	public void selectButtons(JComponent source) {
		JTextPane textpane=(JTextPane) source;
	     StyledDocument doc = (StyledDocument)textpane.getDocument();
	     int min = initialcaret;
	     int max = finalcaret;
	     
	     // Zero in both fields means no drag was recorded, so the pane's own selection is used.
	     if(min == 0 && max == 0) {
		    	min = textpane.getSelectionStart();
		    	max = textpane.getSelectionEnd();
		    }else if(min > max) {
		    	min = finalcaret;
		    	max = initialcaret;
		    }
	     
	     for(int i = 0; i <=textpane.getDocument().getLength()-1; i++) {

		   Element el = doc.getCharacterElement(i);
		   AttributeSet as = el.getAttributes();
		   if(as.containsAttribute("$ename", "component")){
			   if(i >= min && i <=max-1) {
				   ((JToggleButton)StyleConstants.getComponent(as)).setSelected(true);
				   ((JToggleButton)StyleConstants.getComponent(as)).setForeground(CColor.colorFG);
			   }else {
				   ((JToggleButton)StyleConstants.getComponent(as)).setSelected(false);
				   ((JToggleButton)StyleConstants.getComponent(as)).setForeground(CColor.colorBG5);
			   }
		   }
		}

		
	}
	
	/**
	 * Replays a vector from getEquationSelection at the caret, in order. Button entries become new
	 * buttons that appendNewButton builds from their text, and strings go in through
	 * replaceSelection. Entries that are JToggleButtons, or whose class name contains one of the
	 * three listed fragments, are treated as buttons and cast to JToggleButton. Buttons always go
	 * into txtPaneEquation, while strings go into source.
	 */
	public void setEquationSelection(JComponent source,Vector vec) {
		JTextPane textpane=(JTextPane) source;
		for(int i=0;i<=vec.size()-1;i++) {
			if(vec.elementAt(i) instanceof JToggleButton || vec.elementAt(i).getClass().toString().contains("FrmChartFormulaBuilder") || vec.elementAt(i).getClass().toString().contains("ForumulaFormWrapper") || vec.elementAt(i).getClass().toString().contains("curveseries")) {
				appendNewButton(this.txtPaneEquation,((JToggleButton) vec.elementAt(i)).getText(), CColor.colorBG5);
			}else {
				textpane.replaceSelection(vec.elementAt(i).toString());
			}
		}

	}
	
	/**
	 * Inserts a FormulaToggleButton at the caret of source, replacing any selection, and records
	 * the caret offset in the static ButtonExportTransferHandler.caretPosition, which the transfer
	 * handler shares. The button is built while Metal is the active look and feel and the
	 * ToggleButton.select colour is set; Nimbus is restored at the end.
	 */
	public void appendNewButton(JTextPane source, String text,final  Color color) {
		CommonMethods.setLookFeel("Metal");
		UIManager.put("ToggleButton.select", new Color(57, 105, 138));
		
		final Point p = new Point();
		// Text that contains a hyphen is split on " - " and its second piece becomes the label,
		// wrapped as internal(label). For "X1 - Gold" the pane receives internal(, then a button
		// labelled Gold, then ). Text without a hyphen is used as the label unchanged.
		String[] parts=text.split("\\ \\-\\ ", -1);
		String label;
		if(text.indexOf("-")==-1) {
			label = text;
		}else {
			label = parts[1];
		}
		
		final JToggleButton toggleButton2 = new FormulaToggleButton(this,label);
		toggleButton2.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		toggleButton2.setAlignmentY(0.85f);
		
		toggleButton2.setOpaque(false);
		toggleButton2.setFocusPainted(false);
		toggleButton2.setFocusable(false);
		toggleButton2.setForeground(color);
		toggleButton2.setTransferHandler(new ButtonExportTransferHandler(this));
		
		//setMargins for the current Button to increase or decrease the spacing on the txtPanel
		toggleButton2.setMargin(new Insets(0,0,(int)(10*scale),(int)(10*scale)));
		toggleButton2.setBorder(null);

		toggleButton2.addMouseMotionListener(new ButtonDragMotionAdapter(this,source));
		
		toggleButton2.addMouseListener(new FormulaButtonMouseAdapter(this,toggleButton2,source));
		
		
		Caret caret4 = source.getCaret();
		ButtonExportTransferHandler.caretPosition = caret4.getDot();
		if(text.indexOf("-")==-1) {
			source.insertComponent(toggleButton2);
		}else {
			StyledDocument doc = source.getStyledDocument();
			try {
				doc.insertString(ButtonExportTransferHandler.caretPosition, "internal(", null);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			source.insertComponent(toggleButton2);
			// The caret is read again after the button goes in, so the closing parenthesis lands
			// after the button and not before it.
			caret4 = source.getCaret();
			ButtonExportTransferHandler.caretPosition = caret4.getDot();
			try {
				doc.insertString(ButtonExportTransferHandler.caretPosition, ")", null);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		
		CommonMethods.setLookFeel("Nimbus");
	}
	
	/**
	 * Rebuilds plain formula text from the pane, using button labels for components. A space goes
	 * before a button that follows a word character (letter, digit, underscore, dot or apostrophe)
	 * and before a word character that directly follows a button, so neighbouring symbols do not
	 * merge. The sequence 2, button ABC, +, button X gives 2 ABC+X.
	 */
	public String getEquationString(JComponent source) {
		  JTextPane textpane=(JTextPane) source;
		  String txt = "";
		  boolean isitem = false;
		  boolean isalreadyadded = false;
		  StyledDocument doc = (StyledDocument)textpane.getDocument();
		  
		  for(int i = 0; i <=textpane.getDocument().getLength()-1; i++) {
			   
			   Element el = doc.getCharacterElement(i);
			   AttributeSet as = el.getAttributes();
			   if(as.containsAttribute("$ename", "component")){
				   isitem =true;
			      // Only text positions update isalreadyadded, so a button takes the state left by
			      // the last text character before it.
			      if(isalreadyadded == true) {
			    	  txt = txt+ " "+((JToggleButton)StyleConstants.getComponent(as)).getText();
			      }else {
			    	  txt = txt+ ((JToggleButton)StyleConstants.getComponent(as)).getText();
			      }
			   }else{
			      try {
			    	  if(isitem == true && textpane.getText(i, 1).matches("[a-zA-Z0-9_\\.\']+")) {
			    		txt = txt+ " "+textpane.getText(i, 1);
			    	  }else {
			    		  txt = txt+ textpane.getText(i, 1);
			    	  }
			    	  if(textpane.getText(i, 1).matches("[a-zA-Z0-9_\\.\']+")) {
					    	  isalreadyadded = true;
			    	  }else {
					    	  isalreadyadded = false;
			    	  }
			    	  
			      } catch (BadLocationException e) {
				      e.printStackTrace();
			      }
			      isitem = false;
			   }
		  }

	
		  return txt;
	}
	
	/**
	 * Works like getEquationString over [start, end) but without the spacing rules: labels and
	 * characters are joined as they are. copyEquation puts this text on the system clipboard.
	 */
	public String getSelectionString(JComponent source,int start,int end) {
		  JTextPane textpane=(JTextPane) source;
		  String txt = "";
		  StyledDocument doc = (StyledDocument)textpane.getDocument();
		  for(int i = start; i <=end-1; i++) {
		   Element el = doc.getCharacterElement(i);
		   AttributeSet as = el.getAttributes();
		   if(as.containsAttribute("$ename", "component")){
		      txt = txt+ ((JToggleButton)StyleConstants.getComponent(as)).getText();
		   }else{
		      try {
		    	  txt = txt+ textpane.getText(i, 1);
		      } catch (BadLocationException e) {
		      e.printStackTrace();
		      }
		   }
		  }
		  return txt;
	}
	
	/**
	 * Opens a modal child dialog with the symbol panel for the given mode, 850 by 900 scaled
	 * units, placed 200 units right of the equation dialog. setVisible blocks on a modal dialog,
	 * so the size limits and the ComponentResizer setup that follow run only after the child
	 * closes. The resizer is registered on FrmEquation.instance with the same limits and a 10-unit
	 * snap.
	 */
	public void addBloomberg(String mode) {
		
		float scale = CommonMethods.getScale();
		JDialog diagFrame = new JDialog(FrmEquation.instance,true);
		diagFrame.setSize((int) (850 * scale),(int) (900 * scale));
		diagFrame.getContentPane().setLayout(null);
		diagFrame.toFront();
		JPanel secpanel = new BloombergPanel(this,diagFrame,mode);
		

		diagFrame.setContentPane(secpanel);
		diagFrame.setLocation(FrmEquation.instance.getLocation().x+(int) (200 * scale),FrmEquation.instance.getLocation().y);
		
		diagFrame.setVisible(true);
		diagFrame.setMinimumSize(new Dimension( (int) (850 * scale),(int) (900 * scale)));
		diagFrame.setPreferredSize(new Dimension( (int) (850 * scale),(int) (900 * scale)));
		diagFrame.setMaximumSize(new Dimension( (int) (850 * scale),(int) (900 * scale)));
		
		ComponentResizer cr = new ComponentResizer();
    	cr.setMinimumSize(new Dimension( (int) (850 * scale),(int) (900 * scale)));
    	cr.setMaximumSize(new Dimension( (int) (850 * scale),(int) (900 * scale)));
    	cr.registerComponent(FrmEquation.instance);
    	cr.setSnapSize(new Dimension( (int) (10 * scale),(int) (10 * scale)));
	}
	
	/**
	 * Follows the same modal-dialog pattern as the method above, with an 850 by 850 dialog and its
	 * own symbol panel for the given mode.
	 */
	public void addEikon(String mode) {

		JFrame popUpFrame = new JFrame();
		float scale = CommonMethods.getScale();

		JDialog diagFrame = new JDialog(FrmEquation.instance,true);
		diagFrame.setSize((int) (850 * scale),(int) (850 * scale));
		diagFrame.getContentPane().setLayout(null);
		diagFrame.toFront();
		JPanel secpanel = new EikonPanel(this,diagFrame, mode);
		diagFrame.setContentPane(secpanel);
		diagFrame.setLocation(FrmEquation.instance.getLocation().x+(int) (200 * scale),FrmEquation.instance.getLocation().y);
		
		diagFrame.setVisible(true);
		diagFrame.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setPreferredSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		ComponentResizer cr = new ComponentResizer();
    	cr.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.registerComponent(FrmEquation.instance);
    	cr.setSnapSize(new Dimension( (int) (10 * scale),(int) (10 * scale)));
	}
	
	/**
	 * Follows the same modal pattern: an 850 by 850 child dialog with its own panel for mode,
	 * offset 200 units right, and the resizer set up after the dialog closes.
	 */
	public void addMorningStar(String mode) {
		float scale = CommonMethods.getScale();
		JDialog diagFrame = new JDialog(FrmEquation.instance,true);
		diagFrame.setSize((int) (850 * scale),(int) (850 * scale));
		diagFrame.getContentPane().setLayout(null);
		diagFrame.toFront();
		
		JPanel secpanel = new MorningStarPanel(this,diagFrame,mode);
		
		diagFrame.setContentPane(secpanel);
		diagFrame.setLocation(FrmEquation.instance.getLocation().x+(int) (200 * scale),FrmEquation.instance.getLocation().y);
		
		diagFrame.setVisible(true);
		diagFrame.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setPreferredSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		
		ComponentResizer cr = new ComponentResizer();
    	cr.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.registerComponent(FrmEquation.instance);
    	cr.setSnapSize(new Dimension( (int) (10 * scale),(int) (10 * scale)));
	}
	/**
	 * Follows the same modal pattern, with a BlankPanel as the content; mode is not used.
	 */
	public void addFreepoint(String mode) {

		JFrame popUpFrame = new JFrame();
		float scale = CommonMethods.getScale();

		JDialog diagFrame = new JDialog(FrmEquation.instance,true);
		diagFrame.setSize((int) (850 * scale),(int) (850 * scale));
		diagFrame.getContentPane().setLayout(null);
		diagFrame.toFront();

	    BlankPanel panel2 = new BlankPanel(this);
		diagFrame.setContentPane(panel2);
		diagFrame.setLocation(FrmEquation.instance.getLocation().x+(int) (200 * scale),FrmEquation.instance.getLocation().y);
		
		diagFrame.setVisible(true);
		diagFrame.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setPreferredSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		diagFrame.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
		ComponentResizer cr = new ComponentResizer();
    	cr.setMinimumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.setMaximumSize(new Dimension( (int) (850 * scale),(int) (850 * scale)));
    	cr.registerComponent(FrmEquation.instance);
    	cr.setSnapSize(new Dimension( (int) (10 * scale),(int) (10 * scale)));
	}
	/**
	 * Follows the same pattern with a 1650 by 850 TableChartPanel, placed at the equation dialog's
	 * own location rather than offset from it.
	 */
	public void addTorneTia(String mode) {
		float scale = CommonMethods.getScale();
		JFrame popUpFrame = new JFrame();

		JDialog diagFrame = new JDialog(FrmEquation.instance,true);
		diagFrame.setSize((int) (1650 * scale),(int) (850 * scale));
		diagFrame.getContentPane().setLayout(null);
		diagFrame.toFront();
		JPanel secpanel = new TableChartPanel(this,diagFrame, mode);
		diagFrame.setContentPane(secpanel);
		diagFrame.setLocation(FrmEquation.instance.getLocation().x,FrmEquation.instance.getLocation().y);
		
		diagFrame.setVisible(true);
		diagFrame.setMinimumSize(new Dimension( (int) (1650 * scale),(int) (850 * scale)));
		diagFrame.setPreferredSize(new Dimension( (int) (1650 * scale),(int) (850 * scale)));
		diagFrame.setMaximumSize(new Dimension( (int) (1650 * scale),(int) (850 * scale)));
		ComponentResizer cr = new ComponentResizer();
    	cr.setMinimumSize(new Dimension( (int) (1650 * scale),(int) (850 * scale)));
    	cr.setMaximumSize(new Dimension( (int) (1650 * scale),(int) (850 * scale)));
    	cr.registerComponent(FrmEquation.instance);
    	cr.setSnapSize(new Dimension( (int) (10 * scale),(int) (10 * scale)));
	}
	/**
	 * A depth of 1 or more gets a colour from fixed multipliers taken modulo 255, and a depth of 0
	 * or less falls back to the foreground colour. Depth 1 gives (61, 129, 46) and depth 2 gives
	 * (122, 172, 92).
	 */
	private Color bracketColor(int index) {

		Color color=CColor.colorFG;
        
        if(index>0) {
	        int check = 61;
	        int red= (index*check)%255;
	        int green =(index+2)*43%255;
	        int blue =2*index*23/1%255;
	         
	        color = new Color(red, green, blue);
        }

		return color;

	}

	/**
	 * Restyles every text position. An opening bracket takes the colour of the current depth and
	 * then raises it, while a closing bracket lowers it first and then takes that colour, so both
	 * brackets of a pair match. For ((a)) the outer pair gets depth 1 and the inner pair depth 2.
	 * An unmatched ) at depth 1 drops to 0 and gets the plain foreground. Other text is reset to
	 * the foreground, not bold, and buttons are skipped without affecting depth.
	 */
	public void colorBrackets(JComponent source) {
		JTextPane txtPane = (JTextPane) source;
		int index = 1;
		
	     StyledDocument doc = (StyledDocument)txtPane.getDocument();
	     for(int i = 0; i <=txtPane.getDocument().getLength()-1; i++) {

		   Element el = doc.getCharacterElement(i);
		   AttributeSet as = el.getAttributes();
		   if(!as.containsAttribute("$ename", "component")){
				String txt = "";
			      try {
			    	  txt = txtPane.getText(i, 1);
			      } catch (BadLocationException e) {
			      e.printStackTrace();
			      }

			StyleContext sc = new StyleContext();
			Style style = sc.addStyle("Brackets", null);
			
			StyleConstants.setForeground(style, CColor.colorFG);
			StyleConstants.setBold(style, false);
			if(txt.equals("(") ) {
				Color color = bracketColor(index);
				StyleConstants.setForeground(style, color);
				StyleConstants.setBold(style, true);
				index++;
			}else if(txt.equals(")")) {
				index--;
				Color color = bracketColor(index);
				StyleConstants.setForeground(style, color);
				StyleConstants.setBold(style, true);
			}
			// The false argument merges these attributes into the character's existing ones
			// instead of replacing them.
			doc.setCharacterAttributes(i, 1, style, false);
		
				StyleConstants.setForeground(style, CColor.colorFG);
				StyleConstants.setBold(style, false);
		  }
		}
	}
	
	/**
	 * Launch the application.
	 */ 
	@SuppressWarnings("static-access")
	public static void main(String[] args) {
		// Stand-alone entry point: it sets Nimbus and the Bright colour scheme and builds the
		// dialog. It then reads the arguments (add-in name and workbook name, both URL-decoded,
		// the title, a value stored in CommonMethods.secretkey, and an x:y screen position) before
		// getContent uses them.
		CommonMethods.setLookFeel("Nimbus");
		float scale = CommonMethods.getScale();
		CColor.style = "Bright";

		CColor.switchColor();
		String[] locationParts = {"0","0"};
		// The dialog is created before the arguments are read, so the constructor stores the old
		// static names; the assignments below replace them.
		instance = new FrmEquation(workbookname,addinname,workbooktitle);
		ImageIcon logo=new ImageIcon(logoPath);
		// The logo is applied to the owner frame, which is Swing's shared hidden frame because the
		// dialog was built without an owner.
		Image logoImage=logo.getImage();
		((Frame) instance.getOwner()).setIconImage(logoImage);
		
		
		if(args.length>0) {
			
			try {
				addinname= URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				workbookname= URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			workbooktitle = args[2];
			// Uses the same attach-and-fallback as getContent, but once and without retries;
			// getContent attaches again later.
			try {
				TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
			}catch(Exception e){
				if(workbookname.contains("http")) {
					TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				}else {
					System.exit(0);
				}
			}
			TorneTia.app = TorneTia.wkbk.getApplication();

			CommonMethods.secretkey = args[3];
			// The position comes as x:y, so 100:50 places the dialog at (100, 50). Without
			// arguments the dialog opens at (0, 0).
			locationParts = args[4].split(":",-1);
		}
		// Clicking the window's close control does nothing by itself.
		instance.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The title becomes the translated Equation, followed by (Database: name) when
		// FrmUsersAndPermissions.db_name is non-empty.
		String dbname = FrmUsersAndPermissions.db_name;
		if(!dbname.equals("")) {
			dbname=" ("+SQLiteAPI.getTranslate("Database",TorneTia.lang)+": "+dbname+")";
		}
		instance.setTitle(SQLiteAPI.getTranslate("Equation",TorneTia.lang)+dbname);
		instance.getContentPane().setLayout(null);
		instance.toFront();
		
		
		instance.getContentPane().add(instance.getContent());
		
		instance.setSize((int) (650 * scale),(int) (780 * scale));
		instance.setLocation(Integer.parseInt(locationParts[0]),Integer.parseInt(locationParts[1]));
		instance.setVisible(true);
		instance.setModal(true);

	}
	
	/**
	 * Toggles always-on-top for the current instance. Any exception is ignored, including the one
	 * raised when instance is null.
	 */
	public static void senttofront(boolean onTop) {
		try {
			instance.setAlwaysOnTop(onTop);
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Sharing is on only when shareFlag starts with a lower-case t, so true turns it on while True
	 * or yes do not. The form opens at the mouse pointer and receives formulaTable and the dialog.
	 */
	void openCreateFormula(String formula, String equation, String description, String shareFlag) {
		boolean share = false;
		if(shareFlag.startsWith("t")) {
			share = true;
		}
		new FrmCreateFormula(instance, formulaTable, MouseInfo.getPointerInfo().getLocation(), formula, equation, description, share);
	}
	
	/**
	 * Names the dialog formulabuilder, then opens a preview box of 220 by 300 scaled units for
	 * symbol at the mouse pointer.
	 */
	void previewData(String symbol) {
		instance.setName("formulabuilder");
		new TableBox(instance, MouseInfo.getPointerInfo().getLocation(), (int) (220*scale), (int) (300*scale), symbol, SQLiteAPI.getTranslate("Preview Data",TorneTia.lang));
	}
	
	/**
	 * Stores the selection in veccopy only when txtsel is non-empty, then removes the selection
	 * either way. Unlike copy, it does not touch the system clipboard.
	 */
	void cutEquation() {
		if(!txtsel.equals("")) {
			veccopy = getEquationSelection(txtPaneEquation);
		}
		txtPaneEquation.replaceSelection("");
		ctrlc = true;
	}
	
	/**
	 * Keeps two copies: veccopy holds the button objects for pasting inside the pane, and the
	 * system clipboard gets the plain text from getSelectionString.
	 */
	void copyEquation() {
		if(!txtsel.equals("")) {
			veccopy = getEquationSelection(txtPaneEquation);
			ClipBoard.setClipboard(getSelectionString(txtPaneEquation, txtPaneEquation.getSelectionStart(), txtPaneEquation.getSelectionEnd()));
		}
		ctrlc = true;
	}
	
	/**
	 * Whenever veccopy holds items, they are replayed and the system clipboard is not read.
	 */
	void pasteEquation() {
		if(veccopy.size() != 0) {
			setEquationSelection(txtPaneEquation, veccopy);
		}else {
			// plain clipboard text is re-parsed so that its symbols become buttons
			txtPaneEquation.replaceSelection(ClipBoard.getClipboard());
			// The whole pane, including buttons already present, is read back as text, cleared and
			// parsed again from offset 0. Existing buttons are therefore rebuilt, and any new
			// symbols become buttons.
			String equationString = getEquationString(txtPaneEquation);
			txtPaneEquation.setText("");
			parseFormulaToButtons(equationString, "");
		}
		ctrlv = true;
	}
	
	void deleteEquation() {
		txtPaneEquation.replaceSelection("");
	}
	
	/**
	 * selectButtons runs after selectAll so the buttons show as selected. It uses the full
	 * selection only while initialcaret and finalcaret are both zero; otherwise the recorded drag
	 * range applies.
	 */
	void selectAllEquation() {
		txtPaneEquation.selectAll();
		selectButtons(txtPaneEquation);
	}
	
	/**
	 * Removes rows from the highest selected index down, so earlier indices stay valid. For
	 * selection [1, 3], row 3 goes first; removing row 1 first would shift row 3 to index 2.
	 */
	void removeEquationRows() {
		int[] selectedRows = equationTable.getSelectedRows();
		for(int i = selectedRows.length-1; i >= 0; i--) {
			DefaultTableModel model = (DefaultTableModel) equationTable.getModel();
			model.removeRow(selectedRows[i]);
		}
	}
	
	/**
	 * Treats the rows from the first to the last selected row as one block, moves it up by one and
	 * keeps it selected, so rows 2 to 3 become rows 1 to 2. Unselected rows between selected ones
	 * move with the block. Nothing happens at the top or when no row is selected.
	 */
	void moveEquationUp() {
		DefaultTableModel model = (DefaultTableModel) equationTable.getModel();
		int[] selectedRows = equationTable.getSelectedRows();
		if(selectedRows.length > 0 && selectedRows[0]-1 >= 0) {
			model.moveRow(selectedRows[0], selectedRows[selectedRows.length-1], selectedRows[0]-1);
			equationTable.setRowSelectionInterval(selectedRows[0]-1, selectedRows[selectedRows.length-1]-1);
		}
	}
	
	/**
	 * Mirror of moveEquationUp: the block moves down by one unless its last row is already the
	 * final row. In a five-row table, rows 1 to 2 become rows 2 to 3.
	 */
	void moveEquationDown() {
		DefaultTableModel model = (DefaultTableModel) equationTable.getModel();
		int[] selectedRows = equationTable.getSelectedRows();
		if(selectedRows.length > 0 && selectedRows[selectedRows.length-1]+1 <= equationTable.getRowCount()-1) {
			model.moveRow(selectedRows[0], selectedRows[selectedRows.length-1], selectedRows[0]+1);
			equationTable.setRowSelectionInterval(selectedRows[0]+1, selectedRows[selectedRows.length-1]+1);
		}
	}
	
	// writes the equations next to the active cell and a getSETrend formula into it, up to four attempts, waiting longer after each failure
	void saveEquations() {
		int saved = 0;
		int attempts = 0;
		int rowCount = equationTable.getRowCount();
		// An empty table writes nothing, so the cell and its neighbours stay untouched.
		if(rowCount != 0) {
			while(saved == 0 && attempts <= 3) {
				try {
					String[] equations = new String[rowCount];
					String[] descriptions = new String[rowCount];
					Range activeCell = TorneTia.app.getActiveCell();
					// Null cells become empty strings, so every array slot holds text.
					for(int i = 0; i <= rowCount-1; i++) {
						if(equationTable.getValueAt(i, 0) == null) {
							equations[i] = "";
						}else {
							equations[i] = equationTable.getValueAt(i, 0).toString();
						}
						if(equationTable.getValueAt(i, 1) == null) {
							descriptions[i] = "";
						}else {
							descriptions[i] = equationTable.getValueAt(i, 1).toString();
						}
					}
					// The equations fill the row to the right of the active cell, and the
					// descriptions go two rows below, one per column. With A1 active and three
					// rows, the equations land in B1:D1 and the descriptions in B3:D3, and the
					// address reads B1:D1 once the $ signs are removed.
					activeCell.getResize(1, rowCount).getOffset(0, 1).setValue2(equations);
					for(int i = 0; i <= rowCount-1; i++) {
						activeCell.getOffset(2, i+1).setValue2(descriptions[i]);
					}
					String address = activeCell.getResize(1, rowCount).getOffset(0, 1).getAddress(true, true, XlReferenceStyle.xlA1, false, "").replace("$", "");
					// The descending flag is written as Java's lower-case true or false, and
					// loadActiveCellTrend upper-cases it before comparing, so both values read
					// back correctly. The start and end text are quoted as typed.
					String formula = "=getSETrend("+address+",\""+startDateField.getText()+"\",\""+endDateField.getText()+"\","+descendingCheckBox.isSelected()+")";
					System.out.println(formula);
					// The formula is written last and the cell is reselected, so the active cell
					// ends on the getSETrend formula that loadActiveCellTrend reads on the next
					// open. A failed attempt repeats the whole write, including cells already
					// written.
					activeCell.getResize(1, 1).setFormula(formula);
					activeCell.getResize(1, 1).select();
					saved = 1;
				}catch(Exception e) {
					System.out.println(e.getMessage());
					attempts++;
					try {
						Thread.sleep(attempts*500);
					} catch (InterruptedException e1) {
					}
				}
			}
		}
	}
	
	/**
	 * Upper-cases the search text and maps the translated operator back to its untranslated name,
	 * then hands both to a new FormulaThread working on formulaTable.
	 */
	void searchFormulas() {
		String searchText = searchField.getText().toUpperCase();
		String operator = SQLiteAPI.reverseTranslate(operatorCombo.getSelectedItem().toString(), TorneTia.lang);
		formulaTable.getModel();
		// only one search runs at a time
		if(formulaThreads.size() > 0) {
			((FormulaThread) formulaThreads.get(0)).stop();
			formulaThreads.remove(0);
		}
		FormulaThread thread = new FormulaThread(formulaTable, searchText, operator);
		formulaThreads.add(thread);
		thread.start();
	}
	
	/**
	 * Builds spreadsheet-style clipboard text: each cell is wrapped in double quotes, a tab
	 * separates the columns and a newline separates the rows. The row (a+b, Spread) gives "a+b", a
	 * tab, then "Spread". A null cell becomes "null" through string concatenation.
	 */
	void copyEquationRows() {
		int[] selectedRows = equationTable.getSelectedRows();
		StringJoiner rows = new StringJoiner("\n");
		for(int i = 0; i <= selectedRows.length-1; i++) {
			StringJoiner cells = new StringJoiner("\t");
			for(int col = 0; col <= equationTable.getColumnCount()-1; col++) {
				cells.add("\""+equationTable.getValueAt(selectedRows[i], col)+"\"");
			}
			rows.add(cells.toString());
		}
		ClipBoard.setClipboard(rows.toString());
	}
	
	/**
	 * Shows the equation table's menu at the click point, relative to the component that raised
	 * the event.
	 */
	void showEquationMenu(MouseEvent event) {
		System.out.print("haha");
		equationMenu.show(event.getComponent(), event.getX(), event.getY());
		equationTable.getSelectedRowCount();
	}
	
	/**
	 * The edit and remove items are enabled only while at least one formula row is selected; this
	 * is checked each time the menu is shown.
	 */
	void showFormulaMenu(MouseEvent event) {
		formulaMenu.show(event.getComponent(), event.getX(), event.getY());
		if(formulaTable.getSelectedRowCount() > 0) {
			editFormulaItem.setEnabled(true);
			removeFormulaMenuItem.setEnabled(true);
		}else {
			editFormulaItem.setEnabled(false);
			removeFormulaMenuItem.setEnabled(false);
		}
	}
	
}
