/*
 * Turns text lines of the form "x y word icon detail" into hoverable map markers whose detail text
 * may hold escaped "\n" pairs. WordGrabber reads the leading words and reports where it stopped,
 * so parse can take the rest of the line verbatim as the detail. Icons are looked up by resource
 * name once and kept in a shared static map. main parses each line of a file, or of standard
 * input, and prints the result.
 */
package com.gardelia.atitdmap;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StringDatum
extends Datum
{
	final String detail;

	static Map icons=new TreeMap();

	public StringDatum(Icon icon, int x, int y, int xhotspot, int yhotspot, String detail)
	{
		super(icon, x, y, xhotspot, yhotspot);
		this.detail = detail;
	}

	public StringDatum(Icon icon, int x, int y, String detail)
	{
		super(icon, x, y, icon.getIconWidth()/2, icon.getIconHeight()/2);

		this.detail=detail;
	}

	public void onMouseOver(MouseEvent e, InfoPanel panel)
	{
		panel.setText(x+","+y+"\n"+detail);
	}


	public static StringDatum parse(String line)
	throws ParseException
	{
		WordGrabber st=new WordGrabber(line);
		int x=Integer.parseInt(st.next());
		int y=Integer.parseInt(st.next());

		// The third word is read only to move past it, so the next call returns the icon name.
		st.next();
		String iconName=st.next();
		// The offset sits just after the icon name, so inner spacing of the detail survives and
		// only the outer spaces are trimmed.
		String detail=decode(line.substring(st.getOffset()).trim());

		Icon icon=getIcon(iconName);

		return new StringDatum(icon, x, y, icon.getIconWidth()/2, icon.getIconHeight()/2, detail);
	}

	private static Icon getIcon(String iconName)
	{
		// Every name is resolved once and cached, including "_", which skips the resource lookup.
		// A failed load leaves University.ICON as the cached value.
		Icon rval=(Icon)icons.get(iconName);
		if (rval==null) {
			rval=University.ICON;
			if (!iconName.equals("_")) {
				try {
					URL url = StringDatum.class.getResource(iconName);
					if (url==null)
						System.err.println("no icon for "+iconName);
					rval=new ImageIcon(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			icons.put(iconName, rval);
		}
		return rval;
	}

	public static String decode(String in)
	{
		StringBuffer sb=new StringBuffer();
		int i;
		// The loop stops one short of the end so substring(i,i+2) stays in range. For "ab" i ends
		// at 1 and b is added after the loop; for "a\n" the pair is consumed and i ends at 3.
		for (i=0; i+1<in.length(); i++) {
			if (in.substring(i,i+2). equals("\\n")) {
				sb.append('\n');
				i++;
			} else {
				sb.append(in.charAt(i));
			}
		}

		if (i<in.length())
			sb.append(in.charAt(i));

		return sb.toString();
	}

	public static void main(String[] argv)
	throws ParseException, IOException
	{
		System.out.println("blah");
		Reader in;
		if (argv.length==0) {
			in= new InputStreamReader(System.in);
		} else {
			in= new FileReader(argv[0]);
		}
		BufferedReader rd=new BufferedReader(in);

		String line;
		while (null!=(line=rd.readLine())) {
			StringDatum sd=parse(line);
			System.out.println(sd.x+","+sd.y+"  "+sd.detail);
		}
	}

	public static class WordGrabber
	{
		private String buffer;
		private int off=0;

		public WordGrabber(String buffer)
		{
			this.buffer = buffer;
		}

		public String next()
		throws ParseException
		{
			StringBuffer sb=new StringBuffer();
			int i=off;
			// Character.isSpaceChar is not true for tabs, so tab characters become part of a word.
			while (i<buffer.length() && Character.isSpaceChar(buffer.charAt(i)))
				i++;

			while (i<buffer.length() && !Character.isSpaceChar(buffer.charAt(i))) {
				sb.append(buffer.charAt(i));
				i++;
			}

			// If only spaces remain, this throws with the offset where the search began, and off
			// is left as it was.
			if (1>sb.length())
				throw new ParseException("ran out of tokens", off);

			off=i;
			return sb.toString();
		}

		public int getOffset()
		{
			return off;
		}
	}
}
