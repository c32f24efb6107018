/*
 * A map point with an ore name. The literal "undowsed" is held as null and written back by
 * toString, so a whitespace-separated "x y ore" line survives parse and toString unchanged.
 */
package com.gardelia.atitdmap;

import java.awt.Point;
import java.util.StringTokenizer;

public class Dowse
    extends Point
{
    public final String ore;

    public static final String UNDOWSED = "undowsed";

    public Dowse(int x, int y, String ore)
    {
        super(x, y);
        if (ore!=null && ore.equals(UNDOWSED))
            this.ore=null;
        else
            this.ore=ore;
    }

    public boolean samePoint(int cx, int cy)
    {
        return this.x==cx && this.y==cy;
    }


    /**
     * Needs at least three tokens: fewer throw NoSuchElementException, non-integer coordinates
     * throw NumberFormatException, and any further tokens are ignored.
     */
    public static Dowse parse(String line)
    {
        StringTokenizer tok = new StringTokenizer(line);

        if (line.startsWith("753"))  {
            System.out.println("plink");
        }
        int x= Integer.parseInt(tok.nextToken());
        int y= Integer.parseInt(tok.nextToken());
        String ore = tok.nextToken();

        return new Dowse(x, y, ore);
    }

    public String toString()
    {
        return ""+x+" "+y+" "+(ore==null ? UNDOWSED : ore);
    }
}
