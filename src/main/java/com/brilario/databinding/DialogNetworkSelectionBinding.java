/*
 * Wraps the dialog_network_selection layout in one object holding typed references to its
 * network-choice views: three edit buttons, three cards, three radio buttons, the radio group, and
 * three URL labels. The inflate overloads build the view tree and hand its root to bind. bind
 * looks up every child by resource ID and fails at the first one it cannot find, so a caller
 * either gets all fields filled or an exception. After that, the fields are read-only handles into
 * the same live view tree that getRoot returns.
 */
package com.brilario.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brilario.R;

public final class DialogNetworkSelectionBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts the view it is given to LinearLayout, so the layout's root
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnEditMainNet;

  @NonNull
  public final ImageButton btnEditPrivateNet;

  @NonNull
  public final ImageButton btnEditTestNet;

  @NonNull
  public final MaterialCardView cardMainNet;

  @NonNull
  public final MaterialCardView cardPrivateNet;

  @NonNull
  public final MaterialCardView cardTestNet;

  @NonNull
  public final RadioButton rbMainNet;

  @NonNull
  public final RadioButton rbPrivateNet;

  @NonNull
  public final RadioButton rbTestNet;

  @NonNull
  public final RadioGroup rgNetworkType;

  @NonNull
  public final TextView tvMainNetUrl;

  @NonNull
  public final TextView tvPrivateNetUrl;

  @NonNull
  public final TextView tvTestNetUrl;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogNetworkSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnEditMainNet, @NonNull ImageButton btnEditPrivateNet,
      @NonNull ImageButton btnEditTestNet, @NonNull MaterialCardView cardMainNet,
      @NonNull MaterialCardView cardPrivateNet, @NonNull MaterialCardView cardTestNet,
      @NonNull RadioButton rbMainNet, @NonNull RadioButton rbPrivateNet,
      @NonNull RadioButton rbTestNet, @NonNull RadioGroup rgNetworkType,
      @NonNull TextView tvMainNetUrl, @NonNull TextView tvPrivateNetUrl,
      @NonNull TextView tvTestNetUrl) {
    this.rootView = rootView;
    this.btnEditMainNet = btnEditMainNet;
    this.btnEditPrivateNet = btnEditPrivateNet;
    this.btnEditTestNet = btnEditTestNet;
    this.cardMainNet = cardMainNet;
    this.cardPrivateNet = cardPrivateNet;
    this.cardTestNet = cardTestNet;
    this.rbMainNet = rbMainNet;
    this.rbPrivateNet = rbPrivateNet;
    this.rbTestNet = rbTestNet;
    this.rgNetworkType = rgNetworkType;
    this.tvMainNetUrl = tvMainNetUrl;
    this.tvPrivateNetUrl = tvPrivateNetUrl;
    this.tvTestNetUrl = tvTestNetUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the returned root is detached and its layout params from the XML
   * are not applied against any container.
   */
  @NonNull
  public static DialogNetworkSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the root is returned itself rather than the
    // parent; attaching is done by hand below so both cases return the same root view.
    View root = inflater.inflate(R.layout.dialog_network_selection, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in declaration order and stops at the first absent one, so a layout lacking
   * several IDs reports only the earliest in this sequence.
   */
  @NonNull
  public static DialogNetworkSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block to the exception below, skipping the constructor;
    // only a fully successful pass reaches the return.
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the ID that failed,
      // which the message below resolves to a name.
      id = R.id.btnEditMainNet;
      ImageButton btnEditMainNet = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMainNet == null) {
        break missingId;
      }

      id = R.id.btnEditPrivateNet;
      ImageButton btnEditPrivateNet = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPrivateNet == null) {
        break missingId;
      }

      id = R.id.btnEditTestNet;
      ImageButton btnEditTestNet = ViewBindings.findChildViewById(rootView, id);
      if (btnEditTestNet == null) {
        break missingId;
      }

      id = R.id.cardMainNet;
      MaterialCardView cardMainNet = ViewBindings.findChildViewById(rootView, id);
      if (cardMainNet == null) {
        break missingId;
      }

      id = R.id.cardPrivateNet;
      MaterialCardView cardPrivateNet = ViewBindings.findChildViewById(rootView, id);
      if (cardPrivateNet == null) {
        break missingId;
      }

      id = R.id.cardTestNet;
      MaterialCardView cardTestNet = ViewBindings.findChildViewById(rootView, id);
      if (cardTestNet == null) {
        break missingId;
      }

      id = R.id.rbMainNet;
      RadioButton rbMainNet = ViewBindings.findChildViewById(rootView, id);
      if (rbMainNet == null) {
        break missingId;
      }

      id = R.id.rbPrivateNet;
      RadioButton rbPrivateNet = ViewBindings.findChildViewById(rootView, id);
      if (rbPrivateNet == null) {
        break missingId;
      }

      id = R.id.rbTestNet;
      RadioButton rbTestNet = ViewBindings.findChildViewById(rootView, id);
      if (rbTestNet == null) {
        break missingId;
      }

      id = R.id.rgNetworkType;
      RadioGroup rgNetworkType = ViewBindings.findChildViewById(rootView, id);
      if (rgNetworkType == null) {
        break missingId;
      }

      id = R.id.tvMainNetUrl;
      TextView tvMainNetUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvMainNetUrl == null) {
        break missingId;
      }

      id = R.id.tvPrivateNetUrl;
      TextView tvPrivateNetUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateNetUrl == null) {
        break missingId;
      }

      id = R.id.tvTestNetUrl;
      TextView tvTestNetUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvTestNetUrl == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the root passed in is not
      // a LinearLayout.
      return new DialogNetworkSelectionBinding((LinearLayout) rootView, btnEditMainNet,
          btnEditPrivateNet, btnEditTestNet, cardMainNet, cardPrivateNet, cardTestNet, rbMainNet,
          rbPrivateNet, rbTestNet, rgNetworkType, tvMainNetUrl, tvPrivateNetUrl, tvTestNetUrl);
    }
    // Turns the numeric ID into its full resource name for a readable message; this can itself
    // throw if the ID is not found in the given resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
