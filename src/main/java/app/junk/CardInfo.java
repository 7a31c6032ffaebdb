/*
 * Plain holder for one card's display data: title, subtitle, styled description, button text,
 * three bitmaps, an action URL and target, a tag, a name and a size. Each getter returns its field
 * directly, with no copy or default, so a field that was never assigned reads as null, or as 0 for
 * size.
 */
package app.junk;

import android.graphics.Bitmap;
import android.text.Spanned;

public class CardInfo {
  private String actionUrl;
  private CharSequence buttonText;
  private Bitmap icon;
  private Spanned description;
  private String name;
  private long size;
  private Bitmap iconLarge;
  private Bitmap iconSmall;
  private CharSequence title;
  private CharSequence subtitle;
  private String actionTarget;
  private String tag;

  public Spanned getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public Bitmap getIcon() {
    return icon;
  }

  public Bitmap getIconSmall() {
    return iconSmall;
  }

  public Bitmap getIconLarge() {
    return iconLarge;
  }

  public CharSequence getTitle() {
    return title;
  }

  public CharSequence getSubtitle() {
    return subtitle;
  }

  public CharSequence getButtonText() {
    return buttonText;
  }

  public String getActionUrl() {
    return actionUrl;
  }

  public String getActionTarget() {
    return actionTarget;
  }

  public String getTag() {
    return tag;
  }

  public long getSize() {
    return size;
  }
}
