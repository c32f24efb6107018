/*
 * Drives the dowsing application end to end. Each test writes a map file into a temporary folder,
 * runs DowseApp.main on it, and finds the canvas and coordinate text field in the window titled
 * "dowse application". Input is delivered by dispatching mouse events to the canvas and calling
 * its key listeners directly. Results are checked by rereading the saved file or the text field.
 * The file, canvas and text fields are set by start or open, so cell, choose and type need one of
 * those to have run first, and windows are disposed after each test so title lookup sees only live
 * frames.
 */
package com.gardelia.atitdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts DowseApp.main on a file and works its window as a user would.
 */
public class DowseAppTest
{
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed file name never
     * collides.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file;
    private DowseCanvas canvas;
    private JTextField text;

    private void start(String contents)
        throws Exception
    {
        file = tmp.newFile("dowsings.txt");
        Files.write(file.toPath(), contents.getBytes());
        open();
    }

    private void open()
        throws Exception
    {
        DowseApp.main(new String[]{file.getPath()});
        JFrame frame = (JFrame) frame("dowse application");
        // Any content-pane child that is not the canvas is cast to a text field, so an extra
        // component of another kind fails here with a ClassCastException.
        for (Component c : frame.getContentPane().getComponents()) {
            if (c instanceof DowseCanvas)
                canvas = (DowseCanvas) c;
            else
                text = (JTextField) c;
        }
        // The frame lays its parts out once the window system has shown it.
        new Robot().waitForIdle();
    }

