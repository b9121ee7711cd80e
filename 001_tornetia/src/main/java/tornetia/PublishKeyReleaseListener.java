/*
 * Reloads the publish form's tree on each key release, the same call the refresh button's listener
 * makes.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PublishKeyReleaseListener extends KeyAdapter {

	private FrmPublish publish;
	
	PublishKeyReleaseListener(FrmPublish publish) {
		super();
		this.publish = publish;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {

		publish.reloadTree();
	}

}
