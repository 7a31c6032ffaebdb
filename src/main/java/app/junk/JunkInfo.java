/*
 * Common read-only view of a junk entry: its display name, its icon as a bitmap and as a drawable,
 * whether it is cleanable, and its size.
 */
package app.junk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface JunkInfo {

	public String getName();

	public Bitmap getIcon();

	public Drawable getDrawable();

	public boolean isCleanable();

	public long getSize();
}
