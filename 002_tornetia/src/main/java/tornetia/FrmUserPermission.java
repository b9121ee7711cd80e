package tornetia;

import commonfunc.ClipBoard;
import commonfunc.CommonMethods;
import commonfunc.WrapTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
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
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class FrmUserPermission extends JDialog {
	
	JTable table1;
	JTable table2;

	float scale = CommonMethods.getScale();

	JTextField txtSearch = new JTextField();
	JComboBox cmbSearch = new JComboBox();
	JTextField txtEndDate = new JTextField();
	JButton btnSave = new JButton("Save");
	JButton btnCancel = new JButton("Cancel");
	
	JPopupMenu popupMenu_Table1 = new JPopupMenu();
	JMenuItem mntmTable1MenuItemAdd = new JMenuItem("Add Permission To User");
	
	JPopupMenu popupMenu_Table2 = new JPopupMenu();
	JMenuItem mntmTable2MenuItemRemove = new JMenuItem("Remove Permission From User");
	
	TableRowSorter<TableModel> sorter1;
	JLabel lblSearchTable1 = new JLabel("");
	String searchTable1 = "";
	boolean clearfilter1 = true;
	Timer timer1;
	
	TableRowSorter<TableModel> sorter2;
	JLabel lblSearchTable2 = new JLabel("");
	String searchTable2 = "";
	boolean clearfilter2 = true;
	Timer timer2;
	
	String curve = "group";
	String userid = "-1";
	String username = "";
	String fullname = "";
	private JTextField txtUserID;
	private JTextField txtUserName;
	boolean pactive = false;
	int pid = -1;
	static final String TARGET_EXT = "java";
	
	public FrmUserPermission(String uid, String uname, String fname) {
		userid = uid;
		username = uname;
		fullname = fname;
		
		JPanel panel = new JPanel();
		setContentPane(panel);
		setAlwaysOnTop(true);
		setTitle("User Permission");
		
		panel.setBounds(0, 0, (int) (97 * scale), (int) (833 * scale)); //Frame size
		panel.setLayout(null);
		
		JPanel settingspanel = new JPanel();
		settingspanel.setLocation((int) (20 * scale),(int) (20 * scale));
		settingspanel.setSize((int) (950 * scale), (int) (100 * scale));
		
		JPanel table1panel = new JPanel();
		table1panel.setBounds((int) (20 * scale), (int) (120 * scale), (int) (450 * scale),(int) (650 * scale));

		JPanel table2panel = new JPanel();
		table2panel.setBounds((int) (480 * scale), (int) (120 * scale), (int) (530 * scale),(int) (650 * scale));

		JPanel bottompanel = new JPanel();
		bottompanel.setBounds((int) (700 * scale), (int) (780 * scale), (int) (280 * scale),(int) (50 * scale));
		
		table1panel.setTransferHandler(new TableTransferHandler(false));
		table2panel.setTransferHandler(new TableTransferHandler(true));
		
		panel.add(settingspanel);
		panel.add(table1panel);
		panel.add(table2panel);
		panel.add(bottompanel);
		
		table1panel.setLayout(null);
		table1panel.add(getTable1Component());
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setBounds(0, 0, (int) (200 * scale), (int) (50 * scale));
		table1panel.add(popupMenu);
		
		table2panel.setLayout(null);
		table2panel.add(getTable2Component());

		popupMenu_Table1.setFont(CommonMethods.resizeFont(new Font("Segoe UI", Font.PLAIN, 16),scale));
		table1panel.add(popupMenu_Table1);
		popupMenu_Table1.setBounds(0, 0, (int) (165 * scale), (int) (100 * scale));
		mntmTable1MenuItemAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeRows(table1,table2);
			}
		});
		popupMenu_Table1.add(mntmTable1MenuItemAdd);

		popupMenu_Table2.setFont(CommonMethods.resizeFont(new Font("Segoe UI", Font.PLAIN, 16),scale));
		table2panel.add(popupMenu_Table2);
		popupMenu_Table2.setBounds(0, 0, (int) (165 * scale), (int) (100 * scale));
		mntmTable2MenuItemRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeRows(table2,table1);
			}
		});
		popupMenu_Table2.add(mntmTable2MenuItemRemove);
		
		mntmTable1MenuItemAdd.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 12),scale));
		mntmTable2MenuItemRemove.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 12),scale));
		
		settingspanel.setLayout(null);
		settingspanel.add(getSettingsComponent());
		
		bottompanel.setLayout(null);
		bottompanel.add(getBottomComponent());
		
		txtUserID.setText(username);
		txtUserName.setText(fullname);

		//reset the typed search text after 2 seconds
		timer1 = new Timer(2000, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				searchTable1 = "";
			}
		});

		//reset the typed search text after 2 seconds
		timer2 = new Timer(2000, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				searchTable2 = "";
			}
		});
		
		loadlist(userid);
		
		setModal(true);
		
}
	
	private JPanel getBottomComponent(){
		JPanel bottom = new JPanel();
		bottom.setBounds(0, 0, (int) (250 * scale), (int) (50 * scale));
		bottom.setLayout(null);
		
		btnSave.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
				dispose();
			}
		});
		bottom.add(btnSave);
		
		btnCancel.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		bottom.add(btnCancel);
		
		btnSave.setFocusPainted(false);
		btnCancel.setFocusPainted(false);
		
		btnSave.setBounds(0, 0, (int) (100 * scale), (int) (30 * scale));
		btnCancel.setBounds((int) (120 * scale), 0, (int) (100 * scale),(int) (30 * scale));
		
		btnSave.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		btnCancel.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		
		return bottom;
	}
	
	private JPanel getSettingsComponent() {
		JPanel settings = new JPanel();
		settings.setBounds(0, 0, (int) (990 * scale), (int) (100 * scale));
		settings.setLayout(null);
	
		JLabel lblUserID = new JLabel("User ID");
		lblUserID.setBounds(0, 0,(int) (200 * scale), (int) (30 * scale));
		settings.add(lblUserID);
		lblUserID.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		
		txtUserID = new JTextField();
		txtUserID.setBounds((int) (200 * scale), 0, (int) (220 * scale),(int) (30 * scale));
		settings.add(txtUserID);
		txtUserID.setEditable(false);
		txtUserID.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));
		
		JLabel lblUserName = new JLabel("User Name");
		lblUserName.setBounds((int) (470 * scale), 0,(int) (200 * scale), (int) (30 * scale));
		settings.add(lblUserName);
		lblUserName.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 16),scale));
		
		txtUserName = new JTextField();
		txtUserName.setColumns(10);
		txtUserName.setBounds((int) (670 * scale), 0, (int) (220 * scale),(int) (30 * scale));
		settings.add(txtUserName);
		txtUserName.setEditable(false);
		txtUserName.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));
		
		JLabel lblPermission = new JLabel("Permission Groups:");
		lblPermission.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 14),scale));
		settings.add(lblPermission);
		lblPermission.setBounds(0, (int) (70 * scale),(int) (200 * scale), (int) (30 * scale));
		
		JLabel lblUserPermission = new JLabel("User Permissions:");
		lblUserPermission.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.BOLD, 14),scale));
		settings.add(lblUserPermission);
		lblUserPermission.setBounds((int) (460 * scale), (int) (70 * scale),(int) (200 * scale), (int) (30 * scale));
		
		lblSearchTable1.setForeground(Color.BLUE);
		lblSearchTable1.setBounds((int) (250 * scale), (int) (70 * scale), (int) (150 * scale),(int) (30 * scale));
		
		lblSearchTable2.setForeground(Color.BLUE);
		lblSearchTable2.setBounds((int) (670 * scale), (int) (70 * scale), (int) (200 * scale),(int) (30 * scale));
		
		lblSearchTable1.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));
		
		lblSearchTable2.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));

		settings.add(lblSearchTable1);
		settings.add(lblSearchTable2);
		
		return settings;
	}
	
	@SuppressWarnings("serial")
	private JScrollPane getTable1Component() {
		
		table1 = new JTable(0, 3){
			@Override
			  public boolean isCellEditable(int row, int column) {                
			    return false;               
			  }
			  public Class<String> getColumnClass(int columnIndex) {
			      return String.class;
			  }

		
		};
		table1.setAutoCreateRowSorter(true);
		table1.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));
		table1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == 127) {
					if (table1.getSelectedRow() != -1) {
						removeRows(table1,table2);
					}
				}
				if (e.getKeyCode() == 67 && (e.getModifiers() & Event.CTRL_MASK) != 0)
				{
					copyToClipboard(table1);
				}
			}
			
			@Override
			public void keyTyped(KeyEvent e) { // to enable the ability to search records by typing
				timer1.stop();
				if (e.getKeyChar() == (char) 127) {
					searchTable1 = "";
				} else {
					if (e.getKeyChar() == (char) 8) {
						if ((searchTable1.length()-1) >= 0) {
							searchTable1 = searchTable1.substring(0,searchTable1.length() - 1);
						}
					} else {
						searchTable1 = searchTable1 + e.getKeyChar();
					}
				}
				lblSearchTable1.setText("Filter: "+searchTable1);
				newFilter(1,searchTable1);
				timer1.start();
			}
		});
		
		table1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					if (!e.isConsumed()) {
						e.consume();
						removeRows(table1,table2);
					}
				}
			}
			
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					popupTable1Menu(e);
			}
		});
		
		sorter1 = new TableRowSorter<>(table1.getModel());// for record filteration
		table1.setRowSorter(sorter1);

		TableColumnModel tcm = table1.getColumnModel();

		tcm.getColumn(0).setHeaderValue("Permission Group");
		tcm.getColumn(1).setHeaderValue("Group Description");

		tcm.getColumn(0).setPreferredWidth((int) (150 * scale));
		tcm.getColumn(1).setPreferredWidth((int) (300 * scale));
		
		
		table1.removeColumn(tcm.getColumn(2));
		table1.setRowHeight(table1.getRowHeight() + (int) (5 * scale));
		table1.setDragEnabled(true);

		table1.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		table1.setRowSelectionAllowed(true);
		table1.getTableHeader().setFont(CommonMethods.resizeFont(new Font("SansSerif", Font.BOLD, 14),scale));
		table1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table1.setTransferHandler(new TableTransferHandler(false));
		
		JScrollPane scrollPane = new JScrollPane(table1);
		scrollPane.setBounds(0, 0, (int) (450 * scale),(int) (650 * scale));
		
		table1.setFillsViewportHeight(true);
		return scrollPane;
	}
	
	@SuppressWarnings("serial")
	private JScrollPane getTable2Component() {
		table2 = new JTable(0, 3){
			@Override
			  public boolean isCellEditable(int row, int column) {                
			    return false;               
			  }
			  public Class<String> getColumnClass(int columnIndex) {
			      return String.class;
			  }

		
		};

		table2.setAutoCreateRowSorter(true);
    	table2.setFont(CommonMethods.resizeFont(new Font("Tahoma", Font.PLAIN, 14),scale));
		table2.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == 127) {
					if (table2.getSelectedRow() != -1) {
						removeRows(table2,table1);
					}
				}
				if (e.getKeyCode() == 67 && (e.getModifiers() & Event.CTRL_MASK) != 0)
				{
					copyToClipboard(table2);
				}
			}
			
			public void keyTyped(KeyEvent e) { // to enable the ability to search records by typing
				timer2.stop();
				if (e.getKeyChar() == (char) 127) {
					searchTable2 = "";
				} else {
					if (e.getKeyChar() == (char) 8) {
						if ((searchTable2.length()-1) >= 0) {
							searchTable2 = searchTable2.substring(0,searchTable2.length() - 1);
						}
					} else {
						searchTable2 = searchTable2 + e.getKeyChar();
					}
				}
				lblSearchTable2.setText("Filter: "+searchTable2);
				newFilter(2,searchTable2);
				timer2.start();
			}
		});
		
		table2.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					popupTable2Menu(e);
			}
		});

		sorter2 = new TableRowSorter<>(table2.getModel());

		table2.setRowSorter(sorter2);

		TableColumnModel tcm = table2.getColumnModel();

		tcm.getColumn(0).setHeaderValue("Permission Group");
		tcm.getColumn(1).setHeaderValue("Group Description");
		tcm.getColumn(0).setPreferredWidth((int) (150 * scale));
		tcm.getColumn(1).setPreferredWidth((int) (300 * scale));
		
		
		table2.removeColumn(tcm.getColumn(2));
		table2.setRowHeight(table2.getRowHeight() + (int) (5 * scale));

		table2.setDefaultRenderer(String.class, new WrapTableCellRenderer());
		table2.setRowSelectionAllowed(true);
		table2.getTableHeader().setFont(CommonMethods.resizeFont(new Font("SansSerif", Font.BOLD, 14),scale));
		table2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table2.setTransferHandler(new TableTransferHandler(true));

		JScrollPane scrollPane = new JScrollPane(table2);
		scrollPane.setBounds(0, 0, (int) (450 * scale),(int) (650 * scale));
		
		table2.setFillsViewportHeight(true);
		return scrollPane;
	}
	
	private void popupTable1Menu(MouseEvent e) {// right click menu for table
		popupMenu_Table1.show(e.getComponent(), e.getX(), e.getY());
		if (table1.getSelectedRows().length == 0) {
			mntmTable1MenuItemAdd.setEnabled(false);
		} else {
			mntmTable1MenuItemAdd.setEnabled(true);
		}
	}
	
	private void popupTable2Menu(MouseEvent e) {// right click menu for table
		popupMenu_Table2.show(e.getComponent(), e.getX(), e.getY());
		if (table2.getSelectedRows().length == 0) {
			mntmTable2MenuItemRemove.setEnabled(false);
		} else {
			mntmTable2MenuItemRemove.setEnabled(true);
		}
	}
	
	private void newFilter(int tableno, String filterText) {//Called for filtering the detail records
        ArrayList<RowFilter<Object, Object>> rfs = new ArrayList<RowFilter<Object, Object>>(2);
        RowFilter<TableModel, Object> rf = null;
        //If current expression doesn't parse, don't update.
        try {
        	rfs.add(RowFilter.regexFilter(filterText,0));
            rfs.add(RowFilter.regexFilter(filterText,1));
        } catch (PatternSyntaxException e) {
            return;
        }
        rf = RowFilter.orFilter(rfs);
        
        if (tableno == 1)
        {
        	if (searchTable1.equals(""))
        	{
        		sorter1.setRowFilter(null);	
        	}
        	else
        	{
        		sorter1.setRowFilter(rf);
        	}
        }
        else 
        {
        	if (searchTable2.equals(""))
        	{
        		sorter2.setRowFilter(null);	
        	}
        	else
        	{
        		sorter2.setRowFilter(rf);
        	}
        }
	}
	
	private void removeRows(JTable tablesource, JTable tabledestination)
	{
		int selrows[]=tablesource.getSelectedRows();
		// selection is in view order; rows are moved by model index, highest first
		for (int i = 0; i < selrows.length; i++)
		{
			selrows[i] = tablesource.convertRowIndexToModel(selrows[i]);
		}
		Arrays.sort(selrows);
		DefaultTableModel tms = (DefaultTableModel) tablesource.getModel();
		DefaultTableModel tmd = (DefaultTableModel) tabledestination.getModel();
		
		for (int i = selrows.length-1; i >= 0; i--)
		{
			Vector v = new Vector();
			v.add(tms.getValueAt(selrows[i], 0));
			v.add(tms.getValueAt(selrows[i], 1));
			v.add(tms.getValueAt(selrows[i], 2));

			tmd.addRow(v);
			tms.removeRow(selrows[i]);
		}
		
		
	}
	
	private void copyToClipboard(JTable table)
	{
		int selrows[]=table.getSelectedRows();
		StringJoiner rowjoin = new StringJoiner("\n");
		for (int i = 0; i <=  selrows.length-1; i++)
		{
			StringJoiner coljoin = new StringJoiner("\t");
			for (int j = 0; j <= table.getColumnCount()-1; j++)
			{
				coljoin.add("\"" + table.getValueAt(selrows[i], j) + "\"");
			}
			String col = coljoin.toString();
			rowjoin.add(col);
		}
		String col = rowjoin.toString();
		ClipBoard.setClipboard(col);
	}
	
	private void loadlist(String user)
	{
		System.out.println("userid="+user);

		String permissiongroups[][] = WebServiceOps.getOpPermissionListNotInUser(user);
		String userpermissions[][] = WebServiceOps.getOpUserPermissionList(user);
		System.out.println(Arrays.deepToString(userpermissions));
		for (int i = 0; i <= permissiongroups.length-1; i++)
		{
			Vector v=new Vector();
			v.add(permissiongroups[i][0]);
			v.add(permissiongroups[i][1]);
			v.add(permissiongroups[i][2]);
			((DefaultTableModel) table1.getModel()).addRow(v);
		}
		for (int i = 0; i <= userpermissions.length-1; i++)
		{
			Vector v=new Vector();
			v.add(userpermissions[i][0]);
			v.add(userpermissions[i][1]);
			v.add(userpermissions[i][2]);
			((DefaultTableModel) table2.getModel()).addRow(v);
		}
	}
	private void save()
	{
		String strPermissionIdfr = "!|%";
		StringJoiner permissionjoiner = new StringJoiner(strPermissionIdfr);
		StringJoiner permissionjoiner2 = new StringJoiner(strPermissionIdfr);
		String paraSep = "%|!";
		int tablecount = table1.getModel().getRowCount();
		int tablecount2 = table2.getModel().getRowCount();
		for (int i = 0; i <= tablecount-1; i++)
		{
			permissionjoiner.add(table1.getModel().getValueAt(i, 2).toString());
		}
		String permissions = permissionjoiner.toString();
			
		for (int i = 0; i <= tablecount2-1; i++)
		{
			permissionjoiner2.add(table2.getModel().getValueAt(i, 2).toString());
		}
		String permissions2 = permissionjoiner2.toString();
			
		String parameters = userid + paraSep + permissions + paraSep + permissions2;
			
		WebServiceAPI.opAddPermissionGroup(parameters,"user");
	}
	public class tableCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			setBorder(noFocusBorder);
			
			return (this);
		}
	}

}
