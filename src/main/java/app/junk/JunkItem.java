/*
 * Base class for junk entries. It holds the context, cached icons, raw size, selection state, type
 * and a size scale that subclasses apply in getSize.
 */
package app.junk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class JunkItem implements JunkInfo {

	protected Bitmap icon = null;

	protected Drawable drawable = null;

	protected long size = 0;

	protected Context context;

	private boolean selected = false;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	public void recycleIcon(){
		// icon is set to null after recycling so that a later getIcon can rebuild it.
		if(icon!=null && !icon.isRecycled()){
			icon.recycle();
			icon = null;
		}
	}

	public abstract void clean();

	public abstract String getPath();

	protected JunkType type = JunkType.APPCACHE;

	public JunkType getType() {
		return this.type;
	}

	public boolean isEmpty() {
		return getSize() == 0;
	}

	/**
	 * Defaults to 1.2, so reported sizes exceed measured ones unless it is lowered.
	 */
	protected float scale = 1.2f;

	public void setScale(float scale) {
		this.scale = scale;
	}
}
