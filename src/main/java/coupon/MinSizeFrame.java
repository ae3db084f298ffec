package coupon;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A frame that cannot be made smaller than the size given to setMinimumSize.
 */
public class MinSizeFrame extends JFrame {

	public MinSizeFrame(String title) {
		super(title);
	}

	public void setMinimumSize(int width, int height) {
		setMinimumSize(new Dimension(width, height));
	}
}
