/*
 * Shows rows in a read-only table whose columns are the given field names, wrapped in a
 * TableSorter that is handed the table header, inside a scroll pane with both scroll bars always
 * visible that fills a titled panel of the requested preferred size.
 */
package coupon;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class DataViewPanel extends JPanel{
	JTable dataTable;
	JScrollPane listScrollPane; //show the list
	DefaultTableModel dataModel;
	TableSorter sorterModel;
	
	
	public DataViewPanel(String[] dataFields, int width, int height, int autoResize) {
		// Panel showing the table of data
		super(); 
		setPreferredSize(new Dimension(width, height));
		
		// A one-row GridLayout with a single child lets the scroll pane take the whole panel.
		setLayout(new GridLayout(1, 0));
		
		// Create a sortable, read-only table using dataFields as columns //
		dataModel = new DefaultTableModel(dataFields, 0){
			//overwrite
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex){
				// Every cell refuses edits, so users can only view the rows.
				return false;
			}
		};
		// Rows are held in dataModel, and the table shows them through sorterModel rather than
		// reading dataModel directly.
		sorterModel = new TableSorter(dataModel);
		dataTable = new JTable(sorterModel);
		sorterModel.setTableHeader(dataTable.getTableHeader());
		
		// With JTable.AUTO_RESIZE_OFF, as DatabasePanel passes, columns keep their own widths and
		// the always-on horizontal scroll bar handles overflow.
		dataTable.setAutoResizeMode(autoResize);
		listScrollPane = new JScrollPane(dataTable);
		listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        listScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(listScrollPane);
		
	
		setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Preview / Query Database Window"),
                BorderFactory.createEmptyBorder(5,5,5,5)));
		
		
		//Add listener to table//
        MouseListener mouseListener = new MouseAdapter()
        {
        	@Override
        	public void mouseClicked(MouseEvent e)
            {

        	}
        };
		dataTable.addMouseListener(mouseListener);
        
	}

	
}
