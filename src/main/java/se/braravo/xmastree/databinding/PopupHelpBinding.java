/*
 * Binds the help popup layout to typed fields: a scroll view, the linear layout that holds the
 * instructions, and seventeen text views for headings, paragraphs and a summary. inflate produces
 * the view tree from the layout and calls bind. bind resolves nineteen child ids one after another
 * and builds the object only when all are present, so every field of an instance refers to a real
 * view. The first id that cannot be found stops the lookups and turns into an exception carrying
 * that id's name.
 */
package se.braravo.xmastree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.braravo.xmastree.R;

public final class PopupHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView gameHelpPopup;

  @NonNull
  public final LinearLayout instructionsContent;

  @NonNull
  public final TextView instructionsHeading1;

  @NonNull
  public final TextView instructionsHeading2;

  @NonNull
  public final TextView instructionsHeading3;

  @NonNull
  public final TextView instructionsHeading4;

  @NonNull
  public final TextView instructionsHeading5;

  @NonNull
  public final TextView instructionsHeading6;

  @NonNull
  public final TextView instructionsParagraph1;

  @NonNull
  public final TextView instructionsParagraph20;

  @NonNull
  public final TextView instructionsParagraph21;

  @NonNull
  public final TextView instructionsParagraph22;

  @NonNull
  public final TextView instructionsParagraph23;

  @NonNull
  public final TextView instructionsParagraph30;

  @NonNull
  public final TextView instructionsParagraph31;

  @NonNull
  public final TextView instructionsParagraph4;

  @NonNull
  public final TextView instructionsParagraph5;

  @NonNull
  public final TextView instructionsParagraph6;

  @NonNull
  public final TextView instructionsSummary;

  /**
   * Private, so only bind can build an instance; the nineteen views plus the root arrive already
   * checked for null.
   */
  private PopupHelpBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView gameHelpPopup,
      @NonNull LinearLayout instructionsContent, @NonNull TextView instructionsHeading1,
      @NonNull TextView instructionsHeading2, @NonNull TextView instructionsHeading3,
      @NonNull TextView instructionsHeading4, @NonNull TextView instructionsHeading5,
      @NonNull TextView instructionsHeading6, @NonNull TextView instructionsParagraph1,
      @NonNull TextView instructionsParagraph20, @NonNull TextView instructionsParagraph21,
      @NonNull TextView instructionsParagraph22, @NonNull TextView instructionsParagraph23,
      @NonNull TextView instructionsParagraph30, @NonNull TextView instructionsParagraph31,
      @NonNull TextView instructionsParagraph4, @NonNull TextView instructionsParagraph5,
      @NonNull TextView instructionsParagraph6, @NonNull TextView instructionsSummary) {
    this.rootView = rootView;
    this.gameHelpPopup = gameHelpPopup;
    this.instructionsContent = instructionsContent;
    this.instructionsHeading1 = instructionsHeading1;
    this.instructionsHeading2 = instructionsHeading2;
    this.instructionsHeading3 = instructionsHeading3;
    this.instructionsHeading4 = instructionsHeading4;
    this.instructionsHeading5 = instructionsHeading5;
    this.instructionsHeading6 = instructionsHeading6;
    this.instructionsParagraph1 = instructionsParagraph1;
    this.instructionsParagraph20 = instructionsParagraph20;
    this.instructionsParagraph21 = instructionsParagraph21;
    this.instructionsParagraph22 = instructionsParagraph22;
    this.instructionsParagraph23 = instructionsParagraph23;
    this.instructionsParagraph30 = instructionsParagraph30;
    this.instructionsParagraph31 = instructionsParagraph31;
    this.instructionsParagraph4 = instructionsParagraph4;
    this.instructionsParagraph5 = instructionsParagraph5;
    this.instructionsParagraph6 = instructionsParagraph6;
    this.instructionsSummary = instructionsSummary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and its layout params come from no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, because that would return the parent instead of the popup
    // root. Adding the root by hand afterwards keeps bind working on the root itself. parent must
    // be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.popup_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order follows the sorted id names: popup and content first, then headings 1 to 6,
      // paragraphs from 1 through 6, and the summary last. When several ids are absent, only the
      // first in this order is reported.
      id = R.id.gameHelp_popup;
      ScrollView gameHelpPopup = ViewBindings.findChildViewById(rootView, id);
      if (gameHelpPopup == null) {
        break missingId;
      }

      id = R.id.instructionsContent;
      LinearLayout instructionsContent = ViewBindings.findChildViewById(rootView, id);
      if (instructionsContent == null) {
        break missingId;
      }

      // The six heading lookups differ only in their id; each one breaks out at once if its view
      // is absent, so later headings are not searched.
      id = R.id.instructions_heading_1;
      TextView instructionsHeading1 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading1 == null) {
        break missingId;
      }

      id = R.id.instructions_heading_2;
      TextView instructionsHeading2 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading2 == null) {
        break missingId;
      }

      id = R.id.instructions_heading_3;
      TextView instructionsHeading3 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading3 == null) {
        break missingId;
      }

      id = R.id.instructions_heading_4;
      TextView instructionsHeading4 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading4 == null) {
        break missingId;
      }

      id = R.id.instructions_heading_5;
      TextView instructionsHeading5 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading5 == null) {
        break missingId;
      }

      id = R.id.instructions_heading_6;
      TextView instructionsHeading6 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeading6 == null) {
        break missingId;
      }

      // Paragraph ids sort as 1, 2_0 to 2_3, 3_0, 3_1, 4, 5, 6. That is the order these ten
      // lookups run in.
      id = R.id.instructions_paragraph_1;
      TextView instructionsParagraph1 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph1 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_2_0;
      TextView instructionsParagraph20 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph20 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_2_1;
      TextView instructionsParagraph21 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph21 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_2_2;
      TextView instructionsParagraph22 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph22 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_2_3;
      TextView instructionsParagraph23 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph23 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_3_0;
      TextView instructionsParagraph30 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph30 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_3_1;
      TextView instructionsParagraph31 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph31 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_4;
      TextView instructionsParagraph4 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph4 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_5;
      TextView instructionsParagraph5 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph5 == null) {
        break missingId;
      }

      id = R.id.instructions_paragraph_6;
      TextView instructionsParagraph6 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsParagraph6 == null) {
        break missingId;
      }

      id = R.id.instructions_summary;
      TextView instructionsSummary = ViewBindings.findChildViewById(rootView, id);
      if (instructionsSummary == null) {
        break missingId;
      }

      // Most arguments are TextViews, so a swapped pair would still compile and silently bind the
      // wrong text. The order here must match the constructor parameters one for one.
      return new PopupHelpBinding((RelativeLayout) rootView, gameHelpPopup, instructionsContent,
          instructionsHeading1, instructionsHeading2, instructionsHeading3, instructionsHeading4,
          instructionsHeading5, instructionsHeading6, instructionsParagraph1,
          instructionsParagraph20, instructionsParagraph21, instructionsParagraph22,
          instructionsParagraph23, instructionsParagraph30, instructionsParagraph31,
          instructionsParagraph4, instructionsParagraph5, instructionsParagraph6,
          instructionsSummary);
    }
    // Only a break reaches this point, so id is the failing lookup. For example, if all headings
    // are found but instructions_paragraph_2_1 is absent, id is R.id.instructions_paragraph_2_1
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
