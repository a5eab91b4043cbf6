/*
 * Turns an array of ProductSpec into GUI ProductVariety entries for a virtual warehouse. readInto
 * makes one entry per variety of each spec. It fills the category path, name, version, revision
 * and description from the native-backed Product and Variety, and adds an install.gif icon when
 * one exists under the base directory. Entries are kept in the public result vector, which each
 * read replaces, and are also added to a given VirtualWarehouse; readDirect runs the same pass
 * without one and returns the vector.
 */
package com.belbelio.warehouse.whitevan;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.VirtualWarehouse;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WhitevanIndexReader implements
		WarehouseReader
{
	ProductSpec[] ps;
	String name;
	File base; //for locating install.gif
	
	public boolean equals(Object o)
	{
		boolean result = false;
		if (o instanceof WhitevanIndexReader)
		{
			WhitevanIndexReader other = (WhitevanIndexReader)o;
			// Arrays use reference equality, so two readers are equal only when they share the
			// same spec array, have equal names, and either both lack a base or have equal bases.
			result = ps.equals(other.ps) &&
				name.equals(other.name) &&
				(base == null ? other.base == null : base.equals(other.base));
		}
		return result;
	}
	
	public WhitevanIndexReader(ProductSpec[] ps, String name)
	{
		this.ps = ps;
		this.name = name;
		this.base = null;
	}
	
	public WhitevanIndexReader(ProductSpec[] ps,
			String name, File base)
	{
		this.ps = ps;
		this.name = name;
		this.base = base;
	}
		
	public String getName()
	{
		return name;
	}
	
public Vector result;
	
	/**
	 * @see com.belbelio.warehouse.gui.virtual.WarehouseReader#readDirect()
	 */
	public Vector readDirect()
	{
		readInto(null);
		return result;
	}

	/**
	 * @see com.belbelio.warehouse.gui.virtual.WarehouseReader#readInto(com.belbelio.warehouse.gui.virtual.VirtualWarehouse)
	 */
	public void readInto(VirtualWarehouse vw)
	{
		// A fresh vector each time, so a vector handed out by an earlier readDirect is not
		// changed; with a null ps the vector stays empty.
		result = new Vector();
		if (ps != null) {
			for (int i=0; i<ps.length; i++) {
				Product product = ps[i].getProduct();
				Variety[] varietys = ps[i].getVarieties();
				ImageIcon ic = null;
				String category = product.getCategory();
				// Splits on either backslash or slash and drops empty pieces, so Tools//Compilers
				// gives [Tools, Compilers].
				StringTokenizer st = new StringTokenizer(category, "\\/");
				Vector names = new Vector();
				while (st.hasMoreTokens()) {
					names.add(st.nextToken());
				}
				String name = product.getName();
				String version = product.getVersion();
				String revision = product.getRevision();
				String productName = product.getPrettyName();
				String productDescription = product.getDescription(Locale.getDefault());
				
				
				String fs = File.separator;
				if (base != null) {
					// The category goes into the path as given: base, Tools/Compilers, cc, 5 and 0
					// give base/Tools/Compilers/cc/5/0/install.gif, and no icon is set when that
					// file is absent.
					File iconfile = new File(base,
							category+fs+name+fs+version+fs+revision+fs + "install.gif");
					if (iconfile.exists()) {
						ic = new ImageIcon(iconfile.getAbsolutePath());
					}
				}

				for (int j=0; j<varietys.length; j++) {
					Variety variety = varietys[j];
					String varietyName = variety.getName();
					String varietyDescription = variety.getDescription();
					// A variety without its own description shows the product's description
					// instead.
					if (varietyDescription == null)
					{
						varietyDescription = productDescription;
					}
					NativeProductVariety nativepv = 
							new NativeProductVariety(product, variety);
					ProductVariety newpv = new ProductVariety(ic, names, 
							name, version, revision, productName, 
							varietyDescription, varietyName, ProductVariety.PRESENT);
					// Links the GUI entry back to its native product and variety so it can later
					// be turned into a ProductSpec.
					newpv.setProductVariety(nativepv);
					result.add(newpv);
					if (vw != null) {
						vw.addProductVariety(newpv);
					}
				}
			}
		}
	}

}
