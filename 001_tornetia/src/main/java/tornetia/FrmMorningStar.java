/*
 * Builds the panel of a modal dialog that lists symbols for a chosen source in a sortable,
 * filterable table, and turns the selected symbol plus a chosen field into a limsr(...) formula.
 * WebServiceOps fills the source combo; each later source change reaches loadSource through
 * MorningStarItemListener, which clears and refills the symbol table and the field combo. Key
 * presses in the table go to MorningStarFilterKeyListener, and applyFilter narrows rows through
 * the row sorter set in the constructor. The OK button hands control to ApplyCloseListener and
 * Cancel to CloseMorningStarListener, while insertSymbol writes the formula either at the caret of
 * the text pane or as a new row of the target table, depending on mode.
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
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class FrmMorningStar extends JPanel {
	JTable table;
	/**
	 * Every pixel size and font below is multiplied by this factor and truncated to int, e.g. with
	 * scale 1.5 the 850 wide content panel becomes 1275.
	 */
	private float scale = CommonMethods.getScale();
	JTextField searchField = new JTextField();
	private JProgressBar progressBar;
	private JLabel searchingLabel;
	JComboBox fieldCombo = new JComboBox();
	ExtendedComboBox sourceCombo = new ExtendedComboBox();
	private JButton okButton = new JButton( SQLiteAPI.getTranslate("OK", TorneTia.lang) );
	private JButton cancelButton = new JButton( SQLiteAPI.getTranslate("Cancel", TorneTia.lang) );
	JLabel messageLabel = new JLabel("");
	/**
	 * applyFilter clears the row filter whenever this is empty, whatever text it is passed, so
	 * this must hold the current search text for filtering to take effect.
	 */
	String filterText ="";
	Timer timer;
	TableRowSorter rowSorter;
	private JPanel contentPanel;
	JDialog dialog;
	JTextPane textPane;
	private static  String appDir =  CommonMethods.getCurr() + "/files/";
	JTable targetTable;
	/**
	 * When this equals "text", insertSymbol writes into textPane; any other value makes it append
	 * a row to targetTable, whose model must then be a DefaultTableModel.
	 */
	String mode;
	
	public FrmMorningStar( JDialog dialog, JTextPane textPane, JTable targetTable, String mode) {
		JLabel sourceLabel = new JLabel("");
		this.textPane = textPane;
		this.dialog = dialog;
		this.targetTable = targetTable;
		this.mode = mode;

		contentPanel = new JPanel();
		contentPanel.setBackground(CColor.colorBG2);
		add(contentPanel);
		// With a null layout nothing is positioned automatically, so every child added below needs
		// explicit setBounds to appear.
		setLayout( null );
		CommonMethods.setLookFeel("Nimbus");
		// These are look-and-feel defaults, not per-component settings, so they apply to every
		// Nimbus component created after this point, not only to this panel.
		UIManager.getLookAndFeelDefaults().put("Table.background", new Color(0, 0, 0, 0));
		UIManager.getLookAndFeelDefaults().put("Panel.background", CColor.colorBG2);
		UIManager.getLookAndFeelDefaults().put("CheckBox.background", CColor.colorBG2);
		UIManager.getLookAndFeelDefaults().put("Button.background", CColor.colorBG2);
		dialog.setTitle( SQLiteAPI.getTranslate("Morningstar Symbols", TorneTia.lang) );
	

		contentPanel.setBounds(0, 0, (int)(850*scale), (int)(850*scale));
		contentPanel.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setLocation((int)(20*scale), (int)(20*scale) );
		panel.setSize((int)(850*scale), (int)(70*scale));
		
		
		JPanel panel_1 = new JPanel();
		panel_1.setBounds((int)(20*scale), (int)(90*scale), (int)(800*scale), (int)(650*scale) );
		JPanel panel_3 = new JPanel();
		panel_3.setBounds((int)(300*scale), (int)(750*scale), (int)(280*scale), (int)(50*scale) );
		contentPanel.add(panel);
		contentPanel.add(panel_1);
		contentPanel.add(panel_3);
		panel_1.setLayout(null);
		
		table = new MorningStarTable (this, 0, 2);
		table.setAutoCreateRowSorter(true);
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	  
		// Replaces the sorter made by setAutoCreateRowSorter so that applyFilter can reach it
		// through the rowSorter field; it is bound to the model, so filtering hides model rows
		// without removing them.
		rowSorter = new TableRowSorter(table.getModel());
		table.setRowSorter(rowSorter);
		
		TableColumnModel tcm = table.getColumnModel();
		
		// Column 0 holds the symbol and column 1 the description; insertSymbol and applyFilter
		// read these indices directly.
		tcm.getColumn(0).setHeaderValue( SQLiteAPI.getTranslate("Symbol", TorneTia.lang) );
		tcm.getColumn(1).setHeaderValue( SQLiteAPI.getTranslate("Description", TorneTia.lang) );
		
	
		tcm.getColumn(0).setPreferredWidth((int) (200*scale));
		tcm.getColumn(1).setPreferredWidth((int) (550*scale));
		table.setRowHeight(table.getRowHeight() + (int)(5*scale));
		
		table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
			
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		// insertSymbol uses getSelectedRow, i.e. only the first row of a selected interval, and
		// passes that view index to table.getValueAt, which also takes view indices, so it stays
		// right under sorting and filtering.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	
		if (CColor.style.equals("Dark")) {
			table.setBackground(new Color(0, 0, 0, 0));
		}
			
	
		table.addKeyListener(new MorningStarFilterKeyListener(this));

		
		 JScrollPane scrollPane = new JScrollPane(table);
		 scrollPane.setBounds(0, 0, (int)(800*scale), (int)(650*scale));
		 table.setFillsViewportHeight( true );
		panel_1.add(scrollPane );
		
		JPopupMenu popup = new JPopupMenu();
		popup.setBounds(0, 0, (int)(200*scale), (int)(50*scale));	
			
		panel_1.add( popup  );
			
		panel.setLayout(null);
		
		JPanel panel_2 = new JPanel();
		
		
		panel_2.setBackground(CColor.colorBG2);
		panel_2.setBounds(0, 0, (int)(800*scale), (int)(100*scale));
		panel_2.setLayout(null);
	

		
		JLabel sourceLabel1 = new JLabel( SQLiteAPI.getTranslate("Source", TorneTia.lang) );
		sourceLabel1.setForeground(CColor.colorFG);
		sourceLabel1.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		sourceLabel1.setBounds(0, 0, (int)(100*scale), (int)(30*scale) );
	  
		sourceCombo = new ExtendedComboBox();
		sourceCombo.setBackground(Color.WHITE);
		sourceCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		sourceCombo.setBounds((int)(100*scale), 0, (int)(360*scale), (int)(30*scale) );
		
	
		panel_2.add(sourceLabel1);
		panel_2.add(sourceCombo);
		
		  // The combo is filled before the item listener is attached at the next step, so filling
		  // it does not trigger loadSource; the null check then loads the first source once, and
		  // also keeps loadSource from casting a null selection.
		  WebServiceOps.getOpMorningStarSource( sourceCombo );
	
		JLabel fieldLabel = new JLabel( SQLiteAPI.getTranslate("Field", TorneTia.lang) );
		fieldLabel.setBounds((int)(550*scale), 0, (int)(50*scale), (int)(30*scale) );
		panel_2.add(fieldLabel);
		fieldLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		fieldLabel.setForeground(CColor.colorFG);
		
	     fieldCombo = new JComboBox();
	     fieldCombo.setBounds((int)(600*scale), 0, (int)(200*scale), (int)(30*scale) );    
	     panel_2.add( fieldCombo);
	     fieldCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	     fieldCombo.setBackground(Color.WHITE);
	     messageLabel.setForeground(CColor.colorBG5);
	     messageLabel.setBounds( 0, (int)(30*scale), (int)(630*scale), (int)(30*scale) );
	     messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
	     
	     panel_2.add( messageLabel );
	     sourceCombo.addItemListener( new MorningStarItemListener(this) );			 	
	     if (sourceCombo.getSelectedItem() != null)
	         loadSource();
	 	
		panel.add(panel_2);
		
		panel_3.setLayout(null);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(CColor.colorBG2);
		buttonPanel.setBounds(0, 0, (int)(250*scale), (int)(50*scale));
		buttonPanel.setLayout(null);

	
		// Buttons are created under the Metal look and feel
		CommonMethods.setLookFeel("Metal");
		
		okButton = new JButton( SQLiteAPI.getTranslate("OK", TorneTia.lang) );
		cancelButton = new JButton( SQLiteAPI.getTranslate("Cancel", TorneTia.lang) );		

		// A component takes its UI delegate from the look and feel active when it is created, so
		// switching back to Nimbus here leaves the two buttons with their Metal appearance.
		CommonMethods.setLookFeel("Nimbus");
		
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		okButton.addActionListener( new ApplyCloseListener(this));
		buttonPanel.add(okButton);
			
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		cancelButton.addActionListener( new CloseMorningStarListener(this));
		buttonPanel.add(cancelButton);
		
		okButton.setFocusPainted( false );
		cancelButton.setFocusPainted( false );
		okButton.setForeground(CColor.colorFG);
		cancelButton.setForeground(CColor.colorFG);
		
		okButton.setBounds(0, 0, (int)(100*scale), (int)(30*scale) );
		cancelButton.setBounds((int)(120*scale), 0, (int)(100*scale), (int)(30*scale) );  
		
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

		CommonMethods.setLookFeel("Metal");
		 
		searchingLabel = new JLabel( SQLiteAPI.getTranslate("Searching", TorneTia.lang) );
		searchingLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		searchingLabel.setForeground(CColor.colorFG);
		searchingLabel.setBackground(CColor.colorBG2);
		searchingLabel.setOpaque(true);
		
		// Created while Metal is still active, like the searching label, so both keep Metal
		// delegates; both start hidden.
		progressBar = new JProgressBar(0, 500);
		CommonMethods.setLookFeel("Nimbus");
		progressBar.setStringPainted(false);
		contentPanel.add(searchingLabel);
		contentPanel.add(progressBar);
		
		searchingLabel.setBounds((int)(580*scale), (int)(750*scale), (int)(80*scale), (int)(30*scale) );
		progressBar.setBounds((int)(660*scale), (int)(750*scale), (int)(100*scale), (int)(30*scale) );
		
		searchingLabel.setVisible(false);
		progressBar.setVisible(false);
		
		panel_3.add(buttonPanel);
		panel.setBackground(CColor.colorBG2);
		panel_3.setBackground(CColor.colorBG2);
		
		// Modality must be set before the dialog is shown, which is left to the code that created
		// this panel.
		dialog.setModal(true);
		// Fires ResetTextListener after 2000 ms; it is only created here, not started.
		timer  = new Timer(2000, new ResetTextListener(this) );
		
	
	}

	// Inserts a limsr formula for the selected symbol into the text pane, or adds it as a row to the target table
	void insertSymbol() {
		// Example: source id X, selected symbol ABC and field Close produce
		// limsr("X","ABC","Close"). A row must be selected and a field chosen, since
		// getSelectedRow returns -1 with no selection and getSelectedItem returns null on an empty
		// combo.
		if (mode.equals("text")) {
			StyledDocument doc = textPane.getStyledDocument();
			try {
				doc.insertString(textPane.getCaretPosition(),
						"limsr(\"" + ((Item) sourceCombo.getSelectedItem()).getId() + "\",\"" + table.getValueAt(table.getSelectedRow(), 0)
						+ "\",\"" + fieldCombo.getSelectedItem().toString() + "\")", null);
				return;
			} catch (BadLocationException e) {
				e.printStackTrace();
				return;
			}
		}
		DefaultTableModel model = (DefaultTableModel) targetTable.getModel();
		Vector row = new Vector();
		row.add("limsr(\"" + ((Item) sourceCombo.getSelectedItem()).getId() + "\",\"" + table.getValueAt(table.getSelectedRow(), 0)
				+ "\",\"" + fieldCombo.getSelectedItem().toString() + "\")");
		// The second cell copies the description column of the selected row, so the target table's
		// model must have at least two columns.
		row.add(table.getValueAt(table.getSelectedRow(), 1));
		model.addRow(row);
	}

	// Clears the table and field list and reloads them for the selected source
	void loadSource() {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int rowCount = model.getRowCount();
		// Removing from the last row backwards keeps the indices of rows not yet removed from
		// shifting.
		for (int row = rowCount - 1; row >= 0; row--) {
			model.removeRow(row);
		}
		fieldCombo.removeAllItems();
		// Assumes the selected item is a non-null Item, which the constructor checks before its
		// first call.
		String sourceId = ((Item) sourceCombo.getSelectedItem()).getId().toString();
		searchField.getText();
		WebServiceOps.getOpMorningStarTicker(sourceId, table);
		WebServiceOps.getOpMorningStarField(sourceId, fieldCombo);
	}

	// Case-insensitive filter on the symbol and description columns
	void applyFilter(String text) {
		ArrayList filters = new ArrayList(2);
		try {
			// The "(?i)" prefix makes matching case-insensitive, and regexFilter matches any
			// substring, so "ibm" keeps a row whose description is "IBM Corp". Text that is not a
			// valid regex, such as "[", throws here and leaves the previous filter in place.
			filters.add(RowFilter.regexFilter("(?i)" + text, 0));
			filters.add(RowFilter.regexFilter("(?i)" + text, 1));
		} catch (PatternSyntaxException e) {
			return;
		}
		// A row stays visible when either the symbol or the description column matches.
		RowFilter filter = RowFilter.orFilter(filters);
		if (filterText.equals("")) {
			rowSorter.setRowFilter(null);
			return;
		}
		rowSorter.setRowFilter(filter);
	}

	/**
	 * Renders cells like the default renderer but always with noFocusBorder, so the focused cell
	 * draws no focus outline.
	 */
	public class TableCellRenderer extends DefaultTableCellRenderer {

	    @Override public Component getTableCellRendererComponent(
	                        JTable table, Object value, boolean isSelected,
	                        boolean hasFocus, int row, int col) {
	        super.getTableCellRendererComponent(
	                       table, value, isSelected, hasFocus, row, col);
	      setBorder( noFocusBorder);
	        return this;
	    }
	    
	}
}
