/*
 * Builds the login screen shown inside a JDialog. The left side holds the language choice,
 * version, user ID and password fields and the buttons; the right side holds proxy, SSL and
 * database-location settings. The constructor sets out both sides with absolute bounds multiplied
 * by the display scale. It builds the network panel before the login panel, because
 * buildLoginPanel calls performLogin straight away and performLogin hides and fills those network
 * controls. performLogin asks the web service for a token and a first-login status, stores the
 * parsed user fields in WebServiceAPI statics, picks which database controls each user type sees,
 * rebuilds the tabs of FrmUsersAndPermissions and re-translates every label. Several fields are
 * static and shared with other classes, so a newly built panel replaces the values an earlier one
 * stored there.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Lays out a fixed 1020×450 area at scale 1, split into a 690-wide left panel and a 330-wide right
 * panel, all with null layouts.
 */
public class PanelLogin extends JPanel {
    
    /**
     * Static so that code outside the panel can read the typed user ID. It stays null until
     * buildLoginPanel creates the field and fills it from the saved credentials.
     */
    static JTextField userIdField;
    
    /**
     * buildNetworkPanel assigns a fresh field to this static; that later field is the one laid
     * out, given listeners and read by performLogin.
     */
    static JTextField dbPathField = new JTextField();
    static JPasswordField passwordField;
    /**
     * Static status label. buildLoginPanel clears its text, and performLogin sets it to success in
     * blue or to failure or "unable to reach server" in red.
     */
    static JLabel loginStatusLabel = new JLabel(SQLiteAPI.getTranslate("Login Successful", TorneTia.lang));
    
    /**
     * Clickable link; NetworkLabelMouseListener handles its mouse events. buildLoginPanel
     * recreates it and performLogin re-translates its text.
     */
    JLabel networkLabel = new JLabel(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " >>");
    
    
    private JLabel networkPathLabel = new JLabel(SQLiteAPI.getTranslate("Network Path For InternalDB", TorneTia.lang));    
    private JLabel dbTypeLabel = new JLabel(SQLiteAPI.getTranslate("Database Type", TorneTia.lang));
    private JLabel versionLabel = new JLabel(SQLiteAPI.getTranslate("TorneTia Version", TorneTia.lang));
    /**
     * Holds Item entries whose id is a language code. On a successful login the selected id is
     * written to langFile and becomes TorneTia.lang.
     */
    private JComboBox languageCombo = new JComboBox();
    
