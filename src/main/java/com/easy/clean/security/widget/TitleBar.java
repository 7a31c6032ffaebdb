/*
 * Title bar that inflates its layout into itself and configures a left slot, a centre title and a
 * right slot from XML attributes, with each side showing either text or an icon. initViews looks
 * up the child views, gives the title a fixed style, then walks the attributes that are set. The
 * public setters later toggle the side containers and change the title content. Because inflate
 * attaches to this view, contentView is the TitleBar itself, so background attributes apply to the
 * whole bar.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.FontManager;

public class TitleBar extends RelativeLayout {
    protected TextView leftText, titleText, rightText;
    protected ImageView leftIcon, titleImage, rightIcon;
    protected RelativeLayout leftContainer, rightContainer;
    protected View contentView;

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view, not the layout's own root.
        contentView = LayoutInflater.from(context).inflate(R.layout.dm, this, true);
        leftContainer = (RelativeLayout) contentView.findViewById(R.id.t_);
        leftIcon = (ImageView) contentView.findViewById(R.id.jb);
        titleImage = (ImageView) contentView.findViewById(R.id.ja);
        titleText = (TextView) contentView.findViewById(R.id.a31);
        rightContainer = (RelativeLayout) contentView.findViewById(R.id.tl);
        rightText = (TextView) contentView.findViewById(R.id.a1z);
        leftText = (TextView) contentView.findViewById(R.id.a1g);
        rightIcon = (ImageView) contentView.findViewById(R.id.jf);

        Typeface font = FontManager.getInstance().getImpactFont();
        titleText.setTypeface(font, Typeface.BOLD);
        titleText.setTextSize(24);
        titleText.setLetterSpacing(0.05f);
        titleText.setTextColor(getResources().getColor(R.color.bz));
        // These defaults are set first, so the title text and colour attributes read below
        // override them.
        titleText.setAllCaps(true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Only attributes actually set are visited. Indices are positions in
        // R.styleable.TitleBar, so reordering that array reroutes every branch.
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == 11) {
                CharSequence text = array.getString(index);
                titleText.setText(text);
            } else if (index == 12) {
                titleText.setTextColor(array.getColor(index, context.getResources().getColor(2131099987)));
            } else if (index == 5) {
                CharSequence text = array.getString(index);
                // Text and icon in a slot exclude each other; if indices 3 and 5 are both set,
                // whichever is visited later decides which one shows.
                leftText.setVisibility(View.VISIBLE);
                leftIcon.setVisibility(View.GONE);
                leftText.setText(text);
            }else if (index == 6) {
                leftText.setTextColor(array.getColor(index, Color.WHITE));
            } else if (index == 3) {
                Drawable img = array.getDrawable(index);
                leftIcon.setImageDrawable(img);
                leftIcon.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
            }else if (index == 9) {
                CharSequence text = array.getString(index);
                rightText.setText(text);
                rightText.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
            } else if (index == 10) {
                rightText.setTextColor(array.getColor(index, Color.WHITE));
            } else if (index == 7) {
                Drawable img = array.getDrawable(index);
                rightIcon.setImageDrawable(img);
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else if (index == 4) {
                int color = array.getColor(index, 0);
                // Tints the left icon with the given colour; index 8 does the same for the right
                // icon.
                leftIcon.setColorFilter(color);
            } else if (index == 8) {
                int color = array.getColor(index, 0);
                rightIcon.setColorFilter(color);
            } else if (index == 2) {
                Drawable drawable = array.getDrawable(index);
                titleImage.setImageDrawable(drawable);
                // The title image replaces the title text; this attribute is the only place here
                // that switches their visibility.
                titleText.setVisibility(View.GONE);
                titleImage.setVisibility(View.VISIBLE);
            } else if (index == 0) {
                // Indices 0 and 1 both set the same view's background, so when both are present
                // the one visited later wins; the colour defaults to opaque black.
                int color = array.getColor(index, 0xff000000);
                contentView.setBackgroundColor(color);
            } else if (index == 1) {
                Drawable drawable = array.getDrawable(index);
                contentView.setBackground(drawable);
            }
        }
        array.recycle();

    }

    public void setLeftVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden side gives its space back to the layout.
        leftContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean visible){
        rightContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setTitle(int resId) {
        // Resolves the string resource and delegates to the text overload.
        setTitle(getContext().getString(resId));
    }

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    public void setTitleImage(int resId) {
        // Sets only the image content; the visibility of titleImage and titleText is left
        // unchanged.
        titleImage.setImageResource(resId);
    }

    public void setTitleImage(Drawable drawable) {
        titleImage.setImageDrawable(drawable);
    }

    public void setTitleImage(Bitmap bitmap) {
        titleImage.setImageBitmap(bitmap);
    }
}
