/*
 * Shows one kind of information at a time in a vertical stack: each setter removes everything,
 * adds labels or a text area for a university, free text or a coordinate, then validates and
 * requests a repaint within 50 ms.
 */
package com.gardelia.atitdmap;

import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class InfoPanel
    extends JPanel
{
    public InfoPanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JTextArea("stub ", 10, 60));
    }

    public void setUniversity(University uni)
    {
        removeAll();
        add(new JLabel("University of "+uni.name));
        add(new JLabel("at "+uni.x+","+uni.y));

        // One label per tech, in array order.
        for (int i = 0; i < uni.techs.length; i++) {
            String tech = uni.techs[i];

            add(new JLabel(tech));

        }
        validate();
        repaint(50);
    }

    public void setText(String s)
    {
        removeAll();
        add(new JTextArea(s));
        validate();
        repaint(50);
    }

    public void clearInfo(Point p) {
        removeAll();
        add(new JLabel("coords "+p));
        validate();
        repaint(50);
    }
}
