/*
 * Lays out the database tab as one column: a scrolling SplitInsertionQueryPanel that takes most of
 * the spare height, then a SubmitPanel built with false. It also builds an 800 by 500
 * DataViewPanel over the database column names and keeps all three panels in public fields.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class DatabasePanel extends JPanel {
	
	public SubmitPanel submitPanel;
	public SplitInsertionQueryPanel splitInsertionQueryPanel;
	public DataViewPanel dataViewPanel;
	
	
	
	public DatabasePanel() {
		super();
		// Space-padded database column names, the same ones ExportFrame lists in dataFieldColumns
		// plus custom1 to custom4.
		String[] dataFields = new String[] {
				" respondentid ", " lastname ", " firstname ", " maidenname ", " birthplace ", " dateofinterview ", " language ", " age ", " networksize ", " coupon ", " gender ", " ethnicity ", " birthday ", " leftwrist ", " rightwrist ", " leftforearm ", " rightforearm ", " comments ", " custom1 ", " custom2 ", " custom3 ", " custom4 "
		};
		
		dataViewPanel = new DataViewPanel(dataFields, 800, 500, JTable.AUTO_RESIZE_OFF);
		splitInsertionQueryPanel = new SplitInsertionQueryPanel();
		JScrollPane splitScroll = new JScrollPane(splitInsertionQueryPanel);
		splitScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        splitScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		submitPanel = new SubmitPanel(false);
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
 		c.weightx = 1D;
 		c.weighty = 1D;
 		c.gridx = 0;
 		c.gridy = 0;
 		c.fill = GridBagConstraints.BOTH;
 		c.insets = new Insets(5,10,5,10);
 		c.gridwidth = GridBagConstraints.REMAINDER;
 		// gridy is raised before the first add, so the scroll pane sits in row 1 and row 0 stays
 		// empty.
 		c.gridy++;
 		add(splitScroll, c);
 		// Spare height is shared by weight, 1 against 0.1, so the submit row gets about one part
 		// in eleven.
 		c.weighty = 0.1;
 		c.anchor = GridBagConstraints.EAST;
 		c.gridy ++;
 		add(submitPanel, c);
		
		
		
	}
    
    
}
