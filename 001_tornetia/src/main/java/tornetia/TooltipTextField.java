/*
 * A text field whose tooltips are built under the Metal look and feel, with a dark grey line
 * border and an Arial Unicode MS font resized by the form's scale. The look and feel is set back
 * to Nimbus before the tooltip is returned.
 */
package tornetia;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.JToolTip;

final class TooltipTextField extends JTextField {
   private FrmEikon form;

   TooltipTextField(FrmEikon form) {
      this.form = form;
   }

   @Override
   public final JToolTip createToolTip() {
      CommonMethods.setLookFeel("Metal");
      JToolTip tip;
      (tip = super.createToolTip()).setBorder(BorderFactory.createLineBorder(new Color(76, 79, 83)));
      tip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), this.form.scale));
      CommonMethods.setLookFeel("Nimbus");
      return tip;
   }
}
