package coupon;

import enigma.console.Console;
import enigma.console.DefaultConsoleImpl;
import enigma.console.TextAttributes;
import enigma.console.java2d.Java2DTextWindow;
import enigma.core.Enigma;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * SQL terminal panel. Lines typed into the console window are sent to the
 * database as queries or commands, and the results are printed back.
 */
public class ConsolePanel extends JPanel {

  //
  // PRIVATES
  //

  /** THE CONSOLE SHOWN IN THIS PANEL */
  Console textConsole;
  Java2DTextWindow j2d;
  HandleInput hi;

  /** DEFAULT SYSTEM TEXT ATTRIBUTES FOR THIS CONSOLE */
  private static final TextAttributes DEFAULT_ATTRIBUTES = Enigma.getSystemTextAttributes("attributes.console.default");

  /** Letters will be displayed with a dark purple color in console window. */
  private TextAttributes PURPLE = new TextAttributes(new Color(216, 0, 216));

  //
  // CONSTRUCTORS
  //

  public ConsolePanel() {
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.weighty = 1.0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;

    j2d = new Java2DTextWindow(1000, 25, 1000);
    JScrollPane scrollConsole = new JScrollPane(j2d);
    textConsole = new DefaultConsoleImpl(j2d);
    // The input thread starts here, before the panel is shown, and blocks on the console reader
    // until a line is typed.
    initiateMYSQL(textConsole.getReader(), textConsole.getOutputStream());
    add(scrollConsole, c);

    //
    // Dump keyboard focus onto this panel
    //
    j2d.requestFocus();
  }

  void initiateMYSQL(Reader in, PrintStream out) {
    hi = new HandleInput(in, out);
    hi.start();
  }

  class HandleInput extends Thread {
    Reader in;
    PrintStream out;
    BufferedReader i;

    //need to have Reader not BufferReader
    public HandleInput(Reader in, PrintStream out) {
      this.in = in;
      this.out = out;
    }

    public void run() {
      out.println("RDS SQL Terminal version 1.0\n");
      i = new BufferedReader(in);
      String s = "";
      // The loop ends at end of input or when "quit" is typed in any case.
      while (s != null) {
        out.print("RDS > ");
        try {
          s = i.readLine();
        } catch (Exception e) {
          out.println(e.getMessage());
        }
        if (s == null) break;

        // The statement's output appears in purple; the default attributes are restored after it.
        textConsole.setTextAttributes(PURPLE);

        if (s.equalsIgnoreCase("quit")) {
          break;
        }
        else if ((s.length() >= 6) && (s.substring(0, 6).equalsIgnoreCase("select")) ||
            (s.length() >= 4) && (s.substring(0, 4).equalsIgnoreCase("show")) ||
            (s.length() >= 8) && (s.substring(0, 8).equalsIgnoreCase("describe"))) {
          // Lines starting with select, show or describe, in any case, go to sqlQuery; all others
          // go to sqlCommand. A leading space makes a query count as a command. Since && binds
          // tighter than ||, each length check guards only its own prefix test.
          SessionData.linkToDatabase.sqlQuery(s, out);
        }
        else {
          SessionData.linkToDatabase.sqlCommand(s, out);
        }

        out.println();
        textConsole.setTextAttributes(DEFAULT_ATTRIBUTES);
      }

      //
      // We are quitting, so close everything and snap the panel
      //
      try {
        // On exit the streams are closed, then this console's own tab is removed on the event
        // thread, whichever tab is showing.
        i.close();
        out.close();

        //
        // At this point, remove the tab and exit this method/thread
        SwingUtilities.invokeLater(() -> SessionData.tabbedPanel.remove(ConsolePanel.this));
      } catch (IOException e) {
        JOptionPane.showMessageDialog(null, e.getMessage());
      }
    }
  }
}
