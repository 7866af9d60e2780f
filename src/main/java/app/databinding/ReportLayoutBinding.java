/*
 * Wraps one inflated layout whose root is a NestedScrollView and holds a typed public reference to
 * each of its required child views. Callers either use inflate, which builds the view tree from a
 * layout resource, optionally adds it to a parent and hands it to bind, or call bind directly on
 * an existing tree. bind resolves every child by ID and fails with a NullPointerException naming
 * the first one it cannot find. Otherwise it passes all views to the private constructor, after
 * which the fields never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

public final class ReportLayoutBinding {
  /**
   * Kept private and read only through getRoot. bind fills it with the same object as scrollView.
   */
  private final NestedScrollView rootView;

  /**
   * Each public view field is non-null once bind returns, because bind throws instead of
   * constructing when any lookup yields null.
   */
  public final RelativeLayout headerLayout;

  public final LinearLayout contentLayout;

  public final ViewPager viewPager;

  /**
   * Public alias of the root itself. It is not found by ID but is the cast root view, the same
   * object getRoot returns.
   */
  public final NestedScrollView scrollView;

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

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  public final TextView labelFour;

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

  public final RecyclerView recyclerView;

  public final LinearLayout footerLayout;

  /**
   * Private, so instances come only from bind, either directly or through inflate. It stores each
   * argument unchanged and checks none of them, relying on bind's lookups.
   */
  private ReportLayoutBinding(NestedScrollView rootView, RelativeLayout headerLayout,
      LinearLayout contentLayout, ViewPager viewPager, NestedScrollView scrollView,
      TextView titleView, ImageView iconOne, ImageView iconTwo,
      ImageView iconThree, ImageView iconFour, ImageView iconFive,
      ImageView iconSix, ImageView iconSeven, ImageView iconEight,
      ImageView iconNine, ImageView iconTen, ImageView iconEleven,
      TextView labelOne, TextView labelTwo, TextView labelThree,
      TextView labelFour, LinearLayout panelOne, LinearLayout panelTwo,
      LinearLayout panelThree, LinearLayout panelFour, LinearLayout panelFive,
      LinearLayout panelSix, LinearLayout panelSeven, LinearLayout panelEight,
      LinearLayout panelNine, LinearLayout panelTen, LinearLayout panelEleven,
      LinearLayout panelTwelve, LinearLayout panelThirteen,
      LinearLayout panelFourteen, LinearLayout panelFifteen, RecyclerView recyclerView,
      LinearLayout footerLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.viewPager = viewPager;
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
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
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
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
  }

  /**
   * Returns the top-level view of the bound tree, which after bind is the rootView passed in,
   * typed as NestedScrollView.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one step. When attachToParent is true, parent must be non-null because
   * addView is called on it.
   */
  public static ReportLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so inflate returns the new layout's own
    // root rather than parent, and parent only supplies layout parameters. Passing true would make
    // inflate return parent, which bind would then cast and search instead.
    View root = inflater.inflate(2131558614, parent, false);
    if (attachToParent) {
      // Attachment happens before binding, so if bind throws for a missing view, the root is
      // already a child of parent.
      parent.addView(root);
    }
    // Both paths bind the same inflated root, so they yield identical field sets.
    return bind(root);
  }

  public static ReportLayoutBinding bind(View rootView) {
    // Looks up every required child view; the first missing one aborts with its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block and falls through to the throw after
    // it, while a complete set returns from inside. The code after the block therefore runs only
    // on failure.
    missingId: {
      // id is updated before each lookup so that, when a break happens, it still holds the failing
      // ID and the message names that view.
      id = 2131361920;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none has this ID, which is the signal for a missing view.
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131361921;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362033;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the root itself serves as scrollView. The
      // cast comes after the first three lookups, so a missing header, content or pager view is
      // reported before a wrongly typed root raises ClassCastException.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = 2131362224;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362343;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131362349;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131362350;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = 2131362351;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = 2131362352;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = 2131362353;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = 2131362354;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      id = 2131362355;
      ImageView iconEight = ViewBindings.findChildViewById(rootView, id);
      if (iconEight == null) {
        break missingId;
      }

      id = 2131362356;
      ImageView iconNine = ViewBindings.findChildViewById(rootView, id);
      if (iconNine == null) {
        break missingId;
      }

      id = 2131362357;
      ImageView iconTen = ViewBindings.findChildViewById(rootView, id);
      if (iconTen == null) {
        break missingId;
      }

      id = 2131362374;
      ImageView iconEleven = ViewBindings.findChildViewById(rootView, id);
      if (iconEleven == null) {
        break missingId;
      }

      // Lookups follow ascending ID order and stop at the first null. For example, if iconTwo and
      // this label were both absent, only iconTwo's ID would appear in the message and this line
      // would never run.
      id = 2131362442;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362444;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362445;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = 2131362447;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131362581;
      LinearLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = 2131362606;
      LinearLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = 2131362660;
      LinearLayout panelThree = ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = 2131362666;
      LinearLayout panelFour = ViewBindings.findChildViewById(rootView, id);
      if (panelFour == null) {
        break missingId;
      }

      id = 2131362667;
      LinearLayout panelFive = ViewBindings.findChildViewById(rootView, id);
      if (panelFive == null) {
        break missingId;
      }

      id = 2131362668;
      LinearLayout panelSix = ViewBindings.findChildViewById(rootView, id);
      if (panelSix == null) {
        break missingId;
      }

      id = 2131362669;
      LinearLayout panelSeven = ViewBindings.findChildViewById(rootView, id);
      if (panelSeven == null) {
        break missingId;
      }

      id = 2131362670;
      LinearLayout panelEight = ViewBindings.findChildViewById(rootView, id);
      if (panelEight == null) {
        break missingId;
      }

      id = 2131362671;
      LinearLayout panelNine = ViewBindings.findChildViewById(rootView, id);
      if (panelNine == null) {
        break missingId;
      }

      id = 2131362672;
      LinearLayout panelTen = ViewBindings.findChildViewById(rootView, id);
      if (panelTen == null) {
        break missingId;
      }

      id = 2131362673;
      LinearLayout panelEleven = ViewBindings.findChildViewById(rootView, id);
      if (panelEleven == null) {
        break missingId;
      }

      id = 2131362674;
      LinearLayout panelTwelve = ViewBindings.findChildViewById(rootView, id);
      if (panelTwelve == null) {
        break missingId;
      }

      id = 2131362691;
      LinearLayout panelThirteen = ViewBindings.findChildViewById(rootView, id);
      if (panelThirteen == null) {
        break missingId;
      }

      id = 2131362695;
      LinearLayout panelFourteen = ViewBindings.findChildViewById(rootView, id);
      if (panelFourteen == null) {
        break missingId;
      }

      id = 2131362696;
      LinearLayout panelFifteen = ViewBindings.findChildViewById(rootView, id);
      if (panelFifteen == null) {
        break missingId;
      }

      id = 2131362914;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Last of the 36 lookups. Reaching the return below means every one found a view.
      id = 2131363302;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The same scrollView object fills both the private rootView slot and the public scrollView
      // field.
      return new ReportLayoutBinding(scrollView, headerLayout, contentLayout,
          viewPager, scrollView, titleView, iconOne, iconTwo, iconThree, iconFour, iconFive,
          iconSix, iconSeven, iconEight, iconNine, iconTen, iconEleven, labelOne, labelTwo,
          labelThree, labelFour, panelOne, panelTwo, panelThree, panelFour, panelFive, panelSix,
          panelSeven, panelEight, panelNine, panelTen, panelEleven, panelTwelve, panelThirteen,
          panelFourteen, panelFifteen, recyclerView, footerLayout);
    }
    // Runs only after a break. getResourceName turns the failing numeric ID into its
    // package:type/entry name, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so callers never receive a partially
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
