/*
 * Action handler that reloads the publish form's tree, matching what the key-release listener
 * triggers after each keystroke.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishRefreshListener implements ActionListener {

	private FrmPublish publish;
	
    PublishRefreshListener(FrmPublish publish) {
      super();
      this.publish = publish;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {

    	publish.reloadTree();

      }
}
