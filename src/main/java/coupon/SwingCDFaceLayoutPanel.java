/*
 * Draws a preview for printing a CD face label: a white raised area with two 400-pixel disc
 * outlines side by side, each with a 40-pixel hole circle, under a titled border.
 */
package coupon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SwingCDFaceLayoutPanel extends JPanel
{
	public SwingCDFaceLayoutPanel()
	{
		super();
		
		this.setPreferredSize(new Dimension(840,450));
		
		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Print CD Face Label"),
								BorderFactory.createEmptyBorder(5,5,5,5)));
	}	
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
             
		g2.setStroke(new BasicStroke(2.0f));
		
		g2.setColor(Color.white);   
		g2.fill3DRect(10,0,840,450,true); 
		
		g2.setColor(Color.black);
		g2.draw(new Ellipse2D.Double(20, 10, 400, 400));
		g2.draw(new Ellipse2D.Double(430, 10, 400, 400));
		// Each hole is centred in its disc. The first disc spans 20 to 420 by 10 to 410, so its
		// centre is (220, 210), and its hole box starts at 220-20 and 210-20. The second disc is
		// centred at (630, 210), so its hole starts at 610.
		g2.draw(new Ellipse2D.Double(200, 190, 40, 40));
		g2.draw(new Ellipse2D.Double(610, 190, 40, 40));
		// The titled border set in the constructor goes on top
		paintBorder(g);
	}
}
