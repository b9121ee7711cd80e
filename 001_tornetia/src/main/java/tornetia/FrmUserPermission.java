/*
 * Builds a modal dialog for editing one user's permission groups: the left table lists groups the
 * user does not have, and the right table lists groups assigned to the user. The constructor
 * places every component at absolute, scale-multiplied positions and wires listener objects to
 * both tables, the menu items and the buttons. It then calls loadPermissions, which reads both
 * lists from the web service when FrmUsersAndPermissions.local_db is empty and from SQLite
 * otherwise. Every row keeps three model columns, and the third is hidden from view but kept in
 * the model. The static helpers act on a passed dialog: transferRows moves selected rows between
 * the two models, applyFilter sets a regex filter on one sorter, copySelected fills the clipboard,
 * and savePermissions sends the third column of both tables back to the same store loadPermissions
 * read from.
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
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class FrmUserPermission extends JDialog 
{  
	
	
   /**
    * Left table holding groups the user lacks; its model must be a DefaultTableModel because
    * loadPermissions, transferRows and savePermissions cast it.
    */
   JTable permissionTable;
   /**
    * Right table holding the user's assigned groups, with the same three-column model layout as
    * permissionTable.
    */
   JTable userPermissionTable;
   /**
    * Multiplier applied to every pixel size and font below; the int casts truncate, so at scale
    * 1.5 a width of 450 becomes 675 and a height of 833 becomes 1249.
    */
   private float scale = CommonMethods.getScale();
   private JButton saveButton;
   private JButton cancelButton;
   
   /**
    * Context menus for the two tables; showAddPopup and showPopup display them and enable their
    * items only when the matching table has a selection.
    */
   JPopupMenu addPopupMenu;
   JMenuItem  addMenuItem;
   JPopupMenu removePopupMenu;
   JMenuItem  removeMenuItem;

   /**
    * Kept in a field rather than relying on the auto-created sorter, so applyFilter can set or
    * clear its row filter later.
    */
   TableRowSorter permissionRowSorter;
   JLabel  permissionCountLabel;
   /**
    * Current filter text for the left table; applyFilter clears that table's filter when this is
    * empty, whatever text it is passed.
    */
   String  permissionFilterText;
   /**
    * Built with a 2000 ms delay but not started here; Swing timers repeat by default and run their
    * listener on the event dispatch thread.
    */
   javax.swing.Timer permissionFilterTimer;

   TableRowSorter userPermissionRowSorter;
   JLabel  userPermissionCountLabel;
   String  userPermissionFilterText;
   javax.swing.Timer userPermissionFilterTimer;
   
   /**
    * Identifier the lists are loaded and saved for; the SQLite save path parses it with
    * Integer.parseInt, so it must be numeric there.
    */
   String userId;

   
   private   String userIdText;
   private   String userNameText;
   
   private   JTextField userIdField;
   private   JTextField userNameField;
   
   /**
    * userIdText and userNameText are only shown in the read-only header fields; userId drives
    * loading and saving.
    */
   public FrmUserPermission( String userId, String userIdText, String userNameText) 
   {
	  
	  JTextField textField_2;
	  JTextField textField_3;
	 
	  
      textField_2 			   =  new JTextField();
      JComboBox  localLangCombo=  new JComboBox();
      textField_3 			   =  new JTextField();
      saveButton       		   =  new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
      cancelButton     		   =  new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
      addPopupMenu     		   =  new JPopupMenu();
      addMenuItem      		   =  new JMenuItem(SQLiteAPI.getTranslate("Add Permission To User", TorneTia.lang));
      removePopupMenu  		   =  new JPopupMenu();
      removeMenuItem  		   =  new JMenuItem(SQLiteAPI.getTranslate("Remove Permission From User", TorneTia.lang));
      permissionCountLabel     =  new JLabel  ("");
      permissionFilterText     =  "";
      userPermissionCountLabel =  new JLabel  ("");
      userPermissionFilterText =  "";
     
      this.userId  		 = "-1";
      this.userIdText    = "";
      this.userNameText  = "";
      this.userId        = userId;
      this.userIdText    = userIdText;
      this.userNameText  = userNameText;
      
      // The content panel and every child panel use a null layout, so every component needs
      // explicit bounds, and each bound is multiplied by scale to follow the display scaling.
      JPanel panel = new JPanel();
      setContentPane(panel);
      this.setAlwaysOnTop(true);
      setTitle(SQLiteAPI.getTranslate("User Permission",TorneTia.lang));

     
      panel.setBounds(0, 0, (int)(97*scale), (int)(833*scale));
      panel.setLayout(null);

      JPanel headerPanel  		 =  new JPanel();
      headerPanel.setLocation((int)(20*scale), (int)(20*scale));
      headerPanel.setSize((int)(950*scale), (int)(100*scale));
      
      JPanel permissionPanel     =  new JPanel();
      permissionPanel.setBounds((int)(20*scale), (int)(120*scale), (int)(450*scale), (int)(650*scale));
      
      JPanel userPermissionPanel =  new JPanel();
      userPermissionPanel.setBounds((int)(480*scale), (int)(120*scale), (int)(530*scale), (int)(650*scale));
      
      JPanel buttonBarPanel      =  new JPanel();
      buttonBarPanel.setBounds((int)(700*scale), (int)(780*scale), (int)(280*scale), (int)(50*scale));
      
      // The panels get the same TableTransferHandler flags as the tables inside them: false on the
      // left side, true on the right.
      permissionPanel.setTransferHandler(new TableTransferHandler(false));
      userPermissionPanel.setTransferHandler(new TableTransferHandler(true));

      panel.add(headerPanel);
      panel.add(permissionPanel);
      panel.add(userPermissionPanel);
      panel.add(buttonBarPanel);

      permissionPanel.setLayout(null);
      // Created with zero rows and three model columns; rows are added only by loadPermissions and
      // transferRows.
      permissionTable =new  NonEditableStringTable( this, 0, 3);
      permissionTable.setAutoCreateRowSorter(true);
      permissionTable.setFont(CommonMethods.resizeFont( new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
      permissionTable.addKeyListener(new UserPermissionKeyHandler(this));
      permissionTable.addMouseListener(new UserPermissionMouseHandler(this));
     
      // Replaces the sorter that setAutoCreateRowSorter just installed, so the field refers to the
      // sorter the table actually uses.
      permissionRowSorter = new TableRowSorter(permissionTable.getModel());
      permissionTable.setRowSorter(permissionRowSorter);
      
      TableColumnModel columnModel = permissionTable.getColumnModel();
      columnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Permission Group",TorneTia.lang));
      columnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Group Description",TorneTia.lang));
      columnModel.getColumn(0).setPreferredWidth((int)(150*scale));
      columnModel.getColumn(1).setPreferredWidth((int)(300*scale));
      // Removes only the view column; the model keeps column 2, which transferRows copies and
      // savePermissions reads as the id, while copySelected, which works in view columns, leaves
      // it out.
      permissionTable.removeColumn(columnModel.getColumn(2));  
      permissionTable.setRowHeight(permissionTable.getRowHeight() + (int)(5*scale));
      permissionTable.setDragEnabled(true);
      // Applies only to columns whose class resolves to String; other column classes keep the
      // default renderer.
      permissionTable.setDefaultRenderer(String.class, new WrapTableCellRenderer());
      permissionTable.setRowSelectionAllowed(true);
      permissionTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
      permissionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Drag is enabled only on this table; the right table gets a transfer handler but no
      // setDragEnabled call.
      permissionTable.setTransferHandler(new TableTransferHandler(false));
      
      JScrollPane permissionScrollPane = new JScrollPane(permissionTable);
      permissionScrollPane.setBounds(0, 0, (int)(450*scale), (int)(650*scale));
      permissionTable.setFillsViewportHeight(true);
      permissionPanel.add(permissionScrollPane);

      JPopupMenu permissionPopupMenu       =  new JPopupMenu();
      permissionPopupMenu.setBounds(0, 0, (int)(200*scale), (int)(50*scale));
      permissionPanel.add(permissionPopupMenu);
      
      
      
      userPermissionPanel.setLayout(null);
      // Set up like permissionTable with three model columns, but uses its own table class and its
      // own key and mouse listener classes.
      userPermissionTable =new  UserPermissionTable( this, 0, 3);
      userPermissionTable.setAutoCreateRowSorter(true);
      userPermissionTable.setFont(CommonMethods.resizeFont( new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
      userPermissionTable.addKeyListener(new UserPermissionKeyListener(this));
      userPermissionTable.addMouseListener(new UserPermissionMouseListener(this));
      userPermissionRowSorter = new TableRowSorter(userPermissionTable.getModel());
      userPermissionTable.setRowSorter(userPermissionRowSorter);
      
      TableColumnModel userPermissionColumnModel = userPermissionTable.getColumnModel();
      userPermissionColumnModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Permission Group",TorneTia.lang));
      userPermissionColumnModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Group Description",TorneTia.lang));
      userPermissionColumnModel.getColumn(0).setPreferredWidth((int)(150*scale));
      userPermissionColumnModel.getColumn(1).setPreferredWidth((int)(300*scale));
      userPermissionTable.removeColumn(userPermissionColumnModel.getColumn(2));

      userPermissionTable.setRowHeight(userPermissionTable.getRowHeight() + (int)(5*scale));
      
      userPermissionTable.setDefaultRenderer(String.class, new WrapTableCellRenderer());
      userPermissionTable.setRowSelectionAllowed(true);
      userPermissionTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
      userPermissionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      userPermissionTable.setTransferHandler(new TableTransferHandler(true));
      
      JScrollPane userPermissionScrollPane = new JScrollPane(userPermissionTable);
      // The scroll pane is 450 scaled pixels wide although its panel is 530, so the right strip of
      // the panel stays empty.
      userPermissionScrollPane.setBounds(0, 0, (int)(450*scale), (int)(650*scale));
      userPermissionTable.setFillsViewportHeight(true);
      userPermissionPanel.add(userPermissionScrollPane);
	  
	   
      // Each popup menu is added to the panel of the table it serves and given fixed scaled
      // bounds.
      addPopupMenu.setFont(CommonMethods.resizeFont(  new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
      permissionPanel.add(addPopupMenu);
      addPopupMenu.setBounds(0, 0, (int)(165*scale), (int)(100*scale));
      // The add item gets UserPermissionActionListener and the remove item below gets
      // UserPermissionRefreshListener; the dialog is passed to both so they can reach its tables.
      addMenuItem.addActionListener(new UserPermissionActionListener(this));
      addPopupMenu.add(addMenuItem);
      
      removePopupMenu.setFont(CommonMethods.resizeFont(  new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
      userPermissionPanel.add(removePopupMenu);
      removePopupMenu.setBounds(0, 0, (int)(165*scale), (int)(100*scale));
      removeMenuItem.addActionListener(new UserPermissionRefreshListener(this));
      removePopupMenu.add(removeMenuItem);

      addMenuItem.setFont(CommonMethods.resizeFont(  new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
      removeMenuItem.setFont(CommonMethods.resizeFont( new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
      
      // The header's value panel is 990 scaled pixels wide, wider than the 950 of headerPanel, so
      // its right edge is clipped.
      headerPanel.setLayout(null);
      
      JPanel valuePanel     = new JPanel();
      valuePanel.setBounds(0, 0, (int)(990*scale), (int)(100*scale));
      valuePanel.setLayout(null);
      
      JLabel userIdLabel    = new JLabel(SQLiteAPI.getTranslate("User ID",TorneTia.lang));
      userIdLabel.setBounds(0, 0, (int)(200*scale), (int)(30*scale));
      valuePanel.add(userIdLabel);
      userIdLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

      userIdField = new JTextField();
      userIdField.setBounds((int)(200*scale), (int)(0*scale), (int)(220*scale), (int)(30*scale));
      valuePanel.add(userIdField);
      // Both header fields are read-only and only display the id and name passed to the
      // constructor.
      userIdField.setEditable(false);
      userIdField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

      JLabel userNameLabel  = new JLabel(SQLiteAPI.getTranslate("User Name",TorneTia.lang));
      userNameLabel.setBounds((int)(470*scale), (int)(0*scale), (int)(200*scale), (int)(30*scale));
      valuePanel.add(userNameLabel);
      userNameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

      userNameField = new JTextField();
      userNameField.setColumns(10);
      userNameField.setBounds((int)(670*scale), (int)(0*scale), (int)(220*scale), (int)(30*scale));
      valuePanel.add(userNameField);
      userNameField.setEditable(false);
      userNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

      JLabel availablePermissionLabel = new JLabel(SQLiteAPI.getTranslate("Permission Groups",TorneTia.lang)+":");
      availablePermissionLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
      valuePanel.add(availablePermissionLabel);
      availablePermissionLabel.setBounds(0, (int)(70*scale), (int)(200*scale), (int)(30*scale));
      
      JLabel addedPermissionLabel = new JLabel(SQLiteAPI.getTranslate("User Permissions",TorneTia.lang) +":");
      addedPermissionLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
      valuePanel.add(addedPermissionLabel);
      addedPermissionLabel.setBounds((int)(460*scale), (int)(70*scale), (int)(200*scale), (int)(30*scale));
      permissionCountLabel.setForeground(Color.BLUE);
      permissionCountLabel.setBounds((int)(250*scale), (int)(70*scale), (int)(150*scale), (int)(30*scale));
      userPermissionCountLabel.setForeground(Color.BLUE);
      userPermissionCountLabel.setBounds((int)(670*scale), (int)(70*scale), (int)(200*scale), (int)(30*scale));
      permissionCountLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
      userPermissionCountLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
      valuePanel.add(permissionCountLabel);
      valuePanel.add(userPermissionCountLabel);
      
      headerPanel.add(valuePanel);
      
      JPanel buttonPanel = new JPanel();
      buttonPanel.setBounds(0, 0, (int)(250*scale), (int)(50*scale));
      buttonPanel.setLayout(null);
      
      saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
      // Save and Cancel hand the dialog to separate listener classes; what each does on a click is
      // defined in those classes.
      saveButton.addActionListener(new UserPermissionCloseListener(this));
      buttonPanel.add(saveButton);
      
      cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
      cancelButton.addActionListener(new UserPermissionDisposeListener(this));
      buttonPanel.add(cancelButton);
      
      saveButton.setFocusPainted(false);
      cancelButton.setFocusPainted(false);
      
      // Cancel starts at 120 scaled pixels, leaving a 20-pixel gap after the 100-pixel Save
      // button.
      saveButton.setBounds(0, 0, (int) (100 * scale), (int) (30 * scale));
      cancelButton.setBounds((int) (120 * scale), 0, (int) (100 * scale), (int) (30 * scale));
      
      // Repeats the same font already set on both buttons above.
      saveButton.setFont(CommonMethods.resizeFont(
              new Font("Arial Unicode MS", Font.BOLD, 16), scale));
      
      cancelButton.setFont(CommonMethods.resizeFont(
              new Font("Arial Unicode MS", Font.BOLD, 16), scale));
      
      buttonBarPanel.setLayout(null);
      buttonBarPanel.add(buttonPanel);
      
      userIdField.setText(this.userIdText);
      userNameField.setText(this.userNameText);
        
      // One timer per table; each listener class receives the dialog so it can reach that table's
      // filter fields.
      permissionFilterTimer   = new Timer(2000,  new PermissionFilterClearListener(this));
      userPermissionFilterTimer = new Timer(2000,  new UserPermissionFilterClearListener(this));

      // Loaded before setModal so both tables are filled before the dialog is shown.
      loadPermissions( this.userId);  
      setModal(true);
      
     
      
   }   

   /**
    * Fills both table models by appending rows; it does not clear existing rows, so calling it
    * twice would duplicate entries.
    */
   private void loadPermissions(String userId) 
   {
      
	     String [][] opPermissionList    ;
	     String [][] opUserPermissionList;
	  
	     // An empty local_db string selects the web service, and any other value selects the
	     // SQLite store; savePermissions uses the same test, so data is saved where it was loaded
	     // from.
	     if (FrmUsersAndPermissions.local_db.equals("")) 
   	     {
		   	 //Read Permission list
		     opPermissionList     =  WebServiceOps.getOpPermissionListNotInUser(userId);
		     opUserPermissionList =  WebServiceOps.getOpUserPermissionList(userId);
		     
		 }
		 else 
		 {	 
   		     
		     opPermissionList     =  SQLiteAPI.getOpTablePermissionListNotInUser(userId);
		     opUserPermissionList =  SQLiteAPI.getOpTableUserPermissionList(userId);
		     
		 }
		     
	     // Each inner array must hold at least three values; only indexes 0 to 2 are copied, and
	     // an empty outer array adds no rows.
	     for (int i=0;i <= opPermissionList.length-1 ;i++ )
	     {
	        Vector permissionRow = new Vector();
      	    permissionRow.add (opPermissionList[i][0]);
      	    permissionRow.add (opPermissionList[i][1]);
      	    permissionRow.add (opPermissionList[i][2]);
      	    ((DefaultTableModel)permissionTable.getModel()).addRow(permissionRow);
  	     }

	     // Same copy as above, filling the assigned-groups table instead.
	     for (int i=0;i <= opUserPermissionList.length-1 ;i++ )
	     {
	        Vector permissionRow = new Vector();
      	    permissionRow.add (opUserPermissionList[i][0]);
      	    permissionRow.add (opUserPermissionList[i][1]);
      	    permissionRow.add (opUserPermissionList[i][2]);
      	    ((DefaultTableModel)userPermissionTable.getModel()).addRow(permissionRow);
  	     }
   
   }
   
   // Moves the selected rows of one table into the other one; selection is in view order, rows are moved by model index, highest first
   static void transferRows(FrmUserPermission frame, JTable sourceTable, JTable targetTable) 
   {
      // Selected indexes are in view order and must be converted because sorting or filtering can
      // make view and model rows differ.
      int[] selectedRows = sourceTable.getSelectedRows();
      for (int i = 0; i < selectedRows.length; i++)
      {
         selectedRows[i] = sourceTable.convertRowIndexToModel(selectedRows[i]);
      }
      // Sorting ascending and then walking down from the end removes higher model indexes first,
      // so the lower indexes still to be removed are not shifted; for model rows [4, 1], row 4 is
      // moved before row 1.
      Arrays.sort(selectedRows);
      DefaultTableModel sourceModel = (DefaultTableModel) sourceTable.getModel();
      DefaultTableModel targetModel = (DefaultTableModel) targetTable.getModel();
      // Rows are appended to the target in descending model-index order, so the target gets them
      // in reverse of their order in the source model.
      for (int i = selectedRows.length - 1; i >= 0; i--)
      {
         Vector row = new Vector();
         row.add(sourceModel.getValueAt(selectedRows[i], 0));
         row.add(sourceModel.getValueAt(selectedRows[i], 1));
         row.add(sourceModel.getValueAt(selectedRows[i], 2));
         targetModel.addRow(row);
         // Removal comes after the values were copied into the new row, since removeRow drops the
         // source data.
         sourceModel.removeRow(selectedRows[i]);
      }
   }
   
   /**
    * Instance wrapper around transferRows that passes this dialog.
    */
   void refreshPermissions(JTable sourceTable, JTable targetTable) 
   {
      transferRows(this, sourceTable, targetTable);
   }
   
   // Saves both lists; ids are joined with "!|%", the user id and the two lists with "%|!"
   static void savePermissions(FrmUserPermission frame) 
   {
      // With userId 7, ids 3 and 5 on the left and 1 on the right, the request is 7%|!3!|%5%|!1;
      // an empty table joins to an empty string, giving 7%|!%|!1.
      String rowSeparator = "!|%";
      StringJoiner permissionJoiner = new StringJoiner(rowSeparator);
      StringJoiner userPermissionJoiner = new StringJoiner(rowSeparator);
      String sectionSeparator = "%|!";
      // Counts come from the models, so rows hidden by a filter are still saved.
      int permissionCount = frame.permissionTable.getModel().getRowCount();
      int userPermissionCount = frame.userPermissionTable.getModel().getRowCount();
      for (int i = 0; i <= permissionCount - 1; i++)
      {
         // Column 2 is the model column hidden from view; toString throws if the cell is null.
         permissionJoiner.add(frame.permissionTable.getModel().getValueAt(i, 2).toString());
      }
      String permissionIds = permissionJoiner.toString();
      for (int i = 0; i <= userPermissionCount - 1; i++)
      {
         userPermissionJoiner.add(frame.userPermissionTable.getModel().getValueAt(i, 2).toString());
      }
      String userPermissionIds = userPermissionJoiner.toString();
      String request = frame.userId + sectionSeparator + permissionIds + sectionSeparator + userPermissionIds;
      // Same storage choice as loadPermissions: the web service gets the single combined request,
      // while SQLite gets the user id and both id lists as separate arguments.
      if (FrmUsersAndPermissions.local_db.equals(""))
      {
         WebServiceAPI.opAddPermissionGroup(request, "user");
         return;
      }
      // Throws NumberFormatException if userId is not an integer string.
      SQLiteAPI.opAddTablePermissionGroupToUser(Integer.parseInt(frame.userId), permissionIds, userPermissionIds);
   }
   
   // Copies the selected rows to the clipboard, tab separated and quoted
   static void copySelected(FrmUserPermission frame, JTable table) 
   {
      // Indexes stay in view order and are used with the table's view-based getValueAt, so the
      // copy follows the on-screen sort and filter.
      int[] selectedRows = table.getSelectedRows();
      StringJoiner lineJoiner = new StringJoiner("\n");
      for (int i = 0; i <= selectedRows.length - 1; i++)
      {
         StringJoiner cellJoiner = new StringJoiner("\t");
         // getColumnCount on the table counts view columns only, so the hidden id column is not
         // copied.
         for (int column = 0; column <= table.getColumnCount() - 1; column++)
         {
            // A null cell is written as "null" by string concatenation; a row showing Admin and
            // All rights becomes "Admin", a tab, then "All rights", each in quotes.
            cellJoiner.add("\"" + table.getValueAt(selectedRows[i], column) + "\"");
         }
         lineJoiner.add(cellJoiner.toString());
      }
      // An empty selection puts an empty string on the clipboard.
      ClipBoard.setClipboard(lineJoiner.toString());
   }
   
   // tableIndex 1 filters the permission table, any other value the user permission table
   static void applyFilter(FrmUserPermission frame, int tableIndex, String filterText) 
   {
      // RowFilter column indexes are model indexes, so 0 and 1 are the two visible columns; the
      // filters use find, so a match anywhere in the cell counts, and the match is case-sensitive.
      ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
      try
      {
         filters.add(RowFilter.regexFilter(filterText, 0));
         filters.add(RowFilter.regexFilter(filterText, 1));
      }
      catch (PatternSyntaxException e)
      {
         // An invalid pattern leaves the table's current filter unchanged instead of clearing it.
         return;
      }
      // The or-filter shows a row when either the group or the description matches.
      RowFilter<Object, Object> filter = RowFilter.orFilter(filters);
      if (tableIndex == 1)
      {
         // Whether to clear is decided by the frame's stored text, not by filterText, so the
         // caller must update that field before calling.
         if (frame.permissionFilterText.equals(""))
         {
            frame.permissionRowSorter.setRowFilter(null);
            return;
         }
         frame.permissionRowSorter.setRowFilter(filter);
         return;
      }
      if (frame.userPermissionFilterText.equals(""))
      {
         frame.userPermissionRowSorter.setRowFilter(null);
         return;
      }
      frame.userPermissionRowSorter.setRowFilter(filter);
   }
   
   /**
    * The menu is shown at the click point relative to the clicked component before the item is
    * enabled or disabled.
    */
   static void showAddPopup(FrmUserPermission frame, MouseEvent event) 
   {
      frame.addPopupMenu.show(event.getComponent(), event.getX(), event.getY());
      // With no selected rows the add item is shown disabled, so it cannot move an empty
      // selection.
      if (frame.permissionTable.getSelectedRows().length == 0)
      {
         frame.addMenuItem.setEnabled(false);
         return;
      }
      frame.addMenuItem.setEnabled(true);
   }
   
   /**
    * Same handling as showAddPopup, for the remove menu of the assigned-groups table.
    */
   static void showPopup(FrmUserPermission frame, MouseEvent event) 
   {
      frame.removePopupMenu.show(event.getComponent(), event.getX(), event.getY());
      if (frame.userPermissionTable.getSelectedRows().length == 0)
      {
         frame.removeMenuItem.setEnabled(false);
         return;
      }
      frame.removeMenuItem.setEnabled(true);
   }
   
   /**
    * Inner renderer that keeps the default cell rendering but always drops the focus border.
    */
   public class tableCellRenderer extends DefaultTableCellRenderer 
   {  
 
      public tableCellRenderer() 
      {   
      }
    
     
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
      {
         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   	     // noFocusBorder is replaced on each call, so the focused cell looks the same as its
   	     // neighbours.
   	     setBorder(noFocusBorder);
         return this; 
      }
 
   }
   
}
