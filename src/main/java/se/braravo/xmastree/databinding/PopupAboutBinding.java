/*
 * Gives typed access to the views of the about popup layout: a scroll view, an inner container, an
 * image view and seven text views. inflate turns the layout into a view tree and hands it to bind.
 * bind resolves ten child ids in a fixed order and constructs the object only after every one is
 * found. If the layout lacks any of them, bind throws and names the first absent id instead of
 * returning a partly filled binding.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class PopupAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView centerLayout;

  @NonNull
  public final RelativeLayout gameAboutPopup;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView infoAppEmail;

  @NonNull
  public final TextView infoAppSupport;

  @NonNull
  public final TextView infoCompanyProducts;

  @NonNull
  public final TextView infoCompanyWeb;

  @NonNull
  public final TextView infoRateAction;

  @NonNull
  public final TextView infoVersionChangeLog;

  @NonNull
  public final TextView infoVersionText;

  /**
   * Arguments arrive in the order bind finds them, and every one has already been checked for
   * null.
   */
  private PopupAboutBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView centerLayout,
      @NonNull RelativeLayout gameAboutPopup, @NonNull ImageView imageView1,
      @NonNull TextView infoAppEmail, @NonNull TextView infoAppSupport,
      @NonNull TextView infoCompanyProducts, @NonNull TextView infoCompanyWeb,
      @NonNull TextView infoRateAction, @NonNull TextView infoVersionChangeLog,
      @NonNull TextView infoVersionText) {
    this.rootView = rootView;
    this.centerLayout = centerLayout;
    this.gameAboutPopup = gameAboutPopup;
    this.imageView1 = imageView1;
    this.infoAppEmail = infoAppEmail;
    this.infoAppSupport = infoAppSupport;
    this.infoCompanyProducts = infoCompanyProducts;
    this.infoCompanyWeb = infoCompanyWeb;
    this.infoRateAction = infoRateAction;
    this.infoVersionChangeLog = infoVersionChangeLog;
    this.infoVersionText = infoVersionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root is inflated detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is set, the root is added afterwards so
    // that bind receives the popup root rather than the parent. A null parent together with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.popup_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the alphabetical order of the ids, and that order decides which id is
      // reported. For example, if both centerLayout and info_rateAction are absent, the first
      // break happens here and only centerLayout is named.
      id = R.id.centerLayout;
      ScrollView centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.gameAbout_popup;
      RelativeLayout gameAboutPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameAboutPopup == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.info_appEmail;
      TextView infoAppEmail = ViewBindings.findChildViewById(rootView, id);
      if (infoAppEmail == null) {
        break missingId;
      }

      id = R.id.info_appSupport;
      TextView infoAppSupport = ViewBindings.findChildViewById(rootView, id);
      if (infoAppSupport == null) {
        break missingId;
      }

      id = R.id.info_companyProducts;
      TextView infoCompanyProducts = ViewBindings.findChildViewById(rootView, id);
      if (infoCompanyProducts == null) {
        break missingId;
      }

      id = R.id.info_companyWeb;
      TextView infoCompanyWeb = ViewBindings.findChildViewById(rootView, id);
      if (infoCompanyWeb == null) {
        break missingId;
      }

      id = R.id.info_rateAction;
      TextView infoRateAction = ViewBindings.findChildViewById(rootView, id);
      if (infoRateAction == null) {
        break missingId;
      }

      id = R.id.info_versionChangeLog;
      TextView infoVersionChangeLog = ViewBindings.findChildViewById(rootView, id);
      if (infoVersionChangeLog == null) {
        break missingId;
      }

      id = R.id.info_versionText;
      TextView infoVersionText = ViewBindings.findChildViewById(rootView, id);
      if (infoVersionText == null) {
        break missingId;
      }

      // Several arguments share the TextView type, so swapping two of them would still compile;
      // the order must match the constructor's parameter list field for field.
      return new PopupAboutBinding((RelativeLayout) rootView, centerLayout, gameAboutPopup,
          imageView1, infoAppEmail, infoAppSupport, infoCompanyProducts, infoCompanyWeb,
          infoRateAction, infoVersionChangeLog, infoVersionText);
    }
    // id holds whichever lookup broke out of the block; getResourceName turns it into a readable
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
