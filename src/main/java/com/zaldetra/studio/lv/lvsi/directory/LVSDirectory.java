/*
 * Declares navigation over a tree of LVSElement nodes. It covers lookup by absolute path or by
 * path relative to an element, moving to parent, children and siblings, and creating children,
 * which may throw LVSException.
 */
package com.zaldetra.studio.lv.lvsi.directory;

import com.zaldetra.studio.lv.lvsi.exception.LVSException;

public interface LVSDirectory {

	LVSElement getElement(String path);
	
	LVSElement getElement(LVSElement element, String path);

	int getNumberOfChildren(LVSElement parentElement);

	LVSElement getParent(LVSElement chieldElement);

	LVSElement getFirstChild(LVSElement parentElement);

	LVSElement getNextSibling(LVSElement element);

	LVSElement getPreviosSibling(LVSElement element);

	boolean hasChildren(LVSElement element);

	LVSElement createChild(LVSElement parentElement,String name) throws LVSException;
	
}
