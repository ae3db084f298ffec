package coupon;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Abstracted JTabbedPane to use for tabs in Coupon
 */
public class TabbedPanel	extends ActionableTabbedPane
{
	/**
	 * Field initializers run before the constructor body, so both panels exist when they are added
	 * as tabs.
	 */
	public DatabasePanel	databasePanel			= new DatabasePanel();
	public SearchPanel		searchPanel				= new SearchPanel();
	public UpdatePaymentPanel	updatePaymentPanel;

	public TabbedPanel()
	{
		super();

		add( SessionData.messages.getString( "NewInterview" ), databasePanel );
		add( SessionData.messages.getString( "Search" ), searchPanel );

		// Registers this instance globally. The most recently constructed TabbedPanel is the one
		// kept.
		SessionData.tabbedPanel = this;
	}

	/**
	 * add takes a title and a component to place in a new tab. If the
	 * withClose boolean is true the component is added in a tab with a close
	 * box and selected; otherwise nothing is added.
	 */
	public void add( String title, Component component, boolean withClose )
	{
		if( withClose )
		{
			Icon closeIcon = new ImageIcon( "Images/close.jpg" );
			Action[] acts = { new CloseAction( "close", closeIcon ) };
			// Each closable tab gets its own CloseAction, and the new tab is then selected.
			addTab( title, component, acts );
			setSelectedComponent( component );
		}
	}

	private class CloseAction extends AbstractAction
	{
		public CloseAction( String actionCommand, Icon icon )
		{
			// An empty name makes the button show only the icon. The command is stored separately
			// and checked in actionPerformed.
			super( "", icon );
			putValue( ACTION_COMMAND_KEY, actionCommand );
		}

		@Override
		public void actionPerformed( ActionEvent ae )
		{
			// Removes the tab that is selected when the action fires.
			if( ae.getActionCommand().equals( "close" ) )
				remove( getSelectedIndex() );
		}

		/**
		 * Builds a new action with the same command and icon, so the copy shares no state with
		 * this one.
		 */
		public CloseAction duplicate()
		{
			String actionCommand = (String) getValue( ACTION_COMMAND_KEY );

			Icon icon = (Icon) getValue( SMALL_ICON );

			return new CloseAction( actionCommand, icon );
		}
	}
}
