/*
 * Closes the cloud database form on a click by disposing the dialog field of the form passed to
 * the constructor.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloudDbCloseAction implements ActionListener {
  
  private FrmCloudDB cloudDb;
  
  CloudDbCloseAction(FrmCloudDB cloudDb) {
    this.cloudDb = cloudDb;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    cloudDb.dialog.dispose();
  }
  //Action Listener
}
