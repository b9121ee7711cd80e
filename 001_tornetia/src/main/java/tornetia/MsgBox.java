package tornetia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*
* Modal message box with an OK button, built like QuestionBox
*/

public class MsgBox {

	JDialog dialog;
	private float scale = CommonMethods.getScale();
	private String logoPath = CommonMethods.getCurr() + "/files/shareexcellogo.png";

	public MsgBox(JDialog frame, Point p, String windowTitle, String messageText, boolean titled) {
		dialog = new JDialog(new JFrame());
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize((int) (350 * scale), (int) (300 * scale));
		JPanel contentPane = new JPanel(new BorderLayout());
		dialog.setContentPane(contentPane);

		JPanel layerPanelAll = new JPanel();
		layerPanelAll.setBackground(CColor.colorBG2);
		layerPanelAll.setLayout(null);

		JTextArea messageArea = new JTextArea(messageText);
		messageArea.setEditable(false);
		messageArea.setBorder(null);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setBackground(CColor.colorBG2);
		messageArea.setForeground(CColor.colorFG);
		messageArea.setBounds((int) (20 * scale), (int) (20 * scale), (int) (300 * scale), (int) (200 * scale));
		messageArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
		messageArea.setPreferredSize(new Dimension((int) (300 * scale), (int) (200 * scale)));
		layerPanelAll.add(messageArea);

		JPanel btnSubPanel = new JPanel();
		btnSubPanel.setBackground(CColor.colorBG2);
		JButton okButton = new JButton(SQLiteAPI.getTranslate("OK", TorneTia.lang));
		okButton.setBackground(CColor.colorBG2);
		okButton.setForeground(CColor.colorFG);
		okButton.setFocusPainted(false);
		okButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		okButton.addActionListener(e -> dialog.dispose());
		btnSubPanel.add(okButton);
		contentPane.add(layerPanelAll, BorderLayout.CENTER);
		contentPane.add(btnSubPanel, BorderLayout.SOUTH);

		dialog.setTitle(windowTitle);
		((Frame) dialog.getOwner()).setIconImage(new ImageIcon(logoPath).getImage());
		dialog.setLocation((int) p.getX(), (int) p.getY());
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.setVisible(true);
		dialog.getOwner().dispose();
	}
}
