/*
 * Holds one key/value line with its separator; toString joins the three, so new
 * IniEntry("k","v",":") prints "k:v".
 */
package com.belbelio.warehouse.support;

public class IniEntry
{
    String key;
    String value;
    String token;
    
    public IniEntry(String key,String value, String token)
	{
        this.key=key;
        this.value=value;
        this.token=token;
    }
    
    public IniEntry(String key,String value)
	{
        this.key=key; this.value=value; this.token="=";
    }
    
    public boolean sameKey(IniEntry kv)
	{
        return kv.key.equals(key);
    }
    
    /**
     * Compares key and value but not the separator, so an entry read with " " equals one built
     * with "=".
     */
    public boolean equals(Object o)
	{
        boolean result=false;
        if (o instanceof IniEntry)
			{
            IniEntry kv=(IniEntry)o;
            result=kv.key.equals(key) && kv.value.equals(value);
			}
        return result;
    }
    
    public String getKey() {return key;}
    public String getValue() {return value;}
    
    public String toString() 
	{
        return key+token+value;
    }
}
