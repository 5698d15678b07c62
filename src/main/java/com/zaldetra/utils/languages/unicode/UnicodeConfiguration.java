/*
 * Mutable holder for one boolean mode flag, false at construction until setUnicodeMode changes it.
 */
package com.zaldetra.utils.languages.unicode;

public class UnicodeConfiguration {
	private boolean m_bUnicodeMode = false;

	public UnicodeConfiguration() {
		
	}
	
	public boolean isUnicodeMode() {
		return m_bUnicodeMode;
	}
	
	public void setUnicodeMode( boolean bUnicodeMode ) {
		this.m_bUnicodeMode = bUnicodeMode;
	}
}
