package com.zaldetra.utils.languages.unicode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public class UTFConverter {
	/**
	 * Decodes one-, two- and three-byte UTF-8 into chars. Four-byte lead bytes and stray
	 * continuation bytes reach the final else and throw, so code points above U+FFFF are rejected.
	 * Truncated sequences also throw.
	 */
	public static String UTF_8_ToUnicode( byte data[] ) throws UTFDataFormatException {
		int i = 0;
		String retStr = new String();
		
		while ( i < data.length ) {
			if ( data[i] >= 0xF0 ) {
				throw new UTFDataFormatException();				
			} else if ( ( data[i] & 0x80 ) == 0 ) {
				retStr += (char) data[i];						// If the high bit is 0 then the char is in U+0000 - U+007F range
				i++;
			} else if ( ( data[i] & (byte)0xE0 ) == (byte)0xC0 ) { 		
								// if the first byte starts with 110 then the char should be in U+0080 - U+07FF range.
								// the char is 2 bytes long, we will check the next byte is correct 10xx xxxx and get the
								// char value
				if ( ( i + 1 < data.length ) && ( (data[i+1] & 0xC0) == 0x80) ) {
					// For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
					retStr += (char)(((data[i] & (byte)0x1F) << 6) | (data[i+1] & 0x3F));
					i += 2;							// increment 2 as the char is 2 bytes long
				} else 
					throw new UTFDataFormatException();				

			} else if ( ( data[i] & (byte) 0xF0 ) == (byte) 0xE0 ) {
				if ( ( i + 1 < data.length ) && ( (i + 2 ) < data.length) && ( ( data[i+1] & (byte) 0xC0 ) == (byte) 0x80 ) && ( ( data[i+2] & (byte) 0xc0 ) == (byte) 0x80 ) ) {
					// For example, E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
					retStr += (char)( ( 
							((data[i] & (byte)0xF) << 12) | 
							((data[i+1] & 0x3F) << 6) | 
							(data[i+2] & 0x3F)
							) );
					i += 3;
				} else
					throw new UTFDataFormatException();			
			} else 
				throw new UTFDataFormatException();				

		}		
		return retStr;
	}	

	/**
	 * Reads 1024-byte chunks. A sequence split at a chunk end is completed from the next read,
	 * which must supply all of the missing continuation bytes or the method throws.
	 */
	public static String UTF_8_ToUnicode( InputStream is ) throws Exception {
		int i = 0;
		byte data[] = null;
		byte nextData[] = null;
		String retStr = new String();
		
		try {
			int nReadBufferSize = 1024;
			
			data = new byte[nReadBufferSize];
			int nReadData = is.read( data );		// read the first chunk
	
			while ( nReadData > 0 ) {
				
				while ( i < nReadData  ) {
					if ( data[i] >= 0xF0 ) {
						throw new UTFDataFormatException();				
					} else if ( ( data[i] & 0x80 ) == 0 ) {
						retStr += (char) data[i];								// If the high bit is 0 then the char is in U+0000 - U+007F range
						i++;
					} else if ( ( data[i] & (byte)0xE0 ) == (byte)0xC0 ) { 		
										// if the first byte starts with 110 then the char should be in U+0080 - U+07FF range.
										// the char is 2 bytes long, we will check the next byte is correct 10xx xxxx and get the
										// char value
						if ( ( i + 1 ) < ( nReadData ) ) {											// if char in last index of buf - check the next buffer content if exsits 
							if ( (data[i+1] & 0xC0) == 0x80 ) {
								retStr += (char) ( ((data[i] & (byte)0x1F) << 6) | (data[i+1] & 0x3F) );
								i += 2;							// increment 2 as the char is 2 bytes long
							} else
								throw new UTFDataFormatException();
						} else {
							nextData = new byte[nReadBufferSize];							
							nReadData = is.read( nextData );								// if there is more data with nextData
							if ( ( nReadData >= 1 ) && ( (nextData[0] & 0xC0) == 0x80) ) {		// if we have 2 bytes on 2 different buffers, buffers will be switched
								retStr += (char) ( ((data[i] & (byte)0x1F) << 6) | (nextData[0] & 0x3F) );
								// The new chunk replaces data, and nReadData now holds its length.
								// Decoding resumes past the continuation byte already used.
								data = nextData;
								i = 1;
							} else
								throw new UTFDataFormatException();
						}
	
					} else if ( ( data[i] & (byte) 0xF0 ) == (byte) 0xE0 ) {
						if ( ( i + 1 ) < nReadData ) {											// if char in last index of buf - check the next buffer content if exsits								
							if ( ( ( i + 2 ) < nReadData ) ) {											// if char in last index of buf - check the next buffer content if exsits								
								if ( ( data[i+1] & (byte) 0xC0 ) == (byte) 0x80 ) {
									if ( ( data[i+2] & (byte)0xc0) == (byte) 0x80 ) {
										retStr += (char)( ( 
											((data[i] & (byte)0xF) << 12) | 
											((data[i+1] & 0x3F) << 6) | 
											(data[i+2] & 0x3F)
											));
										i += 3;
									} else
										throw new UTFDataFormatException();
								} else
									throw new UTFDataFormatException();
							} else {																	// here i+1 < len and i+2 >= len
								if ( ( data[i+1] & (byte) 0xC0 ) == (byte) 0x80 ) {
									nextData = new byte[nReadBufferSize];
									nReadData = is.read( nextData );
									if ((nReadData >= 1) && ( ( nextData[0] & (byte) 0xC0 ) == (byte) 0x80 ) ) {
												retStr += (char)( ( 
												((data[i] & (byte)0xF) << 12) | 
												((data[i+1] & 0x3F) << 6) | 
												(nextData[0] & 0x3F)
												));
											data = nextData;
											i = 1;					
									} else
										throw new UTFDataFormatException();
								} else
									throw new UTFDataFormatException();
							}
						} else {
							nextData = new byte[nReadBufferSize];
							nReadData = is.read( nextData );
							// The lead byte was last in its chunk, so both continuation bytes must
							// come from the next read.
							if ( (nReadData >= 2) && ( ( nextData[0] & (byte) 0xC0 ) == (byte) 0x80 ) && ( (nextData[1] & (byte) 0xC0) == (byte) 0x80) ) {
								retStr += (char)( ( 
												((data[i] & (byte)0xF) << 12) | 
												((nextData[0] & 0x3F) << 6) | 
												(nextData[1] & 0x3F)
								));				
								data = nextData;
								i = 2;
							} else
								throw new UTFDataFormatException();
						}
					} else {
						throw new UTFDataFormatException();
					}
						
				}
				// The index restarts at 0 for each fresh chunk. read() returns -1 at end of
				// stream, which ends the loop.
				i = 0;
				data = new byte[nReadBufferSize];
				nReadData = is.read( data );		// read the next chunk
			}
			return retStr;
		} catch ( IOException e ) {
			// Rethrown as a new IOException carrying only the message.
			throw new IOException( e.getMessage() );
		}
	}

	/**
	 * The first pass computes the exact output size. The second pass fills the array.
	 */
	public static byte[] UnicodeTo_UTF_8( String source ) throws UTFDataFormatException {
		if ( source == null )
			return null;
		byte[] retData = null;
		int nSize = 0;
		for ( int i = 0; i < source.length(); i++ ) {
			char ch = source.charAt( i );
			// A char never exceeds 0xFFFF, so only U+0000 reaches the throw. Surrogates are
			// encoded one char at a time, 3 bytes each.
			if ( (ch >= 0x01) && (ch <= 0x7F) )
				nSize++;
			else if ( (ch >= 0x80) && (ch <= 0x07FF) )
				nSize += 2;
			else if ( (ch >= 0x0800) && (ch <= 0xFFFF) )
				nSize += 3;
			else
				throw new UTFDataFormatException();
		}
		
		retData = new byte[nSize];
		int nOffset = 0;
		
		for ( int i = 0; i < source.length(); i++ ) {
			char ch = source.charAt( i );
			if ( (ch > 0x00) && (ch < 0x80 )) {
				retData[nOffset] = (byte) ch;
				nOffset++;
			} else if ( (ch > 0x7F) && (ch < 0x0800) ) {
				// For example, 0xE9 gives C3 A9.
				retData[nOffset] = (byte) (0xC0 | 0x1F & (byte) ( ch >> 6 ) );
				retData[nOffset+1] = (byte) (0x80 | 0x3F & ch );
				nOffset += 2;
			} else if ( (ch > 0x07FF) && (ch <= 0xFFFF)) {
				// For example, 0x20AC gives E2 82 AC.
				retData[nOffset] = (byte)( 0xE0 | 0x0F & (byte)(( ch >> 12 ) ) );
				retData[nOffset+1] = (byte)( 0x80 | 0x3F & (byte)(( ch >> 6 ) ) );
				retData[nOffset+2] = (byte)( 0x80 | 0x3F & ch );
				nOffset += 3;
			} 
		}
		return retData;
	}
}
