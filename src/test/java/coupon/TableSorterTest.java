/*
 * Checks TableSorter as a search results table uses it. Rows added to the underlying
 * DefaultTableModel appear at once, and a numeric column sorts by value and stays sorted as rows
 * arrive. Header clicks cycle column 0 through its three states.
 */
package coupon;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TableSorterTest extends TestServer {

	@Test
	public void sortsRowsAddedAfterTheTableWasBuilt() throws Exception {
		volunteer("1", "b", "x", "Male", "", 1, 1, 1, 1);
		DataViewPanel results = new SearchResultsPanel(true, 1).searchTable;
		DefaultTableModel model = results.dataModel;
		TableSorter sorter = results.sorterModel;
		JTable table = results.dataTable;
		JTableHeader header = table.getTableHeader();

		model.addRow(new String[] { "1", "b", "x", "10" });
		model.addRow(new String[] { "2", "a", "y", "2.5" });
		assertEquals("rows show at once, unsorted", "1 2", column(table, 0));

		sorter.setSortingStatus(3, 1);
		// As text, "10" would come before "2.5", so this order shows that the column is compared
		// as numbers.
		assertEquals("numeric order", "2.5 10", column(table, 3));
		model.addRow(new String[] { "3", "c", "z", "0.1" });
		assertEquals("still sorted", "0.1 2.5 10", column(table, 3));

		// A click on the header of column 0 sorts it ascending, then descending, then not at all
		header.setSize(300, 20);
		header.doLayout();
		// Point (5,5) lies in the first header column, which can only be found without a window
		// because the size and layout were set above.
		MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
		header.dispatchEvent(click);
		assertEquals("1 2 3", column(table, 0));
		header.dispatchEvent(click);
		assertEquals("3 2 1", column(table, 0));
		header.dispatchEvent(click);
		assertEquals("1 2 3", column(table, 0));
		// After the third click the rows are back in model order, with the row added first in view
		// row 0.
		assertEquals("b", table.getValueAt(0, 1));
	}
}
