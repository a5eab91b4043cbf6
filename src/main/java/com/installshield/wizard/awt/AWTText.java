/*
 * Shows read-only text in an AWT panel, either as HTML in an embedded Browser or as plain text in
 * a bordered, scrolling TextArea or a borderless FlowLabel. The display component exists only
 * while the panel has a peer: addNotify builds it, removeNotify drops it, and reset rebuilds it
 * when the content type or border setting changes. Text set earlier is kept in a field and pushed
 * into the component by setTextImpl once it exists. Colors and font come from the panel or its
 * nearest ancestor that has them.
 */
package com.installshield.wizard.awt;

import com.installshield.util.MD5;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class AWTText extends Panel implements KeyListener
{
    /**
     * The two accepted content types; verifyContentType rejects every other value.
     */
    public static final int HTML = 1;
    public static final int PLAIN_TEXT = 2;

    private String text;
    private boolean showBorder;
    private int contentType;
    private Component ui;
    /**
     * The last HTML document appended to the browser; a non-empty value tells setTextImpl to clear
     * the browser before appending.
     */
    private String browserHtml = "";

    public AWTText()
    {
        this("", PLAIN_TEXT, false);
    }
    
    public AWTText(String text)
    {
        this(text, PLAIN_TEXT, false);
    }
    
    public AWTText(String text, int contentType, boolean showBorder)
    {
        this.text = text;

        // Throws IllegalArgumentException before any field is assigned when the type is neither
        // HTML nor PLAIN_TEXT.
        verifyContentType( contentType );
        this.contentType = contentType;
        
        this.showBorder = showBorder;
        
        setLayout(new BorderLayout());
        // ui stays null until addNotify, so a setText call before then only stores the text,
        // because setTextImpl matches no branch on null.
        ui = null;
    }
    
    public void addNotify()
    {
        // The peer is created first, then the component is built and filled with the stored text.
        super.addNotify();
        
        ui = createUI();
        add(ui, BorderLayout.CENTER);
        
        setTextImpl(text);
    }
    
    private Component createUI()
    {
        Component c = null;
        
        // HTML gives a Browser; its border is drawn by doLayout and paint rather than by the
        // component. Plain text gives a scrolling TextArea when bordered and a FlowLabel
        // otherwise.
        if ( contentType == HTML ){
            Document browser = new Browser();
            Font f = findFont();
            if( f != null ){
                browser.setProportionalFont( f );
            }
            c = browser;
        }
        else{
            if ( showBorder )
            {
                TextArea textArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
                textArea.setEditable(false);
                // The panel listens to the TextArea's keys so that it can consume them and move
                // focus on Tab.
                textArea.addKeyListener(this);
                textArea.setForeground(findForeground());
                textArea.setBackground(findBackground());
                c = textArea;
            }
            else
                c = new FlowLabel();
        }

        return c;
    }
    
    public void doLayout()
    {
        super.doLayout();
        
        // For bordered HTML the browser is inset by 2 pixels on each side, leaving room for the
        // frame drawn in paint; for example, bounds (0,0,100,50) become (2,2,96,46).
        if ( ui != null && contentType == HTML && showBorder )
        {
            Rectangle r = ui.getBounds();
            ui.setBounds(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
        }
    }
    
    private Color findBackground()
    {
        // Walks up the parent chain until a color is found; white is the fallback.
        Color c = getBackground();
        
        Component comp = getParent();
        while ( c == null && comp != null )
        {
            c = comp.getBackground();
            comp = comp.getParent();
        }
        
        if ( c != null )
            return c;
        else
            return Color.white;
    }
    
    /**
     * Returns null when neither the panel nor any ancestor has a font, and createUI then leaves
     * the browser's font unset.
     */
    private Font findFont()
    {
        Font f = getFont();
        
        Component comp = getParent();
        while ( f == null && comp != null )
        {
            f = comp.getFont();
            comp = comp.getParent();
        }
        
        return f;
    }
    
    private Color findForeground()
    {
        Color c = getForeground();
        
        Component comp = getParent();
        while ( c == null && comp != null )
        {
            c = comp.getForeground();
            comp = comp.getParent();
        }
        
        if ( c != null )
            return c;
        else
            return Color.black;
    }
    
    private String formatColor(Color c)
    {
        // Each channel (0 to 255) is narrowed to a byte and the three bytes are hex-encoded with
        // MD5.toHex to form an HTML color value prefixed with '#'.
        byte[] buf = new byte[3];
        
        buf[0] = (byte) c.getRed();
        buf[1] = (byte) c.getGreen();
        buf[2] = (byte) c.getBlue();
        
        return new StringBuffer("#").append(MD5.toHex(buf)).toString();
    }
    
    /**
     * This method returns the value of the contentType property.
     *
     * @return int
     */
    public int getContentType()
    {
        return contentType;
    }

    /**
     * This method returns the value of the showBorder property.
     *
     * @return boolean
     */
    public boolean getShowBorder()
    {
        return showBorder;
    }
    
    /**
     * This method returns the value of the text property.
     *
     * @return String
     */
    public String getText()
    {
        return text;
    }
    
    public void keyPressed(KeyEvent event)
    {
        // Key presses and releases on the TextArea are marked consumed.
        event.consume();
    }

    public void keyReleased(KeyEvent event)
    {
        event.consume();
    }

    public void keyTyped(KeyEvent event)
    {
        // Tab without Shift moves focus on from the TextArea; Shift-Tab is left alone.
        if ( event.getKeyChar() == KeyEvent.VK_TAB && (event.getModifiers() & Event.SHIFT_MASK) == 0 )
            event.getComponent().transferFocus();
    }
    
    public void paint(Graphics g)
    {
        // Draws a sunken frame in the 2-pixel margin that doLayout leaves around the browser. Gray
        // and black lines run along the outer and inner top and left edges, and light gray and
        // white lines along the bottom and right edges.
        if ( ui != null && contentType == HTML && showBorder )
        {
            Rectangle r = ui.getBounds();
            int top = r.y - 2;
            int left = r.x - 2;
            int bottom = r.y + r.height + 2;
            int right = r.x + r.width + 2;
            
            g.setColor(Color.gray);
            g.drawLine(left, top, right - 1, top);
            g.drawLine(left, top, left, bottom - 1);
            
            g.setColor(Color.black);
            g.drawLine(left + 1, top + 1, right - 2, top + 1);
            g.drawLine(left + 1, top + 1, left + 1, bottom - 2);
            
            g.setColor(Color.lightGray);
            g.drawLine(left + 1, bottom - 2, right - 2, bottom - 2);
            g.drawLine(right - 2, top + 1, right - 2, bottom - 2);
            
            g.setColor(Color.white);
            g.drawLine(left, bottom - 1, right, bottom - 1);
            g.drawLine(right - 1, top, right - 1, bottom - 1);
        }
    }
    
    public void removeNotify()
    {
        super.removeNotify();
        
        // After the peer goes away the component is discarded, so the next addNotify builds a
        // fresh one.
        if ( ui != null )
        {
            remove(ui);
            ui = null;
        }
    }
    
    private void reset()
    {
        // Only an existing component is rebuilt; before addNotify the new settings are simply
        // picked up when the component is first created.
        if ( ui != null )
        {
            remove(ui);
            
            ui = createUI();
            add(ui, BorderLayout.CENTER);
            setTextImpl(text);
            
            // validate lays out the new child and repaint redraws the border for the new settings.
            validate();
            repaint();
        }
    }
    
    /**
     * Sets the content type and rebuilds the display component.
     * @param newContentType int
     */
    public void setContentType(int newContentType)
    {
        // Validation comes before assignment, so an invalid type leaves the current state
        // untouched.
        verifyContentType( newContentType );

        contentType = newContentType;
        reset();
    }
    
    /**
     * Sets whether a border is shown and rebuilds the display component.
     * @param newShowBorder boolean
     */
    public void setShowBorder(boolean newShowBorder)
    {
        showBorder = newShowBorder;
        reset();
    }
    
    /**
     * Sets the displayed text.
     * @param newText java.lang.String
     */
    public void setText(String newText)
    {
        this.text = newText;
        setTextImpl(newText);
    }
    
    private void setTextImpl(String newText)
    {
        // The text is inserted unescaped into an HTML body whose bgcolor and font color come from
        // the resolved background and foreground.
        if ( ui instanceof Browser )
        {
            Document browser = (Document) ui;
            
            // Nothing has been appended yet on the first call, so the clear step is skipped then.
            if ( browserHtml.length() > 0 )
                browser.htmlClear();
            
            StringBuffer sb = new StringBuffer();
            sb.append("<html><body bgcolor=\"");
            sb.append(formatColor(findBackground()));
            sb.append("\"><font color=\"");
            sb.append(formatColor(findForeground()));
            sb.append("\">");
            sb.append(newText);
            sb.append("</font></body></html>");
            browserHtml = sb.toString();
            
            browser.htmlAppend(browserHtml);
        }
        else if ( ui instanceof FlowLabel )
        {
            ((FlowLabel) ui).setText(newText);
         }
        else if ( ui instanceof TextArea )
            ((TextArea) ui).setText(newText);
    }
    
    /**
     * Returns normally only for HTML or PLAIN_TEXT.
     */
    private void verifyContentType(int type)
    {
        switch ( type )
        {
            case HTML:
            case PLAIN_TEXT:
                return;
        }
        
        throw new IllegalArgumentException("illegal content type: " + type);
    }
}