    /**
     * Computed at construction by a web-service call. It is computed again in buildNetworkPanel
     * and, after the company id is known, in performLogin.
     */
    boolean allowUpload = isUploadAllowed();
    private JButton dbFolderButton = new JButton();
    JButton migrateButton = new JButton();
    JButton serverSettingsButton = new JButton(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));
    
    /**
     * Shared status text area. The messages in performLogin are appended to its existing text, not
     * written over it, so repeated attempts pile up.
     */
    public static JTextArea lblStatus = new JTextArea("");

    // Network Settings
    JCheckBox sslCheckBox = new JCheckBox(SQLiteAPI.getTranslate("SSL", TorneTia.lang));
    /**
     * These check boxes are created again in buildNetworkPanel. Their selected state is loaded
     * there from the web service and then from the flag files, with the files winning.
     */
    JCheckBox ddeCheckBox = new JCheckBox(SQLiteAPI.getTranslate("DDE", TorneTia.lang));
    JCheckBox userInChinaCheckBox = new JCheckBox(SQLiteAPI.getTranslate("User in China", TorneTia.lang));
    JCheckBox publishSameCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Publish if Same", TorneTia.lang));
    JCheckBox shortPollingCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Use Short Polling", TorneTia.lang));
    /**
     * Left package-visible; performLogin, together with the connection flag file read in
     * buildNetworkPanel, decides whether this radio or the direct-connection one ends up selected.
     */
    JRadioButton browserSettingsRadio = new JRadioButton(SQLiteAPI.getTranslate("Use Browser Settings", TorneTia.lang));
    private JRadioButton directConnectionRadio = new JRadioButton(SQLiteAPI.getTranslate("Direct Connection", TorneTia.lang));
    private JRadioButton overwriteProxyRadio = new JRadioButton(SQLiteAPI.getTranslate("Overwrite Proxy Address", TorneTia.lang));
    private JLabel networkSettingsLabel = new JLabel(SQLiteAPI.getTranslate("Network Settings", TorneTia.lang));
    private JLabel proxyAddressLabel = new JLabel(SQLiteAPI.getTranslate("Overwrite Proxy Address", TorneTia.lang));
    private JLabel portLabel = new JLabel(SQLiteAPI.getTranslate("Port", TorneTia.lang));
    
    // Buttons
    private JButton changePasswordButton = new JButton(SQLiteAPI.getTranslate("Change Password", TorneTia.lang));
    private JButton loginButton = new JButton(SQLiteAPI.getTranslate("Login", TorneTia.lang));
    private JButton closeButton = new JButton(SQLiteAPI.getTranslate("Close", TorneTia.lang));
    
    // Password
    JLabel resetPasswordLabel = new JLabel(SQLiteAPI.getTranslate("Reset Password", TorneTia.lang));
    
    // Fields
    private JLabel userIdLabel = new JLabel("User ID"); 
    private JLabel passwordLabel = new JLabel("Password"); 
    JComboBox dbTypeCombo = new JComboBox();
    
    /**
     * Makes the browser-settings and direct-connection radios mutually exclusive once both are
     * added in buildNetworkPanel.
     */
    private ButtonGroup connectionGroup = new ButtonGroup();
    /**
     * Proxy host and port fields. buildNetworkPanel fills them from the proxy file, split on
     * colons.
     */
    JTextField proxyAddressField = new JTextField();
    JTextField portField = new JTextField();
    
    // Timer
    private static Timer loginTimer;
    /**
     * Static path of the workbook. The constructor assigns it, and the Excel listener and the
     * login-status macro calls use it.
     */
    static String workbookPath = "";
    
    // Workbook 
    private static String excelSelection = "";
    /**
     * Static owner dialog. openCloudDb and migrateFile use its location to place the forms they
     * open, and a successful login sets its component name.
     */
    static JDialog ownerDialog;
    
    // Panels
    private JPanel leftPanel, rightPanel;


    
    /**
     * Stays false unless WebServiceAPI.testInternet succeeds. When it is false, performLogin only
     * appends network-help text and returns.
     */
    boolean internetAvailable = false;
    
    /**
     * Both base directories come from CommonMethods.getCurr. The icons, flag files and database
     * files below are resolved under the files directory.
     */
    private static String userDocsDir = CommonMethods.getCurr() + "/";
    private static String filesDir = CommonMethods.getCurr() + "/files/";
    
    
    
    private static String eyeIconPath = filesDir + "eye.png";
    /**
     * Paths of local database files under the files directory; other classes in the package can
     * reach them.
     */
    static String internalDbPath = filesDir + "internaldb";
    static String internalDb2Path = filesDir + "internaldb2";
    static String publishFrequencyFile = filesDir + "pt";
    private static String versionFile = filesDir + "seversion";
    /**
     * Written with the chosen language id after each successful login.
     */
    private static String langFile = filesDir + "/lang";
    
    /**
     * The default of 5 only seeds the field-level spinner; buildNetworkPanel replaces it with the
     * number read from publishFrequencyFile.
     */
    private int publishFrequency = 5;
    private JLabel publishFrequencyLabel = new JLabel(SQLiteAPI.getTranslate("Publish Frequency (s)", TorneTia.lang));
    /**
     * Spinner range is 0 to 3600 in steps of 1.
     */
    private SpinnerModel spinnerModel = new SpinnerNumberModel(publishFrequency, 0, 3600, 1);
    JSpinner publishFrequencySpinner = new JSpinner(spinnerModel);
    /**
     * Every coordinate, size and font is multiplied by this factor and cast to int. For example,
     * at 1.25 the 1020 width becomes 1275 and a 30-pixel row becomes 37.
     */
    float scale = CommonMethods.getScale();
    /**
     * Listens for selection changes in the workbook once buildLoginPanel calls selectionListen.
     */
    ExcelEventCom4j excelEvents = new ExcelEventCom4j();

    /**
     * Sets translated chooser texts, builds the left and right panels, runs buildNetworkPanel and
     * then buildLoginPanel (which logs in), and finally starts a repeating 100 ms timer that
     * drives WorkbookConnectListener.
     */
    public PanelLogin(JDialog owner, String workbookPath, String excelSelection) {
        
        String versionText;
        

        
        // UIManager defaults are global, so every JFileChooser created after this point, such as
        // the one in selectFile, shows these translated texts. The open button is labelled with
        // the translation of "Save". performLogin sets them again once the language may have
        // changed.
        UIManager.put("FileChooser.openButtonText", SQLiteAPI.getTranslate("Save", TorneTia.lang));
        UIManager.put("FileChooser.cancelButtonText",  SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
        UIManager.put("FileChooser.lookInLabelText",  SQLiteAPI.getTranslate("Look In:", TorneTia.lang));
        UIManager.put("FileChooser.fileNameLabelText",  SQLiteAPI.getTranslate("File Name:", TorneTia.lang));
        UIManager.put("FileChooser.filesOfTypeLabelText",  SQLiteAPI.getTranslate("File Types:", TorneTia.lang));
        UIManager.put("FileChooser.upFolderToolTipText",  SQLiteAPI.getTranslate("Up One Level", TorneTia.lang));
        UIManager.put("FileChooser.homeFolderToolTipText",  SQLiteAPI.getTranslate("Home", TorneTia.lang));
        UIManager.put("FileChooser.newFolderToolTipText",  SQLiteAPI.getTranslate("Create New Folder", TorneTia.lang));
        UIManager.put("FileChooser.listViewButtonToolTipText",  SQLiteAPI.getTranslate("List", TorneTia.lang));
        UIManager.put("FileChooser.detailsViewButtonToolTipText",  SQLiteAPI.getTranslate("Details", TorneTia.lang));
        

        // These statics are assigned through the instance, so each new panel overwrites the values
        // shared by all panels and listeners.
        this.workbookPath = workbookPath;
        this.excelSelection = excelSelection;
        
        this.ownerDialog = owner;
        // Read once here for the label. performLogin reads the same file again when it
        // re-translates the version label.
        versionText = CommonMethods.readFile(versionFile);
        
        JPanel networkHolder = new JPanel();
        JPanel loginPanel = new JPanel();
        JPanel footerPanel = new JPanel();
        
        // =========================================left panel=========================================
        leftPanel = new JPanel();
        rightPanel = new JPanel();
        
        // With null layouts every child is placed only by its setBounds call, so each component
        // below needs explicit scaled bounds or it will not appear.
        leftPanel.setLayout(null);
        rightPanel.setLayout(null);
        // For example, at scale 2 the panel takes bounds (0, 0, 2040, 900).
        setBounds((int)(0*scale), (int)(0*scale), (int)(1020*scale), (int)(450*scale));
        setLayout(null); 
        add(leftPanel);
        add(rightPanel);
        // The left width of 690 plus the right width of 330 fills the 1020 panel width, and the
        // right panel starts exactly where the left one ends.
        leftPanel.setBounds((int)(0*scale), (int)(0*scale), (int)(690*scale), (int)(580*scale));
        rightPanel.setBounds((int)(690*scale), (int)(0*scale), (int)(330*scale), (int)(600*scale));
                    

                
        // The language combo is created and styled between two setLookFeel calls, Windows before
        // it and Nimbus after. The combo is set up under the first, and every component created
        // later under the second.
        CommonMethods.setLookFeel("Windows");
        
        languageCombo = new JComboBox();
        languageCombo.setOpaque(false);
        // The custom UI supplies the arrow button painted with CColor.colorBG2, and
        // ListCellColorRenderer draws the list cells.
        languageCombo.setUI(ColorArrowUI.createColorArrow());
        languageCombo.setRenderer(new ListCellColorRenderer(this));
        languageCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        languageCombo.setBackground(CColor.colorBG2);
        languageCombo.setForeground(CColor.colorFG);

        
        CommonMethods.setLookFeel("Nimbus");
        
        // From here the combo holds 10 items; each is shown under its own language's name, since
        // the translation call passes the item's own code, while English is a plain literal.
        languageCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        languageCombo.setBounds((int)(10*scale),(int)(40*scale),(int)(120*scale),(int)(30*scale));
        languageCombo.addItem(new Item("en", "English"));
        languageCombo.addItem(new Item("cn", SQLiteAPI.getTranslate("Chinese (Simplified)", "cn")));
        languageCombo.addItem(new Item("tw", SQLiteAPI.getTranslate("Chinese (Traditional)", "tw")));
        languageCombo.addItem(new Item("jp", SQLiteAPI.getTranslate("Japanese Language", "jp")));
        languageCombo.addItem(new Item("kr", SQLiteAPI.getTranslate("Korean Language", "kr")));
        languageCombo.addItem(new Item("dk", SQLiteAPI.getTranslate("Danish", "dk")));
        languageCombo.addItem(new Item("de", SQLiteAPI.getTranslate("German", "de")));
        languageCombo.addItem(new Item("es", SQLiteAPI.getTranslate("Spanish", "es")));
        languageCombo.addItem(new Item("fr", SQLiteAPI.getTranslate("French", "fr")));
        languageCombo.addItem(new Item("nl", SQLiteAPI.getTranslate("Netherlands", "nl")));
        
        // Maps the current language code to its combo index. Any code not listed, "en" included,
        // leaves index 0 (English) selected; for example, "de" selects index 6.
        if (TorneTia.lang.equals("cn"))
            languageCombo.setSelectedIndex(1);
        else if (TorneTia.lang.equals("tw"))
            languageCombo.setSelectedIndex(2);
        else if (TorneTia.lang.equals("jp"))
            languageCombo.setSelectedIndex(3);
        else if (TorneTia.lang.equals("kr"))
            languageCombo.setSelectedIndex(4);
        else if (TorneTia.lang.equals("dk"))
            languageCombo.setSelectedIndex(5);
        else if (TorneTia.lang.equals("de"))
            languageCombo.setSelectedIndex(6);
        else if (TorneTia.lang.equals("es"))
            languageCombo.setSelectedIndex(7);
        else if (TorneTia.lang.equals("fr"))
            languageCombo.setSelectedIndex(8);
        else if (TorneTia.lang.equals("nl"))
            languageCombo.setSelectedIndex(9);
        
        leftPanel.add(languageCombo);
        
        // The footer sits at y 480 inside the left panel and carries the three buttons in a 500×50
        // strip.
        footerPanel.setBounds((int)(100 * scale), (int)(480 * scale), (int)(500 * scale), (int)(100 * scale));
        footerPanel.setLayout(null);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBounds(0, 0, (int)(500 * scale), (int)(50 * scale));
        buttonPanel.setLayout(null);
        
        // ============================================Login Buttons==========================================
        changePasswordButton = new JButton(SQLiteAPI.getTranslate("Change Password", TorneTia.lang));
        // The listener receives this panel so that it can reach the panel's fields.
        changePasswordButton.addActionListener(new PasswordChangeActionListener(this));
        changePasswordButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));

        changePasswordButton.setBounds((int)(0 * scale),(int)(10 * scale),(int)(250 * scale),(int)(30 * scale));
        changePasswordButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add(changePasswordButton);
        
        loginButton = new JButton(SQLiteAPI.getTranslate("Login", TorneTia.lang));
        loginButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        // Clicking Login goes through SaveLoginSettingsListener.
        loginButton.addActionListener(new SaveLoginSettingsListener(this));
        loginButton.setBounds((int)(265 * scale),(int)(10 * scale),(int)(120 * scale),(int)(30 * scale));
        buttonPanel.add(loginButton);
        
        closeButton = new JButton(SQLiteAPI.getTranslate("Close", TorneTia.lang));
        buttonPanel.add(closeButton);
        closeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        closeButton.addActionListener(new ExitAppListener(this));
        // Adding the same button again to the same container leaves it there once, because Swing
        // removes a component from its old parent before adding it.
        buttonPanel.add(closeButton);
        closeButton.setFocusPainted(false);
        closeButton.setBounds((int)(400 * scale),(int)(10 * scale),(int)(100 * scale),(int)(30 * scale));
        

             
        
        
        footerPanel.add(buttonPanel);
        
        // The footer goes into the left panel before the version label and the login panel are
        // added.
        leftPanel.add(footerPanel);
        // ============================================Version==========================================
        versionLabel = new JLabel(SQLiteAPI.getTranslate("TorneTia Version", TorneTia.lang) + " " + versionText);
        versionLabel.setBounds((int)(10 * scale),(int)(10 * scale),(int)(330 * scale),(int)(30 * scale));
        versionLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        leftPanel.add(versionLabel);
        // ============================================Network Panel==========================================        
        networkHolder.setBounds((int)(0 * scale), (int)(0 * scale), (int)(330 * scale), (int)(600 * scale));
        networkHolder.setLayout(null);
        // Must run before buildLoginPanel. performLogin, reached from there, reads
        // userInChinaCheckBox and dbPathField and changes the visibility of the database controls,
        // all of which are created here.
        JPanel networkPanel = buildNetworkPanel();        
        networkHolder.add(networkPanel);

        rightPanel.add(networkHolder);

        
        // ============================================Login Panel==========================================

        loginPanel = buildLoginPanel();
        // The login panel is placed at (150, 100) and sized 690×350 inside the left panel.
        loginPanel.setBounds((int)(150 * scale), (int)(100 * scale), (int)(690 * scale), (int)(350 * scale));
              
        leftPanel.add(loginPanel);     
        // ============================================Timer==========================================
        loginTimer = new Timer(100, new WorkbookConnectListener(this, workbookPath, excelSelection));
 		// Swing timers repeat by default, so WorkbookConnectListener runs on the event thread
 		// every 100 ms until something stops loginTimer.
 		loginTimer.start();
    }
    

    /**
     * Creates the network controls afresh and loads their state from the web service, then from
     * the local flag files. It also sets which database controls show for the current user type
     * and lock, attaches their listeners and returns a 300×600 panel.
     */
    private JPanel buildNetworkPanel()
    {
        JPanel networkPanel = new JPanel();
        networkPanel.setBounds((int)(0 * scale), (int)(0 * scale), (int)(300 * scale), (int)(600 * scale));
        networkPanel.setLayout(null);
        
        
        // ===========================================Network Settings Panel==========================================

        networkSettingsLabel = new JLabel(SQLiteAPI.getTranslate("Network Settings", TorneTia.lang));
        proxyAddressLabel = new JLabel(SQLiteAPI.getTranslate("Overwrite Proxy Address", TorneTia.lang));
        portLabel = new JLabel(SQLiteAPI.getTranslate("Port", TorneTia.lang));
        sslCheckBox = new JCheckBox(SQLiteAPI.getTranslate("SSL", TorneTia.lang));
        ddeCheckBox = new JCheckBox(SQLiteAPI.getTranslate("DDE", TorneTia.lang));
        userInChinaCheckBox = new JCheckBox(SQLiteAPI.getTranslate("User in China", TorneTia.lang));
        publishSameCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Publish if Same", TorneTia.lang));
        shortPollingCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Use Short Polling", TorneTia.lang));
        networkPathLabel = new JLabel(SQLiteAPI.getTranslate("Network Path For InternalDB", TorneTia.lang)); 
        dbPathField = new JTextField();
        dbFolderButton = new JButton();
        migrateButton = new JButton();
        serverSettingsButton = new JButton(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));
        
        // local db
        if (dbPathField.getText().equals("")){
            dbPathField.setText(FrmUsersAndPermissions.local_db);
        }
        
        // Default only; the connection flag file read further down selects one of the two radios
        // again.
        browserSettingsRadio.setSelected(true);
        // When SSL is forced, the SSL and China boxes are hidden and SSL is ticked. Otherwise a
        // check result of "0" unticks SSL and any other value ticks it. The flag files read later
        // in this method set these boxes again, so the file values win.
        if (TorneTia.forceSSL) {
            sslCheckBox.setVisible(false);
            userInChinaCheckBox.setVisible(false);
            sslCheckBox.setSelected(true);            
        } else {
            sslCheckBox.setVisible(true);
            userInChinaCheckBox.setVisible(true);
            if (WebServiceAPI.checkSSL().equals("0"))
                sslCheckBox.setSelected(false);
            else
                sslCheckBox.setSelected(true);
        }
        
        // Same rule as SSL: "0" unticks and any other value ticks. ddeFlag read from its file
        // below overrides this.
        if (WebServiceAPI.checkDDE().equals("0"))
        {
              ddeCheckBox.setSelected(false);  
        }
        else{
              ddeCheckBox.setSelected(true);
        }
        
        if (WebServiceAPI.checkPubSame().equals("0"))
        {
              publishSameCheckBox.setSelected(false);  
        }
        else{
              publishSameCheckBox.setSelected(true);
        }
        
        
        // publish frequency spinner
        publishFrequency = Integer.parseInt(CommonMethods.readFile(publishFrequencyFile));
        // SpinnerNumberModel throws IllegalArgumentException if the stored number lies outside
        // 0..3600, and the parseInt call above throws NumberFormatException on non-numeric file
        // content.
        spinnerModel = new SpinnerNumberModel(publishFrequency, 0, 3600, 1);
        publishFrequencySpinner = new JSpinner(spinnerModel);
        // The text field is made read-only, so the value changes only through the spinner arrows
        // and stays within the model's range.
        JFormattedTextField spinnerTextField = ((JSpinner.DefaultEditor) publishFrequencySpinner.getEditor()).getTextField();
        spinnerTextField.setEditable(false);  // make text field uneditable
        
        // Rows run down the panel: title at 20, radios at 50, proxy address at 80–105, port and
        // publish frequency at 130–155, check boxes at 190 and 230, and database path at 315–340.
        networkSettingsLabel.setBounds((int)(0 * scale), (int)(20 * scale), (int)(250 * scale), (int)(30 * scale));
        browserSettingsRadio.setBounds((int)(0 * scale), (int)(50 * scale), (int)(180 * scale), (int)(30 * scale));
        directConnectionRadio.setBounds((int)(180 * scale), (int)(50 * scale), (int)(150 * scale), (int)(30 * scale));
        proxyAddressLabel.setBounds((int)(0 * scale), (int)(80 * scale), (int)(250 * scale), (int)(30 * scale));
        proxyAddressField.setBounds((int)(0 * scale), (int)(105 * scale), (int)(250 * scale), (int)(30 * scale));
        
        // proxy
        portLabel.setBounds((int)(0 * scale), (int)(130 * scale), (int)(70 * scale), (int)(30 * scale));
        portField.setBounds((int)(0 * scale), (int)(155 * scale), (int)(70 * scale), (int)(30 * scale));
        
        // checkboxes
        sslCheckBox.setBounds((int)(75 * scale), (int)(190 * scale), (int)(50 * scale), (int)(30 * scale));
        // DDE, SSL and China share row 190 at x 0, 75 and 130. Short polling sits at 370, just
        // under the database path field.
        ddeCheckBox.setBounds((int)(0 * scale), (int)(190 * scale), (int)(60 * scale), (int)(30 * scale));
        userInChinaCheckBox.setBounds((int)(130 * scale), (int)(190 * scale), (int)(200 * scale), (int)(30 * scale));
        shortPollingCheckBox.setBounds((int)(0 * scale), (int)(370 * scale), (int)(300 * scale), (int)(30 * scale));
        publishSameCheckBox.setBounds((int)(0 * scale), (int)(230 * scale), (int)(300 * scale), (int)(30 * scale));
        
        publishFrequencyLabel.setBounds((int)(80 * scale), (int)(130 * scale), (int)(170 * scale), (int)(30 * scale));
        publishFrequencySpinner.setBounds((int)(80 * scale), (int)(155 * scale), (int)(170 * scale), (int)(30 * scale));
        
        networkPathLabel.setBounds((int)(0 * scale), (int)(315 * scale), (int)(250 * scale), (int)(30 * scale));
        dbPathField.setBounds((int)(0 * scale), (int)(340 * scale), (int)(250 * scale), (int)(30 * scale));
        dbFolderButton.setBounds((int)(250 * scale), (int)(340 * scale), (int)(30 * scale), (int)(30 * scale));
        serverSettingsButton.setBounds((int)(130 * scale), (int)(435 * scale), (int)(150 * scale), (int)(30 * scale));
        migrateButton.setBounds((int)(130 * scale), (int)(470 * scale), (int)(150 * scale), (int)(30 * scale));
        migrateButton.setText(SQLiteAPI.getTranslate("Migrate Data", TorneTia.lang));
        
        // The folder icon is scaled to 15×15 like the radio and check box icons below.
        dbFolderButton.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "folderopen.png"), (int)(15 * scale), (int)(15 * scale)));
        
        networkSettingsLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        proxyAddressLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        portLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        sslCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        ddeCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        userInChinaCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        publishSameCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        shortPollingCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        networkPathLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        proxyAddressField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
        portField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
        dbPathField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
        browserSettingsRadio.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        serverSettingsButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        migrateButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        
        // Only the two connection radios join the group; each must be added before the connection
        // flag selects one of them.
        connectionGroup.add(browserSettingsRadio);
        directConnectionRadio.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        connectionGroup.add(directConnectionRadio);
        
        publishFrequencyLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        publishFrequencySpinner.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        
        
        
        // Each radio and check box gets separate unselected, rollover and selected images, all
        // scaled to 15×15.
        browserSettingsRadio.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiounchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        browserSettingsRadio.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiohovered.png"), (int)(15 * scale), (int)(15 * scale)));
        browserSettingsRadio.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiochecked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        directConnectionRadio.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiounchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        directConnectionRadio.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiohovered.png"), (int)(15 * scale), (int)(15 * scale)));
        directConnectionRadio.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "radiochecked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        // All five check boxes share the same three images.
        sslCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        sslCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        sslCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        ddeCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        ddeCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        ddeCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        userInChinaCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        userInChinaCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        userInChinaCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        publishSameCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        publishSameCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        publishSameCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        shortPollingCheckBox.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        shortPollingCheckBox.setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15 * scale), (int)(15 * scale)));
        shortPollingCheckBox.setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15 * scale), (int)(15 * scale)));
        
        // db type
        dbTypeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        // Database type label and combo share row 400, splitting the 280 width as 145 and 135.
        dbTypeCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
        dbTypeLabel.setBounds((int)(0 * scale), (int)(400 * scale), (int)(145 * scale), (int)(30 * scale));
        dbTypeCombo.setBounds((int)(145 * scale), (int)(400 * scale), (int)(135 * scale), (int)(30 * scale));
        
        
        networkPanel.add(browserSettingsRadio);
        networkPanel.add(directConnectionRadio);
        
        networkPanel.add(networkSettingsLabel);
        
        networkPanel.add(proxyAddressLabel);
        networkPanel.add(portLabel);
        networkPanel.add(proxyAddressField);
        networkPanel.add(portField);
        networkPanel.add(sslCheckBox);
        networkPanel.add(ddeCheckBox);
        
        
        networkPanel.add(publishFrequencyLabel);
        networkPanel.add(publishFrequencySpinner);
        networkPanel.add(userInChinaCheckBox);
        networkPanel.add(publishSameCheckBox);
        
        // A second web-service call; the result decides whether migrateButton shows for the Server
        // type.
        allowUpload = isUploadAllowed();
        

        // The two items are compared later by their translated text, so they must match the
        // translations used when reading and setting the selection.
        dbTypeCombo.addItem(SQLiteAPI.getTranslate("Network Drive", TorneTia.lang));
        dbTypeCombo.addItem(SQLiteAPI.getTranslate("Server", TorneTia.lang));
        // The listener is created now but attached only after the first selection is set.
        // setSelectedItem on a JComboBox fires an action event, so attaching it earlier would run
        // ConnectionTypeListener during construction.
        ActionListener connectionTypeListener = new ConnectionTypeListener(this);
        // Any non-empty db_type chooses Server; an empty one leaves the first item, Network Drive,
        // selected.
        if (!FrmUsersAndPermissions.db_type.equals("")){
            dbTypeCombo.setSelectedItem(SQLiteAPI.getTranslate("Server", TorneTia.lang));
        }
        // reverseTranslate turns the shown text back into the English key so the check works in
        // any language. For Network Drive the settings button becomes "Clear Settings" and migrate
        // is hidden. For Server, migrate shows only for Administrator or Super User when upload is
        // not allowed.
        if (SQLiteAPI.reverseTranslate(dbTypeCombo.getSelectedItem().toString(), TorneTia.lang).equals("Network Drive")){
            serverSettingsButton.setText(SQLiteAPI.getTranslate("Clear Settings", TorneTia.lang));
            migrateButton.setVisible(false);
        } else {
            serverSettingsButton.setText(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));
            if (!allowUpload) {
            	if (WebServiceAPI.usertype.equals("Administrator") || WebServiceAPI.usertype.equals("Super User")) {
                    migrateButton.setVisible(true);
                 } else {
                    migrateButton.setVisible(false); 
                 }
            } else {
                migrateButton.setVisible(false);
            }
           
        }
        dbTypeCombo.addActionListener(connectionTypeListener);
        

        networkPanel.add(dbTypeLabel);
        networkPanel.add(dbTypeCombo);
        
        
        networkPanel.add(networkPathLabel);
        networkPanel.add(dbPathField);
        networkPanel.add(dbFolderButton);
        networkPanel.add(migrateButton);
        networkPanel.add(serverSettingsButton);
        
        networkPanel.add(shortPollingCheckBox);
        
        System.out.println("FrmUsersAndPermissions.lock=" + FrmUsersAndPermissions.lock);
        System.out.println("WebServiceAPI.usertype=" + WebServiceAPI.usertype);
        // Every branch here sets migrateButton's visibility, so the choice made from the database
        // type above does not survive. Other user types see only the server settings button;
        // admins see all controls when not locked, and only server settings and migrate when
        // locked.
        if (!(WebServiceAPI.usertype.equals("Administrator") || WebServiceAPI.usertype.equals("Super User"))) {
            networkPathLabel.setVisible(false);
            dbPathField.setVisible(false);
            dbFolderButton.setVisible(false);
            dbTypeLabel.setVisible(false);
            dbTypeCombo.setVisible(false);
            serverSettingsButton.setVisible(true);
            migrateButton.setVisible(false);
        } else {
            if (!FrmUsersAndPermissions.lock){
            networkPathLabel.setVisible(true);
            dbPathField.setVisible(true);
            dbFolderButton.setVisible(true);
            dbTypeLabel.setVisible(true);
            dbTypeCombo.setVisible(true);
            serverSettingsButton.setVisible(true);
            migrateButton.setVisible(true);
            } else {
            networkPathLabel.setVisible(false);
            dbPathField.setVisible(false);
            dbFolderButton.setVisible(false);
            dbTypeLabel.setVisible(false);
            dbTypeCombo.setVisible(false);
            serverSettingsButton.setVisible(true);
            migrateButton.setVisible(true);
            }
        }
        
        // The folder button opens selectFile, the server settings button goes to
        // DeleteSettingsListener and migrate goes to MigrateFileListener.
        dbFolderButton.addActionListener(new SelectFileListener(this));
        serverSettingsButton.addActionListener(new DeleteSettingsListener(this));
        migrateButton.addActionListener(new MigrateFileListener(this));

        // ddeFlag and pubSame start as "0". For pubSame, and for chinaFlag, "0" is also the
        // fallback when reading its file throws.
        String chinaFlag, ddeFlag = "0", pubSame = "0";
        String proxySetting, sslFlag, connectionFlag;
        String[] proxyArr;
        // Carriage returns and newlines are stripped from each file value so that the equality
        // checks against "1" below match a value saved with a line ending.
        proxySetting = CommonMethods.readFile(WebServiceAPI.proxyFile);  

        // remove \r\n
        proxySetting = proxySetting.replace("\r", "");
        proxySetting = proxySetting.replace("\n", "");

        proxyArr = proxySetting.split("\\:", -1);
        sslFlag = CommonMethods.readFile(WebServiceAPI.sslFlagFile);

        // remove \r\n
        sslFlag = sslFlag.replace("\r", "");
        sslFlag = sslFlag.replace("\n", "");
        
        ddeFlag = CommonMethods.readFile(WebServiceAPI.ddeFlagFile);

        // remove \r\n
        ddeFlag = ddeFlag.replace("\r", "");
        ddeFlag = ddeFlag.replace("\n", "");
        
        
        
        // Only the China and publish-if-same reads are guarded. A failure there counts as
        // unticked, while a failing read of the other files propagates out of the method.
        try {
            chinaFlag = CommonMethods.readFile(WebServiceAPI.cnFile);
            // remove \r\n
            chinaFlag = chinaFlag.replace("\r", "");
            chinaFlag = chinaFlag.replace("\n", "");
        } catch (Exception ex) {
            chinaFlag = "0";
        }
        
        try {
            pubSame = CommonMethods.readFile(WebServiceAPI.pubSameFile);
            // remove \r\n
            pubSame = pubSame.replace("\r", "");
            pubSame = pubSame.replace("\n", "");
        } catch (Exception ex) {
            pubSame = "0";
        }
        
        // FrmUsersAndPermissions.shortpoll holds "t" when short polling is on; any other value
        // unticks the box at the check below.
        String shortPollSetting = "false";
        try {
            shortPollSetting = FrmUsersAndPermissions.shortpoll;
            
        } catch (Exception ex) {
        }
        
        // A connection flag of "1" selects browser settings; any other value selects direct
        // connection.
        connectionFlag = CommonMethods.readFile(WebServiceAPI.connectionFile);
        // remove \r\n
        connectionFlag = connectionFlag.replace("\r", "");
        connectionFlag = connectionFlag.replace("\n", "");
        
        if (connectionFlag.equals("1")) {
            browserSettingsRadio.setSelected(true);
        } else {
            directConnectionRadio.setSelected(true);
        }
        
       
        // A port is only filled when the proxy string split into two or three parts; the last part
        // is always taken as the port.
        if (proxyArr.length == 3) {
            proxyAddressField.setText(proxyArr[0] + ":" + proxyArr[1]); 
            portField.setText(proxyArr[proxyArr.length-1]); 
        } else if (proxyArr.length == 2) {
            proxyAddressField.setText(proxyArr[0]); 
            portField.setText(proxyArr[proxyArr.length-1]); 
        }

        // These file values override the ticks set from WebServiceAPI earlier in this method,
        // including the SSL tick forced when SSL is forced.
        if (sslFlag.equals("1"))
            sslCheckBox.setSelected(true);
        else 
            sslCheckBox.setSelected(false);
        
        if (ddeFlag.equals("1"))
            ddeCheckBox.setSelected(true);
        else 
            ddeCheckBox.setSelected(false);

        if (chinaFlag.equals("1"))
            userInChinaCheckBox.setSelected(true);
        else 
            userInChinaCheckBox.setSelected(false);
        
        if (pubSame.equals("1"))
            publishSameCheckBox.setSelected(true);
        else 
            publishSameCheckBox.setSelected(false);

        
        System.out.println("shortpoll=" + shortPollSetting);
        // Only the exact string "t" ticks short polling.
        if (shortPollSetting.equals("t")) {
            shortPollingCheckBox.setSelected(true);
        } else {
            shortPollingCheckBox.setSelected(false);
        }
        // Short polling is offered only when a database path is present. The two listeners
        // attached next keep its visibility in step as the path is edited.
        if (dbPathField.getText().equals("")) {
            shortPollingCheckBox.setVisible(false);
        } else {
            shortPollingCheckBox.setVisible(true);
        }
        
        // ShortPollingVisibilityListener reacts to Enter in the field and KeyVisibilityListener to
        // key events, both with this panel as context.
        dbPathField.addActionListener(new ShortPollingVisibilityListener(this));
        dbPathField.addKeyListener(new KeyVisibilityListener(this));


        if (dbPathField.getText().equals("")) {
            shortPollingCheckBox.setVisible(false);
        } else {
            shortPollingCheckBox.setVisible(true);
        }

        return networkPanel;
    }
    

    /**
     * Lets the user browse, starting in the user documents directory and filtered by DatFilter,
     * for the database file. Approving writes the file's full path into dbPathField; cancelling or
     * closing leaves the field unchanged.
     */
    public void selectFile() {
        JFileChooser chooser = new JFileChooser(userDocsDir);
        chooser.setDialogTitle(SQLiteAPI.getTranslate("Select InternalDB file in Network", TorneTia.lang));
        DatFilter filter = new DatFilter();
        chooser.setFileFilter(filter);
        // Blocks until the dialog closes; the chooser buttons use the UIManager texts set in the
        // constructor or in performLogin.
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            dbPathField.setText(file.toString());
        }
    }
    
    /**
     * Opens FrmMigrate owned by the shared dialog, at that dialog's current location.
     */
    public void migrateFile() {
        new FrmMigrate(ownerDialog, ownerDialog.getLocation(), false);
    }
    
    /**
     * Builds the user ID and password area, the status text and the links. It starts Excel
     * selection listening, restores saved credentials and tests the connection, then runs
     * performLogin and starts the background thread before returning the panel.
     */
    private JPanel buildLoginPanel()
    {
        JPanel loginPanel = new JPanel();
        loginPanel.setLayout(null);
        
        networkLabel = new JLabel(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " >>");
        // The link only reacts to the mouse; NetworkLabelMouseListener gets this panel.
        networkLabel.addMouseListener(new NetworkLabelMouseListener(this));
        
        // reset password link
        resetPasswordLabel = new JLabel(SQLiteAPI.getTranslate("Reset Password", TorneTia.lang));
        // Right-aligned so that its text ends at x 215, just left of the network link at x 290 on
        // the same row.
        resetPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        resetPasswordLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
        resetPasswordLabel.addMouseListener(new ResetPasswordLabelMouseListener(this));
        resetPasswordLabel.setForeground(Color.BLUE.darker());
        resetPasswordLabel.setBounds((int)(125 * scale), (int)(161 * scale), (int)(90 * scale), (int)(20 * scale));
        loginPanel.add(resetPasswordLabel);
        
        // status text
        lblStatus.setBackground(new Color(0, 0, 0, 0));
        // The transparent background, empty border and disabled state make the text area look like
        // a wrapping label that the user cannot edit.
        lblStatus.setBorder(new EmptyBorder(0, 0, 0, 0));
        lblStatus.setLineWrap(true);
        lblStatus.setEnabled(false);
        Font statusFont = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 10), scale);
        lblStatus.setFont(statusFont);
        lblStatus.setBounds((int)(30 * scale), (int)(200 * scale), (int)(400 * scale), (int)(90 * scale));
        loginPanel.add(lblStatus);
        
        networkLabel.setForeground(Color.BLUE.darker());
        networkLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
        networkLabel.setBounds((int)(290 * scale), (int)(161 * scale), (int)(91 * scale), (int)(20 * scale));
        loginPanel.add(networkLabel);
        
        // The label is shared and static, so it is re-styled and its text is cleared on every
        // build.
        loginStatusLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
        loginStatusLabel.setForeground(Color.RED);
        loginStatusLabel.setBounds((int)(130 * scale), (int)(15 * scale), (int)(120 * scale), (int)(30 * scale));
        loginPanel.add(loginStatusLabel);
        // Cleared so that the earlier "Login Successful" text does not show before performLogin
        // decides the outcome.
        loginStatusLabel.setText("");
        
        // user id
        userIdLabel = new JLabel("User ID");
        userIdLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        userIdLabel.setBounds((int)(30 * scale), (int)(90 * scale), (int)(80 * scale), (int)(30 * scale));
        loginPanel.add(userIdLabel);
        // Assigned to the static, so code elsewhere reads the field of the most recently built
        // panel.
        userIdField = new JTextField(20);
        userIdField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        userIdField.setBounds((int)(130 * scale), (int)(90 * scale), (int)(220 * scale), (int)(30 * scale));
        loginPanel.add(userIdField);
        
        // password
        passwordLabel = new JLabel("Password");
        passwordLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        passwordLabel.setBounds((int)(30 * scale), (int)(130 * scale), (int)(80 * scale), (int)(30 * scale));
        loginPanel.add(passwordLabel);
        // Created before the saved password is loaded into it below.
        passwordField = new JPasswordField(20);
        passwordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        passwordField.setBounds((int)(130 * scale), (int)(130 * scale), (int)(220 * scale), (int)(30 * scale));
        loginPanel.add(passwordField);
        
        // The 16×8 eye icon sits just right of the password field; EyeIconMouseListener handles
        // clicks on it.
        JLabel eyeLabel = new JLabel(CommonMethods.resizeIcon(new ImageIcon(eyeIconPath), (int)(16 * scale), (int)(8 * scale)));
        eyeLabel.setBounds((int)(350 * scale), (int)(135 * scale), (int)(25 * scale), (int)(20 * scale));
        loginPanel.add(eyeLabel);
        eyeLabel.addMouseListener(new EyeIconMouseListener(this));
        
        // Failures are only printed, so the login panel is still built when Excel listening cannot
        // start.
        try {
            excelEvents.selectionListen(PanelLogin.workbookPath, excelSelection, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // saved credentials: user id and encoded password separated by a comma
        String savedLogin = CommonMethods.decode(CommonMethods.readFile(ExcelPost.logPath).replace("\r", "").replace("\n", ""));
        // The stored line is decoded, then split at the first comma into user ID and a password
        // that is decoded a second time. For example, a decoded "u1,XYZ" fills "u1" and the
        // decoding of "XYZ". A value without a comma has only one part, and reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        if (savedLogin.equals("")) {
            userIdField.setText("");
            passwordField.setText("");
        } else {
            // The limit of -1 keeps an empty password part, as in "u1,", instead of dropping it.
            String[] loginParts = savedLogin.split(",", -1);
            userIdField.setText(loginParts[0]);
            passwordField.setText(CommonMethods.decode(loginParts[1]));
        }
        
        try {
            // If the test throws, internetAvailable keeps its false default, and performLogin then
            // only shows network-help text.
            internetAvailable = WebServiceAPI.testInternet();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Login runs during construction, on the thread building the panel, before the panel is
        // even attached; the network calls in performLogin therefore delay the constructor.
        performLogin();
        startBackgroundTask();
        return loginPanel;
    }
    
    /**
     * Static so that code without a panel reference can open the form, positioned at the shared
     * owner dialog.
     */
    static void openCloudDb() {
        new FrmCloudDB(ownerDialog, ownerDialog.getLocation(), false);
    }
    
    /**
     * Asks the web service for rows of company info, keyed by WebServiceAPI.pendingText parsed as
     * an integer. Each row overwrites allow with whether column 10 equals "t", so the last row
     * decides: for example, rows "t" then "f" give false. No rows, or any exception such as a
     * non-numeric pendingText before login, give true.
     */
    private static boolean isUploadAllowed() {
        String[][] opCompanyInfo;
        boolean allow = true;

        try {
            // Rows with fewer than 11 columns throw here, and the catch below turns that into
            // true.
            opCompanyInfo = WebServiceOps.getOpCompanyInfo(Integer.parseInt(WebServiceAPI.pendingText));
            // The loop does not stop early, so earlier rows do not affect the result.
            for (int i = 0; i <= opCompanyInfo.length-1; i++) {
                if (opCompanyInfo[i][10].equals("t")){
                    allow = true;
                } else {
                    allow = false;
                }
            }
            return allow;
        } catch (Exception ex) {
            return allow;
        }
    }
    
    
    
    /**
     * Without internet it appends network advice and returns. Otherwise it fetches a token and
     * status. On "Error" it hides the database controls and reports to Excel. On success it parses
     * six user fields, loads company database settings, chooses which controls show, adds
     * directories, rebuilds tabs, re-translates all texts and reports the user type and company to
     * Excel.
     */
    final void performLogin() {

        String loginStatus, token = "";

        // Each message is appended to the existing status text, so a second failed attempt adds a
        // second message after the first.
        if (!internetAvailable) {
            
            // With no proxy script known, the concatenation prints "null" after "Proxy used:" and
            // the user is pointed to the browser-settings option.
            if (AutoProxy.pac == null) {
                lblStatus.setText(lblStatus.getText() +  " " + SQLiteAPI.getTranslate("Proxy used:", TorneTia.lang) + " " + AutoProxy.pac + "\n" + SQLiteAPI.getTranslate("Please check internet connection and/or select \"Use Browser Settings\"", TorneTia.lang));
                // a message to check for network settings
                return;
            }
            
            // Users marked as in China get a two-entry list of hosts to check; all others get a
            // four-entry list in two tab-separated columns.
            if (userInChinaCheckBox.isSelected()){
                lblStatus.setText(lblStatus.getText() + " "  + SQLiteAPI.getTranslate("Proxy used:", TorneTia.lang) + " " + AutoProxy.pac + "\n" +
                        SQLiteAPI.getTranslate("Please check internet connection and that your web browser can reach these sites:", TorneTia.lang) + "\n" + 
                        "1) www.app.example" + "\n" + 
                        "2) 203.0.113.116" + "\n" +
                        SQLiteAPI.getTranslate("If you cannot, please request your IT administrator to whitelist these sites.", TorneTia.lang));
            } else {
                lblStatus.setText(lblStatus.getText() + " "  + SQLiteAPI.getTranslate("Proxy used:", TorneTia.lang) + " " + AutoProxy.pac + "\n" + 
                        SQLiteAPI.getTranslate("Please check internet connection and that your web browser can reach these sites:", TorneTia.lang) + "\n" + 
                        "1) www.app.example" + "\t" + "3) sg.app.example" + "\n" + 
                        "2) uk.app.example" + "\t" + "4) usa.app.example" + "\n" +
                        SQLiteAPI.getTranslate("If you cannot, please request your IT administrator to whitelist these sites.", TorneTia.lang));
            }
            
            // No token is requested while offline, so the login labels and tabs keep their
            // previous state.
            return;  
        }
        
        System.out.println("haha1");

        // get token
        token = WebServiceAPI.loginToken();
        // The token from the first call is what authorises the first-login status request.
        loginStatus = WebServiceAPI.opFirstLogin(token);
        
        // The token itself is masked as "****" in the log; only whether it was empty shows.
        System.out.println("token" + (token == null || token.equals("") ? "" : "****"));
        System.out.println("status=" + loginStatus);
        
        System.out.println("haha2");
        // A null result and the text "null" are treated alike: "No status" is appended and login
        // stops.
        if (loginStatus == null) {
            lblStatus.setText(lblStatus.getText() + " " + SQLiteAPI.getTranslate("No status", TorneTia.lang) + " " + AutoProxy.pac);
            return;
        }
        
        if (loginStatus.equals("null")) {
            lblStatus.setText(lblStatus.getText() + " " + SQLiteAPI.getTranslate("No status", TorneTia.lang) + " " + AutoProxy.pac);
            return;
        }
        
        // The failure label appears only if a token was obtained. In every case tabs are removed,
        // the Excel macro is called with "Error" twice, and all database controls are hidden.
        if (loginStatus.equals("Error")) { 
            if (!token.equals("")) {
                loginStatusLabel.setText(SQLiteAPI.getTranslate("Login Failed", TorneTia.lang));
                loginStatusLabel.setForeground(Color.RED);
            }
            
            // Removing the tabs leaves only what removetabs keeps until a later successful login
            // adds tabs again.
            FrmUsersAndPermissions.removetabs();
            ExcelAPI excelAPI = new ExcelAPI();
            excelAPI.callExcelLoginStatusMacro(PanelLogin.workbookPath, "Error", "Error");   
            networkPathLabel.setVisible(false);
            dbPathField.setVisible(false);
            dbFolderButton.setVisible(false);
            shortPollingCheckBox.setVisible(false);
            dbTypeLabel.setVisible(false);
            dbTypeCombo.setVisible(false);
            serverSettingsButton.setVisible(false);
            migrateButton.setVisible(false);            
            return;
        }
        
        // successfully login 
        loginStatusLabel.setText(SQLiteAPI.getTranslate("Login Successful", TorneTia.lang));  
        // From here the login counts as successful. The dialog's component name is set, and the
        // chosen language is saved and made current before any text below is re-translated.
        this.ownerDialog.setName("login");
        // The file and TorneTia.lang must both change so that this session and later sessions use
        // the same language.
        CommonMethods.writeFile(langFile, ((Item)languageCombo.getSelectedItem()).getId());
        TorneTia.lang = ((Item)languageCombo.getSelectedItem()).getId();
        
        System.out.println("haha4");
        loginStatusLabel.setForeground(Color.BLUE);
        

        String separator;
        // Backslashes escape the regex metacharacters, so the status splits on the literal
        // three-character sequence "!|%". For example, "12!|%n1!|%Administrator!|%c1!|%p!|%7"
        // gives pendingText 12, login name n1, type Administrator, company c1, pending data p and
        // user id 7.
        separator = "\\!\\|\\%";  
        // A status with fewer than six fields throws ArrayIndexOutOfBoundsException on the higher
        // indexes.
        if (!loginStatus.equals("")) {
            
            WebServiceAPI.pendingText = loginStatus.split(separator, -1)[0];
            WebServiceAPI.loginName = loginStatus.split(separator, -1)[1];
            WebServiceAPI.usertype = loginStatus.split(separator, -1)[2];
            WebServiceAPI.company = loginStatus.split(separator, -1)[3];
            WebServiceAPI.pendingData = loginStatus.split(separator, -1)[4];
            WebServiceAPI.userid = loginStatus.split(separator, -1)[5];
        }
        else {
            // The success text set above is replaced here, though the new language has already
            // been saved.
            loginStatusLabel.setText(SQLiteAPI.getTranslate("Unable to reach server", TorneTia.lang));
            loginStatusLabel.setForeground(Color.RED);
            return;
        }
        
        System.out.println("haha6");
        
        System.out.println("WebServiceAPI.companyid=" + WebServiceAPI.pendingText);
        // Element 0 is the local database link, element 1 the short-poll flag and element 2 the
        // lock flag ("t" means locked).
        String [] companyDbArr = WebServiceOps.getOpLocalLinkAndPoll(WebServiceAPI.pendingText);
        FrmUsersAndPermissions.local_db = companyDbArr[0];
        // With exactly one element lock becomes false and shortpoll keeps its old value. With two
        // elements shortpoll is set and lock keeps its old value. Only with three or more is lock
        // taken from element 2.
        if (companyDbArr.length > 1) {
            FrmUsersAndPermissions.shortpoll = companyDbArr[1];
        } else {
            FrmUsersAndPermissions.lock = false;
        }
        if (companyDbArr.length > 2) {
            if (companyDbArr[2].equals("t")){
            FrmUsersAndPermissions.lock = true;            
            } else {
            FrmUsersAndPermissions.lock = false;
            }
        }
        
        
        try {
            // When the first entry is non-null, the six cloud settings are copied into the
            // statics, with the password decoded. Any exception is swallowed, and the statics keep
            // their earlier values.
            String[] cloudSettings = SQLiteAPI.getOpDBSettingsFromGlobal();
            if (cloudSettings[0] != null){
                FrmUsersAndPermissions.db_type = cloudSettings[0];          
                FrmUsersAndPermissions.db_endpoint = cloudSettings[1];      
                FrmUsersAndPermissions.db_port = cloudSettings[2];          
                FrmUsersAndPermissions.db_name = cloudSettings[3];          
                FrmUsersAndPermissions.db_username = cloudSettings[4];      
                // Index 5 is stored encoded and decoded here before use.
                FrmUsersAndPermissions.db_password = CommonMethods.decode(cloudSettings[5]);
            }
        } catch (Exception ex) {
        }
        
        // When the company is not locked, the current settings, possibly just loaded, are written
        // to local storage.
        if (!FrmUsersAndPermissions.lock) {
            SQLiteAPI.opCloudSettingsToLocal(FrmUsersAndPermissions.db_type, FrmUsersAndPermissions.db_endpoint, FrmUsersAndPermissions.db_port, FrmUsersAndPermissions.db_name, FrmUsersAndPermissions.db_username, FrmUsersAndPermissions.db_password);
        }
        
        // The path field is filled from the company link only when it is empty, and the short-poll
        // box is set from the flag in that case only. A path the user typed is left alone.
        if (dbPathField.getText().equals("")){
            dbPathField.setText(FrmUsersAndPermissions.local_db);
            if (FrmUsersAndPermissions.shortpoll.equals("t")) {
                shortPollingCheckBox.setSelected(true);
            } else {
                shortPollingCheckBox.setSelected(false);
            }
        }
        
        // Recomputed now that pendingText holds the value parsed from this login, so the company
        // info lookup uses it.
        allowUpload = isUploadAllowed();
        
        System.out.println("WebServiceAPI.usertype=" + WebServiceAPI.usertype);
        
        // Non-admin users see only the server settings button. For the company, and for the
        // company plus login name when the company is "public", a directory is added. Example:
        // company "public" and login "u1" add "public|" and "public|u1|".
        if (!(WebServiceAPI.usertype.equals("Administrator") || WebServiceAPI.usertype.equals("Super User"))) {
            System.out.println("not admin");
            networkPathLabel.setVisible(false);
            dbPathField.setVisible(false);
            dbFolderButton.setVisible(false);
            shortPollingCheckBox.setVisible(false);
            dbTypeLabel.setVisible(false);
            dbTypeCombo.setVisible(false);
            serverSettingsButton.setVisible(true);
            migrateButton.setVisible(false);
            
            
            // add directories, to the local db if upload is not allowed
            if (allowUpload) {
                // Directory entries are the company name followed by "|", with an extra "login|"
                // level for the public company.
                ExcelPost.opAddDirectory(WebServiceAPI.company + "|");
                if (WebServiceAPI.company.equals("public")) {
                    ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|");
                }
            } else {
                SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|");
                if (WebServiceAPI.company.equals("public")) {
                    SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|");
                }
            }
        } else {
            
            
            System.out.println("FrmUsersAndPermissions.lock" + FrmUsersAndPermissions.lock);
            System.out.println("allowupload" + allowUpload);

            // For admins with upload allowed, every database control is hidden, including server
            // settings and migrate. Only the public company gets a personal directory here,
            // through ExcelPost.
            if (allowUpload) {
                networkPathLabel.setVisible(false);
                dbPathField.setVisible(false);
                dbFolderButton.setVisible(false);
                shortPollingCheckBox.setVisible(false);
                dbTypeLabel.setVisible(false);
                dbTypeCombo.setVisible(false);
                serverSettingsButton.setVisible(false);
                migrateButton.setVisible(false);
                System.out.println("allow");
                if (WebServiceAPI.company.equals("public")) { 
                    ExcelPost.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|");
                }
                
            } else {
                System.out.println("notallow");
                // For admins without upload, locked companies show only server settings and
                // migrate. Unlocked companies show every control and register the path below.
                if (FrmUsersAndPermissions.lock){
                    networkPathLabel.setVisible(false);
                    dbPathField.setVisible(false);
                    dbFolderButton.setVisible(false);
                    shortPollingCheckBox.setVisible(false);
                    dbTypeLabel.setVisible(false);
                    dbTypeCombo.setVisible(false);
                    serverSettingsButton.setVisible(true);
                    migrateButton.setVisible(true);
                    System.out.println("lock");
                    
                } else {
                    System.out.println("notlock");
                    networkPathLabel.setVisible(true);
                    dbPathField.setVisible(true);
                    dbFolderButton.setVisible(true);
                    shortPollingCheckBox.setVisible(true);
                    dbTypeLabel.setVisible(true);
                    dbTypeCombo.setVisible(true);
                    serverSettingsButton.setVisible(true);
                    migrateButton.setVisible(true);
                    
                    // An empty path is registered as a single space. Otherwise the path and the
                    // box state are joined, so "X:\\db\\internaldb" with the box ticked is sent as
                    // "X:\\db\\internaldb@|+true".
                    if (dbPathField.getText().equals("")) {
                        WebServiceAPI.opInsLocalDB(" ");
                    } else {
                        WebServiceAPI.opInsLocalDB(dbPathField.getText() + "@|+" + shortPollingCheckBox.isSelected());
                        // The box is reset from the company flag only after its current state has
                        // been sent, so the flag can change what the user sees right after
                        // sending.
                        if (FrmUsersAndPermissions.shortpoll.equals("t")) {
                            shortPollingCheckBox.setSelected(true);
                            
                        } else {
                            shortPollingCheckBox.setSelected(false);
                        }
                        
                        SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|");
                        if (WebServiceAPI.company.equals("public")) {
                            SQLiteAPI.opAddDirectory(WebServiceAPI.company + "|" + WebServiceAPI.loginName + "|");
                        }
                    }
                }
            }
          
        }

        // Each branch clears the tabs before adding its own set: Super User gets addalltabs,
        // Administrator gets addtabs and every other type gets addAccountstabs.
        if ((WebServiceAPI.usertype.equals("Super User"))) {
            FrmUsersAndPermissions.removetabs();
            FrmUsersAndPermissions.addalltabs();
        } else {
            if (WebServiceAPI.usertype.equals("Administrator")) {
                FrmUsersAndPermissions.removetabs();
                FrmUsersAndPermissions.addtabs();
            } else {
            	FrmUsersAndPermissions.removetabs();
            	FrmUsersAndPermissions.addAccountstabs();
            }
        }
        // Title and first tab use the language just made current; setTitleAt needs a tab at index
        // 0 to exist.
        FrmUsersAndPermissions.instance.setTitle(SQLiteAPI.getTranslate("TorneTia", TorneTia.lang));
        FrmUsersAndPermissions.tabbedPane.setTitleAt(0, SQLiteAPI.getTranslate("User Login", TorneTia.lang));
        
        // ============================================Network Settings Panel==========================================

        networkSettingsLabel.setText(SQLiteAPI.getTranslate("Network Settings", TorneTia.lang));
        // Texts were built in the language current at construction, so they are set again now that
        // TorneTia.lang may have changed.
        proxyAddressLabel.setText(SQLiteAPI.getTranslate("Overwrite Proxy Address", TorneTia.lang));
        portLabel.setText(SQLiteAPI.getTranslate("Port", TorneTia.lang));
        loginStatusLabel.setText(SQLiteAPI.getTranslate("Login Successful", TorneTia.lang));
        networkLabel.setText(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " >>");
        networkPathLabel.setText(SQLiteAPI.getTranslate("Network Path For InternalDB", TorneTia.lang)); 
        dbTypeLabel.setText(SQLiteAPI.getTranslate("Database Type", TorneTia.lang));
        serverSettingsButton.setText(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));        
        
        sslCheckBox.setText(SQLiteAPI.getTranslate("SSL", TorneTia.lang));
        userInChinaCheckBox.setText(SQLiteAPI.getTranslate("User in China", TorneTia.lang));
        publishSameCheckBox.setText(SQLiteAPI.getTranslate("Publish if Same", TorneTia.lang));
        browserSettingsRadio.setText(SQLiteAPI.getTranslate("Use Browser Settings", TorneTia.lang));
        directConnectionRadio.setText(SQLiteAPI.getTranslate("Direct Connection", TorneTia.lang));
        overwriteProxyRadio.setText(SQLiteAPI.getTranslate("Overwrite Proxy Server", TorneTia.lang));

        // ============================================Buttons==========================================
        changePasswordButton.setText(SQLiteAPI.getTranslate("Change Password", TorneTia.lang));
        loginButton.setText(SQLiteAPI.getTranslate("Login", TorneTia.lang));
        closeButton.setText(SQLiteAPI.getTranslate("Close", TorneTia.lang));
        
        // ============================================Others==========================================
        resetPasswordLabel.setText(SQLiteAPI.getTranslate("Reset Password", TorneTia.lang));
        // The user ID and password labels were created with English literals, and this is the
        // first place they are translated.
        userIdLabel.setText(SQLiteAPI.getTranslate("User ID", TorneTia.lang)); 
        passwordLabel.setText(SQLiteAPI.getTranslate("Password", TorneTia.lang));
        
        shortPollingCheckBox.setText(SQLiteAPI.getTranslate("Use Short Polling", TorneTia.lang));
        publishFrequencyLabel.setText(SQLiteAPI.getTranslate("Publish Frequency (s)", TorneTia.lang));
        
        // The version file is read again to rebuild the label text in the new language.
        String versionText = CommonMethods.readFile(versionFile);
        versionLabel.setText(SQLiteAPI.getTranslate("TorneTia Version", TorneTia.lang) +  " " + versionText);
        
        // ConnectionTypeListener is already attached, so removing, adding and selecting items here
        // can fire its action events, unlike the first fill in buildNetworkPanel.
        this.dbTypeCombo.removeAllItems();
        this.dbTypeCombo.addItem(SQLiteAPI.getTranslate("Network Drive", TorneTia.lang));
        this.dbTypeCombo.addItem(SQLiteAPI.getTranslate("Server", TorneTia.lang));
        // Same rule as the first fill: any non-empty db_type selects Server, otherwise the first
        // added item stays selected.
        if (!FrmUsersAndPermissions.db_type.equals("")){
            dbTypeCombo.setSelectedItem(SQLiteAPI.getTranslate("Server", TorneTia.lang));
        }
        migrateButton.setText(SQLiteAPI.getTranslate("Migrate Data", TorneTia.lang)); 
        
        // The chooser defaults are refreshed so that later file dialogs use the new language.
        UIManager.put("FileChooser.openButtonText", SQLiteAPI.getTranslate("Save", TorneTia.lang));
        UIManager.put("FileChooser.cancelButtonText",  SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
        UIManager.put("FileChooser.lookInLabelText",  SQLiteAPI.getTranslate("Look In:", TorneTia.lang));
        UIManager.put("FileChooser.fileNameLabelText",  SQLiteAPI.getTranslate("File Name:", TorneTia.lang));
        UIManager.put("FileChooser.filesOfTypeLabelText",  SQLiteAPI.getTranslate("File Types:", TorneTia.lang));
        UIManager.put("FileChooser.upFolderToolTipText",  SQLiteAPI.getTranslate("Up One Level", TorneTia.lang));
        UIManager.put("FileChooser.homeFolderToolTipText",  SQLiteAPI.getTranslate("Home", TorneTia.lang));
        UIManager.put("FileChooser.newFolderToolTipText",  SQLiteAPI.getTranslate("Create New Folder", TorneTia.lang));
        UIManager.put("FileChooser.listViewButtonToolTipText",  SQLiteAPI.getTranslate("List", TorneTia.lang));
        UIManager.put("FileChooser.detailsViewButtonToolTipText",  SQLiteAPI.getTranslate("Details", TorneTia.lang));
        // The workbook's login-status macro receives the user type and company after a success,
        // and "Error" twice after a failure.
        ExcelAPI excelAPI = new ExcelAPI();
        excelAPI.callExcelLoginStatusMacro(PanelLogin.workbookPath, WebServiceAPI.usertype, WebServiceAPI.company);
    }
    
    
    /**
     * Each call starts another thread running BlinkTimerRunnable. buildLoginPanel calls it once
     * per panel built, and the reference to the thread is not kept.
     */
    static void startBackgroundTask(){
        // The runnable runs off the event thread; Swing components it touches should be updated
        // through the event thread.
        Thread t1 = new Thread(new BlinkTimerRunnable());
		t1.start();
    }  

    /**
     * Combo UI whose only change is the arrow button. The static factory is what setUI receives
     * for the language combo.
     */
    static class ColorArrowUI extends BasicComboBoxUI {
        public static ComboBoxUI createColorArrow() {
            return new ColorArrowUI();
        }

        /**
         * All four colours of BasicArrowButton (background, shadow, dark shadow and highlight) are
         * set to CColor.colorBG2, matching the combo background set in the constructor.
         */
        protected JButton createArrowButton() {
            return new BasicArrowButton(SwingConstants.SOUTH, CColor.colorBG2, CColor.colorBG2, CColor.colorBG2, CColor.colorBG2);
        }
    }
}
