package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloudDBLoadListener implements ActionListener {

	private  FrmCloudDB owner;

	CloudDBLoadListener (FrmCloudDB f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

        String inifile = CommonMethods.readFile(owner.iniFile);  
        String inifileText = CommonMethods.decode(inifile);  
  	  	String arrUS[] = inifileText.split("\\!\\|\\%", -1);
  	  	if (arrUS.length==6){
  	  	owner.cboDbType.setSelectedItem(arrUS[0]);
	  	owner.txtServer.setText(arrUS[1]);
	  	owner.txtPort.setText(arrUS[2]);
		owner.txtDatabase.setText(arrUS[3]);
		owner.txtUser.setText(arrUS[4]);
		owner.txtPassword.setText(CommonMethods.decode(arrUS[5]));
  	  	}		
  }
}
