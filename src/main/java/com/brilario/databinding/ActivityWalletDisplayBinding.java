/*
 * Holds typed references to the five child views of the activity_wallet_display layout, whose root
 * is a ScrollView. inflate builds the tree without attaching and adds it to the parent only on
 * request. It then passes the tree to bind, which looks up each ID and throws NullPointerException
 * naming the first one missing.
 */
package com.brilario.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilario.R;

public final class ActivityWalletDisplayBinding implements ViewBinding {
  /**
   * Typed ScrollView because bind casts its argument to that class; getRoot returns this same
   * object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvMnemonic;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWalletAddress;

  private ActivityWalletDisplayBinding(@NonNull ScrollView rootView, @NonNull Button btnDone,
      @NonNull ImageView ivQrCode, @NonNull TextView tvMnemonic, @NonNull TextView tvUserName,
      @NonNull TextView tvWalletAddress) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.ivQrCode = ivQrCode;
    this.tvMnemonic = tvMnemonic;
    this.tvUserName = tvUserName;
    this.tvWalletAddress = tvWalletAddress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only shapes the layout params. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallet_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletDisplayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Success returns from inside the block, and any failed lookup breaks to the code after it
    // with id set to the ID just tried. For example, id holds R.id.ivQrCode if the button was
    // found but the image was not.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tvMnemonic;
      TextView tvMnemonic = ViewBindings.findChildViewById(rootView, id);
      if (tvMnemonic == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvWalletAddress;
      TextView tvWalletAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletAddress == null) {
        break missingId;
      }

      // The constructor runs only after all five views have been found, so it never receives null.
      return new ActivityWalletDisplayBinding((ScrollView) rootView, btnDone, ivQrCode, tvMnemonic,
          tvUserName, tvWalletAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
