/*
 * Key adapter built for the subscription form; key presses reach it and are ignored.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SubscribeKeyListener extends KeyAdapter {
    SubscribeKeyListener(FrmSubscribe subscribe) {
    }

    public final void keyPressed(KeyEvent event) {
    }
}
