/*
 * Launches WorldMap.main on a shrunk image with the two numbers as given, then hovers over the map
 * and compares the info panel's label texts. The first hover is near a university at 1000,1000,
 * the second over the top middle. Frames are disposed after each test.
 */
package com.gardelia.atitdmap;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class WorldMapTest
{
    @After
    public void closeWindows()
    {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    private static List labels(InfoPanel info)
    {
        // Label texts in component order. Any child that is not a JLabel fails the cast.
        List ret = new ArrayList();
        for (Component c : info.getComponents())
            ret.add(((JLabel) c).getText());
        return ret;
    }

    private static void move(WorldMap map, Point p)
    {
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
    }

    @Test
    public void hoverShowsTheNearUniversityOrTheCoordinates()
        throws Exception
    {
        WorldMap.main(new String[]{"src/main/resources/com/gardelia/atitdmap/icons/egypt-shrunk.png", "8192", "16384"});
        JFrame frame = (JFrame) DowseAppTest.frame("WorldMap");
        WorldMap map = (WorldMap) frame.getContentPane().getComponent(0);
        InfoPanel info = (InfoPanel) frame.getContentPane().getComponent(1);
        // The frame lays its parts out once the window system has shown it.
        new Robot().waitForIdle();

        Point near = null;
        // Scans columns left to right for the first screen pixel mapping within 50 units of
        // 1000,1000 on both axes. If none does, near stays null and move fails.
        for (int x = 0; near == null && x < map.getWidth(); x++) {
            for (int y = 0; near == null && y < map.getHeight(); y++) {
                Point m = map.screenToMap(new Point(x, y));
                if (Math.abs(m.x - 1000) < 50 && Math.abs(m.y - 1000) < 50)
                    near = new Point(x, y);
            }
        }
        move(map, near);
        // The panel lists the name, its location and then item lines, one of them prefixed with
        // "!".
        assertEquals(Arrays.asList("University of Fashion", "at 1000,1000", "pants", "shirt", "!shoes", "socks"), labels(info));

        Point far = new Point(map.getWidth() / 2, 0);
        move(map, far);
        // Over the top middle no university is near, so one label shows the java.awt.Point text of
        // the mapped coordinates.
        assertEquals(Arrays.asList("coords " + map.screenToMap(far)), labels(info));
    }
}
