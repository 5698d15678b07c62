/*
 * Holds a display string plus language and country codes, fixed by the constructor and read only
 * through getters.
 */
package com.zaldetra.studio.lv.res;

public class LVSLanguage {
    private String languageString;
    private String countryCode;
    private String languageCode;
    
    /**
     * Takes the language code before the country code, and stores every argument as given, nulls
     * included.
     */
    public LVSLanguage(String languageString, String languageCode, String countryCode) {
        this.languageString = languageString;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public String getLanguageCode() {
        return languageCode;
    }
    
    public String getLanguageString() {
        return languageString;
    }
}
