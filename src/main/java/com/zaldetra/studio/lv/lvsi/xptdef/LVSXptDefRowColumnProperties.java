/*
 * Describes one row or column by offset, width, exclude flag and letter; the encoder writes
 * columns as COL lines and uses the exclude flags of rows for NOROW lines.
 */
package com.zaldetra.studio.lv.lvsi.xptdef;

public class LVSXptDefRowColumnProperties
  implements Cloneable
{
  public int width = 0;
  public boolean exclude = false;
  public int offset = 0;
  protected String letter = null;

  public LVSXptDefRowColumnProperties(int offset,int width, boolean exclude, String letter)
  {
    this.offset = offset;
    this.width = width;
    this.exclude = exclude;
    // The letter is copied into a new String, so a null letter throws here.
    this.letter = new String(letter);
  }

  void setLetter(String newLetter)
  {
      this.letter = new String(newLetter);
  }
  
  public String getLetter()
  {
      return new String(letter);
  }
  
  /**
   * The letter is not compared, so entries that differ only in letter count as equal.
   */
  public boolean equals(LVSXptDefRowColumnProperties obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (this == obj)
    {
      return true;
    }

    if (width != obj.width)
    {
      return false;
    }
    if (exclude != obj.exclude)
    {
      return false;
    }
    if (offset != obj.offset)
    {
      return false;
    }

    return true;
  }

  public Object clone()
  {
    Object theClone = null;
    try
    {
      theClone = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      theClone = null;
    }
    return theClone;
  }
}
