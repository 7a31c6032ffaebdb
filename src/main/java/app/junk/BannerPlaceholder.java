/*
 * Empty marker object placed in a list to stand for a banner row.
 */
package app.junk;

public class BannerPlaceholder {
}
