/*
 * Tracks the cell selection of an open Excel workbook through com4j and mirrors it into a RefEdit
 * text field. selectionListen or selectionListenNoLock records the workbook paths, binds workbook
 * and application, and starts a thread given this object. ExcelWithInvocationProxy and
 * ExcelWithInvocationProxyNoLock rebind from those recorded paths, so they need one of those calls
 * first, then register workbook event handlers. lastselect and lastsheetname hold the current
 * selection shared by initialSheetAddress, changeSelection and both move methods. changeSelection
 * and the move methods also write it to refedit.textFieldRef.
 */
package tornetia;

import com4j.EventCookie;

import excel.ClassFactory;
import excel.Range;
import excel.XlEnableSelection;
import excel.XlReferenceStyle;
import excel._Application;
import excel._Workbook;
import excel._Worksheet;
import excel.events.WorkbookEvents;

import java.util.ArrayList;
import java.util.List;

public class ExcelEventCom4j {
	
	/**
	 * Loop flag for ExcelWithInvocationProxy, set true on entry; that method keeps polling until
	 * the flag turns false.
	 */
	protected boolean listen;
	/**
	 * Passed to enableSelection: while false, the active sheet is locked to its current selection.
	 */
	protected boolean refeditmode = false;
	_Application application;
_Workbook workbook;
	boolean refreshing = false;
	public static String activeworkbook = "'";
	public  String lastselect = "";
	public String initialselect = "";
	public String lastsheetname = "";
	boolean suppressEvents = false;
	public RefEdit refedit;
	public FrmPublish ful;
	public FrmSubscribe fdl;
        public FrmUsersAndPermissions fup;
	public List initialaddresses = new ArrayList();
        private String workbookPath;
	private String fallbackWorkbookPath;
	
	/**
	 * Binds the running workbook by its full path. If that lookup fails and the path contains
	 * http, it uses the active workbook of the application owning networkWorkbookPath; otherwise
	 * the JVM exits.
	 */
	public void selectionListen(String fullWorkbookPath, String networkWorkbookPath, boolean selectInitial) {
		
		workbookPath = fullWorkbookPath;	
		fallbackWorkbookPath = networkWorkbookPath;
		try {
			 workbook = ClassFactory.getActiveObject(fullWorkbookPath);
		} catch(Exception e) {
			if (fullWorkbookPath.contains("http")) {
					workbook = ClassFactory.getActiveObject(networkWorkbookPath).getApplication().
							getActiveWorkbook().queryInterface(_Workbook.class);
			} else System.exit(0);
		}	

			 application = workbook.getApplication();

			 // The started thread receives this object and selectInitial; the paths stored above
			 // are what the proxy methods later rebind from.
			 Thread t1 = new Thread(new SelectionListenerThread(this, selectInitial));
			 t1.setPriority(Thread.NORM_PRIORITY);
			 t1.start();

	}

	/**
	 * Same binding and fallback as selectionListen, but starts a SelectionListenerNoLockThread,
	 * which gets no initial-select flag.
	 */
	public void selectionListenNoLock(String fullWorkbookPath, String networkWorkbookPath) {
		
		fallbackWorkbookPath = networkWorkbookPath;
		workbookPath = fullWorkbookPath ;
		try {
			 workbook = ClassFactory.getActiveObject(fullWorkbookPath);
		} catch(Exception e) {
			if (fullWorkbookPath.contains("http")) {
					workbook = ClassFactory.getActiveObject(networkWorkbookPath).getApplication().
							getActiveWorkbook().queryInterface(_Workbook.class);
			} else System.exit(0);
		}	
			
			 application = workbook.getApplication();

			 Thread t1 = new Thread(new SelectionListenerNoLockThread(this));
			 t1.setPriority(Thread.NORM_PRIORITY);
			 t1.start();

	}
	/**
	 * Rebinds from the recorded paths and registers WorkbookEventsNoLockHandler, then returns at
	 * once. It neither locks the selection nor waits.
	 */
	public void ExcelWithInvocationProxyNoLock(){
		
		listen = true;
		
		try {
			 workbook = ClassFactory.getActiveObject(workbookPath);
		} catch(Exception e) {
			if (workbookPath.contains("http")) {
					workbook = ClassFactory.getActiveObject(fallbackWorkbookPath).getApplication().
							getActiveWorkbook().queryInterface(_Workbook.class);
			} else System.exit(0);
		}	
		application = workbook.getApplication();	
		 
		workbook.advise(WorkbookEvents.class, new WorkbookEventsNoLockHandler(this));		

	
	}
	
