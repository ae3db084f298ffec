/*
 * Shows one left-aligned line of text naming the current study, stretched across the panel's width
 * inside an etched border.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBarPanel extends JPanel
{
    JLabel labelText;

    public StatusBarPanel()
    {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        labelText = new JLabel();

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
        this.add(labelText, c);
        
        this.setBorder(BorderFactory.createEtchedBorder());
    }    

    public void updateStatus(String text) { 
    	// An empty name means the default study: "" shows "Current Study: Default", while "Pilot"
    	// shows "Current Study: Pilot".
    	if(text.equals("")) this.labelText.setText("Current Study: Default");
    	else
    	this.labelText.setText("Current Study: " + text); 
    }
}
