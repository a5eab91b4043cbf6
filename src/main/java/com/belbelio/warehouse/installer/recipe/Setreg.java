/*
 * Applies one registry change for an installer recipe: perform maps the hive name to the integer
 * code the Win32RegistryService takes, builds the key path with ensureExists, then sets a typed
 * value, deletes a key or deletes a value as op says. op, hive and type must be non-null; perform
 * upper-cases them in place, so the getters return the upper-case forms afterwards.
 */
package com.belbelio.warehouse.installer.recipe;

import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Setreg implements RecipeElement
{
	String op;
	String hive;
	String key;
	String value;
	String data;
	String type;

	/**
	 * Keys are upper-case because perform upper-cases hive before the lookup.
	 */
	static Map hive2ihive;
	static
	{
		hive2ihive = new HashMap();
		hive2ihive.put("HKEY_CLASSES_ROOT",
			new Integer(1));
		hive2ihive.put("HKEY_CURRENT_CONFIG",
			new Integer(2));
		hive2ihive.put("HKEY_CURRENT_USER",
			new Integer(3));
		hive2ihive.put("HKEY_LOCAL_MACHINE",
			new Integer(4));
	}

	public Setreg(String op, String hive, String key, String value,
		String data, String type)
	{
		this.op = op;
		this.hive = hive;
		this.key = key;
		this.value = value;
		this.data = data;
		this.type = type;
	}

	public String getOp()
	{
		return op;
	}
	public String getHive()
	{
		return hive;
	}
	public String getKey()
	{
		return key;
	}
	public String getValue()
	{
		return value;
	}
	public String getData()
	{
		return data;
	}
	public String getType()
	{
		return type;
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();

		result.append("Setreg XML tag (" +
			op + ", " + hive + ", " + key + ", " + value + ", " + data +
			", " + type);
		return result.toString();
	}

	public boolean perform(JavaExtensionSupport jeSupport)
		throws Exception
	{
		boolean success = true;
		GenericLogWriter log = jeSupport.getGenericLogWriter(this);

		op = op.toUpperCase();
		hive = hive.toUpperCase();
		type = type.toUpperCase();

		// Checked before any registry call, so a bad hive changes nothing.
		if (!hive2ihive.containsKey(hive))
			throw new Exception("Unknown value for \"hive\" (" +
				hive + ")");
		int ihive = ((Integer)hive2ihive.get(hive)).intValue();

		Win32RegistryService service =
			jeSupport.getWin32RegistryService();
		log.log("" + ihive + " " + key + " " + value + " " + data);
		// Runs for every op, deletes included.
		ensureExists(ihive, key, service);

		if (op.equals("CREATE"))
		{
			// data must be a decimal int, or parseInt throws.
			if (type.equals("32BIT"))
				service.set32BitValue(ihive, key, value, Integer.parseInt(data));
			else if (type.equals("BINARY"))
			{
				List bytes = new ArrayList();
				// Separators are commas and whitespace, and each token must be decimal -128..127,
				// so "1, 2,127" gives {1,2,127}, "255" throws, and empty data gives an empty
				// array.
				StringTokenizer st = new StringTokenizer(data, ", \n\t\r");
				while (st.hasMoreTokens())
					bytes.add(new Byte(st.nextToken()));
				byte[] barray = new byte[bytes.size()];
				for (int i = 0; i < bytes.size(); i++)
					barray[i] = ((Byte)(bytes.get(i))).byteValue();

				service.setBinaryValue(ihive, key, value, barray);
			}
			else if (type.equals("MULTISTRING"))
			{
				List strings = new ArrayList();
				// Adjacent newlines collapse, so "a\n\nb" gives {"a","b"}.
				StringTokenizer st = new StringTokenizer(data, "\n");
				while (st.hasMoreTokens())
					strings.add(st.nextToken());

				service.setMultiStringValue(ihive, key, value,
					(String[])strings.toArray(new String[0]));
			}
			else if (type.equals("STRING"))
			{
				service.setStringValue(ihive, key, value, false, data);
			}
			else
				throw new Exception("Unknown value for \"type\" (" +
					type + ")");
		}
		else if (op.equals("DELETE"))
		{
			List path = new ArrayList();
			StringTokenizer st = new StringTokenizer(key, "\\");
			while (st.hasMoreTokens())
				path.add(st.nextToken());

			// For "A\B\C" this gives parentKey "A\B\" and subkey "C"; a one-part key gives an
			// empty parentKey, and an empty key throws at path.get(-1).
			String parentKey = "";
			for (int i = 0; i < path.size()-1; i++)
			{
				parentKey = parentKey + path.get(i) + "\\";
			}
			String subKeyToDelete = (String)(path.get(path.size()-1));
			service.deleteKey(ihive, parentKey, subKeyToDelete, false);
		}
		else if (op.equals("DELETEVALUE"))
		{
			service.deleteValue(ihive, key, value, false);
		}
		else
			throw new Exception("Unknown value for \"op\" (" +
				op + ")");

		return success;
	}

	/**
	 * For "A\B\C" it calls createKey(hive,"A\","B") then createKey(hive,"A\B\","C"), so the first
	 * segment itself is never created. Each failure is ignored, and sofar grows before the call,
	 * so deeper levels are still tried.
	 */
	private static void ensureExists(int hive, String key,
		Win32RegistryService service)
	{
		List path = new ArrayList();
		StringTokenizer st = new StringTokenizer(key, "\\");
		while (st.hasMoreTokens())
			path.add(st.nextToken());

		String sofar = "";
		for (int i = 0; i < path.size()-1; i++)
		{
			try
			{
				sofar = sofar + path.get(i) + "\\";
				service.createKey(hive, sofar, (String)(path.get(i+1)));
			}
			catch (Exception p)
			{
			}
		}
	}
}
