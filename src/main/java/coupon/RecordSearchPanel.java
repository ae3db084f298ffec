package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// allows for search of the database for a record by keyword

public class RecordSearchPanel extends JPanel {

  JButton buttonSearch;
  JTextField textSearch;
  JLabel labelSearch;

	public RecordSearchPanel() {

  	// Setup the layout
		setLayout(new GridBagLayout());
	  GridBagConstraints c = new GridBagConstraints();

    // Now setup all the components and hooks
    labelSearch = new JLabel(SessionData.messages.getString("Enterthetextyoudliketosearchfor")); // @ Enter the text you'd like to search for
		textSearch = new JTextField(30);
    // Enter runs the keyword query and only then clears the field, so the query can still read the
    // text. Clicking Search does not clear it.
    textSearch.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {

        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER) {
          SessionData.couponListener.tryKeywordQuery();
          textSearch.setText("");
        } // end of if
      } // end of anonymous inner-class
    });
		buttonSearch = new JButton(SessionData.messages.getString("Search")); // @ Search

    // Now put all of the components together
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		// NONE keeps the label, field and button at their preferred widths.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		add(labelSearch, c);
		c.gridx++;
		add(textSearch, c);
		c.gridx++;
		add(buttonSearch, c);
		buttonSearch.setActionCommand("KeywordQuery");
		buttonSearch.addActionListener(SessionData.couponListener);

  	// Each new instance replaces the global reference, so the last one built is the one other code
  	// reaches.
  	SessionData.recordSearchPanel = this;
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(SessionData.messages.getString("SearchKeyword")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

	} // end of class constructor

} // end of class
