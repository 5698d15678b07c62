/*
 * Carries one find-next request from a source to LVSFindNextPressedListener: the search text, a
 * direction code, and the whole-word and match-case flags. All values are set at construction and
 * exposed only through getters.
 */
package com.zaldetra.studio.lv.dialogs.finddialog;

import java.util.EventObject;

public class LVSFindNextPressedEvent extends EventObject {

	protected String m_stringToFind;
	protected int m_direction;
	protected boolean m_bMatchWholeWord;
	protected boolean m_bMatchCase;

	public LVSFindNextPressedEvent(Object source, String stringToFind, int direction, boolean bMatchWholeWord, boolean bMatchCase) {
		super(source);
		m_stringToFind = stringToFind;
		m_direction = direction;
		m_bMatchWholeWord = bMatchWholeWord;
		m_bMatchCase = bMatchCase;
	}

	public boolean getMatchWholeWord() {
		return m_bMatchWholeWord;
	}

	public boolean getMatchCase() {
		return m_bMatchCase;
	}

	public int getDirection() {
		return m_direction;
	}

	public String getStringToFind() {
		return m_stringToFind;
	}

}
