/*
 * Offers three label and button rows, for resetting the database and for changing the normal and
 * the super password, all routed through actionPerformed by action command. A reset runs only
 * after a Yes in a confirmation dialog and then clears SessionData.study. Each password change
 * asks for the new password twice in one dialog and stores it through the database link only when
 * both entries match.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class GeneralSettingsPanel extends JPanel implements ActionListener {
    
    JLabel labelResetDatabase;
    JLabel labelChangeNormalPassword;
    JLabel labelChangeSuperPassword;
    
    JButton buttonResetDatabase;
    JButton buttonChangeNormalPassword;
    JButton buttonChangeSuperPassword;
    
    
    DefaultListModel iconsListModel; 
    JList iconsList;
    
	public GeneralSettingsPanel() {
		super();
        
        
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		
		// Build the general settings
        c.gridx = 0; c.gridy = 0; c.gridwidth = 1;
        c.insets = new Insets(5,5,5,5); 
        c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0D;
		c.weightx = 0D;
        
        c.gridheight = 1;
		
		labelResetDatabase = new JLabel(SessionData.messages.getString("ResetDatabase"));
		add(labelResetDatabase, c);
		// gridx++ moves to the button column; each later gridy++ with gridx-- starts the next row
		// at the label column, giving three rows of two cells.
		c.gridx ++;
		buttonResetDatabase = new JButton(SessionData.messages.getString("ResetDatabase"));
		// Action commands must equal the strings tested in actionPerformed, or the click does
		// nothing.
		buttonResetDatabase.setActionCommand("ResetDatabase");
		buttonResetDatabase.addActionListener(this);
		add(buttonResetDatabase, c);
		c.gridy ++;
		c.gridx --;
		labelChangeNormalPassword = new JLabel(SessionData.messages.getString("ChangeNormalPassword"));
		add(labelChangeNormalPassword, c);
		c.gridx ++;
		buttonChangeNormalPassword = new JButton(SessionData.messages.getString("ChangeNormalPassword"));
		buttonChangeNormalPassword.setActionCommand("ChangeNormalPassword");
		buttonChangeNormalPassword.addActionListener(this);
		add(buttonChangeNormalPassword, c);
		c.gridy ++;
		c.gridx --;
		labelChangeSuperPassword = new JLabel(SessionData.messages.getString("ChangeSuperPassword"));
		add(labelChangeSuperPassword, c);
		c.gridx ++;
		buttonChangeSuperPassword = new JButton(SessionData.messages.getString("ChangeSuperPassword"));
		buttonChangeSuperPassword.setActionCommand("ChangeSuperPassword");
		buttonChangeSuperPassword.addActionListener(this);
		add(buttonChangeSuperPassword, c);
        
		setBorder(BorderFactory.createEtchedBorder());
		
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ResetDatabase")) {
            // Any answer but Yes, closing the dialog included, leaves the database as it is.
            if (JOptionPane.showConfirmDialog(null, 
                        SessionData.messages.getString("SureToResetDatabase"), "Coupon Manager", 
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// ExportFrame builds its title from SessionData.study, so one opened after a reset
				// shows an empty study name.
				SessionData.linkToDatabase.resetDatabase();
				// Only the default study is left, so the session falls back to it.
				SessionData.study = "";
            }
		} else if (e.getActionCommand().equals("ChangeNormalPassword")) {
			changeNormalPassword();
		} else if (e.getActionCommand().equals("ChangeSuperPassword")) {
			changeSuperPassword();
		}
		
	}
	
	/**
	 * Both fields sit in one OK/Cancel dialog; Cancel or closing it stores nothing.
	 */
	public void changeNormalPassword() {
		
		// Change password
        JPasswordField[] pwd = new JPasswordField[2];
        for (int i = 0; i < 2; i++)
            pwd[i] = new JPasswordField();
	    // JOptionPane stacks the message items, showing the strings as labels and the password
	    // fields as they are.
	    Object[] message = {
            SessionData.messages.getString("NewPassword"),
            pwd[0],
			SessionData.messages.getString("Confirm"),
            pwd[1]
	    };
		
	    int res = JOptionPane.showConfirmDialog(this, 
			message, "Password Protected",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		
        if (res == JOptionPane.OK_OPTION) {
			
		    
            // Two empty entries count as a match, so an empty password can reach setNormal.
            String pass0 = new String(pwd[0].getPassword());
            String pass1 = new String(pwd[1].getPassword());
			// Check that both entries match
            if (!pass0.equals(pass1)) {
                // On a mismatch nothing is stored and the dialog is not shown again; the user has
                // to click the button anew.
                JOptionPane.showMessageDialog(this, SessionData.messages.getString("NoMatch"));
            } else 
                SessionData.linkToDatabase.setNormal(pass0);
		}
	}
	
	
	/**
	 * Same steps as changeNormalPassword, but a matching entry is stored through setSuper.
	 */
	public void changeSuperPassword() {
	    
        JPasswordField[] pwd = new JPasswordField[2];
        for (int i = 0; i < 2; i++)
            pwd[i] = new JPasswordField();
	    Object[] message = {
            SessionData.messages.getString("NewPassword"),
            pwd[0],
			SessionData.messages.getString("Confirm"),
            pwd[1]
	    };
        
	    int res = JOptionPane.showConfirmDialog(this, 
			message, "Password Protected",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		
        if (res == JOptionPane.OK_OPTION) {
        
            String pass0 = new String(pwd[0].getPassword());
            String pass1 = new String(pwd[1].getPassword());
			// Check that both entries match
            if (!pass0.equals(pass1)) {
                JOptionPane.showMessageDialog(this, SessionData.messages.getString("NoMatch"));
            } else 
                SessionData.linkToDatabase.setSuper(pass0);
		}
	}
    

}
