/*
 * Shows a modal yes/no question with a wrapped message and translated Yes and No buttons, all
 * sized by the display scale. The constructor builds a separate JDialog owned by a throwaway
 * JFrame and wires both buttons to listeners that receive this instance. It then blocks at
 * setVisible until that dialog is hidden. Callers read the answer through getSelectionValue, which
 * returns the static sel shared by every instance.
 */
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

public class QuestionBox extends JDialog{

    /**
     * This is the window that is actually shown; the QuestionBox object itself is not made visible
     * here and only carries the listeners and the answer.
     */
    JDialog dialog;
    private JTextArea messageArea;
    private JButton yesButton = new JButton(SQLiteAPI.getTranslate("Yes", TorneTia.lang));
    private JButton noButton = new JButton(SQLiteAPI.getTranslate("No", TorneTia.lang));
    /**
     * Static, so the answer is shared across all instances and keeps its last value until it is
     * overwritten.
     */
    public static String sel = "";
    private float scale = CommonMethods.getScale();
    private String curDir = CommonMethods.getCurr() +"/files/";
    private String logoPath = curDir + "shareexcellogo.png";

    public QuestionBox(JDialog frame, Point p, String windowTitle, String messageText,boolean titled){
        // The new JFrame serves only as the owner, so the dialog can show the logo as its icon;
        // the frame is disposed once the modal dialog returns.
        dialog = new JDialog(new JFrame());
        dialog.setModal(true);
        dialog.toFront();
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        JPanel contentPane = new JPanel();
        // The base size of 350 by 300 is multiplied by the scale, e.g. a scale of 1.5 gives 525 by
        // 450.
        dialog.setSize((int)(350 * scale),(int)(300 * scale));
        contentPane.setBounds(0,0,(int)(350 * scale),(int)(300 * scale));
        dialog.setContentPane(contentPane);
        contentPane.setLayout(new BorderLayout());

        JPanel layerPanelAll = new JPanel();
        layerPanelAll.setBackground(CColor.colorBG2);
        layerPanelAll.setBounds(0,0,(int)(230 * scale),(int)(250 * scale));
        // With a null layout, the message area is placed only by its scaled bounds.
        layerPanelAll.setLayout(null);

        messageArea = new JTextArea();
        messageArea.setBorder(null);
        messageArea.setLineWrap(true);
        messageArea.setBackground(CColor.colorBG2);
        messageArea.setForeground(CColor.colorFG);
        messageArea.setBounds((int)(20 * scale),(int)(20 * scale),(int)(300 * scale),(int)(250 * scale));
        messageArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 16), scale));
        messageArea.setPreferredSize(new Dimension((int)(300 * scale),(int)(250 * scale)));
        messageArea.setText(messageText);
        layerPanelAll.add(messageArea);

        JPanel btnSubPanel = new JPanel();
        btnSubPanel.setBackground(CColor.colorBG2);
        btnSubPanel.setBounds(0,(int)(100 * scale),(int)(230 * scale),(int)(40 * scale));
        contentPane.add(layerPanelAll, BorderLayout.CENTER);
        contentPane.add(btnSubPanel, BorderLayout.SOUTH);

        yesButton.setBackground(CColor.colorBG2);
        yesButton.setForeground(CColor.colorFG);
        noButton.setBackground(CColor.colorBG2);
        noButton.setForeground(CColor.colorFG);
        yesButton.addActionListener(new YesButtonListener(this));
        noButton.addActionListener(new NoButtonListener(this));
        btnSubPanel.add(yesButton);
        btnSubPanel.add(noButton);
        yesButton.setFocusPainted(false);
        noButton.setFocusPainted(false);

        yesButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        noButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
        dialog.setTitle(windowTitle);
        ImageIcon img = new ImageIcon(logoPath);
        ((Frame) dialog.getOwner()).setIconImage(img.getImage());
        dialog.setLocation((int)p.getX(), (int)p.getY());
        // Because the dialog is modal, this call does not return until the dialog is hidden, so
        // the lines below run after the user has answered.
        dialog.setVisible(true);
        dialog.validate();
        dialog.getOwner().dispose();
    }

    /**
     * Reads the static answer, so it reflects the latest write from any QuestionBox.
     */
    public String getSelectionValue(){
        return sel;
    }
}