      /**
       * Rebinds the workbook, applies the selection lock from refeditmode, and optionally selects
       * initialselect. It then registers WorkbookEventListener and blocks until listen turns false
       * or the thread is interrupted, after which the subscription is closed.
       */
      public void ExcelWithInvocationProxy(boolean selectInitial) {
        
          listen = true;
          try {
			 workbook = ClassFactory.getActiveObject(workbookPath);
		} catch(Exception e) {
			if (workbookPath.contains("http")) {
					workbook = ClassFactory.getActiveObject(fallbackWorkbookPath).getApplication().
							getActiveWorkbook().queryInterface(_Workbook.class);
			} else System.exit(0);
		}	  
          refreshing = false;
          application = workbook.getApplication();
          enableSelection(refeditmode);
           if (selectInitial) initialselect();
           
           EventCookie cookie = workbook.advise(
                WorkbookEvents.class,new WorkbookEventListener(this));
           
           try {
             System.out.println("listen="+listen);
                    while (listen) {
                          Thread.sleep(500);
			 // A new SelectionPollThread is started on this object every 500 ms for as long as
			 // listen stays true.
			 SelectionPollThread t1 = new SelectionPollThread(this);
				t1.start();
          }
        }catch (InterruptedException ie){
           
        }
           System.out.println("close");
            // Closing the cookie ends the WorkbookEventListener subscription; an interrupt also
            // leads here.
            cookie.close();
      }
      
	/**
	 * With enable false, the scroll area becomes the current selection's absolute A1 address, such
	 * as $B$2:$C$4, and cell selection is turned off. With enable true, both restrictions are
	 * lifted.
	 */
	public void enableSelection(boolean enable) {
		_Worksheet sheet =  workbook.getActiveSheet().queryInterface(_Worksheet.class);
		if (!enable) {
			Range selection = application.getSelection(0);
			String add = selection.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
			sheet.setScrollArea(add);
			sheet.setEnableSelection(XlEnableSelection.xlNoSelection);
		} else {
			sheet.setScrollArea(null);
			sheet.setEnableSelection(XlEnableSelection.xlNoRestrictions);
		}
	}

