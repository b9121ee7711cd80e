/*
 * A panel for a modal dialog that searches symbols, lets the user pick one with a field, and
 * builds a qseries("symbol","field") expression from them. The constructor lays out every widget
 * by absolute, scale-multiplied bounds and attaches listener objects that receive this panel.
 * search() cancels the previous lookup, empties the result table and starts a new QDLSymbolLookup,
 * which fills the table and drives the progress widgets. loadFields() reads the hidden third model
 * column of the selected row into the field combo, filterTable() narrows visible rows through
 * rowSorter, and insertSymbol() writes the expression to the text pane or the target table, chosen
 * by mode.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;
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

public class FrmQuandl  extends JPanel {
	  JTable table; 
      /**
       * Every position, size and font below is multiplied by this factor; with scale 1.5 the
       * 850-pixel content panel becomes 1275 pixels.
       */
      float scale = CommonMethods.getScale(); 
      JTextField searchField = new JTextField(); 
      JComboBox fieldCombo = new JComboBox(); 
      JProgressBar progressBar;
      JLabel searchingLabel;
      /**
       * search() stops and removes element 0 before adding the new lookup, so only the latest
       * lookup it started stays in this list.
       */
      List lookups = new ArrayList();
      private JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang)); 
      private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang)); 
      JLabel messageLabel = new JLabel(""); 
      /**
       * filterTable() tests this field, not its argument, when deciding to drop the filter; while
       * it is empty every row is shown.
       */
      String filterText = ""; 
      /**
       * Created at the end of the constructor to fire a QuandlClearFilterListener after 2000 ms;
       * it is not started there.
       */
      Timer searchTimer; 
       
      TableRowSorter rowSorter;

      private JPanel contentPanel;
      JDialog dialog; 
      JTextPane textPane;
      private static String filesDir = CommonMethods.getCurr() + "/files/";
      
      private static String logo = filesDir + "curveserieslogo.png";

      /**
       * "text" sends insertSymbol() output into textPane; any other value appends a row to
       * targetTable.
       */
      String mode;
      JTable targetTable;
      public FrmQuandl(JDialog parent, JTextPane textPane0, JTable parentTable, String mode0) {
            // Nimbus is set before the components are built, so they pick up its UI delegates.
            CommonMethods.setLookFeel("Nimbus");
            textPane = textPane0;
            dialog = parent;
            mode = mode0;
            targetTable = parentTable;
            contentPanel = new JPanel();
      		add(contentPanel);
      		// With a null layout each child is shown only where its setBounds places it.
      		setLayout(null);

    		dialog.setTitle(SQLiteAPI.getTranslate("Quandl Symbols", TorneTia.lang));
    		contentPanel.setBounds(0, 0, (int)(850.0f*scale), (int)(850.0f*scale));
    		contentPanel.setLayout(null);
    		
    		JLabel messageLabel2 = new JLabel("");
    		
            JPanel topPanel = new JPanel();
            topPanel.setLocation((int)(20.0f*scale), (int)(20.0f*scale));
            topPanel.setSize((int)(850.0f*scale), (int)(70.0f*scale));
            JPanel centerPanel = new JPanel();
            centerPanel.setBounds((int)(20.0f*scale), (int)(90.0f*scale), (int)(800.0f*scale), (int)(650.0f*scale));
            JPanel bottomPanel = new JPanel();
            bottomPanel.setBounds((int)(200.0f*scale), (int)(750.0f*scale), (int)(280.0f*scale), (int)(50.0f*scale));

            contentPanel.add(topPanel);
            contentPanel.add(centerPanel);
            contentPanel.add(bottomPanel);
            
            centerPanel.setLayout(null);
            // The table starts with 0 rows and 3 columns; the third column carries the
            // "::"-separated field list for each symbol.
            table = new QuandlResultTable(this, 0, 3);
 
            table.setAutoCreateRowSorter(true);
            table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
            // This explicit sorter replaces the one created by setAutoCreateRowSorter and is kept
            // in a field so filterTable() can set filters on it.
            rowSorter = new TableRowSorter(table.getModel());
		    table.setRowSorter(rowSorter);
            TableColumnModel tableColumns = table.getColumnModel();
            tableColumns.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Symbol", TorneTia.lang)); 
            tableColumns.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Description", TorneTia.lang)); 
            tableColumns.getColumn(0).setPreferredWidth((int)(200.0f*scale)); 
            tableColumns.getColumn(1).setPreferredWidth((int)(600.0f*scale)); 
            // Only the view column is removed; the data stays in model column 2, which is why
            // loadFields() reads it through getModel().
            table.removeColumn(tableColumns.getColumn(2)); 
		    table.setRowHeight(table.getRowHeight() + (int)(5.0f*scale));
            WrapTableCellRenderer wrapCellRenderer = new WrapTableCellRenderer();  
          
            // The wrapping renderer applies only to columns whose class the table reports as
            // String.
            table.setDefaultRenderer(String.class, wrapCellRenderer);
            table.setRowSelectionAllowed(true);
            table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
            table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            
 
        	// In the dark style the table background is fully transparent (alpha 0).
        	if (CColor.style.equals("Dark"))
        	   table.setBackground(new Color(0,0,0,0)); 

            MouseAdapter mouseAdapter = new QuandlMouseReleaseListener(this);   
            table.addMouseListener(mouseAdapter);
            KeyListener keyListener = new QuandlFilterKeyListener(this);    
            table.addKeyListener(keyListener);
            JScrollPane scrollPanel = new JScrollPane(table); 
            scrollPanel.setBounds(0, 0, (int)(800.0f*scale), (int)(650.0f*scale));   
            table.setFillsViewportHeight(true);
            centerPanel.add(scrollPanel); 
            final JPopupMenu tablePopup = new JPopupMenu(); 

 
            tablePopup.setBounds(0, 0, (int)(200.0f*scale), (int)(50.0f*scale)); 
  
            centerPanel.add(tablePopup); 
            topPanel.setLayout(null); 

            JPanel topPanel2 = new JPanel(); 
            topPanel2.setBounds(0, 0, (int)(800.0f*scale), (int)(70.0f*scale)); 
     
    		topPanel2.setLayout(null);
    		
    		JLabel searchLabel = new JLabel(SQLiteAPI.getTranslate("Search", TorneTia.lang));
    		searchLabel.setBounds(0, 0, (int)(100.0f*scale), (int)(30.0f*scale));
    		topPanel2.add(searchLabel);
    		searchLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
    		// This replaces the instance made in the field initializer, so listeners must be added
    		// to this new object, as the Enter listener is further down.
    		searchField = new QuandlToolTipTextField(this);
    		searchField.setBounds((int)(120*scale), (int)(0.0f*scale), (int)(300.0f*scale), (int)(30.0f*scale));
    		topPanel2.add(searchField);
    		searchField.setToolTipText(SQLiteAPI.getTranslate("Hit 'Enter' to search", TorneTia.lang));
    		searchField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
       		JLabel fieldLabel = new JLabel(SQLiteAPI.getTranslate("Field", TorneTia.lang));
       		fieldLabel.setBounds((int)(450*scale), (int)(0.0f*scale), (int)(50.0f*scale), (int)(30.0f*scale));
    		topPanel2.add(fieldLabel);
    		fieldLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
    		// Replaces the initializer's combo; the items are filled later by loadFields().
    		fieldCombo = new JComboBox();
    		fieldCombo.setBounds((int)(500*scale), (int)(0.0f*scale), (int)(300.0f*scale), (int)(30.0f*scale));
    		topPanel2.add(fieldCombo);
    		fieldCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
    		fieldCombo.setBackground(Color.WHITE);
    		messageLabel.setForeground(CColor.colorBG5);
    		// Sits under the search row, 30 scaled pixels down, at the same x as the search label.
    		messageLabel.setBounds((int)(0*scale), (int)(30.0f*scale), (int)(630.0f*scale), (int)(30.0f*scale));
    		messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
    	    topPanel2.add(messageLabel); 
    		searchField.addKeyListener(new QuandlEnterKeyListener(this));
    

    		topPanel.add(topPanel2); ; 

            bottomPanel.setLayout(null); 

            JPanel buttonPanelRight = new JPanel(); 
            buttonPanelRight.setBounds(0, 0, (int)(250.0f*scale), (int)(50.0f*scale)); 
 
            buttonPanelRight.setLayout(null); 

            saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
    		// Save goes through QuandlCloseAndCleanListener, Cancel through QuandlCloseListener.
    		saveButton.addActionListener(new QuandlCloseAndCleanListener(this));
    		buttonPanelRight.add(saveButton);
    		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
    		cancelButton.addActionListener(new QuandlCloseListener(this));
    		buttonPanelRight.add(cancelButton);
            saveButton.setFocusPainted(false);
             cancelButton.setFocusPainted(false);
     
            saveButton.setBounds(0, 0, (int)(100.0f*scale), (int)(30.0f*scale));
            cancelButton.setBounds((int)(120.0f*scale), (int)(0.0f*scale), (int)(100.0f*scale), (int)(30.0f*scale));
 
            saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
            cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
            // Metal is active only while the searching label and progress bar are created, so
            // those two get Metal delegates before Nimbus is restored.
            CommonMethods.setLookFeel("Metal");
            searchingLabel = new JLabel(SQLiteAPI.getTranslate("Searching", TorneTia.lang));
            searchingLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
            searchingLabel.setOpaque(true);
            // Range 0 to 500; search() resets the value to 0 each time.
            progressBar = new JProgressBar(0, 500);
        	CommonMethods.setLookFeel("Nimbus");
            progressBar.setStringPainted(false);
            contentPanel.add(searchingLabel);
            contentPanel.add(progressBar);
            searchingLabel.setBounds((int)(480.0f*scale), (int)(750.0f*scale), (int)(80.0f*scale), (int)(30.0f*scale));
            progressBar.setBounds((int)(560.0f*scale), (int)(750.0f*scale), (int)(100.0f*scale), (int)(30.0f*scale));
            // Both stay hidden until search() shows them.
            searchingLabel.setVisible(false);
            progressBar.setVisible(false);
            bottomPanel.add(buttonPanelRight); 
      
            parent.setModal(true);
            searchTimer = new Timer(2000, new QuandlClearFilterListener(this));
 
	}  

      // Inserts a qseries(...) call for the selected symbol into the text pane, or appends it as a row to the target table
      void insertSymbol() {
            // Needs a selected row and a non-empty field combo; with symbol ABC/XYZ and field
            // Close it inserts qseries("ABC/XYZ","Close").
            if (mode.equals("text")) {
                  StyledDocument document = textPane.getStyledDocument();
                  try {
                        // The text goes in at the current caret; the return keeps the table branch
                        // from also running.
                        document.insertString(textPane.getCaretPosition(),
                                    "qseries(\"" + table.getValueAt(table.getSelectedRow(), 0)
                                    + "\",\"" + fieldCombo.getSelectedItem().toString() + "\")", null);
                        return;
                  } catch (BadLocationException e) {
                        // When the caret offset is invalid, nothing is inserted and the trace is
                        // printed.
                        e.printStackTrace();
                        return;
                  }
            }
            // The target table's model must be a DefaultTableModel; the new row holds the
            // expression and the selected row's description.
            DefaultTableModel targetModel = (DefaultTableModel) targetTable.getModel();
            Vector row = new Vector();
            row.add("qseries(\"" + table.getValueAt(table.getSelectedRow(), 0)
                        + "\",\"" + fieldCombo.getSelectedItem().toString() + "\")");
            row.add(table.getValueAt(table.getSelectedRow(), 1));
            targetModel.addRow(row);
      }

      // Stops any running lookup, clears the results and starts a new symbol lookup
      void search() {
            searchingLabel.setVisible(true);
            progressBar.setVisible(true);
            // Stopping the old lookup first keeps it from adding rows to the table that is cleared
            // below.
            if (lookups.size() > 0) {
                  ((QDLSymbolLookup) lookups.get(0)).stop();
                  lookups.remove(0);
            }
            // The progress panel is started before the lookup and handed to it along with the
            // label and bar.
            ProgressPanel progressPanel = new ProgressPanel(progressBar);
            progressPanel.start();
            progressBar.setValue(0);
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // Rows are removed from last to first so each removal leaves the remaining indexes
            // unchanged.
            for (int row = model.getRowCount() - 1; row >= 0; row--) {
                  model.removeRow(row);
            }
            String text = searchField.getText();
            // The lookup receives the table itself and writes its results into it.
            QDLSymbolLookup lookup = new QDLSymbolLookup(text, table, progressPanel, searchingLabel, progressBar);
            lookups.add(lookup);
            lookup.start();
      }

      // Fills the field combo from the hidden third column ("::"-separated) of the selected row
      void loadFields() {
            // The view row is converted to a model row because sorting and filtering reorder the
            // view, and column 2 exists only in the model.
            String fieldList = table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 2).toString();
            // The limit -1 keeps trailing empty entries: "Open::Close::" yields Open, Close and an
            // empty item.
            String[] fields = fieldList.split("\\:\\:", -1);
            // Clearing first keeps fields of the previously selected symbol out of the combo.
            fieldCombo.removeAllItems();
            for (int i = 0; i <= fields.length - 1; i++) {
                  fieldCombo.addItem(fields[i]);
            }
      }

      // Case-insensitive filter on the symbol and description columns
      void filterTable(String text) {
            List filters = new ArrayList(2);
            try {
                  // (?i) makes matching case-insensitive, and the text is a regular expression, so
                  // "a.c" also matches "abc".
                  filters.add(RowFilter.regexFilter("(?i)" + text, 0));
                  filters.add(RowFilter.regexFilter("(?i)" + text, 1));
            } catch (PatternSyntaxException e) {
                  // An invalid pattern such as "(" leaves the current filter in place.
                  return;
            }
            // A row stays visible if either the symbol or the description column matches.
            RowFilter filter = RowFilter.orFilter(filters);
            if (filterText.equals("")) {
                  rowSorter.setRowFilter(null);
                  return;
            }
            rowSorter.setRowFilter(filter);
      }

      /**
       * Renders cells without the focus border, so a focused cell looks like the others.
       */
      public class TableCellRenderer extends DefaultTableCellRenderer { 

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);
                  setBorder(noFocusBorder);
                  return this;
            }
      }
 }
