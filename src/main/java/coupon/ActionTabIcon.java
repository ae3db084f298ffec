package coupon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * ActionTabIcon actually contains the JButtons that end up getting put onto
 * the tabs. It also handles the events that are passed to it from the
 * parent ActionableTabbedPane.
 */
class ActionTabIcon extends JPanel implements Icon {

  //
  // PRIVATE INSTANCE DATA MEMBERS
  //

  /** LAST JBUTTON PRESSED, IF ANY */
  private JButton oLastPressedButton = null;

  /** X COORDINATE OF THIS ICON (MUST BE SET DURING PAINT!) */
  private int X = 0;

  /** Y COORDINATE OF THIS ICON (MUST BE SET DURING PAINT!) */
  private int Y = 0;

  //
  // CONSTRUCTORS
  //

  /**
   * Default constructor.
   */
  public ActionTabIcon() {
    //
    // Create a layout manager along the x axis
    //
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    //
    // Add 3 pixels of padding above and below the icons
    //
    this.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));

    //
    // We pick up the underlying L&F's color.
    //
    this.setOpaque(false);
  }

  /**
   * Add an action to this panel.
   *
   * @param poAction AN EXISTING ACTION.
   */
  public void addAction(Action poAction) {
    // The button wraps the Action, so its text, icon and enabled state follow the Action, and a
    // click fires the Action's actionPerformed.
    JButton loButton = new JButton(poAction);
    loButton.setOpaque(false);
    // Without a border the button takes only the room of its text and icon, which keeps the tab
    // narrow.
    loButton.setBorder(null);
    add(loButton);
  }

  //
  // PUBLIC METHODS
  //

  /**
   * Determine which button has been pressed, if any.
   *
   * @param x X COORDINATE
   * @param y Y COORDINATE
   * @return BUTTON AT THIS POINT, OR NULL
   */
  public JButton getButtonAt(int x, int y) {
    //
    // Get all the buttons (components)
    //
    Component[] loComponents = getComponents();

    //
    // Iterate over the buttons (components)
    //
    for (int i = 0; i < loComponents.length; ++i) {
      //
      // If a button contains this point, return that button
      //
      Rectangle r = loComponents[i].getBounds();
      // Bounds are in this panel's coordinates, including the 3-pixel top border, so x and y must
      // already be relative to the icon's top-left corner. The first matching child wins.
      if (r.contains(x, y)) {
        return (JButton) loComponents[i];
      }
    }

    //
    // If no buttons contain this point, return null;
    //
    return null;
  }

  /**
   * User has pressed the mouse button.
   *
   * @param x X COORDINATE
   * @param y Y COORDINATE
   */
  public void showPressed(int x, int y) {
    JButton loButton = getButtonAt(x, y);
    // A press that misses every button stores null, so the drags that follow are ignored.
    oLastPressedButton = loButton;

    if (loButton == null) return;

    //
    // Press the button
    //
    loButton.getModel().setPressed(true);
    loButton.getModel().setArmed(true);
  }

  /**
   * User has dragged the mouse.
   *
   * @param x X COORDINATE
   * @param y Y COORDINATE
   */
  public void showDragged(int x, int y) {
    //
    // If no button pressed, exit.
    //
    if (oLastPressedButton == null) return;

    //
    // Check to see if we're still over the last pressed button. If not, unpress the button.
    //
    JButton loButton = getButtonAt(x, y);
    // Disarming before unpressing matters: the default button model fires the action when a button
    // is unpressed while still armed, so this order leaves the button without firing. Moving back
    // over the button arms it again.
    if (loButton != oLastPressedButton) {
      oLastPressedButton.getModel().setArmed(false);
      oLastPressedButton.getModel().setPressed(false);
    }
    else {
      oLastPressedButton.getModel().setPressed(true);
      oLastPressedButton.getModel().setArmed(true);
    }
  }

  /**
   * User has released the mouse button.
   */
  public void showReleased() {
    //
    // Get all the buttons (components)
    //
    Component[] loComponents = getComponents();

    //
    // Unpress all the buttons
    //
    for (int i = 0; i < loComponents.length; ++i) {
      // Pressed is cleared while the button may still be armed, so a button still under the
      // pointer fires its action here; one disarmed by a drag does not.
      JButton loButton = (JButton) loComponents[i];
      if (loButton != null) {
        loButton.getModel().setPressed(false);
        loButton.getModel().setArmed(false);
      }
    }
  }

  /**
   * Custom paint routine.
   *
   * @param c INCOMING COMPONENT
   * @param g GRAPHICS CONTEXT
   * @param x TOP-LEFT X
   * @param y TOP-LEFT Y
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    //
    // Save the top-left coordinates of this icon.
    // This is very important, otherwise we don't know which child icons belong to this component!
    //
    X = x;
    // These are coordinates in the tabbed pane, read back by getBounds to translate mouse events.
    // Before the first paint they are 0, 0.
    Y = y;

    //
    // Determine hotspot sizes. This will prevent us from having to query
    // for them during paint() or showPressed() or showReleased()
    //
    setSize(getPreferredSize());

    //
    // Translate from parent coordinate system to the child coordinate system
    //
    g.translate(x, y);
    {
      //
      // Show the background color
      //
      paintComponent(g);

      //
      // Actually show the child icons
      //
      paintChildren(g);

      //
      // Paint the border
      //
      paintBorder(g);
    }
    //
    // Translate from the child coordinate system to the parent coordinate system
    //
    g.translate(-x, -y);
  }

  /**
   * Overridden paintChildren method.
   *
   * @param g GRAPHICS CONTEXT TO PAINT INTO
   */
  protected void paintChildren(Graphics g) {
    Component[] c = this.getComponents();
    // The panel is never shown as a real component, so nothing else lays it out. Without this the
    // buttons keep zero bounds and neither paint nor match a point.
    this.doLayout();
    for (int i = 0; i < c.length; i++) {
      int x = c[i].getX();
      int y = c[i].getY();
      // Each child paints at its own origin, so the graphics are shifted to the child's place and
      // back.
      g.translate(x, y);
      c[i].paint(g);
      g.translate(-x, -y);
    }
  }

  /** RETURN THE WIDTH OF THIS ICON */
  public int getIconWidth() {
    // The preferred size makes the tab wide enough for all buttons plus the border.
    return getPreferredSize().width;
  }

  /** RETURN THE HEIGHT OF THIS ICON */
  public int getIconHeight() {
    return getPreferredSize().height;
  }

  /** RETURN THESE COMPONENT'S BOUNDS */
  public Rectangle getBounds() {
    Dimension d = getPreferredSize();
    // Returns the icon's painted position in the tabbed pane rather than the panel's own bounds,
    // which is what the mouse listener needs.
    return new Rectangle(X, Y, d.width, d.height);
  }
}
