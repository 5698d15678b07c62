package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that represents freeze details: direction and cells
 */
public class LVSFreezeInfo implements Cloneable{
	
	/**************************
	* Public Constants
	***************************/
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_TOP = 1;
	public static final int DIRECTION_RIGHT = 2;
	public static final int DIRECTION_BOTTOM = 3;
	
	/**************************
	* Public Members
	***************************/
	public int direction;
	public LVSRectangle rect;
	
	/**************************
	* Constructors
	***************************/

	/**
	 * Constructor that populates the freeze information
	 *
	 */
	 public LVSFreezeInfo(int nDirection, LVSRectangle cells)
	 {
		this.direction = nDirection;
		this.rect = (LVSRectangle)cells.clone();
	 }

	/**************************
	* Public Functions
	***************************/

	/**
	 * Checks whether the given freeze equal to this ot not
	 *
	 */
	public boolean equals(LVSFreezeInfo obj)
	{
		if (obj == null)
			return false;
	
		if (this == obj)
			return true;
		
		if (this.direction == obj.direction && this.rect.equals(obj.rect))
			return true;
		
		return false;
	}
}
