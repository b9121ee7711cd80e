/*
 * Builds the users panel: a title and message line, a sortable table of users filled from the web
 * service, a right-click menu and a close button. Every position and size is a fixed pixel value
 * multiplied by the display scale. The table is a static field, so loadlist and the static helpers
 * act on the table built most recently. Listener objects built with this panel are attached to the
 * menu items, table and close button. The edit methods read the selected row through
 * convertRowIndexToModel and take the hidden fifth model column as the user index.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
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

public class PanelUserMain extends JPanel {

    /**
     * True while the company column is still in the view; loadlist removes it once and clears the
     * flag, so later reloads do not remove a further column.
     */
    private static boolean columnRemoved = true;
    private static String workbookName = "";
    private static String addinName = "";

    /**
     * Static so that the static loadlist can refill it; each new panel replaces it in
     * createTablePane.
     */
    static JTable table;
    TableRowSorter rowSorter;
    JLabel messageLabel = new JLabel("");
    /**
     * Read by filterRows; while it is empty, any row filter is removed.
     */
    String filterText = "";
    /**
     * Created with a 2000 ms delay and not started here.
     */
    Timer refreshTimer;

    /**
     * Multiplies every pixel size below; for example, a scale of 1.5 makes the panel 670 * 1.5 =
     * 1005 pixels wide.
     */
    private float scale = CommonMethods.getScale();
    private JButton closeButton = new JButton(SQLiteAPI.getTranslate("Close", TorneTia.lang));

    JPopupMenu popupMenu = new JPopupMenu();

    JMenuItem addItem = new JMenuItem(SQLiteAPI.getTranslate("Add New User", TorneTia.lang));
    JMenuItem editItem = new JMenuItem(SQLiteAPI.getTranslate("Edit User Information", TorneTia.lang));
    JMenuItem permissionItem = new JMenuItem(SQLiteAPI.getTranslate("Edit User Permission", TorneTia.lang));

    public ExcelEventCom4j eevt = new ExcelEventCom4j();

    public PanelUserMain() {
        workbookName = FrmUsersAndPermissions.workbookname;
        addinName = FrmUsersAndPermissions.addinname;

        // panel
        setBounds(0, 0, (int) (670 * scale), (int) (560 * scale));
        setLayout(null);

        JPanel panelTop = new JPanel();
        panelTop.setLocation((int) (20 * scale), (int) (20 * scale));
        panelTop.setSize((int) (630 * scale), (int) (50 * scale));

        JPanel panelTable = new JPanel();
        panelTable.setBounds((int) (20 * scale), (int) (75 * scale), (int) (630 * scale), (int) (400 * scale));

        JPanel panelBottom = new JPanel();
        panelBottom.setBounds((int) (350 * scale), (int) (480 * scale), (int) (280 * scale), (int) (50 * scale));

        add(panelTop);
        add(panelTable);
        add(panelBottom);
        panelTable.setLayout(null);

        // createTablePane assigns the static table, so it has to run before loadlist further down,
        // which reads the table's model.
        panelTable.add(createTablePane());

        // First create the popup menu
        popupMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        panelTable.add(popupMenu);
        popupMenu.setBounds(0, 0, (int) (165 * scale), (int) (100 * scale));
        // Only a "Super User" gets the add and edit items in the menu; every user gets the
        // permission item.
        if (WebServiceAPI.usertype.equals("Super User")) {
            addItem.addActionListener(new AddUserListener(this));
            popupMenu.add(addItem);
            editItem.addActionListener(new EditUserListener(this));
            popupMenu.add(editItem);
        }
        permissionItem.addActionListener(new EditUserPermissionListener(this));
        popupMenu.add(permissionItem);
        addItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
        editItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
        permissionItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));

        // toppanel 
        JPanel jpTitle = new JPanel();
        panelTop.setLayout(null);
        panelTop.add(jpTitle);

        JLabel jlTitle = new JLabel(SQLiteAPI.getTranslate("Users", TorneTia.lang));
        jlTitle.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        jlTitle.setBounds(0, 0, (int) (155 * scale), (int) (30 * scale));

        panelTop.add(jlTitle);

        // top panel message
        messageLabel.setForeground(Color.BLUE);
        messageLabel.setBounds(0, (int) (20 * scale), (int) (630 * scale), (int) (30 * scale));
        messageLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        panelTop.add(messageLabel);

        // bottom panel
        panelBottom.setLayout(null);

        JPanel jpExit = new JPanel();
        jpExit.setBounds(0, 0, (int) (280 * scale), (int) (50 * scale));
        jpExit.setLayout(null);
        jpExit.add(closeButton);
        closeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        closeButton.addActionListener(new ExitCalculationListener(this));
        jpExit.add(closeButton);
        closeButton.setFocusPainted(false);
        closeButton.setBounds((int) (150 * scale), (int) (10 * scale), (int) (100 * scale), (int) (30 * scale));

        panelBottom.add(jpExit);

        // A failure to start listening to the workbook selection is only printed, and the panel is
        // still built.
        try {
            eevt.selectionListen(workbookName, addinName, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadlist();

        refreshTimer = new Timer(2000, new UserClearFilterListener(this));

    }

    /**
     * Empties the model, then fetches users from one of two sources depending on whether a local
     * link exists, and adds one five-column row per user. Without a local link each source row has
     * five fields, copied in order. With a local link each row has four fields, and an empty
     * company is inserted so that the user index stays at model column 4. For example, local row
     * {id, name, perm, idx} becomes {id, name, "", perm, idx}.
     */
    public static void loadlist() {
        ((DefaultTableModel) table.getModel()).setRowCount(0);

        String[][] userlist;

        // An empty string from getOpLocalLink means there is no local link, and the full user list
        // is used.
        FrmUsersAndPermissions.local_db = WebServiceOps.getOpLocalLink(WebServiceAPI.pendingText);
        if (FrmUsersAndPermissions.local_db.equals("")) {
            userlist = WebServiceOps.getOpUserList();
        } else {
            userlist = WebServiceOps.getOpUserListInCompany();
        }
        // An empty user list leaves the table with no rows.
        for (int i = 0; i <= userlist.length - 1; i++) {
            Vector data = new Vector();

            if (FrmUsersAndPermissions.local_db.equals("")) {
                data.add(userlist[i][0]);
                data.add(userlist[i][1]);
                data.add(userlist[i][2]);
                data.add(userlist[i][3]);
                data.add(userlist[i][4]);
            } else {
                data.add(userlist[i][0]);
                data.add(userlist[i][1]);
                data.add("");
                data.add(userlist[i][2]);
                data.add(userlist[i][3]);
            }

            ((DefaultTableModel) table.getModel()).addRow(data);
        }

        // In local mode the company column is hidden from the view only. Its empty values stay in
        // the model, so the model column numbers do not change.
        if (!FrmUsersAndPermissions.local_db.equals("")) {
            if (columnRemoved) {
                TableColumnModel cModel = table.getColumnModel();
                table.removeColumn(cModel.getColumn(2));
                columnRemoved = false;
            }
        }
    }

    /**
     * Keeps constructing the ZebraTable with 0 rows and 5 columns until it does not throw, then
     * sets up the headers, widths, listeners and sorter, and wraps the table in a scroll pane.
     */
    private JScrollPane createTablePane() {
        boolean cont = false;

        while (cont == false) {
            try {
                table = new ZebraTable(this, 0, 5);
                cont = true;
            } catch (Exception e) {
            }
        }
        columnRemoved = true; // a new table still shows its company column
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

        table.addKeyListener(new UserFilterKeyListener(this));
        table.addMouseListener(new UserTableMouseListener(this));

        // Replaces the auto-created sorter with one held in a field, so that filterRows can set
        // filters on it.
        rowSorter = new TableRowSorter(table.getModel());
        table.setRowSorter(rowSorter);

        TableColumnModel cModel = table.getColumnModel();
        cModel.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("User ID", TorneTia.lang));
        cModel.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Name", TorneTia.lang));
        cModel.getColumn(2).setHeaderValue(SQLiteAPI.getTranslate("Company", TorneTia.lang));
        cModel.getColumn(3).setHeaderValue(SQLiteAPI.getTranslate("Permission Type", TorneTia.lang));
        cModel.getColumn(0).setPreferredWidth((int) (100 * scale));
        cModel.getColumn(1).setPreferredWidth((int) (200 * scale));
        cModel.getColumn(2).setPreferredWidth((int) (150 * scale));
        cModel.getColumn(3).setPreferredWidth((int) (130 * scale));

        // The user index column is removed from the view only; its value is still read through
        // getModel().getValueAt(row, 4).
        table.removeColumn(cModel.getColumn(4));

        table.setRowHeight(table.getRowHeight() + (int) (5 * scale));
        // Every cell whose class falls back to Object is drawn by the wrapping renderer.
        table.setDefaultRenderer(Object.class, new WrapTableCellRenderer());
        table.setRowSelectionAllowed(true);
        table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane spTable = new JScrollPane(table);
        spTable.setBounds(0, 0, (int) (630 * scale), (int) (400 * scale));
        table.setFillsViewportHeight(true);

        return spTable;
    }

    public void editUser() {
        // Expects a selected row, because getSelectedRow returns -1 when nothing is selected. The
        // hidden column holds the user index as a string, which is parsed to the int that
        // FrmUserEdit takes.
        int userIndex = Integer.parseInt((String) (table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 4)));

        FrmUserEdit editForm = new FrmUserEdit(userIndex);

        editForm.getContentPane().setLayout(null);
        editForm.setSize((int) (625 * scale), (int) (620 * scale));
        // The dialog opens at the same screen position as the users and permissions form, at a
        // scaled size of 625 by 620.
        editForm.setLocation(FrmUsersAndPermissions.instance.getLocation());
        editForm.setVisible(true);
        editForm.setModal(true);
    }

    public void addUser() {
        FrmUserEdit editForm = new FrmUserEdit(-1); // -1: new user

        editForm.getContentPane().setLayout(null);
        editForm.setSize((int) (625 * scale), (int) (620 * scale));
        editForm.setLocation(FrmUsersAndPermissions.instance.getLocation());
        editForm.setVisible(true);
        editForm.setModal(true);
    }

    public void editUserPermission() {
        // When several rows are selected, getSelectedRow gives the lowest one, so index, ID and
        // name all come from that single row.
        String userIndex = (String) table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 4);
        String user_id = (String) table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0);
        String user_name = (String) table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 1);
        FrmUserPermission permissionForm = new FrmUserPermission(userIndex, user_id, user_name);

        permissionForm.getContentPane().setLayout(null);
        permissionForm.setSize((int) (970 * scale), (int) (880 * scale));
        permissionForm.setLocation(FrmUsersAndPermissions.instance.getLocation());
        permissionForm.setVisible(true);
        permissionForm.setModal(true);
    }

    // Copies the selected rows as tab separated, quoted cells
    static void copySelectedRows(PanelUserMain main) {
        int[] selectedRows = table.getSelectedRows();
        StringJoiner rowJoiner = new StringJoiner("\n");
        for (int i = 0; i <= selectedRows.length - 1; i++) {
            StringJoiner cellJoiner = new StringJoiner("\t");
            for (int j = 0; j <= table.getColumnCount() - 1; j++) {
                cellJoiner.add("\"" + table.getValueAt(selectedRows[i], j) + "\"");
            }
            rowJoiner.add(cellJoiner.toString());
        }
        ClipBoard.setClipboard(rowJoiner.toString());
    }

    // Filters the rows by user ID or name; an invalid pattern leaves the filter unchanged
    static void filterRows(PanelUserMain main, String text) {
        // Builds one regex filter for the user ID column and one for the name column, and ORs them
        // so that a match in either column keeps the row. Whether the filter is applied or cleared
        // depends on main.filterText, not on text.
        ArrayList<RowFilter<Object, Object>> filters = new ArrayList<>(2);
        try {
            filters.add(RowFilter.regexFilter(text, 0));
            filters.add(RowFilter.regexFilter(text, 1));
        } catch (PatternSyntaxException e) {
            return;
        }
        RowFilter<Object, Object> filter = RowFilter.orFilter(filters);
        if (main.filterText.equals("")) {
            main.rowSorter.setRowFilter(null);
            return;
        }
        main.rowSorter.setRowFilter(filter);
    }

    static void showPopupMenu(PanelUserMain main, MouseEvent event) {
        // The menu opens at the mouse position. With no row selected only the add item is enabled;
        // with one or more rows selected all three items are enabled.
        main.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        if (table.getSelectedRows().length == 0) {
            main.addItem.setEnabled(true);
            main.editItem.setEnabled(false);
            main.permissionItem.setEnabled(false);
            return;
        }
        main.addItem.setEnabled(true);
        main.editItem.setEnabled(true);
        main.permissionItem.setEnabled(true);
    }

}
