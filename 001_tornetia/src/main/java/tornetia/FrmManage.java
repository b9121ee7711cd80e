/*
 * Shows a Swing dialog that lists the publications and subscriptions stored as document properties
 * of an Excel workbook, which it reaches over COM. main reads the launch arguments, attaches to
 * the workbook, and lays out the table, popup menu and OK button at absolute positions multiplied
 * by the screen scale. It then fills the table through loadlist and starts a 100 ms timer with a
 * workbook-check listener. Listener classes call the static helpers to edit, delete, copy or show
 * the menu for selected rows. The helpers reach the dialog through their form parameter and
 * through the shared static instance f.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringJoiner;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Holds the table and menu components that main creates once on the shared instance and that the
 * static helpers read later.
 */
public class FrmManage extends JDialog {

	JTable table;
	/**
	 * Every pixel size and font below is multiplied by this factor; with scale 1.5 the
	 * 600-pixel-wide panel becomes 900.
	 */
	float scale = CommonMethods.getScale(); 
	private JButton okButton;
	JPopupMenu popupMenu;
	JMenuItem editItem;
	JMenuItem deleteItem;

	/**
	 * Screen x and y of the dialog as text, replaced by splitting the fifth argument on ':' (for
	 * example "120:40" gives 120 and 40); main passes both parts to Integer.parseInt, so they must
	 * be integers.
	 */
	private static String[] locationParts = {"0", "0"};
	
	/**
	 * These three values are shared by every static helper, by the forms they open, and by the
	 * ExcelAPI calls that use workbookname as their key.
	 */
	public static String workbookname="";
	public static String addinname="";
	public static String workbooktitle="";
	
	private static String filesDir = CommonMethods.getCurr() + "/files/";
	
	// logo image path	
	static String logoPath = filesDir + "shareexcellogo.png";
	
	/**
	 * Set once by main; the helpers also use it directly, besides the form they are given.
	 */
	public static FrmManage f;
	
	private Timer refreshTimer;
	
