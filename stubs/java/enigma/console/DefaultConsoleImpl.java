// Stand-in for the Enigma console library (enigma.console.DefaultConsoleImpl): a console over a
// Java2DTextWindow. What is printed shows in the window in the colour set at the time; the lines
// typed into the window are read from getReader().
package enigma.console;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import enigma.console.java2d.Java2DTextWindow;

public class DefaultConsoleImpl implements Console {

	final Java2DTextWindow window;
	volatile TextAttributes attributes = enigma.core.Enigma.getSystemTextAttributes("attributes.console.default");
	final PrintStream out;

	public DefaultConsoleImpl(Java2DTextWindow window) {
		this.window = window;
		out = new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				window.print(new String(b, off, len, StandardCharsets.UTF_8), attributes.foreground);
			}
		}, true, StandardCharsets.UTF_8);
		window.setForeground(attributes.foreground);
	}

	public Reader getReader() {
		return window.getReader();
	}

	public PrintStream getOutputStream() {
		return out;
	}

	public void setTextAttributes(TextAttributes attributes) {
		this.attributes = attributes;
		window.setForeground(attributes.foreground);
	}
}
