package com.zaldetra.studio.lv.edit.main;

import java.util.Enumeration;
import java.util.Vector;

//
// This is the abstract base class for the editor documents.
//
public abstract class LVSDocument
{
    private Vector lvsEditors  = null;


    //
    // Ctor
    //
    public LVSDocument()
    {
        lvsEditors  = new Vector();
    }


    //
    // Updates all views when a change occurred in the document.
    //
    public final void updateAllViews( int hint )
    {
        Enumeration e = lvsEditors.elements();
        while( e.hasMoreElements() )
        {
            LVSEditor lvEditor = ( LVSEditor )e.nextElement();
            lvEditor.updateView( hint );
        }
    }


    //
    // Adds a new view to this document
    //
    public final void addView( LVSEditor lvsEditor )
    {
        lvsEditors.addElement( lvsEditor );
        lvsEditor.setDocument( this );
    }


}
