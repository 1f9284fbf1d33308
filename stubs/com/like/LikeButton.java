/*
 * Replacement for the like-button library's LikeButton (not served): a toggle showing a heart, or
 * the text the layout gives it, red when liked and grey when not. A tap flips it and tells the
 * OnLikeListener; setLiked only shows the state.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("\u2665");
            setTextSize(24);
        }
        setGravity(Gravity.CENTER);
        super.setOnClickListener(this);
        show();
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        liked = !liked;
        show();
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
    }

    /**
     * Only recolours the text, where the library swaps heart icons and animates on tap.
     */
    private void show() {
        setTextColor(liked ? Color.rgb(229, 57, 53) : Color.rgb(158, 158, 158));
    }
}
