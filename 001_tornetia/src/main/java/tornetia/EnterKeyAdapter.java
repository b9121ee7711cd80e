/*
 * Calls the owning frame's symbol search each time the Enter key is released in the component this
 * listens to.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyAdapter extends KeyAdapter{
        private FrmBloomberg owner;

		EnterKeyAdapter(FrmBloomberg owner)
		{
			super();
			this.owner = owner;
		}

		public final void keyReleased(KeyEvent e) 
		{
			
			if(e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				owner.searchSymbols();
			}
		}

}
