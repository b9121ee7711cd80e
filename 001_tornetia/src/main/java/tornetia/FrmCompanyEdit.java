/*
 * Builds and runs a modal Swing dialog that creates or edits one company record. The constructor
 * lays out labels, text fields, a type combo box and three checkboxes at fixed positions scaled by
 * CommonMethods.getScale(), hands this dialog to the Save and Cancel listeners, and then fills the
 * fields through loadCompany. saveCompany reads the same fields back, checks that the required
 * ones are not empty, and joins them into one "%|!"-separated string for
 * WebServiceAPI.opAddCompany. It then closes the dialog and reloads PanelCompanyMain's list. The
 * field order in that string and the column positions read in loadCompany both describe the same
 * record and must be kept in step.
 */
package tornetia;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class FrmCompanyEdit extends JDialog {
	/**
	 * Besides choosing whether loadCompany runs, this value is also the first token of the string
	 * built in saveCompany, so a new company is sent with -1 as its id.
	 */
	int companyId=-1; // -1 represent as creating
	/**
	 * Read once and multiplied into every bound and font size below, with (int) truncating the
	 * result; for example, at scale 1.5 a label at x=20 with width 150 lands at x=30 with width
	 * 225.
	 */
	private float scale=CommonMethods.getScale();
	private JButton saveButton=new JButton(SQLiteAPI.getTranslate("Save",TorneTia.lang));
	private JButton cancelButton=new JButton(SQLiteAPI.getTranslate("Cancel",TorneTia.lang));
	
	/**
	 * These input components are created in the constructor before loadCompany runs, and
	 * saveCompany reads them back later, so both methods rely on the constructor having finished.
	 */
	JTextField codeField;
	JTextField nameField;
	JComboBox typeComboBox;
	JTextArea addressArea;
	JTextField firstNameField;
	JTextField lastNameField;
	JTextField emailField;
	JTextField contactNumberField;
	/**
	 * Folder, relative to CommonMethods.getCurr(), that holds the three checkbox images loaded
	 * below.
	 */
	private String filesPath=CommonMethods.getCurr()+"/files/";
	JCheckBox allowUploadCheckBox;
	JCheckBox allowDownloadCheckBox;
	JCheckBox activeCheckBox;
	
	
	public FrmCompanyEdit(int companyId) {
		this.companyId=companyId;
		JPanel innerPanel=new JPanel();
		this.setContentPane(innerPanel);
		this.setAlwaysOnTop(true);
		this.setTitle(SQLiteAPI.getTranslate("Company Information",TorneTia.lang));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		innerPanel.setBounds(0, 0, (int)(590*scale), (int)(600*scale));
		// With a null layout nothing is sized automatically, so every child added below needs its
		// own setBounds call or it stays at zero size and is never seen.
		innerPanel.setLayout(null);
		
		
		
		JPanel mainPanel;
		mainPanel=new JPanel();
		mainPanel.setLocation((int)(20*scale), (int)(20*scale));
		mainPanel.setSize((int)(570*scale), (int)(500*scale));
		innerPanel.add(mainPanel);
		
		JPanel buttonsPanel=new JPanel();
		buttonsPanel.setLocation((int)(350*scale), (int)(530*scale));
		buttonsPanel.setSize((int)(250*scale), (int)(50*scale));
		innerPanel.add(buttonsPanel);
		
		
		mainPanel.setLayout(null);

		
		
		
		JPanel panel=new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBounds(0, 0, (int)(570*scale), (int)(500*scale));
		panel.setLayout(null);
		JLabel codeLabel=new JLabel(SQLiteAPI.getTranslate("Company Code",TorneTia.lang));
		
		JLabel nameLabel=new JLabel(SQLiteAPI.getTranslate("Company Name",TorneTia.lang));
		JLabel typeLabel=new JLabel(SQLiteAPI.getTranslate("Company Type",TorneTia.lang));
		JLabel addressLabel=new JLabel(SQLiteAPI.getTranslate("Company Address",TorneTia.lang));
		JLabel firstNameLabel=new JLabel(SQLiteAPI.getTranslate("Contact First Name",TorneTia.lang));
		JLabel lastNameLabel=new JLabel(SQLiteAPI.getTranslate("Contact Last Name",TorneTia.lang));
		JLabel emailLabel=new JLabel(SQLiteAPI.getTranslate("Email Address",TorneTia.lang));
		JLabel contactLabel=new JLabel(SQLiteAPI.getTranslate("Contact Number",TorneTia.lang));
		
		codeField=new JTextField();
		nameField=new JTextField();
		typeComboBox=new JComboBox();
		addressArea=new JTextArea();
		firstNameField=new JTextField();
		lastNameField=new JTextField();
		emailField=new JTextField();
		contactNumberField=new JTextField();
		
		allowUploadCheckBox=new JCheckBox(SQLiteAPI.getTranslate("Allow Excel Upload",TorneTia.lang));
		allowDownloadCheckBox=new JCheckBox(SQLiteAPI.getTranslate("Allow Excel Download",TorneTia.lang));
		activeCheckBox=new JCheckBox(SQLiteAPI.getTranslate("Active",TorneTia.lang));
		// Each checkbox gets the same three images for the unchecked, hover and checked states,
		// each resized to a square of 15*scale pixels.
		activeCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"unchecked.png"), (int)(15*scale), (int)(15*scale)));
		activeCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"hoverchecked.png"), (int)(15*scale), (int)(15*scale)));
		activeCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"checked.png"), (int)(15*scale), (int)(15*scale)));
		
		allowUploadCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"unchecked.png"), (int)(15*scale), (int)(15*scale)));
		allowUploadCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"hoverchecked.png"), (int)(15*scale), (int)(15*scale)));
		allowUploadCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"checked.png"), (int)(15*scale), (int)(15*scale)));
		
		allowDownloadCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"unchecked.png"), (int)(15*scale), (int)(15*scale)));
		allowDownloadCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"hoverchecked.png"), (int)(15*scale), (int)(15*scale)));
		allowDownloadCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath+"checked.png"), (int)(15*scale), (int)(15*scale)));
		
		
		// Rows sit 50 units apart, with labels at x=20 and inputs at x=200; the address row is 75
		// units tall, so the contact rows start at 270 rather than 220.
		codeLabel.setBounds((int)(20*scale), (int)(20*scale), (int)(150*scale), (int)(30*scale));
		nameLabel.setBounds((int)(20*scale), (int)(70*scale), (int)(150*scale), (int)(30*scale));
		typeLabel.setBounds((int)(20*scale), (int)(120*scale), (int)(150*scale), (int)(30*scale));
		addressLabel.setBounds((int)(20*scale), (int)(170*scale), (int)(150*scale), (int)(30*scale));
		firstNameLabel.setBounds((int)(20*scale), (int)(270*scale), (int)(150*scale), (int)(30*scale));
		lastNameLabel.setBounds((int)(20*scale), (int)(320*scale), (int)(150*scale), (int)(30*scale));
		emailLabel.setBounds((int)(20*scale), (int)(370*scale), (int)(150*scale), (int)(30*scale));
		contactLabel.setBounds((int)(20*scale), (int)(420*scale), (int)(150*scale), (int)(30*scale));
		
        codeField.setBounds((int)(200*scale), (int)(20*scale), (int)(350*scale), (int)(30*scale));
        nameField.setBounds((int)(200*scale), (int)(70*scale), (int)(350*scale), (int)(30*scale));
        typeComboBox.setBounds((int)(200*scale), (int)(120*scale), (int)(350*scale), (int)(30*scale));
        addressArea.setBounds((int)(200*scale), (int)(170*scale), (int)(350*scale), (int)(75*scale));
        firstNameField.setBounds((int)(200*scale), (int)(270*scale), (int)(350*scale), (int)(30*scale));
        lastNameField.setBounds((int)(200*scale), (int)(320*scale), (int)(350*scale), (int)(30*scale));
        emailField.setBounds((int)(200*scale), (int)(370*scale), (int)(350*scale), (int)(30*scale));
        contactNumberField.setBounds((int)(200*scale), (int)(420*scale), (int)(350*scale), (int)(30*scale));
		
        // Once the first item is added, the combo box selects it, so a new company defaults to
        // "Provider" and getSelectedItem() in saveCompany does not return null.
        typeComboBox.addItem("Provider");
		typeComboBox.addItem("User");
		
        panel.add(codeLabel);
        panel.add(nameLabel);
        panel.add(typeLabel);
        panel.add(addressLabel);
        panel.add(firstNameLabel);
        panel.add(lastNameLabel);
        panel.add(emailLabel);
        panel.add(contactLabel);
        
        panel.add(codeField);
        panel.add(nameField);
        panel.add(typeComboBox);
        panel.add(addressArea);
        panel.add(firstNameField);
        panel.add(lastNameField);
        panel.add(emailField);
        panel.add(contactNumberField);
        
        codeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        nameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        typeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        addressLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        firstNameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        lastNameLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        emailLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        contactLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        
        codeField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        nameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        typeComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        addressArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        firstNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        lastNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        emailField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        contactNumberField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.PLAIN,14), scale));
        
        allowUploadCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        allowUploadCheckBox.setBounds((int)(20*scale), (int)(465*scale), (int)(200*scale), (int)(30*scale));
        allowUploadCheckBox.setFocusPainted(false);
        
        allowDownloadCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        allowDownloadCheckBox.setBounds((int)(240*scale), (int)(465*scale), (int)(200*scale), (int)(30*scale));
        allowDownloadCheckBox.setFocusPainted(false);
        
        activeCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,14), scale));
        activeCheckBox.setBounds((int)(460*scale), (int)(465*scale), (int)(80*scale), (int)(30*scale));
        activeCheckBox.setFocusPainted(false);
        
        panel.add(allowUploadCheckBox);
        panel.add(allowDownloadCheckBox);
        panel.add(activeCheckBox);
		
		mainPanel.add(panel);
		
		
		buttonsPanel.setLayout(null);
		
		JPanel innerButtonsPanel=new JPanel();
		innerButtonsPanel.setBounds(0, 0, (int)(250*scale), (int)(50*scale));
		innerButtonsPanel.setLayout(null);
		// Both listeners are given this dialog so they can act on it when the buttons are pressed.
		saveButton.addActionListener(new CompanyEditSaveAction(this));
		innerButtonsPanel.add(saveButton);
		cancelButton.addActionListener(new CompanyEditCloseAction(this));
		innerButtonsPanel.add(cancelButton);
		
		saveButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		
		saveButton.setBounds(0, 0, (int)(100*scale), (int)(30*scale));
		cancelButton.setBounds((int)(120*scale), 0, (int)(100*scale), (int)(30*scale));
		
		saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",Font.BOLD,16), scale));
		buttonsPanel.add(innerButtonsPanel);
		
		// This must run after every field above exists, because loadCompany writes straight into
		// them.
		loadCompany(this.companyId);
		
		
		
		// Modality is set last, and the constructor never makes the dialog visible itself.
		this.setModal(true);
	}

	private void loadCompany(int companyId) {
		// A new company skips loading, so it starts with empty text, type "Provider" and all three
		// checkboxes cleared.
		if(companyId==-1)return ;
		
		// Each row overwrites every field, so with several rows the last one wins, and with an
		// empty array the fields stay blank. Each row must have at least 12 columns: 0 to 7 are
		// text values, 8, 10 and 11 are flags, and column 9 is never read.
		String companyInfo[][]=WebServiceOps.getOpCompanyInfo(companyId);
        for (int i = 0; i <= companyInfo.length - 1; i++) {
        	codeField.setText(companyInfo[i][0]);
        	nameField.setText(companyInfo[i][1]);
        	// On this non-editable combo box, a value that is neither "Provider" nor "User" leaves
        	// the current selection unchanged.
        	typeComboBox.setSelectedItem(companyInfo[i][2]);
        	addressArea.setText(companyInfo[i][3]);
        	firstNameField.setText(companyInfo[i][4]);
        	lastNameField.setText(companyInfo[i][5]);
        	emailField.setText(companyInfo[i][6]);
        	contactNumberField.setText(companyInfo[i][7]);
        	// Only the exact string "t" counts as true, and any other value clears the checkbox. A
        	// null cell would throw a NullPointerException here, because equals is called on the
        	// cell itself.
        	if(companyInfo[i][8].equals("t")){
        		activeCheckBox.setSelected(true);
        	}else{
        		activeCheckBox.setSelected(false);
        	}
        	if(companyInfo[i][10].equals("t")){
        		allowUploadCheckBox.setSelected(true);
        	}else{
        		allowUploadCheckBox.setSelected(false);
        	}
        	if(companyInfo[i][11].equals("t")){
        		allowDownloadCheckBox.setSelected(true);
        	}else{
        		allowDownloadCheckBox.setSelected(false);
        	}
        }
	}
	
	// Validates the required fields, sends the company to the web service and refreshes the list
	void saveCompany() {
		// The checks run in a fixed order, and the first empty field shows its message and
		// returns, leaving the dialog open. Only an exactly empty string fails, so text made only
		// of spaces passes. Type, address and contact number are not checked.
		if(codeField.getText().equals("")){
			// Each warning opens on a fresh JDialog owner at monitor point (100, 100), with a
			// translated title and message.
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info",TorneTia.lang),
					SQLiteAPI.getTranslate("Company Code cannot be blank!",TorneTia.lang), false);
			return;
		}
		if(nameField.getText().equals("")){
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info",TorneTia.lang),
					SQLiteAPI.getTranslate("Company Name cannot be blank!",TorneTia.lang), false);
			return;
		}
		if(firstNameField.getText().equals("")){
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info",TorneTia.lang),
					SQLiteAPI.getTranslate("First Name cannot be blank!",TorneTia.lang), false);
			return;
		}
		if(lastNameField.getText().equals("")){
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info",TorneTia.lang),
					SQLiteAPI.getTranslate("Last Name cannot be blank!",TorneTia.lang), false);
			return;
		}
		if(emailField.getText().equals("")){
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info",TorneTia.lang),
					SQLiteAPI.getTranslate("Email Address cannot be blank!",TorneTia.lang), false);
			return;
		}
		// Values are concatenated without escaping, so a field whose text contains this sequence
		// adds an extra separator to the string.
		String separator="%|!";
		// The string always has 12 tokens: id, code, name, type, address, first name, last name,
		// email, contact number, active, upload and download. The booleans are written as "true"
		// or "false", not the "t" that loadCompany reads. For example, a new company gives
		// -1%|!AC%|!Acme%|!User%|!%|!Ann%|!Lee%|!a@b%|!%|!true%|!false%|!true, where the blank
		// address and contact number leave empty tokens between separators.
		String companyData=companyId+separator+codeField.getText()
				+separator+nameField.getText()+separator+typeComboBox.getSelectedItem().toString()+separator
				+addressArea.getText()+separator+firstNameField.getText()+separator+lastNameField.getText()
				+separator+emailField.getText()+separator+contactNumberField.getText()+separator
				+activeCheckBox.isSelected()+separator+allowUploadCheckBox.isSelected()+separator
				+allowDownloadCheckBox.isSelected();
		// The same call is used for both creating and updating; only the leading id tells them
		// apart.
		WebServiceAPI.opAddCompany(companyData);
		// The dialog is disposed before the list reloads, so the refresh happens after this window
		// is gone.
		dispose();
		PanelCompanyMain.loadlist();
	}
	
}
