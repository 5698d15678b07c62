/*
 * Converts between bytes and Java strings in one of two modes chosen on each call by the
 * configuration. The modes are UTF-8 through UTFConverter, or single-byte text in the settable
 * charset through Converter. Charset and line break are instance state that setCharSet and
 * setLineBreak change before conversions. The static helpers classify a single char by display
 * width and by language.
 */
package com.zaldetra.utils.languages.unicode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnicodeConverter {
	/**
	 * Default charset name; with it Converter returns the text without remapping.
	 */
	protected String 				m_szCharSet = "8859_1";
	protected UnicodeConfiguration 	m_unicodeConfiguration = null;
	protected String 				m_szLineBreak = "\r\n";
	
	
	public UnicodeConverter( UnicodeConfiguration unicodeConfiguration ) {
		this.m_unicodeConfiguration = unicodeConfiguration;
	}
	
	public void setCharSet( String szCharSet ) {
		if ( szCharSet != null ) {
			this.m_szCharSet = new String( szCharSet );
		}
	}

	public void setLineBreak( String szLineBreak ) {
			this.m_szLineBreak = szLineBreak;
	}
	
	public String convertToUnicode( InputStream source ) throws Exception {
		if ( source == null ) {
			System.out.println( "convertToUnicode: InputStream = null" );
			return null;
		}
		String szConvertedString = null;
		if ( this.m_unicodeConfiguration.isUnicodeMode() ) {
			try {
				szConvertedString = UTFConverter.UTF_8_ToUnicode( source );
			} catch ( Exception e ) {
				System.out.println("ERROR in convertToUnicode - " + e.getMessage());
				throw new Exception( e.getMessage() );
			}
		} else {
				// Reading as ISO-8859-1 keeps one char per byte, and readLine drops the original
				// line endings. m_szLineBreak is added after every line, the last included: with
				// the default, bytes a LF b become a CR LF b CR LF.
				BufferedReader bufReader = new BufferedReader( new InputStreamReader( source, "8859_1" ) ); 
				String szResult = new String();
				String szLine = bufReader.readLine();
				while ( szLine != null ) {
					szResult += szLine+this.m_szLineBreak;
					szLine = bufReader.readLine();
				}
				szResult = new String( szResult.getBytes( "8859_1" ), "8859_1" );
				
				// Reinterprets those byte-valued chars in m_szCharSet.
				szConvertedString = com.zaldetra.utils.languages.ascii.converter.Converter.convertString( szResult, this.m_szCharSet );	
		}
		return szConvertedString;
	}
	
	public String convertToUnicode( byte[] source ) throws Exception {
		String szConvertedString = null;
		if ( this.m_unicodeConfiguration.isUnicodeMode() ) {
			try {
				szConvertedString = UTFConverter.UTF_8_ToUnicode( source );
			} catch ( Exception e ) {
				throw new Exception( e.getMessage() );
			}
		} else {
			// Returns null here for an empty array, not an empty string.
			szConvertedString = com.zaldetra.utils.languages.ascii.converter.Converter.convertString( source, this.m_szCharSet );
		}
		return szConvertedString;
	}

	public byte[] convertFromUnicode( String source ) throws Exception {
		byte[] convertedBytes = null;
		if ( this.m_unicodeConfiguration.isUnicodeMode() ) {
				convertedBytes = UTFConverter.UnicodeTo_UTF_8( source );
		} else {
			String asciiString = com.zaldetra.utils.languages.ascii.converter.Converter.convertFromUnicode( source, this.m_szCharSet );
			// Converter returns one char per encoded byte, so ISO-8859-1 recovers those bytes
			// exactly.
			convertedBytes = asciiString.getBytes( "8859_1" );
		}
		return convertedBytes;
	}

	
	/**
	 * Returns false for East Asian wide ranges such as Hangul and CJK, and true otherwise. In the
	 * Han to Yi range the mask clears bits 0x0001 and 0x0010, so U+300A, U+300B, U+301A and U+301B
	 * stay narrow, along with U+303F.
	 */
	public static boolean isNarrowChar(char uChar)
	{
		// everything below U+1100 is narrow
		if (uChar < 0x1100)
			return true;
		
		//< Hangul Jamo init. consonants
       if (uChar >= 0x1100 && uChar <= 0x115f )
           return false;
       else if (uChar >= 0x2e80 && uChar <= 0xa4cf && (uChar & ~0x0011) != 0x300a &&
           uChar != 0x303f )                            //< Han ... Yi
           return false;
       else if (uChar >= 0xac00 && uChar <= 0xd7a3)     //< Hangul Syllables
           return false;
       else if (uChar >= 0xf900 && uChar <= 0xfaff)     //< CJK Compatibility Ideographs
           return false;
       else if (uChar >= 0xfe30 && uChar <= 0xfe6f)     //< CJK Compatibility Forms
           return false;
       else if (uChar >= 0xff00 && uChar <= 0xff5f)     //< Fullwidth Forms
           return false;
       else if (uChar >= 0xffe0 && uChar <= 0xffe6)
           return false;
        
       return true;
	}
	
	
	public static String getCharLanguage( char ch ) {
		int mask = Languages.getInstance().getLanguageMask( ch );
		// maskToLanguge needs an exact match, so a char whose table entry carries more than one
		// bit is named English.
		return Languages.getInstance().maskToLanguge( mask );
	}
}
