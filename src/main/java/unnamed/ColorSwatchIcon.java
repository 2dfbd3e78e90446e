/*
 * Paints a fixed 10 by 10 square in a colour that can be changed, with a black outline. Changing
 * the colour lets a category icon be recoloured in place.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon
{
	private Color color = null;
	
	protected ColorSwatchIcon(Color color)
	{
		this.color = color;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(color);
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		g.setColor(Color.black);
		// drawRect covers width plus one pixels, so the outline reaches one pixel past the fill on
		// the right and bottom.
		g.drawRect(x, y, getIconWidth(), getIconHeight());
	}
	
	public int getIconWidth()
	{
		return 10;
	}
	
	public int getIconHeight()
	{
		return 10;
	}
	
	protected void setColor(Color color)
	{
		this.color = color;
	}
	
	protected Color getColor()
	{
		return color;
	}
}
