/*
 * Calls loadSource on the form only for SELECTED state changes, so the DESELECTED event of a
 * switch does not reload.
 */
package tornetia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MorningStarItemListener implements ItemListener {
	
	private FrmMorningStar star;
	
	MorningStarItemListener(FrmMorningStar morningStar) {
		super();
		this.star = morningStar;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) {

		if (e.getStateChange() == ItemEvent.SELECTED) 
		{
			star.loadSource();
		}
	}
}
