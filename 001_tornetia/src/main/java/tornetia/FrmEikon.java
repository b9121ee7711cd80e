/*
 * Lets the user search symbols within an asset class, pick one symbol and a data field, and turn
 * that choice into an rhistory("symbol","field") call. A search clears the two-column symbol table
 * and passes it, with the searching label and progress bar, to a TRSymbolLookup. Picking a symbol
 * can fill the field list through TRViewLookup. The result is either inserted into the text pane
 * at the caret or appended as a row to the target table, depending on mode. Listener objects built
 * with this panel call these package-level methods, while rowSorter and searchText hold the
 * table's filter state.
 */
package tornetia;

import java.awt.Color;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class FrmEikon  extends JPanel{
     JTable symbolTable;
     float scale =CommonMethods.getScale();
	 /**
	  * The constructor replaces this initial field with a new instance, as it does the combo boxes
	  * and buttons initialised below. Listeners are attached only to the replacements.
	  */
	 JTextField searchField=new JTextField();
	 JProgressBar progressBar;
	 JLabel searchingLabel;
	 JComboBox fieldComboBox =new JComboBox();
	 ExtendedComboBox assetComboBox=new ExtendedComboBox();
	 private JButton okButton=new JButton(SQLiteAPI.getTranslate("OK",TorneTia.lang));
	 private JButton cancelButton=new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
	 JLabel messageLabel=new JLabel("");
	 /**
	  * filterTable compares this with the empty string to decide whether to drop the row filter.
	  * It starts out empty.
	  */
	 String searchText="";
	 Timer searchTimer;
	 /**
	  * The sorter that filterTable sets filters on. The constructor binds it to the table model as
	  * it exists at that moment.
	  */
	 TableRowSorter rowSorter;
	 private JPanel contentPanel;
	 JDialog dialog;
	 JTextPane textPane;
	 private static String filesDir = CommonMethods.getCurr()+"/files/";
	 JTable targetTable;
	 
	 /**
	  * Decides where addSelectedSymbol puts its result: exactly "text" means the text pane, and
	  * any other value means a new row in targetTable.
	  */
	 String mode;

	 /**
	  * Builds the whole panel with absolute bounds scaled by scale, sets the owner dialog's title,
	  * makes the owner modal and fills the asset list. It does not add itself to the owner or show
	  * anything.
	  */
	 public FrmEikon(JDialog owner,JTextPane pane,JTable table, String mode) {
		
		 JLabel label= new JLabel("");
		 this.textPane=pane;
		 this.dialog=owner;
		 this.targetTable=table;
		 this.mode=mode;
		 contentPanel = new JPanel();
		 this.add(contentPanel);
		 // With a null layout, the bounds set below decide what is visible; at scale 1 the content
		 // panel is 850 by 850.
		 this.setLayout(null);
		 
		CommonMethods.setLookFeel("Nimbus");
		owner.setTitle(SQLiteAPI.getTranslate("Eikon Symbols",TorneTia.lang));

		/****content panel*************/
		contentPanel.setBounds(0, 0, (int) (850*scale),(int) (850*scale));
		contentPanel.setLayout(null);

		/***search panel*************/
		JPanel searchPanel = new JPanel();
		searchPanel.setLocation((int) (20*scale),(int) (20*scale));

		
		searchPanel.setSize((int) (850*scale),(int) (70*scale));
		
		/***grid panel*************/
		JPanel gridPanel = new JPanel();
		gridPanel.setBounds((int) (20*scale),(int) (90*scale),(int) (800*scale),(int) (650*scale));
		
		/***********ok cancel*********/
		JPanel bottomPanel = new JPanel();
		
		bottomPanel.setBounds((int) (300*scale),(int) (750*scale),(int) (280*scale),(int) (50*scale));

	
		contentPanel.add(searchPanel);
		contentPanel.add(gridPanel);
		contentPanel.add(bottomPanel);
		
		gridPanel.setLayout(null);
		
		/******************table settings******************/
		symbolTable = new ReadOnlyTable(this,0,2);
		symbolTable.setAutoCreateRowSorter(true);
		symbolTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		// Setting this sorter replaces the one created automatically above. rowSorter is therefore
		// the sorter the table really uses, so filterTable's filters take effect.
		rowSorter=new TableRowSorter<>(symbolTable.getModel());
		
		
		symbolTable.setRowSorter(rowSorter);
		
	
		
		// Column 0 holds the symbol and column 1 the description. addSelectedSymbol, loadFields
		// and filterTable all read columns in this order.
		TableColumnModel columnModel=symbolTable.getColumnModel();
		columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Symbol",TorneTia.lang));
		columnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Description",TorneTia.lang));
		columnModel.getColumn(0).setPreferredWidth( (int) (200*scale));
		columnModel.getColumn(1).setPreferredWidth( (int) (550*scale));
		symbolTable.setRowHeight(symbolTable.getRowHeight()+(int) (5*scale));
		symbolTable.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		symbolTable.setRowSelectionAllowed(true);
		symbolTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		symbolTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// In the Dark style the table background gets alpha 0, which makes it fully transparent.
		if(CColor.style.equals("Dark"))
			symbolTable.setBackground(new Color(0,0,0,0));
		
		symbolTable.addMouseListener(new MouseReleaseAdapter(this));
		symbolTable.addKeyListener(new FilterKeyListener(this));		
		
		JScrollPane symbolScrollPane = new JScrollPane(symbolTable);
		
		symbolScrollPane.setBounds(0, 0, (int) (800*scale), (int) (650*scale));
		symbolTable.setFillsViewportHeight(true);
		gridPanel.add(symbolScrollPane);
		
		JPopupMenu  filterMenu=new JPopupMenu();
		filterMenu.setBounds(0, 0, (int) (200*scale), (int) (50*scale));
		 gridPanel.add(filterMenu);
			
		
		/*******************search panel*********************************************************/
		searchPanel.setLayout(null);
		JPanel childPanel=new JPanel();
		childPanel.setBounds(0, 0, (int) (800*scale), (int) (100*scale));
		childPanel.setLayout(null);
		
		JLabel assetLabel=new JLabel(SQLiteAPI.getTranslate("Asset Class",TorneTia.lang));
		assetLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		assetLabel.setBounds(0, 0, (int) (100*scale), (int) (30*scale));
		
		assetComboBox=new ExtendedComboBox();
		assetComboBox.setBackground(Color.WHITE);
		assetComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		assetComboBox.setBounds((int) (100*scale), 0, (int) (160*scale), (int) (30*scale));
		
		
		childPanel.add(assetLabel);
		childPanel.add(assetComboBox);
		// Fills the asset class list. searchSymbols later casts the selected entry to Item, so
		// each entry has to be an Item.
		WebServiceOps.getOpEikonAsset(assetComboBox);
				
		
		JLabel searchLabel=new JLabel(SQLiteAPI.getTranslate("Search",TorneTia.lang));
		searchLabel.setBounds((int) (275*scale), 0, (int) (60*scale), (int) (30*scale));
		childPanel.add(searchLabel);
		searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		
		
		searchField=new TooltipTextField(this);
		searchField.setBounds((int) (335*scale), 0, (int) (200*scale), (int) (30*scale));
		childPanel.add(searchField);
		searchField.setToolTipText(SQLiteAPI.getTranslate("Hit 'Enter' to search",TorneTia.lang));
		
		
		searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		JLabel fieldLabel=new JLabel("Field");
		fieldLabel.setBounds((int) (550*scale), 0, (int) (50*scale), (int) (30*scale));
		childPanel.add(fieldLabel);
		fieldLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

		
		fieldComboBox=new JComboBox();
		fieldComboBox.setBounds((int) (600*scale), 0, (int) (200*scale), (int) (30*scale));
		childPanel.add(fieldComboBox);
		fieldComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		fieldComboBox.setBackground(Color.WHITE);

		
	
		
		messageLabel.setForeground(CColor.colorBG5);
		messageLabel.setBounds(0, (int) (30*scale), (int) (630*scale), (int) (30*scale));
		messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		childPanel.add(messageLabel);
		
		
		
		// Pressing Enter in the search field and changing the asset class are each handled by a
		// listener that holds this panel.
		searchField.addKeyListener(new EikonEnterKeyAdapter(this));
		assetComboBox.addActionListener(new RunActionListener(this));		
		
		searchPanel.add(childPanel);

		
		
		
		/***********ok cancel*********/
		bottomPanel.setLayout(null);
		JPanel okCancelPanel =new JPanel();
		okCancelPanel.setBounds(0,0, (int) (250*scale), (int) (50*scale));
		
		okCancelPanel.setLayout(null);
			
		okButton=new JButton(SQLiteAPI.getTranslate("OK",TorneTia.lang));
		cancelButton=new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		okButton.addActionListener(new EikonSaveAndCloseAction(this));            
		okCancelPanel.add(okButton);
		
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		cancelButton.addActionListener(new EikonCloseAction(this));
		okCancelPanel.add(cancelButton);
		bottomPanel.add(okCancelPanel);
		
		okButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		okButton.setBounds(0,0,(int) (100*scale), (int) (30*scale));
		cancelButton.setBounds((int) (120*scale),0,(int) (100*scale), (int) (30*scale));

		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		// The searching label and progress bar are constructed between this call and the Nimbus
		// call below. They therefore get whatever look and feel setLookFeel installs for "Metal".
		CommonMethods.setLookFeel("Metal");
		/*****progress********/
		searchingLabel=new JLabel(SQLiteAPI.getTranslate("Searching",TorneTia.lang));
		searchingLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		searchingLabel.setOpaque(true);
		// Range 0 to 500. searchSymbols resets the value to 0 and hands the bar to the progress
		// panel and the lookup.
		progressBar =new JProgressBar(0, 500);
		CommonMethods.setLookFeel("Nimbus");
		
		progressBar.setStringPainted(false);

		contentPanel.add(searchingLabel);
		contentPanel.add(progressBar);
		
		searchingLabel.setBounds((int) (580*scale), (int) (750*scale), (int) (80*scale), (int) (30*scale));		
		progressBar.setBounds((int) (660*scale), (int) (750*scale), (int) (100*scale), (int) (30*scale));
		// Both stay hidden until searchSymbols shows them.
		searchingLabel.setVisible(false);
		progressBar.setVisible(false);		


		
		owner.setModal(true);
		
		// Only created here, not started. Once started, the Swing Timer repeats and fires
		// EikonClearAction every 2000 ms.
		searchTimer=new Timer(2000,new EikonClearAction(this));
		
		
}

	 // Inserts the selected symbol as an rhistory() call into the text pane, or adds it as a row to the target table
	 void addSelectedSymbol() {
		 if(mode.equals("text")) {
			 StyledDocument doc=textPane.getStyledDocument();
			 try {
				 // The symbol comes from column 0 of the selected view row, so a row must be
				 // selected and the field combo must have a selected item. For example, symbol X
				 // with field F inserts rhistory("X","F") at the caret.
				 doc.insertString(textPane.getCaretPosition(), "rhistory(\""+symbolTable.getValueAt(symbolTable.getSelectedRow(), 0)
						 +"\",\""+fieldComboBox.getSelectedItem().toString()+"\")", null);
				 // Returning here, and also after a failed insert, keeps text mode from falling
				 // through to the table branch.
				 return;
			 } catch (BadLocationException e) {
				 e.printStackTrace();
				 return;
			 }
		 }
		 // The target table's model must be a DefaultTableModel for this cast. The new row holds
		 // the rhistory call first and the symbol's description second.
		 DefaultTableModel model=(DefaultTableModel) targetTable.getModel();
		 Vector row=new Vector<>();
		 row.add("rhistory(\""+symbolTable.getValueAt(symbolTable.getSelectedRow(), 0)
				 +"\",\""+fieldComboBox.getSelectedItem().toString()+"\")");
		 row.add(symbolTable.getValueAt(symbolTable.getSelectedRow(), 1));
		 model.addRow(row);
	 }

	 void searchSymbols() {
		 searchingLabel.setVisible(true);
		 progressBar.setVisible(true);
		 ProgressPanel progressPanel=new ProgressPanel(progressBar);
		 progressPanel.start();
		 progressBar.setValue(0);
		 DefaultTableModel model=(DefaultTableModel) symbolTable.getModel();
		 int rowCount=model.getRowCount();
		 // Rows are removed from last to first so each index still exists when it is reached; with
		 // three rows it removes 2, then 1, then 0.
		 for(int i=rowCount-1;i>=0;i--) {
			 model.removeRow(i);
		 }
		 // Needs a selected asset entry of type Item; its id is passed on as a string.
		 String assetId=((Item) assetComboBox.getSelectedItem()).getId().toString();
		 String query=searchField.getText().toString();
		 // The lookup receives the emptied table and the progress widgets. The query is the search
		 // field's text exactly as typed, possibly empty.
		 TRSymbolLookup lookup=new TRSymbolLookup(assetId, query, symbolTable, progressPanel, searchingLabel, progressBar);
		 lookup.start();
	 }

	 void loadFields() {
		 // Does nothing on an empty table. Otherwise the symbol comes from the selected view row,
		 // and TRViewLookup is given the field combo to fill.
		 if(symbolTable.getRowCount()>0) {
			 String symbol=symbolTable.getValueAt(symbolTable.getSelectedRow(), 0).toString();
			 TRViewLookup lookup=new TRViewLookup(symbol, fieldComboBox);
			 lookup.start();
		 }
	 }

	 // Case-insensitive filter on symbol and description; an empty searchText clears the filter
	 void filterTable(String text) {
		 ArrayList filters=new ArrayList<>(2);
		 try {
			 // The (?i) prefix makes matching case-insensitive, and regexFilter matches any
			 // substring. So "ab" keeps a row whose symbol contains "AB".
			 filters.add(RowFilter.regexFilter("(?i)"+text, 0));
			 filters.add(RowFilter.regexFilter("(?i)"+text, 1));
		 } catch (PatternSyntaxException e) {
			 // Text that is not a valid regular expression, such as a lone "(", returns here and
			 // leaves the current filter in place.
			 return;
		 }
		 // orFilter keeps a row when either column matches.
		 RowFilter filter=RowFilter.orFilter(filters);
		 // Clearing depends on the searchText field, not on the text argument; while searchText is
		 // empty every row shows, whatever text was passed.
		 if(searchText.equals("")) {
			 rowSorter.setRowFilter(null);
			 return;
		 }
		 rowSorter.setRowFilter(filter);
	 }
}
