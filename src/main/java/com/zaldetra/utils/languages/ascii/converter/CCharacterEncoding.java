/*
 * Maps encoding alias names to canonical converter names through a static table filled once at
 * class load.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.util.Hashtable;

public class CCharacterEncoding
{
	public static String aliasName(String name)
    {
		// Lowercases the name, so lookup ignores case; an unknown alias returns null, and a null
		// name throws NullPointerException.
		return (String)aliasTable.get(name.toLowerCase());
    }

    public CCharacterEncoding()
    {
    }

	private static Hashtable aliasTable = new Hashtable(450);
	
    static 
    {
		//8859_8: Latin/Hebrew  [Alias table]
        aliasTable.put("iso_8859-8:1988", "8859_8");
        aliasTable.put("iso-ir-138", "8859_8");
        aliasTable.put("iso_8859-8", "8859_8");
        aliasTable.put("iso-8859-8", "8859_8");
        aliasTable.put("hebrew", "8859_8");
        aliasTable.put("csisolatinhebrew", "8859_8");
        aliasTable.put("ibm916", "8859_8");
        aliasTable.put("ibm-916", "8859_8");
        aliasTable.put("cp916", "8859_8");
        aliasTable.put("916", "8859_8");
    }
}
