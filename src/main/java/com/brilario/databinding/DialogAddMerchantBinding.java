/*
 * Binds the dialog_add_merchant layout and exposes its two text input fields under a LinearLayout
 * root. inflate creates the tree and passes it to bind. bind finds etMerchantAddress and then
 * etMerchantName, and throws an error naming the first missing ID before the private constructor
 * runs.
 */
package com.brilario.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.brilario.R;

public final class DialogAddMerchantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etMerchantAddress;

  @NonNull
  public final TextInputEditText etMerchantName;

  private DialogAddMerchantBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etMerchantAddress, @NonNull TextInputEditText etMerchantName) {
    this.rootView = rootView;
    this.etMerchantAddress = etMerchantAddress;
    this.etMerchantName = etMerchantName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddMerchantBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the result stays detached, and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddMerchantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_merchant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddMerchantBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The address field is looked up first, so if both fields are absent the error names
    // etMerchantAddress.
    missingId: {
      id = R.id.etMerchantAddress;
      TextInputEditText etMerchantAddress = ViewBindings.findChildViewById(rootView, id);
      if (etMerchantAddress == null) {
        break missingId;
      }

      id = R.id.etMerchantName;
      TextInputEditText etMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (etMerchantName == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed; a root of another class throws
      // ClassCastException.
      return new DialogAddMerchantBinding((LinearLayout) rootView, etMerchantAddress,
          etMerchantName);
    }
    // id still holds the ID whose lookup returned null. If only etMerchantName is missing, the
    // message names that field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
