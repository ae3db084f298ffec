/*
 * Builds the row of submit buttons for the record form. In add mode it shows an add button and a
 * reset button; in edit mode it shows only an edit button. Both buttons send their clicks to
 * SessionData.couponListener.
 */
package coupon;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SubmitPanel extends JPanel
{
    JButton				resetButton;
    JButton				addToDatabaseButton;

    public SubmitPanel(boolean isUpdate) {
        this.setLayout(new GridBagLayout());
        // Lay out the buttons right to left
        applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        GridBagConstraints c = new GridBagConstraints();

        // Different Text Based on Add or Edit
        resetButton = new JButton(SessionData.messages.getString("ResetForm"));
        if (isUpdate) {
            addToDatabaseButton =
                new JButton(SessionData.messages.getString("EditCase"));
        } else {
            addToDatabaseButton =
                new JButton(SessionData.messages.getString("AddToDatabase"));
        }

        c.gridy = 0;
        // With right-to-left orientation, cell 0 is the rightmost, so the add or edit button sits
        // to the right of reset.
        c.gridx = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.weightx = 1.0;
        this.add(addToDatabaseButton, c);
        // Edit mode sends this same command, so the command string alone does not show which mode
        // the click came from.
        addToDatabaseButton.setActionCommand("AddToDatabase");
        addToDatabaseButton.addActionListener(SessionData.couponListener);

        if (!isUpdate) { // For the Add a New Record Option
            c.gridx++;
            this.add(resetButton, c);
            resetButton.setActionCommand("Reset");
            resetButton.addActionListener(SessionData.couponListener);
            // Only an add-mode panel is stored in SessionData.submitPanel.
            SessionData.submitPanel = this;
        }
    }
}
