package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class EquationTreeMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	private final JTextPane descriptionPane;

	EquationTreeMouseAdapter(FrmEquation equation, JTextPane descriptionPane) {
		this.equation = equation;
		this.descriptionPane = descriptionPane;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		TreePath path = this.equation.tree.getSelectionPath();
		if (path == null) {
			return;
		}
		DefaultMutableTreeNode publishNode = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		// The cast requires each node's user object to be a FileStore.
		FileStore fileStore = (FileStore) publishNode.getUserObject();
		String fileName = fileStore.fileName.key;
		if (e.getClickCount() == 2) {
			if (publishNode.isLeaf()) {
				// Example: the label "a|b|c::text" gives the node name "a|b|c" and inserts "c".
				// The -1 limit keeps trailing empty fields, so "a|b|" inserts an empty string.
				String nodeName = publishNode.toString().split("\\:\\:", -1)[0];
				String rightValue = nodeName.split("\\|", -1)[(nodeName
						.split("\\|", -1)).length - 1];
				JTextPane textPane = this.equation.txtPaneEquation;
				StyledDocument doc = textPane.getStyledDocument();
				try {
					doc.insertString(textPane.getCaretPosition(), rightValue,
							null);
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
			}
		}
		if (fileName.indexOf("::") != -1) {
			this.descriptionPane.setText("");
			System.out.println(fileName);
			String parts[] = fileName.split("\\:\\:", -1);
			// Only the text between the first and second "::" is shown; anything after a second
			// "::" is dropped.
			fileName = parts[1];
			String lines[] = fileName.split("\n", -1);
			StyledDocument doc = this.descriptionPane.getStyledDocument();
			SimpleAttributeSet attSet = new SimpleAttributeSet();
			attSet.addAttribute(StyleConstants.CharacterConstants.Bold,
					Boolean.TRUE);
			try {
				doc.insertString(doc.getLength(), lines[0], attSet);
			} catch (BadLocationException e1) {
			}
			try {
				doc.insertString(doc.getLength(), "\n", attSet);
			} catch (BadLocationException e1) {
			}
			// Adding Bold again with FALSE replaces the earlier TRUE in the same attribute set.
			attSet.addAttribute(StyleConstants.CharacterConstants.Bold,
					Boolean.FALSE);
			try {
				doc.insertString(doc.getLength(), lines[1], attSet);
			} catch (BadLocationException e1) {
			}
			try {
				doc.insertString(doc.getLength(), "\n", attSet);
			} catch (BadLocationException e1) {
			}
			// Italic is added on top of that, so every line from index 2 onward is italic and not
			// bold.
			attSet.addAttribute(StyleConstants.CharacterConstants.Italic,
					Boolean.TRUE);
			for (int i = 2; i <= lines.length - 1; i++) {
				try {
					doc.insertString(doc.getLength(), lines[i], attSet);
				} catch (BadLocationException e1) {
				}
				try {
					doc.insertString(doc.getLength(), "\n", attSet);
				} catch (BadLocationException e1) {
				}
			}
		} else {
			this.descriptionPane.setText("");
		}
	}
}
