/*
 * Shows permission groups in a scaled, fixed-layout table that can be sorted and filtered, with a
 * right-click menu to add, edit, delete or grant groups. The constructor lays out the header,
 * table and button panels, wires the listeners, starts Excel selection listening and then calls
 * loadlist. loadlist is static and relies on the static permissionTable, so createTablePane must
 * have run first. The data source is the web service when FrmUsersAndPermissions.local_db is empty
 * and SQLite otherwise, and deletePermissionGroup follows the same choice. Row actions read the
 * view row and map it to the model to reach the hidden id column.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class PanelPermissionGroupMain
  extends JPanel
{
  /**
   * Copied from FrmUsersAndPermissions in the constructor and passed to selectionListen; being
   * static, the last panel built sets them for all.
   */
  private static String workbookName = "";
  private static String addinName = "";
  private JDialog groupDialog = new JDialog();
  /**
   * Static so that the static loadlist can reach it; each new panel replaces it in
   * createTablePane.
   */
  static JTable permissionTable;
  /**
   * The sorter that filterTable sets row filters on; it replaces the one created by
   * setAutoCreateRowSorter.
   */
  TableRowSorter tableRowSorter;
  JLabel statusLabel = new JLabel("");
  /**
   * filterTable checks this field, not its own argument, to decide whether to clear the filter.
   */
  String filterText = "";
  /**
   * Swing timer with a 2000 ms delay that fires a ClearFilterListener for this panel.
   */
  Timer reloadTimer;
  /**
   * Multiplier applied to every pixel size and font; for example, at 1.5 the 670 x 560 panel
   * becomes 1005 x 840.
   */
  private float scale;
  private JButton closeButton;
  JPopupMenu popupMenu;
  JMenuItem addMenuItem;
  JMenuItem editMenuItem;
  JMenuItem deleteMenuItem;
  JMenuItem grantMenuItem;
  ExcelEventCom4j excelEventListener;
  
  public PanelPermissionGroupMain()
  {
    // Read first because every bound and font below is multiplied by it.
    this.scale = CommonMethods.getScale();
    this.closeButton = new JButton(SQLiteAPI.getTranslate("Close", TorneTia.lang));
    
    this.popupMenu = new JPopupMenu();
    this.addMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Add Permission Group", TorneTia.lang));
    this.editMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Edit Permission Group", TorneTia.lang));
    this.deleteMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Delete Permission Group", TorneTia.lang));
    this.grantMenuItem = new JMenuItem(SQLiteAPI.getTranslate("Grant Users Permission", TorneTia.lang));
    
    this.excelEventListener = new ExcelEventCom4j();
    

    workbookName = FrmUsersAndPermissions.workbookname;
    addinName = FrmUsersAndPermissions.addinname;
    

    // With a null layout each child keeps exactly the scaled bounds given here and does not resize
    // with the window.
    setBounds(0, 0, (int)(670.0F * this.scale), (int)(560.0F * this.scale));
    setLayout(null);
    

    JPanel headerPanel = new JPanel();
    headerPanel.setLocation((int)(20.0F * this.scale), (int)(20.0F * this.scale));
    headerPanel.setSize((int)(630.0F * this.scale), (int)(50.0F * this.scale));
    

    JPanel tablePanel = new JPanel();
    tablePanel.setBounds((int)(20.0F * this.scale), (int)(75.0F * this.scale), (int)(630.0F * this.scale), 
      (int)(400.0F * this.scale));
    

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBounds((int)(350.0F * this.scale), (int)(480.0F * this.scale), 
      (int)(280.0F * this.scale), (int)(50.0F * this.scale));
    

    add(headerPanel);
    add(tablePanel);
    add(buttonPanel);
    

    tablePanel.setLayout(null);
    // createTablePane assigns permissionTable, so this must come before loadlist is called.
    tablePanel.add(createTablePane());
    
    this.popupMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), this.scale));
    tablePanel.add(this.popupMenu);
    this.popupMenu.setBounds(0, 0, (int)(165.0F * this.scale), (int)(100.0F * this.scale));
    
    this.addMenuItem.addActionListener(new AddPermissionGroupListener(this));
    this.popupMenu.add(this.addMenuItem);
    this.editMenuItem.addActionListener(new EditPermissionGroupListener(this));
    this.popupMenu.add(this.editMenuItem);
    this.deleteMenuItem.addActionListener(new DeletePermissionGroupListener(this));
    this.popupMenu.add(this.deleteMenuItem);
    this.grantMenuItem.addActionListener(new GrantPermissionGroupListener(this));
    this.popupMenu.add(this.grantMenuItem);
    this.addMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
    this.editMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
    this.deleteMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
    this.grantMenuItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), this.scale));
    

    headerPanel.setLayout(null);
    

    JPanel spacerPanel = new JPanel();
    headerPanel.add(spacerPanel);
    
    JLabel titleLabel = new JLabel(SQLiteAPI.getTranslate("Permission Group", TorneTia.lang));
    titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), this.scale));
    titleLabel.setBounds(0, 0, (int)(155.0F * this.scale), (int)(30.0F * this.scale));
    headerPanel.add(titleLabel);
    

    this.statusLabel.setForeground(Color.BLUE);
    this.statusLabel.setBounds(0, (int)(40.0F * this.scale), (int)(630.0F * this.scale), (int)(15.0F * this.scale));
    headerPanel.add(this.statusLabel);
    

    buttonPanel.setLayout(null);
    
    JPanel closePanel = new JPanel();
    closePanel.setBounds(0, 0, (int)(280.0F * this.scale), (int)(50.0F * this.scale));
    closePanel.setLayout(null);
    closePanel.add(this.closeButton);
    this.closeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), this.scale));
    this.closeButton.addActionListener(new PermissionGroupExitListener(this));
    closePanel.add(this.closeButton);
    this.closeButton.setFocusPainted(false);
    this.closeButton.setBounds((int)(150.0F * this.scale), (int)(10.0F * this.scale), (int)(100.0F * this.scale), 
      (int)(30.0F * this.scale));
    buttonPanel.add(closePanel);
    // If the Excel listener cannot be attached, the trace is printed and the panel still builds
    // and loads.
    try
    {
      this.excelEventListener.selectionListen(workbookName, addinName, false);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // The table now exists, so the model can be filled.
    loadlist();
    
    this.reloadTimer = new Timer(2000, new ClearFilterListener(this));
  }
  
  /**
   * Clears the model, then rebuilds it from a String[][] whose rows each need at least five
   * entries: name, description, active flag, type, id. Entries are reordered to the model columns
   * name, description, type, active, id. For example, {"Admin","All","t","Full","7"} becomes
   * ["Admin","All","Full",true,"7"]. An empty result leaves the table empty.
   */
  public static void loadlist()
  {
    String[][] groups;
    
    DefaultTableModel model = (DefaultTableModel)permissionTable.getModel();
    model.setRowCount(0);
    // local_db is refreshed on every load, and deletePermissionGroup later relies on this stored
    // value.
    FrmUsersAndPermissions.local_db = WebServiceOps.getOpLocalLink(WebServiceAPI.pendingText);
    if (FrmUsersAndPermissions.local_db.equals("")) {
      groups = WebServiceOps.getOpPermissionList();
    } else {
      groups = SQLiteAPI.getOpTablePermissionList();
    }
    System.out.println(Arrays.deepToString(groups));
    // The flag at index 2 goes to model column 3 and the type at index 3 goes to column 2.
    for (int row = 0; row <= groups.length - 1; row++)
    {
      Vector data = new Vector();
      data.add(groups[row][0]);
      data.add(groups[row][1]);
      data.add(groups[row][3]);
      // Only "t" or "1" count as active, so "f", "0" or any other text gives false.
      if ((groups[row][2].equals("t")) || (groups[row][2].equals("1"))) {
        data.add(Boolean.valueOf(true));
      } else {
        data.add(Boolean.valueOf(false));
      }
      // The id stays a String; the row actions parse it with Integer.parseInt.
      data.add(groups[row][4]);
      
      model.addRow(data);
    }
  }
  
  private JScrollPane createTablePane()
  {
    // Starts with 0 rows and 5 model columns, the fifth holding the id.
    permissionTable = new PermissionGroupListTable(this, 0, 5);
    permissionTable.setAutoCreateRowSorter(true);
    permissionTable.getTableHeader().setReorderingAllowed(false);
    permissionTable.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.scale));
    permissionTable.addKeyListener(new PermissionGroupFilterKeyListener(this));
    permissionTable.addMouseListener(new PermissionGroupMouseListener(this));
    

    // Bound to the same model, so sorting and filtering only change which view rows map to which
    // model rows.
    this.tableRowSorter = new TableRowSorter(permissionTable.getModel());
    permissionTable.setRowSorter(this.tableRowSorter);
    
    TableColumnModel columns = permissionTable.getColumnModel();
    columns.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Permission Group", TorneTia.lang));
    columns.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Description", TorneTia.lang));
    columns.getColumn(2).setHeaderValue(SQLiteAPI.getTranslate("Permission Type", TorneTia.lang));
    columns.getColumn(3).setHeaderValue(SQLiteAPI.getTranslate("Active", TorneTia.lang));
    // Only the four visible columns get widths; they add up to 580 scaled pixels of the 630 pixel
    // pane.
    columns.getColumn(0).setPreferredWidth((int)(150.0F * this.scale));
    columns.getColumn(1).setPreferredWidth((int)(250.0F * this.scale));
    columns.getColumn(2).setPreferredWidth((int)(120.0F * this.scale));
    columns.getColumn(3).setPreferredWidth((int)(60.0F * this.scale));
    
    // the id column stays in the model but is hidden from view
    permissionTable.removeColumn(columns.getColumn(4));
    permissionTable.setRowHeight(permissionTable.getRowHeight() + 5);
    
    // retry until the wrapping renderer has been installed
    boolean installed = false;
    while (!installed) {
      try
      {
        permissionTable.setDefaultRenderer(String.class, new WrapTableCellRenderer());
        installed = true;
      }
      catch (Exception e) {}
    }
    ((JComponent)permissionTable.getDefaultRenderer(Boolean.class)).setOpaque(true);
    
    // Multiple selection lets copySelectedRows take several rows, while edit, grant and delete use
    // only getSelectedRow, the first selected row.
    permissionTable.setRowSelectionAllowed(true);
    
    permissionTable.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), this.scale));
    
    permissionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    JScrollPane scrollPane = new JScrollPane(permissionTable);
    scrollPane.setBounds(0, 0, (int)(630.0F * this.scale), (int)(400.0F * this.scale));
    
    // Fills the whole viewport, so a click below the last row still reaches the mouse listener.
    permissionTable.setFillsViewportHeight(true);
    
    return scrollPane;
  }
  
  /**
   * Opens the edit dialog filled from the selected row. A row must be selected; showPopupMenu
   * disables this item when none is.
   */
  public void editPermissionGroup()
  {
    String permissionGroup = permissionTable.getValueAt(permissionTable.getSelectedRow(), 0).toString();
    String description = permissionTable.getValueAt(permissionTable.getSelectedRow(), 1).toString();
    String permissiontype = permissionTable.getValueAt(permissionTable.getSelectedRow(), 2).toString();
    boolean active = ((Boolean)permissionTable.getValueAt(permissionTable.getSelectedRow(), 3)).booleanValue();
    
    // The id column is removed from the view, so it is read through the model after converting the
    // sorted or filtered view row index.
    int pid = Integer.parseInt((String)permissionTable.getModel().getValueAt(permissionTable.convertRowIndexToModel(permissionTable.getSelectedRow()), 4));
    System.out.println(pid);
    
    FrmPermissionGroupEdit permissionGroupDialog = new FrmPermissionGroupEdit(permissionGroup, description, active, 
      permissiontype, pid);
    permissionGroupDialog.getContentPane().setLayout(null);
    permissionGroupDialog.setSize((int)(1050.0F * this.scale), (int)(880.0F * this.scale));
    // Placed at the same screen point as the main FrmUsersAndPermissions window.
    permissionGroupDialog.setLocation(FrmUsersAndPermissions.instance.getLocation());
    permissionGroupDialog.setVisible(true);
    permissionGroupDialog.setModal(true);
  }
  
  /**
   * Same lookup as editPermissionGroup, but only name, description and id go to the grant dialog.
   */
  public void grantPermissionGroup()
  {
    String permissionGroup = permissionTable.getValueAt(permissionTable.getSelectedRow(), 0).toString();
    String description = permissionTable.getValueAt(permissionTable.getSelectedRow(), 1).toString();
    int pid = Integer.parseInt((String)permissionTable.getModel().getValueAt(permissionTable.convertRowIndexToModel(permissionTable.getSelectedRow()), 4));
    System.out.println(pid);
    
    FrmPermissionGroupGrant permissionGroupDialog = new FrmPermissionGroupGrant(permissionGroup, description, pid);
    permissionGroupDialog.getContentPane().setLayout(null);
    permissionGroupDialog.setSize((int)(1050.0F * this.scale), (int)(880.0F * this.scale));
    permissionGroupDialog.setLocation(FrmUsersAndPermissions.instance.getLocation());
    permissionGroupDialog.setVisible(true);
    permissionGroupDialog.setModal(true);
  }
  
  public void addPermissionGroup()
  {
    // Empty name and description, active true, type "Read Only", and -1 as the id for a group not
    // yet stored.
    FrmPermissionGroupEdit permissionGroupDialog = new FrmPermissionGroupEdit("", "", true, "Read Only", -1);
    permissionGroupDialog.getContentPane().setLayout(null);
    permissionGroupDialog.setSize((int)(1050.0F * this.scale), (int)(880.0F * this.scale));
    permissionGroupDialog.setLocation(FrmUsersAndPermissions.instance.getLocation());
    permissionGroupDialog.setVisible(true);
    permissionGroupDialog.setModal(true);
  }
  
  /**
   * Asks for confirmation, deletes through the source chosen by local_db, then reloads the list.
   */
  public void deletePermissionGroup()
  {
    String permissionGroup = permissionTable.getValueAt(permissionTable.getSelectedRow(), 0).toString();
    
    this.groupDialog.setName("PermissionGroup");
    
    String selection = new QuestionBox(this.groupDialog, CommonMethods.getMonitorPoint(100, 100), 
      SQLiteAPI.getTranslate("Delete Path", TorneTia.lang), new StringBuilder(String.valueOf(SQLiteAPI.getTranslate("Are you sure you want to delete the", TorneTia.lang))).append(" \n ").append(SQLiteAPI.getTranslate("permission group", TorneTia.lang)).append(" '").append(permissionGroup).append("'?").toString(), 
      true).getSelectionValue();
    CommonMethods.setLookFeel("Nimbus");
    // Any answer other than "Yes" leaves the data and the table unchanged.
    if (selection.equals("Yes"))
    {
      int pid = Integer.parseInt((String)permissionTable.getModel().getValueAt(permissionTable.convertRowIndexToModel(permissionTable.getSelectedRow()), 4));
      // The web call gets the name and id joined by "%|!", for example "Admin%|!7".
      String sendstring = permissionGroup + "%|!" + pid;
      // Uses the local_db value stored by the last loadlist call, so delete and load go to the
      // same source.
      if (FrmUsersAndPermissions.local_db.equals("")) {
        WebServiceAPI.opEditPermissionGroup(sendstring, "delpermissiongroup");
      } else {
        SQLiteAPI.opDeleteTablePermissionGroup(pid);
      }
      // Reloading rebuilds the whole model, which clears the current selection.
      loadlist();
    }
  }
  
  // copies the selected rows to the clipboard, tab separated and quoted
  void copySelectedRows()
  {
    // These are view indices, and getValueAt on the table is view based as well, so the copy
    // follows the current sort and filter. Only the four visible columns are copied, never the id.
    // With nothing selected the clipboard is set to an empty string.
    int[] selectedRows = permissionTable.getSelectedRows();
    StringJoiner rows = new StringJoiner("\n");
    for (int row = 0; row <= selectedRows.length - 1; row++)
    {
      StringJoiner cells = new StringJoiner("\t");
      for (int column = 0; column <= permissionTable.getColumnCount() - 1; column++) {
        // A Boolean cell appears as "true" or "false", so a row copies as
        // "Admin"<tab>"All"<tab>"Full"<tab>"true".
        cells.add("\"" + permissionTable.getValueAt(selectedRows[row], column) + "\"");
      }
      rows.add(cells.toString());
    }
    ClipBoard.setClipboard(rows.toString());
  }
  
  // filters on the group name and description columns
  void filterTable(String text)
  {
    // Both filters use the same case-sensitive regex, matched anywhere in the cell text of column
    // 0 or column 1.
    ArrayList filters = new ArrayList(2);
    try
    {
      filters.add(RowFilter.regexFilter(text, 0));
      filters.add(RowFilter.regexFilter(text, 1));
    }
    catch (PatternSyntaxException exception)
    {
      // A text that is not a valid regex, such as "[", keeps the previous filter as it is.
      return;
    }
    // A row stays visible when either the name or the description matches.
    RowFilter filter = RowFilter.orFilter(filters);
    if (this.filterText.equals(""))
    {
      this.tableRowSorter.setRowFilter(null);
      return;
    }
    this.tableRowSorter.setRowFilter(filter);
  }
  
  /**
   * Shows the menu at the click point. Add is always enabled, while edit, delete and grant need at
   * least one selected row, because those actions read getSelectedRow.
   */
  void showPopupMenu(MouseEvent event)
  {
    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
    if (permissionTable.getSelectedRows().length == 0)
    {
      this.addMenuItem.setEnabled(true);
      this.editMenuItem.setEnabled(false);
      this.deleteMenuItem.setEnabled(false);
      this.grantMenuItem.setEnabled(false);
      return;
    }
    this.addMenuItem.setEnabled(true);
    this.editMenuItem.setEnabled(true);
    this.deleteMenuItem.setEnabled(true);
    this.grantMenuItem.setEnabled(true);
  }
}
