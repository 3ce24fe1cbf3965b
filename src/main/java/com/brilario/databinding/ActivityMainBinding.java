package com.brilario.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.brilario.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnHistory;

  @NonNull
  public final MaterialButton btnPay;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final View signalBar1;

  @NonNull
  public final View signalBar2;

  @NonNull
  public final View signalBar3;

  @NonNull
  public final View signalBar4;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final TextView tvVersion;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnHistory,
      @NonNull MaterialButton btnPay, @NonNull MaterialButton btnRegister,
      @NonNull MaterialButton btnSettings, @NonNull FrameLayout loadingOverlay,
      @NonNull View signalBar1, @NonNull View signalBar2, @NonNull View signalBar3,
      @NonNull View signalBar4, @NonNull TextView tvDeviceStatus, @NonNull TextView tvNetworkStatus,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnHistory = btnHistory;
    this.btnPay = btnPay;
    this.btnRegister = btnRegister;
    this.btnSettings = btnSettings;
    this.loadingOverlay = loadingOverlay;
    this.signalBar1 = signalBar1;
    this.signalBar2 = signalBar2;
    this.signalBar3 = signalBar3;
    this.signalBar4 = signalBar4;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvNetworkStatus = tvNetworkStatus;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnHistory;
      MaterialButton btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnPay;
      MaterialButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.signalBar1;
      View signalBar1 = ViewBindings.findChildViewById(rootView, id);
      if (signalBar1 == null) {
        break missingId;
      }

      id = R.id.signalBar2;
      View signalBar2 = ViewBindings.findChildViewById(rootView, id);
      if (signalBar2 == null) {
        break missingId;
      }

      id = R.id.signalBar3;
      View signalBar3 = ViewBindings.findChildViewById(rootView, id);
      if (signalBar3 == null) {
        break missingId;
      }

      id = R.id.signalBar4;
      View signalBar4 = ViewBindings.findChildViewById(rootView, id);
      if (signalBar4 == null) {
        break missingId;
      }

      id = R.id.tvDeviceStatus;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tvNetworkStatus;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, btnHistory, btnPay, btnRegister,
          btnSettings, loadingOverlay, signalBar1, signalBar2, signalBar3, signalBar4,
          tvDeviceStatus, tvNetworkStatus, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
