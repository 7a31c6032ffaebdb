/*
 * Edit text with a right-hand clear icon that empties the field when tapped, shown only while the
 * view has focus and holds text. init routes focus and text events through one wrapper each,
 * installed by the overridden setters, and caller listeners live in fields that those wrappers
 * call. Focus changes go through updateClearIconForFocus, which records hasFocus and applies the
 * icon 300 ms later. Each edit re-checks the text length while hasFocus is set.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.easy.antivirus.clean.security.R;

public class ClearEditText extends EditText {
    private Drawable clearIcon;
    private View.OnFocusChangeListener focusListener;
    private KeyListener keyListener;
    private TextWatcher textWatcher;
    /**
     * Set once the forwarding watcher is registered, so later calls only swap the textWatcher
     * field.
     */
    private boolean textWrapperInstalled;
    private boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener receivedFocusListener) {
        // Null drops the wrapper too, so after this the icon stops following focus changes.
        if(receivedFocusListener == null) {
            super.setOnFocusChangeListener(null);
            return;
        }
        this.focusListener = receivedFocusListener;
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                    updateClearIconForFocus(hasFocus);
                }

            }
        });
    }

    @Override
    public void addTextChangedListener(TextWatcher receivedTextWatcher) {
        // Only the latest watcher is kept. A single wrapper registered with super forwards to it.
        this.textWatcher = receivedTextWatcher;
        if (textWrapperInstalled) return;
        textWrapperInstalled = true;
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int state, int whence, int max) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(text, state, whence, max);
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int state, int whence, int max) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(text, state, whence, max);
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(text);
                }

                // Clearing via the icon yields length 0, so a focused view hides the icon here.
                if(hasFocus) setClearIconVisible(text.length() > 0);
            }
        });
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // The wrapper stays registered and simply forwards nothing; any other watcher goes
        // straight to super.
        if (watcher != null && watcher == textWatcher) {
            textWatcher = null;
        } else {
            super.removeTextChangedListener(watcher);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) setClearIconVisible(false);
    }

    private void init() {
        keyListener = getKeyListener();
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };

        // Index 2 is the right drawable, so one set in the layout becomes the clear icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) clearIcon = getResources().getDrawable(R.mipmap.a4);

        // setCompoundDrawables draws with the drawable's current bounds, so without these the icon
        // would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(focusListener);
        // Null installs the text wrapper before any caller watcher exists.
        addTextChangedListener(null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone is the right drawable's strip: width 500, padding 20, icon 40 and
            // drawable padding 10 give total right padding 70, so x must lie between 430 and 480.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable && isEnabled()) {
                this.setText("");

            }
        }

        return super.onTouchEvent(event);
    }


    public void updateClearIconForFocus(final boolean hasFocus) {
        this.hasFocus = hasFocus;
        // The runnable reads the captured parameter, not the field, and reads the text length as
        // of when it runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    setClearIconVisible(getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        }, 300);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawablePadding(10);
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
