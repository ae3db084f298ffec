/*
 * Starts the MySQL command-line client as a child process through cmd.exe and joins it to this
 * JVM's standard streams with three threads. One thread copies lines typed on System.in into the
 * process's input; the other two copy the process's output and error streams line by line to
 * System.out and System.err. The threads share only the Process, none waits for another, and each
 * loop ends when its source stream reports end of input.
 */
package coupon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

import javax.swing.JOptionPane;

/**
 * Simple test class that runs the MySQL client as a process and forwards
 * the standard streams to it. See ConsolePanel.java for the console used
 * inside Coupon.
 */
public class ConsoleTest {

  public ConsoleTest() {
    initiateMYSQL();
  }

  void initiateMYSQL() {
    String[] sql = {"cmd.exe", "/c", "C:\\Coupon\\Database\\dist\\win\\bin\\mysql.exe"};
    Runtime run = Runtime.getRuntime();
    try {
      Process p = run.exec(sql);

      HandleInput hi = new HandleInput(p, System.in);
      hi.start();

      HandleOutput ho = new HandleOutput(p, System.out);
      ho.start();

      HandleError he = new HandleError(p, System.err);
      he.start();
    }
    catch (Exception ex) {
      // If exec throws, none of the three threads has been started yet, so the dialog and stack
      // trace are the only outcome.
      JOptionPane.showMessageDialog(SessionData.mainFrame,
          SessionData.messages.getString("BackupError") +
              ex.getMessage());
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) throws IOException {
    new ConsoleTest();
  }

  class HandleOutput extends Thread {
    Process p;
    PrintStream out;

    public HandleOutput(Process p, PrintStream out) {
      this.p = p;
      this.out = out;
    }

    public void run() {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // readLine returns null once the process closes its output, which ends the copy loop and
        // the thread.
        String s = in.readLine();
        while (s != null) {
          out.println(s);
          s = in.readLine();
        }
      }
      catch (Exception e) {
      }
    }
  }

  class HandleInput extends Thread {
    Process p;
    InputStream in;

    public HandleInput(Process p, InputStream in) {
      this.p = p;
      this.in = in;
    }

    public void run() {
      try {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        BufferedReader i = new BufferedReader(new InputStreamReader(in));
        String s = i.readLine();
        while (s != null) {
          System.out.println("I1");
          out.write(s);
          System.out.println("I2");
          // readLine strips the line terminator, so newLine restores it, and flush pushes the line
          // to the process at once instead of leaving it in the buffer while the client waits for
          // input.
          out.newLine();
          out.flush();
          System.out.println("I3");
          s = i.readLine();
        }
        System.out.println("Exited Input");
        // Closing the writer closes the process's input, so the client sees end of input once
        // System.in ends.
        i.close();
        out.close();
      }
      catch (Exception e) {
      }
    }
  }

  class HandleError extends Thread {
    Process p;
    PrintStream out;

    public HandleError(Process p, PrintStream out) {
      this.p = p;
      this.out = out;
    }

    public void run() {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String s = in.readLine();
        while (s != null) {
          out.println(s);
          s = in.readLine();
        }
      }
      catch (Exception e) {
      }
    }
  }
}