	/**
	 * Create the frame.
	 */
	public FrmManage() 
	{
		JTextField txtTemp = new JTextField();
		
		// Captions are translated into the current language once, at construction, so a later
		// language change does not relabel them.
		okButton = new JButton(SQLiteAPI.getTranslate("OK", TorneTia.lang));
		popupMenu = new JPopupMenu();
		editItem = new JMenuItem(SQLiteAPI.getTranslate("Edit", TorneTia.lang));
		deleteItem = new JMenuItem(SQLiteAPI.getTranslate("Delete", TorneTia.lang));
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
		CommonMethods.setLookFeel("Nimbus");
	
		float scale = CommonMethods.getScale();
		
		CColor.style = "Bright";
		CColor.switchColor();
		
		// A JDialog built without an owner gets Swing's shared hidden frame, so setting that
		// frame's icon is what gives the dialog its logo.
		f = new FrmManage();
		
		ImageIcon img = new ImageIcon(logoPath);	
		((Frame)f.getOwner()).setIconImage(img.getImage());
		
		// If any argument is given, all five are expected: indexes 1 to 4 are read without further
		// length checks.
		if (args.length > 0) 
	     {
			try {
				// URL decoding turns "%20" and "+" into spaces, so "My%20Book.xlsx" becomes "My
				// Book.xlsx"; the title and key below are used as given.
				FrmManage.addinname = URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try {
				FrmManage.workbookname = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			FrmManage.workbooktitle = args[2];
			CommonMethods.secretkey = args[3];

			locationParts  = args[4].split(":", -1);
			
			try
			{
				// Attaching by workbook name is tried first. A name containing "http" falls back
				// to the active workbook of the add-in's Excel instance, and any other failure
				// ends the process.
				TorneTia.wkbk = ClassFactory.getActiveObject(FrmManage.workbookname);
			}
			catch(Exception ex)
			{			
				if (FrmManage.workbookname.contains("http"))
				{
					TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				}
				else
				{
					System.exit(0);			
				}
			}
			// The application object is taken from whichever workbook was attached, so it always
			// belongs to that workbook.
			TorneTia.app = TorneTia.wkbk.getApplication();			
		}
		
		f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// With db_name "sales" the English title reads "Manage Tables (Database: sales)"; an empty
		// name adds nothing.
		String dbnametitle = FrmUsersAndPermissions.db_name;
		if (!dbnametitle.equals(""))
		{
			dbnametitle = " (" + SQLiteAPI.getTranslate("Database", TorneTia.lang) + ": " + dbnametitle + ")";
		}
		f.setTitle(SQLiteAPI.getTranslate("Manage Tables", TorneTia.lang) + dbnametitle);

		// With a null layout, nothing is sized automatically, so every panel and control below
		// gets explicit scaled bounds.
		f.getContentPane().setLayout(null);
		f.toFront();
		
		Container contentPane = f.getContentPane();
		
		JPanel maincontent = new JPanel();
		f.setAlwaysOnTop(true);
		maincontent.setBounds(0, 0, (int) (600*f.scale), (int) (550*f.scale));
		maincontent.setLayout(null);
		
			JPanel tablecontent = new JPanel();
			tablecontent.setBounds((int) (20*f.scale), (int) (20*f.scale), (int) (530*f.scale), (int) (350*f.scale));
				
			JPanel buttoncontent = new JPanel();
			buttoncontent.setBounds((int) (300*f.scale), (int) (400*f.scale), (int) (280*f.scale), (int) (50*f.scale));
			
			maincontent.add(tablecontent);	
			maincontent.add(buttoncontent);		
		
			f.popupMenu.add(f.editItem);
			f.popupMenu.add(f.deleteItem);
			
			f.editItem.addActionListener(new ManageEditListener(f));
			
			f.deleteItem.addActionListener(new ManageDeleteListener(f));
			
			f.editItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,12), f.scale));
			f.deleteItem.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,12), f.scale));
				
			//****************************************************
			// business table
			//****************************************************
			
			tablecontent.setLayout(null);
					
				// The model starts with no rows and eight columns; only the first four stay
				// visible.
				f.table = new ManageTable(f, 0, 8);
				
				// Sorting makes view row indices differ from model indices, which is why the
				// helpers convert with convertRowIndexToModel.
				f.table.setAutoCreateRowSorter(true);		

				f.table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), f.scale));			
				f.table.addKeyListener(new CopyKeyAdapter(f));
				f.table.addMouseListener(new TableMouseAdapter(f));				

				TableColumnModel cm = f.table.getColumnModel();			
				
				cm.getColumn(0).setHeaderValue(SQLiteAPI.getTranslate("Reference", TorneTia.lang));
				cm.getColumn(1).setHeaderValue(SQLiteAPI.getTranslate("Folder Name", TorneTia.lang));
				cm.getColumn(2).setHeaderValue(SQLiteAPI.getTranslate("Table Name", TorneTia.lang));
				cm.getColumn(3).setHeaderValue(SQLiteAPI.getTranslate("Active", TorneTia.lang));			
			
				cm.getColumn(0).setPreferredWidth((int) (170*f.scale));						
				cm.getColumn(1).setPreferredWidth((int) (300*f.scale));
				cm.getColumn(2).setPreferredWidth((int) (300*f.scale));		
				cm.getColumn(3).setPreferredWidth((int) (100*f.scale));
				
				// hide the detail columns, they stay in the model
				f.table.removeColumn(cm.getColumn(7));
				// Removing from 7 down to 4 matters: each removal shifts later view columns left,
				// so ascending order would hit the wrong columns.
				f.table.removeColumn(cm.getColumn(6));
				f.table.removeColumn(cm.getColumn(5));
				f.table.removeColumn(cm.getColumn(4));
				
				f.table.setRowHeight(f.table.getRowHeight() + (int)(5*f.scale));
				
				// The wrapping renderer applies only to columns whose class is String; other
				// columns keep the default renderers.
				f.table.setDefaultRenderer(String.class, new WrapTableCellRenderer());
				
				f.table.setRowSelectionAllowed(true);

				f.table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("SansSerif",Font.BOLD,14), f.scale));
			
				f.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

				JScrollPane scroll = new JScrollPane (f.table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scroll.setBounds(0, 0, (int)(530*f.scale), (int) (350*f.scale));

				f.table.setFillsViewportHeight(true);	
				
			tablecontent.add(scroll);
		
			JPopupMenu popupMenu_tablecontent = new JPopupMenu();
			popupMenu_tablecontent.setBounds(0, 0, (int)(200*f.scale), (int)(50*f.scale));
			
			tablecontent.add(popupMenu_tablecontent);
			
			f.popupMenu.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,16), f.scale));
			
			tablecontent.add(f.popupMenu);

			f.popupMenu.setBounds(0, 0, (int)(165*f.scale), (int)(100*f.scale));
						
			//****************************************************
			// end
			//****************************************************	
			// button of form
			//****************************************************
		
			buttoncontent.setLayout(null);

			JPanel buttoncontent1 = new JPanel();
			buttoncontent1.setBounds(0, 0, (int) (250*f.scale), (int) (50*f.scale));
			buttoncontent1.setLayout(null);		
		
				f.okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16), f.scale));	
				// The OK button gets the same listener object type as the menu items do, built
				// with the shared instance f.
				f.okButton.addActionListener(new CalculationResetListener(f));
				
				buttoncontent1.add(f.okButton);
			
				f.okButton.setFocusPainted(false);
				f.okButton.setBounds((int) (120*f.scale), 0, (int) (100*f.scale), (int) (30*f.scale));			
				f.okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16), f.scale));
			
			buttoncontent.add(buttoncontent1);
			
			//****************************************************
			// end
			//****************************************************
			// load tables
			//****************************************************
		
			f.loadlist();
		
			//****************************************************
			// end
			//****************************************************
			// refresh timer
			//****************************************************
		
			f.refreshTimer = new Timer(100, new WorkbookCheckListener(f));
			// The timer fires every 100 ms on the event thread and hands f to the workbook-check
			// listener on each tick.
			f.refreshTimer.start();
		
			//****************************************************
			// end
			//****************************************************
		
			TorneTia.progressBar.setValue(100);
			// Finishes and closes the progress window that TorneTia shows during start-up;
			// TorneTia.progressframe must already exist here.
			TorneTia.progressframe.dispose();
						
		contentPane.add(maincontent);
		
		f.setSize((int)(600*scale), (int)(500*scale));
		// Position comes from the launch argument, or 0,0 when no arguments were given.
		f.setLocation(Integer.parseInt(locationParts[0]), Integer.parseInt(locationParts[1]));
		f.setVisible(true);
		f.setModal(false);
	}
	
	

	/**
	 * Usable only after main has created f; it shows the dialog again and sets or clears
	 * always-on-top as requested.
	 */
	public static void senttofront(boolean setOnTop) {
		f.setVisible(true);
		f.setAlwaysOnTop(setOnTop);
	}
	
	
	//custom funtion load all tables
	
	public void loadlist() {
		
		// The workbook returns one string: records are separated by "[|]" and fields within a
		// record by "[~]".
		String allProperties="";
		
		int loaded = 0;
		
		// retry until the workbook answers
		while(loaded == 0)
		{
			try
			{
				// The retry has no pause and no limit, so the calling thread blocks until the call
				// succeeds without an exception.
				allProperties = ExcelAPI.callGetAllProperties(workbookname); 
				loaded = 1;
			}
			catch(Exception e)
			{
			}
		}
					
		// An empty answer leaves the table as it was, old rows included.
		if (!allProperties.equals(""))
		{
			// The limit -1 keeps trailing empty parts, so "A[~]B[~]" splits into three fields and
			// the last is empty.
			String[] propertyRows = allProperties.split("\\[\\|\\]", -1);
		
			// Old rows are cleared only after a non-empty answer arrives, so the list is fully
			// replaced on each load.
			int rows = ((DefaultTableModel) table.getModel()).getRowCount();
			
			//Remove rows one by one from the end of the table
			for (int i = rows - 1; i >= 0; i--) 
			{			
				((DefaultTableModel) table.getModel()).removeRow(i);
			}
			
			for (int i = 0; i <= propertyRows.length-1; i++) 
			{
				Vector<Object> newRow = new Vector<Object>();							
					
				String[] details  = propertyRows[i].split("\\[\\~\\]", -1);
				
				newRow.add(details[0]);
				newRow.add(details[1]);
				newRow.add(details[2]);
				
				// Model columns are reference, folder, table, active, selection, live, transpose
				// and one extra. Publish records need six fields and subscribe records need eight.
				// For example, "Publish1[~]F[~]T[~]X[~]true[~]false" gives active false, selection
				// "X", live true, transpose false and an empty extra column.
				if (details[0].contains("Publish"))
				{
					newRow.add(Boolean.parseBoolean(details[5]));
					newRow.add(details[3]);
					newRow.add(Boolean.parseBoolean(details[4]));
					// Boolean.parseBoolean returns false for anything but "true" (case ignored),
					// so the unused transpose column is false for publications.
					newRow.add(Boolean.parseBoolean(""));
					newRow.add("");
				}
				else
				{
					newRow.add(Boolean.parseBoolean(details[7]));
					newRow.add(details[4]);
					newRow.add(Boolean.parseBoolean(details[6]));
					newRow.add(Boolean.parseBoolean(details[5]));
					newRow.add(Boolean.parseBoolean(details[3]));
				}
				
				
				((DefaultTableModel) table.getModel()).addRow(newRow);													
			}
			
			((DefaultTableModel) table.getModel()).fireTableDataChanged();
		}
	}
	
	// open the publish or subscribe form for the selected row
	static void editSelectedRow(FrmManage form)
	{
		TableModel model = form.table.getModel();
		
		// With nothing selected, the method does nothing.
		if (form.table.getSelectedRowCount() != 0)
		{
			// Only the first selected row is used, converted to its model index so that the sort
			// order cannot pick the wrong record.
			int row = form.table.convertRowIndexToModel(form.table.getSelectedRow());
			String reference = model.getValueAt(row, 0).toString();
			String folderName = model.getValueAt(row, 1).toString();
			String tableName = model.getValueAt(row, 2).toString();
			// Reading through toString and Boolean.valueOf accepts both Boolean cells and the text
			// "true".
			boolean active = Boolean.valueOf(model.getValueAt(row, 3).toString());
			String savedSelection = model.getValueAt(row, 4).toString();
			boolean live = Boolean.valueOf(model.getValueAt(row, 5).toString());
			boolean transpose = Boolean.valueOf(model.getValueAt(row, 6).toString());
			
			if (reference.contains("Publish"))
			{
				// FrmPublish receives the view index of the selection, not the model index held in
				// row.
				FrmPublish publish = new FrmPublish(form, form.table.getSelectedRow(),
						SQLiteAPI.getTranslate("Publish", TorneTia.lang), addinname, workbookname, workbooktitle,
						reference, folderName, tableName, live, active);
				
				ImageIcon img = new ImageIcon(logoPath);
				((Frame)publish.getOwner()).setIconImage(img.getImage());
				
				publish.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				publish.setTitle("Publish");
				publish.getContentPane().setLayout(null);
				publish.setAlwaysOnTop(true);
				publish.getContentPane().add(publish.getContent());
				publish.setSize((int)(603*form.scale), (int)(833*form.scale));
				publish.setAlwaysOnTop(true);
				publish.toFront();
				// When form is f, as with the listeners built in main, the second call repeats the
				// first.
				form.setVisible(false);
				f.setVisible(false);
				publish.setAlwaysOnTop(true);
				// The new form opens 100 scaled pixels above the manage dialog; with scale 1 and
				// the dialog at y 300, it opens at y 200.
				publish.setLocation(form.getX(), form.getY() - (int)(100*form.scale));
				publish.setVisible(true);
				publish.setModal(true);
				return;
			}
			
			// Subscriptions also carry the saved selection and transpose flag, and their form is
			// 1503 scaled pixels wide instead of 603.
			FrmSubscribe subscribe = new FrmSubscribe(form, form.table.getSelectedRow(),
					SQLiteAPI.getTranslate("Subscribe", TorneTia.lang), addinname, workbookname, workbooktitle,
					reference, folderName, tableName, savedSelection, transpose, live, active);
			
			ImageIcon img = new ImageIcon(logoPath);
			((Frame)subscribe.getOwner()).setIconImage(img.getImage());
			
			subscribe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			subscribe.setTitle("Subscribe");
			subscribe.getContentPane().setLayout(null);
			form.setVisible(false);
			subscribe.getContentPane().add(subscribe.getContent());
			subscribe.setAlwaysOnTop(true);
			subscribe.toFront();
			f.setVisible(false);
			subscribe.setSize((int)(1503*form.scale), (int)(833*form.scale));
			subscribe.setAlwaysOnTop(true);
			subscribe.setLocation(form.getX(), form.getY() - (int)(100*form.scale));
			subscribe.setVisible(true);
			subscribe.setModal(true);
		}
	}
	
	// ask for confirmation and remove the selected publication or subscription
	static void deleteSelectedRow(FrmManage form)
	{
		TableModel model = form.table.getModel();
		// A row must be selected: showPopupMenu disables the Delete item when none is.
		int row = form.table.convertRowIndexToModel(form.table.getSelectedRow());
		String reference = model.getValueAt(row, 0).toString();
		model.getValueAt(row, 1);
		model.getValueAt(row, 2);
		Boolean.valueOf(model.getValueAt(row, 3).toString()).booleanValue();
		model.getValueAt(row, 4);
		Boolean.valueOf(model.getValueAt(row, 5).toString()).booleanValue();
		Boolean.valueOf(model.getValueAt(row, 6).toString()).booleanValue();
		
		String selectionValue;
		String propertyName;
		
		// The reference text decides which confirmation is shown and which workbook property,
		// XPublish or XSubscribe, holds the record.
		if (reference.contains("Publish"))
		{
			selectionValue = new QuestionBox(f, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Delete Table", TorneTia.lang),
					SQLiteAPI.getTranslate("Are you sure you want to delete the publication", TorneTia.lang) + " " + reference + "?",
					false).getSelectionValue();
			propertyName = "XPublish";
		}
		else
		{
			selectionValue = new QuestionBox(f, CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Delete Table", TorneTia.lang),
					SQLiteAPI.getTranslate("Are you sure you want to delete the subscription", TorneTia.lang) + " " + reference + "?",
					false).getSelectionValue();
			propertyName = "XSubscribe";
		}
		
		// Only the exact answer "Yes" deletes; any other answer leaves the workbook and table
		// untouched.
		if (selectionValue.equals("Yes"))
		{
			String properties = ExcelAPI.getProperties(workbookname, propertyName);
			String attributes = ExcelAPI.getTorneTiaAttributes(properties, reference);
			// The replacements remove the record together with one separator. Removing B from
			// "A[|]B[|]C" gives "A[|]C"; removing A gives "B[|]C" through the second replace; a
			// lone record leaves "".
			String remaining = properties.replace("[|]" + attributes, "")
					.replace(attributes + "[|]", "")
					.replace(attributes, "");
			
			// reconnect to the workbook: up to four attempts, waiting longer after each failure
			int connected = 0;
			int attempts = 0;
			// Failures sleep 500, 1000, 1500 and then 2000 ms, and the loop stops once attempts
			// reaches 4.
			while (connected == 0 && attempts <= 3)
			{
				try
				{
					try
					{
						TorneTia.wkbk = ClassFactory.getActiveObject(workbookname);
					}
					catch(Exception ex)
					{
						if (workbookname.contains("http"))
						{
							TorneTia.wkbk = ClassFactory.getActiveObject(addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
						}
						else
						{
							System.exit(0);
						}
					}
					TorneTia.app = TorneTia.wkbk.getApplication();
					connected = 1;
				}
				catch(Exception e)
				{
					attempts++;
					try {
						Thread.sleep(attempts * 500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			// If every attempt failed, the process ends before any property is changed.
			if (connected == 0)
			{
				System.exit(0);
			}
			
			// The whole property is deleted and then written back with the remaining records, so
			// removing the last record leaves no property at all. The workbook name equal to the
			// reference is deleted as well.
			ExcelAPI.deleteProperties(workbookname, propertyName);
			ExcelAPI.deleteName(workbookname, reference);
			
			if (!remaining.equals(""))
			{
				ExcelAPI.setProperties(workbookname, propertyName, remaining);
			}
			
			((DefaultTableModel) form.table.getModel()).removeRow(row);
		}
	}
	
	// copy the selected rows to the clipboard, tab separated and quoted
	static void copySelectedRows(FrmManage form, JTable source)
	{
		// Rows and columns are read through the view, so only the four visible columns are copied,
		// in the current sort order.
		int[] selectedRows = source.getSelectedRows();
		StringJoiner lines = new StringJoiner("\n");
		
		for (int i = 0; i <= selectedRows.length - 1; i++)
		{
			StringJoiner cells = new StringJoiner("\t");
			for (int column = 0; column <= source.getColumnCount() - 1; column++)
			{
				// A row Pub1, Folder, T1, true becomes "Pub1", "Folder", "T1" and "true", each in
				// double quotes and separated by tabs.
				cells.add("\"" + source.getValueAt(selectedRows[i], column) + "\"");
			}
			lines.add(cells.toString());
		}
		
		ClipBoard.setClipboard(lines.toString());
	}
	
	// show the context menu, edit and delete only when rows are selected
	static void showPopupMenu(FrmManage form, MouseEvent event)
	{
		// The menu opens at the mouse position; Edit and Delete are enabled only when at least one
		// table row is selected.
		form.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		
		if (form.table.getSelectedRows().length == 0)
		{
			form.editItem.setEnabled(false);
			form.deleteItem.setEnabled(false);
			return;
		}
		
		form.editItem.setEnabled(true);
		form.deleteItem.setEnabled(true);
	}
	
	/**
	 * Draws cells like the default renderer but never shows a focus border.
	 */
	public class tableCellRenderer extends DefaultTableCellRenderer {
		
	    public tableCellRenderer() {
	    	super();
	    }

	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
	    	super.getTableCellRendererComponent(table, value,
	    			isSelected, hasFocus, row,
	    			column);

	        // Replacing the border after the super call removes the focus outline that the default
	        // renderer draws around the focused cell.
	        setBorder(noFocusBorder);
	        return this;
	    }
	}
		
}
