/*
 * Holds a parameter's type, identifier and display name, with normalisation in the setters: the
 * type is stored upper-cased and the display name is stored escaped through LVSEscapeChars and
 * unescaped again on read. The constructor routes through the same setters, and clone gives a
 * field-by-field copy.
 */
package com.zaldetra.studio.lv.lvsi.commands;

public class LVSDParamIdentifier implements Cloneable 
{
    protected String type = null;
    protected String identifier = null;
    protected String displayName = null;
    protected boolean useDisplayName = false;

    public LVSDParamIdentifier( String type, String identifier, String displayName )
    {
        // Going through setType upper-cases the type, so "int" is stored as "INT"; the identifier
        // is copied as given, and a null identifier leaves the field null.
        setType( type );

        if ( identifier != null ) this.identifier = new String( identifier );
        setDisplayName( displayName );    
    }

    public void setUseDisplayName( boolean useDisplayName ) 
    {
        this.useDisplayName = useDisplayName;
    }

    public String getType()
    {
        if ( type != null )
        {
            return new String( type );
        }
        else
        {
            return null;
        }
    }

    public void setType( String type )
    {
        if ( type != null )
        {
            this.type = new String( type.toUpperCase() );
        }
        else
        {
            this.type = null;
        }
    }   

    public String getDisplayName()
    {
        if ( displayName != null )
        {
            // The field holds the escaped form, so this returns the text as originally passed to
            // setDisplayName.
            return LVSEscapeChars.unEscapeChars( displayName );
        }
        else
        {
            return null;
        }
    }

    public void setDisplayName( String displayName )
    {
        if ( displayName != null )
        {
            this.displayName = LVSEscapeChars.setEscapeChars( displayName );
        }
        else
        {
            this.displayName = null;
        }
    }
    
    /**
	 * Returns a clone of this class. If clone is not allowed then null is
	 * returned.
	 * @return a clone of the object or null
	 */
    public Object clone()
    {
    	Object theClone = null;
    	
    	try
		{
			// Object.clone copies each field, so the copy shares the same String references and
			// takes the current useDisplayName flag.
			theClone = super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			theClone = null;
		}
		
		return theClone;
    }
}
