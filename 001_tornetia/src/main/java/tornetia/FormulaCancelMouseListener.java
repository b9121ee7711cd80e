/*
 * On mouse release, sets the formulaText and equationText fields of the FrmCreateFormula to null
 * and then disposes its dialog.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FormulaCancelMouseListener extends MouseAdapter {
  
  private FrmCreateFormula formula;
  
  FormulaCancelMouseListener(FrmCreateFormula frm) {
    formula = frm;
  }
  
  //Mouse Listener
  public final void mouseReleased(MouseEvent e) {
    formula.formulaText = null;
    formula.equationText = null;
    formula.dialog.dispose();
  }
  //Mouse Listener
}
