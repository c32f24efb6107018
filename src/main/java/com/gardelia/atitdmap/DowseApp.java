/*
 * Loads dowsing lines from a text file, moves the "mine" entries into a separate point set, and
 * shows both in a DowseCanvas. As the canvas listener, it rewrites the whole file on every ore
 * change. It also mirrors the map centre into a text field, and typing "x,y" there recentres the
 * map.
 */
package com.gardelia.atitdmap;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class DowseApp
    implements DowseCanvas.Listener
{

    private final String fname;
    /**
     * Makes the "~" backup rename happen only on the first save, so later saves keep the file as
     * it was at startup rather than overwriting the backup with edited data.
     */
    private boolean backedUp=false;

    public DowseApp(String fname)
    {
        this.fname = fname;
    }

    public JTextField text=new JTextField();

    /**
     * Writes mines first as "x y mine" lines, then each dowse via toString, which is the format
     * parse and stripMines read back. Synchronized so overlapping notifications cannot interleave
     * writes. An IOException is only printed, leaving the file possibly partial.
     */
    public synchronized void oreChanged(List dowses, Set mines)
    {

        try {
            if (!backedUp) {
                File bu = new File(fname + "~");
                new File(fname).renameTo(bu);
                backedUp=true;
            }
            try (FileWriter fout = new FileWriter(fname)) {

                for (Iterator it = mines.iterator(); it.hasNext();) {
                    Point m = (Point) it.next();
                    fout.write(m.x + " " + m.y + " mine\n");
                }

                for (Iterator it = dowses.iterator(); it.hasNext();) {
                    Dowse dowse = (Dowse) it.next();
                    fout.write(dowse+"\n");

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void notifyCenter(int cx, int cy)
    {
        text.setText(""+cx+","+cy);
    }

    public static ArrayList parse(BufferedReader fin)
        throws IOException
    {
        ArrayList ret = new ArrayList();
        // One Dowse per line, so a blank or short line throws and aborts startup.
        for (String s; null!=(s=fin.readLine());) {
            ret.add(Dowse.parse(s));
        }
        return ret;
    }

    public static void main(String[] args)
        throws IOException
    {
        JFrame f=new JFrame("dowse application");

        String fname;
        // No argument defaults to dowsings.txt in the home directory, one names the file, and more
        // print usage and exit.
        if (args.length<1) {
            fname= new File(System.getProperty("user.home"), "dowsings.txt").getPath();
            System.out.println("no file specified on command line, using "+fname);
        } else if(args.length == 1) {
            fname = args[0];
        } else {
            System.err.println("Usage:\n  java "+ DowseApp.class.getName() +" [ dowsings.txt ]\n");
            System.exit(1);
            // Never reached after exit; the assignment only satisfies Java's definite-assignment
            // rule for fname.
            fname=null;
        }

        ArrayList dowses;
        HashSet mines;
        // A missing file starts the app with empty data; the first save then creates it.
        try (BufferedReader fin = new BufferedReader(new FileReader(fname))) {
            dowses=parse(fin);
            mines= stripMines(dowses);
        } catch (FileNotFoundException e) {
            dowses=new ArrayList();
            mines=new HashSet();
        }

        final DowseCanvas dc=new DowseCanvas(dowses, mines, DowseCanvas.canonicalOres());
        final DowseApp app=new DowseApp(fname);
        // Must be set before edits or recentring so that saves and centre updates reach this app.
        dc.listener=app;

        Container cont=f.getContentPane();
        cont.setLayout(new BorderLayout());
        cont.add(dc);
        cont.add(app.text, BorderLayout.NORTH);
        app.text.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e)
	{
		String s=app.text.getText();
		// Space and comma both separate, e.g. "120, -45" gives tokens 120 and -45, so the point is
		// (120,-45).
		StringTokenizer tok=new StringTokenizer(s, " ,");
		int x= Integer.parseInt(tok.nextToken());
		int y= Integer.parseInt(tok.nextToken());
		dc.setCenterWorld(new Point(x,y));
	}
});

        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                System.out.println("goodbye");
                System.exit(0);
            }
        });

        f.pack();
        f.setSize(800,600);

        dc.requestFocus();
        f.show();
    }

    /** Removes the "mine" entries from the list and returns their locations. */
    private static HashSet stripMines(ArrayList dowses)
    {
        HashSet ret = new HashSet();

        // The iterator's remove deletes entries during traversal without
        // ConcurrentModificationException. new Point(dowse) keeps only the coordinates, dropping
        // the ore.
        for (Iterator it= dowses.iterator(); it.hasNext();) {
            Dowse dowse = (Dowse) it.next();
            if ("mine".equals(dowse.ore)) {
                ret.add(new Point(dowse));
                it.remove();
            }
        }

        return ret;
    }
}
