/*
 * Shows a modal, undecorated month calendar at a given point and turns a click into a date string.
 * The constructor reads the opening text, builds a 7-by-7 grid of weekday labels and 42 day
 * buttons plus year and month selectors, then blocks in setVisible until a listener disposes the
 * dialog. The navigation listeners change selectedMonth or selectedYear and call refreshCalendar,
 * which relabels the grid. A day button or the close label stores selectedValue. After the
 * constructor returns, getSelectedDate turns selectedValue back into text.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

final class DatePickerDialog {

	/**
	 * Month being shown, zero-based like Calendar.MONTH. NextMonthListener can push it to 12,
	 * which refreshCalendar's lenient Calendar rolls into the next year.
	 */
	int selectedMonth = java.util.Calendar.getInstance().get(Calendar.MONTH);
	private int todayMonth = java.util.Calendar.getInstance().get(Calendar.MONTH);
	int selectedYear = java.util.Calendar.getInstance().get(Calendar.YEAR);
	private int todayYear = java.util.Calendar.getInstance().get(Calendar.YEAR);

	private float scale = CommonMethods.getScale();

	private int todayDay = java.util.Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	/**
	 * These stay 0 when the text is empty or a Today()/Latest() marker; a day of 0 never matches a
	 * button, so no blue mark appears then.
	 */
	private int initialMonth;
	private int initialYear;
	int initialDay;
	private String initialText = "";
	private JLabel monthYearLabel = new JLabel("", SwingConstants.CENTER);
	
	/**
	 * Holds the clicked day's number from DayButtonListener, or "Today", "Latest" or "0" from the
	 * close label or window listener; stays empty otherwise.
	 */
	String selectedValue = "";
	
	

	JDialog dialog;
	
	private JLabel[] weekdayLabels = new JLabel[7];
	/**
	 * Six weeks of seven cells fit any month whatever weekday it starts on; cells run row by row
	 * from Sunday.
	 */
	JButton[] dayButtons = new JButton[42];

	JComboBox yearCombo = new JComboBox();

	JComboBox monthCombo = new JComboBox();
	
	public DatePickerDialog(final JDialog master, Point location, String text) {
		
		// The look and feel and the two background defaults are set before any control is made, so
		// the panels and buttons below pick them up.
		CommonMethods.setLookFeel("Nimbus");
		UIManager.getLookAndFeelDefaults().put("Panel.background", CColor.colorBG2);
		UIManager.getLookAndFeelDefaults().put("Button.background", CColor.colorBG2);
		
		initialText = text;
		// An explicit date becomes the initial selection; "Today()" and
		// "Latest()" keep the current month.
		if (!text.equals("") && (text.indexOf("Today()") != -1)
				|| (text.indexOf("Latest()") != -1)) {
		} else if (!text.equals("")) {
			// The same pattern getSelectedDate writes, so its output can be passed back in; if
			// parsing fails the trace is printed and cal keeps the current time, making today the
			// opening date.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(dateFormat.parse(text));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			initialMonth = cal.get(Calendar.MONTH); 
			selectedMonth = cal.get(Calendar.MONTH); 
			initialYear = cal.get(Calendar.YEAR); 
			selectedYear = cal.get(Calendar.YEAR); 
			initialDay = cal.get(Calendar.DAY_OF_MONTH);
		} 
			
		// Create controls
		dialog = new JDialog(master);
		dialog.addWindowListener(new DatePickerWindowListener(this, text));

		String[] weekdayNames = {
				SQLiteAPI.getTranslate("Sun", TorneTia.lang), SQLiteAPI.getTranslate("Mon", TorneTia.lang),
				SQLiteAPI.getTranslate("Tue", TorneTia.lang), SQLiteAPI.getTranslate("Wed", TorneTia.lang), 
				SQLiteAPI.getTranslate("Thu", TorneTia.lang), SQLiteAPI.getTranslate("Fri", TorneTia.lang), 
				SQLiteAPI.getTranslate("Sat", TorneTia.lang) };
		String[] monthNames = {
				SQLiteAPI.getTranslate("JAN", TorneTia.lang), SQLiteAPI.getTranslate("FEB", TorneTia.lang), 
				SQLiteAPI.getTranslate("MAR", TorneTia.lang), SQLiteAPI.getTranslate("APR", TorneTia.lang), 
				SQLiteAPI.getTranslate("MAY", TorneTia.lang), SQLiteAPI.getTranslate("JUN", TorneTia.lang), 
				SQLiteAPI.getTranslate("JUL", TorneTia.lang), SQLiteAPI.getTranslate("AUG", TorneTia.lang), 
				SQLiteAPI.getTranslate("SEP", TorneTia.lang), SQLiteAPI.getTranslate("OCT", TorneTia.lang), 
				SQLiteAPI.getTranslate("NOV", TorneTia.lang), SQLiteAPI.getTranslate("DEC", TorneTia.lang) };		
		JButton monthButton;
		JPanel totalPanel;

		// Display weekday labels
		JPanel panel;
		// One row of weekday labels, then six rows of day buttons: 7 + 42 = 49 cells.
		panel = new JPanel(new GridLayout(7, 7));
		panel.setPreferredSize(new Dimension((int) (160 * scale),
				(int) (160 * scale)));
		for (int i = 0; i < weekdayLabels.length; i++) {
			weekdayLabels[i] = new JLabel();
			weekdayLabels[i].setText(weekdayNames[i]);
			weekdayLabels[i].setBorder(BorderFactory.createMatteBorder(1, 1, 1,
					1, Color.DARK_GRAY));
			weekdayLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
			weekdayLabels[i].setBackground(Color.DARK_GRAY);
			weekdayLabels[i].setForeground(CColor.colorBG5.darker().darker());
			weekdayLabels[i].setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
			panel.add(weekdayLabels[i]);
		}

		// Create day buttons. When pressed, set as selectedValue.
		for (int i = 0; i < dayButtons.length; i++) {
			dayButtons[i] = new JButton();
			dayButtons[i].setFocusPainted(false);
			dayButtons[i].setForeground(CColor.colorFG);
			UIDefaults defaults = new UIDefaults();
			defaults.put("Button.contentMargins", new Insets(0, 0, 0, 0));
			dayButtons[i].putClientProperty("Nimbus.Overrides", defaults);
			dayButtons[i].setBackground(Color.DARK_GRAY);
			dayButtons[i].setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
			// The listener keeps the cell index, not a day, because refreshCalendar relabels the
			// same buttons for every month.
			dayButtons[i].addActionListener(new DayButtonListener(this, i));
			panel.add(dayButtons[i]);
		}
		
		for (int i = 0; i < 12; i++) {
			monthCombo.addItem(monthNames[i]);
		}
		
		// Attached before setSelectedIndex, so setting the initial month already fires
		// MonthChangeListener and draws the grid.
		monthCombo.addActionListener(new MonthChangeListener(this));
		// Initialize combo boxes with current value.
		monthCombo.setSelectedIndex(selectedMonth);
		yearCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		monthCombo.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
				
		// Offer values back 100 years.
		for (int i = selectedYear - 100; i <= 2099; i++) {
			yearCombo.addItem(i);
		}
		
		yearCombo.addActionListener(new YearChangeListener(this));
		yearCombo.setSelectedIndex(100);

		JPanel comboPanel = new JPanel(new GridLayout(1, 4));

		// With PreviousMonthListener, move one month back.
		monthButton = new JButton("<<");
		monthButton.setForeground(CColor.colorFG);
		monthButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		monthButton.addActionListener(new PreviousMonthListener(this));
		comboPanel.add(monthButton);

		// Add yearCombo, monthCombo.
		comboPanel.add(yearCombo);
		comboPanel.add(monthCombo);

		// With NextMonthListener, move one month forward.
		monthButton = new JButton(">>");
		monthButton.setForeground(CColor.colorFG);
		monthButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		monthButton.addActionListener(new NextMonthListener(this));
		comboPanel.add(monthButton);

		// Outer panel holding the close label, the selectors and the day grid.
		totalPanel = new JPanel();
		totalPanel.setLayout(new BorderLayout());
		totalPanel.setBorder(new LineBorder(CColor.colorFG, 1));
		
		JLabel closeLabel = new JLabel(" X ");
		closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		closeLabel.setForeground(CColor.colorFG);
		
		totalPanel.add(closeLabel, BorderLayout.EAST);
		closeLabel.addMouseListener(new CloseLabelMouseListener(this, text));
		
		// With no title bar, the " X " label is what dismisses the dialog without picking a day.
		dialog.setUndecorated(true);
		dialog.getContentPane().add(totalPanel, BorderLayout.NORTH);
		totalPanel.add(panel, BorderLayout.SOUTH);
		totalPanel.add(comboPanel, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(master);
		dialog.setLocation(location.x, location.y);
		// Display date.
		refreshCalendar();
		dialog.toFront();
		// A modal setVisible blocks until a listener disposes the dialog, so the constructor
		// returns only after a choice and the caller then reads getSelectedDate.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	// refreshCalendar()
	// Set text of the day buttons for the selected month.
	public final void refreshCalendar() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		Calendar cal;
		
		for (int i = 0; i < dayButtons.length; i++)
			dayButtons[i].setText(""); // Clear all.

		// Day 1 of the selected month; a selectedMonth of 12 rolls to January of the following
		// year.
		cal = Calendar.getInstance();
		cal.set(selectedYear, selectedMonth, 1);

		// Get weekday of the first day of the selected month.
		int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK);

		// Get number of days in current month.
		int numOfDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Shift dates to right, as horizontal arrangement mismatches start of
		// month.
		int i = 0;
		// Cells before day 1 are disabled: with firstWeekDay 4 (Wednesday, Sunday being 1), cells
		// 0 to 2 stay blank.
		for (i = 1; i <= firstWeekDay - 1; i++) {
			dayButtons[i - 1].setEnabled(false);
		}

		// For a 30-day month starting Wednesday, this disables cells 33 to 41.
		for (i = numOfDays + firstWeekDay - 1; i <= 41; i++) {
			dayButtons[i].setEnabled(false);
		}

		// Enter number of days.
		for (i = firstWeekDay - 1; i < numOfDays + firstWeekDay - 1; i++) {
			dayButtons[i].setText(String.valueOf(i - firstWeekDay + 2));
			dayButtons[i].setEnabled(true);
			if  (i - firstWeekDay + 2 == todayDay
					&& cal.get(Calendar.YEAR) == todayYear
					&& cal.get(Calendar.MONTH) == todayMonth)
				dayButtons[i].setForeground(Color.red);
				else if  (i - firstWeekDay + 2 == initialDay
					&& cal.get(Calendar.YEAR) == initialYear
					&& cal.get(Calendar.MONTH) == initialMonth)
				dayButtons[i].setForeground(Color.blue);
			else
				dayButtons[i].setForeground(CColor.colorFG);
		}
	monthYearLabel.setText(dateFormat.format(cal.getTime()));  

	// Sync the combo boxes with the displayed month.
	monthCombo.setSelectedIndex(selectedMonth % 12); // Month
	yearCombo.setSelectedItem(cal.get(Calendar.YEAR)); // Year value

	dialog.setTitle(SQLiteAPI.getTranslate("Choose Date", TorneTia.lang));
  }
  
	/**
	 * An empty selectedValue gives an empty string, and the three markers give the opening text
	 * unchanged. Otherwise the day number is combined with selectedYear and selectedMonth and
	 * written as dd-MMM-yyyy, so "7" gives a string starting "07-".
	 */
	public final String getSelectedDate() {
		if (selectedValue.equals(""))
			return selectedValue;
		else if (selectedValue.equals("Today") || selectedValue.equals("Latest") || selectedValue.equals("0")) {
			return initialText;
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");  
			Calendar cal  = Calendar.getInstance();
			cal.set(selectedYear, selectedMonth, Integer.parseInt(selectedValue));
			return dateFormat.format(cal.getTime());
		}
	}

}
