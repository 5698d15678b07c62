/*
 * Mutable 2D float point that clone copies field by field and equals compares by exact
 * coordinates.
 */
package com.zaldetra.studio.lv.lvsi.matrix;

public class LVSPoint implements Cloneable {
	public float x;
	public float y;

	public LVSPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Object clone() {
		Object theClone = null;
		try {
			theClone = super.clone();
		} catch (CloneNotSupportedException e) {
			theClone = null;
		}

		return theClone;
	}

	/**
	 * Overloads rather than overrides equals(Object), so it runs only when the argument's static
	 * type is LVSPoint.
	 */
	public boolean equals(LVSPoint obj)
	{
		if (obj==null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (x == obj.x && y == obj.y) {
			return true;
		}

		return false;
	}
}
