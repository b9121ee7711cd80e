/*
 * Title bar panel for a dialog: a bold title on the left and a close label on the right, with
 * fonts scaled by CommonMethods.getScale. It attaches listeners that close the dialog and drag it
 * with the mouse. The dialog is held in a static field, so close() acts on the dialog passed to
 * the most recently built panel.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogPanel extends JPanel 
{
  private JLabel titleLabel;
  private JLabel closeLabel;
  int dragX;
  int dragY;
  private static JDialog dialog;
  private float scale = CommonMethods.getScale();
 
  public DialogPanel(JDialog f, String title)
  {
    dialog = f;
    titleLabel = new JLabel(title);
    // A title of exactly one space gets an empty close label instead of " X ".
    if (title.equals(" ")) closeLabel = new JLabel(""); else closeLabel = new JLabel(" X ");
    titleLabel.setOpaque(false);
    closeLabel.setOpaque(false);
    titleLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
    closeLabel.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
    setLayout(new BorderLayout());
    add(titleLabel, BorderLayout.WEST);
    add(closeLabel, BorderLayout.EAST);
    closeLabel.addMouseListener(new DialogCloseListener(this));
    addMouseListener(new DialogDragStartListener(this, f));
    addMouseMotionListener(new DialogDragListener(this, f));
  }
 
  public static void close()
  {
    // When the dialog's content pane class is curveseries.FrmSeriesChartFrame, compared by its
    // class string, the look and feel is switched back to Metal before disposing.
    if (dialog.getContentPane().getClass().toString().equals("class curveseries.FrmSeriesChartFrame")) CommonMethods.setLookFeel("Metal");
    dialog.dispose(); 
  }

}
