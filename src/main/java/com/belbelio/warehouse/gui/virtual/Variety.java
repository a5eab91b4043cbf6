/*
 * Holds a variety's name, description and attached object, and detects custom names.
 */
package com.belbelio.warehouse.gui.virtual;

public class Variety {
Object userObject;
String name,description;

public Variety(String name, String desc, Object userObject) {
	this.name = name;
	this.description = desc;
	this.userObject = userObject;
}
public String getName() {
	return name;
}
public String getDescription() {
	return description;
}
public Object getUserObject() {
	return userObject;
}

/**
 * CUSTOM and CUSTOM-2 pass while CUSTOMER fails: after upper-casing and trimming, a seventh
 * character, if present, must not be a letter.
 */
public boolean isCustom() {
	String name2 = name.toUpperCase().trim();
	return 
	      (name2.startsWith("CUSTOM"))
	   && (name2.length()==6 || !Character.isLetter(name2.charAt(6)));
}

public String toString() {
  return name;
}
}
