// A small stand-in for TitleBar (com.hjq.bar), written from the app's calls.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A bar with a back arrow on the left, a centred title and a right slot (texts from the layout or setTitle); clicks go to the OnTitleBarListener. */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mLeftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, 24);
        // A text glyph is shown here, where TitleBar draws a back-arrow drawable.
        mLeftView.setText("\u2039");
        mTitleView = addText(Gravity.CENTER, 18);
        mRightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, 14);
        // Only these two attributes are read, as raw strings, so a string-resource reference is
        // not resolved as TitleBar's styled attributes would be, and the other TitleBar attributes
        // are ignored.
        if (attrs != null) { // the layout's app:title and app:rightTitle
            mTitleView.setText(attrs.getAttributeValue(RES_AUTO, "title"));
            mRightView.setText(attrs.getAttributeValue(RES_AUTO, "rightTitle"));
        }
    }

    private TextView addText(int gravity, int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        if (v == mLeftView) mListener.onLeftClick(v);
        else if (v == mTitleView) mListener.onTitleClick(v);
        else mListener.onRightClick(v);
    }
}
