package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFilterListener2 implements ActionListener {
        ClearFilterListener2(PanelUserMain panel) {
            panelUserMain = panel;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.filterText = "";
        }

        private PanelUserMain panelUserMain;
    }
