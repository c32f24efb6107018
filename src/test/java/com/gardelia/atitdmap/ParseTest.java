/*
 * Checks the line formats of the dowsing records. Each type parses a line of x, y and further
 * fields, and MarbleDowse also writes back what it reads.
 */
package com.gardelia.atitdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class ParseTest
{
    @Test
    public void stringDatumDecodesNewlinesAndRejectsShortLines()
        throws Exception
    {
        // x and y are 10 and −20, and the next two words are skipped along with the spaces after
        // them. In the detail, backslash-n becomes a newline, while a final lone backslash is
        // kept.
        StringDatum sd = StringDatum.parse("10 -20 word _   first\\nsecond\\");
        assertEquals(10, sd.x);
        assertEquals(-20, sd.y);
        assertEquals("first\nsecond\\", sd.detail);
        try {
            StringDatum.parse("10 20 word");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void marbleDowseReadsBackWhatItWrites()
    {
        // A non-quarry dowse writes x, y and its two numbers. The false flag is not printed.
        MarbleDowse md = MarbleDowse.parse(new MarbleDowse(3, -4, false, -160, 2).toString());
        assertEquals("3 -4 -160 2", md.toString());
        assertFalse(md.quarry);
        MarbleDowse q = MarbleDowse.parse("5 6 quarry");
        assertTrue(q.quarry);
        assertEquals("5 6 quarry", q.toString());
    }

    @Test
    public void marbleDowseContainsPointsWithinItsReach()
    {
        // -160 and 160 both reach 10 cells.
        MarbleDowse md = new MarbleDowse(100, 200, -160);
        assertTrue(md.contains(100, 200));
        assertTrue(md.contains(110, 200));
        // Reach is a circle, edge included: (94,192) is 6 and 8 away, exactly 10, so it counts.
        // (93,192) at 7 and 8 is about 10.6, and (100,211) is 11 away, so both are out.
        assertTrue(md.contains(94, 192));
        assertFalse(md.contains(100, 211));
        assertFalse(md.contains(93, 192));
    }

    @Test
    public void dowseParsesUndowsedAsNoOre()
    {
        assertNull(Dowse.parse("1 2 undowsed").ore);
        // Words after the ore are dropped.
        assertEquals("1 2 iron", Dowse.parse("1 2 iron extra").toString());
    }
}
