/*
 * Marks a named site that carries a list of tech strings. It is drawn with one shared icon centred
 * on its point, and hovering passes the whole object to the info panel.
 */
package com.gardelia.atitdmap;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class University
extends Datum
{
	public static  Icon ICON;
	public final String name;

	public final String[] techs;

	static {
		try {
			ICON = new ImageIcon(University.class.getResource("icons/university.gif"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public University(String name, int x, int y, String[] techs)
	{
		// getIcon() runs before ICON's size is read, so a failed icon load shows up as
		// IllegalStateException rather than NullPointerException.
		super(getIcon(), x,y, ICON.getIconWidth()/2, ICON.getIconHeight()/2);
		this.name = name;
		this.techs = techs;
	}

	private static Icon getIcon()
	{
		if (ICON==null)
			throw new IllegalStateException("where is my icon?");
		return ICON;
	}

	public void onMouseOver(MouseEvent event, InfoPanel panel)
	{
		panel.setUniversity(this);

	}

}
