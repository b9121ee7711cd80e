/*
 * Shows a modal, always-on-top dialog with fields for the existing, new and repeated password and
 * Change and Cancel buttons, placed 20 scaled pixels right of and below the given point. The
 * token, dialog and password fields are static, so each new construction replaces what
 * validateExistingPassword and the listeners see. Because the dialog is modal, the constructor
 * blocks at setVisible until the dialog is hidden or disposed. validateExistingPassword encodes
 * the typed existing password, combines it with the stored token through WebServiceAPI.loginToken
 * and checks the result with opLogin.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class FrmPasswordChange {

	/**
	 * Shared statics: constructing another instance replaces these fields for every caller of
	 * validateExistingPassword.
	 */
	static JPasswordField  existingPasswordField,newPasswordField,repeatPasswordField;
	static float scale = CommonMethods.getScale();
	static String token = "";
	static JDialog dialog;
	static Point location;
	
	public FrmPasswordChange(JDialog owner, String title, String token, Point dialogPoint, boolean undecorated) {
		
		// Although written through this, these assign the static fields, so the token is shared by
		// all instances.
		this.token = token;
		this.location = dialogPoint;
		dialog = new JDialog(owner);
		dialog.setModal( true);
		
	
		
		dialog.setAlwaysOnTop( true );
        
		dialog.setTitle( SQLiteAPI.getTranslate("Change Password", TorneTia.lang) );
		// The window's own close control does nothing, so the dialog stays open until code hides
		// or disposes it.
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dialog.setSize((int)(400*scale), (int)(310*scale));
		// Example: dialogPoint (100, 200) with scale 1.5 places the dialog at (130, 230).
		dialog.setLocation( dialogPoint.x + (int)(20*scale) , dialogPoint.y + (int)(20*scale) );
		
		JPanel content = new JPanel(); 
		JPanel centerPanel = new JPanel();
		content.setLayout( new BorderLayout());
		
		
		if (undecorated) {
			// Swing only allows this before the dialog becomes displayable, which here happens at
			// setVisible at the end of the constructor.
			dialog.setUndecorated( true );
			DialogPanel dialogPanel  = new DialogPanel(dialog, SQLiteAPI.getTranslate("Change Password", TorneTia.lang));		
			content.add(dialogPanel, BorderLayout.NORTH);
		}
		
		 // BorderLayout puts the optional title panel at the top and the null-layout centerPanel
		 // in the remaining space, where each field is placed by setBounds.
		 dialog.setContentPane(content);
		 content.add( centerPanel, BorderLayout.CENTER);
		 centerPanel.setLayout( null );
		 
		 JLabel existingLabel = new JLabel( SQLiteAPI.getTranslate("Existing Password", TorneTia.lang) );
		 existingLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		 existingLabel.setBounds((int)(30*scale), (int)(51*scale), (int)(134*scale), (int)(30*scale));
		 centerPanel.add(existingLabel);

		 existingPasswordField = new JPasswordField(20);
		 existingPasswordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		 existingPasswordField.setBounds((int)(162*scale), (int)(51*scale), (int)(188*scale), (int)(30*scale) );
		 centerPanel.add(existingPasswordField);

		 JLabel newLabel = new JLabel( SQLiteAPI.getTranslate("New Password", TorneTia.lang) );
		 newLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		 newLabel.setBounds((int)(30*scale), (int)(91*scale), (int)(122*scale), (int)(30*scale));
		 centerPanel.add(newLabel);

		 newPasswordField = new JPasswordField(20);
		 newPasswordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		 newPasswordField.setBounds((int)(162*scale), (int)(91*scale), (int)(188*scale), (int)(30*scale) );
		 centerPanel.add(newPasswordField);
		 
		 JLabel repeatLabel = new JLabel( SQLiteAPI.getTranslate("Repeat Password", TorneTia.lang) );
		 repeatLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		 repeatLabel.setBounds((int)(30*scale), (int)(131*scale), (int)(122*scale), (int)(30*scale));
		 centerPanel.add(repeatLabel);
		
		 repeatPasswordField = new JPasswordField(20);
		 repeatPasswordField.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		 repeatPasswordField.setBounds((int)(162*scale), (int)(131*scale), (int)(188*scale), (int)(30*scale) );
		 centerPanel.add(repeatPasswordField);
		 
		 JButton changeButton = new JButton( SQLiteAPI.getTranslate("Change", TorneTia.lang) );
		 changeButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		 changeButton.addActionListener(new PasswordChangeListener() );
		 changeButton.setBounds((int)(162*scale), (int)(215*scale), (int)(91*scale), (int)(30*scale) );
		 centerPanel.add(changeButton);
		
		 JButton cancelButton = new JButton( SQLiteAPI.getTranslate("Cancel", TorneTia.lang) );
		 cancelButton.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14),scale));
		 cancelButton.addActionListener(new PasswordCancelListener() );
	
		 cancelButton.setBounds((int)(258*scale), (int)(215*scale), (int)(92*scale), (int)(30*scale) );
		 centerPanel.add(cancelButton);
		 // For a modal dialog this call blocks until the dialog is closed, so the constructor
		 // returns only afterwards.
		 dialog.setVisible( true );

	}

	// Logs in with the existing password; returns the login token, or "Error" on failure
	static String validateExistingPassword() {
		// Uses the static token and field, so the constructor must have run first; opLogin's
		// result is compared with "Error", and any other value counts as success.
		String loginToken = WebServiceAPI.loginToken(token, CommonMethods.encode(existingPasswordField.getText()));
		String result = WebServiceAPI.opLogin(loginToken);
		if (result.equals("Error")) {
			return result;
		}
		return loginToken;
	}
	
}
