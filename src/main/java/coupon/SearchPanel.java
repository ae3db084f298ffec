package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

// contains the two search panels

public class SearchPanel extends JPanel {

  RecordSearchPanel recordSearchPanel;
  BiometricsSearchPanel biometricsSearchPanel;

	public SearchPanel() {

  	// Setup the layout
		setLayout(new GridBagLayout());
	  GridBagConstraints c = new GridBagConstraints();

    // Now setup panel objects
		recordSearchPanel = new RecordSearchPanel();
		biometricsSearchPanel = new BiometricsSearchPanel();

    // Now put all of the components together
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 10, 10, 10);
		// The keyword bar only stretches sideways. weighty is set only after it is added, so all
		// extra height goes to the biometrics panel.
		add(recordSearchPanel, c);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.gridy++;
		add(biometricsSearchPanel, c);

	} // end of class constructor

} // end of class
