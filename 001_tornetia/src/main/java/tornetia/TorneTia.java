/*
 * Holds the application's shared static state, such as the open workbook, the language, paths
 * under the files directory and the progress widgets. It starts the program by handing the
 * command-line arguments to a CommandRunner thread. showProgressFrame builds and shows a loading
 * window whose Cancel button goes to an ActiveWorkbookListener and whose bar is driven by a
 * ProgressBarThread. showFrameForMode queues a ThreadStarterTask on the Swing event thread, and
 * checkForUpdates compares the local and latest version numbers.
 */
package tornetia;

import excel._Application;
import excel._Workbook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class TorneTia {

	public static ExcelEventCom4j eevt = new ExcelEventCom4j();
	private static String filesDir = CommonMethods.getCurr() + "/files/";
	static String publishUrlNS = "www.publisher.example/datalink/log2NS.html";
        static String publishUrlCN = "www.publisher.example/datalink/log2CN.html";
	static String cnPath = filesDir + "cn";
	static String ddePath = filesDir+"dde";
	static String userPath = filesDir+"user";
	static String dbnoPath = filesDir+"dbno";
	static String langPath  = filesDir + "/lang";
	static String pendingMessage = "";
	public static int dbno = 1;
	public static boolean ddeignore = false;
	public static boolean forceSSL = false;
	public static boolean NoUpdates = true;
        static boolean loadingFlag = false;
	static boolean serverUnreachable = false;
	public static JFrame progressframe = new JFrame();
	/**
	 * The bar runs from 0 to 100; it is created once and reused each time showProgressFrame
	 * rebuilds the window.
	 */
	public static JProgressBar progressBar = new JProgressBar(0, 100);
	public static String[] thisargs;
	static String pendingNotice = "";
	static String pendingDetail = "";
	public static _Workbook wkbk = null;
    public static _Application app = null;
	static String logoPath = filesDir + "shareexcellogo.png";
	static float scale = CommonMethods.getScale();
	public static JButton btnStop = new JButton("Stop Publish");
	public static JTextArea outText =  new JTextArea();

	public static List ranges = new ArrayList();
	public static String names = null;
	public static List sheets = new ArrayList();
	public static List addresses = new ArrayList();

  static String ptPath = filesDir + "pt";
  public static String statusString = "'";
  public static int throttle = 5;
  public static int loadedrtr = 0;
	/**
	 * This language code is passed to every translation lookup in this class.
	 */
	public static String lang = "en";
			
  public static void main(String args[]) {
    // main returns right after starting the runner thread.
    CommandRunner cr = new CommandRunner(args);
    cr.start();
  }
  
  
  
  static void showProgressFrame(){
            // A new frame is created on each call and replaces the one held in the static field.
            progressframe = new JFrame();
	    progressframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    progressframe.setUndecorated(true);
		JPanel contentPane = (JPanel) progressframe.getContentPane();
		Font f = new Font("Arial Unicode MS", Font.PLAIN, 14);
		progressBar.setFont(f);
		progressBar.setStringPainted(true);
	    progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));
	    progressframe.setSize((int)(300*scale),80);
		progressframe.setResizable(false);
		// This later setting overrides EXIT_ON_CLOSE above, so closing the window does nothing.
		progressframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Point p=new Point(); 
		// The window is placed at the point CommonMethods returns for monitor 1.
		p.setLocation(CommonMethods.getMonitorPoint(1).getX(),(int)CommonMethods.getMonitorPoint(1).getY());
		progressframe.setLocation(p);
                String db_name = FrmUsersAndPermissions.db_name;
		String dbDisplay = "";
                if(!db_name.equals("")){
                    dbDisplay = " ("+ SQLiteAPI.getTranslate("Database", lang) + ": "  + db_name +")";
                }
	    TitledBorder titled = BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.black), SQLiteAPI.getTranslate("Loading TorneTia", lang), TitledBorder.LEFT, TitledBorder.TOP, f, Color.black);
		progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(logoPath));
		progressBar.setBorder(titled);

		
	    progressBar.setIndeterminate(false);
		// The Stop Publish button created with the field is replaced here by a translated Cancel
		// button before the listener is attached.
		btnStop = new JButton(SQLiteAPI.getTranslate("Cancel", lang));
		btnStop.setVisible(true);
		contentPane.add(progressBar,BorderLayout.NORTH);
		contentPane.add(btnStop,BorderLayout.SOUTH);
	    progressframe.setVisible(true);
		progressframe.setAlwaysOnTop(true);
		ActiveWorkbookListener awl = new ActiveWorkbookListener();
		btnStop.addActionListener(awl);
		ProgressBarThread progressbarthread = new ProgressBarThread();
        progressbarthread.start();
  }
  
  
  static void showFrameForMode(int value){
	  // The task runs later on the Swing event thread, so this method returns before the task
	  // starts.
	  SwingUtilities.invokeLater(new ThreadStarterTask(value));
  }


  static void checkForUpdates(){
                String localVersion =  WebServiceAPI.getCurrentVersion() ;
                String remoteVersion =  WebServiceAPI.getLatestVersion() ;
                // Versions are compared as decimal numbers, and only when NoUpdates is false; e.g.
                // a remote 2.1 and a local 2.0 open the update dialog. A non-numeric version
                // throws NumberFormatException out of this method.
                if(Double.parseDouble(remoteVersion)>Double.parseDouble(localVersion) && NoUpdates ==false) {
                        new UpdateVersion(remoteVersion, localVersion);
                }
  }

}
