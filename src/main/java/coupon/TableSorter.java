/*
 * Shows another table model's rows sorted by one column, without copying or changing that model.
 * Every row index the view asks for goes through modelIndex. The first time it is needed,
 * modelIndex sorts an array of model row numbers and keeps it. That array is dropped whenever the
 * sort column, the direction, a comparator or the wrapped model changes, so the next read sorts
 * again over the current rows. Changes to the wrapped model arrive through tableChanged, and the
 * header listener from setTableHeader drives setSortingStatus.
 */
package coupon;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header cycles that column through ascending, descending and unsorted.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	TableModel tableModel;
	/**
	 * Holds -1 while no column is sorted, and modelIndex then maps every row to itself.
	 */
	int sortingColumn = -1;
	int sortingStatus = NOT_SORTED;
	// View row i shows model row viewToModel[i]; null until the next sort is needed
	Integer[] viewToModel;
	/**
	 * Keyed by the exact class the wrapped model reports for a column; a superclass of that class
	 * finds no entry.
	 */
	Map<Class, Comparator> columnComparators = new HashMap<Class, Comparator>();

	public TableSorter(TableModel tableModel) {
		this.tableModel = tableModel;
		// This registration is what lets tableChanged drop the stored order when the wrapped rows
		// change.
		tableModel.addTableModelListener(this);
	}

	public void setTableHeader(final JTableHeader tableHeader) {
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = tableHeader.columnAtPoint(e.getPoint());
				if (column < 0)
					return;
				// columnAtPoint gives the view position, which differs from the model column once
				// columns are dragged, and the sort works on model columns.
				column = tableHeader.getTable().convertColumnIndexToModel(column);
				// A click on a column other than the sorted one starts that column from unsorted,
				// so it becomes ascending.
				int status = (column == sortingColumn) ? sortingStatus : NOT_SORTED;
				// Unsorted, then ascending, then descending, then unsorted again
				setSortingStatus(column, status == NOT_SORTED ? ASCENDING : (status == ASCENDING ? DESCENDING : NOT_SORTED));
			}
		});
	}

	public void setSortingStatus(int column, int status) {
		sortingColumn = (status == NOT_SORTED) ? -1 : column;
		sortingStatus = status;
		viewToModel = null;
		fireTableDataChanged();
	}

	public void setColumnComparator(Class type, Comparator comparator) {
		columnComparators.put(type, comparator);
		viewToModel = null;
	}

	Comparator getComparator(int column) {
		// Without a comparator for the column's class, the fallback below is built anew on each
		// call.
		Comparator comparator = columnComparators.get(tableModel.getColumnClass(column));
		if (comparator != null)
			return comparator;
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				// Two Integers 2 and 10 compare as numbers here; an Integer 2 against a Long 10
				// falls to text, where "10" sorts before "2".
				if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
					return ((Comparable) o1).compareTo(o2);
				return o1.toString().compareTo(o2.toString());
			}
		};
	}

	public int modelIndex(int viewIndex) {
		if (sortingColumn < 0)
			return viewIndex;
		// Built lazily, so several changes in a row cost a single sort, done at the next read.
		if (viewToModel == null) {
			final Comparator comparator = getComparator(sortingColumn);
			viewToModel = new Integer[tableModel.getRowCount()];
			for (int i = 0; i < viewToModel.length; i++)
				viewToModel[i] = i;
			// Arrays.sort on objects is stable, so rows with equal cells keep their model order in
			// both directions.
			Arrays.sort(viewToModel, new Comparator<Integer>() {
				public int compare(Integer r1, Integer r2) {
					Object o1 = tableModel.getValueAt(r1, sortingColumn);
					Object o2 = tableModel.getValueAt(r2, sortingColumn);
					// Empty cells come first
					int result = (o1 == null || o2 == null) ? (o1 == null ? (o2 == null ? 0 : -1) : 1)
							: comparator.compare(o1, o2);
					// Multiplying by the status flips the sign for DESCENDING, which reverses the
					// order and moves empty cells to the end. NOT_SORTED never reaches here,
					// because sortingColumn is then -1.
					return sortingStatus * result;
				}
			});
		}
		// viewIndex must be below the row count at the time of the sort; the array is rebuilt
		// after the wrapped model reports new rows.
		return viewToModel[viewIndex];
	}

	// The wrapped model changed: unsorted changes pass through, sorted ones redraw all rows
	public void tableChanged(TableModelEvent e) {
		viewToModel = null;
		// Row numbers in the event are model rows. Once sorted they no longer match view rows, so
		// the whole table is redrawn instead.
		if (sortingColumn < 0)
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		else
			fireTableDataChanged();
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	/**
	 * Only rows are remapped; columns keep their model order, so column arguments pass through
	 * unchanged.
	 */
	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}
}
