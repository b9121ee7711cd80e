/*
 * Builds a modal Swing panel for looking up symbols and inserting a bdh(symbol, field) expression
 * into either a text pane or a target table. The constructor places a search row, a two-column
 * result table with its own row sorter, a field chooser, OK/Cancel buttons and a hidden searching
 * indicator at absolute positions, each scaled by the display factor. The listener objects are
 * built with this panel as their argument. searchSymbols empties the results and starts a lookup
 * with the indicator shown. filterTable narrows the visible rows with a case-insensitive pattern
 * over both columns, and insertSelectedSymbol turns the selected row and chosen field into the
 * expression.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class FrmBloomberg extends JPanel {

	JTable table;
	/**
	 * Every bound, width and font size below is multiplied by this factor; at scale 1.5 the
	 * 850-pixel content panel becomes 1275 pixels.
	 */
	float scale = CommonMethods.getScale(); 
	static private String  basePath      =CommonMethods.getCurr()+"/files/",
			logoPath=basePath+"curveserieslogo.png";
    
	/**
	 * Reassigned in the constructor to a SearchTextField, so searchSymbols reads the text of that
	 * replacement rather than this initial field.
	 */
	JTextField searchField = new JTextField();
    JComboBox fieldComboBox=new JComboBox();
	JProgressBar progressBar;
	JLabel searchingLabel;
    private JButton okButton = new JButton(SQLiteAPI.getTranslate("OK",TorneTia.lang)),
            cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
    JLabel messageLabel = new JLabel("");
    /**
     * filterTable tests this field, not its argument, to decide whether to remove the row filter
     * entirely.
     */
    String filterText = "";
    
	Timer timer;
	private JPanel contentPanel;
	TableRowSorter rowSorter;
	
	
    JDialog dialog;
    
    JTextPane textPane;
    
	/**
	 * Used only when mode is not "text"; its model must be a DefaultTableModel because
	 * insertSelectedSymbol casts it.
	 */
	JTable targetTable;
    String mode;
    
    /**
     * dialog must be non-null because its title and modality are set here; tPane is used only in
     * "text" mode, targetTable in every other mode.
     */
    public FrmBloomberg(JDialog dialog,JTextPane tPane,JTable targetTable,String mode) {
        super();

        JLabel logoAlertLabel = new JLabel("");
        textPane = tPane;

        this.dialog=dialog;
        
        this.targetTable = targetTable;
        this.mode=mode;
        
        contentPanel = new JPanel();
		add(contentPanel);
	 	// With a null layout, every child is sized only by its setBounds call, so a change to
	 	// scale or to one offset does not move its neighbours.
	 	setLayout(null);

        CommonMethods.setLookFeel("Nimbus");
        
        dialog.setTitle(SQLiteAPI.getTranslate("Bloomberg Symbols",TorneTia.lang));


		contentPanel.setBounds(0, 0, (int) (850*scale), (int) (850*scale));
		contentPanel.setLayout(null);

		JPanel searchFormPanel = new JPanel(), tablePanel = new JPanel(),buttonFormPanel=new JPanel();

		searchFormPanel.setLocation((int)(20*scale), (int)(20*scale));
		searchFormPanel.setSize((int) (850*scale), (int) (70*scale));

		tablePanel.setBounds((int) (20*scale), (int) (90*scale), (int) (800*scale), (int) (650*scale));

		

		buttonFormPanel.setBounds((int) (200*scale), (int) (750*scale), (int) (280*scale), (int) (50*scale));
		

		contentPanel.add(searchFormPanel);
		contentPanel.add(tablePanel);
		contentPanel.add(buttonFormPanel);






		tablePanel.setLayout(null);

		table = new SymbolTable(this,0, 2);
		table.setAutoCreateRowSorter(true);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		
		TableColumnModel cm = table.getColumnModel();

		cm.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Symbol",TorneTia.lang));
		cm.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Description",TorneTia.lang));
		
		// Replaces the sorter made by setAutoCreateRowSorter so that filterTable can set filters
		// through a sorter kept in a field.
		rowSorter = new TableRowSorter<>(table.getModel());
		table.setRowSorter(rowSorter);
		
		cm.getColumn(0).setPreferredWidth((int) (200*scale));
		cm.getColumn(1).setPreferredWidth((int) (600*scale));
		table.setRowHeight(table.getRowHeight()+ (int) (5*scale));
		table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		// In the dark style the table background is fully transparent (alpha 0).
		if(CColor.style.equals("Dark"))
		table.setBackground(new Color(0, 0, 0, 0));
	
		JScrollPane jspane = new JScrollPane(table);
		table.addKeyListener(new TableKeyListener(this));

		jspane.setBounds(0, 0, (int) (800*scale), (int) (650*scale));

		table.setFillsViewportHeight(true);
		tablePanel.add(jspane);
		
		
		JPopupMenu popup = new JPopupMenu();
		
		popup.setBounds(0, 0, (int) (200*scale), (int) (50*scale));
		tablePanel.add(popup);


		searchFormPanel.setLayout(null);
		
		JPanel formPanel = new JPanel();
		formPanel.setBounds(0, 0, (int) (800*scale), (int) (70*scale));
		
		formPanel.setLayout(null);
		
		JLabel searchLabel = new JLabel(SQLiteAPI.getTranslate("Search",TorneTia.lang));
		searchLabel.setBounds(0, 0, (int) (100*scale), (int) (30*scale));
		formPanel.add(searchLabel);

		searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));

		searchField = new SearchTextField(this);
		searchField.setBounds((int) (120*scale), 0, (int) (300*scale), (int) (30*scale));
		formPanel.add(searchField);
		
		
		
		searchField.setToolTipText(SQLiteAPI.getTranslate("Hit 'Enter' to search",TorneTia.lang));
		searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		
		JLabel fieldLabel = new JLabel("Field");
		fieldLabel.setBounds((int) (450*scale), 0, (int) (50*scale), (int) (30*scale));
		formPanel.add(fieldLabel);

		fieldLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		

		fieldComboBox=new JComboBox();
		fieldComboBox.setBounds((int) (500*scale), 0, (int) (300*scale), (int) (30*scale));
		formPanel.add(fieldComboBox);

		fieldComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		fieldComboBox.setBackground(Color.WHITE);

		// The selected entry becomes the second argument of the inserted bdh expression.
		fieldComboBox.addItem("PX_LAST");
		fieldComboBox.addItem("PX_SETTLE");
		fieldComboBox.addItem("PX_MID");
		fieldComboBox.addItem("OPEN");		
		fieldComboBox.addItem("PX_CLOSE_1D");
		fieldComboBox.addItem("PX_HIGH");
		fieldComboBox.addItem("PX_LOW");
		
		fieldComboBox.addItem("PX_VOLUME");
		fieldComboBox.addItem("OPEN_INT");
		

		messageLabel.setForeground(CColor.colorBG5);
		messageLabel.setBounds(0, (int) (30*scale), (int) (630*scale), (int) (30*scale));
		
		messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14),scale));
		formPanel.add(messageLabel);
		
		searchField.addKeyListener(new EnterKeyAdapter(this));
		
		searchFormPanel.add(formPanel);
		
		buttonFormPanel.setLayout(null);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBounds(0, 0, (int) (250*scale), (int) (50*scale));
		buttonPanel.setLayout(null);
		
		
		// These new buttons replace the ones made by the field initializers; only these are laid
		// out and given listeners.
		okButton = new JButton(SQLiteAPI.getTranslate("OK",TorneTia.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
		
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		okButton.addActionListener(new BloombergCloseListener(this));
		
		buttonPanel.add(okButton);
		
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		cancelButton.addActionListener(new DisposeListener(this));		
		buttonPanel.add(cancelButton);
		
		okButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		
		okButton.setBounds(0, 0, (int) (100*scale), (int) (30*scale));
		cancelButton.setBounds((int) (120*scale), 0, (int) (100*scale), (int) (30*scale));
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));

		// Swing picks UI delegates at construction, so the searching label and progress bar are
		// created under Metal; Nimbus is restored for anything created later.
		CommonMethods.setLookFeel("Metal");

		searchingLabel = new JLabel(SQLiteAPI.getTranslate("Searching",TorneTia.lang));
		searchingLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16),scale));
		searchingLabel.setOpaque(true);


		// The bar runs from 0 to 500, and searchSymbols resets it to 0 before each search.
		progressBar = new JProgressBar(0,500);
		CommonMethods.setLookFeel("Nimbus");

		progressBar.setStringPainted(false);
		
		contentPanel.add(searchingLabel);
		contentPanel.add(progressBar);
		searchingLabel.setBounds((int) (480*scale), (int) (750*scale), (int) (80*scale), (int) (30*scale));
		progressBar.setBounds((int) (560*scale), (int) (750*scale), (int) (100*scale), (int) (30*scale));

		// Both stay hidden until searchSymbols shows them.
		searchingLabel.setVisible(false);
		progressBar.setVisible(false);

	

		buttonFormPanel.add(buttonPanel);

		dialog.setModal(true);
		
		
		// Fires every 2000 ms once started; it is only created here, not started.
		timer=new Timer(2000,new BloombergClearListener(this));
    }

	// inserts a bdh(symbol, field) formula for the selected symbol into the text pane or the target table
	void insertSelectedSymbol() {
		// mode must be non-null and a row must be selected, since getSelectedRow returns -1 with
		// none. The row is a view index, which JTable.getValueAt expects, so sorting or filtering
		// still picks the row the user sees. For symbol XYZ Index and PX_LAST the text is bdh("XYZ
		// Index","PX_LAST").
		if (mode.equals("text")) {
			StyledDocument doc = textPane.getStyledDocument();
			try {
				// Inserted at the caret with no character attributes. A BadLocationException is
				// only printed, and nothing is inserted.
				doc.insertString(textPane.getCaretPosition(),
						"bdh(\"" + table.getValueAt(table.getSelectedRow(), 0) + "\",\""
								+ fieldComboBox.getSelectedItem().toString() + "\")",
						null);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			return;
		}
		// In every other mode, a row of the formula and the selected description is appended to
		// the target table.
		DefaultTableModel model = (DefaultTableModel) targetTable.getModel();
		Vector row = new Vector();
		row.add("bdh(\"" + table.getValueAt(table.getSelectedRow(), 0) + "\",\""
				+ fieldComboBox.getSelectedItem().toString() + "\")");
		row.add(table.getValueAt(table.getSelectedRow(), 1));
		model.addRow(row);
	}

	// clears the result table and starts a symbol lookup for the search text
	void searchSymbols() {
		// The indicator is made visible and the progress panel started before the old results are
		// cleared.
		searchingLabel.setVisible(true);
		progressBar.setVisible(true);
		ProgressPanel progressPanel = new ProgressPanel(progressBar);
		progressPanel.start();
		progressBar.setValue(0);
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int rowCount = model.getRowCount();
		// Removing from the last row down keeps the remaining indexes valid after each removal.
		for (int i = rowCount - 1; i >= 0; i--) {
			model.removeRow(i);
		}
		String text = searchField.getText();
		BBSymbolLookup lookup = new BBSymbolLookup(text, table, progressPanel, searchingLabel, progressBar);
		lookup.start();
	}

	/**
	 * A row stays visible when either the symbol or the description column contains the text,
	 * ignoring case: "eq" matches "Equity". Text that is not a valid pattern, such as "[", throws
	 * PatternSyntaxException and leaves the current filter in place.
	 */
	void filterTable(String text) {
		ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
		try {
			filters.add(RowFilter.regexFilter("(?i)" + text, 0));
			filters.add(RowFilter.regexFilter("(?i)" + text, 1));
		} catch (PatternSyntaxException e) {
			return;
		}
		RowFilter<Object, Object> filter = RowFilter.orFilter(filters);
		// An empty filterText drops all filtering, whatever text was passed in.
		if (filterText.equals("")) {
			rowSorter.setRowFilter(null);
			return;
		}
		rowSorter.setRowFilter(filter);
	}

	/**
	 * The panel argument is ignored; rendering is delegated to the default renderer, and only the
	 * border is changed.
	 */
	public static class TableCellRenderer extends DefaultTableCellRenderer{

		
		public TableCellRenderer(FrmBloomberg frm) {		
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

		    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row ,column);

		    // noFocusBorder stops the focused cell from drawing its highlight border.
		    setBorder(noFocusBorder);// remove focus border

		    return this;
		  }
	}
}
