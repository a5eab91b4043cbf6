/*
 * Turns a source directory and a destination directory into the selection and copy steps of an
 * installer. setJavaExtensionSupport must be called first, because the other methods log through
 * the writer it sets. setSource must come before setDestination and setAvailableComponents, since
 * both read the source index. The chosen components are merged into one ProductSpec per product.
 * They then go to the copy info, which performInstall uses, or to the source index for
 * performUninstall.
 */
package com.belbelio.warehouse.whitevan;

import com.belbelio.warehouse.gui.virtual.ProductVariety;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.installer.InstallerMechanism;
import com.belbelio.warehouse.installer.State;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WhitevanInstallerMechanism extends InstallerMechanism
{
	/**
	 * Built by setSource. setDestination, setAvailableComponents and performUninstall all read it.
	 */
	public WhitevanIndex sourceIndex;
	public WhitevanIndex destinationIndex;
	
	WarehouseReader sourceReader;
	WarehouseReader destinationReader;
	
	
	File source;
	/**
	 * Set this before setSource and setAvailableComponents, because both pass it on when they
	 * filter setup types and components.
	 */
	boolean isSharedMode=false;
	boolean isInstaller;
	boolean isGUI;
	SetupType [] setuptypes;
	CopyInfo copyinfo;
	/**
	 * Holds one merged ProductSpec per product. It is filled by setChosenProductVarietys or by the
	 * PRODUCT case of setAvailableComponents, and performUninstall reads it.
	 */
	ProductSpec [] chosenProductVarietys;
	GenericLogWriter log;
	JavaExtensionSupport jeSupport;

	public WhitevanInstallerMechanism (boolean isInstaller, boolean isGUI)
	{
		this.isInstaller=isInstaller;
		this.isGUI=isGUI;
	}
	public void setSharedMode(boolean isShared)
	{
		isSharedMode=isShared;
	}
	public void setJavaExtensionSupport(JavaExtensionSupport jeSupport)
	{
		this.jeSupport=jeSupport;
		// The log writer is taken from the extension support, so every later log call needs this
		// method to have run.
		log = jeSupport.getGenericLogWriter(this);
	}
	public void setWarehouseBase(String warehouseBase)
	{
	}
	
	public void setDestination(File destination)
	{
		try
		{
		destinationIndex = new WhitevanIndex(WhitevanHost.getInstance(),destination.getAbsolutePath());
		destinationIndex.buildfromdisk(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The destination reader lists the destination index's choosable components and uses the
		// absolute path as its label.
		destinationReader = new WhitevanIndexReader(destinationIndex.getChoosableComponents(isSharedMode,isInstaller,isGUI),destination.getAbsolutePath(),destination);
		// This needs the source index, so setSource must already have run. The copy info starts
		// with no products until a selection is given to it.
		copyinfo = sourceIndex.getCopyInfo(destination.getAbsolutePath(),new ProductSpec[0],jeSupport);
	}
	public void setSource(File source)
	{
		this.source=source;
		try
		{
		log.log("Initialising source index...");
		sourceIndex = new WhitevanIndex(WhitevanHost.getInstance(),source.getAbsolutePath());
		log.log("building source index...");
		sourceIndex.buildfromdisk(false);
		log.log("both steps completed successfully");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Setup types are filtered only in installer mode. Otherwise setuptypes keeps its earlier
		// value, which starts as null.
		if (isInstaller)
		{
			List matching = new ArrayList();
			SetupType [] all = sourceIndex.getSetupTypes();
			String platform=WhitevanHost.getInstance().getHostPlatform();
			log.log((null==all)?"sourceIndex.getSetupTypes() returned null":"sourceIndex().getSetupTypes() returned "+all.length);
			if (null!=all) 
			{
				for (int i=0; i<all.length;i++)
				{
					// In shared mode, a type must be installable on this platform for the current
					// installer and GUI flags. Otherwise, if the system property magicProperty is
					// set, every type is accepted without the platform check.
					if ((isSharedMode)?
					(all[i].isInstallableOn(platform,isInstaller,isGUI)):
					((System.getProperty("magicProperty")!=null)||
					all[i].isForThisPlatform(platform)))
					matching.add(all[i]);
				}
				setuptypes=(SetupType[])matching.toArray(new SetupType[0]);
			}
		}
	}
	public Vector getSetupTypes()
	{
		Vector result = new Vector();
		if (null!=setuptypes)
		{
			for (int i=0; i<setuptypes.length; i++)
			{
				// The setup type is stored as the Variety's user object so that
				// setAvailableComponents can cast it back.
				result.add(new com.belbelio.warehouse.gui.virtual.Variety(
					setuptypes[i].getName(),
					setuptypes[i].getDescription(),
					setuptypes[i]));
			}
		}
		else
		{
			log.log("setuptypes is null");
		}
		return result;
	}
	public void setAvailableComponents(int type, com.belbelio.warehouse.gui.virtual.Variety v)
	{
		SetupType setuptype=null;
		if (null!=v)
		{
			// A null Variety leaves setuptype null, and that null is passed on to the index calls
			// below.
			setuptype = (SetupType)v.getUserObject();
		}
		ProductSpec [] ps;
		// A mode other than these three leaves sourceReader unchanged.
		switch (type)
		{
			case ALL_CHOOSABLE:
				log.log("Setup Type is ALL_CHOOSABLE");
				ps = sourceIndex.getChoosableComponents(isSharedMode,isInstaller,isGUI);
				sourceReader=new WhitevanIndexReader(ps,source.getAbsolutePath(),source);
				break;
			case CUSTOM_COMPONENTS:
				ps=sourceIndex.getProductSpecs(setuptype,isSharedMode,isInstaller,isGUI);

				
				log.log("Setup Type is CUSTOM_COMPONENTS (with "+ps.length+" components)");
				
				
				sourceReader=new WhitevanIndexReader(ps,"Custom Components",source);
				break;
			case PRODUCT:
				log.log("Setup Type is PRODUCT");
				
				
				ProductSpec [] ps2 = sourceIndex.makeSpecsFor(setuptype);
					
				
				
				sourceReader=new WhitevanIndexReader(ps2,"Custom Components",source);
				// Only the PRODUCT path fixes the selection here, merging the reader's direct
				// output by product, and gives it to the copy info as setChosenProductVarietys does.
				chosenProductVarietys=convert(sourceReader.readDirect());
				if (null!=copyinfo) copyinfo.setProducts(convert(chosenProductVarietys));
				break;
			default:
				break;
		}
	}
	public WarehouseReader getSourceReader()
	{
		return sourceReader;
	}
	public WarehouseReader getDestinationReader()
	{
		return destinationReader;
	}
	public long getDestinationFreeSpace()
	{
		// copyinfo is assigned in setDestination, so these space queries need a destination first.
		return copyinfo.getFreeSpace();
	}
	public long getDestinationNeededSpace()
	{
		return copyinfo.getNeededSpace();
	}
	public void setChosenProductVarietys (Vector productVarietys)
	{
		// The selection is merged by product, logged, and then handed to the copy info when a
		// destination has been set.
		chosenProductVarietys=convert(productVarietys);
		dump();
		if (null!=copyinfo) copyinfo.setProducts(convert(chosenProductVarietys));
	}
	private void dump()
	{
		// build some text for later
		
		ProductSpec [] ps = convert(chosenProductVarietys);
		StringBuffer toInstall = new StringBuffer();
		toInstall.append("ProductSpec [] being passed to warehouse is:\n");
		for (int i=0; i<ps.length; i++)
		{
			toInstall.append("Productspec "+i+" Product: "+ps[i].getProduct()+"\n");
			Variety [] vs = ps[i].getVarieties();
			for (int j=0; j<vs.length; j++)
			{
				toInstall.append("\tVariety "+j+" is "+vs[j].getName()+"\n");
			}
		}
		log.log(toInstall.toString());
	}
	public boolean performInstall (
	Object withUpdateProgressMethod,
	State state, 
	boolean uiGui,
	boolean enableEnabled,
	boolean updateRegistry,
	boolean forSYSTEM
	)
	{
		dump();
		// Installation goes through the copy info that setDestination built, using the products
		// last given to it.
		return (copyinfo.performInstall (
			true,
			withUpdateProgressMethod,
			state,
			state.isDebug(),
			uiGui,
			enableEnabled,
			updateRegistry,
			forSYSTEM
			));
			}
	public boolean performUninstall (
	Object withUpdateProgressMethod,
	State state,
	boolean uiGui,
	boolean enableEnabled,
	boolean updateRegistry,
	boolean forSYSTEM
	)
	{
		return (sourceIndex.performUninstall(
			chosenProductVarietys,
			true,
			withUpdateProgressMethod, 
			state,
			uiGui,
			enableEnabled,
			updateRegistry,
			forSYSTEM
			));
	}

	/**
	 * Every element must be a ProductVariety whose getProductVariety returns a
	 * NativeProductVariety, otherwise the cast throws ClassCastException. The gathered specs are
	 * merged through the static convert.
	 */
	public ProductSpec[] convert(Vector chosenProductVarietys)
	{
		
		Vector productspecs = new Vector();
		for (int i=0; i<chosenProductVarietys.size(); i++)
		{
			NativeProductVariety npv = (NativeProductVariety)(
				(ProductVariety)(chosenProductVarietys.elementAt(i))).getProductVariety();
			productspecs.add(npv.getProductSpec());
		}
		ProductSpec[] unfiltered = new ProductSpec[productspecs.size()];
		for (int i=0; i<productspecs.size(); i++)
		{
			unfiltered[i]=(ProductSpec)(productspecs.elementAt(i));
		}
		return convert(unfiltered);
	}
	/**
	 * Merges specs that share a product, keeping products in order of first appearance and
	 * varieties without duplicates. For example, [A{x}, B{y}, A{x,z}] becomes [A{x,z}, B{y}]. An
	 * empty input gives an empty array.
	 */
	public static ProductSpec[] convert(ProductSpec [] selectedCC)
	{
		Vector preResult = new Vector();
		// for each product:
	
		boolean [] seen = new boolean [selectedCC.length];
		for (int i=0; i<selectedCC.length; i++)
		if (!seen[i])
		{
			Product p = selectedCC[i].getProduct();
			Vector allVarieties = new Vector();
			seen[i]=true;
			// The loop starts at i, so the current spec's own varieties are included. Marking each
			// match in seen stops the outer loop from starting a second group for that product.
			for (int j=i; j<selectedCC.length; j++)
			{
				Product q = selectedCC[j].getProduct();
				if (p.equals(q))
				{
					Variety [] vs=selectedCC[j].getVarieties();
					for (int k=0; k<vs.length; k++)
					{
						setAddition (allVarieties, vs[k]);
					}
					seen[j]=true;
				}
			}
			Variety [] arg = new Variety[allVarieties.size()];
			for (int j=0; j<arg.length; j++) arg[j]=(Variety)allVarieties.elementAt(j);
			preResult.add(new ProductSpec(p,arg,0));
		}
			ProductSpec[] result=new ProductSpec[preResult.size()];
			for (int i=0; i<result.length; i++)
			{
				result[i]=(ProductSpec)preResult.elementAt(i);
			}
			return result;
	}
	/**
	 * Uses a linear equals scan, so adding is quadratic in the number of varieties, and the first
	 * occurrence keeps its place.
	 */
	static private void setAddition (Vector varieties, Variety variety)
	{
		boolean present=false;
		for (int i=0; i<varieties.size() && !present; i++)
		{
			present=varieties.elementAt(i).equals(variety);
		}
		if (!present) varieties.add(variety);
	}

}
