/*
 * Binds a balloon popup layout to typed view fields: inflate builds the view tree from the layout
 * resource and hands it to bind. bind looks up each required child by ID and fails on the first
 * one it can't find. The root view is cast to FrameLayout and serves both as getRoot and as
 * balloonRoot.
 */
package com.fendezo.viewcomponent.xml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendezo.soda.android.R;

public final class ViewSnowBalloonLayoutBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout balloonRoot;

  public final ImageView balloonArrow;

  public final ConstraintLayout balloonCard;

  public final FrameLayout balloonContent;

  public final FrameLayout balloonWrapper;

  private ViewSnowBalloonLayoutBinding(FrameLayout rootView, FrameLayout balloonRoot,
      ImageView balloonArrow, ConstraintLayout balloonCard,
      FrameLayout balloonContent, FrameLayout balloonWrapper) {
    this.rootView = rootView;
    this.balloonRoot = balloonRoot;
    this.balloonArrow = balloonArrow;
    this.balloonCard = balloonCard;
    this.balloonContent = balloonContent;
    this.balloonWrapper = balloonWrapper;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewSnowBalloonLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards still gives the root
    // layout params from the parent, while letting the caller choose whether to attach. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.view_snow_balloon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewSnowBalloonLayoutBinding bind(View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so a break out of this block
    // leaves id holding the first missing view's ID. The lookups run in the order arrow, card,
    // content, wrapper.
    missingId: {
      FrameLayout rootView2 = (FrameLayout) rootView;

      id = R.id.balloon_arrow;
      ImageView balloonArrow = ViewBindings.findChildViewById(rootView, id);
      if (balloonArrow == null) {
        break missingId;
      }

      id = R.id.balloon_card;
      ConstraintLayout balloonCard = ViewBindings.findChildViewById(rootView, id);
      if (balloonCard == null) {
        break missingId;
      }

      id = R.id.balloon_content;
      FrameLayout balloonContent = ViewBindings.findChildViewById(rootView, id);
      if (balloonContent == null) {
        break missingId;
      }

      id = R.id.balloon_wrapper;
      FrameLayout balloonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (balloonWrapper == null) {
        break missingId;
      }

      return new ViewSnowBalloonLayoutBinding(rootView2, rootView2, balloonArrow, balloonCard,
          balloonContent, balloonWrapper);
    }
    // Turns the missing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
