/*
 * Shows a list of CheckableItem objects, each drawn as a check box whose tick is kept in the item
 * itself rather than in the list's selection. A mouse press on a row flips that item's flag and
 * repaints, and the renderer reads the flag back on each paint, so the flag is the only check
 * state. Selection is single and only chooses the highlight colors and border. A small main builds
 * a frame holding three items.
 */
package com.belbelio.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A list whose items are rendered as check boxes; clicking an item toggles it.
 */
public class JCheckBoxList extends JList 
{ 
  /**
   * Every element of listData must be a CheckableItem, since both the press handler and the
   * renderer cast to it.
   */
  public JCheckBoxList(Object[] listData)
  {
    super(listData);
    setCellRenderer(new CheckBoxRenderer());
    addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          // locationToIndex gives the nearest row and -1 only for an empty list, so a press below
          // the last row flips the last item.
          int index =locationToIndex(e.getPoint());
          if(index != -1)
          {
            CheckableItem item = (CheckableItem) getModel().getElementAt(index);
            item.setSelected(! item.isSelected());
            repaint();
          }
        }
      }
    );
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  public static void main(String arg[]) throws Exception
  {
    UIManager.setLookAndFeel(
      UIManager.getSystemLookAndFeelClassName());

    JFrame f = new JFrame();
    CheckableItem i1 = new CheckableItem("one");
    CheckableItem i2 = new CheckableItem("two");
    CheckableItem i3 = new CheckableItem("three four");
    JCheckBoxList jcbl = new JCheckBoxList(new Object[]{i1, i2, i3});
    f.getContentPane().add(jcbl);
    f.setVisible(true);
  }

  public static class CheckableItem
  {
    /**
     * Display text defaults to null, which makes toString fall back to the user object.
     */
    public CheckableItem(Object userObject)
    {
      this(userObject, null);
    }
    public CheckableItem(Object userObject, String display)
    {
      this.userObject = userObject;
      this.display = display;
      // A null user object is rejected because toString needs it whenever no display text is
      // given.
      if(userObject == null)
        throw new IllegalArgumentException("userObject cannot be null");
    }
    
    private String display;
    private boolean isSelected = false;
    private Object userObject;

    public void setSelected(boolean b)
    {
      isSelected = b;
    }

    public boolean isSelected()
    {
      return isSelected;
    }

    public Object getUserObject()
    {
      return userObject;      
    }

    public String toString()
    {
      // Example: new CheckableItem(f, "A") shows "A", while new CheckableItem("one") shows "one".
      return display == null? userObject.toString() : display;
    }
  }

  
  protected class CheckBoxRenderer
    implements ListCellRenderer
  {
    JCheckBox checkbox;

    public Component getListCellRendererComponent(JList list, Object value, 
      int index, boolean isSelected, boolean cellHasFocus)
    {
      CheckableItem item = (CheckableItem) value;
      // A new check box for each call, tinted with the enclosing list's own colors, font and
      // enabled state.
      checkbox = new JCheckBox();
      checkbox.setBackground(isSelected ? getSelectionBackground() : getBackground());
      checkbox.setForeground(isSelected ? getSelectionForeground() : getForeground());
      checkbox.setEnabled(isEnabled());
      checkbox.setSelected(item.isSelected());
      checkbox.setFont(getFont());
      checkbox.setFocusPainted(false);
      checkbox.setBorderPainted(true);
      checkbox.setText(item.toString());
      // Selected cells take the look-and-feel focus border; the empty border for the rest is
      // shared by every list.
      checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
      return checkbox;
    }
  }

  protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1); 
}
