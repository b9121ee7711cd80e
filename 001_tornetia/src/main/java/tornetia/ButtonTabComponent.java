package tornetia;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/*
* Tab title with a small button that closes the tab
*/

public class ButtonTabComponent extends JPanel {
	private final JTabbedPane pane;

	public ButtonTabComponent(JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);
		float scale = CommonMethods.getScale();
		JLabel label = new JLabel() {
			@Override
			public String getText() {
				int i = ButtonTabComponent.this.pane.indexOfTabComponent(ButtonTabComponent.this);
				return i == -1 ? null : ButtonTabComponent.this.pane.getTitleAt(i);
			}
		};
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, (int) (5 * scale)));
		add(label);
		JButton button = new JButton("x");
		button.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), scale));
		button.setToolTipText(SQLiteAPI.getTranslate("Close", TorneTia.lang));
		button.setPreferredSize(new Dimension((int) (17 * scale), (int) (17 * scale)));
		button.setBorder(BorderFactory.createEtchedBorder());
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.setBorderPainted(false);
		button.setRolloverEnabled(true);
		button.addMouseListener(new ButtonHoverBorderListener());
		button.addActionListener(e -> {
			int i = pane.indexOfTabComponent(this);
			if (i != -1) {
				pane.remove(i);
			}
		});
		add(button);
	}
}
