/*
 * Binds a layout rooted in a NestedScrollView that contains a title, 17 icons and 18 LinearLayout
 * panels, each given a typed public field. inflate builds the tree from a layout resource,
 * optionally adds it to a parent and then calls bind, and bind can also be used alone on an
 * existing tree. bind first casts the root, then resolves each child by ID in ascending order. It
 * throws a NullPointerException carrying the resource name of the first absent ID, so only a
 * complete set reaches the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

public final class SummaryLayoutBinding {
  /**
   * Private holder for the root, with getRoot as its only reader. bind fills it with the same
   * object as scrollView.
   */
  private final NestedScrollView rootView;

  /**
   * Public alias of the root view rather than a child found by ID.
   */
  public final NestedScrollView scrollView;

  /**
   * Like every public view field here, this is non-null after a successful bind, since any null
   * lookup ends in an exception before construction.
   */
  public final TextView titleView;

  public final ImageView iconOne;

  public final ImageView iconTwo;

  public final ImageView iconThree;

  public final ImageView iconFour;

  public final ImageView iconFive;

  public final ImageView iconSix;

  public final ImageView iconSeven;

  public final ImageView iconEight;

  public final ImageView iconNine;

  public final ImageView iconTen;

  public final ImageView iconEleven;

  public final ImageView iconTwelve;

  public final ImageView iconThirteen;

  public final ImageView iconFourteen;

  public final ImageView iconFifteen;

  public final ImageView iconSixteen;

  public final ImageView iconSeventeen;

  public final LinearLayout panelOne;

  public final LinearLayout panelTwo;

  public final LinearLayout panelThree;

  public final LinearLayout panelFour;

  public final LinearLayout panelFive;

  public final LinearLayout panelSix;

  public final LinearLayout panelSeven;

  public final LinearLayout panelEight;

  public final LinearLayout panelNine;

  public final LinearLayout panelTen;

  public final LinearLayout panelEleven;

  public final LinearLayout panelTwelve;

  public final LinearLayout panelThirteen;

  public final LinearLayout panelFourteen;

  public final LinearLayout panelFifteen;

  public final LinearLayout panelSixteen;

  public final LinearLayout panelSeventeen;

  public final LinearLayout panelEighteen;

  /**
   * Only bind calls this private constructor. It stores the references as given and checks none of
   * them.
   */
  private SummaryLayoutBinding(NestedScrollView rootView, NestedScrollView scrollView,
      TextView titleView, ImageView iconOne, ImageView iconTwo,
      ImageView iconThree, ImageView iconFour, ImageView iconFive,
      ImageView iconSix, ImageView iconSeven, ImageView iconEight,
      ImageView iconNine, ImageView iconTen, ImageView iconEleven,
      ImageView iconTwelve, ImageView iconThirteen, ImageView iconFourteen,
      ImageView iconFifteen, ImageView iconSixteen, ImageView iconSeventeen,
      LinearLayout panelOne, LinearLayout panelTwo, LinearLayout panelThree,
      LinearLayout panelFour, LinearLayout panelFive, LinearLayout panelSix,
      LinearLayout panelSeven, LinearLayout panelEight, LinearLayout panelNine,
      LinearLayout panelTen, LinearLayout panelEleven, LinearLayout panelTwelve,
      LinearLayout panelThirteen, LinearLayout panelFourteen,
      LinearLayout panelFifteen, LinearLayout panelSixteen,
      LinearLayout panelSeventeen, LinearLayout panelEighteen) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.titleView = titleView;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.iconFive = iconFive;
    this.iconSix = iconSix;
    this.iconSeven = iconSeven;
    this.iconEight = iconEight;
    this.iconNine = iconNine;
    this.iconTen = iconTen;
    this.iconEleven = iconEleven;
    this.iconTwelve = iconTwelve;
    this.iconThirteen = iconThirteen;
    this.iconFourteen = iconFourteen;
    this.iconFifteen = iconFifteen;
    this.iconSixteen = iconSixteen;
    this.iconSeventeen = iconSeventeen;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.panelFour = panelFour;
    this.panelFive = panelFive;
    this.panelSix = panelSix;
    this.panelSeven = panelSeven;
    this.panelEight = panelEight;
    this.panelNine = panelNine;
    this.panelTen = panelTen;
    this.panelEleven = panelEleven;
    this.panelTwelve = panelTwelve;
    this.panelThirteen = panelThirteen;
    this.panelFourteen = panelFourteen;
    this.panelFifteen = panelFifteen;
    this.panelSixteen = panelSixteen;
    this.panelSeventeen = panelSeventeen;
    this.panelEighteen = panelEighteen;
  }

  /**
   * Returns the bound tree's top-level view, typed as NestedScrollView because bind casts the root
   * to that type.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one call. With attachToParent true, parent must not be null since
   * addView is called on it.
   */
  public static SummaryLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root rather than parent. Parent
    // only contributes layout parameters for the new root.
    View root = inflater.inflate(2131558621, parent, false);
    if (attachToParent) {
      // Attachment precedes bind, so if a required view is missing, the exception is thrown with
      // the view already inside parent.
      parent.addView(root);
    }
    // Both branches bind the same inflated root.
    return bind(root);
  }

  public static SummaryLayoutBinding bind(View rootView) {
    // Looks up every required child view; the first missing one aborts with its resource name.
    NestedScrollView scrollView = (NestedScrollView) rootView;
    // The cast above runs before any lookup, so a root that is not a NestedScrollView fails with
    // ClassCastException even when every child exists. id holds the ID being looked up at each
    // step so that a break can report it.
    int id;
    // Any break leaves this block and reaches the throw below, while success returns from inside.
    // The code after the block is therefore only the failure path.
    missingId: {
      id = 2131362231;
      // findChildViewById searches the views beneath rootView and yields null when no view has
      // this ID.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362342;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131362344;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131362346;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = 2131362347;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = 2131362348;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = 2131362358;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = 2131362359;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      id = 2131362360;
      ImageView iconEight = ViewBindings.findChildViewById(rootView, id);
      if (iconEight == null) {
        break missingId;
      }

      id = 2131362361;
      ImageView iconNine = ViewBindings.findChildViewById(rootView, id);
      if (iconNine == null) {
        break missingId;
      }

      id = 2131362362;
      ImageView iconTen = ViewBindings.findChildViewById(rootView, id);
      if (iconTen == null) {
        break missingId;
      }

      id = 2131362363;
      ImageView iconEleven = ViewBindings.findChildViewById(rootView, id);
      if (iconEleven == null) {
        break missingId;
      }

      id = 2131362364;
      ImageView iconTwelve = ViewBindings.findChildViewById(rootView, id);
      if (iconTwelve == null) {
        break missingId;
      }

      id = 2131362365;
      ImageView iconThirteen = ViewBindings.findChildViewById(rootView, id);
      if (iconThirteen == null) {
        break missingId;
      }

      id = 2131362366;
      ImageView iconFourteen = ViewBindings.findChildViewById(rootView, id);
      if (iconFourteen == null) {
        break missingId;
      }

      id = 2131362367;
      ImageView iconFifteen = ViewBindings.findChildViewById(rootView, id);
      if (iconFifteen == null) {
        break missingId;
      }

      id = 2131362368;
      ImageView iconSixteen = ViewBindings.findChildViewById(rootView, id);
      if (iconSixteen == null) {
        break missingId;
      }

      id = 2131362371;
      ImageView iconSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (iconSeventeen == null) {
        break missingId;
      }

      // Panels are checked only after all icons, so a missing panel is reported only when every
      // icon before it was found.
      id = 2131362606;
      LinearLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = 2131362659;
      LinearLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = 2131362661;
      LinearLayout panelThree = ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = 2131362663;
      LinearLayout panelFour = ViewBindings.findChildViewById(rootView, id);
      if (panelFour == null) {
        break missingId;
      }

      id = 2131362664;
      LinearLayout panelFive = ViewBindings.findChildViewById(rootView, id);
      if (panelFive == null) {
        break missingId;
      }

      id = 2131362665;
      LinearLayout panelSix = ViewBindings.findChildViewById(rootView, id);
      if (panelSix == null) {
        break missingId;
      }

      id = 2131362675;
      LinearLayout panelSeven = ViewBindings.findChildViewById(rootView, id);
      if (panelSeven == null) {
        break missingId;
      }

      id = 2131362676;
      LinearLayout panelEight = ViewBindings.findChildViewById(rootView, id);
      if (panelEight == null) {
        break missingId;
      }

      id = 2131362677;
      LinearLayout panelNine = ViewBindings.findChildViewById(rootView, id);
      if (panelNine == null) {
        break missingId;
      }

      id = 2131362678;
      LinearLayout panelTen = ViewBindings.findChildViewById(rootView, id);
      if (panelTen == null) {
        break missingId;
      }

      id = 2131362679;
      LinearLayout panelEleven = ViewBindings.findChildViewById(rootView, id);
      if (panelEleven == null) {
        break missingId;
      }

      id = 2131362680;
      LinearLayout panelTwelve = ViewBindings.findChildViewById(rootView, id);
      if (panelTwelve == null) {
        break missingId;
      }

      id = 2131362681;
      LinearLayout panelThirteen = ViewBindings.findChildViewById(rootView, id);
      if (panelThirteen == null) {
        break missingId;
      }

      id = 2131362682;
      LinearLayout panelFourteen = ViewBindings.findChildViewById(rootView, id);
      if (panelFourteen == null) {
        break missingId;
      }

      id = 2131362683;
      LinearLayout panelFifteen = ViewBindings.findChildViewById(rootView, id);
      if (panelFifteen == null) {
        break missingId;
      }

      id = 2131362684;
      LinearLayout panelSixteen = ViewBindings.findChildViewById(rootView, id);
      if (panelSixteen == null) {
        break missingId;
      }

      id = 2131362685;
      LinearLayout panelSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (panelSeventeen == null) {
        break missingId;
      }

      // Final lookup. Getting past it means all 36 IDs resolved to views.
      id = 2131362688;
      LinearLayout panelEighteen = ViewBindings.findChildViewById(rootView, id);
      if (panelEighteen == null) {
        break missingId;
      }

      // scrollView is passed twice, filling both the private root slot and the public scrollView
      // field.
      return new SummaryLayoutBinding(scrollView, scrollView, titleView, iconOne,
          iconTwo, iconThree, iconFour, iconFive, iconSix, iconSeven, iconEight, iconNine, iconTen,
          iconEleven, iconTwelve, iconThirteen, iconFourteen, iconFifteen, iconSixteen,
          iconSeventeen, panelOne, panelTwo, panelThree, panelFour, panelFive, panelSix, panelSeven,
          panelEight, panelNine, panelTen, panelEleven, panelTwelve, panelThirteen, panelFourteen,
          panelFifteen, panelSixteen, panelSeventeen, panelEighteen);
    }
    // Reached only through a break. getResourceName converts the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever holds a binding with a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
