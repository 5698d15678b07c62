package com.zaldetra.studio.lv.lvsi.matrix;

public class LVSRectangle implements Cloneable {
	public float left   = -1;
	public float top    = -1;
	public float right  = -1;
	public float bottom = -1;

	public LVSRectangle(float left, float top, float right, float bottom) {
		this.left   = left;
		this.top    = top;
		this.right  = right;
		this.bottom = bottom;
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
	 * Get the length of this <code>LVSRectangle</code>.
	 */
	public float length() {
		return (right - left + 1);
	}
	/**
	 * Get the height of this <code>LVSRectangle</code>.
	 */
	public float height() {
		return (bottom - top + 1);
	}

	/**
	 * Check if this <code>LVSRectangle</code> is empty.
	 */
	public boolean isEmpty() {
		if (0 == length() || 0 == height()) {
			return true;
		}
		return false;
	}

	/**
	 * Check if this <code>LVSRectangle</code> is normal: left <= right && top <= bottom.
	 */
	public boolean isNormal() {
		if (left <= right && top <= bottom) {
			return true;
		}
		return false;
	}

	/**
	 * Normalize this <code>LVSRectangle</code>. 
	 */
	public void normalize() {
		float nTmp = -1;
		if (left > right) {
			nTmp = left;
			left = right;
			right = nTmp;
		}
		if (top > bottom) {
			nTmp = top;
			top = bottom;
			bottom = nTmp;
		}
	}

	public boolean equals(LVSRectangle obj)
	{
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (left == obj.left && top == obj.top &&
			right == obj.right && bottom == obj.bottom) {
			return true;
		}

		return false;
	}

	/**
	 * Check if <code>LVSPoint</code> is in <code>LVSRectangle</code>.
	 * @param pt the point to check
	 * @return true if the point is in specified <code>LVSRectangle</code>; false, w/o.
	 */
	public boolean isPointInRect(LVSPoint pt) {
		if (null == pt) {
			return false;
		}

		if (pt.x >= left && pt.x <= right && pt.y >= top && pt.y <= bottom) {
			return true;
		}

		return false;
	}

	/**
	 * Check if specified <code>LVSRectangle</code> is in this <code>LVSRectangle</code>.
	 * @param rect the <code>LVSRectangle</code> to check
	 * @return true if the specified <code>LVSRectangle</code> is in this <code>LVSRectangle</code>; false, w/o.
	 */
	public boolean isRectInside(LVSRectangle rect) {
		if (null == rect) {
			return false;
		}

		if (isPointInRect(new LVSPoint(rect.left, rect.top)) && isPointInRect(new LVSPoint(rect.right, rect.bottom)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Check if specified <code>LVSRectangle</code> has intersection with this <code>LVSRectangle</code>.
	 * @param rect the <code>LVSRectangle</code> to check
	 * @return true if the specified <code>LVSRectangle</code> has intersection with this <code>LVSRectangle</code>; false, w/o.
	 */
	public boolean isRectIntersect(LVSRectangle rect) {
		if (null == rect) {
			return false;
		}
		if (isPointInRect(new LVSPoint(rect.left, rect.top)) ||
			isPointInRect(new LVSPoint(rect.right, rect.bottom)) ||
			isPointInRect(new LVSPoint(rect.left, rect.bottom)) ||
			isPointInRect(new LVSPoint(rect.right, rect.top))) {
			return true;
		}
		
		if (rect.isPointInRect(new LVSPoint(left, top)) ||
			rect.isPointInRect(new LVSPoint(right, bottom)) ||
			rect.isPointInRect(new LVSPoint(left, bottom)) ||
			rect.isPointInRect(new LVSPoint(right, top))) {
			return true;
		}
		

		if ((rect.left < left && rect.right > right && rect.top > top && rect.top < bottom) ||
			(rect.top < top && rect.bottom > bottom && rect.left > left && rect.left < right)) {
			// specified rectangle crosses this rectangle
			return true;
		}
		return false;
	}

}
