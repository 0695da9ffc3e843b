package com.garlanor.melodia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

// Animation listener for the song change animation
class SwipeAnimationListener(
    private val onAnimationComplete: () -> Unit,
    private val activity: PlayerActivity,
    private val isNext: Boolean,
    private val width: Float
) : AnimatorListenerAdapter() {
    
    /**
     * Swaps the song first, then slides the album card in from 60% of the width on the swipe side.
     * For example, with width 1000, next starts at 600 and previous at -600.
     */
    override fun onAnimationEnd(animation: Animator) {
        onAnimationComplete() // Update the song
        
        // Now slide in the new song image from the swipe side
        activity.binding.songImgPA.alpha = 0f
        // Set before the animator starts so the card does not flash at 0 for a frame.
        activity.binding.albumCardView.translationX = (if (isNext) width else -width) * 0.6f
        
        val cardSlideIn = ObjectAnimator.ofFloat(
            activity.binding.albumCardView, 
            "translationX", 
            (if (isNext) width else -width) * 0.6f, 
            0f
        ).apply {
            duration = 180
            interpolator = DecelerateInterpolator(1.2f)
        }
        
        // Fade in at the same time as the main image animation
        val tempImageFadeIn = ObjectAnimator.ofFloat(
            activity.tempAlbumImageView, 
            "alpha", 
            0.7f, 
            1f
        ).apply {
            // Shorter than the 180 ms slide, so the temporary image is opaque before the card
            // settles.
            duration = 150
        }
        
        val fadeInSet = AnimatorSet()
        fadeInSet.playTogether(cardSlideIn, tempImageFadeIn)
        
        fadeInSet.addListener(object : AnimatorListenerAdapter() {
            // Final state: the temporary image is hidden and songImgPA is restored to full
            // opacity, undoing the earlier alpha 0.
            override fun onAnimationEnd(animation: Animator) {
                // Set the final state of both images
                activity.tempAlbumImageView?.apply {
                    alpha = 0f
                    visibility = View.INVISIBLE
                }
                
                activity.binding.songImgPA.alpha = 1f
            }
        })
        
        fadeInSet.start()
    }
}
