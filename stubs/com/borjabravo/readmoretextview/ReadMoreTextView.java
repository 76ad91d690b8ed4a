package com.borjabravo.readmoretextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ReadMoreTextView library, which no registry here serves: a TextView that shows
 * the start of a long text with "... Read more", and the whole text once tapped.
 */
public class ReadMoreTextView extends TextView {
    /**
     * Fixed here; the real library takes trimLength from attributes.
     */
    private static final int TRIM_LENGTH = 120;
    private CharSequence fullText;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadMoreTextView.super.setText(fullText, BufferType.NORMAL);
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        super.setText(text != null && text.length() > TRIM_LENGTH
                ? text.subSequence(0, TRIM_LENGTH) + "... Read more" : text, type);
    }
}
