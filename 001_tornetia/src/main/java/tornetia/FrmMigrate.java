/*
 * Builds and shows a modal "Migrate Data" dialog where the user picks one of three migration
 * directions and either all data or a from/to date range, then starts a migrate or delete step or
 * closes the dialog. The listeners, click adapters and background tasks each receive this form
 * instance, and the package-private controls let them read and change the form's state. The static
 * status area is shared by every instance. Because the dialog is modal and made visible last, the
 * constructor does not return until the dialog is closed.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class FrmMigrate {

    JDialog dialog;
    private JPanel mainPanel;
    private JButton migrateButton;
    private JButton deleteButton;
    private JButton cancelButton;
    /**
     * Multiplies every pixel coordinate and size below and is passed to font resizing; at scale
     * 1.5 the 620 by 350 dialog becomes 930 by 525, and the int casts drop any fraction.
     */
    private float scale = CommonMethods.getScale();
    private ButtonGroup directionGroup = new ButtonGroup();
    JRadioButton sqliteToServer1Button = new JRadioButton(SQLiteAPI.getTranslate("SQLite to Server 1", TorneTia.lang));
    JRadioButton server1ToServer2Button = new JRadioButton(SQLiteAPI.getTranslate("Server 1 to Server 2", TorneTia.lang));
    private JRadioButton server1ToSqliteButton = new JRadioButton(SQLiteAPI.getTranslate("Server 1 to SQLite", TorneTia.lang));
    private ButtonGroup rangeGroup = new ButtonGroup();
    private JRadioButton allDataButton = new JRadioButton(SQLiteAPI.getTranslate("All Data", TorneTia.lang));
    JRadioButton dateRangeButton = new JRadioButton(SQLiteAPI.getTranslate("Date Range", TorneTia.lang));
    JLabel fromLabel = new JLabel(SQLiteAPI.getTranslate("From", TorneTia.lang));
    JLabel toLabel = new JLabel(SQLiteAPI.getTranslate("To", TorneTia.lang));
    JTextField fromField = new JTextField(SQLiteAPI.getTranslate("", TorneTia.lang));
    JTextField toField = new JTextField(SQLiteAPI.getTranslate("", TorneTia.lang));
    JButton fromCalendarButton = new JButton();
    JButton toCalendarButton = new JButton();
    /**
     * Static, so one text area is shared by all instances and can be reached without a form
     * reference; each construction restyles and repositions it.
     */
    public static JTextArea taStatus = new JTextArea();
    String rootPath = CommonMethods.getCurr() + "/";
    /**
     * The calendar icon is loaded from this files folder under the CommonMethods.getCurr()
     * directory.
     */
    private String filesPath = CommonMethods.getCurr() + "/files/";

    /**
     * The owner dialog becomes the parent of the new dialog, and the new dialog opens 20 scaled
     * units right of and below the given point.
     */
    public FrmMigrate(final JDialog dialogComponent, Point point, boolean isNew) {
        // Translate the JFileChooser
        UIManager.put("FileChooser.openButtonText", SQLiteAPI.getTranslate("Save", TorneTia.lang));
        // UIManager.put changes global defaults, so these labels apply to every file chooser
        // created afterwards anywhere in the application, not only in this dialog.
        UIManager.put("FileChooser.cancelButtonText", SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
        UIManager.put("FileChooser.lookInLabelText", SQLiteAPI.getTranslate("Look In:", TorneTia.lang)); // Campo "Olhar em"
        UIManager.put("FileChooser.fileNameLabelText", SQLiteAPI.getTranslate("File Name:", TorneTia.lang)); // Campo "Nome do Arquivo"
        UIManager.put("FileChooser.filesOfTypeLabelText", SQLiteAPI.getTranslate("File Types:", TorneTia.lang)); // Campo "Tipos de arquivos"
        UIManager.put("FileChooser.upFolderToolTipText", SQLiteAPI.getTranslate("Up One Level", TorneTia.lang)); // Botão "Um nível acima"
        UIManager.put("FileChooser.homeFolderToolTipText", SQLiteAPI.getTranslate("Home", TorneTia.lang)); // Botão "Início"
        UIManager.put("FileChooser.newFolderToolTipText", SQLiteAPI.getTranslate("Create New Folder", TorneTia.lang)); // Botão "Criar nova pasta"
        UIManager.put("FileChooser.listViewButtonToolTipText", SQLiteAPI.getTranslate("List", TorneTia.lang)); // Botão "Lista"
        UIManager.put("FileChooser.detailsViewButtonToolTipText", SQLiteAPI.getTranslate("Details", TorneTia.lang)); // Botão "Detalhes"
        this.dialog = new JDialog(dialogComponent);
        JPanel contentPane = new JPanel();
        mainPanel = new JPanel();
        contentPane.add(mainPanel);
        // A null layout places children only by their setBounds calls, which is why every
        // component below gets explicit bounds.
        contentPane.setLayout(null);
        CommonMethods.setLookFeel("Nimbus");
        // The dialog and mainPanel share the same scaled 620 by 350 size.
        dialog.setBounds(0, 0, (int) (620 * scale), (int) (350 * scale));
        dialog.setTitle(SQLiteAPI.getTranslate("Migrate Data", TorneTia.lang));
        mainPanel.setBounds(0, 0, (int) (620 * scale), (int) (350 * scale));
        mainPanel.setLayout(null);
        dialog.setLocation(point.x + (int) (20 * scale), point.y + (int) (20 * scale));

        JPanel panel1 = new JPanel();
        // panel1 holds the option controls in the top 250 units, and panel2 below it holds the
        // action buttons in the next 50 units.
        panel1.setBounds((int) (0 * scale), (int) (0 * scale), (int) (620 * scale), (int) (250 * scale));

        JPanel panel2 = new JPanel();
        panel2.setBounds((int) (0 * scale), (int) (250 * scale), (int) (620 * scale), (int) (50 * scale));

        mainPanel.add(panel1);
        mainPanel.add(panel2);

        panel1.setLayout(null);

        JPanel panel11 = new JPanel();
        panel11.setBounds(0, 0, (int) (600 * scale), (int) (250 * scale));
        panel11.setLayout(null);

        sqliteToServer1Button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        server1ToServer2Button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        server1ToSqliteButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        allDataButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        dateRangeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        fromLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        toLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));

        fromField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        toField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        // The status text uses a smaller 10 point font than the 14 point controls, and line
        // wrapping keeps long messages within its 450 unit width.
        taStatus.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
        taStatus.setForeground(Color.BLUE);
        taStatus.setBackground(CColor.colorBG2);
        taStatus.setBorder(BorderFactory.createEmptyBorder());
        taStatus.setLineWrap(true);
        // The three direction buttons sit side by side in one row at y 20 and together span x 20
        // to 600.
        sqliteToServer1Button.setBounds((int) (20 * scale), (int) (20 * scale), (int) (190 * scale), (int) (30 * scale));
        server1ToServer2Button.setBounds((int) (210 * scale), (int) (20 * scale), (int) (200 * scale), (int) (30 * scale));
        server1ToSqliteButton.setBounds((int) (410 * scale), (int) (20 * scale), (int) (190 * scale), (int) (30 * scale));

        // The status area starts at y 150, directly below the date row that spans y 120 to 150.
        taStatus.setBounds((int) (20 * scale), (int) (150 * scale), (int) (450 * scale), (int) (150 * scale));

        allDataButton.setBounds((int) (20 * scale), (int) (80 * scale), (int) (150 * scale), (int) (30 * scale));
        dateRangeButton.setBounds((int) (170 * scale), (int) (80 * scale), (int) (150 * scale), (int) (30 * scale));
        // Load and resize calendar icon
        fromCalendarButton.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath + "secalendar.png"), (int) (20 * scale), (int) (20 * scale)));
        toCalendarButton.setIcon(CommonMethods.resizeIcon(new ImageIcon(filesPath + "secalendar.png"), (int) (20 * scale), (int) (20 * scale)));

        fromLabel.setBounds((int) (20 * scale), (int) (120 * scale), (int) (60 * scale), (int) (30 * scale));
        fromField.setBounds((int) (80 * scale), (int) (120 * scale), (int) (150 * scale), (int) (30 * scale));
        fromCalendarButton.setBounds((int) (230 * scale), (int) (120 * scale), (int) (30 * scale), (int) (30 * scale));
        toLabel.setBounds((int) (300 * scale), (int) (120 * scale), (int) (60 * scale), (int) (30 * scale));
        toField.setBounds((int) (360 * scale), (int) (120 * scale), (int) (150 * scale), (int) (30 * scale));
        toCalendarButton.setBounds((int) (510 * scale), (int) (120 * scale), (int) (30 * scale), (int) (30 * scale));
        // Add to button group
        directionGroup.add(sqliteToServer1Button);
        directionGroup.add(server1ToServer2Button);
        directionGroup.add(server1ToSqliteButton);
        // Add JRadioButtons to the group
        rangeGroup.add(allDataButton);
        rangeGroup.add(dateRangeButton);

        // Add components to panel
        panel11.add(sqliteToServer1Button);
        panel11.add(server1ToServer2Button);
        panel11.add(server1ToSqliteButton);
        panel11.add(allDataButton);
        panel11.add(dateRangeButton);
        panel11.add(fromLabel);
        panel11.add(toLabel);
        panel11.add(fromField);
        panel11.add(toField);
        panel11.add(fromCalendarButton);
        panel11.add(toCalendarButton);

        // Add action listener
        allDataButton.addActionListener(new DisableButtonsListener(this));
        dateRangeButton.addActionListener(new DateRangeListener(this));
        // A Swing component has only one parent, so adding the shared status area here removes it
        // from any earlier dialog's panel.
        panel11.add(taStatus);

        // setSelected does not fire ActionEvents, so the range listeners do not run for these
        // defaults; the date controls are therefore disabled by hand to match the preselected All
        // Data option.
        sqliteToServer1Button.setSelected(true);
        allDataButton.setSelected(true);
        fromLabel.setEnabled(false);
        toLabel.setEnabled(false);
        fromField.setEnabled(false);
        toField.setEnabled(false);
        fromCalendarButton.setEnabled(false);
        toCalendarButton.setEnabled(false);

        // Each calendar adapter also gets panel11, the panel that holds the date fields.
        fromCalendarButton.addMouseListener(new StartDateClickAdapter(this, panel11));
        toCalendarButton.addMouseListener(new EndDateClickAdapter(this, panel11));
        
        panel1.add(panel11);

        panel2.setLayout(null);
        // Creation of buttons
        JPanel panel21 = new JPanel();
        // panel21 is 70 units tall inside the 50 unit panel2, so only its top 50 units show; the
        // buttons at y 10 to 40 fit within that.
        panel21.setBounds(0, 0, (int) (550 * scale), (int) (70 * scale));
        panel21.setLayout(null);
        migrateButton = new JButton(SQLiteAPI.getTranslate("Migrate", TorneTia.lang));
        deleteButton = new JButton(SQLiteAPI.getTranslate("Delete", TorneTia.lang));
        cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
        // The three buttons are 100 units wide and 10 units apart, spanning x 160 to 480.
        migrateButton.setBounds((int) (160 * scale), (int) (10 * scale), (int) (100 * scale), (int) (30 * scale));
        deleteButton.setBounds((int) (270 * scale), (int) (10 * scale), (int) (100 * scale), (int) (30 * scale));
        cancelButton.setBounds((int) (380 * scale), (int) (10 * scale), (int) (100 * scale), (int) (30 * scale));
        // Set font
        migrateButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        deleteButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        // Add action listeners
        migrateButton.addActionListener(new MigrateStepListener(this));
        deleteButton.addActionListener(new MigrateStepTwoListener(this));
        cancelButton.addActionListener(new CloseMigrateListener(this));

        panel21.add(migrateButton);
        panel21.add(deleteButton);
        panel21.add(cancelButton);

        panel2.add(panel21);

        // Use contentPane as the dialog's content pane
        dialog.setContentPane(contentPane);
        // Set modal to block the parent window
        dialog.setModal(true);
        // Display the modal dialog
        dialog.setVisible(true);

    }

    // Runs the first step's work on a background thread
    static void startMigrateStep(FrmMigrate migrate) {
        // Runs the task off the Swing event thread so the dialog stays responsive while it works;
        // the method returns as soon as the thread starts, and each call starts a new thread.
        Thread thread = new Thread(new MigrateDataTask(migrate));
        thread.start();
    }

    // Runs the second step's work on a background thread
    static void startMigrateStepTwo(FrmMigrate migrate) {
        // Works the same way as the migrate step, but runs a DeleteDataTask on its own new thread.
        Thread thread = new Thread(new DeleteDataTask(migrate));
        thread.start();
    }
}
