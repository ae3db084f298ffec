/*
 * Shows a modal settings dialog over the main frame. The dialog is titled with the current study
 * and holds a general tab and a studies tab above a right-aligned OK/Cancel row. The constructor
 * builds the components, sizes and centres the window, then shows it. Because the dialog is modal,
 * the constructor call returns only after the dialog is hidden. Either button asks
 * SessionData.couponListener to refresh settings and then disposes the dialog.
 */
package coupon;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SettingsFrame extends JDialog implements ActionListener {
	JPanel panelGeneral;
	JPanel panelStudies;
	JButton buttonOK;
	JButton buttonCancel;

	//-------------------------------------------------
	public SettingsFrame() {

		// The title takes the study name as it is at the moment the dialog opens.
		super(SessionData.mainFrame, SessionData.messages.getString("EditSettings") + " - " + SessionData.study, true);

		buildComponents();
		this.pack();
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		setVisible(true);
	}

	//-------------------------------------------------
	// Build the interface components
	void buildComponents() {
		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Create a JTabbedPane Containing General AND Studies Tabs
		c.gridx = 0;
		c.gridy = 0;
		// Weights of 1 give the tabbed pane all extra space. The button row below resets them to 0
		// so it keeps its preferred height.
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(buildTabbedPanel(), c);

		//	Build OK and Cancel Buttons
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridy++;
		getContentPane().add(buildOKCancelPanel(), c);
	}

	//-------------------------------------------------
	// Tabbed Panel
	JTabbedPane buildTabbedPanel() {
		// create the tabbed pane
		JTabbedPane tb = new JTabbedPane();
		panelGeneral = new GeneralSettingsPanel();
		panelStudies = new StudiesSettingsPanel();

		tb.add("General", panelGeneral);
		tb.add("Studies", panelStudies);

		return tb;
	}

	//-------------------------------------------------
	// Build the OK and Cancel Panel
	JPanel buildOKCancelPanel() {
		JPanel panelOKCancel = new JPanel();
		panelOKCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		buttonOK = new JButton("OK");
		buttonOK.setActionCommand("OK");
		buttonOK.addActionListener(this);
		panelOKCancel.add(buttonOK);

		// Create Cancel Button
		buttonCancel = new JButton("Cancel");
		buttonCancel.setActionCommand("Cancel");
		panelOKCancel.add(buttonCancel);
		buttonCancel.addActionListener(this);
		panelOKCancel.setBorder(BorderFactory.createEtchedBorder());

		return panelOKCancel;
	}

	//-------------------------------------------------
	// Listen to OK and cancel buttons
	public void actionPerformed(ActionEvent e) {
		// Both commands take the same path, so any saving has to happen inside the tabs, as the
		// studies tab does with its Apply button.
		if (e.getActionCommand().equals("OK") || e.getActionCommand().equals("Cancel")) {
			SessionData.couponListener.refreshSettings();
			setVisible(false);
			dispose();
		}
	}

}
