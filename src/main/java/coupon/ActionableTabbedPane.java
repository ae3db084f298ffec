package coupon;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputAdapter;

/**
 * A tabbed pane whose tabs can carry buttons. Each Action is drawn as part of the tab icon and
 * driven by this pane's own mouse listener, because an icon receives no mouse events.
 */
public class ActionableTabbedPane extends JTabbedPane {

  /**
   * Default constructor.
   */
  public ActionableTabbedPane() {
    super();
    ActionButtonListener loListener = new ActionButtonListener();
    // One listener handles press, release and drag, so it can keep the pressed icon across them.
    addMouseListener(loListener);
    addMouseMotionListener(loListener);
  }

  /**
   * Adds a component via a string title and an Action.
   *
   * @param poTitle     TAB TEXT
   * @param poComponent A COMPONENT TO ADD TO THE TAB
   * @param poAction    ACTION SHOWN AS A BUTTON ON THE TAB
   */
  public void addTab(String poTitle, Component poComponent, Action poAction) {
    //
    // Store this Action inside an ActionTabIcon
    //
    ActionTabIcon loIcon = new ActionTabIcon();
    loIcon.addAction(poAction);

    //
    // Add the component to the icon
    //
    super.addTab(poTitle, loIcon, poComponent);
  }

  /**
   * Adds a component via a string title and a list of Actions.
   *
   * @param poTitle      TAB TEXT
   * @param poComponent  A COMPONENT TO ADD TO THE TAB
   * @param poActionList AN ARRAY OF ACTION BUTTONS
   */
  public void addTab(String poTitle, Component poComponent, Action[] poActionList) {
    //
    // Store these Actions inside an ActionTabIcon
    //
    ActionTabIcon loIcon = new ActionTabIcon();

    //
    // Add all the icons!
    //
    for (int i = 0; i < poActionList.length; i++) {
      // A null array throws NullPointerException; an empty array gives a tab whose icon has no
      // buttons.
      loIcon.addAction(poActionList[i]);
    }

    //
    // Add the component to the icon
    //
    super.addTab(poTitle, loIcon, poComponent);
  }

  /**
   * Finds a ActionTabIcon at the passed coordinates.
   *
   * @param x X COORDINATE
   * @param y Y COORDINATE
   * @return FOUND TAB ICON
   */
  private ActionTabIcon findActionTabIconAt(int x, int y) {
    //
    // Figure out which tab is at these coordinates
    //
    int nTabNumber = getUI().tabForCoordinate(this, x, y);
    // The UI returns -1 when the point is on no tab.
    if (nTabNumber < 0)
      return null;

    //
    // Did we click on one of our pseudo buttons?
    //
    Icon loIcon = getIconAt(nTabNumber);
    // Tabs added with a plain icon or none are skipped, so clicks on them reach no button.
    if ((loIcon != null) &&
        (loIcon instanceof ActionTabIcon)) {
      //
      // This was a ActionTabIcon. Cast it to this class.
      //
      return (ActionTabIcon) loIcon;
    }
    else {
      //
      // This was not a ActionTabIcon. Return NULL.
      //
      return null;
    }
  }

  //--------------------------------------------------------------------------
  // INNER CLASS: ActionButtonListener
  //--------------------------------------------------------------------------

  private class ActionButtonListener extends MouseInputAdapter {

    /** GRAB FOCUS ONTO THIS PRESSED ICON */
    private ActionTabIcon oPressedIcon = null;

    /**
     * The pressed icon is remembered because the drags and the release may happen outside the tab.
     */
    public void mousePressed(MouseEvent e) {
      //
      // Get X and Y coordinates of the click
      //
      int x = e.getX();
      int y = e.getY();

      //
      // See if we clicked on a button
      //
      ActionTabIcon loIcon = findActionTabIconAt(x, y);
      if (loIcon != null) {
        //
        // Show which icon/button we pressed
        //
        oPressedIcon = loIcon;

        //
        // Find the bounds of the button
        //
        Rectangle r = loIcon.getBounds();

        //
        // Tell the icon where the event occured in the child icon coordinate system.
        //
        loIcon.showPressed(x - r.x, y - r.y);

        //
        // And redraw the display
        //
        repaint();
      }
    }

    public void mouseReleased(MouseEvent e) {
      //
      // If we have no pressed icon, there is nothing to do
      //
      if (oPressedIcon == null)
        return;

      //
      // Show the button as unpressed
      //
      oPressedIcon.showReleased();
      // Cleared so that a later drag without a new press is ignored.
      oPressedIcon = null;

      //
      // Redraw
      //
      repaint();
    }

    /**
     * Coordinates are converted with the position the icon had at its last paint.
     */
    public void mouseDragged(MouseEvent e) {
      //
      // If we have no pressed icon, there is nothing to do
      //
      if (oPressedIcon == null)
        return;

      //
      // Find out where in the child component the current mouse event occured
      //
      int x = e.getX();
      int y = e.getY();
      Rectangle r = oPressedIcon.getBounds();

      //
      // Tell the icon where the event occured in the child icon coordinate system.
      //
      oPressedIcon.showDragged(x - r.x, y - r.y);

      //
      // And redraw the display
      //
      repaint();
    }
  }
}
