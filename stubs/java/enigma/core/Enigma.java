// Stand-in for the Enigma console library (enigma.core.Enigma): the system text attributes.
package enigma.core;

import java.awt.Color;

import enigma.console.TextAttributes;

public class Enigma {

	// Every name gives the console's default light grey text
	public static TextAttributes getSystemTextAttributes(String name) {
		return new TextAttributes(Color.LIGHT_GRAY);
	}
}
