package it.nbf.urmetpremiaty.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for pictures loaded from the network through ImageLoader.
 */
public class RemoteImageView extends ImageView {

    /**
     * adjustBounds: whether the view resizes to keep the picture's aspect ratio (null is false).
     */
    public RemoteImageView(Context context, Boolean adjustBounds) {
        super(context);
        setAdjustViewBounds(Boolean.TRUE.equals(adjustBounds));
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
