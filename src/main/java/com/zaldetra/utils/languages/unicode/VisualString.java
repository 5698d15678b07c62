package com.zaldetra.utils.languages.unicode;

/************************************************************************
 * Wrapper for String of Java.<br>
 * Handle UCS2 String whose' length is different on the screen from the internal representation.
 ************************************************************************/
public class VisualString
{
	/**
	 * Each _LEFT flag governs a wide char split by the start of a range, and each _RIGHT flag one
	 * split by its end. The low nibble holds the left flags and the next nibble the right ones.
	 * The unsuffixed constants OR both halves, e.g. FULLWIDTHCHAR_INCLUDE = 0x01 | 0x10 = 0x11, so
	 * they serve methods that test either side. When several bits are set, INCLUDE is tested
	 * before EXCLUDE, and EXCLUDE before CHANGETOSPACE.
	 */
	public static final int
		FULLWIDTHCHAR_INCLUDE_LEFT			= 0x00000001,
		FULLWIDTHCHAR_EXCLUDE_LEFT			= 0x00000002,
		FULLWIDTHCHAR_CHANGETOSPACE_LEFT	= 0x00000004,
		
		FULLWIDTHCHAR_INCLUDE_RIGHT			= 0x00000010,
		FULLWIDTHCHAR_EXCLUDE_RIGHT			= 0x00000020,
		FULLWIDTHCHAR_CHANGETOSPACE_RIGHT	= 0x00000040,

		FULLWIDTHCHAR_INCLUDE               = 0x00000011,
		FULLWIDTHCHAR_EXCLUDE	            = 0x00000022,
		FULLWIDTHCHAR_CHANGETOSPACE	        = 0x00000044;


	/**
	 * One entry per char of the string: whether it is wide and the first column it occupies.
	 */
	private class CharInfo
	{
		CharInfo(boolean bWideChar, int nNarrowOffset)
		{
			this.bWideChar = bWideChar;
			this.nNarrowOffset = nNarrowOffset;
		}
		boolean bWideChar;		//Whether the char is wide char
		int nNarrowOffset;	//Begin offset in narrow chars
	}

	/**
	 * One entry per display column. A wide char fills two entries that point at the same char
	 * index. Only the first is marked valid, so bIsValid is false exactly on the right half of a
	 * wide char.
	 */
	private class NarrowCharInfo
	{
		NarrowCharInfo(boolean bWideChar, boolean bIsValid, int nCharCoordinate)
		{
			this.bWideChar = bWideChar;
			this.bIsValid = bIsValid;
			this.nCharCoordinate = nCharCoordinate;
		}
		boolean bWideChar;		//Whether the char is wide char
		boolean bIsValid;
		int nCharCoordinate;	//String coordinate of char
	}
	
	/**
	 * Policy values for getNarrowPositionFromCharPosition; any value other than LEFT_HALF is
	 * treated as the right half.
	 */
	public static final int
		LEFT_HALF	= 0,
		RIGHT_HALF	= 1;
		
	//Members
	private UnicodeConfiguration m_unicodeConfiguration = null;
	private String m_szString = null;
	private CharInfo[] m_vCharInfo = null;
	/**
	 * Sized to twice the char count, and only the first m_nNarrowLength entries are filled. Both
	 * tables are null while the string is empty.
	 */
	private NarrowCharInfo[] m_vNarrowToChar = null;
	/**
	 * Upper bound for every narrow position. In non-unicode mode it equals the char length.
	 */
	private int m_nNarrowLength = 0;	//Length in narrow chars

	/************************************************************************
	 * Constructor<br>
	 * @param source : source string to assign
	 * @param unicodeConfiguration : unicode configuration for the String
	 ************************************************************************/
	public VisualString(String source,UnicodeConfiguration unicodeConfiguration)
	{
		m_szString = source;
		m_unicodeConfiguration = unicodeConfiguration;
		initUnicodeInfo();
	}

	/************************************************************************
	 * Constructor<br>
	 * @param unicodeConfiguration : unicode configuration for the String
	 ************************************************************************/
	public VisualString(UnicodeConfiguration unicodeConfiguration)
	{
		// Leaves the tables null and m_nNarrowLength at 0, the same state initUnicodeInfo sets up
		// for an empty string.
		m_szString = "";
		m_unicodeConfiguration = unicodeConfiguration;
	}

	/************************************************************************
	 * Initialize the mapping with the string
	 ************************************************************************/
	private void initUnicodeInfo()
	{
		// Must run after every change to m_szString, because all narrow positions are read from
		// the tables built here. A null string is turned into "".
		if ((m_szString==null) || (m_szString.length()==0))
		{
			m_szString = "";
			m_vCharInfo = null;
			m_vNarrowToChar = null;
			m_nNarrowLength = 0;
		}
		else if(m_unicodeConfiguration.isUnicodeMode())
		{
			int nNarrowOffset = 0;
			m_vCharInfo = new CharInfo[m_szString.length()];

			//NOTE: Allocate the buffer to the maximum length
			m_vNarrowToChar = new NarrowCharInfo[m_szString.length()*2];
	
			char ch;
			// Worked example with "aWb", where W is wide: the char offsets are 0, 1 and 3. The
			// columns are 0 a, 1 W valid, 2 W not valid, 3 b, and the narrow length is 4.
			for (int i=0; i<m_szString.length(); ++i)
			{
				ch = m_szString.charAt(i);
				if (UnicodeConverter.isNarrowChar(ch))
				{
					m_vNarrowToChar[nNarrowOffset] = new NarrowCharInfo(false, true, i);
					m_vCharInfo[i] = new CharInfo(false, nNarrowOffset);
					++nNarrowOffset;
				}
				else
				{
					m_vNarrowToChar[nNarrowOffset] = new NarrowCharInfo(true, true, i);
					// The right half keeps the same char index, so any column of a wide char maps
					// back to the whole char.
					m_vNarrowToChar[nNarrowOffset+1] = new NarrowCharInfo(true, false, i);
					m_vCharInfo[i] = new CharInfo(true, nNarrowOffset);
					nNarrowOffset += 2;
				}
			}
			m_nNarrowLength = nNarrowOffset;
		}
		else
		{
			// The tables are left as they are; no method reads them unless unicode mode is on.
			m_nNarrowLength = m_szString.length();
		}
	}

