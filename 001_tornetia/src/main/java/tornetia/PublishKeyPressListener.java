/*
 * Key listener whose keyPressed does nothing; the publish form argument is not stored.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PublishKeyPressListener extends KeyAdapter {

	PublishKeyPressListener(FrmPublish publish) {

		super();

	}

	@Override
	public final void keyPressed(KeyEvent e) {
	}

}
