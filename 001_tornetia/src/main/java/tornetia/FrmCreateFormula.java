/*
 * Builds and shows a modal, undecorated dialog for editing a formula, its equation and its
 * description, plus a share flag, all prefilled from the constructor arguments. The constructor
 * places every component at a fixed position multiplied by the display scale. It wires the OK
 * button, the Cancel button and the title bar's X label to listener objects that receive this
 * form. It then blocks in setVisible until the dialog is hidden. The package-visible fields give
 * those listeners access to the dialog and the edited inputs.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class FrmCreateFormula {
	/**
	 * These fields have no access modifier, so classes in the same package, such as the listeners
	 * built with this form, can reach the dialog and the edited inputs.
	 */
	JDialog	dialog;

	JTextArea formulaText;
	JTextArea equationText;
	JTextArea descriptionText;
	JCheckBox shareCheckBox;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * This factor multiplies every pixel size and font below, and the int cast truncates each
	 * product. With a scale of 1.25, the 110 offset becomes 137.
	 */
	private float scale = CommonMethods.getScale();

	/**
	 * The constructor does not return until the dialog is closed, because the dialog is modal and
	 * setVisible(true) runs last. loc gives the final screen position and share gives the starting
	 * checkbox state.
	 */
	public FrmCreateFormula(JDialog owner, JTable messageTable, Point loc, String formula, String equation, String description, boolean share) {
		dialog = new JDialog(owner);
		dialog.setModal(true);
		dialog.toFront();

		JPanel outerPanel = new JPanel();
		JPanel contentPanel = new JPanel();

		JPanel formulaPanel = new JPanel();
		JPanel equationPanel = new JPanel();
		JPanel descriptionPanel = new JPanel();

		JPanel buttonPanel = new JPanel();

		formulaPanel.setLayout(new BorderLayout());
		
		JLabel formulaLabel = new JLabel(SQLiteAPI.getTranslate("Formula",TorneTia.lang));
		JLabel equationLabel = new JLabel(SQLiteAPI.getTranslate("Equation",TorneTia.lang));
		JLabel descriptionLabel = new JLabel(SQLiteAPI.getTranslate("Description",TorneTia.lang));
		shareCheckBox = new JCheckBox(SQLiteAPI.getTranslate("Share With Co-workers",TorneTia.lang));

		formulaLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		equationLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		descriptionLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

		formulaText = new JTextArea(formula);
		formulaText.setLineWrap(true);
		formulaText.setBackground(Color.WHITE);
		formulaText.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		equationText = new JTextArea(equation);
		equationText.setLineWrap(true);
		equationText.setBackground(Color.WHITE);
		equationText.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		descriptionText = new JTextArea(description);
		descriptionText.setLineWrap(true);
		descriptionText.setBackground(Color.WHITE);
		descriptionText.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		shareCheckBox.setSelected(share);

		formulaText.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		equationText.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		descriptionText.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		shareCheckBox.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(new LineBorder(CColor.colorFG, 1));

		JLabel closeLabel = new JLabel(" X ");
		JLabel labelTitle = new JLabel(SQLiteAPI.getTranslate("Create Formula",TorneTia.lang));

		closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		labelTitle.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 16), scale));
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		titlePanel.add(closeLabel, BorderLayout.EAST);
		titlePanel.add(labelTitle, BorderLayout.WEST);
		closeLabel.addMouseListener(new FormulaCancelMouseListener(this));

		// Without window decorations there is no system close button, so the X label wired above
		// is the only title-bar control for dismissing the dialog.
		dialog.setUndecorated(true);
		dialog.getContentPane().add(mainPanel, BorderLayout.NORTH);

		mainPanel.add(titlePanel, BorderLayout.NORTH);
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");

		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));

		// The save action receives the formula string the dialog was opened with, this form (whose
		// text areas hold the edited values) and the caller's message table.
		okButton.addActionListener(new FormulaSaveAction(this, formula, messageTable));
		cancelButton.addActionListener(new FormulaCloseAction(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// With a null layout every child needs explicit bounds, and the panel reports no useful
		// preferred size on its own. The size is therefore set here for pack() to use: 520 by 310
		// at scale 1.
		contentPanel.setLayout(null);

		contentPanel.setPreferredSize(new Dimension((int) (520 * scale), (int) (310 * scale)));
		contentPanel.add(formulaLabel);
		contentPanel.add(formulaPanel);
		formulaPanel.setLayout(null);
		JScrollPane formulaTextSP = new JScrollPane(formulaText);

		formulaPanel.add(formulaTextSP);

		// Inside its null-layout holder panel the scroll pane is 390 wide, so 10 of the holder's
		// 400 width stays empty at the right.
		formulaTextSP.setSize(new Dimension((int) (390 * scale), (int) (40 * scale)));
		formulaText.setSize(new Dimension((int) (390 * scale), (int) (40 * scale)));

		formulaTextSP.setLocation((int) (0 * scale), (int) (0 * scale));
		// Rows sit at y offsets 10, 60, 170 and 280, times scale. Each label goes in a 100-wide
		// column at x 10, and each field starts at x 110.
		formulaLabel.setBounds((int) (10 * scale), (int) (10 * scale), (int) (100 * scale), (int) (40 * scale));
		formulaPanel.setBounds((int) (110 * scale), (int) (10 * scale), (int) (400 * scale), (int) (40 * scale));

		contentPanel.add(equationLabel);
		contentPanel.add(equationPanel);

		equationPanel.setLayout(null);
		JScrollPane equationTextSP = new JScrollPane(equationText);
		equationPanel.add(equationTextSP);

		equationTextSP.setSize(new Dimension((int) (390 * scale), (int) (100 * scale)));
		equationText.setSize(new Dimension((int) (390 * scale), (int) (100 * scale)));
		equationTextSP.setLocation((int) (0 * scale), (int) (0 * scale));

		equationLabel.setBounds((int) (10 * scale), (int) (60 * scale), (int) (100 * scale), (int) (40 * scale));
		equationPanel.setBounds((int) (110 * scale), (int) (60 * scale), (int) (400 * scale), (int) (100 * scale));

		contentPanel.add(descriptionLabel);
		contentPanel.add(descriptionPanel);
		descriptionPanel.setLayout(null);
		JScrollPane descriptionTextSP = new JScrollPane(descriptionText);
		descriptionPanel.add(descriptionTextSP);

		descriptionTextSP.setSize(new Dimension((int) (390 * scale), (int) (100 * scale)));
		descriptionText.setSize(new Dimension((int) (390 * scale), (int) (100 * scale)));
		equationTextSP.setLocation((int) (0 * scale), (int) (0 * scale));

		descriptionLabel.setBounds((int) (10 * scale), (int) (170 * scale), (int) (100 * scale), (int) (40 * scale));
		descriptionPanel.setBounds((int) (110 * scale), (int) (170 * scale), (int) (400 * scale), (int) (100 * scale));

		contentPanel.add(shareCheckBox);
		shareCheckBox.setBounds((int) (110 * scale), (int) (280 * scale), (int) (400 * scale), (int) (30 * scale));

		// setLocationRelativeTo only sets a first position; the setLocation call two lines below
		// replaces it with the caller's point.
		dialog.setLocationRelativeTo(owner);
		dialog.toFront();
		dialog.setLocation(loc.x, loc.y);
		
		// pack() uses this preferred size, so the dialog opens at 520 by 380 before scaling rather
		// than at the size of its content. That leaves room for the title row and button row
		// around the 310-high content panel.
		dialog.setPreferredSize(new Dimension((int) (520 * scale), (int) (380 * scale)));
		dialog.setModal(true);

		dialog.pack();
		dialog.setVisible(true);
	}

}
