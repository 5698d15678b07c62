package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that contains bitmap details : path and size
 */
public class LVSBitmapInfo implements Cloneable{

	/**************************
	* Public Members
	***************************/
	public String bitmapPath;
	public LVSRectangle bitmapRect;
	int zOrder;
	
	/**************************
	* Constructors
	***************************/

	/**
	 * Constructor that populates the bitmap details.
	 *
	 */
	 public LVSBitmapInfo(String strBitmapPath, LVSRectangle rect)
	 {
		bitmapPath = new String(strBitmapPath);
		bitmapRect = new LVSRectangle(rect.left, rect.top, 
											rect.right, rect.bottom);
	 }


	/**************************
	* Public Functions
	***************************/
	
	/**
	 * Checks whether the given bitmap info equal to this ot not
	 *
	 */
	public boolean equals(LVSBitmapInfo obj)
	{
		if (obj == null)
			return false;
	
		if (this == obj)
			return true;

		if (this.bitmapPath.equals(obj.bitmapPath) && this.bitmapRect.equals(obj.bitmapRect))
			return true;
		
		return false;
	}
}
