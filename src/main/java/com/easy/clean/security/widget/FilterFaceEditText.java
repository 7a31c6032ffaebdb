/*
 * Clear-icon edit text that strips characters flagged by isEmojiChar from every input. The
 * constructor installs that filter. setLengthFilter replaces the whole filter array with the same
 * filter plus a length cap, because setFilters replaces the existing filters rather than adding to
 * them.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

public class FilterFaceEditText extends ClearEditText {
    private Context context;
    public FilterFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    public void setLengthFilter(int length){
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji(), new InputFilter.LengthFilter(length)});
    }

    public InputFilter getInputFilterProhibitEmoji() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer=new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!isEmojiChar(codePoint)) {//如果不是表情，正常输入
                        buffer.append(codePoint);
                    } else {//如果是表情
                        // Skips the next char as well, dropping both halves of a surrogate pair:
                        // for "a😀b" the high surrogate at index 1 is flagged, i moves to 3, and
                        // the result is "ab".
                        i++;
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString sp=new SpannableString(buffer);
                    try {
                        // Spans in the source range are copied onto the filtered text; any
                        // exception from the copy is swallowed.
                        TextUtils.copySpansFrom((Spanned) source,start, end, null, sp, 0);
                    } catch (Throwable th) {}
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    public static boolean isEmojiChar(char codePoint) {
        // A char never reaches 0x10000, so the last range never matches; true comes for
        // surrogates, 0xFFFE, 0xFFFF and control codes other than 0, tab, newline and carriage
        // return.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
