/*
 * Supplies fixed test inputs for the map viewer: a world image fetched from a URL, the map size in
 * image units, a list of University markers, and a list of marble dowse readings. All of them are
 * built in static initializers when the class is first used. WorldMap.main passes SAMPLE_DATA in
 * as its overlays. The two map size constants match the numbers WorldMap.main uses to compute its
 * world origin.
 */
package com.gardelia.atitdmap;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestingParameters
{
	public static Image SHRUNKEN_WORLD_MAP;
	/**
	 * The map is twice as tall as it is wide. For WorldMap's preferred width of 200, this gives a
	 * preferred height of 400.
	 */
	public static int MAP_HEIGHT = 16384;
	public static int MAP_WIDTH = 8192;
	static {
		try {
			// Toolkit.createImage loads the image asynchronously. A malformed URL is caught and
			// printed, and the field then stays null.
			SHRUNKEN_WORLD_MAP= Toolkit.getDefaultToolkit().createImage(new URL("http://www.maphost.example/atitd/egypt-shrunk.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is a raw, mutable list of Datum objects. It is filled here and then shared with every
	 * caller that reads it.
	 */
	public static ArrayList SAMPLE_DATA=new ArrayList();


	static {
		// Each University constructor needs University.ICON to be loaded. Otherwise it throws
		// IllegalStateException, which stops this initializer and the whole class.
		SAMPLE_DATA.add(new University("Fashion", 1000,1000, new String[]{
				"pants", "shirt", "!shoes", "socks"
		}));
		// The ranges give 9 x values and 9 y values, so the grid adds 81 markers. With the single
		// named entry, the list holds 82 markers.
		for (int x = -4000; x <=4000; x+=1000) {
			for (int y = -8000; y <=0; y+=1000) {
				// Each grid marker's name and tech list are built from its own coordinates. For
				// example, x=-4000 and y=0 gives the name "u @ -4000,0" and the techs
				// {"-4000","0"}.
				SAMPLE_DATA.add(new University("u @ "+x+","+y, x,y, new String[]{""+x, ""+y}));
			}
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException, although set still works. The three-argument constructor
	 * leaves quarry false and count 0. The entries come in clusters separated by blank lines. Each
	 * cluster mostly uses one radius size with either sign. Under MarbleDowse.contains, the radius
	 * sizes 110, 160, 170, 210 and 230 give reaches of 7, 10, 11, 13 and 14.
	 */
	public static final List SAMPLE_MARBLES=Arrays.asList(new MarbleDowse[]{
			new MarbleDowse( 1043, 4351, -160 ),
			new MarbleDowse( 1027, 4351, -160 ),
			new MarbleDowse( 995, 4351, -160 ),
			new MarbleDowse( 979, 4351, 160 ),
			new MarbleDowse( 978, 4358, 160 ),
			new MarbleDowse( 986, 4354, -160 ),
			new MarbleDowse( 983, 4354, -160 ),
			new MarbleDowse( 982, 4354, -160 ),
			new MarbleDowse( 981, 4354, 160 ),
			new MarbleDowse( 981, 4358, 160 ),
			new MarbleDowse( 980, 4364, -160 ),
			new MarbleDowse( 980, 4363, 160 ),
			new MarbleDowse( 1053, 4363, 160 ),
			new MarbleDowse( 1050, 4366, 160 ),
			new MarbleDowse( 1054, 4367, 170 ),
			new MarbleDowse( 1046, 4371, 160 ),
			new MarbleDowse( 1041, 4361, 160 ),
			new MarbleDowse( 1044, 4356, 160 ),
			new MarbleDowse( 1054, 4361, 160 ),
			new MarbleDowse( 1057, 4361, -160 ),
			new MarbleDowse( 1046, 4373, -160 ),
			new MarbleDowse( 1046, 4372, -160 ),
			new MarbleDowse( 1045, 4372, -160 ),
			new MarbleDowse( 1047, 4372, -160 ),
			new MarbleDowse( 1062, 4346, 160 ),
			new MarbleDowse( 1056, 4338, -160 ),
			new MarbleDowse( 1065, 4337, 160 ),
			new MarbleDowse( -1729, 5726, -210 ),
			new MarbleDowse( -1719, 5703, -210 ),
			new MarbleDowse( -1741, 5703, 210 ),
			new MarbleDowse( -1730, 5710, -210 ),
			new MarbleDowse( -1735, 5690, -210 ),
			new MarbleDowse( -1754, 5694, 210 ),
			new MarbleDowse( -1740, 5693, -210 ),
			new MarbleDowse( -1760, 5694, -210 ),
			new MarbleDowse( -1737, 5703, -210 ),
			new MarbleDowse( -1755, 5720, -210 ),
			new MarbleDowse( -1752, 5720, -210 ),
			new MarbleDowse( -1751, 5720, -210 ),
			new MarbleDowse( -1750, 5720, -210 ),
			new MarbleDowse( -1729, 5657, -210 ),
			new MarbleDowse( -1719, 5657, -210 ),
			new MarbleDowse( -1697, 5657, -210 ),
			new MarbleDowse( -1688, 5634, -210 ),
			new MarbleDowse( -1710, 5634, 210 ),
			new MarbleDowse( -1705, 5640, -210 ),
			new MarbleDowse( -1706, 5620, -210 ),
			new MarbleDowse( -1719, 5621, 210 ),
			new MarbleDowse( -1717, 5618, 210 ),
			new MarbleDowse( -1723, 5616, 210 ),
			new MarbleDowse( -1710, 5620, 210 ),
			new MarbleDowse( -1721, 5614, -210 ),
			new MarbleDowse( -1734, 5629, -210 ),
			new MarbleDowse( -1733, 5629, -210 ),
			new MarbleDowse( -1732, 5629, -210 ),
			new MarbleDowse( -1731, 5629, 210 ),

			new MarbleDowse( -1810,       5797,       -210 ),
			new MarbleDowse( -1788,       5797,       -210 ),
			new MarbleDowse( -1773,       5797,       -210 ),
			new MarbleDowse( -1832,       5797,       -210 ),
			new MarbleDowse( -1854,       5797,       -210 ),
			new MarbleDowse( -1843,       5775,       -210 ),
			new MarbleDowse( -1854,       5752,       -210 ),
			new MarbleDowse( -1843,       5729,       -210 ),
			new MarbleDowse( -1876,       5660,       -210 ),
			new MarbleDowse( -1887,       5637,       210 ),
			new MarbleDowse( -1897,       5637,       -210 ),
			new MarbleDowse( -1892,       5650,       -210 ),
			new MarbleDowse( -1901,       5651,       -210 ),
			new MarbleDowse( -1902,       5638,       -210 ),
			new MarbleDowse( -1884,       5655,       -210 ),
			new MarbleDowse( -1892,       5652,       -210 ),
			new MarbleDowse( -1892,       5651,       -210 ),
			new MarbleDowse( -1894,       5649,       -210 ),
			new MarbleDowse( -1895,       5649,       -210 ),
			new MarbleDowse( -1878,       5634,       210 ),
			new MarbleDowse( -1879,       5627,       210 ),
			new MarbleDowse( -1871,       5627,       210 ),
			new MarbleDowse( -1863,       5633,       210 ),
			new MarbleDowse( -1862,       5629,       -210 ),
			new MarbleDowse( -1863,       5629,       210 ),
			new MarbleDowse( -1863,       5628,       -210 ),
			new MarbleDowse( -1862,       5631,       210 ),
			new MarbleDowse( -1861,       5632,       -210 ),

			new MarbleDowse( 1070, 4320, 230 ),
			new MarbleDowse( 1065, 4320, 230 ),
			new MarbleDowse( 1060, 4320, 230 ),
			new MarbleDowse( 1055, 4320, 230 ),
			new MarbleDowse( 1062, 4295, 230 ),
			new MarbleDowse( 1065, 4325, -230 ),
			new MarbleDowse( 1060, 4325, -230 ),
			new MarbleDowse( 1055, 4325, -230 ),


			new MarbleDowse( -1620,       5760,       -110 ),
			new MarbleDowse( -1626,       5760,       -110 ),
			new MarbleDowse( -1632,       5760,       -110 ),
			new MarbleDowse( -1638,       5760,       -110 ),
			new MarbleDowse( -1644,       5760,       -110 ),
			new MarbleDowse( -1650,       5760,       -110 ),
			new MarbleDowse( -1656,       5760,       110  ),
			new MarbleDowse( -1662,       5760,       110  ),
			new MarbleDowse( -1659,       5753,       -110 ),
			new MarbleDowse( -1659,       5770,       -110 ),
			new MarbleDowse( -1652,       5761,       -110 ),
			new MarbleDowse( -1661,       5767,       110  ),
			new MarbleDowse( -1661,       5769,       110  ),
			new MarbleDowse( -1668,       5763,       -110 ),
			new MarbleDowse( -1638,       5749,       -110 ),
			new MarbleDowse( -1626,       5749,       -110 ),
			new MarbleDowse( -1620,       5738,       -110 ),
			new MarbleDowse( -1632,       5738,       110  ),
			new MarbleDowse( -1638,       5737,       -110 ),
			new MarbleDowse( -1630,       5731,       110  ),
			new MarbleDowse( -1634,       5728,       110  ),
			new MarbleDowse( -1632,       5726,       110  ),
			new MarbleDowse( -1624,       5732,       110  ),


			new MarbleDowse( 932, 4404, -110 ),
			new MarbleDowse( 944, 4404, 110 ),
			new MarbleDowse( 938, 4393, -110 ),
			new MarbleDowse( 950, 4393, -110 ),
			new MarbleDowse( 944, 4397, -110 ),
			new MarbleDowse( 939, 4404, -110 ),
			new MarbleDowse( 951, 4399, 110 ),
			new MarbleDowse( 949, 4397, 110 ),
			new MarbleDowse( 951, 4396, -110 ),
			new MarbleDowse( 956, 4403, 110 ),

	});

}
