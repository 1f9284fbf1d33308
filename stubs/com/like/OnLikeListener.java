/* Replacement for the like-button library's listener (not served): told when LikeButton flips. */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
