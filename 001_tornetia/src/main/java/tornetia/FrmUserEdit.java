/*
 * A modal Swing dialog for entering or changing one user's details, with every position and font
 * multiplied by a screen scale factor. The constructor builds a fixed-position grid of labels and
 * inputs and fills the region and permission lists. It then calls loadUser, which fills the inputs
 * from the web service unless the index is -1. The static saveUser reads the form's
 * package-private fields, rejects blank required values, and sends everything as one
 * separator-joined string. It then closes the dialog and refreshes the user list panel.
 */
package tornetia;

import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class FrmUserEdit extends JDialog{

	/**
	 * -1 marks a new user, so loadUser skips the lookup; saveUser sends this value as the first
	 * item of the saved string either way.
	 */
	int userIndex = -1; 
	
	/**
	 * Read once per dialog; every bound and font size below is multiplied by it, e.g. at 1.5 the
	 * 590-unit content width becomes 885 pixels.
	 */
	private float scale = CommonMethods.getScale(); // scale factor

	/**
	 * Button captions are translated at field initialisation, which runs before the constructor
	 * body, using the current TorneTia.lang.
	 */
	private JButton saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
	private JButton cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));

	/**
	 * Package-private rather than private so the static saveUser can read them through the form it
	 * is given.
	 */
	JComboBox companyComboBox;
	JTextField userIdField;
	JTextField firstNameField;
	JTextField lastNameField;
	JComboBox regionComboBox;
	JComboBox permissionComboBox;
	JTextField emailField;
	JTextField contactNumberField;
	JTextField titleField;

	JCheckBox activeCheckBox;
	JCheckBox trialCheckBox;

	/**
	 * Builds the whole layout eagerly, so the company list web call and the user lookup both
	 * happen during construction.
	 */
	public FrmUserEdit(int user_index) {
		userIndex = user_index;

		JPanel contentPanel;
		contentPanel = new JPanel();
		setContentPane(contentPanel);

		FrmUserEdit.this.setAlwaysOnTop(true);
		FrmUserEdit.this.setTitle(SQLiteAPI.getTranslate("User Information", TorneTia.lang));
		FrmUserEdit.this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		contentPanel.setBounds(0, 0, (int) (590 * scale), (int) (650 * scale));
		// With a null layout nothing is sized automatically; each child added below needs its own
		// setBounds or it stays invisible at zero size.
		contentPanel.setLayout(null);

		JPanel jp_Function;
		jp_Function = new JPanel();
		jp_Function.setLocation((int) (20 * scale), (int) (20 * scale));
		jp_Function.setSize((int) (570 * scale), (int) (500 * scale));
		contentPanel.add(jp_Function);

		JPanel jp_SaveCancel;
		jp_SaveCancel = new JPanel();
		jp_SaveCancel.setLocation((int) (350 * scale), (int) (530 * scale));
		jp_SaveCancel.setSize((int) (250 * scale), (int) (50 * scale));
		contentPanel.add(jp_SaveCancel);

		jp_Function.setLayout(null);

		JPanel jp_CompanyDetails;
		jp_CompanyDetails = new JPanel();
		jp_CompanyDetails.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		jp_CompanyDetails.setBounds(0, 0, (int) (570 * scale), (int) (500 * scale));
		jp_CompanyDetails.setLayout(null);

		JLabel jl_Company = new JLabel(SQLiteAPI.getTranslate("Company", TorneTia.lang));
		JLabel jl_UserID = new JLabel(SQLiteAPI.getTranslate("User ID", TorneTia.lang));
		JLabel jl_FirstName = new JLabel(SQLiteAPI.getTranslate("First Name", TorneTia.lang));
		JLabel jl_LastName = new JLabel(SQLiteAPI.getTranslate("Last Name", TorneTia.lang));
		JLabel jl_Region = new JLabel(SQLiteAPI.getTranslate("Region", TorneTia.lang));
		JLabel jl_Permission = new JLabel(SQLiteAPI.getTranslate("Permission Type", TorneTia.lang));
		JLabel jl_Email = new JLabel(SQLiteAPI.getTranslate("Email Address", TorneTia.lang));
		// HTML lets the br split this caption onto two lines, which is why its bounds below are 40
		// units tall instead of 30.
		JLabel jl_ContactNum = new JLabel("<html>" + SQLiteAPI.getTranslate("Contact Number<br></br>(Optional)", TorneTia.lang) + "</html>");
		JLabel jl_Title = new JLabel(SQLiteAPI.getTranslate("Title (Optional)", TorneTia.lang));

		// Fetched with "all" on every dialog open; loadUser later selects a company by its text,
		// so the stored name must equal one of these items.
		ComboBoxModel cm_CompanyList = WebServiceOps.getOpCompanyComboBox("all");

		companyComboBox = new JComboBox(cm_CompanyList);
		userIdField = new JTextField();
		firstNameField = new JTextField();
		lastNameField = new JTextField();
		regionComboBox = new JComboBox();
		permissionComboBox = new JComboBox();
		emailField = new JTextField();
		contactNumberField = new JTextField();
		titleField = new JTextField();

		activeCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Active", TorneTia.lang));
		trialCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Trial", TorneTia.lang));

		// Rows start at y=20 and step by 50, labels at x=20 with width 150, inputs at x=200 with
		// width 350; e.g. Region is row five at y=220, which becomes 275 pixels at scale 1.25.
		jl_Company.setBounds((int) (20 * scale), (int) (20 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_UserID.setBounds((int) (20 * scale), (int) (70 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_FirstName.setBounds((int) (20 * scale), (int) (120 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_LastName.setBounds((int) (20 * scale), (int) (170 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_Region.setBounds((int) (20 * scale), (int) (220 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_Permission.setBounds((int) (20 * scale), (int) (270 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_Email.setBounds((int) (20 * scale), (int) (320 * scale), (int) (150 * scale), (int) (30 * scale));
		jl_ContactNum.setBounds((int) (20 * scale), (int) (370 * scale), (int) (150 * scale), (int) (40 * scale));
		jl_Title.setBounds((int) (20 * scale), (int) (420 * scale), (int) (150 * scale), (int) (30 * scale));

		companyComboBox.setBounds((int) (200 * scale), (int) (20 * scale), (int) (350 * scale), (int) (30 * scale));
		userIdField.setBounds((int) (200 * scale), (int) (70 * scale), (int) (350 * scale), (int) (30 * scale));
		firstNameField.setBounds((int) (200 * scale), (int) (120 * scale), (int) (350 * scale), (int) (30 * scale));
		lastNameField.setBounds((int) (200 * scale), (int) (170 * scale), (int) (350 * scale), (int) (30 * scale));
		regionComboBox.setBounds((int) (200 * scale), (int) (220 * scale), (int) (350 * scale), (int) (30 * scale));
		permissionComboBox.setBounds((int) (200 * scale), (int) (270 * scale), (int) (350 * scale), (int) (30 * scale));
		emailField.setBounds((int) (200 * scale), (int) (320 * scale), (int) (350 * scale), (int) (30 * scale));
		contactNumberField.setBounds((int) (200 * scale), (int) (370 * scale), (int) (350 * scale), (int) (30 * scale));
		titleField.setBounds((int) (200 * scale), (int) (420 * scale), (int) (350 * scale), (int) (30 * scale));

		// Each 14-point font goes through resizeFont with the same scale, so text grows with the
		// layout.
		jl_Company.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_UserID.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_FirstName.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_LastName.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_Region.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_Permission.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_Email.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_ContactNum.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		jl_Title.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));

		companyComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		userIdField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		firstNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		lastNameField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		regionComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		permissionComboBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		emailField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		contactNumberField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		titleField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

		// These strings must match the stored region exactly, because loadUser selects by value; a
		// stored value not in the list does not select a new item.
		this.regionComboBox.addItem("Americas");
		this.regionComboBox.addItem("Europe");
		this.regionComboBox.addItem("India/ Middle East");
		this.regionComboBox.addItem("South East Asia");
		this.regionComboBox.addItem("North Asia");

		// set permission
		this.permissionComboBox.addItem("Read Only");
		this.permissionComboBox.addItem("Read/Write");
		this.permissionComboBox.addItem("Read/Write/Create");
		this.permissionComboBox.addItem("Administrator");

		jp_CompanyDetails.add(jl_Company);
		jp_CompanyDetails.add(jl_UserID);
		jp_CompanyDetails.add(jl_FirstName);
		jp_CompanyDetails.add(jl_LastName);
		jp_CompanyDetails.add(jl_Region);
		jp_CompanyDetails.add(jl_Permission);
		jp_CompanyDetails.add(jl_Email);
		jp_CompanyDetails.add(jl_ContactNum);
		jp_CompanyDetails.add(jl_Title);

		jp_CompanyDetails.add(companyComboBox);
		jp_CompanyDetails.add(userIdField);
		jp_CompanyDetails.add(firstNameField);
		jp_CompanyDetails.add(lastNameField);
		jp_CompanyDetails.add(regionComboBox);
		jp_CompanyDetails.add(permissionComboBox);
		jp_CompanyDetails.add(emailField);
		jp_CompanyDetails.add(contactNumberField);
		jp_CompanyDetails.add(titleField);
		
		this.activeCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		// The checkboxes share one row at y=465, below the title row at 420 and inside the
		// 500-unit panel; Trial sits at x=270 and Active at x=470.
		this.activeCheckBox.setBounds((int) (470.0F * scale), (int) (465.0F * scale), (int) (80.0F * scale), (int) (30.0F * scale));
		this.activeCheckBox.setFocusPainted(false);

		this.trialCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		this.trialCheckBox.setBounds((int) (270.0F * scale), (int) (465.0F * scale), (int) (80.0F * scale), (int) (30.0F * scale));
		this.trialCheckBox.setFocusPainted(false);

		jp_CompanyDetails.add(this.activeCheckBox);
		jp_CompanyDetails.add(this.trialCheckBox);

		jp_Function.add(jp_CompanyDetails);

		jp_SaveCancel.setLayout(null);

		JPanel jp_buttons;
		jp_buttons = new JPanel();
		jp_buttons.setBounds(0, 0, (int) (250 * scale), (int) (50 * scale));
		jp_buttons.setLayout(null);

		// Both listeners receive this dialog so they can act on it.
		this.saveButton.addActionListener(new UserEditActionListener(this));
		jp_buttons.add(this.saveButton);

		this.cancelButton.addActionListener(new UserEditCloseListener(this));
		jp_buttons.add(this.cancelButton);

		this.saveButton.setFocusPainted(false);
		this.cancelButton.setFocusPainted(false);

		this.saveButton.setBounds(0, 0, (int) (100 * scale), (int) (30 * scale));
		// Cancel starts 120 units in, leaving a 20-unit gap after the 100-unit Save button.
		this.cancelButton.setBounds((int) (120 * scale), 0, (int) (100 * scale), (int) (30 * scale));

		this.saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		this.cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

		jp_SaveCancel.add(jp_buttons);

		// Runs last so every combo box already holds its items and setSelectedItem can find a
		// match.
		this.loadUser(this.userIndex);

		// Making the dialog visible is left to whoever creates it; once shown as modal it blocks
		// input to the other windows of the application.
		this.setModal(true);
	}

	/**
	 * Fills the form from a two-dimensional result whose columns are 0 user id, 1 first name, 2
	 * last name, 3 email, 4 permission, 5 contact, 6 title, 7 active flag, 8 company, 9 trial
	 * flag, 10 region. Each row overwrites the inputs, so with several rows the last one wins, and
	 * an empty result leaves the form blank.
	 */
	private void loadUser(int user_index) {
		if (user_index != -1) {
			String[][] user_info = WebServiceOps.getOpUserInfo(user_index);

			for (int row_index = 0; row_index <= user_info.length - 1; row_index++) {
				userIdField.setText(user_info[row_index][0]);
				firstNameField.setText(user_info[row_index][1]);
				lastNameField.setText(user_info[row_index][2]);
				
				// Adding the item before the selection lets the Super User value be selected; the
				// add happens once per matching row.
				if(user_info[row_index][4].equals("Super User")) {
					this.permissionComboBox.addItem("Super User");
				}
				// Region is selected before permission, but permission must follow the Super User
				// add above.
				this.regionComboBox.setSelectedItem(user_info[row_index][10]);
				permissionComboBox.setSelectedItem(user_info[row_index][4]);
				emailField.setText(user_info[row_index][3]);
				contactNumberField.setText(user_info[row_index][5]);
				titleField.setText(user_info[row_index][6]);
				companyComboBox.setSelectedItem(user_info[row_index][8]);
				// Only the exact text "t" ticks the box; any other value, such as "f", clears it.
				if (user_info[row_index][7].equals("t")) {
					activeCheckBox.setSelected(true);
				} else {
					activeCheckBox.setSelected(false);
				}
				
				if (user_info[row_index][9].equals("t")) {
					trialCheckBox.setSelected(true);
				} else {
					trialCheckBox.setSelected(false);
				}
			}
		}
	}

	/**
	 * Static and given the form, it checks user id, first name, last name and email in that order.
	 * The first blank one shows a message and returns, leaving the dialog open with nothing sent.
	 * Contact number and title may stay empty.
	 */
	static void saveUser(FrmUserEdit form) {
		// Only the empty string is rejected; a value of spaces passes this check.
		if (form.userIdField.getText().equals("")) {
			// Each message gets a fresh owner dialog and a position from getMonitorPoint(100,
			// 100), and false is passed as the last argument.
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("User ID cannot be blank!", TorneTia.lang), false);
			return;
		}
		if (form.firstNameField.getText().equals("")) {
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("First Name cannot be blank!", TorneTia.lang), false);
			return;
		}
		if (form.lastNameField.getText().equals("")) {
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Last Name cannot be blank!", TorneTia.lang), false);
			return;
		}
		if (form.emailField.getText().equals("")) {
			new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100),
					SQLiteAPI.getTranslate("Missing Info", TorneTia.lang),
					SQLiteAPI.getTranslate("Email Address cannot be blank!", TorneTia.lang), false);
			return;
		}

		// all user fields are sent as one string joined by this separator
		String separator = "%|!";
		// Twelve values in a fixed order: index, user id, first, last, email, contact, title,
		// permission, active, company, trial, region. The booleans concatenate as "true" or
		// "false", not the "t" read by loadUser; e.g. a new user starts "-1%|!u1%|!...". Text
		// containing the separator would shift every later value.
		String user_data = String.valueOf(form.userIndex) + separator + form.userIdField.getText()
				+ separator + form.firstNameField.getText() + separator + form.lastNameField.getText() + separator
				+ form.emailField.getText() + separator + form.contactNumberField.getText() + separator + form.titleField.getText()
				+ separator + form.permissionComboBox.getSelectedItem().toString() + separator + form.activeCheckBox.isSelected() + separator
				+ form.companyComboBox.getSelectedItem().toString() + separator + form.trialCheckBox.isSelected() + separator
				+ form.regionComboBox.getSelectedItem().toString();
		// The same call is made for new and existing users; only the leading index in the string
		// differs.
		WebServiceAPI.opAddUser(user_data);
		// The dialog is disposed before the list reloads, so a fresh dialog is needed for any
		// further edit.
		form.dispose();
		// Refreshes the user list so the saved change appears there.
		PanelUserMain.loadlist();
	}
}
