/*
 * Categories of junk that each item reports through getType.
 */
package app.junk;

public enum JunkType {
	APPCACHE, OBSOLUTEAPK, ADCACHE, RESIDUALJUNK, MEMORYJUNK,
}
