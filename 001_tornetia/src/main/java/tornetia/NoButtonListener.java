/*
 * Records "No" in the static QuestionBox.sel before disposing the dialog, so the answer is already
 * set when the dialog closes.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoButtonListener implements ActionListener {
        NoButtonListener(QuestionBox questionBox) {
            this.questionBox = questionBox;
        }

        public final void actionPerformed(ActionEvent e) {
            QuestionBox.sel = "No";
            questionBox.dialog.dispose();
        }

        private QuestionBox questionBox;
    }
