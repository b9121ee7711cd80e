/*
 * Disposes the dialog of the search form it holds on a click, closing it without adding any
 * selected symbol.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EikonCloseAction implements ActionListener {
  
  private FrmEikon eikon;
  
  EikonCloseAction(FrmEikon eikon) {
    this.eikon = eikon;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    eikon.dialog.dispose();
  }
  //Action Listener
}
