// Stand-in for the Enigma console library (enigma.console.java2d.Java2DTextWindow): a Swing text
// window on black that shows printed text in colour, echoes typed keys, lets Backspace take back
// what was typed on the line and hands each line to the reader when Enter is pressed.
package enigma.console.java2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Reader;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Java2DTextWindow extends JTextPane {

	final StringBuilder line = new StringBuilder();
	final LineReader reader = new LineReader();

	public Java2DTextWindow(int columns, int rows, int scrollback) {
		setEditable(false);
		setFocusable(true);
		setBackground(Color.BLACK);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		setCaretColor(Color.WHITE);
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (c == '\n') {
					print("\n", getForeground());
					reader.feed(line.append('\n').toString());
					line.setLength(0);
				} else if (c == '\b') {
					if (line.length() > 0) {
						line.setLength(line.length() - 1);
						print("\b", null);
					}
				} else if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127) {
					line.append(c);
					print(String.valueOf(c), getForeground());
				}
			}
		});
	}

	public Reader getReader() {
		return reader;
	}

	// Appends text in the given colour; "\b" with no colour takes back the last character
	public void print(final String text, final Color color) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					int end = getDocument().getLength();
					if (color == null) {
						getDocument().remove(end - 1, 1);
					} else {
						SimpleAttributeSet set = new SimpleAttributeSet();
						StyleConstants.setForeground(set, color);
						getDocument().insertString(end, text, set);
					}
					setCaretPosition(getDocument().getLength());
				} catch (BadLocationException e) {
				}
			}
		});
	}

	// The typed lines, handed on to the thread that reads the console
	static class LineReader extends Reader {
		final StringBuilder typed = new StringBuilder();
		boolean closed;

		synchronized void feed(String s) {
			typed.append(s);
			notifyAll();
		}

		public synchronized int read(char[] buf, int off, int len) {
			while (typed.length() == 0 && !closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
			if (closed)
				return -1;
			int n = Math.min(len, typed.length());
			typed.getChars(0, n, buf, off);
			typed.delete(0, n);
			return n;
		}

		public synchronized void close() {
			closed = true;
			notifyAll();
		}
	}
}
