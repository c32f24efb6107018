/*
 * An abstract map marker that pairs an icon with world coordinates and an anchor offset inside the
 * icon. paint draws the icon so that its anchor pixel lands on a given screen point. Subclasses
 * decide what a mouse-over reports to an InfoPanel.
 */
package com.gardelia.atitdmap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public abstract class Datum
{
    /**
     * Anchor within the icon, in icon pixels, that marks the datum's exact position.
     */
    public final Icon icon;
    public final int originX;
    public final int originY;
    public final int y;
    public final int x;

    public Datum(Icon icon, int x, int y, int originX, int originY)
    {
        this.icon = icon;
        this.originX = originX;
        this.originY = originY;
        
        this.x = x;
        this.y = y;
    }

    public Dimension getIconDimensions()
    {
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }

    public abstract void onMouseOver(MouseEvent event, InfoPanel panel);

    public Point getPoint()
    {
        return new Point(x, y);
    }

    public void paint(Graphics graphics, Component component, int centerX, int centerY)
    {
        // Subtracting the origin puts the anchor on the centre point, e.g. origin (8,16) at centre
        // (100,100) paints from (92,84).
        icon.paintIcon(component, graphics, centerX-originX, centerY-originY);
    }
}
