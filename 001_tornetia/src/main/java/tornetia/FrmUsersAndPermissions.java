package tornetia;

import java.awt.Font;
import java.awt.Frame;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FrmUsersAndPermissions extends JDialog {
	public static String local_db = "";
	public static String db_type = "";
	public static String db_endpoint = "";
	public static String db_port = "";
	public static String db_name = "";
	public static String db_username = "";
	public static String db_password = "";
	public static String shortpoll = "";
	public static boolean lock = false;
	public static String workbookname = "";
	public static String addinname = "";
	public static String workbooktitle = "";
	public static FrmUsersAndPermissions instance;
	public static JTabbedPane tabbedPane;
	private static String logoPath = CommonMethods.getCurr() + "/files/shareexcellogo.png";

	public static void main(String[] args) {
		CommonMethods.setLookFeel("Nimbus");
		float scale = CommonMethods.getScale();
		CColor.style = "Bright";
		CColor.switchColor();
		String[] locationParts = {"0", "0"};
		if (args.length > 0) {
			try {
				addinname = URLDecoder.decode(args[0], "UTF-8");
				workbookname = URLDecoder.decode(args[1], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			workbooktitle = args[2];
			CommonMethods.secretkey = args[3];
			locationParts = args[4].split(":", -1);
		}
		// tab 0 must exist before PanelLogin logs in: the login renames it and adds the other tabs
		instance = new FrmUsersAndPermissions();
		((Frame)instance.getOwner()).setIconImage(new ImageIcon(logoPath).getImage());
		instance.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		instance.setTitle(SQLiteAPI.getTranslate("TorneTia", TorneTia.lang));
		tabbedPane = new JTabbedPane();
		tabbedPane.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		tabbedPane.addTab(SQLiteAPI.getTranslate("User Login", TorneTia.lang), new JPanel());
		instance.getContentPane().add(tabbedPane);
		tabbedPane.setComponentAt(0, new PanelLogin(instance, workbookname, addinname));
		TorneTia.progressBar.setValue(100);
		TorneTia.progressframe.dispose();
		instance.setSize((int)(700*scale), (int)(620*scale));
		instance.setLocation(Integer.parseInt(locationParts[0]), Integer.parseInt(locationParts[1]));
		instance.setVisible(true);
	}

	static void removetabs() {
		while (tabbedPane.getTabCount() > 1) {
			tabbedPane.removeTabAt(1);
		}
	}

	static void addtabs() {
		tabbedPane.addTab(SQLiteAPI.getTranslate("Users", TorneTia.lang), new PanelUserMain());
		tabbedPane.addTab(SQLiteAPI.getTranslate("Permission Group", TorneTia.lang), new PanelPermissionGroupMain());
	}

	static void addalltabs() {
		tabbedPane.addTab(SQLiteAPI.getTranslate("Users", TorneTia.lang), new PanelUserMain());
		tabbedPane.addTab(SQLiteAPI.getTranslate("Companies", TorneTia.lang), new PanelCompanyMain());
		tabbedPane.addTab(SQLiteAPI.getTranslate("Permission Group", TorneTia.lang), new PanelPermissionGroupMain());
	}

	// other user types get no administration tab
	static void addAccountstabs() {
	}
}
