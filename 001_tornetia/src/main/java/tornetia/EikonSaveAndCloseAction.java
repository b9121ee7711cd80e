/*
 * On a click, first calls addSelectedSymbol on the search form it holds and only then disposes
 * that form's dialog.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EikonSaveAndCloseAction implements ActionListener {
  
  private FrmEikon eikon;
  
  EikonSaveAndCloseAction(FrmEikon eikon) {
    this.eikon = eikon;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    eikon.addSelectedSymbol();
    eikon.dialog.dispose();
  }
  //Action Listener
}
