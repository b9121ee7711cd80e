/*
 * Before exiting, stops the panel's Excel event listening, re-enables selection, and puts Excel's
 * calculation mode back to the value held in TorneTia.pendingMessage.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitCalculationListener implements ActionListener {
        ExitCalculationListener(PanelUserMain panelUserMain) {
            this.panelUserMain = panelUserMain;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.eevt.listen = false;
            panelUserMain.eevt.enableSelection(true);
            // -4105 is Excel's code for automatic calculation
            if (TorneTia.pendingMessage.equals("-4105"))
                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
            else
                TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
            // Exit comes only after the calculation mode is set. Any pendingMessage other than
            // "-4105", including an empty one, leaves Excel in manual calculation.
            System.exit(0);
        }

        private PanelUserMain panelUserMain;
    }
