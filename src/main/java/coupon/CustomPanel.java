/*
 * Fills a panel with one label and one 15-column text field per custom field name from the
 * database link, placed as label and field pairs in a two-column grid, one pair per row; refresh
 * empties it and builds it again.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomPanel extends JPanel {

	JLabel[] labelCustom;
	JTextField[] textCustom;

	public CustomPanel() {
		super();
		populate();
	}

	public void populate() { // Populate with labels and text fields
		Vector customFields = SessionData.linkToDatabase.getCustomFields();
		if (customFields == null) // No custom fields to show
			return;

		// Both arrays share the vector's indexes, so labelCustom[i] and textCustom[i] always
		// belong to the same custom field.
		labelCustom = new JLabel[customFields.size()];
		textCustom = new JTextField[customFields.size()];


		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1D;
		c.insets = new Insets(10, 10, 10, 10);
		
		for (int i = 0; i <customFields.size(); i++) {
			c.gridx = 0;
			labelCustom[i] = new JLabel((String) customFields.elementAt(i));
			textCustom[i] = new JTextField(15);
			add(labelCustom[i], c);
			c.gridx ++;
			add(textCustom[i], c);
			c.gridy ++;
		}

	}

	public void refresh() { // Rebuilds the panel, e.g. when the custom fields
		// have changed
		removeAll();
		// Without the removeAll above, populate would add the new rows without taking away the old
		// ones.
		populate();
		revalidate();
		repaint();
	}
}
