package com.belbelio.warehouse.gui.virtual;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Each object of this class represents a single ProductVariety seen
 * inside the warehouse either as already installed or candidate to
 * be installed in some Revision of some IP-Part.
 */
public class ProductVariety implements Serializable {
  Vector category;
  String name, version, revision;
  String productDescription;
  String productName;
  String varietyName;
  ImageIcon icon;
  Object productVariety;
  int type;

  /**
   * Type codes: PRESENT is 0, SELECTED_NEW is 2 and SELECTED_PRESENT is 4.
   */
  public static int PRESENT = 0;
  public static int SELECTED_NEW = 2;
  public static int SELECTED_PRESENT = 4;

  public ProductVariety(ImageIcon icon, Vector category, String name,
      String version, String revision, String productName,
      String productDescription, String varietyName, int type) {
    this.icon = icon;
    this.type = type;
    this.category = category;
    this.name = name;
    this.version = version;
    this.revision = revision;
    this.productName = productName;
    this.productDescription = productDescription;
    this.varietyName = varietyName;
  }
  
  /**
   * Copy constructor, which makes sure it s marked as new.
   */
  
  public ProductVariety(ProductVariety source) {
    this.type = SELECTED_NEW;
    this.icon = source.icon;
    this.category=(Vector) source.category.clone();
    this.name=source.name;
    this.version=source.version;
    this.revision=source.revision;
    this.productName=source.productName;
    this.productDescription=source.productDescription;
    this.varietyName=source.varietyName;
    this.productVariety=source.productVariety;
  }
  
  public String toString() {
    return productName + " " + varietyName;
  }
  
  /**
   * Two varieties are equal when their category, name, version, revision and variety name match.
   */
  public boolean equals(Object other) {
    return (other instanceof ProductVariety) && 
           ( this.getVectorFullStringPath().equals(((ProductVariety) other).getVectorFullStringPath()));
  }

  /**
   * Every instance has the same hash, which keeps it consistent with equals. In a HashSet, equals
   * alone separates the entries.
   */
  public int hashCode() {
    return 1;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public Object getProductVariety() {
    return productVariety;
  }

  public void setProductVariety(Object productVariety) {
    this.productVariety = productVariety;
  }

  /**
   * Produces the path from the base of the warehouse to the node itself (top
   * level is the first element of the array).
   * 
   * @return an array of String of the expanded path of the node.
   */
  public Object[] getFullStringPath() {
    return getVectorFullStringPath().toArray();
  }

  public Vector getVectorFullStringPath() {
    Vector result = new Vector();
    result.addAll(category);
    result.add(name);
    result.add(version);
    result.add(revision);
    result.add(varietyName);
    return result;
  }

  /**
   * Returns back an array of String containing the first element as a String
   * containing the category, while the rest are: name, version and revision.
   */
  public String[] getCNVRStringPath() {
    String[] result = new String[] { "", name, version, revision };
    for (int i = 0; i < category.size(); i++) {
      result[0] += (String) category.elementAt(i);
      if (i + 1 < category.size())
        result[0] += " ";
    }
    return result;
  }

  /**
   * Obtains the whole description and returns it as HTML, with embedded
   * "<br>" breaks inserted at spaces.
   */

  public String getDescriptionToolTip(int minLength) {
    return "<html>"
        + insertNewLines(productDescription.toString(), minLength)
        + "</html>";
  }

  /**
   * j counts word characters since the last break, not counting spaces. When a word pushes j past
   * minLength, the space after that word becomes "<br>". With minLength 24 and three 10-letter
   * words, the break comes after the third word, at 30, so a line can exceed minLength. The last
   * word never gets a separator, and "" returns "".
   */
  private String insertNewLines(String s, int minLength) {
    StringBuffer preResult = new StringBuffer();
    int ws = 0, j = 0, i = 0;
    while (ws != -1) {
      ws = s.indexOf(' ', i);
      if (ws != -1) {
        String c = " ";
        j += ws - i;
        if (j > minLength) {
          j = 0;
          c = "<br>";
        }
        preResult.append(s.substring(i, ws) + c);
        i = ws + 1;
      }
    }
    preResult.append(s.substring(i, s.length()));
    return preResult.toString();
  }
}
