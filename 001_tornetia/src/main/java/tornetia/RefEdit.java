/*
 * Builds a one-row panel with a label, a text field and a small button, placed by absolute scaled
 * bounds at x 0, 200 and 520. The look and feel is switched to Nimbus while the field is created,
 * back to Metal before the button is created, and then to Nimbus again.
 */
package tornetia;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RefEdit extends JPanel{
    public JTextField textFieldRef;
    public JButton btnRef;
    public JLabel lblRef;
    private float scale = CommonMethods.getScale();

    public RefEdit(String label){
        setBounds(0,0,(int)(600 * scale),(int)(35 * scale));
        setLayout(null);

        lblRef = new JLabel(label);
        lblRef.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
				add(lblRef);
        lblRef.setBounds(0,0,(int)(200 * scale),(int)(30 * scale));

        CommonMethods.setLookFeel("Nimbus");
				int flag = 0;
	  		// Repeats construction until it completes without an exception; there is no retry
	  		// limit, so a constructor that keeps throwing keeps this loop running.
	  		while(flag == 0){
					try{
						textFieldRef = new JTextField();
	  				flag = 1;
					}
					catch(Exception e){
					}
				}
        this.add(textFieldRef);
        textFieldRef.setBounds((int)(200 * scale),0,(int)(320 * scale),(int)(30 * scale));
        textFieldRef.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
        CommonMethods.setLookFeel("Metal");

        btnRef  = new JButton("_");
        CommonMethods.setLookFeel("Nimbus");
        btnRef.setBounds((int)(520 * scale),0,(int)(30 * scale),(int)(30 * scale));
        btnRef.setMargin(new Insets(0,0,0,0));
        btnRef.setFocusPainted(false);
        this.add(btnRef);
    }
}
