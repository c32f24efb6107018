/*
 * Stores a map point with a signed radius, a quarry flag and a count, round-trips it through one
 * whitespace-separated text line, and tests whether another point falls inside the circle that the
 * radius implies.
 */
package com.gardelia.atitdmap;

import java.awt.Point;
import java.util.StringTokenizer;

public class MarbleDowse
extends Point
{
	int radius;
	boolean quarry;

	int count;

	public MarbleDowse(int x, int y, int radius)
	{
		super(x,y);
		this.radius = radius;
	}
	public MarbleDowse(Point p, int radius, int count)
	{
		super(p);
		this.radius=radius;
		this.count=count;
	}

	public MarbleDowse(int x, int y, boolean quarry, int radius, int count)
	{
		super(x,y);
		this.quarry = quarry;
		this.radius=radius;
		this.count=count;
	}

	public boolean contains(int x, int y)
	{
		// The sign of the radius is dropped and it is scaled down by 16 with rounding, so -160 and
		// 160 both give a reach of 10, and (x+6, y+8) at squared distance 100 counts as inside.
		int reach=Math.round((float)Math.abs(radius) / 16);

		return reach*reach >=sqr(this.x-x)+sqr(this.y-y);
	}

	public static int sqr(int in)
	{
		return in*in;
	}


	public String toString()
	{return x+" "+y+(quarry ? " quarry" : " "+radius+" "+count);}

	public static MarbleDowse parse(String line)
	{
		StringTokenizer st=new StringTokenizer(line);
		int x=Integer.parseInt(st.nextToken());
		int y=Integer.parseInt(st.nextToken());

		String t=st.nextToken();
		boolean q=false;
		int r=0;
		int c=0;
		// A "quarry" third token leaves radius and count at 0, matching toString, which writes no
		// radius or count for quarries.
		if (t.equals("quarry")) {
			q=true;
		} else {
			r=Integer.parseInt(t);
			c=Integer.parseInt(st.nextToken());
		}

		return new MarbleDowse(x,y,q,r,c);
	}


}
