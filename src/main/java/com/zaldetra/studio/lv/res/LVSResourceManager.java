/*
 * Loads the LVSEdit resource bundle for one language from a fixed table and serves localized
 * strings, mnemonics, formatted messages, images and cursors from it. Instances live in a static
 * map keyed by an object id. Asking for an id with a different language builds a fresh instance
 * that replaces the old one. Unknown, null or empty language names fall back to English (en_US),
 * and missing keys yield placeholder text rather than an exception.
 */
package com.zaldetra.studio.lv.res;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class LVSResourceManager {

   private static Map instances = new HashMap();
   private static LVSLanguage [] languages = null;
   private static boolean languageInitialized = false;
   private ResourceBundle bundle = null;
   private Locale locale = null;
   /**
    * Default used when the requested name matches no table entry.
    */
   private LVSLanguage lvsLanguage = new LVSLanguage("english", "en", "US"); 
   
   private LVSResourceManager(String language) {
    	initializeLanguages();
    	if(language == null || language.length() == 0)
    		language = "english";
       for (int i = 0; i < languages.length; i++) {
			// Matching ignores case; "hebrew_enabled" maps to en_US, not a Hebrew locale.
			if (language.equalsIgnoreCase(languages[i].getLanguageString())) {
				lvsLanguage = languages[i];
				break;
			}
       }
       locale = new Locale(lvsLanguage.getLanguageCode(), lvsLanguage.getCountryCode());
       bundle = ResourceBundle.getBundle("com.zaldetra.studio.lv.res.resources.LVSEdit", locale);
   }
   
    private static synchronized void initializeLanguages() {
        if (!languageInitialized) {
           languages = new LVSLanguage[10];
           languages[0] = new LVSLanguage("english", "en", "US");
           languages[1] = new LVSLanguage("french", "fr", "FR");
           languages[2] = new LVSLanguage("german", "de", "DE");
           languages[3] = new LVSLanguage("hebrew", "iw", "IL");
           languages[4] = new LVSLanguage("hebrew_enabled", "en", "US");
           languages[5] = new LVSLanguage("italian", "it", "IT");
           languages[6] = new LVSLanguage("portuguese", "pt", "BR");
           languages[7] = new LVSLanguage("spanish", "es", "ES");
           languages[8] = new LVSLanguage("simplifiedchinese", "zh", "CN");
           languages[9] = new LVSLanguage("korean", "ko", "KR");
        }
    }
    
   /**
    * Returns the cached instance when language is null or names the same language, ignoring case.
    * Otherwise it constructs a new one and overwrites the map entry, so earlier holders keep the
    * old instance.
    */
   public static synchronized LVSResourceManager instance(String objectId, String language) {
        Object obj = instances.get(objectId);
        if (obj != null) {
        	LVSResourceManager existingResourceManager = (LVSResourceManager) obj;
        	if (language == null)
        	    return existingResourceManager;
        	else if (language.equalsIgnoreCase(existingResourceManager.lvsLanguage.getLanguageString()))
        	    return existingResourceManager;
        }
   	
        LVSResourceManager newInstance = new LVSResourceManager(language);
        instances.put(objectId, newInstance);
        return newInstance;
   }
   
   /**
    * For a new id this yields an English manager, since the constructor treats null as english.
    */
   public static synchronized LVSResourceManager instance(String objectId) {
      return instance(objectId, null);
   }
   
	public Locale getLocale() {
		return locale;
	}
   
   public String getString(String key) {
   String value = null;
      try {
         value = bundle.getString(key);
      } catch (MissingResourceException e) {
        System.err.println("java.util.MissingResourceException: " +
                                           "Couldn't find value for: " + key);
      }
      
      // For a missing key "x" the result is "Could not find resource: x  " with two trailing
      // spaces.
      if (value == null)
         value = "Could not find resource: " + key + "  ";
      // Hebrew text is re-encoded char by char to its Latin-1 byte, and those bytes are decoded as
      // ISO-8859-8. Any char outside Latin-1 becomes '?' first.
      if(locale.getLanguage().equals("iw")) {
      	try {
      		value = new String(value.getBytes("8859_1"), "8859_8");
      	} catch (UnsupportedEncodingException e) {
      	    System.err.println(e);
      	}	  
      }
      return value;
    }

    /**
     * An empty string gives char 0, meaning no mnemonic.
     */
    public char getMnemonic(String key) {
        String mnemonic = getString(key);
        if (mnemonic != null && mnemonic.length() > 0)
            return mnemonic.charAt(0);
        else
          return (char) 0;
    }

    
    public ImageIcon createImageIcon(String filename, String description) {
    // The path is relative to this class's package, so images sit under
    // com/zaldetra/studio/lv/res/resources/images.
    String path = "resources/images/" +
                                        filename;
        return new ImageIcon(getClass().getResource(path));
    }
 
    public Cursor createCustomCursor(String filename, Point hotSpot, String description) {
      Cursor cursor = null;
      
      String path = "resources/images/" +    filename;
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension d = tk.getBestCursorSize(32,32);
      int colors = tk.getMaximumCursorColors();
      // A 0x0 best size or zero colors means the toolkit has no custom cursor support, so null is
      // returned.
      if (!d.equals(new Dimension(0,0) ) && colors != 0) {
        Image image = tk.getImage(getClass().getResource(path));
        if (image != null) {
            try {
                cursor = tk.createCustomCursor(image, hotSpot, description);
            } catch (Exception exc) {
                System.err.println("Unable to create custom cursor.");
            }
        }
     }
     return cursor;
    }
    
    public String formatString(String key, Object[] args) {
      String output = null;
      
      // Without arguments the raw string is returned, so braces stay literal. With arguments, "{0}
      // files" and ["3"] give "3 files".
      if (args != null && args.length > 0) {
         MessageFormat formatter = new MessageFormat("");
         // Set before applyPattern so number and date subformats use this manager's locale.
         formatter.setLocale(locale);
         formatter.applyPattern(getString(key));
         output = formatter.format(args);
      } else {
         output = getString(key);
      }
      return output;
    }
}
