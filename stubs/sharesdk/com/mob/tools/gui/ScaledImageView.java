// Stand-in for MobSDK's ScaledImageView (outside service, not available here): a plain ImageView.
package com.mob.tools.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {
    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