    /** The open window with this title, from whichever start made it. */
    static Frame frame(String title)
    {
        Frame found = null;
        // Disposed frames are not displayable, so frames from earlier tests or from a closed
        // window are skipped. The last live match wins, and null is returned when there is none.
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable() && f.getTitle().equals(title))
                found = f;
        }
        return found;
    }

    @After
    public void closeWindows()
    {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    private String saved()
        throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Screen point of the cell dx right and dy up of the bottom-left cell. */
    private Point cell(int dx, int dy)
    {
        // Five pixels in from the left and bottom edges lands inside the bottom-left cell, and
        // each step adds a whole cell. Screen y grows downward, so dy is subtracted. For example,
        // cell(2,1) is (5 + 2·CELL_SIZE, height − 5 − CELL_SIZE).
        return new Point(5 + dx * DowseCanvas.CELL_SIZE, canvas.getHeight() - 5 - dy * DowseCanvas.CELL_SIZE);
    }

    private void choose(Point p, String item)
    {
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        // Index 0 of the selected path is the popup opened by the press. With no popup open the
        // path is empty and this throws.
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertTrue(menu instanceof DowseCanvas.OreMenu);
        for (Component c : menu.getComponents()) {
            // Clicks every item whose text matches. When none matches, nothing is chosen and only
            // the caller's later assertion notices.
            if (((JMenuItem) c).getText().equals(item))
                ((JMenuItem) c).doClick();
        }
    }

    private void type(Point p, int code, char c)
    {
        // The move tells the canvas which cell is hovered. Calling the listeners directly skips
        // keyboard focus, which the test window may not have.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
        KeyEvent e = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, c);
        for (java.awt.event.KeyListener l : canvas.getKeyListeners())
            l.keyPressed(e);
    }

    @Test
    public void oreMenuSavesAtOnceAndBacksUpTheLoadedFileOnce()
        throws Exception
    {
        start("100 50 iron\n");
        // With one dowse at 100 50, cell(2,1) is saved as 102 51, so the bottom-left cell is the
        // loaded point.
        choose(cell(2, 1), "lead");
        assertEquals("100 50 iron\n102 51 lead\n", saved());
        choose(cell(3, 0), "zinc");
        assertEquals("100 50 iron\n102 51 lead\n103 50 zinc\n", saved());
        // The "~" backup still holds only the loaded line after two saves, so it is written once,
        // before the first change.
        assertEquals("100 50 iron\n", new String(Files.readAllBytes(new File(file.getPath() + "~").toPath())));
    }

    @Test
    public void typedInitialSetsFirstOreAndBackspaceClears()
        throws Exception
    {
        start("100 50 iron\n");
        // A letter sets the hovered cell to the ore starting with it: l gives lead and d gives
        // dirt.
        type(cell(1, 0), KeyEvent.VK_L, 'l');
        type(cell(2, 0), KeyEvent.VK_D, 'd');
        assertEquals("100 50 iron\n101 50 lead\n102 50 dirt\n", saved());
        type(cell(1, 0), KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("100 50 iron\n102 50 dirt\n", saved());
    }

    @Test
    public void undowsedClearsTheCellAndALoadedMarkerIsKept()
        throws Exception
    {
        start("7 8 undowsed\n7 9 tin\n100 50 iron\n");
        canvas.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
        // Choosing "undowsed" on the bottom-left cell drops the iron line and writes no new line
        // there, while the loaded "7 8 undowsed" line survives.
        choose(cell(0, 0), "undowsed");
        assertEquals("7 8 undowsed\n7 9 tin\n", saved());
    }

    @Test
    public void canvasAloneEditsAndRecentresWithNoListener()
        throws Exception
    {
        // Runs with no file, so the edits below only need to succeed without throwing.
        DowseCanvas.main(new String[0]);
        canvas = (DowseCanvas) ((JFrame) frame("dowse map")).getContentPane().getComponent(0);
        new Robot().waitForIdle();
        choose(cell(0, 0), "lead");
        choose(cell(0, 0), "Mine");
        Rectangle before = canvas.worldBounds();
        // A right click at (5,5) recentres the view, which must move the world bounds even with no
        // listener attached.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
        assertTrue(!before.equals(canvas.worldBounds()));
    }

    @Test
    public void mineTogglesAndIsReloadedAsAMine()
        throws Exception
    {
        start("100 50 iron\n");
        choose(cell(1, 1), "Mine");
        // The new mine line is written ahead of the existing iron line.
        assertEquals("101 51 mine\n100 50 iron\n", saved());
        closeWindows();
        open();
        // Choosing Mine again after reloading removes the entry, which shows the "mine" line was
        // read back as a mine.
        choose(cell(1, 1), "Mine");
        assertEquals("100 50 iron\n", saved());
    }

    @Test
    public void rightClickAndTextFieldRecentreTheView()
        throws Exception
    {
        start("100 50 iron\n");
        text.setText("10 20");
        text.postActionEvent();
        // "10 20" is accepted and written back with a comma.
        assertEquals("10,20", text.getText());

        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        // A point 80 pixels right of centre and 48 up gives a shift of 5 and 3 cells, so 16 pixels
        // per cell here. With y growing upward, 10,20 becomes 15,23.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, cx + 80, cy - 48, 1, false, MouseEvent.BUTTON3));
        assertEquals("15,23", text.getText());

        Rectangle before = canvas.worldBounds();
        text.setText("x,y");
        // Unparsable text may throw out of the listener, but the view must stay where it was
        // either way.
        try {
            text.postActionEvent();
        } catch (RuntimeException expected) {
        }
        assertEquals(before, canvas.worldBounds());
    }

    @Test
    public void keyWShowsTheWorldMapWhoseClickRecentres()
        throws Exception
    {
        start("100 50 iron\n");
        type(cell(0, 0), KeyEvent.VK_W, 'w');
        JFrame popup = (JFrame) frame("world map");
        assertTrue(popup.isVisible());
        WorldMap map = (WorldMap) popup.getContentPane().getComponent(0);

        // Reads the private overlay list by reflection. Here it holds one Datum for the single
        // loaded dowse.
        Field overlays = WorldMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        List markers = (List) overlays.get(map);
        assertEquals(1, markers.size());
        assertEquals(new Point(100, 50), ((Datum) markers.get(0)).getPoint());

        Point p = new Point(100, 100);
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        Point m = map.screenToMap(p);
        // Releasing on the world map recentres the main view on the map point under the click.
        assertEquals(m.x + "," + m.y, text.getText());

        popup.setVisible(false);
        type(cell(0, 0), KeyEvent.VK_W, 'w');
        // Pressing W after hiding shows the same frame again instead of building a new one.
        assertSame(popup, frame("world map"));
        assertTrue(popup.isVisible());
    }
}
