/*
 * Stores "Yes" in the static QuestionBox.sel and then disposes the dialog; UpdateTask exits when
 * it reads this answer.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YesButtonListener implements ActionListener {
        YesButtonListener(QuestionBox questionBox) {
            this.questionBox = questionBox;
        }

        public final void actionPerformed(ActionEvent e) {
            QuestionBox.sel = "Yes";
            questionBox.dialog.dispose();
        }

        private QuestionBox questionBox;
    }
