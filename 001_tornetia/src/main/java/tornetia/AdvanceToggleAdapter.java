/*
 * Switches the equation form between a narrow basic layout and a wide layout that also shows the
 * right side of splitPane2, in response to clicks on a link-style label. The label's own text
 * holds the state: a trailing " >>" means collapsed and " <<" means expanded. The text must
 * therefore be rebuilt from the same translated "Advance" prefix, or every click will take the
 * collapse branch. Each size is a base pixel value multiplied by the form's scale factor. Hovering
 * recolors the label so it looks like a link.
 */
package tornetia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class AdvanceToggleAdapter extends MouseAdapter {
   private FrmEquation form;
   private final JLabel label;

   AdvanceToggleAdapter(FrmEquation form, JLabel label) {
      this.form = form;
      this.label = label;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      // Expand to show the advanced pane, or collapse back to the basic layout
      if (this.label.getText().equals(SQLiteAPI.getTranslate("Advance", TorneTia.lang) + " >>")) {
         // The window is widened first so the 1450-unit split pane fits inside it; at scale 1.5
         // the window becomes 2250 by 1170.
         FrmEquation.instance.setSize((int)(1500.0F * this.form.scale), (int)(780.0F * this.form.scale));
         this.form.splitPane2.setBounds((int)(20.0F * this.form.scale), (int)(70.0F * this.form.scale), (int)(1450.0F * this.form.scale), (int)(600.0F * this.form.scale));
         Dimension minimumSize = new Dimension((int)(599.0F * this.form.scale), (int)(600.0F * this.form.scale));
         this.form.splitPane2.getLeftComponent().setMinimumSize(minimumSize);
         // The divider is placed proportionally and then at an absolute 599 units, which matches
         // the left pane's minimum width. The same pair is repeated after the right pane's minimum
         // is applied so the divider ends at that spot.
         this.form.splitPane2.setDividerLocation(0.4);
         this.form.splitPane2.setDividerLocation((int)(599.0F * this.form.scale));
         minimumSize = new Dimension((int)(850.0F * this.form.scale), (int)(600.0F * this.form.scale));
         this.form.splitPane2.getRightComponent().setMinimumSize(minimumSize);
         this.form.splitPane2.setDividerLocation(0.4);
         this.form.splitPane2.setDividerLocation((int)(599.0F * this.form.scale));
         // The button panel moves from x=200 to x=700 base units so it sits under the wider
         // layout.
         this.form.buttonPanel.setBounds((int)(700.0F * this.form.scale), (int)(680.0F * this.form.scale), (int)(280.0F * this.form.scale), (int)(50.0F * this.form.scale));
         this.label.setText(SQLiteAPI.getTranslate("Advance", TorneTia.lang) + " <<");
      } else {
         // The right pane's minimum is cleared before the divider is pushed to 1.0, so the divider
         // can reach the far edge and hide that pane. It is cleared again after the bounds change.
         this.form.splitPane2.getRightComponent().setMinimumSize(new Dimension());
         this.form.splitPane2.setDividerLocation(1.0);
         this.form.splitPane2.setBounds((int)(20.0F * this.form.scale), (int)(70.0F * this.form.scale), (int)(600.0F * this.form.scale), (int)(600.0F * this.form.scale));
         this.form.splitPane2.getRightComponent().setMinimumSize(new Dimension());
         Dimension minimumSize = new Dimension((int)(599.0F * this.form.scale), (int)(600.0F * this.form.scale));
         this.form.splitPane2.getLeftComponent().setMinimumSize(minimumSize);
         this.form.splitPane2.setDividerLocation(1.0);
         this.form.splitPane2.setDividerLocation((int)(600.0F * this.form.scale));
         this.form.buttonPanel.setBounds((int)(200.0F * this.form.scale), (int)(680.0F * this.form.scale), (int)(280.0F * this.form.scale), (int)(50.0F * this.form.scale));
         // The window shrinks last, after the split pane already fits in 600 units.
         FrmEquation.instance.setSize((int)(650.0F * this.form.scale), (int)(780.0F * this.form.scale));
         this.label.setText(SQLiteAPI.getTranslate("Advance", TorneTia.lang) + " >>");
      }
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
      // A lighter blue is used on hover and plain blue on exit.
      this.label.setForeground(new Color(40, 150, 190));
   }

   @Override
   public final void mouseExited(MouseEvent event) {
      this.label.setForeground(Color.BLUE);
   }
}
