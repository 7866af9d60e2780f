/*
 * Builds the dashboard screen: content padding, a set of menu slots that each route a fixed key
 * through MenuRouter, and a marquee balance line filled from an AppSession. onCreate reads the
 * newInstance arguments and fetches the activity-scoped UserViewModel, which onViewCreated needs
 * when it starts observing the session, pending menu codes and refresh state. Each accepted
 * session replaces balanceInfo, may update memberLevel, refills the marquee and re-runs menu
 * visibility. When a refresh ends, one delayed retry is queued on delayHandler; it is dropped if
 * another refresh starts or the fragment is destroyed.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.R;
import app.databinding.DashboardBinding;

import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.MenuItem;
import com.quasarix.otoreport.library.TintedIconDrawable;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides must use the same constant.
     */
    private static final String HOME = "home";
    private static final String MEMBER_ID = "idmem";
    private static final String MEMBER_LEVEL = "level";

    /**
     * Pixels per dp, truncated to an int in onCreateView.
     */
    private int displayDensity;

    private DashboardBinding binding;

    /**
     * Set in onCreate from the screen width and the device memory check.
     */
    private int columnWidth;
    private int screenWidth;

    String memberId="";
    private Handler mainHandler;
    private Handler delayHandler;

    private String memberLevel;

    private boolean resumed = false;
    private boolean loaded = false;
    private TextView balanceText;
    private UserViewModel balanceViewModel;
    private HomeViewModel homeViewModel;
    private int homeTab;
    private boolean balanceVisible = true;
    private String placeholderText1 = "", placeholderText2 = "", placeholderText3 = "", placeholderText4 = "", placeholderText5 = "", placeholderText6 = "";
    /**
     * Starts as a fresh session and is replaced by each session whose member id is non-empty;
     * onResume rebuilds the marquee from it.
     */
    private AppSession balanceInfo = new AppSession();

    TintedIconDrawable iconPrimary, iconPrimaryAlt,
            iconSecondary, iconSecondaryAlt,
            iconTertiary, iconTertiaryAlt;

    /**
     * Raw list of MenuItem, filled in onViewCreated and read by refreshMenuVisibility.
     */
    private ArrayList menuItems;

    /**
     * The values go into the arguments Bundle, which the framework restores when it recreates the
     * fragment, unlike plain fields.
     */
    public static DashboardFragment newInstance(int homeTab, String memberId, String memberLevel) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putInt(HOME, homeTab);
        args.putString(MEMBER_ID, memberId);
        args.putString(MEMBER_LEVEL, memberLevel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The view is not attached here because the fragment manager adds the returned root
        // itself.
        binding = DashboardBinding.inflate(inflater, container, false);


        // The density is truncated, so 2.75 becomes 2 and the 30 dp bottom gap below becomes 60
        // px, while 3.5 gives 90 px.
        displayDensity = (int) Resources.getSystem().getDisplayMetrics().density;

        // In landscape each side gets a quarter of the screen width, leaving the middle half for
        // content, e.g. 2400 px wide gives 600 px on each side.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = AppUtils.getScreenWidth(requireActivity());
            // Only the exact string "yes" switches the bottom padding to the dimension resource;
            // any other value, including null, uses 30 times the density.
            if ("yes".equals(setting.hideBottomNavigation)) {
                int extrapadding_new = getResources().getDimensionPixelSize(R.dimen.hidden_bottom_navigation_padding);
                binding.content.setPadding(screenWidth/4, 0, screenWidth/4, extrapadding_new);
            } else {
                binding.content.setPadding(screenWidth/4, 0, screenWidth/4, displayDensity * 30);
            }
        } else {
            if ("yes".equals(setting.hideBottomNavigation)) {
                int extrapadding_new = getResources().getDimensionPixelSize(R.dimen.hidden_bottom_navigation_padding);
                binding.content.setPadding(0, 0, 0, extrapadding_new);
            } else {
                binding.content.setPadding(0, 0, 0, displayDensity * 30);
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onPause() {

        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (binding != null)
        {
            final View view = binding.getRoot();
            view.removeCallbacks(null);
        }

        // Dropping the binding releases the destroyed views; applyBalanceInfo and
        // onConfigurationChanged read this field.
        this.binding = null;
    }

    @Override
    public void onStop() {

        super.onStop();
        this.resumed = false;
    }

    @Override
    public void onResume() {

        super.onResume();
        this.resumed = true;

        // The marquee is rebuilt on return only when a member id is present and the template text
        // is non-empty.
        if (balanceInfo.getMemberId() != null && !balanceInfo.getMarqueeText().isEmpty()) {

            // Each replace is literal, and "[saldoewallet]" cannot match inside "[saldoewallet2]"
            // because the digit comes before the bracket. For example, "ID [idmember] [saldo]"
            // with id A1 and balance 5000 becomes "ID A1 5000". Every getter must return non-null,
            // since String.replace throws NullPointerException on a null replacement.
            String balanceText = balanceInfo.getMarqueeText()
                    .replace("[idmember]", balanceInfo.getMemberId())
                    .replace("[saldo]", balanceInfo.getBalance())
                    .replace("[saldoewallet]", balanceInfo.getEwalletBalance())
                    .replace("[saldoewallet2]", balanceInfo.getEwalletBalance2())
                    .replace("[saldoewallet3]", balanceInfo.getEwalletBalance3())
                    .replace("[saldoewallet4]", balanceInfo.getEwalletBalance4())
                    .replace("[saldoewallet5]", balanceInfo.getEwalletBalance5())
                    .replace("[komisi]", balanceInfo.getCommission())
                    .replace("[nama]", balanceInfo.getName())
                    .replace("[poin]", balanceInfo.getPoints());

            this.balanceText.setText(balanceText);
            // Selecting the TextView lets a marquee-ellipsized line start scrolling.
            this.balanceText.setSelected(true);

            // The level is updated here, but menu visibility is reapplied only in
            // applyBalanceInfo.
            if (!balanceInfo.getLevel().isEmpty()) {
                this.memberLevel = balanceInfo.getLevel();
            }


        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        this.resumed = false;
        // mainHandler is created in onViewCreated, which in the normal lifecycle runs before
        // onDestroy.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.delayHandler != null) {
            // Drops a queued retry so requestRefresh does not run after the fragment is destroyed.
            this.delayHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        this.resumed = true;

        // Scoped to the activity, so other fragments of the same activity share this instance and
        // its values.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);


        this.mainHandler = new Handler(Looper.getMainLooper());

        // One router serves every slot and pending code. It receives the AppSession object held at
        // this moment, while applyBalanceInfo later points the field at other objects.
        final MenuRouter router = new MenuRouter(requireActivity(),balanceInfo);

        menuItems = new ArrayList();

        // Each pair is loaded separately, and mutate() gives each drawable its own state so one
        // tint does not spread to other users of the same resource.
        Drawable d1 = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent, null);
        Drawable d1a = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent_alt, null);

        Drawable d2 = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent, null);
        Drawable d2a = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent_alt, null);

        Drawable d3 = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent, null);
        Drawable d3a = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transparent_alt, null);

        // A drawable can come back null; in that case the matching icon fields stay null.
        if (d1 != null && d1a != null) {

            androidx.core.graphics.drawable.DrawableCompat.setTint(d1.mutate(), getResources().getColor(R.color.icon_primary));
            androidx.core.graphics.drawable.DrawableCompat.setTint(d1a.mutate(), getResources().getColor(R.color.icon_primary));

            iconPrimary = new TintedIconDrawable(d1);
            iconPrimaryAlt = new TintedIconDrawable(d1a);

            // Bounds are a square of icon_size_medium pixels on each side.
            iconPrimary.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            iconPrimaryAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        if (d2 != null && d2a != null) {

            androidx.core.graphics.drawable.DrawableCompat.setTint(d2.mutate(), getResources().getColor(R.color.icon_secondary));
            androidx.core.graphics.drawable.DrawableCompat.setTint(d2a.mutate(), getResources().getColor(R.color.icon_secondary));

            iconSecondary = new TintedIconDrawable(d2);
            iconSecondaryAlt = new TintedIconDrawable(d2a);

            iconSecondary.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            iconSecondaryAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        if (d3 != null && d3a != null) {

            androidx.core.graphics.drawable.DrawableCompat.setTint(d3.mutate(), getResources().getColor(R.color.add));
            androidx.core.graphics.drawable.DrawableCompat.setTint(d3a.mutate(), getResources().getColor(R.color.add));

            iconTertiary = new TintedIconDrawable(d3);
            iconTertiaryAlt = new TintedIconDrawable(d3a);

            iconTertiary.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            iconTertiaryAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        {

            // Each block pairs a slot with one key, and the key in its listener must match the key
            // in its MenuItem.
            LinearLayout slot = binding.menu654;

            slot.setOnClickListener(v -> { handleMenu654(router, v); });

            menuItems.add(new MenuItem("654", "", slot));
        }

        {

            LinearLayout slot = binding.menu655;

            slot.setOnClickListener(v -> { handleMenu655(router, v); });

            menuItems.add(new MenuItem("655", "", slot));
        }

        {

            LinearLayout slot = binding.menu649;

            slot.setOnClickListener(v -> { handleMenu649(router, v); });

            menuItems.add(new MenuItem("649", "", slot));
        }

        {

            LinearLayout slot = binding.menu650;

            slot.setOnClickListener(v -> { handleMenu650(router, v); });

            menuItems.add(new MenuItem("650", "", slot));
        }

        {

            LinearLayout slot = binding.menu451490;

            slot.setOnClickListener(v -> { handleMenu451490(router, v); });

            menuItems.add(new MenuItem("451490", "", slot));
        }

        // Must follow the blocks above, because an empty list returns early. Until a session
        // arrives, the level comes from the fragment arguments.
        refreshMenuVisibility(memberLevel);

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and do not stack on recreation. balanceViewModel must already be set in
        // onCreate.
        balanceViewModel.getSession().observe(getViewLifecycleOwner(), vm -> applyBalanceInfo(vm));

        // A non-empty code stored in the shared view model opens that menu once this view observes
        // it.
        homeViewModel.getMenuCode().observe(getViewLifecycleOwner(), code -> openPendingAction(router, code));

        homeViewModel.getRefreshState().observe(getViewLifecycleOwner(), loading -> onRefreshingChanged(loading));
    }

    // Hides every menu entry whose filter matches the current member level.
    private void refreshMenuVisibility(final String memLevel) {
        if (this.menuItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.menuItems.size(); i++) {
            final MenuItem menuItem = (MenuItem) this.menuItems.get(i);
            // The level is wrapped in pipes, e.g. "2" becomes "|2|", so it is checked as one
            // delimited entry; a null level becomes "|null|".
            if (AppUtils.containsToken(menuItem.getLevels(), "|" + memLevel + "|")) {
                menuItem.getView().setVisibility(View.GONE);
            } else {
                menuItem.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each handler ignores the clicked view and passes its fixed key to the router.
     */
    private static void handleMenu655(final MenuRouter router, final View v) { router.handleMenuKey("655"); }

    private static  void handleMenu654(final MenuRouter router, final View v) {
        router.handleMenuKey("654");
    }

    private static void handleMenu649(final MenuRouter router, final View v) {
        router.handleMenuKey("649");
    }

    private static void handleMenu650(final MenuRouter router, final View v) {
        router.handleMenuKey("650");
    }

    private static void handleMenu451490(final MenuRouter router, final View v) {
        router.handleMenuKey("451490");
    }

    boolean hasEnoughMemory() {

        ActivityManager actManager = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // getMemoryClass is in megabytes, e.g. 192 passes while 96 or a low-RAM device fails.
        return (!actManager.isLowRamDevice() && actManager.getMemoryClass() >= 128);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the same padding rules as onCreateView, applied to the new orientation, so changes
        // must be made in both places.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = AppUtils.getScreenWidth(requireActivity());
            if ("yes".equals(setting.hideBottomNavigation)) {
                int extrapadding_new = getResources().getDimensionPixelSize(R.dimen.hidden_bottom_navigation_padding);
                binding.content.setPadding(screenWidth/4, 0, screenWidth/4, extrapadding_new);
            } else {
                binding.content.setPadding(screenWidth/4, 0, screenWidth/4, displayDensity * 30);
            }
        } else {
            if ("yes".equals(setting.hideBottomNavigation)) {
                int extrapadding_new = getResources().getDimensionPixelSize(R.dimen.hidden_bottom_navigation_padding);
                binding.content.setPadding(0, 0, 0, extrapadding_new);
            } else {
                binding.content.setPadding(0, 0, 0, displayDensity * 30);
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was built through newInstance.
        this.homeTab = getArguments().getInt(HOME);
        memberId = getArguments().getString(MEMBER_ID);
        this.memberLevel = getArguments().getString(MEMBER_LEVEL);


        this.screenWidth = AppUtils.getScreenWidth(requireActivity());

        // On a 1080 px screen with enough memory, columnWidth is 540. Otherwise screenWidth drops
        // to 540 and columnWidth to 270.
        if (hasEnoughMemory()) {
            this.columnWidth = screenWidth / 2;
        } else {
            this.screenWidth = this.screenWidth / 2;
            this.columnWidth = screenWidth / 2;
        }

        this.balanceViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);

    }

    private void applyBalanceInfo(final AppSession appSession) {
        // A null or empty member id is ignored, and the previous session is kept.
        if (appSession.getMemberId() == null || appSession.getMemberId().isEmpty()) {
            return;
        }
        this.balanceInfo = appSession;
        if (!appSession.getLevel().isEmpty()) {
            this.memberLevel = this.balanceInfo.getLevel();
        }
        // Captured here; onResume writes to this view through the field.
        this.balanceText = this.binding.balanceText;
        if(!appSession.getMarqueeText().isEmpty()) {

            String balanceText = this.balanceInfo.getMarqueeText()
                    .replace("[idmember]", this.balanceInfo.getMemberId())
                    .replace("[saldo]", this.balanceInfo.getBalance())
                    .replace("[saldoewallet]", this.balanceInfo.getEwalletBalance())
                    .replace("[saldoewallet2]", this.balanceInfo.getEwalletBalance2())
                    .replace("[saldoewallet3]", this.balanceInfo.getEwalletBalance3())
                    .replace("[saldoewallet4]", this.balanceInfo.getEwalletBalance4())
                    .replace("[saldoewallet5]", this.balanceInfo.getEwalletBalance5())
                    .replace("[komisi]", this.balanceInfo.getCommission())
                    .replace("[poin]", this.balanceInfo.getPoints())
                    .replace("[nama]",this.balanceInfo.getName());

            this.balanceText.setText(balanceText);
            this.balanceText.setSelected(true);
            if (!this.balanceInfo.getLevel().isEmpty()) {
                this.memberLevel = this.balanceInfo.getLevel();
            }
        }
        // Runs for every accepted session, even when the marquee template is empty.
        this.refreshMenuVisibility(this.memberLevel);
    }

    private void openPendingAction(final MenuRouter router, final String code) {
        if (code == null || code.isEmpty()) {
            return;
        }
        // The code is set to empty before routing; empty is the value the check above ignores,
        // so the same code is not opened twice.
        this.homeViewModel.setMenuCode("");
        router.handleMenuKey(code);
    }

    private void requestRefresh() {
        // Marks a refresh as requested in the shared view model.
        this.homeViewModel.setRefreshState(true);
    }

    // While a refresh runs any pending retry is dropped; once it ends, another refresh is requested after three seconds.
    private void onRefreshingChanged(final Boolean isRefreshing) {
        if (isRefreshing) {
            this.resumed = true;
            if (this.delayHandler != null) {
                this.delayHandler.removeCallbacksAndMessages(null);
                this.delayHandler = null;
            }
            return;
        }
        this.resumed = false;
        // At most one retry is queued. delayHandler is cleared when a refresh starts or the retry
        // runs, so repeated false values do not stack posts, e.g. false at t=0 requests a refresh
        // at 3 s, and a fragment that missed that refresh queues another when it returns.
        if (this.delayHandler == null) {
            this.delayHandler = new Handler(Looper.getMainLooper());
            this.delayHandler.postDelayed(() -> {
                this.delayHandler = null;
                requestRefresh();
            }, 3000L);
        }
    }


}
