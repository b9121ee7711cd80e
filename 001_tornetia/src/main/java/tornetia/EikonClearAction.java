/*
 * Resets the search text stored on the search form it was built with to an empty string when the
 * bound control fires.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EikonClearAction implements ActionListener {
  
  private FrmEikon eikon;
  
  EikonClearAction(FrmEikon eikon) {
    this.eikon = eikon;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    eikon.searchText = "";
  }
  //Action Listener
}
