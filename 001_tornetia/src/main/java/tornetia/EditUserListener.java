package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditUserListener implements ActionListener {
        EditUserListener(PanelUserMain panelUserMain1) {
            panelUserMain = panelUserMain1;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.editUser();
        }

        private PanelUserMain panelUserMain;
    }
