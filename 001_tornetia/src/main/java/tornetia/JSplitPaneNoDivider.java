package tornetia;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/*
* A JSplitPane whose divider draws no border or background
*/

public class JSplitPaneNoDivider extends JSplitPane {

	public JSplitPaneNoDivider() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		setBorder(null);
	}

	@Override
	public void updateUI() {
		setUI(new BasicSplitPaneUI() {
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this);
				divider.setBorder(null);
				return divider;
			}
		});
		revalidate();
	}
}
