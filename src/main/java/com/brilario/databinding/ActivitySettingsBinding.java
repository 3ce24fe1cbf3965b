/*
 * Gives typed access to the views of the activity_settings layout through final fields, so callers
 * do not repeat lookups. Both inflate overloads build the tree from that layout and hand it to
 * bind. bind looks up twenty child views by resource ID and stops at the first one that is
 * missing. Only after every lookup succeeds does bind call the private constructor. Because bind
 * is the only path to an instance, every public field is non-null once an instance exists.
 */
package com.brilario.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.brilario.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * This is the top of the inflated tree. It is typed LinearLayout because bind casts the view it
   * receives, so a layout with a different root class fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddMerchant;

  @NonNull
  public final MaterialButton btnClearAllData;

  @NonNull
  public final MaterialButton btnConfigureNode;

  @NonNull
  public final MaterialButton btnConfigureServer;

  @NonNull
  public final MaterialButton btnManageMerchants;

  @NonNull
  public final MaterialButton btnReconnectDevice;

  @NonNull
  public final MaterialButton btnSelectNetwork;

  @NonNull
  public final MaterialButton btnViewUsers;

  @NonNull
  public final MaterialCardView cardCurrentNetwork;

  @NonNull
  public final SwitchMaterial switchCloudMode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCloudModeStatus;

  @NonNull
  public final TextView tvCurrentNetworkType;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvMerchantCount;

  @NonNull
  public final TextView tvNetworkBadge;

  @NonNull
  public final TextView tvNodeUrl;

  @NonNull
  public final TextView tvUserCount;

  @NonNull
  public final TextView tvVersion;

  /**
   * The field is typed as plain View, so bind accepts any view class under this ID, and callers
   * get only View methods unless they cast.
   */
  @NonNull
  public final View viewNetworkIndicator;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument for null; the constructor just stores them.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddMerchant, @NonNull MaterialButton btnClearAllData,
      @NonNull MaterialButton btnConfigureNode, @NonNull MaterialButton btnConfigureServer,
      @NonNull MaterialButton btnManageMerchants, @NonNull MaterialButton btnReconnectDevice,
      @NonNull MaterialButton btnSelectNetwork, @NonNull MaterialButton btnViewUsers,
      @NonNull MaterialCardView cardCurrentNetwork, @NonNull SwitchMaterial switchCloudMode,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCloudModeStatus,
      @NonNull TextView tvCurrentNetworkType, @NonNull TextView tvDeviceStatus,
      @NonNull TextView tvMerchantCount, @NonNull TextView tvNetworkBadge,
      @NonNull TextView tvNodeUrl, @NonNull TextView tvUserCount, @NonNull TextView tvVersion,
      @NonNull View viewNetworkIndicator) {
    this.rootView = rootView;
    this.btnAddMerchant = btnAddMerchant;
    this.btnClearAllData = btnClearAllData;
    this.btnConfigureNode = btnConfigureNode;
    this.btnConfigureServer = btnConfigureServer;
    this.btnManageMerchants = btnManageMerchants;
    this.btnReconnectDevice = btnReconnectDevice;
    this.btnSelectNetwork = btnSelectNetwork;
    this.btnViewUsers = btnViewUsers;
    this.cardCurrentNetwork = cardCurrentNetwork;
    this.switchCloudMode = switchCloudMode;
    this.toolbar = toolbar;
    this.tvCloudModeStatus = tvCloudModeStatus;
    this.tvCurrentNetworkType = tvCurrentNetworkType;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvMerchantCount = tvMerchantCount;
    this.tvNetworkBadge = tvNetworkBadge;
    this.tvNodeUrl = tvNodeUrl;
    this.tvUserCount = tvUserCount;
    this.tvVersion = tvVersion;
    this.viewNetworkIndicator = viewNetworkIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent and does not attach, so the caller must place getRoot
   * itself. With a null parent, LayoutInflater builds no layout params from the root's layout
   * attributes.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so the inflater returns the layout's own root rather than the
    // parent. The parent, when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent throws
    // NullPointerException at addView, so callers passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree that is already inflated. Lookups run in a fixed order and the first null ends
   * the search, so only the first missing ID is reported even if several are absent.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block to the error code below, and full
    // success returns from inside it. Falling past the block therefore always means a view was not
    // found.
    missingId: {
      // Each step stores its ID in id before searching, so after a break id names the missing
      // view. For example, if btnAddMerchant is found but btnClearAllData is not, id still holds
      // R.id.btnClearAllData when the error is built.
      id = R.id.btnAddMerchant;
      // The result takes its type from the local variable, so a view of another class under this
      // ID causes a ClassCastException at this assignment instead of a null.
      MaterialButton btnAddMerchant = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMerchant == null) {
        break missingId;
      }

      id = R.id.btnClearAllData;
      MaterialButton btnClearAllData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAllData == null) {
        break missingId;
      }

      id = R.id.btnConfigureNode;
      MaterialButton btnConfigureNode = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigureNode == null) {
        break missingId;
      }

      id = R.id.btnConfigureServer;
      MaterialButton btnConfigureServer = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigureServer == null) {
        break missingId;
      }

      id = R.id.btnManageMerchants;
      MaterialButton btnManageMerchants = ViewBindings.findChildViewById(rootView, id);
      if (btnManageMerchants == null) {
        break missingId;
      }

      id = R.id.btnReconnectDevice;
      MaterialButton btnReconnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnectDevice == null) {
        break missingId;
      }

      id = R.id.btnSelectNetwork;
      MaterialButton btnSelectNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectNetwork == null) {
        break missingId;
      }

      id = R.id.btnViewUsers;
      MaterialButton btnViewUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnViewUsers == null) {
        break missingId;
      }

      id = R.id.cardCurrentNetwork;
      MaterialCardView cardCurrentNetwork = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentNetwork == null) {
        break missingId;
      }

      id = R.id.switchCloudMode;
      SwitchMaterial switchCloudMode = ViewBindings.findChildViewById(rootView, id);
      if (switchCloudMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCloudModeStatus;
      TextView tvCloudModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudModeStatus == null) {
        break missingId;
      }

      id = R.id.tvCurrentNetworkType;
      TextView tvCurrentNetworkType = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentNetworkType == null) {
        break missingId;
      }

      id = R.id.tvDeviceStatus;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tvMerchantCount;
      TextView tvMerchantCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantCount == null) {
        break missingId;
      }

      id = R.id.tvNetworkBadge;
      TextView tvNetworkBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkBadge == null) {
        break missingId;
      }

      id = R.id.tvNodeUrl;
      TextView tvNodeUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeUrl == null) {
        break missingId;
      }

      id = R.id.tvUserCount;
      TextView tvUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCount == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.viewNetworkIndicator;
      View viewNetworkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewNetworkIndicator == null) {
        break missingId;
      }

      // This line is reached only when all twenty lookups succeed. The cast to LinearLayout comes
      // after the searches, so a wrong root type shows up only once every ID has been found.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnAddMerchant, btnClearAllData,
          btnConfigureNode, btnConfigureServer, btnManageMerchants, btnReconnectDevice,
          btnSelectNetwork, btnViewUsers, cardCurrentNetwork, switchCloudMode, toolbar,
          tvCloudModeStatus, tvCurrentNetworkType, tvDeviceStatus, tvMerchantCount,
          tvNetworkBadge, tvNodeUrl, tvUserCount, tvVersion, viewNetworkIndicator);
    }
    // Converts the numeric ID into its full package:type/entry resource name so the message
    // identifies the view. getResourceName throws NotFoundException if these resources do not know
    // the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
