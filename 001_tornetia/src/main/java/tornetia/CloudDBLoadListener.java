/*
 * Loads saved connection settings from the form's ini file into its six fields, using the same
 * decode-and-split steps as the import handler.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloudDBLoadListener implements ActionListener {

	private  FrmCloudDB owner;

	CloudDBLoadListener (FrmCloudDB f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

        String encodedSettings = CommonMethods.readFile(owner.iniFile);  
        String settingsText = CommonMethods.decode(encodedSettings);  
  	  	String settings[] = settingsText.split("\\!\\|\\%", -1);
  	  	if (settings.length==6){
  	  	owner.cboDbType.setSelectedItem(settings[0]);
	  	owner.txtServer.setText(settings[1]);
	  	owner.txtPort.setText(settings[2]);
		owner.txtDatabase.setText(settings[3]);
		owner.txtUser.setText(settings[4]);
		// The password field is still encoded inside the decoded text, so it gets a second decode
		// of its own.
		owner.txtPassword.setText(CommonMethods.decode(settings[5]));
  	  	}		
  }
}
