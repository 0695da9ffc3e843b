/*
 * Holds typed references to the twenty-five views of the activity_player layout, whose root is a
 * ConstraintLayout. Both inflate methods end in bind, and bind is also the entry point for a root
 * that has already been inflated. bind looks up every child by id in alphabetical order of the
 * field names and stops at the first one it cannot find, reporting that id in a
 * NullPointerException. Only when all lookups succeed does it call the private constructor, which
 * stores each view in a final field. The root is held twice, as rootView for getRoot and as
 * playerRoot, because the layout's root view carries its own id.
 */
package com.garlanor.melodia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlanor.melodia.R;

/**
 * Implementing ViewBinding gives callers getRoot; the override narrows its return type to
 * ConstraintLayout.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Root of the bound tree; playerRoot refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addToPlaylistBtnPA;

  @NonNull
  public final CardView albumCardView;

  @NonNull
  public final TextView artistNamePA;

  @NonNull
  public final ImageButton backBtnPA;

  @NonNull
  public final LinearLayout bottomControlsLayout;

  @NonNull
  public final ImageButton equalizerBtnPA;

  @NonNull
  public final ImageButton favouriteBtnPA;

  @NonNull
  public final ImageButton lyricsBtnPA;

  @NonNull
  public final ImageButton menuBtnPA;

  @NonNull
  public final ImageButton nextBtnPA;

  @NonNull
  public final ImageButton playPauseBtnPA;

  @NonNull
  public final LinearLayout playerControlsLayout;

  /**
   * Not a child view: bind fills it by casting the root, because the child lookup never returns
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout playerRoot;

  @NonNull
  public final ImageButton previousBtnPA;

  @NonNull
  public final ImageButton repeatBtnPA;

  /**
   * The seek bar alone; the two time labels tvSeekBarStart and tvSeekBarEnd are separate TextViews
   * inside seekBarTimeLayout's id range of the layout, bound on their own.
   */
  @NonNull
  public final SeekBar seekBarPA;

  @NonNull
  public final LinearLayout seekBarTimeLayout;

  @NonNull
  public final ImageView songImgPA;

  /**
   * Bound from the id songImgPA_Next; the underscore is dropped in the field name. It is a
   * separate ImageView from songImgPA, and both must be present.
   */
  @NonNull
  public final ImageView songImgPANext;

  @NonNull
  public final TextView songNamePA;

  @NonNull
  public final ImageButton timerBtnPA;

  @NonNull
  public final LinearLayout topBarLayout;

  @NonNull
  public final TextView tvSeekBarEnd;

  @NonNull
  public final TextView tvSeekBarStart;

  @NonNull
  public final ImageButton volumeBtnPA;

  /**
   * Private, so the only way to get an instance is through bind, which has checked all twenty-five
   * views first.
   */
  private ActivityPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addToPlaylistBtnPA, @NonNull CardView albumCardView,
      @NonNull TextView artistNamePA, @NonNull ImageButton backBtnPA,
      @NonNull LinearLayout bottomControlsLayout, @NonNull ImageButton equalizerBtnPA,
      @NonNull ImageButton favouriteBtnPA, @NonNull ImageButton lyricsBtnPA,
      @NonNull ImageButton menuBtnPA, @NonNull ImageButton nextBtnPA,
      @NonNull ImageButton playPauseBtnPA, @NonNull LinearLayout playerControlsLayout,
      @NonNull ConstraintLayout playerRoot, @NonNull ImageButton previousBtnPA,
      @NonNull ImageButton repeatBtnPA, @NonNull SeekBar seekBarPA,
      @NonNull LinearLayout seekBarTimeLayout, @NonNull ImageView songImgPA,
      @NonNull ImageView songImgPANext, @NonNull TextView songNamePA,
      @NonNull ImageButton timerBtnPA, @NonNull LinearLayout topBarLayout,
      @NonNull TextView tvSeekBarEnd, @NonNull TextView tvSeekBarStart,
      @NonNull ImageButton volumeBtnPA) {
    this.rootView = rootView;
    this.addToPlaylistBtnPA = addToPlaylistBtnPA;
    this.albumCardView = albumCardView;
    this.artistNamePA = artistNamePA;
    this.backBtnPA = backBtnPA;
    this.bottomControlsLayout = bottomControlsLayout;
    this.equalizerBtnPA = equalizerBtnPA;
    this.favouriteBtnPA = favouriteBtnPA;
    this.lyricsBtnPA = lyricsBtnPA;
    this.menuBtnPA = menuBtnPA;
    this.nextBtnPA = nextBtnPA;
    this.playPauseBtnPA = playPauseBtnPA;
    this.playerControlsLayout = playerControlsLayout;
    this.playerRoot = playerRoot;
    this.previousBtnPA = previousBtnPA;
    this.repeatBtnPA = repeatBtnPA;
    this.seekBarPA = seekBarPA;
    this.seekBarTimeLayout = seekBarTimeLayout;
    this.songImgPA = songImgPA;
    this.songImgPANext = songImgPANext;
    this.songNamePA = songNamePA;
    this.timerBtnPA = timerBtnPA;
    this.topBarLayout = topBarLayout;
    this.tvSeekBarEnd = tvSeekBarEnd;
    this.tvSeekBarStart = tvSeekBarStart;
    this.volumeBtnPA = volumeBtnPA;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it below.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent only supplies LayoutParams, and the root
    // is added by hand so that bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // The lookup order follows the field names alphabetically, and it decides which id is named
      // when several are missing. For example, with both backBtnPA and volumeBtnPA absent, only
      // backBtnPA is reported.
      id = R.id.addToPlaylistBtnPA;
      ImageButton addToPlaylistBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (addToPlaylistBtnPA == null) {
        break missingId;
      }

      id = R.id.albumCardView;
      CardView albumCardView = ViewBindings.findChildViewById(rootView, id);
      if (albumCardView == null) {
        break missingId;
      }

      id = R.id.artistNamePA;
      TextView artistNamePA = ViewBindings.findChildViewById(rootView, id);
      if (artistNamePA == null) {
        break missingId;
      }

      id = R.id.backBtnPA;
      ImageButton backBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (backBtnPA == null) {
        break missingId;
      }

      id = R.id.bottomControlsLayout;
      LinearLayout bottomControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsLayout == null) {
        break missingId;
      }

      id = R.id.equalizerBtnPA;
      ImageButton equalizerBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (equalizerBtnPA == null) {
        break missingId;
      }

      id = R.id.favouriteBtnPA;
      ImageButton favouriteBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (favouriteBtnPA == null) {
        break missingId;
      }

      id = R.id.lyricsBtnPA;
      ImageButton lyricsBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (lyricsBtnPA == null) {
        break missingId;
      }

      id = R.id.menuBtnPA;
      ImageButton menuBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (menuBtnPA == null) {
        break missingId;
      }

      id = R.id.nextBtnPA;
      ImageButton nextBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (nextBtnPA == null) {
        break missingId;
      }

      id = R.id.playPauseBtnPA;
      ImageButton playPauseBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtnPA == null) {
        break missingId;
      }

      id = R.id.playerControlsLayout;
      LinearLayout playerControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsLayout == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast here instead. A root
      // that is not a ConstraintLayout throws ClassCastException at this point, after the twelve
      // lookups above have passed.
      ConstraintLayout playerRoot = (ConstraintLayout) rootView;

      id = R.id.previousBtnPA;
      ImageButton previousBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (previousBtnPA == null) {
        break missingId;
      }

      id = R.id.repeatBtnPA;
      ImageButton repeatBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (repeatBtnPA == null) {
        break missingId;
      }

      id = R.id.seekBarPA;
      SeekBar seekBarPA = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPA == null) {
        break missingId;
      }

      id = R.id.seekBarTimeLayout;
      LinearLayout seekBarTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTimeLayout == null) {
        break missingId;
      }

      id = R.id.songImgPA;
      ImageView songImgPA = ViewBindings.findChildViewById(rootView, id);
      if (songImgPA == null) {
        break missingId;
      }

      // The resource id keeps its underscore, while the local variable and field drop it.
      id = R.id.songImgPA_Next;
      ImageView songImgPANext = ViewBindings.findChildViewById(rootView, id);
      if (songImgPANext == null) {
        break missingId;
      }

      id = R.id.songNamePA;
      TextView songNamePA = ViewBindings.findChildViewById(rootView, id);
      if (songNamePA == null) {
        break missingId;
      }

      id = R.id.timerBtnPA;
      ImageButton timerBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnPA == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      LinearLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      id = R.id.tvSeekBarEnd;
      TextView tvSeekBarEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBarEnd == null) {
        break missingId;
      }

      id = R.id.tvSeekBarStart;
      TextView tvSeekBarStart = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBarStart == null) {
        break missingId;
      }

      id = R.id.volumeBtnPA;
      ImageButton volumeBtnPA = ViewBindings.findChildViewById(rootView, id);
      if (volumeBtnPA == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root goes in twice, as rootView and as
      // playerRoot.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, addToPlaylistBtnPA,
          albumCardView, artistNamePA, backBtnPA, bottomControlsLayout, equalizerBtnPA,
          favouriteBtnPA, lyricsBtnPA, menuBtnPA, nextBtnPA, playPauseBtnPA, playerControlsLayout,
          playerRoot, previousBtnPA, repeatBtnPA, seekBarPA, seekBarTimeLayout, songImgPA,
          songImgPANext, songNamePA, timerBtnPA, topBarLayout, tvSeekBarEnd, tvSeekBarStart,
          volumeBtnPA);
    }
    // id still holds the value of the failed lookup; for example, a missing seekBarPA gives a
    // message ending in its package:id/seekBarPA name. getResourceName throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
