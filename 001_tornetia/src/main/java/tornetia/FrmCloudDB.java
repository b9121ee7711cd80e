package tornetia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// Cloud database settings: type, endpoint, port, database, user and password of the client-server database
public class FrmCloudDB {

	JDialog dialog;
	JComboBox cboDbType = new JComboBox(new String[] {"Postgresql", "MySQL 8+", "Microsoft SQL", "Oracle"});
	JTextField txtServer = new JTextField(FrmUsersAndPermissions.db_endpoint);
	JTextField txtPort = new JTextField(FrmUsersAndPermissions.db_port);
	JTextField txtDatabase = new JTextField(FrmUsersAndPermissions.db_name);
	JTextField txtUser = new JTextField(FrmUsersAndPermissions.db_username);
	JPasswordField txtPassword = new JPasswordField(FrmUsersAndPermissions.db_password);
	String iniFile = PanelLogin.internalDbPath;
	String importFile = PanelLogin.internalDb2Path;
	private float scale = CommonMethods.getScale();

	public FrmCloudDB(JDialog owner, Point location, boolean undecorated) {
		dialog = new JDialog(owner);
		dialog.setModal(true);
		dialog.setTitle(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.setSize((int)(420*scale), (int)(370*scale));
		dialog.setLocation(location.x + (int)(20*scale), location.y + (int)(20*scale));
		JPanel content = new JPanel(new BorderLayout());
		JPanel centerPanel = new JPanel(null);
		if (undecorated) {
			dialog.setUndecorated(true);
			content.add(new DialogPanel(dialog, SQLiteAPI.getTranslate("Server Settings", TorneTia.lang)), BorderLayout.NORTH);
		}
		content.add(centerPanel, BorderLayout.CENTER);
		dialog.setContentPane(content);
		if (!FrmUsersAndPermissions.db_type.equals("")) {
			cboDbType.setSelectedItem(FrmUsersAndPermissions.db_type);
		}
		String[] labels = {"Database Type", "Server", "Port", "Database", "User ID", "Password"};
		Component[] fields = {cboDbType, txtServer, txtPort, txtDatabase, txtUser, txtPassword};
		for (int i = 0; i < labels.length; i++) {
			JLabel label = new JLabel(SQLiteAPI.getTranslate(labels[i], TorneTia.lang));
			label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
			label.setBounds((int)(30*scale), (int)((20 + 40*i)*scale), (int)(130*scale), (int)(30*scale));
			fields[i].setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
			fields[i].setBounds((int)(160*scale), (int)((20 + 40*i)*scale), (int)(210*scale), (int)(30*scale));
			centerPanel.add(label);
			centerPanel.add(fields[i]);
		}
		String[] buttons = {"Load", "Import", "Save", "Cancel"};
		ActionListener[] listeners = {new CloudDBLoadListener(this), new CloudDBImportListener(this), new CloudDBCloseListener(this), new CloudDbCloseAction(this)};
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(SQLiteAPI.getTranslate(buttons[i], TorneTia.lang));
			button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
			button.setBounds((int)((30 + 87*i)*scale), (int)(270*scale), (int)(82*scale), (int)(30*scale));
			button.addActionListener(listeners[i]);
			centerPanel.add(button);
		}
		dialog.setVisible(true);
	}

	// keeps the settings for this session and this PC, and writes them where "Load" reads them back
	void closeAction() {
		FrmUsersAndPermissions.db_type = cboDbType.getSelectedItem().toString();
		FrmUsersAndPermissions.db_endpoint = txtServer.getText();
		FrmUsersAndPermissions.db_port = txtPort.getText();
		FrmUsersAndPermissions.db_name = txtDatabase.getText();
		FrmUsersAndPermissions.db_username = txtUser.getText();
		FrmUsersAndPermissions.db_password = new String(txtPassword.getPassword());
		SQLiteAPI.opCloudSettingsToLocal(FrmUsersAndPermissions.db_type, FrmUsersAndPermissions.db_endpoint, FrmUsersAndPermissions.db_port, FrmUsersAndPermissions.db_name, FrmUsersAndPermissions.db_username, FrmUsersAndPermissions.db_password);
		CommonMethods.writeFile(iniFile, CommonMethods.encode(FrmUsersAndPermissions.db_type + "!|%" + FrmUsersAndPermissions.db_endpoint + "!|%" + FrmUsersAndPermissions.db_port + "!|%" + FrmUsersAndPermissions.db_name + "!|%" + FrmUsersAndPermissions.db_username + "!|%" + CommonMethods.encode(FrmUsersAndPermissions.db_password)));
	}
}
