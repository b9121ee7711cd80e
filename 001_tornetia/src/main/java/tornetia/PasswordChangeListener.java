package tornetia;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks run in order: length, mixed case, digit, repeat match, then existing password. Only the
 * first failing check shows a message.
 */
final class PasswordChangeListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// Change password contents and call Web Service
	
		if(FrmPasswordChange.newPasswordField.getText().length() < 10)
		{
			
			// Password must be at least 10 chars
			new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale), 
					FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", TorneTia.lang),"\n " + SQLiteAPI.getTranslate("Password must be at least 10 characters.", 
							TorneTia.lang) + "\n", false);
			
		} else if(FrmPasswordChange.newPasswordField.getText().equals(FrmPasswordChange.newPasswordField.getText().toLowerCase()) || FrmPasswordChange.newPasswordField.getText().equals(FrmPasswordChange.newPasswordField.getText().toUpperCase()))
		{
			
			// Password must contain both in upper and lower cases
			new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale), 
					FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", TorneTia.lang),"\n " + SQLiteAPI.getTranslate("Password must contain both upper and lower alphabets.", 
							TorneTia.lang) + "\n", false);
			
		}  else if(!FrmPasswordChange.newPasswordField.getText().matches(".*\\d+.*"))
		{
		
			// Password must contain numbers
			new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale),
					FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", TorneTia.lang),"\n " + SQLiteAPI.getTranslate("Password must contain numbers.", 
							TorneTia.lang) + "\n", false);
		
		} else if (FrmPasswordChange.newPasswordField.getText().equals(FrmPasswordChange.repeatPasswordField.getText())) 
		{

			// The literal "Error" means rejection. Any other value is passed to the web service
			// call.
			String opEmail;
			
			// Check the existing password
			opEmail = FrmPasswordChange.validateExistingPassword();
			
			// Pop-up Error Dialog when the existing password is not accepted
			if (opEmail.equals("Error")) {

				// Existing Password field incorrect
				new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale), 
						FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", 
								TorneTia.lang),"\n " + SQLiteAPI.getTranslate("Existing password is incorrect.", TorneTia.lang) + "\n", false);

			} else {

				// Encode new password
				String encryptedPassword = CommonMethods.encode(FrmPasswordChange.token.toLowerCase() + "," + CommonMethods.encode(FrmPasswordChange.newPasswordField.getText()));

				// Write new text encoding into password file
				CommonMethods.writeFile(ExcelPost.logPath, encryptedPassword);

				// Change the password through the web service
				WebServiceAPI.opChangePassword(opEmail, FrmPasswordChange.newPasswordField.getText());
				
				// Write new password back into the Login Page Password Field
				PanelLogin.passwordField.setText(FrmPasswordChange.newPasswordField.getText());

				// Display MessageBox on Dialog
				new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale),
						FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", TorneTia.lang),"\n " + SQLiteAPI.getTranslate("Password changed successfully.", 
								TorneTia.lang) + "\n", false);

				// Shut down password changer dialog.
				FrmPasswordChange.dialog.dispose();
			}
		} else {

			// New password must be consistent with repeat password
			new MsgBox(FrmPasswordChange.dialog, new Point(FrmPasswordChange.location.x + (int) (50 * FrmPasswordChange.scale), 
					FrmPasswordChange.location.y + (int) (50 * FrmPasswordChange.scale)), SQLiteAPI.getTranslate("Change Password", 
							TorneTia.lang),"\n " + SQLiteAPI.getTranslate("New password is not consistent.", TorneTia.lang) + "\n", false);

		}
	}
}
