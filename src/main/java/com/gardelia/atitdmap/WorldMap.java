/*
 * Paints a map image scaled to fit the component, with its aspect ratio kept and the image
 * centred. It then draws an optional detail rectangle and each overlay Datum on top. Three
 * coordinate spaces are used: screen pixels; image coordinates, which run from 0 to mapWidth by 0
 * to mapHeight with y pointing down; and map coordinates, which are image coordinates shifted by
 * worldOrigin with y flipped to point up. Mouse moves look for the nearest overlay and report it
 * to the info panel. Mouse releases pass the clicked image point to the click listener.
 */
package com.gardelia.atitdmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A component which displays the world map and any significant features
 */
public class WorldMap
	extends JComponent
{
	private Image map;
	/**
	 * mapWidth and mapHeight set the units of image coordinates. The Image is stretched to match
	 * them whatever its real pixel size.
	 */
	private int mapWidth;
	public final int mapHeight;
	private Collection overlays;
	private InfoPanel info;
	private ClickListener listener;
	private Rectangle detailRect;

	public Point worldOrigin; //offset added to map coordinates before the vertical flip into image coordinates

	public WorldMap(Image m,
						 int mw, int mh,
						 Collection ov, InfoPanel i,
						 ClickListener l,
						 Point worldOrigin)
	{
		map = m;
		mapHeight = mh;
		mapWidth = mw;
		overlays = ov;
		info = i;
		listener = l;
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				checkNearData(e);
			}
		});
		addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				chooseDetailCenter(e);
			}
		});
		this.worldOrigin = worldOrigin;
	}

	public void setDetailRect(Rectangle dr)
	{
		detailRect = dr;
		// detailRect is in image coordinates. repaint(5) asks for a repaint within 5 ms.
		repaint(5);
	}

	public Dimension getPreferredSize()
	{
		int desiredImageWidth = 200;
		// Integer division: a map 8192 wide by 16384 high gives a preferred size of 200 by 400.
		int desiredImageHeight = desiredImageWidth * mapHeight / mapWidth;
		return new Dimension(desiredImageWidth, desiredImageHeight);
	}

	public void paint(Graphics g)
	{
		Dimension mapSize = computeMapSize();
		Point orig = computeMapScreenOrigin(mapSize);
		g.drawImage(map, orig.x, orig.y, mapSize.width, mapSize.height, this);
		if (detailRect != null) {
			Point dr1 = detailRect.getLocation();
			Point dr1s = imageToScreen(orig, dr1, mapSize);
			// getLocation returns a new Point, so translating it leaves detailRect unchanged. The
			// far corner is the last cell inside the rectangle.
			dr1.translate(detailRect.width-1, detailRect.height-1);
			Point dr2s = imageToScreen(orig, dr1, mapSize);
			g.setColor(Color.MAGENTA);
			g.drawRect(dr1s.x, dr1s.y, dr2s.x-dr1s.x, dr2s.y-dr1s.y);
			g.setColor(Color.GREEN);
		}
		for (Iterator itOv = overlays.iterator(); itOv.hasNext(); ) {
			Datum ovl = (Datum) itOv.next();
			Point cs = mapToScreen(orig, ovl.getPoint(), mapSize);
			ovl.paint(g, this, cs.x, cs.y);
		}

	}

	public Point screenToMap(Point p)
	{
		return imageToMap(screenToImage(p));
	}

	public Point imageToMap(Point p)
	{
		// This flips y so that map y grows upward, and the -1 maps the last image row to 0 before
		// the origin shift. With mapHeight 16384 and origin (3072,8191), image point (3072,8192)
		// becomes map point (0,0).
		return new Point(p.x - worldOrigin.x,mapHeight-p.y-1 - worldOrigin.y);
	}

	private Point screenToImage(Point s)
	{
		Dimension mapSize = computeMapSize();
		Point orig = computeMapScreenOrigin(mapSize);
		int dsy = s.y - orig.y;
		int dsx = s.x - orig.x;

		// Each axis is scaled by integer division. With a drawn width of 300 and mapWidth 8192,
		// dsx 150 becomes 4096. Clicks in the margins outside the drawn map give points outside
		// the image range.
		return new Point(dsx * mapWidth / mapSize.width,
							  dsy * mapHeight / mapSize.height);
	}

	private Point imageToScreen(Point orig, Point w, Dimension mapSize)
	{
		return new Point(orig.x + w.x * mapSize.width / mapWidth,
							  orig.y + w.y * mapSize.height / mapHeight);
	}


	private Point mapToScreen(Point orig, Point map, Dimension mapSize)
	{
		return imageToScreen(orig, mapToImage(map), mapSize);
	}

	private Point mapToImage(Point map)
	{
		// This is the inverse of imageToMap: the origin shift is added, then y is flipped back.
		return new Point(map.x + worldOrigin.x,
							  mapHeight-1-(map.y + worldOrigin.y));
	}

	private Point computeMapScreenOrigin(Dimension mapSize)
	{
		Dimension compSize = getSize();
		Point orig = new Point();
		// This splits the leftover space evenly on each side. After computeMapSize, the leftover
		// on one axis is always 0.
		orig.x = (compSize.width - mapSize.width) / 2;
		orig.y = (compSize.height - mapSize.height) / 2;
		return orig;
	}

	private Dimension computeMapSize()
	{
		Dimension ms = getSize();
		Dimension size = new Dimension();
		// The aspect ratios are compared by cross-multiplying, so no fractions are needed. For an
		// 800 by 600 area and an 8192 by 16384 map, 16384*800 exceeds 8192*600, so the map is
		// drawn 300 wide and 600 high.
		if (mapHeight * ms.width > mapWidth * ms.height) {
			// Drawable area is too wide.
			// Make map fill the available space in the screen's height.
			size.height = ms.height;
			size.width = mapWidth * ms.height / mapHeight;
		} else {
			// Drawable area is wide enough
			size.height = mapHeight * ms.width / mapWidth;
			size.width = ms.width;
		}
		return size;
	}

	final void checkNearData(MouseEvent e)
	{
		if (info == null)
			return;	// NOP
		// Only overlays closer than 200 map units on their larger axis count. The strict
		// comparison keeps the first of two equally near overlays in iteration order.
		int bestDiff = 200;
		Datum bestOv = null;
		Point m = screenToMap(e.getPoint());
		for (Iterator itOv = overlays.iterator(); itOv.hasNext(); ) {
			Datum ov = (Datum) itOv.next();
			int x = ov.x;
			int y = ov.y;
			int diff = Math.max(Math.abs(m.x - x), Math.abs(m.y - y));
			if (diff < bestDiff) {
				bestDiff = diff;
				bestOv = ov;
			}
		}
		if (bestOv == null) {
			info.clearInfo(m);
		} else {
			bestOv.onMouseOver(e,info);
		}
	}

	final void chooseDetailCenter(MouseEvent e)
	{
		if (listener == null)
			return;	// NOP
		// The listener receives image coordinates, the same space as detailRect, not map
		// coordinates.
		Point w = screenToImage(e.getPoint());
		listener.setCenter(w);
	}

	public interface ClickListener
	{
		public void setCenter(Point center);
	}

	public static void main(String[] argv)
	{
		// The image loads asynchronously. Because paint passes this component as the observer, the
		// map redraws as pixels arrive.
		Image image= Toolkit.getDefaultToolkit().createImage(argv[0]);

		int mapWidth=Integer.parseInt(argv[1]);
		int mapHeight = Integer.parseInt(argv[2]);
		// Expects an image file, width and height in argv, and the origin works out to (3072,
		// 8191). Hover shows the nearest datum in the info panel; the null listener makes click
		// do nothing.
		InfoPanel info = new InfoPanel();
		WorldMap wm = new WorldMap(image,
										  mapWidth,
										  mapHeight,
										  TestingParameters.SAMPLE_DATA,
										  info,
										  null,
										  new Point(8192 * 3 / 8, 16384 / 2 - 1));
		JFrame frame = new JFrame("WorldMap");

		frame.getContentPane().add(wm);
		frame.getContentPane().add(info, BorderLayout.EAST);
		frame.pack();
		frame.setSize(800,600);
		frame.show();

	}

}
