/*
 * Mouse handling for the grant form's first table. A double click moves the selected rows to the
 * second table, and a popup trigger on either press or release opens the form's popup.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionGroupGrantTableMouseListener extends MouseAdapter {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantTableMouseListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
	@Override
	public final void mouseClicked(MouseEvent event){
        
        // Only a click count of exactly 2 transfers rows. Consuming the event makes any later
        // check of this same event skip the transfer.
        if (event.getClickCount() == 2 && !event.isConsumed()) {
        		event.consume();
        		FrmPermissionGroupGrant.transferRows(this.grantForm, this.grantForm.firstTable, this.grantForm.secondTable);
        }
    }
    
    @Override
    public final void mousePressed(MouseEvent event) {
		mouseReleased(event);
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        
		if (event.isPopupTrigger()) {
            FrmPermissionGroupGrant.showPopup(this.grantForm, event);
        }
	}
}
