/*
 * Percent-escapes strings for URLs in two separate ways. One method replaces a fixed set of
 * reserved ASCII symbols with %XX codes and spaces with '+'. The other leaves ASCII alone and
 * escapes every char above 127. Its byte and string forms call each other: bytes are read as
 * Latin-1, so each byte becomes one char from 0 to 255. Chars beyond 255 are turned into UTF-8
 * bytes and sent back through the byte form.
 */
package com.zaldetra.utils.languages.urlconverter;

import java.nio.charset.StandardCharsets;

public class URLConverter {
    /**
        Escapes URL-reserved ASCII symbols with their %XX codes;
        a space is replaced by '+'. Other characters are kept as they are.
        @param source - source string.
        @return escaped string.
    */
    public static String escapeLowASCIISymbols(String source){        
        String resValue = new String();

        for(int i = 0; i < source.length(); i++)
            switch(source.charAt(i))
                {                
                // A space becomes '+', while a literal '+' becomes %2B below, so the two stay
                // distinguishable.
                case ' ':
                    resValue += "+";
                    break;
                case '!':
                    resValue += "%21";
                    break;
                case '"':
                    resValue += "%22";
                    break;
                case '#':
                    resValue += "%23";
                    break;
                case '%':
                    resValue += "%25";
                    break;
                case '&':
                    resValue += "%26";
                    break;
                case '+':
                    resValue += "%2B";
                    break;
                case '.':
                    resValue += "%2E";
                    break;
                case '/':
                    resValue += "%2F";
                    break;
                case ':':
                    resValue += "%3A";
                    break;
                case '=':
                    resValue += "%3D";
                    break;
                case '?':
                    resValue += "%3F";
                    break;
                case '*':
                    resValue += "%2A";
                    break;
                default:
                    resValue += source.charAt(i);
                    break;
                }

        return resValue;
    }

    public static String escapeHighASCIIBytes(byte[] source)
    {
	// Empty input gives null here, while escapeHighASCIIString returns an empty string unchanged.
	if(source == null || source.length == 0)
	    return null;
	
	String szSource = null;
	
	try
	    {
		// ISO-8859-1 maps each byte to the char of the same value from 0 to 255. If decoding
		// throws, szSource stays null and null is returned.
		szSource = new String(source, "8859_1");
	    }
	catch(Exception e)
	    {
	    }
	
	return escapeHighASCIIString(szSource);
    }
    
    public static String escapeHighASCIIString(String szSource)
    {
	if(szSource == null || szSource.length() == 0)
	    return szSource;
	
	String strRes = new String();
	int len = szSource.length();
	
	for(int i = 0; i < len; i++)
	    {
		Character ch = new Character(szSource.charAt(i));
		// A Character's hash code is its char value, so hCode is the UTF-16 unit; for example, 'é'
		// gives 233.
		Integer hCode = new Integer(ch.hashCode());
		
		if(hCode.intValue() > 255)
		    {
			// not a byte: escape the bytes of its UTF-8 form
			int end = szSource.offsetByCodePoints(i, 1);
			// A surrogate pair spans two chars, so end is i+2 for it. For example, '€' (8364)
			// encodes to the bytes E2 82 AC, giving "%e2%82%ac". Each such byte is above 127, so
			// the recursive call never reaches this branch again.
			strRes += escapeHighASCIIBytes(szSource.substring(i, end).getBytes(StandardCharsets.UTF_8));
			// The loop's i++ then moves i to end, the first char after this code point.
			i = end - 1;
		    }
		else if(hCode.intValue() > 127)
		    {
			strRes += "%";
			// Values from 128 to 255 always give two lowercase hex digits; for example, 233 gives
			// "%e9".
			strRes += Integer.toHexString(hCode.intValue());
		    }
		else
		    strRes += ch.toString();
	    }
	
	return strRes;
    }
}