	/**
	 * Selects the stored initialselect address, resolved against path\name, or the bare name when
	 * getPath returns an empty string. An empty initialselect does nothing.
	 */
	public void initialselect() {
		if (!initialselect.equals("")) {
					String full_workbook_string="";
					String path = workbook.getPath(0);
					if(path.equals("")) full_workbook_string =workbook.getName();
					else full_workbook_string =path+ "\\"+workbook.getName();

					Range r = ExcelAPI.getStrToRange(full_workbook_string, initialselect, null);
					r.select();
	} 
		
		}
	  /**
	   * Turns off alerts, in-cell editing and drag-and-drop, and records the current selection as
	   * 'Sheet'!address in lastselect and initialselect. When initialAddress is given, it
	   * activates that address's sheet and selects the address. Returns the active sheet, or the
	   * named sheet for an address containing !.
	   */
	  public _Worksheet initialSheetAddress(String initialAddress) {
			application.setDisplayAlerts(0, false);
			application.setEditDirectlyInCell(0, false);
			application.setCellDragAndDrop(0, false);
			_Worksheet sheet =  workbook.getActiveSheet().queryInterface(_Worksheet.class);
			String sheetname = sheet.getName();
			Range selection = application.getSelection(0);
			String add =selection.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
			lastsheetname = sheetname;
			 lastselect = "'"+sheetname+"'!"+add;
		         initialselect = "'"+sheetname+"'!"+add;
	

			if (!initialAddress.equals("")) {
				 String target_str_sheet_without_dollar;
				 // An address without ! refers to the active sheet. Otherwise the part before !
				 // with quotes removed names the sheet, so 'Data'!A1 gives Data.
				 if (initialAddress.indexOf("!") ==-1) {
					 sheet =  workbook.getActiveSheet().queryInterface(_Worksheet.class);
					 target_str_sheet_without_dollar=sheet.getName();
					 
				 }
				 else {
					 String[] target_str = initialAddress.split("\\!", -1);
					 target_str_sheet_without_dollar = target_str[0].replace("'", "");
					 target_str[1].replace("$", "");
					 System.out.println("sheet="+target_str_sheet_without_dollar);
					  sheet =  (workbook.getSheets(target_str_sheet_without_dollar)).queryInterface(_Worksheet.class);
					  sheet.activate(0);
				 }
				 // Read after the target sheet is activated but before initialAddress is selected
				 // below.
				 selection = application.getSelection(0);
				 add =selection.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
                                 lastsheetname = sheet.getName();
				 // A matching sheet name stores the bare address. Otherwise the address is
				 // prefixed with the sheet that was active on entry.
				 if (target_str_sheet_without_dollar.equals(sheet.getName())) {
					 lastselect = add;
				 }else {
					 lastselect = "'"+sheetname+"'!"+add;
				 }
				 
				 String full_workbook_string;
				 String path = workbook.getPath(0);
				 if(path.equals("")) full_workbook_string =workbook.getName();
				 else full_workbook_string =path+ "\\"+workbook.getName();
				
				 Range rr = ExcelAPI.getStrToRange(full_workbook_string, initialAddress, null);
				 rr.select();
				}
			return sheet;
			

	  }

	/**
	 * Copies the active sheet's current selection into lastselect as a bare absolute address and
	 * into lastsheetname. It shows the selection as 'Sheet'!address in refedit, which must already
	 * be set.
	 */
	public void changeSelection() {
		  _Worksheet sheet =  workbook.getActiveSheet().queryInterface(_Worksheet.class);
                  String sheetname = sheet.getName();
                  Range selection = application.getSelection(0);
                  String add = selection.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
                  lastselect = add;
		
                  lastsheetname = sheetname;

              
                  refedit.textFieldRef.setText("'"+sheetname+"'!"+add);
	}
	

/**
 * Shifts the recorded selection one row down on lastsheetname and updates lastselect,
 * lastsheetname and refedit, clearing FrmPublish.down first.
 */
public void moveSelectionDown() {

	FrmPublish.down = false;

	_Worksheet sheet = this.workbook.getWorksheets().getItem(lastsheetname).queryInterface(_Worksheet.class);
	Range r = sheet.getRange(lastselect, null);
	int nextrow = r.getRow()+ r.getRows().getCount();
	// nextrow is the first row below the range, e.g. A5:A7 gives 5+3=8; 1048576 is the last row of
	// a sheet.
	if (nextrow <= 1048576) {
		// The offset keeps the range's size, so A5:A7 becomes A6:A8.
		Range r2 = r.getOffset(1, 0);
		String sheetname = sheet.getName();
		String add = r2.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
		lastselect = add;
		lastsheetname = sheetname;
		r2.select();
		refedit.textFieldRef.setText("'"+sheetname+"'!"+add);
	}
	}

/**
 * Static counterpart that moves the given listener's selection one row up, clearing FrmPublish.up
 * first.
 */
static void moveSelectionUp(ExcelEventCom4j listener) {

	FrmPublish.up = false;

	_Worksheet sheet = listener.workbook.getWorksheets().getItem(listener.lastsheetname).queryInterface(_Worksheet.class);
	Range r = sheet.getRange(listener.lastselect, null);
	// already at the first row: nothing above to select
	if (r.getRow() != 1) {
		Range r2 = r.getOffset(-1, 0);
		String sheetname = sheet.getName();
		String add = r2.getAddress(true, true, XlReferenceStyle.xlA1, false, "");
		listener.lastselect = add;
		listener.lastsheetname = sheetname;
		r2.select();
		listener.refedit.textFieldRef.setText("'"+sheetname+"'!"+add);
	}
	}

}
