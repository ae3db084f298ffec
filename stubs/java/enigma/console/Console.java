// Stand-in for the Enigma console library (enigma.console.Console): only the members that
// coupon.ConsolePanel calls.
package enigma.console;

import java.io.PrintStream;
import java.io.Reader;

public interface Console {

	Reader getReader();

	PrintStream getOutputStream();

	void setTextAttributes(TextAttributes attributes);
}
