package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A choice object for installation types.<br>
 * For configuration you supply a List of SetupType objects.<br>
 * Each one has a name, a description, an image (as Icon), and an Object reference which you may use.<br>
 * This panel is self-contained regarding GUI implementation, which means that you can put this object
 * in any container and it will still work.<br>
 * This panel can produce a selfcontained demo, see the static method main() for details.<br>
 */
public class SetupTypePanel extends JPanel {

    /** The default icon used for setup types which haven't supplied their own. */
    static Icon standard = null;

    static {
        try {
            // The icon is looked up through the class loader, so rhino.gif is searched at the root
            // of the class path, not beside this class.
            URL url = SetupTypePanel.class.getClassLoader().getResource("rhino.gif");
            standard = new ImageIcon(url);
        } catch (NullPointerException e) {
            // resource missing: no default icon
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** This is the map we use to connect the buttons to the setup types. Key is button, value is ST */
    Map button2st;

    /**
     * Creates a new SetupTypePanel with the specified contents.<br>
     * @param setuptypes A List of SetupType objects. Must not be null.<br>
     *      The first is the default one.<br>
     */
    public SetupTypePanel(List setuptypes) {
        super(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(12, 4, 16, 4));
        GridBagLayout gbl = (GridBagLayout) this.getLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        button2st = new HashMap();
        int x = 0;
        int y = 0;
        ButtonGroup bg = new ButtonGroup();
        for (int i = 0; i < setuptypes.size(); i++) {
            SetupType st = (SetupType) setuptypes.get(i);
            JRadioButton rb = new JRadioButton(st.name);
            this.button2st.put(rb, st);
            rb.setFont(new Font("Dialog", Font.BOLD, 11));
            bg.add(rb);
            // Only the first entry starts selected; the ButtonGroup deselects the others whenever
            // one is chosen.
            rb.setSelected(i == 0);
            // The default icon is written back into the caller's SetupType, so the objects passed
            // in are changed. If rhino.gif was not found, standard is null and the label shows no
            // icon.
            st.icon = (st.icon == null) ? this.standard : st.icon;
            JLabel icon = new JLabel(st.icon);
            // description must not be null. The width is capped at 40 columns: a 22 character
            // description gets 22, the long demo description gets 40.
            JTextArea text = new JTextArea(st.description, 6, Math.min(st.description.length(), 40));
            text.setBackground(this.getBackground());
            text.setFont(this.getFont());
            text.setEditable(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            // getLineCount counts lines split by newline characters, not wrapped lines. A
            // description without a newline therefore ends up with one row here instead of the six
            // set above.
            text.setRows(text.getLineCount());
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.gridx = x;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbl.setConstraints(rb, gbc);
            this.add(rb);
            // Each setup type takes two grid rows: the button at row y, then the icon and the text
            // at row y+1. Every entry except the last gets a 24 pixel gap below it.
            gbc.insets = (i == (setuptypes.size() - 1)) ? new Insets(2, 0, 0, 0) : new Insets(2, 0, 24, 0);
            gbc.gridx = x;
            gbc.gridy = y + 1;
            gbc.anchor = GridBagConstraints.NORTH;
            gbl.setConstraints(icon, gbc);
            this.add(icon);
            gbc.insets = (i == (setuptypes.size() - 1)) ? new Insets(2, 4, 0, 0) : new Insets(2, 4, 24, 0);
            gbc.gridx = x + 1;
            gbc.gridy = y + 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbl.setConstraints(text, gbc);
            this.add(text);
            y += 2;
        }

    }

    /**
     * Creates a List with setuptypes as offered by the demo, so you can get an idea of what this looks like.<br>
     * This list will contain:<br>
     * <ul>
     *  <li>One setup type called "Maximum", "All of the components plus optional extras" is chosen as "description"</li>
     *  <li>One setup type called "Minimum", "Minimum set of components for a working product" (repeated) is chosen as "description".
     *   This is a long description to simulate long descriptions which need to wrap.</li>
     *  <li>One setup type called "Custom", "Choose custom elements" is chosen as "description".</li>
     * </ul>
     * For each setuptype, the Icon is null, and the Object reference ("userdata") is null.<br>
     * @return A list of setuptypes usable for experimentation with this class.<br>
     */
    public static List getDemoList() {
        SetupType custom = new SetupType();
        custom.name = "Custom";
        custom.description = "Choose custom elements";
        SetupType minimum = new SetupType();
        minimum.name = "Minimum";
        minimum.description = "Minimum set of components for a working product " + "Minimum set of components for a working product " + "Minimum set of components for a working product " + "Minimum set of components for a working product " + "Minimum set of components for a working product " + "Minimum set of components for a working product " + "Minimum set of components for a working product";
        SetupType maximum = new SetupType();
        maximum.name = "Maximum";
        maximum.description = "All of the components plus optional extras";

        List list = new ArrayList();
        // Maximum is added first and so becomes the default selection.
        list.add(maximum);
        list.add(minimum);
        list.add(custom);
        return list;
    }

    /**
     * Sets the currently selected setup type.<br>
     * @param st The setup type to change to.<br>
     *      Passing null or an unknown setup type changes nothing.
     */
    public void setSelected(SetupType st) {
        JRadioButton rb = null;
        for (Iterator i = this.button2st.keySet().iterator(); (rb == null) && i.hasNext(); ) {
            JRadioButton jrb = (JRadioButton) i.next();
            // Matches by identity, not equals, so only the very SetupType objects given to the
            // constructor are found.
            if (this.button2st.get(jrb) == st) {
                rb = jrb;
            }
        }
        if (rb != null) {
            rb.setSelected(true);
        }
    }

    /**
     * Gets the currently selected setup type.<br>
     * This returns the setup type of the first button found to be selected.<br>
     * @return The selected SetupType, or null if no SetupType is currently selected.
     */
    public SetupType getSelected() {
        SetupType setuptype = null;
        // The ButtonGroup keeps at most one button selected, so the unordered HashMap iteration
        // still gives a single answer. An empty list leaves no buttons, and null is returned.
        for (Iterator i = this.button2st.keySet().iterator(); (setuptype == null) && i.hasNext(); ) {
            JRadioButton jrb = (JRadioButton) i.next();
            if (jrb.isSelected()) {
                setuptype = (SetupType) this.button2st.get(jrb);
            }
        }
        return setuptype;
    }

    /**
     * A rudimentary demo showing the demo list in a scrollable frame.
     */
    public static void main(String[] arg) throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        SetupTypePanel st = new SetupTypePanel(getDemoList());
        JFrame frame = new JFrame("SetupTypePanel");
        frame.getContentPane().add(new JScrollPane(st), BorderLayout.CENTER);
        frame.pack();
        frame.show();
    }

    /**
     * The class which holds informations for the SetupTypePanel.<br>
     */
    public static class SetupType {
        /** The name of this setup type. You may enter absolutely any string here. */
        public String name = "";
        /** A longer description for this setup type. You may enter absolutely any string here. */
        public String description = "";
        /** An icon shown for this setup type; the default icon is used if null. */
        public Icon icon;
        /** Any user data you may want to attach to this setuptype. It's here for you to use. */
        public Object userdata;

        public SetupType() {
            super();
        }
    }
}