	/************************************************************************
	 * Return string value of the String
	 ************************************************************************/
	public String toString()
	{
		return m_szString;
	}

	/************************************************************************
	 * Return whether the character at char positon is narrow
	 * @param char_pos : char position to check
	 ************************************************************************/
	public boolean isNarrowInCharPosition(int char_pos)
	{
		checkBeginCharPosition(char_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			CharInfo charInfo = m_vCharInfo[char_pos];
			return !charInfo.bWideChar;
		}
		return true;
	}

	/************************************************************************
	 * Return whether the character at narrow positon is narrow
	 * @param narrow_pos : narrow position to check
	 ************************************************************************/
	public boolean isNarrowInNarrowPosition(int narrow_pos)
	{
		// Both halves of a wide char report false.
		checkBeginNarrowPosition(narrow_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			NarrowCharInfo narrowCharInfo = m_vNarrowToChar[narrow_pos];
			return !narrowCharInfo.bWideChar;
		}
		return true;
	}

	/************************************************************************
	 * Return the char position of narrow character from narrow position<br>
	 * It means the position in the source string
	 * @param narrow_pos : narrow position to get to char position
	 ************************************************************************/ 
	public int getCharPositionFromNarrowPosition(int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			// Both halves of a wide char return the same char index.
			NarrowCharInfo narrowCharInfo = m_vNarrowToChar[narrow_pos];
			return narrowCharInfo.nCharCoordinate;
		}
		return narrow_pos;
	}

	/************************************************************************
	 * Return the narrow position of a narrow character<br>
	 * It means the position in the narrowed string
	 * @param char_pos : char position to calculate
	 ************************************************************************/ 
	public int getNarrowCharCoordinate(int char_pos)
	{
		checkBeginCharPosition(char_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			// For a wide char this is its left column.
			CharInfo charInfo = m_vCharInfo[char_pos];
			return charInfo.nNarrowOffset;
		}
		return char_pos;
	}

	/************************************************************************
	 * Return the narrow position in the narrowed string from the char position<br>
	 * If the character at the char position is wide, the result narrow position<br>
	 * differs depending on the parameter policy.<br>
	 * VisualString::LEFT_HALF as policy used to set the narrow position<br>
	 * to the narrow position of left half of the wide character<br>
	 * VisualString::RIGHT_HALF as policy used to set the narrow position<br>
	 * to the narrow position of right half of the wide character
	 * @param char_pos : char position to indicate
	 * @param policy : indicates left or right half character. (VisualString::LEFT_HALF or VisualString::RIGHT_HALF)
	 ************************************************************************/
	public int getNarrowPositionFromCharPosition(int char_pos, int policy)
	{
		checkBeginCharPosition(char_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			// For aWb, char 1 gives column 1 with LEFT_HALF and column 2 otherwise.
			CharInfo charInfo = m_vCharInfo[char_pos];
			if (charInfo.bWideChar)
				if (policy == LEFT_HALF)
					return charInfo.nNarrowOffset;
				else
					return charInfo.nNarrowOffset + 1;
			else
				return charInfo.nNarrowOffset;
		}
		return char_pos;
	}

	/************************************************************************
	 * Return the length of the narrowed string
	 ************************************************************************/
	public int lengthInNarrowChars()
	{
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			return m_nNarrowLength;
		}
		else
		{
			return m_szString.length();
		}
	}
	
	/************************************************************************
	 * Return the length of the string
	 ************************************************************************/
	public int lengthInChars()
	{
		return m_szString.length();
	}

	/************************************************************************
	 * Check whether the String is empty
	 ************************************************************************/
	public boolean empty()
	{
		if (m_szString.length()==0)
		{
			return true;
		}
		return false;
	}

	/************************************************************************
	 * Resize the String with narrow chars<br>
	 * <br>
	 * If the string is shorter than narrow_n, append to fit in the length<br>
	 * If the string is longer than narrow_n, shorten to fit in the length<br>
	 * <br>
	 * mode:<br>
	 * FULLWIDTHCHAR_INCLUDE_LEFT : set the string including left half<br>
	 * FULLWIDTHCHAR_EXCLUDE_LEFT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_LEFT : change the half to space<br>
	 * FULLWIDTHCHAR_INCLUDE_RIGHT : set the string including right half<br>
	 * FULLWIDTHCHAR_EXCLUDE_RIGHT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_RIGHT : change the half to space
	 * @param narrow_n : positive number of narrow chars of the result string
	 * @param ch : character for padding
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE_LEFT,VisualString::FULLWIDTHCHAR_INCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_EXCLUDE_LEFT,VisualString::FULLWIDTHCHAR_EXCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE_LEFT,VisualString::FULLWIDTHCHAR_CHANGETOSPACE_RIGHT
	 ************************************************************************/
	public void resizeInNarrowChars(int narrow_n, char ch, int mode)
	{
		if (narrow_n<0)
		{
			throw new IndexOutOfBoundsException();
		}

		if (narrow_n > m_nNarrowLength)
		{
			// The padding reads the _RIGHT flag to decide what to do when a wide pad char cannot
			// fill an odd number of columns.
			append(narrow_n - m_nNarrowLength, ch, mode);
		}

		// The erase below starts at narrow_n, so a wide char split there sits on the left edge of
		// the erased range. The right-edge meaning of mode is therefore turned into the matching
		// left-edge erase flag. Keeping the char whole in the result (INCLUDE_RIGHT) means leaving
		// it out of the erase. Dropping it (EXCLUDE_RIGHT) means erasing it whole. CHANGETOSPACE
		// stays CHANGETOSPACE.
		if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_RIGHT)!=0)
		{
			mode = VisualString.FULLWIDTHCHAR_EXCLUDE_LEFT;
		}
		else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_RIGHT)!=0)
		{
			mode = VisualString.FULLWIDTHCHAR_INCLUDE_LEFT;
		}
		else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_RIGHT)==0)
		{
			// mode must carry a _RIGHT flag. This check runs even when the string only grows, and
			// after any padding has already been appended.
			throw new RuntimeException("The Mode is not available");
		}
		else
		{
			mode = VisualString.FULLWIDTHCHAR_CHANGETOSPACE_LEFT;
		}
		if (narrow_n < m_nNarrowLength)
		{
			// The count passed is the whole current width; the erase clamps it to the last column.
			eraseInNarrowChars(narrow_n, m_nNarrowLength, mode);
		}
	}
	
	/************************************************************************
	 * Return the part of VisualString as VisualString<br>
	 * <br>
	 * <br>
	 * mode:<br>
	 * FULLWIDTHCHAR_INCLUDE_LEFT : set the string including left half<br>
	 * FULLWIDTHCHAR_EXCLUDE_LEFT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_LEFT : change the half to space<br>
	 * FULLWIDTHCHAR_INCLUDE_RIGHT : set the string including right half<br>
	 * FULLWIDTHCHAR_EXCLUDE_RIGHT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_RIGHT : change the half to space
	 * @param narrow_from : position indicating the begin position of narrow
	 * @param narrow_n : position indicating the number of the narrow
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE_LEFT,VisualString::FULLWIDTHCHAR_INCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_EXCLUDE_LEFT,VisualString::FULLWIDTHCHAR_EXCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE_LEFT,VisualString::FULLWIDTHCHAR_CHANGETOSPACE_RIGHT
	 ************************************************************************/
	public VisualString substrInNarrowChars(int narrow_from, int narrow_n, int mode)
	{
		// narrow_from must be an existing column even when narrow_n is 0, so an empty string
		// throws.
		checkBeginNarrowPosition(narrow_from);
		if (narrow_n == 0)
		{
			return new VisualString(m_unicodeConfiguration);
		}
	
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			int char_from, char_to;
			int narrow_to;
			narrow_to = narrow_from + narrow_n - 1;
			// A count past the end takes the rest of the string.
			if(narrow_to >= m_nNarrowLength)
			{
				narrow_to = m_nNarrowLength - 1;
			}
			
			String szResult, szBegin = "", szEnd = "";
			// narrow_from is the right half of a wide char. INCLUDE_LEFT takes the whole char and
			// EXCLUDE_LEFT drops it. CHANGETOSPACE_LEFT drops it and prepends a space to fill the
			// lost column.
			if (!isValidPosition(narrow_from))
			{
				if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_LEFT)!=0)
				{
					--narrow_from;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_LEFT)!=0)
				{
					++narrow_from;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_LEFT)!=0)
				{
					szBegin = " ";
					++narrow_from;
				}
				else
				{
					throw new RuntimeException("The Mode is not available");
				}
			}

			// A valid, wide end column is the left half of a wide char, so the range cuts it. An
			// end on the right half already covers the whole char. INCLUDE_RIGHT extends by one
			// column and EXCLUDE_RIGHT drops the char. CHANGETOSPACE_RIGHT drops it and appends a
			// space.
			if (isValidPosition(narrow_to))
			{
				if (!isNarrowInNarrowPosition(narrow_to))
				{
					if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_RIGHT)!=0)
					{
						++narrow_to;
					}
					else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_RIGHT)!=0)
					{
						--narrow_to;
					}
					else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_RIGHT)!=0)
					{
						szEnd = " ";
						--narrow_to;
					}
					else
					{
						throw new RuntimeException("The Mode is not available");
					}
				}
			}

			// Dropping a split char can leave nothing, and the result then holds only the filler
			// spaces, if any. Example with aWb, from 1 with count 1: EXCLUDE_RIGHT gives "" and
			// CHANGETOSPACE_RIGHT gives " ".
			if (narrow_to<0 || narrow_from > narrow_to)
			{
				return new VisualString(szBegin + szEnd, m_unicodeConfiguration);
			}
			char_from = getCharPositionFromNarrowPosition(narrow_from);
			char_to   = getCharPositionFromNarrowPosition(narrow_to);
			// Example with aWb, from 2 with count 2: INCLUDE gives "Wb", EXCLUDE gives "b", and
			// CHANGETOSPACE gives " b".
			szResult = szBegin + m_szString.substring(char_from, char_to + 1) + szEnd;
			return new VisualString(szResult, m_unicodeConfiguration);
		}
		else
		{
			int narrow_to;
			// The end is exclusive here, unlike the inclusive narrow_to of the unicode branch.
			narrow_to = narrow_from + narrow_n;
			if(narrow_to > m_szString.length())
			{
				narrow_to = m_szString.length();
			}
			return new VisualString(m_szString.substring(narrow_from,narrow_to), m_unicodeConfiguration);
		}
	}

	/************************************************************************
	 * Return the part of VisualString as VisualString<br>
	 * @param char_from : position indicating the begin position of char
	 * @param char_n : position indicating the number of the char
	 ************************************************************************/
	public VisualString substrInChars(int char_from, int char_n)
	{
		// char_from is not checked here; String.substring throws for a start outside the string.
		// The end is clamped to the length.
		int char_to;
		char_to = char_from + char_n;
		if(char_to > m_szString.length())
		{
			char_to = m_szString.length();
		}
		return new VisualString(m_szString.substring(char_from,char_to), m_unicodeConfiguration);
	}

	/************************************************************************
	 * Clear the string<br>
	 * Resets the string to empty character sequence
	 ************************************************************************/
	public void clear()
	{
		m_szString = "";
		m_vCharInfo = null;
		m_vNarrowToChar = null;
		m_nNarrowLength = 0;
	}

	/************************************************************************
	 * Removes a portion of the string<br>
	 * <br>
	 * <br>
	 * mode:<br>
	 * FULLWIDTHCHAR_INCLUDE_LEFT : set the string including left half<br>
	 * FULLWIDTHCHAR_EXCLUDE_LEFT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_LEFT : change the half to space<br>
	 * FULLWIDTHCHAR_INCLUDE_RIGHT : set the string including right half<br>
	 * FULLWIDTHCHAR_EXCLUDE_RIGHT : set the string excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_RIGHT : change the half to space
	 * @param narrow_from : position indicating the begin position of narrow
	 * @param narrow_n : position indicating the number of the narrow
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE_LEFT,VisualString::FULLWIDTHCHAR_INCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_EXCLUDE_LEFT,VisualString::FULLWIDTHCHAR_EXCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE_LEFT,VisualString::FULLWIDTHCHAR_CHANGETOSPACE_RIGHT
	 ************************************************************************/
	public VisualString eraseInNarrowChars(int narrow_from, int narrow_n, int mode)
	{
		checkBeginNarrowPosition(narrow_from);
		if (narrow_n == 0)
		{
			return this;
		}

		int narrow_to = narrow_from + narrow_n - 1;
		if(narrow_to >= m_nNarrowLength)
		{
			narrow_to = m_nNarrowLength - 1;
		}

		if(m_unicodeConfiguration.isUnicodeMode())
		{
			int char_from, char_to;
			String szEndOfBegin = "", szBeginOfEnd = "";

			// In this method INCLUDE and EXCLUDE refer to the erased range. narrow_from is the
			// right half of a wide char here. INCLUDE_LEFT erases the whole char and EXCLUDE_LEFT
			// keeps it. CHANGETOSPACE_LEFT erases it and leaves a space for its surviving left
			// column.
			if (!isValidPosition(narrow_from))
			{
				if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_LEFT)!=0)
				{
					--narrow_from;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_LEFT)!=0)
				{
					++narrow_from;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_LEFT)!=0)
				{
					szEndOfBegin = " ";
					--narrow_from;
				}
				else
				{
					throw new RuntimeException("The Mode is not available");
				}
			}
			// A valid, wide end column is the left half of a wide char. INCLUDE_RIGHT erases the
			// char whole and EXCLUDE_RIGHT keeps it. CHANGETOSPACE_RIGHT erases it and leaves a
			// space for its surviving right column.
			if (isValidPosition(narrow_to))
			{
				if (!isNarrowInNarrowPosition(narrow_to))
				{
					if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_RIGHT)!=0)
					{
						++narrow_to;
					}
					else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_RIGHT)!=0)
					{
						--narrow_to;
					}
					else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_RIGHT)!=0)
					{
						szBeginOfEnd = " ";
						++narrow_to;
					}
					else
					{
						throw new RuntimeException("The Mode is not available");
					}
				}
			}
			
			// Keeping a split char can leave nothing to erase, and then the string is unchanged.
			if(narrow_to < 0 || narrow_from > narrow_to) return this;

			char_from = getCharPositionFromNarrowPosition(narrow_from);
			char_to   = getCharPositionFromNarrowPosition(narrow_to);

			String szBegin = m_szString.substring(0, char_from);
			String szEnd = m_szString.substring(char_to + 1);
			// Example with aWb, erasing from column 2 with count 2 and CHANGETOSPACE: chars 1 to 2
			// are removed and one space is left, giving "a ". That is still two columns for the
			// two kept columns.
			m_szString = szBegin + szEndOfBegin + szBeginOfEnd + szEnd;
		}
		else
		{
			// Columns and chars coincide here, and narrow_to is inclusive.
			String szBegin = m_szString.substring(0, narrow_from);
			String szEnd = m_szString.substring(narrow_to + 1);
			m_szString = szBegin + szEnd;
		}
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Removes a portion of the string<br>
	 * @param char_from : position indicating the begin position of char
	 * @param char_n : position indicating the number of the char
	 ************************************************************************/
	public VisualString eraseInChars(int char_from, int char_n)
	{
		// char_from must be an existing char. The end is exclusive and clamped to the length.
		checkBeginCharPosition(char_from);
		if (char_n == 0)
		{
			return this;
		}

		int char_to = char_from + char_n;
		if(char_to > m_szString.length())
		{
			char_to = m_szString.length();
		}

		String szBegin = m_szString.substring(0, char_from);
		String szEnd = m_szString.substring(char_to);
		m_szString = szBegin + szEnd;
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Check whether the position in the narrowed string is valid<br>
	 * If the position is inside of the wide character, the function returns false
	 * @param narrow_pos : position in the narrowed string
	 ************************************************************************/
	public boolean isValidPosition(int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if (m_unicodeConfiguration.isUnicodeMode())
		{
			// False only on the right half of a wide char.
			NarrowCharInfo narrowCharInfo = m_vNarrowToChar[narrow_pos];
			return narrowCharInfo.bIsValid;
		}
		return true;
	}

	/************************************************************************
	 * Returns the code of the narrow character at the indicated position
	 * @param narrow_pos : narrow position to check
	 ************************************************************************/
	public long codeAt(int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		// Character.hashCode is the char value, so this is the UTF-16 code of the char covering
		// the column. Both halves of a wide char give the same code.
		return new Character(m_szString.charAt(getCharPositionFromNarrowPosition(narrow_pos))).hashCode();
	}

	/************************************************************************
	 * Inserts the character of the specified string<br>
	 * The added characters are the narrows.<br>
	 * mode:<br>
	 * <br>
	 * FULLWIDTHCHAR_INCLUDE : characters to be added is wide and<br>
	 * needs to leave the first character which broke in two<br>
	 * FULLWIDTHCHAR_EXCLUDE : characters to be added is wide and<br>
	 * needs to erase the first character which broke in two<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE : characters to be added is wide and<br>
	 * needs to change the first character which broke in two to space
	 * @param narrow_n : number of the added narrow
	 * @param ch : narrow character to insert
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * if input character is narrow, mode is dummy.<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE,VisualString::FULLWIDTHCHAR_EXCLUDE,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE
	 ************************************************************************/
	public VisualString append(int narrow_n, char ch, int mode)
	{
		if(narrow_n < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		if(narrow_n == 0)
		{
			return this;
		}

		String szSpace = "";
		// A wide pad char takes two columns, so the column count is turned into a char count. An
		// odd count cannot be met exactly. With 5 columns, INCLUDE_RIGHT gives 3 chars (6
		// columns), EXCLUDE_RIGHT gives 2 chars (4 columns), and CHANGETOSPACE_RIGHT gives 2 chars
		// and a space (5 columns). mode is read only for an odd count with a wide char. The width
		// test does not depend on isUnicodeMode.
		if (!UnicodeConverter.isNarrowChar(ch))
		{
			if (narrow_n/2*2==narrow_n)
			{
				narrow_n /= 2;
			}
			else if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_RIGHT)!=0)
			{
				narrow_n = narrow_n/2 + 1;
			}
			else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_RIGHT)!=0)
			{
				narrow_n /= 2;
			}
			else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_RIGHT)!=0)
			{
				narrow_n /= 2;
				szSpace = " ";
			}
			else
			{
				throw new RuntimeException("The Mode is not available");
			}
		}
		char[] chArray = new char[narrow_n];
		for(int i=0; i<narrow_n; ++i)
		{
			chArray[i] = ch;
		}

		m_szString = m_szString + new String(chArray) + szSpace;
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Appends to the end of the string the contents of the character sequence<br>
	 * specified as a parameter of the method.
	 * @param vsSrc : string to append
	 ************************************************************************/
	public VisualString append(VisualString vsSrc)
	{
		// Only the text of vsSrc is taken; its configuration is not used.
		if(vsSrc == null)
		{
			throw new NullPointerException();
		}
		m_szString = m_szString + vsSrc.toString();
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Appends characters at the end of the string
	 * @param char_n : number of the added characters
	 * @param ch : character to insert
	 ************************************************************************/
	public VisualString appendInChars(int char_n, char ch)
	{
		// Counts chars, not columns, so a wide ch adds two columns per char.
		if(char_n < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		
		if(char_n == 0)
		{
			return this;
		}

		char[] chArray = new char[char_n];
		for(int i=0; i<char_n; ++i)
		{
			chArray[i] = ch;
		}

		m_szString = m_szString + new String(chArray);
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Inserts the contents of the specified string<br>
	 * Narrow_pos is a narrow position in this VisualString. The character str<br>
	 * is inserted at the position indicated by narrow_pos<br>
	 * The added characters are the narrows<br>
	 * mode :<br>
	 * FULLWIDTHCHAR_INCLUDE : characters to be added is wide and<br>
	 * needs to leave the first character which broke in two<br>
	 * FULLWIDTHCHAR_EXCLUDE : characters to be added is wide and<br>
	 * needs to erase the first character which broke in two<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE : characters to be added is wide and<br>
	 * needs to change the first character which broke in two to space
	 * @param narrow_pos : insert position in narrowed string
	 * @param str : inserted VisualString
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE,VisualString::FULLWIDTHCHAR_EXCLUDE,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE
	 ************************************************************************/
	public VisualString insertInNarrowChars(int narrow_pos, VisualString str, int mode)
	{
		// narrow_pos must be an existing column, so inserting at the end goes through append
		// instead. A null or empty str leaves the string unchanged.
		checkBeginNarrowPosition(narrow_pos);
		if(str == null || str.lengthInChars() == 0)
		{
			return this;
		}

		if (m_unicodeConfiguration.isUnicodeMode())
		{
			int narrow_to = narrow_pos;
			int char_pos, char_to;
			String szSpaceMode = "";

			// narrow_pos is the right half of a wide char. narrow_pos and narrow_to bound the
			// chars cut out before inserting. INCLUDE_LEFT inserts before the wide char and
			// EXCLUDE_LEFT after it. CHANGETOSPACE_LEFT removes it and puts a space on each side
			// of str, one for each of its two columns.
			if (!isValidPosition(narrow_pos))
			{
				if ((mode & VisualString.FULLWIDTHCHAR_INCLUDE_LEFT)!=0)
				{
					narrow_to = --narrow_pos;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_EXCLUDE_LEFT)!=0)
				{
					narrow_to = ++narrow_pos;
				}
				else if ((mode & VisualString.FULLWIDTHCHAR_CHANGETOSPACE_LEFT)!=0)
				{
					szSpaceMode = " ";
					--narrow_pos;
					++narrow_to;
				}
				else
				{
					throw new RuntimeException("The Mode is not available");
				}
			}

			// Stepping right past the last column lands on the narrow length, which has no table
			// entry. It maps to the end of the string.
			if(narrow_pos == m_nNarrowLength)
			{
				char_pos = m_szString.length();
			}
			else
			{
				char_pos   = getCharPositionFromNarrowPosition(narrow_pos);
			}

			if(narrow_to == m_nNarrowLength)
			{
				char_to = m_szString.length();
			}
			else
			{
				char_to   = getCharPositionFromNarrowPosition(narrow_to);
			}

			String szFirst = m_szString.substring(0,char_pos);
			String szSecond = m_szString.substring(char_to);

			// Example with aWb, inserting "x" at column 2 with CHANGETOSPACE: char 1 is cut,
			// giving "a x b", which is five columns.
			m_szString = szFirst + szSpaceMode + str.toString() + szSpaceMode + szSecond;
		}
		else
		{
			String szFirst = m_szString.substring(0,narrow_pos);
			String szSecond = m_szString.substring(narrow_pos);

			m_szString = szFirst + str.toString() + szSecond;
		}

		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Inserts the contents of the specified string<br>
	 * The string is repeated. The number of times is indicated by n. And the string<br>
	 * is inserted at narrow_pos.
	 * @param narrow_pos : insert position in narrowed string
	 * @param n : number of times to insert
	 * @param ch : narrow to insert
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE,VisualString::FULLWIDTHCHAR_EXCLUDE,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE
	 ************************************************************************/
	public VisualString insertInNarrowChars(int narrow_pos, int n, char ch, int mode)
	{
		// Both steps use the same mode. append reads its _RIGHT bits for an odd wide count, and
		// the insert reads its _LEFT bits for a split position, so the combined constants cover
		// both.
		checkBeginNarrowPosition(narrow_pos);
		if(n == 0){
			return this;
		}
		
		VisualString vsTemp = new VisualString(m_unicodeConfiguration);
		vsTemp.append(n, ch, mode);
		insertInNarrowChars(narrow_pos,vsTemp, mode);
		return this;
	}

	/************************************************************************
	 * Inserts the contents of the specified string in the indicated position<br>
	 * @param char_pos : insert position in the string
	 * @param str : VisualString to insert
	 ************************************************************************/
	public VisualString insertInChars(int char_pos, VisualString str)
	{
		// char_pos must be below the char length, so this cannot insert at the end.
		checkBeginCharPosition(char_pos);
		String szFirst = m_szString.substring(0,char_pos);
		String szSecond = m_szString.substring(char_pos);

		m_szString = szFirst + str.toString() + szSecond;
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Inserts the contents of the specified string<br>
	 * The string is repeated. The number of times is indicated by n. And<br>
	 * the string is inserted at narrow_pos.
	 * @param char_pos : insert position in string
	 * @param n : number of characters
	 * @param ch : character to insert
	 ************************************************************************/
	public VisualString insertInChars(int char_pos, int n, char ch)
	{
		checkBeginCharPosition(char_pos);
		if(n == 0){
			return this;
		}
		
		char[] charArray = new char[n];
		for(int i=0; i<n; ++i)
		{
			charArray[i] = ch;
		}
		String szTemp = new String(charArray);

		String szFirst = m_szString.substring(0,char_pos);
		String szSecond = m_szString.substring(char_pos);

		m_szString = szFirst + szTemp + szSecond;
		initUnicodeInfo();
		return this;
	}

	/************************************************************************
	 * Replace the contents of the string<br>
	 * mode:<br>
	 * When narrow_n is smaller than the length of str, str is shorten by the one<br>
	 * of the follows which is set according to mode<br>
	 * FULLWIDTHCHAR_INCLUDE_LEFT or FULLWIDTHCHAR_INCLUDE_RIGHT : str is shorten including left half<br>
	 * FULLWIDTHCHAR_EXCLUDE_LEFT or FULLWIDTHCHAR_EXCLUDE_RIGHT : str is shorten excluding the half<br>
	 * FULLWIDTHCHAR_CHANGETOSPACE_LEFT or FULLWIDTHCHAR_CHANGETOSPACE_RIGHT : change the half to space
	 * @param narrow_pos : position to insert
	 * @param narrow_n : size of the replaced section
	 * @param str : VisualString to insert
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE_LEFT,VisualString::FULLWIDTHCHAR_INCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_EXCLUDE_LEFT,VisualString::FULLWIDTHCHAR_EXCLUDE_RIGHT,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE_LEFT,VisualString::FULLWIDTHCHAR_CHANGETOSPACE_RIGHT
	 ************************************************************************/
	public VisualString replaceInNarrowChars(int narrow_pos, int narrow_n, VisualString str, int mode)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(narrow_n < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		
		if(str == null)
		{
			throw new NullPointerException();
		}

		// An empty str deletes nothing; the call leaves the string unchanged.
		if (narrow_n == 0 || str.empty())
		{
			return this;
		}

		// The replaced width never exceeds the width of str, so str is only ever shortened by the
		// resize, never padded.
		if (narrow_n > str.m_nNarrowLength)
		{
			narrow_n = str.m_nNarrowLength;
		}

		// The resize works on a new object, so the caller's str is not modified.
		str = new VisualString(str.toString(), str.m_unicodeConfiguration);
		str.resizeInNarrowChars(narrow_n, ' ', mode);
		int narrow_begin = narrow_pos;
		// With INCLUDE_LEFT the erase below starts one column earlier to take the whole wide char,
		// so the insert must start there too.
		if (!isValidPosition(narrow_pos) && (mode & VisualString.FULLWIDTHCHAR_INCLUDE_LEFT)!=0)
		{
			--narrow_begin;	//the erase takes the whole wide character
		}
		eraseInNarrowChars(narrow_pos, narrow_n, mode);
		// The erase may have removed the tail. insertInNarrowChars rejects the end position, so
		// append is used there.
		if (narrow_begin < m_nNarrowLength)
		{
			insertInNarrowChars(narrow_begin, str, mode);
		}
		else
		{
			append(str);
		}
		return this;
	}

	/************************************************************************
	 * Replace the string<br>
	 * The string is repeated. The number of times is indicated by n. And<br>
	 * the string is inserted at narrow_pos.
	 * @param narrow_pos : position to insert
	 * @param narrow_n : size of the replaced section
	 * @param n : number of the repetition
	 * @param ch : narrow to set
	 * @param mode : indicates leaving or erasing the splitted wide character<br>
	 * choice from VisualString::FULLWIDTHCHAR_INCLUDE,VisualString::FULLWIDTHCHAR_EXCLUDE,<br>VisualString::FULLWIDTHCHAR_CHANGETOSPACE
	 ************************************************************************/
	public VisualString replaceInNarrowChars(int narrow_pos, int narrow_n, int n, char ch, int mode)
	{
		// n is a column count for append. An n of 0 yields an empty string, so nothing changes,
		// and a negative n throws.
		VisualString vsTemp = new VisualString(m_unicodeConfiguration);
		vsTemp.append(n, ch, mode);
		replaceInNarrowChars(narrow_pos,narrow_n, vsTemp, mode);
		return this;
	}

	/************************************************************************
	 * Replace the contents of the string starting the index<br>
	 * After this method return, the string is the result of replacement.
	 * @param char_pos : position to insert
	 * @param char_n : size of the replaced character
	 * @param str : string to insert
	 ************************************************************************/
	public VisualString replaceInChars(int char_pos, int char_n, VisualString str)
	{
		checkBeginCharPosition(char_pos);
		if(char_n < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		
		if(str == null)
		{
			throw new NullPointerException();
		}
		if (char_n == 0 || str.empty())
		{
			return this;
		}

		// The replaced span is as long as str, not char_n. Replacing 5 chars at 1 in "abcdef" with
		// "XY" gives "aXYdef".
		if (char_n > str.lengthInChars())
		{
			char_n = str.lengthInChars();
		}

		String szTemp = str.toString().substring(0,char_n);

		int char_to = char_pos + char_n;
		if(char_to > m_szString.length())
		{
			char_to = m_szString.length();
		}

		String szBegin = m_szString.substring(0, char_pos);
		String szEnd = m_szString.substring(char_to);

		m_szString = szBegin + szTemp + szEnd;
		initUnicodeInfo();
		return this;
	}
	
	/************************************************************************
	 * Replace the string<br>
	 * The string is repeated. The number of times is indicated by n. And<br>
	 * the string is inserted at char_pos.
	 * @param char_pos : position to insert
	 * @param char_n : size of the replaced character
	 * @param n : number of the repetition
	 * @param ch : character to set
	 ************************************************************************/
	public VisualString replaceInChars(int char_pos, int char_n, int n, char ch)
	{
		// An n of 0 yields an empty string, so nothing changes.
		VisualString vsTemp = new VisualString(m_unicodeConfiguration);
		vsTemp.appendInChars(n, ch);
		replaceInChars(char_pos,char_n, vsTemp);
		return this;
	}
	
	/************************************************************************
	 * Searches for the first occurrence of a string<br>
	 * Get the position of the narrow which is synchronzied with the position of n in the string<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin to find
	 ************************************************************************/
	 public int findInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		// A match must not start on the right half of a wide char. Stepping forward can reach the
		// narrow length, which the OrEnd helper maps to the string length.
		if (!isValidPosition(narrow_pos))
		{
			narrow_pos++;
		}
		int index = m_szString.indexOf(str.toString(), getCharPositionFromNarrowPositionOrEnd(narrow_pos));
		// String.indexOf returns the start index for an empty needle, and that index can be the
		// string length. The length has no table entry, so the narrow length is returned instead.
		if (index == m_szString.length())
		{
			return m_nNarrowLength;
		}
		// -1 when not found, otherwise the left column of the match.
		return (index < 0) ? index : getNarrowCharCoordinate(index);
	}

	/************************************************************************
	 * Searches for the first occurrence of a string<br>
	 * @param str : string to find
	 * @param char_pos : position to begin to find
	 ************************************************************************/
	public int findInChars(VisualString str, int char_pos)
	{
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		// Plain String.indexOf: char positions, no range check, and -1 when not found.
		return m_szString.indexOf(str.toString(), char_pos);
	}

	/************************************************************************
	 * Searches for the last occurrence of a string<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin to find
	 ************************************************************************/
	public int rFindInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		if (!isValidPosition(narrow_pos))
		{
			// Steps back to the left half so the search starts at the whole char. Column 0 is
			// always valid, so this never goes below 0.
			narrow_pos--;
		}
		int index = m_szString.lastIndexOf(str.toString(), getCharPositionFromNarrowPosition(narrow_pos));
		return (index < 0) ? index : getNarrowCharCoordinate(index);
	}

	/************************************************************************
	 * Searches for the last occurrence of a string
	 * @param str : string to find
	 * @param char_pos : position to begin to find
	 ************************************************************************/
	public int rFindInChars(VisualString str, int char_pos)
	{
		if(str == null)
		{
			throw new NullPointerException();
		}

		return m_szString.lastIndexOf(str.toString(), char_pos);
	}

	/************************************************************************
	 * Searches for the first occurrence of string<br>
	 * Get the position of the narrow which is synchronzied with the position of n in the string<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin search
	 ************************************************************************/
	public int findFirstOfInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		if (!isValidPosition(narrow_pos))
		{
			narrow_pos++;
		}
		String szTemp = str.toString();
		int index = getCharPositionFromNarrowPositionOrEnd(narrow_pos);
		int find = -1;
		// index advances after each test, so the matching char is at index - 1. An empty str
		// matches nothing and yields -1.
		while (find == -1 && index < m_szString.length())
		{
			find = szTemp.indexOf(m_szString.charAt(index));
			index++;
		}

		if (find == -1)
		{
			return -1;
		}
		else
		{
			return getNarrowCharCoordinate(index - 1);
		}
	}

	/************************************************************************
	 * Searches for the first occurrence of any element not in string.<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin to find
	 ************************************************************************/
	public int findFirstNotOfInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		if (!isValidPosition(narrow_pos))
		{
			narrow_pos++;
		}
		String szTemp = str.toString();
		int index = getCharPositionFromNarrowPositionOrEnd(narrow_pos);
		// find starts at 0 so the loop runs while chars remain. A start at the end, or every char
		// from the start on being in str, yields -1.
		int find = 0;
		while (find != -1 && index < m_szString.length())
		{
			find = szTemp.indexOf(m_szString.charAt(index));
			index++;
		}

		if (find != -1)
		{
			return -1;
		}
		else
		{
			return getNarrowCharCoordinate(index - 1);
		}
	}

	/************************************************************************
	 * Searches for the last occurrence of any element in string<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin to find
	 ************************************************************************/
	public int findLastOfInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		if (!isValidPosition(narrow_pos))
		{
			narrow_pos++;
		}
		String szTemp = str.toString();
		int begin_index = getCharPositionFromNarrowPositionOrEnd(narrow_pos);
		// Scans from the last char back down to the start char inclusive, so the match is at index
		// + 1.
		int index = m_szString.length()-1;
		int find = -1;
		while (find == -1 && index >= begin_index)
		{
			find = szTemp.indexOf(m_szString.charAt(index));
			index--;
		}

		if (find == -1)
		{
			return -1;
		}
		else
		{
			return getNarrowCharCoordinate(index + 1);
		}
	}

	/************************************************************************
	 * Searches for the last occurrence of any element not in string<br>
	 * @param str : string to find
	 * @param narrow_pos : position to begin to find
	 ************************************************************************/
	public int findLastNotOfInNarrowChars(VisualString str, int narrow_pos)
	{
		checkBeginNarrowPosition(narrow_pos);
		if(str == null)
		{
			throw new NullPointerException();
		}
		
		if (!isValidPosition(narrow_pos))
		{
			narrow_pos++;
		}

		String szTemp = str.toString();
		int begin_index = getCharPositionFromNarrowPositionOrEnd(narrow_pos);
		// Scans from the last char back down to the start char inclusive, so the first char
		// outside str is at index + 1.
		int index = m_szString.length() - 1;
		int find = 0;
		while (find != -1 && index >= begin_index)
		{
			find = szTemp.indexOf(m_szString.charAt(index));
			index--;
		}

		if (find != -1)
		{
			return -1;
		}
		else
		{
			return getNarrowCharCoordinate(index + 1);
		}
	}
	
	/************************************************************************
	 * Reserve the string size<br>
	 * Does nothing
	 * @param size : size in narrow
	 ************************************************************************/
	public void reserveInNarrowChars(int size)
	{
	}

	/************************************************************************
	 * Check whether the narrow position is valid
	 * @param narrow_pos : narrow position to check
	 ************************************************************************/
	private void checkBeginNarrowPosition(int narrow_pos)
	{
		// Valid positions run from 0 to the narrow length minus 1. The end position is rejected,
		// and an empty string rejects every position.
		if ((narrow_pos < 0) || (narrow_pos >= m_nNarrowLength))
		{
			throw new IndexOutOfBoundsException();
		}
	}
	
	/************************************************************************
	 * Return the char position from a narrow position, or the length of the string<br>
	 * when the narrow position is the end of the narrowed string
	 * @param narrow_pos : narrow position to get to char position
	 ************************************************************************/
	private int getCharPositionFromNarrowPositionOrEnd(int narrow_pos)
	{
		// Accepts the end position as well, which callers reach by stepping right off a wide char.
		if (narrow_pos == m_nNarrowLength)
		{
			return m_szString.length();
		}
		return getCharPositionFromNarrowPosition(narrow_pos);
	}

	/************************************************************************
	 * Check whether the char position is valid
	 * @param char_pos : char position to check
	 ************************************************************************/
	private void checkBeginCharPosition(int char_pos)
	{
		// Valid positions run from 0 to the char length minus 1, so an empty string rejects every
		// position.
		if ((char_pos < 0) || (char_pos >= m_szString.length()))
		{
			throw new IndexOutOfBoundsException();
		}
	}
	
	/************************************************************************
	 * Return the uppercased string
	 ************************************************************************/
	public VisualString toUpper()
	{
		// Uses the default locale. Case mapping can change the length, so the result is measured
		// anew.
		return new VisualString(m_szString.toUpperCase(), m_unicodeConfiguration);
	}

	/************************************************************************
	 * Return the lowercased string
	 ************************************************************************/
	public VisualString toLower()
	{
		return new VisualString(m_szString.toLowerCase(), m_unicodeConfiguration);
	}
	
	/************************************************************************
	 * Return whether equals the two VisualString
	 * @param source : VisualString to compare
	 ************************************************************************/
	public boolean equals(VisualString source)
	{
		// This overloads rather than overrides Object.equals. It compares text only, not
		// configuration, and a null source throws NullPointerException.
		return m_szString.equals(source.toString());
	}
	
	/************************************************************************
	 * Concatenate the two VisualString
	 * @param str : VisualString to concatenate
	 ************************************************************************/
	 public VisualString concat(VisualString str)
	{
		// Returns a new object and leaves this one unchanged.
		return new VisualString(m_szString.concat(str.toString()), m_unicodeConfiguration);
	}

	/************************************************************************
	 * Return the char at the indicated position
	 * @param index : char position
	 ************************************************************************/
	public char charAt(int index)
	{
		// index counts chars, not columns.
		return m_szString.charAt(index);
	}
}
