/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaldetra.studio.lv.res.resources.images;

public class LVSDummy {
}
