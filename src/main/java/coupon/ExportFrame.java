/*
 * Opens a window where the user ticks which fields to export, then on Export hands the chosen
 * database column names and custom field names to makeRDSFile and closes. populateTable adds one
 * row per kept built-in field from dataFields, recording its column name in dataFieldNameToColumn,
 * then one row per custom field from the database link. actionPerformed reads the rows back by
 * position, so its row numbers depend on the order and skipping used in populateTable. The
 * constructor fills the table, packs, centres the frame on the main window and shows it.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ExportFrame extends MinSizeFrame implements ActionListener {

	/**
	 * Localized, space-padded labels; entry i here must match entry i in dataFieldColumns, because
	 * populateTable pairs them by index.
	 */
	String[] dataFields = {
			" " + SessionData.messages.getString("RespondentID") + " ",
			" " + SessionData.messages.getString("LastName") + " ",
			" " + SessionData.messages.getString("FirstName") + " ",
			" " + SessionData.messages.getString("MothersMaidenName")
					+ " ",
			" " + SessionData.messages.getString("Birthplace") + " ",
			" " + SessionData.messages.getString("DateOfInterview") + " ",
			" " + SessionData.messages.getString("InterviewLanguage")
					+ " ",
			" " + SessionData.messages.getString("Age") + " ",
			" " + SessionData.messages.getString("NetworkSize") + " ",
			
			" " + SessionData.messages.getString("Coupon") + " ",
			
			" " + SessionData.messages.getString("Gender") + " ",
			" " + SessionData.messages.getString("Ethnicity") + " ",
			" " + SessionData.messages.getString("Birthday") + " ",
			" " + SessionData.messages.getString("LeftWrist") + " ",
			" " + SessionData.messages.getString("RightWrist") + " ",
			" " + SessionData.messages.getString("LeftForearm") + " ",
			" " + SessionData.messages.getString("RightForearm") + " ",
			" " + SessionData.messages.getString("CommentsDiscFeatures")
					+ " " };
	
	// Database column names, in the same order as dataFields
	String[] dataFieldColumns = { 
			" respondentid ",
			" lastname ",
			" firstname ", 
			" maidenname ", 
			" birthplace ", 
			" dateofinterview ",
			" language ", 
			" age ", 
			" networksize ",
			" coupon ",
			" gender ",
			" ethnicity ",
			" birthday ",
			" leftwrist ",
			" rightwrist ", 
			" leftforearm ",
			" rightforearm ",
			" comments " };
	
	// Maps display names to column names for export
	private Map<String, String> dataFieldNameToColumn = new HashMap<String, String>();
	
	JTable exportTable;
	
	DefaultTableModel exportModel;
	
	String[] fields = {
			SessionData.messages.getString("Field"),
			SessionData.messages.getString("Export")
	};
	
	JButton exportButton;
	
	public ExportFrame() {
		super(SessionData.messages.getString("Export") + " - " + SessionData.study);
		
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		exportModel = new DefaultTableModel(fields, 0){
		    @Override
		    public boolean isCellEditable(int rowIndex, int columnIndex) {	
				if (columnIndex == 0) return false;
				// Rows 0, 6 and 7 hold respondent ID, network size and coupon, which populateTable
				// ticks, so they can never be unticked.
				if (rowIndex == 0 || rowIndex == 6 || rowIndex == 7) return false;
		    	return true;
		    }
		    @Override
		    public Class getColumnClass(int c) {  
		        // The class of row 0's value picks the renderer: String for the name column and
		        // Boolean for the export column, which JTable draws as check boxes.
		        return getValueAt(0, c).getClass();  
		    } 
		};
		exportTable = new JTable(exportModel);
		JScrollPane exportScroll = new JScrollPane(exportTable);
				
		c.gridy = 0;
		c.gridx = 0;
		JLabel label = new JLabel("<html><h1>" + SessionData.messages.getString("Select") + "</h1></html>");
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0D;
		c.weighty = 0D;
		getContentPane().add(label, c);
		
		c.gridy ++;
		c.weightx = 1D;
		c.weighty = 1D;
		c.fill = GridBagConstraints.BOTH;
		getContentPane().add(exportScroll, c);
		
		exportButton = new JButton(SessionData.messages.getString("Export") + "!");
		exportButton.setActionCommand("Export");
		exportButton.addActionListener(this);
        
		c.gridy ++;
		c.weightx = 0D;
		c.weighty = 0D;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		getContentPane().add(exportButton, c);
		
		populateTable();
		
		pack();
        setMinimumSize(getPreferredSize().width, getPreferredSize().height);
		setLocationRelativeTo(SessionData.coupon.mainFrame);
		setVisible(true);
		
	}

	void populateTable() {
		// addRow copies the array's values into a new row, so one array can be reused for every
		// row.
		Object[] row = new Object[2];
		// Of the 18 entries, indexes 1, 2 and 13 to 16 are skipped, leaving 12 rows: row 0 is
		// index 0, rows 1 to 10 are indexes 3 to 12, row 11 is index 17; indexes 8 and 9 land in
		// rows 6 and 7.
		for (int i = 0; i < dataFields.length; i++) {
			// Exclude last and first names and the wrist/forearm fields
			if (i != 1 && i != 2 && i != 13 && i!= 14 && i != 15 && i != 16) {
				row[0] = dataFields[i];
				row[1] = new Boolean(i == 0 || i == 8 || i == 9);
				exportModel.addRow(row);
				// Only shown rows get a map entry; two identical display names would leave the
				// later column in the map.
				dataFieldNameToColumn.put(dataFields[i], dataFieldColumns[i]);
			}
		}
		Vector custom = SessionData.linkToDatabase.getCustomFields();
		// Custom rows follow from row 12 on, start unticked and get no map entry.
		for (int i = 0; i < custom.size(); i++) {
			row[0] = custom.elementAt(i);
			row[1] = new Boolean(false);
			exportModel.addRow(row);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Export")) {
			Vector formFields = new Vector();
			Vector customFields = new Vector();
			int i;
			// Selected built-in fields; rows 6 and 7 are skipped
			for (i = 1; i < 12; i++) {
				// Loop covers rows 1 to 11; row 0 and rows 6 and 7 are always ticked but never
				// added to formFields.
				if (((Boolean) exportModel.getValueAt(i, 1)).booleanValue() && i != 6 && i != 7) {
                    
                    // Map the display name to its data column
                    String displayName = (String) exportModel.getValueAt(i, 0);
                    String columnName = dataFieldNameToColumn.get(displayName);
					// Every built-in row was mapped in populateTable, so the display name is used
					// only if the lookup misses.
					formFields.add(columnName != null ? columnName : displayName);
				}
			}
			// i is 12 here, the first custom row, which holds only because exactly 12 built-in
			// rows were added.
			for (; i < exportModel.getRowCount(); i++) {
				if (((Boolean) exportModel.getValueAt(i, 1)).booleanValue()) {
					customFields.add(exportModel.getValueAt(i, 0));
				}
			}
			// The confirmation shows only when makeRDSFile returns true; the frame is hidden and
			// disposed either way.
			if (SessionData.linkToDatabase.makeRDSFile(formFields, customFields))
                JOptionPane.showMessageDialog(SessionData.interviewPanel, 
                        SessionData.messages.getString("Exported"));
			setVisible(false);
			dispose();
			
		}
		
		
		
	}

}
