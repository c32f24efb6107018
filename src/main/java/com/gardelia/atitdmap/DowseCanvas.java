/*
 * Draws a scrolling grid of world cells, 16 pixels each, with a colored disk per dowsed cell, red
 * outlines ten cells right and one down and ten left and one up from each Pblock cell, a 13 by 13
 * cell circle pattern around each mine, axis labels and the coordinates under the pointer. The
 * shared list of dowsings and set of mines are edited in place through the popup menu, the keys
 * and toggleMine. Each edit is reported to listener and followed by a partial repaint. cornerLL is
 * the only view state: recentering moves it, and screenCellAround and worldCoordinate use it to
 * convert between world cells and pixels for every painting helper.
 */
package com.gardelia.atitdmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DowseCanvas extends JComponent
    implements MouseListener
{
    /**
     * World cell drawn at the lower-left screen corner; x grows to the right and y grows upward.
     * The constructor replaces the default with a copy of the last dowsing, so setCenter moving it
     * in place never moves a Dowse.
     */
    private Point cornerLL = new Point(-1890,6085);

    /**
     * Used directly, not copied: setOre edits the caller's list, and its last element fixes the
     * starting view.
     */
    private ArrayList dowsings;
    /**
     * Points of mine cells; toggleMine relies on Point equality to add or remove one.
     */
    private Set mines;
    public static final int CELL_SIZE=16;

    /** a map from String ore name -> Color. */
    private Map oreColors;

    /**
     * When non-null, it is told of every ore or mine edit and every recentering.
     */
    public Listener listener;

    /**
     * Cells on each side of a mine covered by its pattern, so the pattern spans 1+2*6 = 13 cells
     * each way.
     */
    public static final int MINE_RADIUS=6;

    /**
     * Two pixels on, four off; used for every sixteenth grid line.
     */
    private static final BasicStroke DASH_STROKE = new BasicStroke(
        1.0f,
        BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER,
        10.f, // miter limit
        new float[]{2.f, 4.f},
        0.0f
        );
    /**
     * Pointer coordinate text, its baseline position and its bounds, set by setCoordString and
     * drawn last by paint.
     */
    private String coordString;
    private Point coordStringPos;
    private Rectangle coordStringBounds;

    public DowseCanvas(ArrayList dowsings0, Set mines0, Map oreColors0)
    {
        dowsings = dowsings0;
        mines = mines0;
        oreColors=oreColors0;
        // Focus is needed for the key bindings; the same KeyListener also tracks pointer motion,
        // so keys act on the cell under the pointer.
        setFocusable(true);
        addMouseListener(this);
        KeyListener kl = new KeyListener();
        addKeyListener(kl);
        addMouseMotionListener(kl);

        // Starts the view with the newest dowsing at the lower-left corner.
        if (!dowsings.isEmpty()) {
            Dowse dowse = (Dowse) dowsings.get(dowsings.size() - 1);
            cornerLL = new Point(dowse);
        }

    }

    /**
     * Popup for one world cell fixed at creation: an undowsed entry, one entry per ore in the
     * map's iteration order with a color swatch, then a Mine toggle.
     */
    static class OreMenu
        extends JPopupMenu
    {
        final int wx,wy;
        private final DowseCanvas canvas;

        public OreMenu(DowseCanvas canvas0, int wx0, int wy0)
        {
            canvas=canvas0;
            wx=wx0;
            wy=wy0;
            // No color, so this entry has no icon; its text is passed on as the ore.
            addOre("undowsed", null);

            Set s = canvas.oreColors.entrySet();
            for (Iterator iterator = s.iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();

                addOre((String) entry.getKey(), (Color) entry.getValue());
            }


            JMenuItem mi = new JMenuItem("Mine");
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleMine();
                }
            });
            add(mi);

            pack();

        }

        final void toggleMine()
        {
            canvas.toggleMine(wx,wy);
        }

        private void addOre(String ore, Color color)
        {
            ImageIcon icon=null;
            if (color!=null) {
                // A single pixel of the ore color, scaled to 12 by 12, serves as the swatch.
                Image im = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, new int[]{color.getRGB()}, 0, 1));
                Image i2 = im.getScaledInstance(12, 12, Image.SCALE_FAST);
                icon = new ImageIcon(i2);
            }

            JMenuItem ji = new JMenuItem(ore, icon);
            ji.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOre(ore);
                }
            });
            add(ji);
        }

        final void setOre(String ore)
        {
            Dowse dowse = new Dowse(wx, wy, ore);
            canvas.setOre(dowse);
        }
    }

    /**
     * Keeps at most one dowse per cell: the first entry at the same point is dropped, and the new
     * one is added only if its ore is non-null, so a null ore clears the cell. listener, when set,
     * is told of every edit.
     */
    public synchronized void setOre(Dowse dowse)
    {
        for (Iterator iterator = dowsings.iterator(); iterator.hasNext();) {
            Dowse d = (Dowse) iterator.next();
            if (dowse.samePoint(d.x,d.y)) {
                iterator.remove();
                break;
            }
        }
        if (dowse.ore != null)
            dowsings.add(dowse);

        if (listener!=null)
            listener.oreChanged(dowsings,mines);
        // Only the edited cell is repainted; its rectangle comes from the current view and height.
        repaint(screenCellAround(dowse, getSize().height));
    }

    public synchronized void toggleMine(int x, int y)
    {
        Point point = new Point(x, y);

        // Point equality decides the toggle, so a second toggle on the same cell removes the mine.
        if (mines.contains(point)) {
            mines.remove(point);
        } else {
            mines.add(point);
        }

        if (listener!=null)
            listener.oreChanged(dowsings,mines);
        // The top-left cell of the pattern, (x-6, y+6), gives its screen corner; width and height
        // are then widened to 13 cells, 208 pixels.
        Rectangle r = screenCellAround(new Point(point.x - MINE_RADIUS, point.y + MINE_RADIUS), getSize().height);
        r.width = (1+MINE_RADIUS*2)*CELL_SIZE;
        r.height = (1+MINE_RADIUS*2)*CELL_SIZE;
        repaint(r);
    }

    /**
     * here is where everything actually gets drawn.
     * @param g
     */
    public void paint(Graphics g)
    {
        Rectangle bounds = worldBounds();
        Dimension size = getSize();

        int h=size.height;
        // Drawing order sets stacking: grid, ghost outlines, disks, mines, axes, then the
        // coordinate text on top.
        paintGrid(g,size);

        // Points holding a Pblock, so no ghost is drawn over a real one. Points loaded with the
        // undowsed marker have a null ore.
        HashSet set = new HashSet();
        for (Iterator iterator = dowsings.iterator(); iterator.hasNext();) {
            Dowse d = (Dowse) iterator.next();
            if ("Pblock".equals(d.ore))
                set.add(new Point(d));
        }

        // Red is set once for all ghost outlines drawn by ghostBlock.
        g.setColor(Color.RED);
        for (Iterator iterator = dowsings.iterator(); iterator.hasNext();) {
            Dowse d = (Dowse) iterator.next();
            if ("Pblock".equals(d.ore)) {
                // E.g. a Pblock at (5,5) outlines (15,4) and (-5,6), unless those cells are off
                // screen or hold a Pblock themselves.
                ghostBlock(d,h,bounds,g,10,-1,set);
                ghostBlock(d,h,bounds, g, -10, 1, set);
            }
        }

        paintDowsings(bounds, g, h);

        paintMines(g,bounds,h);

        paintAxes(g,size,h);

        if (coordString!=null) {
            g.drawString(coordString, coordStringPos.x, coordStringPos.y);
        }
    }

    /**
     * Text is measured with a fresh Graphics and placed 2 pixels in from the bottom-right corner;
     * the baseline is the box top minus the bounds' y offset, which is negative for text above the
     * baseline.
     */
    private void setCoordString(Point cell, Dimension size)
    {
        coordString = cell.x + "," + cell.y;
        Graphics g = getGraphics();
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D rr = fm.getStringBounds(coordString, g);
        g.dispose();
        int w=(int) rr.getWidth();
        int h=(int) rr.getHeight();

        // The old left edge, or the right edge on first use, widens the repaint so a longer
        // previous string is erased too.
        int oldX= coordStringBounds!=null ? coordStringBounds.x : size.width;

        coordStringBounds = new Rectangle(size.width-w-2, size.height-h-2, w, h);
        int x = coordStringBounds.x - (int)rr.getX();
        int y = coordStringBounds.y - (int)rr.getY();
        coordStringPos = new Point(x,y);

        int minX = Math.min(coordStringBounds.x, oldX);
        // The repaint is requested within 5 ms.
        repaint(5, minX, coordStringBounds.y, coordStringBounds.width+(coordStringBounds.x-minX),coordStringBounds.height);
    }

    private void ghostBlock(Dowse d, int h, Rectangle bounds, Graphics g, int dx, int dy, Set set)
    {
        Point ghostPoint = new Point(d.x + dx, d.y + dy);
        Rectangle ghostRect = screenCellAround(ghostPoint, h);
        // bounds is in world cells, so visibility is tested on the ghost's cell, not on its
        // pixels.
        if (bounds.contains(ghostPoint) && !set.contains(ghostPoint)) {
            g.drawRect(ghostRect.x, ghostRect.y, ghostRect.width, ghostRect.height);
        }
    }

    private void paintMines(Graphics g, Rectangle bounds, int h)
    {
        g.setColor(Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        for (Iterator iterator = mines.iterator(); iterator.hasNext();) {
            Point point = (Point) iterator.next();
            // The 13 by 13 cell square centered on the mine, clipped to the visible cells so only
            // on-screen cells get arcs.
            Rectangle rect=new Rectangle(
                point.x-MINE_RADIUS,point.y-MINE_RADIUS,
                1+2*MINE_RADIUS,1+2*MINE_RADIUS);
            Rectangle active = bounds.intersection(rect);

            // ix and iy count from the clipped area's lower-left cell, so the edges of the clipped
            // area, not of the full square, get partial arcs.
            for (int ix=0; ix<active.width; ix++) {
                for (int iy=0; iy<active.height; iy++) {

                    Rectangle ctr = screenCellAround(new Point(active.x + ix, active.y + iy), h);

                    int startAngle;
                    int arcAngle;
                    // Java arcs start at 3 o'clock and run counterclockwise, so each edge cell
                    // draws the part of its circle facing inward: left column the right half (270
                    // for 180), right column the left half, bottom row the upper half, top row the
                    // lower half, corners one quarter, inner cells a full circle.
                    if (ix==0) {
                        if (iy==0) {
                            startAngle=0;
                            arcAngle=90;
                        } else {
                            startAngle=270;
                            if (iy+1==active.height) {
                                arcAngle=90;
                            } else {
                                arcAngle=180;
                            }
                        }
                    } else if (ix+1==active.width) {
                        startAngle=90;
                        arcAngle=180;
                        if (iy+1==active.height) {
                            startAngle=180;
                            arcAngle=90;
                        } else {
                            startAngle=90;
                            if (iy==0) {
                                arcAngle=90;
                            } else {
                                arcAngle=180;
                            }
                        }
                    } else {
                        if (iy==0) {
                            startAngle=0;
                            arcAngle=180;
                        } else {
                            if (iy+1==active.height) {
                                startAngle=180;
                                arcAngle=180;
                            } else {
                                startAngle=0;
                                arcAngle=360;
                            }
                        }
                    }

                    g.drawArc(ctr.x, ctr.y, ctr.width, ctr.height, startAngle, arcAngle);
                }
            }

            // The M is centered in the mine's own cell: horizontally by its width, vertically by
            // putting the baseline half an ascent below the cell middle.
            Rectangle ctr = screenCellAround(point, h);
            int x = ctr.x + (ctr.width - fm.charWidth('M')) / 2;
            int y = ctr.y + (ctr.height + fm.getAscent()) / 2;
            g.drawChars(new char[]{'M'},0,1,x,y);
        }
    }

    private void paintAxes(Graphics g,Dimension size, int h)
    {
        FontMetrics fm = g.getFontMetrics();
        int u2=fm.getAscent()/2;
        // Column labels start at the second column and are stacked vertically one character per
        // line; a minus sign stays with the digit after it, so -12 prints as the lines "-1" and
        // "2".
        for (int ix=1; ix*CELL_SIZE<size.width; ix++) {
            String label = Integer.toString(ix+cornerLL.x);
            int o=0;
            int n=0;
            while (o<label.length()) {
                String digit;
                if (label.charAt(o)=='-')
                    digit = label.substring(o,o+2);
                else
                    digit = label.substring(o,o+1);

                int offX=ix*CELL_SIZE;

                // Each piece is centered 12 pixels right of the column's left edge, on line n from
                // the top.
                shadowedText(g, offX+12-fm.charsWidth(digit.toCharArray(), 0, digit.length())/2,
                    n*fm.getHeight()+fm.getAscent(),
                    digit,Color.BLACK,Color.WHITE);

                o+=digit.length();
                n++;
            }

        }

        // Row labels sit at the left edge, from the bottom row up; for iy 0, height 400 and ascent
        // 12 the baseline is 400-12+6-1 = 393.
        for (int iy=0; (iy+1)*CELL_SIZE < size.height; iy++) {
            int y=cornerLL.y+iy;
            shadowedText(g,
                1,h-(iy*CELL_SIZE+12)+u2-1,
                y+"",Color.BLACK,Color.WHITE);
        }
    }

    /** Draw some colored text.  */
    private static void shadowedText(Graphics g, int x, int y, String text, Color fore, Color back)
    {
        // The back color is drawn one pixel down and right first, so the fore color stays readable
        // over any fill.
        g.setColor(back);
        g.drawString(text,x+1,y+1);
        g.setColor(fore);
        g.drawString(text,x,y);
    }

    /**
     * iterate over all dowses, and draw a little colored disk for each one.
     *
     * @param bounds
     * @param g

     */
    private synchronized void paintDowsings(Rectangle bounds, Graphics g, int h)
    {
        for (Iterator iterator = dowsings.iterator(); iterator.hasNext();) {
            Dowse dowse = (Dowse) iterator.next();
            // Cells off screen or with a null ore draw nothing.
            if (!bounds.contains(dowse) || dowse.ore==null) {
                continue;
            }

            // The color is looked up in the ore map by name.
            g.setColor((Color) this.oreColors.get(dowse.ore));

            Rectangle ctr = screenCellAround(dowse, h);

            g.fillArc(ctr.x, ctr.y,ctr.width,ctr.height, 0, 360);
        }
    }

    /**
     * draw in the lines defining the boundary of each square on the dowse grid.
     *
     * @param g
     * @param size
     */
    private void paintGrid(Graphics g, Dimension size)
    {
        g.setColor(Color.GRAY);
        int h=size.height-1;

        // A copy carries the dashed style so g keeps its solid gray; when the copy is not a
        // Graphics2D it stays gray and solid.
        Graphics dashed = g.create();
        if(dashed instanceof Graphics2D) {
            dashed.setColor(Color.WHITE);
            ((Graphics2D) dashed).setStroke(DASH_STROKE);
        }
        // Lines run through cell centers, at 8, 24, 40 and so on, so the disks sit on the
        // crossings.
        for (int px=CELL_SIZE/2; px<size.width; px+=CELL_SIZE) {
            int ix = px / CELL_SIZE+cornerLL.x;
            // Negative indices are shifted down by one before the test; e.g. with cornerLL.x at
            // -20 the sixth line has index -15, becomes -16, and is dashed since -16 % 16 is 0.
            if (ix<0)
                ix=ix-1;
            if ( 0==(ix%CELL_SIZE) )
                dashed.drawLine(px, 0, px, h);
            else
                g.drawLine(px, 0, px, h);
        }

        // Rows are walked from the bottom, with h here one less than the height, and indexed the
        // same way.
        for (int py=h-CELL_SIZE/2; py>=0; py-=CELL_SIZE) {
            int iy = ((h - py) / CELL_SIZE)+cornerLL.y;
            if (iy<0)
                iy=iy-1;
            if (0==(iy%CELL_SIZE))
                dashed.drawLine(0,py,size.width-1,py);
            else
                g.drawLine(0, py, size.width-1, py);
        }
        // Only the copy is disposed; g belongs to the caller.
        dashed.dispose();
    }

    public void mouseClicked(MouseEvent me)
    {
        switch (me.getButton()) {
        // A middle or right click recenters the view on the clicked cell; the left button is
        // handled on press.
        case MouseEvent.BUTTON2:
        case MouseEvent.BUTTON3:
            Point p = me.getPoint();
            setCenterScreen(p);
            break;
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        switch (e.getButton()) {
        // A left press opens the ore menu for the cell under the pointer.
        case MouseEvent.BUTTON1:
            Point p = e.getPoint();
            int h = getSize().height;
            Point ll = worldCoordinate(p,h);

            OreMenu menu = new OreMenu(this, ll.x, ll.y);
            menu.show(e.getComponent(), e.getX(), e.getY());

            break;
        }
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    private void setCenterScreen(Point p)
    {
        Dimension s = getSize();
        // The click's offset from the screen center, in whole cells, is added to the corner, with
        // y subtracted since screen y grows downward; e.g. width 400 and a click at x 264 moves
        // the corner (264-200)/16 = 4 cells right.
        int x = cornerLL.x + (p.x - s.width / 2) / CELL_SIZE;
        int y = cornerLL.y - (p.y - s.height / 2) / CELL_SIZE;
        setCenter(x, y, s);
    }

    public void setCenterWorld(Point p)
    {
        Dimension size = getSize();

        // The corner is the target minus half the screen in cells; for 400 by 400 that is 12, so
        // (100,50) gives corner (88,38).
        int x=p.x-size.width/2/CELL_SIZE;
        int y=p.y-size.height/2/CELL_SIZE;

        setCenter(x, y, size);
    }

    private void setCenter(int x, int y, Dimension s)
    {
        cornerLL.x = x;
        cornerLL.y = y;
        // The listener receives the center cell, corner plus half the screen, which undoes the
        // offset taken by setCenterWorld.
        if (listener!=null)
            listener.notifyCenter(this.cornerLL.x+(s.width/2/CELL_SIZE),
                this.cornerLL.y+(s.height/2/CELL_SIZE));
        repaint();
    }

    /** Return the screen rectangle covering world cell p */
    private Rectangle screenCellAround(Point p, int h)
    {
        // x counts cells from the corner; y is flipped so world y grows upward. E.g. corner (0,0),
        // height 400 and cell (2,3) give x 32 and y 400-64-1 = 335.
        int x=CELL_SIZE*(p.x - cornerLL.x);
        int y = h - CELL_SIZE*(1 + p.y - cornerLL.y) - 1;

        return new Rectangle(x,y,CELL_SIZE,CELL_SIZE);
    }

    /** Return the (world) coordinate that contains screen position p */
    private Point worldCoordinate(Point p, int h) {
        // Inverse of screenCellAround: pixel (40,340) at height 400 with corner (0,0) gives (2,
        // 59/16 = 3).
        int x= p.x /CELL_SIZE +cornerLL.x;
        int y=(h-1-p.y)/CELL_SIZE+cornerLL.y;
        return new Point(x,y);
    }

    public void update(Graphics g)
    {
        super.update(g);
    }

    /** Return the rectangle of world cells visible on screen.
     * @return
     */
    public Rectangle worldBounds()
    {
        Dimension size = getSize();
        // One extra column and row cover partly visible cells; a 400 by 400 component gives 26 by
        // 26 cells from cornerLL.
        return new Rectangle(
            cornerLL,
            new Dimension(1+size.width/CELL_SIZE,1+size.height/CELL_SIZE));
    }

    public static void main(String[] argv)
    {
        JFrame fr = new JFrame("dowse map");

        // Demo with three dowsings; the last, iron at (8,10), becomes the lower-left corner.
        DowseCanvas canvas = new DowseCanvas(new ArrayList(Arrays.asList(new Dowse(1, 1, "copper"),
            new Dowse(4, 1, "copper"),
            new Dowse(8, 10, "iron"))),new HashSet(),canonicalOres());
        canvas.setBackground(Color.WHITE);

        fr.getContentPane().add(canvas);
        fr.pack();
        fr.setSize(400,400);
        fr.show();
    }

    /**
     * a map from String ore name -> Color.
     * @return
     */
    public static Map canonicalOres()
    {
        // TreeMap keeps the names sorted, which fixes the menu order and which ore a key picks;
        // Pblock sorts first since capitals precede lowercase letters.
        TreeMap oreColors = new TreeMap();

        oreColors.put("dirt", Color.BLACK);
        oreColors.put("iron", Color.CYAN);
        oreColors.put("copper", Color.GREEN);
        oreColors.put("aluminum", Color.RED);
        oreColors.put("tin", Color.MAGENTA);
        oreColors.put("magnesium", Color.PINK);
        oreColors.put("zinc", Color.BLUE);
        oreColors.put("lead", Color.YELLOW);
        oreColors.put("gold", Color.ORANGE);
        oreColors.put("limestone", Color.WHITE);
        oreColors.put("lithium", new Color(224, 255, 128)/*pale greenish yellow*/);
        oreColors.put("silver", new Color(102, 46, 186));
        oreColors.put("mystery", new Color(135, 64, 14));
        oreColors.put(
            "Pblock",
            new Color(0xff,0xff,0xe0)
            );

        return oreColors;
    }

    /**
     * Returns the first key in map order starting with c, or null if none; with the canonical map,
     * d gives dirt.
     */
    private String matchOre(char c)
    {
        String ore=null;
        Set s = this.oreColors.entrySet();
        for (Iterator iterator = s.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String s1 = (String) entry.getKey();
            if (s1.charAt(0)==c) {
                ore=s1;
                break;
            }
        }
        return ore;
    }

    /**
     * The lower left-hand corner of the old Egypt bitmap.
     */
    static final Point EGYPT_ORIGIN = new Point(3072, 8191);

    class KeyListener
        extends KeyAdapter
        implements MouseMotionListener
    {
        /**
         * Last pointer position in pixels, updated on every move or drag; key edits target the
         * cell under it.
         */
        private int x;
        private int y;

        public void keyPressed(KeyEvent e)
        {
            // Backspace clears the cell: a null ore removes its dowse without adding one.
            if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                int h = getSize().height;

                Point ll = worldCoordinate(new Point(x, y),h);
                Dowse dowse = new Dowse(ll.x, ll.y, null);
                setOre(dowse);
            } else if (e.getKeyCode()== KeyEvent.VK_D) {
                int h = getSize().height;

                Point ll = worldCoordinate(new Point(x, y),h);
                String ore = matchOre('d');
                Dowse dowse = new Dowse(ll.x, ll.y, ore);
                setOre(dowse);
            } else if (e.getKeyCode()== KeyEvent.VK_W) {
                // W builds the world map frame on first use and shows it.
                maybeCreateWorldMap();
                worldPopup.show();
            } else {
                // Any other key picks the first ore in map order whose first letter equals the
                // typed character; with the canonical map, l gives lead, ahead of limestone and
                // lithium.
                for (Iterator iterator = oreColors.keySet().iterator(); iterator.hasNext();) {
                    String ore = (String) iterator.next();
                    if (ore.charAt(0)==e.getKeyChar()) {
                        int h = getSize().height;

                        Point ll = worldCoordinate(new Point(x, y),h);
                        Dowse dowse = new Dowse(ll.x, ll.y, ore);
                        setOre(dowse);
                        break;
                    }
                }
            }
        }

        private void maybeCreateWorldMap()
        {
            // Built only once; later presses reuse the frame.
            if (worldPopup ==null) {
                URL resource = DowseCanvas.class.getResource("icons/egypt-shrunk.png");
                Image im = Toolkit.getDefaultToolkit().createImage(resource);
                // Blocks until the image reports both its width and its height, before the image
                // is handed on.
                new SizeWaiter(im).waitForSize();

                worldPopup = new JFrame("world map");
                worldPopup.getContentPane().add(
                    new WorldMap(
                        im,
                        8192,16384,

                        new Dowsings(DowseCanvas.this),null,
                        new WorldMap.ClickListener()
                        {
                            public void setCenter(Point here)
                            {
                                // The clicked point is shifted by EGYPT_ORIGIN and its y flipped
                                // against a height of 16384; e.g. (3072, 8192) maps to world cell
                                // (0, 0).
                                int worldX = here.x-EGYPT_ORIGIN.x;
                                int worldH = 16384;
                                int worldY = (worldH - here.y-1)-EGYPT_ORIGIN.y;
                                setCenterWorld(new Point(worldX,worldY));
                            }
                        }
                        ,EGYPT_ORIGIN));
                worldPopup.pack();
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            setXY(e, e.getX(), e.getY());
        }

        /** callback from either of our mouseMoved* methods; here we do the work.  */
        private void setXY(MouseEvent e, int x1, int y1)
        {
            // Stores the pixel for key edits and refreshes the coordinate text for the cell under
            // it.
            x = x1;
            y = y1;
            Dimension s = getSize();
            Point cell = worldCoordinate(new Point(x, y),s.height);
            setCoordString(
                cell,
                s);
        }

        public void mouseMoved(MouseEvent e)
        {
            setXY(e, e.getX(), e.getY());
        }
    }

    public static final Icon blink = new ImageIcon(DowseCanvas.class.getResource("icons/blink.gif"));

    /**
     * Created lazily by maybeCreateWorldMap on the first W press.
     */
    JFrame worldPopup =null;

    /**
     * Read-only live view over the canvas dowsings: each get builds a new StringDatum with the
     * blink icon at that dowse's x and y, so later edits show through without copying.
     */
    private static class Dowsings
        extends AbstractList
    {
        private final DowseCanvas canvas;

        private Dowsings(DowseCanvas canvas0)
        {
            canvas=canvas0;
        }

        public Object get(int index)
        {
            Dowse dowse = (Dowse) canvas.dowsings.get(index);
            return new StringDatum(blink, dowse.x, dowse.y, null);
        }

        public int size()
        {
            return canvas.dowsings.size();
        }
    }

    /**
     * oreChanged receives the canvas's own list and set, not copies.
     */
    public interface Listener {

        /**
         * Called when the set of dowsings changes
         * @param d
         * @param mines
         */
        void oreChanged(List d, Set mines);

        /**
         * Receives the world cell at the screen center.
         */
        void notifyCenter(int x, int y);
    }

    /**
     * Blocks a caller until an image's width and height are known.
     */
    private static class SizeWaiter
        implements ImageObserver
    {
        private static final int WH = WIDTH | HEIGHT;
        private boolean done=false;

        public SizeWaiter(Image im)
        {
            // Asking for the width starts loading and registers this observer.
            im.getWidth(this);
        }

        public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
        {
            // Returning true keeps updates coming until both the WIDTH and HEIGHT flags arrive;
            // returning false then ends them.
            if ( WH != (infoflags&WH) ) {
                return true;
            } else {
                done=true;
                notifyAll();
                return false;
            }
        }

        public synchronized void waitForSize()
        {
            // Waits in 5 second slices, rechecking done; an interrupt is printed and the wait
            // resumes.
            while (!done)
                try {
                    wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }
}
