package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

// allows admin to log in and gain control of the program; the password entry process.

public class LoginFrame extends JFrame {

  public JPasswordField textPassword; // @ Password field
  JButton buttonLogin; // @ Login button
  JLabel labelPassword, labelCouponImage;

	public LoginFrame() {

  	// Setup the frame basics
		super(SessionData.messages.getString("LogintoCouponManager")); // @ Login to Coupon Manager
    buildComponents();
		// pack comes after the components are built so it can size the frame to them. Centring
		// comes after pack because it uses that size.
		pack();
		setLocationRelativeTo(null);
		// Registers this frame globally so other code can reach it.
		SessionData.loginFrame = this;

	} // end of class constructor

  // Does all of the GUI work
  private void buildComponents() {

  	// Center the panel
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		// The splash image spans all three columns above the label, field and button.
		c.gridwidth = 3;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		// The image file name includes the localized "suffix" value, so each locale loads its own
		// splash image.
		labelCouponImage = new JLabel(new ImageIcon("Images/splash_" + SessionData.messages.getString("suffix") + ".jpg"));
		getContentPane().add(labelCouponImage, c);

		// Set up the password components
		c.gridy++;
		c.gridwidth = 1;
		labelPassword = new JLabel(SessionData.messages.getString("Pleaseenterthepassword")); // @ Please enter the password
		getContentPane().add(labelPassword, c);
	  c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		textPassword = new JPasswordField(15);
		getContentPane().add(textPassword, c);

		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		buttonLogin = new JButton(SessionData.messages.getString("Login")); // @ Login
		buttonLogin.setActionCommand("Login");
		getContentPane().add(buttonLogin, c);
		buttonLogin.addActionListener(SessionData.couponListener);

		// Add a key listener
    textPassword.addKeyListener(new KeyAdapter() {
      // Pressing Enter in the password field attempts a login without clicking the button.
      public void keyPressed(KeyEvent e) {

        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER)
        	SessionData.couponListener.tryLogin();
      } // end of anonymous inner-class
    });

    // Close the database when you quit
    addWindowListener(new WindowAdapter() {
	  	// Closing the login window closes the database first and then exits the whole program.
	  	public void windowClosing(WindowEvent e) {
      	SessionData.couponListener.closeDatabase();
        System.exit(0);
      } // end of inner class
    }); // end of anonymous inner-class

	} // end of buildComponents()

} // end of LoginFrame()
