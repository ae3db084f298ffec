// Stand-in for the Enigma console library (enigma.console.TextAttributes): the colour that text
// is written in.
package enigma.console;

import java.awt.Color;

public class TextAttributes {

	final Color foreground;

	public TextAttributes(Color foreground) {
		this.foreground = foreground;
	}
}
