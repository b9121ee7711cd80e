package tornetia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class InputBox {

	JDialog dialog;

	JTextArea textArea;
 
	private JButton saveButton;
	private JButton cancelButton;

	private float scale = CommonMethods.getScale();
	
	private static String dataDir = CommonMethods.getCurr() + "/files/";
	private static String logoPath = dataDir + "shareexcellogo.png";

	public InputBox(Point location, String title, String label1, String textval) {

		dialog = new JDialog(new JFrame());

		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);

		JPanel master_panel = new JPanel();
		JPanel actionPane = new JPanel();
		JPanel buttonPane = new JPanel();
		JPanel group_cells = new JPanel();
		actionPane.setLayout(new BorderLayout());

		JLabel textLabel = new JLabel(label1);
		textLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		textArea = new JTextArea(textval);
		textArea.setLineWrap(true);
		textArea.setBackground(Color.WHITE);
		textArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		textArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));

		JPanel content_pane = new JPanel();
		content_pane.setLayout(new BorderLayout());
		dialog.getContentPane().add(content_pane, BorderLayout.NORTH);
		content_pane.add(group_cells, BorderLayout.NORTH);
		content_pane.add(buttonPane, BorderLayout.SOUTH);

		saveButton = new JButton(SQLiteAPI.getTranslate("Save", TorneTia.lang));
		cancelButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));

		saveButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		saveButton.addActionListener(new InputBoxSaveListener(this));
		cancelButton.addActionListener(new InputBoxCancelListener(this));
		buttonPane.add(saveButton);
		buttonPane.add(cancelButton);

		dialog.setTitle(title);

		group_cells.setLayout(new BorderLayout());

		group_cells.add(textLabel, BorderLayout.WEST);
		group_cells.add(actionPane, BorderLayout.EAST);

		actionPane.setLayout(null);
		JScrollPane textScrollPane = new JScrollPane(textArea);

		actionPane.add(textScrollPane);
		actionPane.setPreferredSize(new Dimension((int) (370 * scale), (int) (50 * scale)));
		textScrollPane.setSize(new Dimension((int) (320 * scale), (int) (30 * scale)));
		textArea.setSize(new Dimension((int) (320 * scale), (int) (30 * scale)));
		textScrollPane.setLocation((int) (10 * scale), (int) (10 * scale));

		ImageIcon img = new ImageIcon(
				logoPath);
		((Frame) dialog.getOwner()).setIconImage(img.getImage());

		dialog.setLocation(location.x, location.y);

		dialog.pack();

		dialog.setVisible(true);
	}

 

	public String getSelectionValue() {

		if (textArea == null) {
			return null;
		}
 

		return textArea.getText();
 
	}

}
