/*
 * Lets the user pick which installed products get their environment written to the registry.
 * entered builds a WhitevanIndex from the source directory, collects the host platform's varieties
 * of products named "contents" through getEnvables, and fills the checkbox list with them. exited
 * reads back the ticked items and passes their ProductSpecs to updateEnvironment on that same
 * index. The jcbl and root fields carry this state between calls, so createUI must run before
 * entered, and entered before exited.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.swing.JCheckBoxList;
import com.belbelio.warehouse.whitevan.NativeProductVariety;
import com.belbelio.warehouse.whitevan.ProductSpec;
import com.belbelio.warehouse.whitevan.Variety;
import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.belbelio.warehouse.whitevan.WhitevanIndex;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ArmenvPanel extends ARMGenericPanel
{
    JCheckBoxList jcbl;
    /**
     * Index built in entered and reused in exited; it is null until entered has run.
     */
    WhitevanIndex root;	

    protected void  createUI( WizardBeanEvent eve )
    {
	super.createUI(eve);
	JPanel main = new JPanel( new BorderLayout(8,8) );         
	jcbl = new JCheckBoxList(new Object[]{}); 
	
	JLabel jl = new JLabel("Please choose which products should have their environment written to the registry");
	main.add(jl,BorderLayout.NORTH);
	main.add(new JScrollPane(jcbl),BorderLayout.CENTER);
	
	getContentPane().add(main);
    }

    public void exited(WizardBeanEvent event) 
    {
	List npvs = new ArrayList();
	for(int i = 0; i<jcbl.getModel().getSize();i++)
	{
	    JCheckBoxList.CheckableItem ci = ((JCheckBoxList.CheckableItem)jcbl.getModel().getElementAt(i));
	    if(ci.isSelected())
	    {
		npvs.add(ci.getUserObject());
	    }
	}
	// Checked items hold the NativeProductVariety user objects that entered put there, so the cast
	// below holds; with nothing ticked an empty array is passed.
	ProductSpec[] specs = new ProductSpec[npvs.size()];
	for(int i = 0;i<specs.length;i++)
	{
	    NativeProductVariety npv = (NativeProductVariety)npvs.get(i);
	    specs[i] = (npv.getProductSpec());
	}
	root.updateEnvironment(specs, true);
    }

/**
 * Returns one NativeProductVariety for each variety that matches the host platform, only for
 * products whose name equals "contents" ignoring case; a null component list gives an empty set.
 */
public static java.util.Set getEnvables(WhitevanIndex index)
{
    ProductSpec[] ps = index.getAllComponents();
    if(ps==null)ps = new ProductSpec[]{};
    java.util.Set cs = new HashSet();
    for(int i =0;i<ps.length;i++)
    {
	Variety[] vs = ps[i].getVarieties();
	for(int j =0;j<vs.length;j++)
	{
	    if(vs[j].isForThisPlatform(WhitevanHost.getInstance().getHostPlatform()))
	    {
		if(ps[i].getProduct().getName().equalsIgnoreCase("contents"))
		{
		    Vector c = new Vector();
		    String rawC = ps[i].getProduct().getCategory();
		    StringTokenizer st = new StringTokenizer(rawC,"\\/");
		    while(st.hasMoreTokens())
		    {
			c.add(st.nextToken());
		    }
		    String name = ps[i].getProduct().getName();
		    String vers = ps[i].getProduct().getVersion();
		    String rev = ps[i].getProduct().getRevision();
		    String pname = ps[i].getProduct().getPrettyName();
		    String desc = ps[i].getProduct().getDescription();
			NativeProductVariety pv = new NativeProductVariety(ps[i].getProduct(), vs[j]);
		    
		    cs.add(pv);
		}
	  }
	}
    }

    return cs;
}

    public boolean entered(WizardBeanEvent event)
    {
	System.out.println("src: "+getSource());
	// Replaces any earlier index, so re-entering the panel rescans the source directory and
	// rebuilds the list.
	root = new  WhitevanIndex(WhitevanHost.getInstance(), new File(getSource()).getAbsolutePath());
	root.buildfromdisk(true);
	java.util.Set cs = getEnvables(root);
	DefaultListModel dlm = new DefaultListModel();
	java.util.Iterator i = cs.iterator();
	while(i.hasNext())	    
	    dlm.addElement(new JCheckBoxList.CheckableItem(i.next()));
	jcbl.setModel(dlm);
	return true;
    }
}
