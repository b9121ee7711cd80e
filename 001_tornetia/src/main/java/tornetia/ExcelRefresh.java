/*
 * Refreshes the workbook's trend data. When arguments are given, it shows an always-on-top
 * progress window, decodes the application and workbook links, hooks Excel selection events and
 * attaches to the workbook. It then runs ExcelAPI.uploadAllLocs with "getSETrend" on the main
 * thread while a Swing Timer fires RefreshActionListener every second. After that it switches
 * Excel back to automatic calculation, with retries. It shows any collected upload errors in a box
 * and exits the process.
 */
package tornetia;

import excel.ClassFactory;
import excel.XlCalculation;
import excel._Workbook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * ExcelRefresh.java
 * class to stay alive by hooking to Excel selection change
 */

public class ExcelRefresh {
	/**
	 * Selection-change listener registered in main without a lock.
	 */
	public static ExcelEventCom4j eevt = new ExcelEventCom4j(); 
	private static float scale = CommonMethods.getScale();
	static String workbookLink = "";
	private static String appLink="";

	private static boolean calcApplied=false;
	private static  String filesDir = CommonMethods.getCurr()+"/files/"; 
	
	// progress bar
	public static JFrame progressframe = new JFrame();
	public static JProgressBar progressBar = new JProgressBar();
	public static JButton btnStop = new JButton(SQLiteAPI.getTranslate("Cancel Download",TorneTia.lang));
	public static JTextArea outText = new JTextArea();
	/**
	 * Evaluated when the class loads, before main runs or any login happens.
	 */
	public static String localdb = WebServiceOps.getOpLocalLink("");
	private static String logoPath = filesDir+"shareexcellogo.png";

	public static void main(String[] args) {

		WebServiceAPI.setbaseURLMain();
		WebServiceAPI.loginToken();
		if (args.length > 0) {	// showing progress bar		
			try {
				progressframe = new JFrame();
				CommonMethods.setLookFeel("Nimbus");	
				btnStop = new JButton(SQLiteAPI.getTranslate("Cancel Download",TorneTia.lang));
				CommonMethods.setLookFeel("Metal");
				progressframe.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
				progressframe.setTitle(SQLiteAPI.getTranslate("TorneTia Trend Refresh",TorneTia.lang));
				JPanel contentPane = ((JPanel)progressframe.getContentPane());	
				
				Font baseFont = CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14),scale);
				Font outFont = CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,10),scale);
				outText.setLineWrap(true);
				outText.setForeground(Color.DARK_GRAY);
				progressBar.setFont(baseFont);
				outText.setFont(outFont);
				
				btnStop.addActionListener(new ExitActionListener());
				progressBar.setStringPainted(false);		
				progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));
				progressframe.setSize(350, 120);	
				progressframe.setResizable(false);
				// Overrides the EXIT_ON_CLOSE set above, so closing the window does nothing, and
				// the Cancel button's ExitActionListener is the way out.
				progressframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			    Point location = new java.awt.Point();
			    location.setLocation(CommonMethods.getMonitorPoint(1).getX(), (int) CommonMethods.getMonitorPoint(1).getY());
				progressframe.setLocation(location);
				progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));
				CommonMethods.setLookFeel("Nimbus");	
				// Indeterminate because the number of locations to download is not known here.
				progressBar.setIndeterminate(true);
				contentPane.add(progressBar,BorderLayout.NORTH);
				contentPane.add(outText, BorderLayout.CENTER);												
				contentPane.add(btnStop,BorderLayout.SOUTH);	
				outText.setText("Downloading...");
				progressframe.setVisible(true);
				progressframe.setAlwaysOnTop(true);
				
				appLink = URLDecoder.decode(args[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				workbookLink = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// Failure to hook selection events is only printed, so the refresh still proceeds.
				eevt.selectionListenNoLock(workbookLink, appLink);	// no lock	
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
			// get workbook
			WebServiceAPI.tokenSalt = args[2];
			try {
				TorneTia.wkbk = ClassFactory.getActiveObject(workbookLink);
			} catch (Exception e1) {
				// Same fallback as publishing: an "http" link uses the application's active
				// workbook, and anything else ends the process.
				if (workbookLink.contains("http")) {
					TorneTia.wkbk=ClassFactory.getActiveObject((appLink)).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
				} else {
					System.exit(0);
				}
			}			
			TorneTia.app = TorneTia.wkbk.getApplication();	// get application
		}

		// get attached properties and pull
		ExcelAPI objExcel = new ExcelAPI();

		// timer running while all locations are uploaded
		Timer t = new Timer(1000,new RefreshActionListener(objExcel));
		// The timer fires on the Swing event thread while uploadAllLocs blocks this thread, so
		// progress updates keep running during the upload.
		t.start();
		objExcel.uploadAllLocs(workbookLink, "getSETrend");
		t.stop();
		
		// applying automatic Excel calculation
       calcApplied = false;
       int flag = 0;
       // up to four attempts, waiting longer after each failure
       while (calcApplied == false && flag <= 3) {
           try {
               ExcelAPI.callExcelAutomaticMacro(workbookLink);
               // uploadAllLocs may leave calculation in a non-automatic mode. Failures wait 500,
               // 1000, 1500 and 2000 ms before giving up silently.
               TorneTia.app.setCalculation(0,XlCalculation.xlCalculationAutomatic);
               calcApplied = true;
           } catch (Exception e) {
               flag++;
               try {
                   Thread.sleep(flag * 500);
               } catch (InterruptedException e1) {
               }
           }
       }

		// errorLog is filled by uploadAllLocs. An empty log means no dialog is shown.
		if (objExcel.errorLog.toString().length()>0) {
			CommonMethods.infoBox(objExcel.errorLog.toString(), "Error");
		}
		
		// Ends the process, which also closes the progress window and the event hook.
		System.exit(0);
	}
}
