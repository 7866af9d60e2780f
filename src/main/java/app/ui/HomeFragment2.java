/*
 * Builds the home screen: a banner pager with dots, a horizontal menu-banner list, profile labels
 * with a balance show/hide eye, a marquee line and a grid of menu panels that route through
 * MenuRouter. onCreate reads the arguments and the activity-scoped UserViewModel. onViewCreated
 * creates mainHandler, tints the eye icons, observes the session to fill the labels, starts both
 * content requests and registers each panel as a MenuItem. The resumed flag is shared by the
 * lifecycle methods, setRefreshing and the auto-scroll chains on mainHandler; the chains keep
 * posting but move only while it is true.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.databinding.ReportLayoutBinding;
import loader.ContentLoader;

import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TukarKomisiActivity;
import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.CenterZoomLayoutManager;
import com.quasarix.otoreport.library.MenuItem;
import com.quasarix.otoreport.library.PayloadCodec;
import com.quasarix.otoreport.library.SnapAttacher;
import com.quasarix.otoreport.library.TintedIconDrawable;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment2 extends Fragment implements View.OnClickListener {
    /**
     * This is assigned binding.footerLayout in onViewCreated; the banner dots themselves are built
     * in binding.panelOne, which loadBanners passes on.
     */
    private LinearLayout dotsLayout;
    private TextView balanceText;

    private UserViewModel userViewModel;
    /**
     * The view model is scoped to the activity. Package access lets BannerCallback pass it to
     * BannerAdapter, and onViewCreated observes its menu code and refresh state.
     */
    HomeViewModel mainViewModel;

    private TextView memberIdText,   nameText;
    private TextView messageText,commissionText;

    /**
     * Every auto-scroll step checks resumed. It is set true in onViewCreated, onResume and
     * setRefreshing(true), and set false in onPause, onStop, onDestroy and setRefreshing(false).
     */
    private boolean resumed = false,      initialized = false;

    /**
     * This starts as an empty session. The session observer replaces it with each session whose
     * member id is non-empty, and onResume refills the labels from it.
     */
    private AppSession userProfile = new AppSession();


    private boolean balanceVisible = true;

    /**
     * memberId comes from the idmem argument; when it is null or empty, onViewCreated sends
     * neither content request.
     */
    private String
            lastDepositId = "",
            lastTransferId = "",
            lastSaldoId = "",
            lastKomisiId = "",
            lastPoinId = "",
            lastNamaId="" ,
            memberId = "";
    /**
     * There are three tinted pairs of the same eye and eye-disable images. The titlecolor pair is
     * used by the session observer and the balance click, and the red Alt pair by onResume.
     */
    private TintedIconDrawable eyeIcon, eyeOffIcon,eyeIconAlt, eyeOffIconAlt,eyeIconAmber,eyeOffIconAmber;


    private ReportLayoutBinding binding;
    /**
     * onCreate sets these two widths; see there for how a low-memory device changes them.
     */
    private int screenWidth;
    private int itemWidth;
    private int homeTab=0;
    /**
     * This is a main-looper handler that carries every auto-scroll post and the delayed first menu
     * step, so a single removeCallbacksAndMessages(null) ends all of them.
     */
    private Handler mainHandler;
    /**
     * It holds MenuItem entries that pair a menu key with its panel view. onViewCreated fills it,
     * and updateMenuVisibility walks it.
     */
    private ArrayList menuItems;
    /**
     * It is non-null only while a 3-second refresh is pending, which stops setRefreshing(false)
     * from queueing a second one.
     */
    private Handler refreshHandler;
    /**
     * It receives the menu keys from panel clicks and from HomeViewModel's menu code.
     */
    private MenuRouter actionHandler;

/**
 * This starts from the level argument and is replaced by any non-empty level from the session. The
 * checks use it wrapped as "|" + userLevel + "|".
 */
private  String userLevel;
    public HomeFragment2() {
        // Required empty public constructor
    }
    /**
     * The display density is cast to int, so it is truncated, and is used as the factor for the
     * 30-unit bottom padding. For example, a density of 2.75 becomes 2, giving 60 px.
     */
    private int density ;
    /**
     * This is true only when the device is not flagged low-RAM and its per-app memory class is at
     * least 128 MB; onCreate uses it to choose the width split.
     */
    boolean isHighMemoryDevice() {
        ActivityManager am = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        return !am.isLowRamDevice() && am.getMemoryClass() >= 128; // Threshold in MB
    }
    /**
     * onCreate reads the arguments back under the same keys: home, idmem and level.
     */
    public static HomeFragment2 newInstance(int homeTab, String memberId,String level) {
        HomeFragment2 fragment = new HomeFragment2();
        Bundle args = new Bundle();
        args.putInt("home", homeTab);
        args.putString("idmem", memberId);
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Re-posts itself every `time` ms even while paused, and moves a page only while resumed. With
     * 3 pages, page 2 goes to page 0. Every call starts its own repeating chain, and the chains
     * end only when onDestroyView or onDestroy clears mainHandler.
     */
    final void scheduleAutoScroll(final int time, final ViewPager viewPager, final BannerAdapter bannerAdapter) {
        mainHandler.postDelayed(() -> {
            if (resumed) {
                int currentItem = viewPager.getCurrentItem();
                int totalItems = bannerAdapter.getCount();
                // After the last page this wraps to 0. With 0 pages the test 0 + 1 >= 0 holds, so
                // it also sets 0.
                viewPager.setCurrentItem(currentItem + 1 >= totalItems ? 0 : currentItem + 1);
            }
            scheduleAutoScroll(time, viewPager, bannerAdapter); // Panggil ulang secara rekursif
        }, time);
    }

    /**
     * This overload serves the menu list. It makes one delayed call to autoScrollRecyclerView,
     * which posts through here again, so the chain is a series of single posts spaced time ms
     * apart.
     */
    private void scheduleAutoScroll(final int time, final MenuAdapter2 menuAdapter, final RecyclerView recyclerView) {
        mainHandler.postDelayed(() ->{
            autoScrollRecyclerView(recyclerView, menuAdapter, time);

        }, time);
    }

    /**
     * Scrolls only while resumed, but keeps rescheduling whenever the list is non-null, so
     * scrolling resumes after a pause without a new call. If the last fully visible position is below the last adapter index,
     * the target is the last fully visible position + 1. If it equals the last index, the target is 0. Any other value
     * scrolls nothing.
     */
    private void autoScrollRecyclerView(RecyclerView recyclerView, MenuAdapter2 menuAdapter, final int time) {
        if (resumed) {
            if (recyclerView!=null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() < menuAdapter.getItemCount() - 1) {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition() + 1);
                    } else if (layoutManager.findLastCompletelyVisibleItemPosition() == menuAdapter.getItemCount() - 1) {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
                    }
                }
            }
        }
        if (recyclerView!=null) {
            scheduleAutoScroll(time, menuAdapter, recyclerView); // Panggil ulang secara rekursif
        }
    }





    /**
     * One BannerCallback per request carries the pager, the dots layout, the delay and the height.
     * The callback's constructor takes the height before the layout, unlike this method's
     * parameter order.
     */
    private void loadBanners(String jenis, ViewPager viewPager, LinearLayout layout,  int sliderTime, int sliderHeight) {

        ContentLoader.load(this, memberId, jenis, new BannerCallback(this, viewPager, sliderHeight, layout, sliderTime));
    }

    
    /**
     * The request and the three response branches match BannerCallback, but the banner branch
     * fills a RecyclerView. Layout code "2" picks slider_layout2 with a plain horizontal
     * LinearLayoutManager, and any other code picks slider_layout3 with CenterZoomLayoutManager.
     * scroll goes to MenuAdapter2 and also decides whether the repeating auto-scroll chain starts.
     */
    private void loadMenuBanners(String jenis,   RecyclerView recyclerView,String layoutCode, Boolean scroll, int sliderTime, int sliderHeight) {

        ContentLoader.load(this, memberId, jenis, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Api.finishRequest();
                try {
                    // The outer try catches failures before the UI-thread post, such as those from
                    // requireActivity. Failures inside the posted lambda go to the inner try.
                    if (HomeFragment2.this.isAdded()) {
                        HomeFragment2.this.requireActivity().runOnUiThread(() -> {
                            PayloadCodec payloadCodec = new PayloadCodec();

                            try {
                                // This is the same branch test as BannerCallback: "0001" is set
                                // and "0102" is null. Dialog responses must leave one of these
                                // conditions unmet.
                                if (response != null && !response.isNull("0001") && response.isNull("0102")) {
                                    String menu = response.getString("0101");
                                    if(new AppUtils().isJsonArray(menu)){
                                        int totalbaris = response.getInt("1001");
                                        if(totalbaris>0){
                                            ArrayList<Map<String, Object>> menuList = new ArrayList<>();

                                            JSONArray menuArray = response.getJSONArray("0101");
                                            if (menuArray.length() > 0) {
                                                // A missing gambar, jenis or linkweb key throws into
                                                // the inner catch, so the list gets no adapter at
                                                // all.
                                                for (int i = 0; i < menuArray.length(); i++) {
                                                    JSONObject jsonObject = menuArray.getJSONObject(i);
                                                    HashMap<String, Object> pm = new HashMap<>();
                                                    pm.put("gambar", jsonObject.getString("gambar"));
                                                    pm.put("jenis", jsonObject.getString("jenis"));
                                                    pm.put("link", jsonObject.getString("linkweb"));
                                                    menuList.add(pm);
                                                }

                                            }

                                            MenuAdapter2 menuBannerAdapter;
                                            LinearLayoutManager layoutManager ;

                                            if ("2".equals(layoutCode)){
                                                menuBannerAdapter = new MenuAdapter2(requireActivity(), menuList, R.layout.slider_layout2, sliderHeight, mainViewModel,scroll);
                                                layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                }else{
                                                menuBannerAdapter = new MenuAdapter2(requireActivity(), menuList, R.layout.slider_layout3, sliderHeight, mainViewModel,scroll);
                                                layoutManager = new CenterZoomLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                                            }
                                            // With a null list the adapter and manager are built
                                            // but never attached, and nothing is scheduled.
                                            if (recyclerView!=null) {
                                                recyclerView.setLayoutManager(layoutManager);
                                                recyclerView.setAdapter(menuBannerAdapter);
                                                new SnapAttacher().attach(recyclerView);
                                                final MenuAdapter2 finalMenuBannerAdapter = menuBannerAdapter;
                                                // One step forward shortly after the list is shown
                                                mainHandler.postDelayed(() -> {
                                                    // The step reads whatever layout manager the list
                                                    // has when it fires, 500 ms later, not the local
                                                    // one. It runs whether or not scroll is set.
                                                    if (recyclerView.getLayoutManager() != null) {
                                                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                        if (manager.findLastCompletelyVisibleItemPosition() < finalMenuBannerAdapter.getItemCount() - 1) {
                                                            manager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), manager.findLastCompletelyVisibleItemPosition() + 1);
                                                        } else if (manager.findLastCompletelyVisibleItemPosition() == finalMenuBannerAdapter.getItemCount() - 1) {
                                                            manager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
                                                        }
                                                    }
                                                }, 500);

                                                if(scroll) {
                                                    scheduleAutoScroll(sliderTime, menuBannerAdapter, recyclerView);
                                                }
                                            }


                                        }


                                    }
                                } else
                                if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                                    String judul = new String(payloadCodec.decode(response.getString("0101"), ""));
                                    String pesan = new String(payloadCodec.decode(response.getString("0102"), ""));
                                    String tombol = new String(payloadCodec.decode(response.getString("0103"), ""));

                                    // The dialog button uses the same store fallback as
                                    // BannerCallback.openPlayStore: the market: URI first, then
                                    // the web page when no activity handles it.
                                    AppUtils.showDialog(requireActivity(), judul, pesan, tombol, () -> {

                                        final String appPackageName = HomeFragment2.this.requireActivity().getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }, true);

                                } else if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                                    String responcode = response.getString("0001");
                                    // Only code "04" shows the logout dialog, whose button starts
                                    // MainActivity with the boolean extra logout set to true.
                                    if ("04".equals(responcode)) {
                                        String judul = new String(payloadCodec.decode(response.getString("0101"), ""));
                                        String pesan = new String(payloadCodec.decode(response.getString("0102"), ""));
                                        AppUtils.showDialog(requireActivity(), judul, pesan, getString(R.string.ok_textButton), () -> {
                                            Intent intent = new Intent(requireActivity(), MainActivity.class);
                                            intent.putExtra("logout", true);
                                            startActivity(intent);
                                        }, true);

                                    }


                                }

                            } catch (Exception ex) {
                                Log.e("exxx", "Gagal error", ex);
                            }
                        });
                    }

                }catch (Exception ex) {
                    Log.e("exxx", "Gagal error", ex);
                }
            }

            @Override
            public void onError(String message) {
                // A failure only finishes the request, and the list stays as it was.
                Api.finishRequest();

            }
        });
    }


    /**
     * Rebuilds the whole row on every call. It clears the layout, adds total inactive dots of
     * 25×25 px with 10 px margins, then marks currentPosition active, so currentPosition must lie
     * in 0..total-1 whenever total > 0. A dot click moves the pager and rebuilds the row; if
     * DotPageListener is attached, the page change rebuilds it once more. With total 0 the row is
     * only cleared.
     */
    final void buildDots(LinearLayout dotsLayout, int total, int currentPosition, ViewPager viewPager) {
        final ImageView[] dots = new ImageView[total];

        dotsLayout.removeAllViews();
        for (int i = 0; i < total; i++) {
            dots[i] = new ImageView(requireActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(25, 25));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.inactive_dot);
            final int position = i;
            dots[i].setOnClickListener(v -> {
                viewPager.setCurrentItem(position);
                buildDots(dotsLayout, total, position, viewPager);
            });
            dotsLayout.addView(dots[i]);
        }

        if (total > 0) {
            dots[currentPosition].setImageResource(R.drawable.active_dot);
        }
    }

    // Metode untuk memperbarui visibilitas berdasarkan data terkini
    private void updateMenuVisibility(String levelid) {
        // A panel is hidden (GONE) when containsToken(key, "|" + levelid + "|") is true and shown
        // otherwise. For example, level 3 is looked up as "|3|".
        if(menuItems.isEmpty()) return;

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem menuItem = (MenuItem) menuItems.get(i);
            if(AppUtils.containsToken(menuItem.getKey(),"|"+levelid+"|")){
                menuItem.getView().setVisibility(View.GONE);
            }else{
                menuItem.getView().setVisibility(View.VISIBLE);
            }


        }
    }



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = ReportLayoutBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        density = (int) Resources.getSystem().getDisplayMetrics().density;
       // Dynamically adjust padding based on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, panelTwo gets a quarter of the screen width as its left and right
            // padding; for example, 2400 px gives 600 px on each side. The bottom padding is the
            // panel2_padding dimension when setting.usePanelPadding is "yes", and density*30
            // otherwise.
            int screenWidth = AppUtils.getScreenWidth(requireActivity());
            if ("yes".equals(setting.usePanelPadding)) {
                binding.panelTwo.setPadding(screenWidth/4, 0, screenWidth/4, getResources().getDimensionPixelSize(R.dimen.panel2_padding));
            }else{
                binding.panelTwo.setPadding(screenWidth/4, 0, screenWidth/4, density*30);
            }
        } else {
            if ("yes".equals(setting.usePanelPadding)) {
                binding.panelTwo.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.panel2_padding));
            }else{
                binding.panelTwo.setPadding(0, 0, 0, density*30);
            }
        }


        // Each panel below gets the same GONE/VISIBLE check on "|" + userLevel + "|".
        // updateMenuVisibility later sets visibility on the same panels again, this time by their
        // menu keys.
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelFour.setVisibility(View.GONE);
        } else {
            binding.panelFour.setVisibility(View.VISIBLE);
        }

        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelEight.setVisibility(View.GONE);
        } else {
            binding.panelEight.setVisibility(View.VISIBLE);
        }


        

        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelSeven.setVisibility(View.GONE);
        } else {
            binding.panelSeven.setVisibility(View.VISIBLE);
        }

        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelSix.setVisibility(View.GONE);
        } else {
            binding.panelSix.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelFive.setVisibility(View.GONE);
        } else {
            binding.panelFive.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelNine.setVisibility(View.GONE);
        } else {
            binding.panelNine.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelTen.setVisibility(View.GONE);
        } else {
            binding.panelTen.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelEleven.setVisibility(View.GONE);
        } else {
            binding.panelEleven.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelTwelve.setVisibility(View.GONE);
        } else {
            binding.panelTwelve.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelThree.setVisibility(View.GONE);
        } else {
            binding.panelThree.setVisibility(View.VISIBLE);
        }


        
        if (AppUtils.containsToken("",
                "|"+userLevel+"|")) {
            binding.panelThirteen.setVisibility(View.GONE);
        } else {
            binding.panelThirteen.setVisibility(View.VISIBLE);
        }




        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Setting resumed here as well as in onResume lets the auto-scroll move pages as soon as
        // the content arrives.
        resumed = true;
        mainViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        // A new handler is created for each view. onDestroyView clears its posts, and the next
        // onViewCreated replaces it.
        mainHandler = new Handler(Looper.getMainLooper());
        // MenuRouter is given the userProfile object that exists at this point.
        actionHandler=new MenuRouter(requireActivity(), userProfile);
        
        menuItems = new ArrayList<>();

        // There are six separate loads, and each drawable is mutated before tinting, so the three
        // tint colors do not leak into one another through shared drawable state.
        Drawable eye = ResourcesCompat.getDrawable(getResources(), R.drawable.eye, null);
        Drawable eyeDisable = ResourcesCompat.getDrawable(getResources(), R.drawable.eye_disable, null);
        Drawable eyeAlt = ResourcesCompat.getDrawable(getResources(), R.drawable.eye, null);
        Drawable eyeDisableAlt = ResourcesCompat.getDrawable(getResources(), R.drawable.eye_disable, null);
        Drawable eyeAmber = ResourcesCompat.getDrawable(getResources(), R.drawable.eye, null);
        Drawable eyeDisableAmber = ResourcesCompat.getDrawable(getResources(), R.drawable.eye_disable, null);

        // A pair is wrapped and sized only when both of its drawables load; otherwise its two icon
        // fields stay null.
        if (eye != null && eyeDisable != null) {
            DrawableCompat.setTint(eye.mutate(), getResources().getColor(R.color.titlecolor));
            DrawableCompat.setTint(eyeDisable.mutate(), getResources().getColor(R.color.titlecolor));

            eyeIcon = new TintedIconDrawable(eye);
            eyeOffIcon = new TintedIconDrawable(eyeDisable);

            // Set ukuran
            eyeIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium),
                    getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            eyeOffIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium),
                    getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        if (eyeAlt != null && eyeDisableAlt != null) {
            // Set tint merah
            DrawableCompat.setTint(eyeAlt.mutate(), getResources().getColor(R.color.red));
            DrawableCompat.setTint(eyeDisableAlt.mutate(), getResources().getColor(R.color.red));

            eyeIconAlt = new TintedIconDrawable(eyeAlt);
            eyeOffIconAlt = new TintedIconDrawable(eyeDisableAlt);

            // Set ukuran
            eyeIconAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            eyeOffIconAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium),
                    getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        if (eyeAmber != null && eyeDisableAmber != null) {
            DrawableCompat.setTint(eyeAmber.mutate(), getResources().getColor(R.color.amber_9));
            DrawableCompat.setTint(eyeDisableAmber.mutate(), getResources().getColor(R.color.amber_9));

            eyeIconAmber = new TintedIconDrawable(eyeAmber);
            eyeOffIconAmber = new TintedIconDrawable(eyeDisableAmber);

            // Set ukuran
            eyeIconAmber.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium), getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
            eyeOffIconAmber.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.icon_size_medium),
                    getResources().getDimensionPixelSize(R.dimen.icon_size_medium));
        }

        // menuItems is still empty here, because the panels are added further down, so this call
        // returns at once. The observer's later call is the one that acts on the panels.
        updateMenuVisibility(userLevel);


        memberIdText = binding.labelOne;
        nameText = binding.labelThree;
        balanceText = binding.labelFour;
        dotsLayout = binding.footerLayout;
        commissionText = binding.labelTwo;

        // The observer runs for each session update while the view lives. A session with a null or
        // empty member id is ignored entirely.
        userViewModel.getSession().observe(getViewLifecycleOwner(), appSession -> {
            if (appSession.getMemberId() != null && !appSession.getMemberId().isEmpty()) {
                userProfile  = appSession;
                if(!userProfile.getLevel().isEmpty()){
                    userLevel = userProfile.getLevel();
                }

                if (AppUtils.containsToken("",
                        "|"+userLevel+"|")) {
                    view.findViewById(R.id.menu_mainsetup).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.menu_mainsetup).setVisibility(View.VISIBLE);
                }
                if (AppUtils.containsToken("",
                        "|"+userLevel+"|")) {
                    view.findViewById(R.id.menu_security).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.menu_security).setVisibility(View.VISIBLE);
                }
                memberIdText.setText(appSession.getMemberId());

                nameText.setText(appSession.getName());


                balanceText.setText(appSession.getBalance());
                // The open eye shows when the balance text is anything other than the mask
                // "******", and the crossed eye when it equals the mask. Without canToggleBalance
                // no icon is drawn.
                if (appSession.canToggleBalance()) {
                    if (!appSession.getBalance().equals("******")) {
                        balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeIcon, null, null, null);
                        balanceText.setCompoundDrawablePadding(20);
                    } else {
                        balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeOffIcon, null, null, null);
                        balanceText.setCompoundDrawablePadding(20);
                    }
                } else {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Each session update replaces this listener, so a click works with the session
                // captured at the last update. It refreshes the text, asks UserViewModel to
                // toggle, then picks the icon from that captured balance.
                balanceText.setOnClickListener(v -> {
                    balanceText.setText(appSession.getBalance());
                    if (appSession.canToggleBalance()) {
                        userViewModel.toggleBalance();

                        if (eyeIcon != null && eyeOffIcon != null) {
                            if (!appSession.getBalance().equals("******")) {
                                balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeIcon, null, null, null);
                                balanceText.setCompoundDrawablePadding(20);
                            } else {
                                balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeOffIcon, null, null, null);
                                balanceText.setCompoundDrawablePadding(20);
                            }
                        }
                    } else {
                        balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }

                });
                commissionText.setText(appSession.getCommission());


                messageText = binding.titleView;
                if (!appSession.getMarqueeText().isEmpty()) {
                    // Each replace call swaps in one placeholder, in order. For example, "Hello
                    // [nama], [saldo]" with name "Member A" and balance "5.000" becomes "Hello
                    // Member A, 5.000". "[saldoewallet]" does not match inside "[saldoewallet2]"
                    // because the brackets differ, so the order is harmless.
                    String marqueeText = appSession.getMarqueeText()
                            .replace("[idmember]", appSession.getMemberId())
                            .replace("[saldo]", appSession.getBalance())
                            .replace("[saldoewallet]", appSession.getEwalletBalance())
                            .replace("[saldoewallet2]", appSession.getEwalletBalance2())
                            .replace("[saldoewallet3]", appSession.getEwalletBalance3())
                            .replace("[saldoewallet4]", appSession.getEwalletBalance4())
                            .replace("[saldoewallet5]", appSession.getEwalletBalance5())
                            .replace("[komisi]", appSession.getCommission()
                            )
                            .replace("[poin]", appSession.getPoints())
                            .replace("[nama]", appSession.getName());
                    messageText.setText(marqueeText);
                    // A TextView set up as a marquee scrolls only while it is selected.
                    messageText.setSelected(true);
                    if(!appSession.getLevel().isEmpty()){
                        userLevel = appSession.getLevel();
                    }
                }

                // This runs after onViewCreated has registered the panels, so level-based hiding
                // by menu key takes effect here.
                updateMenuVisibility(userLevel);
            }


        });
        // Both content requests need a member id; without one, the pager and the list stay empty.
        if(memberId!=null && !memberId.isEmpty()) {

            // The banner pager puts its dots in panelOne, with 5000 ms per page and height 180.
            // The menu list uses layout code "2", has auto-scroll on, and uses 5000 ms and height
            // 200.
            loadBanners("1", binding.viewPager, binding.panelOne, 5000, 180);
            if (binding.recyclerView != null)
                loadMenuBanners("2", binding.recyclerView, "2", true, 5000, 200);

        }


        // These two panels open their activities directly and are not MenuItems, so
        // updateMenuVisibility never hides them.
        binding.panelFifteen.setOnClickListener(this::onCommissionClick);
        binding.panelFourteen.setOnClickListener(this::onTicketDepositClick);
        LinearLayout panelFour =binding.panelFour;
        // The key given to each MenuItem matches the key its click handler sends to MenuRouter.
        // updateMenuVisibility uses that key to hide or show the panel.
        panelFour.setOnClickListener(this::onMenu526361Click);
        menuItems.add(new MenuItem( "526361","",panelFour));
        LinearLayout panelEight =binding.panelEight;
        panelEight.setOnClickListener(this::onMenu526368Click);
        menuItems.add(new MenuItem( "526368","",panelEight));
        LinearLayout panelSeven =binding.panelSeven;
        panelSeven.setOnClickListener(this::onMenu526366Click);
        menuItems.add(new MenuItem( "526366","",panelSeven));
        LinearLayout panelSix =binding.panelSix;
        panelSix.setOnClickListener(this::onMenu526365Click);
        menuItems.add(new MenuItem( "526365","",panelSix));
        LinearLayout panelFive =binding.panelFive;
        panelFive.setOnClickListener(this::onMenu526364Click);
        menuItems.add(new MenuItem( "526364","",panelFive));
        LinearLayout panelNine =binding.panelNine;
        panelNine.setOnClickListener(this::onMenu625Click);
        menuItems.add(new MenuItem( "625","",panelNine));
        LinearLayout panelTen =binding.panelTen;
        panelTen.setOnClickListener(this::onMenu626Click);
        menuItems.add(new MenuItem( "626","",panelTen));
        LinearLayout panelEleven =binding.panelEleven;
        panelEleven.setOnClickListener(this::onMenu627Click);
        menuItems.add(new MenuItem( "627","",panelEleven));
        LinearLayout panelTwelve =binding.panelTwelve;
        panelTwelve.setOnClickListener(this::onMenu629Click);
        menuItems.add(new MenuItem( "629","",panelTwelve));
        LinearLayout panelThree =binding.panelThree;
        panelThree.setOnClickListener(this::onMenu228119Click);
        menuItems.add(new MenuItem( "228119","",panelThree));
        LinearLayout panelThirteen =binding.panelThirteen;
        panelThirteen.setOnClickListener(this::onMenu740Click);
        menuItems.add(new MenuItem( "740","",panelThirteen));
        // A menu code posted to HomeViewModel is routed the same way as a panel click.
        mainViewModel.getMenuCode().observe(getViewLifecycleOwner(),this::handleMenuCode );
        mainViewModel.getRefreshState().observe(getViewLifecycleOwner(), this::setRefreshing);

    }

    /**
     * The code is cleared to "" before routing, so a repeat delivery of the same value is ignored.
     * Each code is handled once, and setting it again later routes it again.
     */
    private void handleMenuCode(String code) {
        if (code != null && !code.isEmpty()) {
            mainViewModel.setMenuCode("");

            actionHandler.handleMenuKey(code);

        }
    }

    /**
     * true resumes scrolling and cancels any pending refresh. false pauses scrolling and, unless a
     * refresh is already pending, schedules requestRefresh 3000 ms later, which sets the state
     * back to true. For example, false at 0 ms stops the pages, and the true state at 3000 ms lets
     * them move again.
     */
    private void setRefreshing(Boolean refresh) {
        if (refresh) {
            resumed = true;
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler = null;
            }

        }else{
            resumed = false;
            if (refreshHandler == null)
            {
                refreshHandler = new Handler(Looper.getMainLooper());
                refreshHandler.postDelayed(() -> {
                    // The field is cleared first so that a later false state can schedule a new
                    // refresh.
                    refreshHandler = null;
                    requestRefresh();
                }, 3000);
            }
        }
    }

    private void requestRefresh() {
        mainViewModel.setRefreshState(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed  = false;
        // Ends both auto-scroll chains and any pending 500 ms step, since all of them are posted
        // to mainHandler, and any refresh still queued on refreshHandler.
        mainHandler.removeCallbacksAndMessages(null);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed  = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop only clear resumed. The posted chains keep running but skip their
        // moves until resumed is true again.
        resumed  = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Bersihkan references ke View sebelum menghancurkan binding
        if (binding != null) {
            binding.getRoot().removeCallbacks(null);
        }
        // The auto-scroll chains hold this view's pager and list; the next view starts its own.
        mainHandler.removeCallbacksAndMessages(null);

        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The labels are refilled from the last stored session so values show again on return
        // without waiting for the observer. This uses the red Alt eye icons, not the observer's
        // titlecolor pair.
        resumed  = true;

        // Here "[nama]" is replaced before "[poin]", the reverse of the observer's order. The
        // result is the same, since neither placeholder contains the other.
        if (userProfile.getMemberId() != null && !userProfile.getMarqueeText().isEmpty()) {

            String marqueeText = userProfile.getMarqueeText()
                    .replace("[idmember]", userProfile.getMemberId())
                    .replace("[saldo]", userProfile.getBalance())
                    .replace("[saldoewallet]", userProfile.getEwalletBalance())
                    .replace("[saldoewallet2]", userProfile.getEwalletBalance2())
                    .replace("[saldoewallet3]", userProfile.getEwalletBalance3())
                    .replace("[saldoewallet4]", userProfile.getEwalletBalance4())
                    .replace("[saldoewallet5]", userProfile.getEwalletBalance5())
                    .replace("[komisi]", userProfile.getCommission())
                    .replace("[nama]", userProfile.getName())
                    .replace("[poin]", userProfile.getPoints());

            messageText.setText(marqueeText);
            messageText.setSelected(true);
            if(!userProfile.getLevel().isEmpty()){
                userLevel = userProfile.getLevel();
            }
        }

        if (userProfile.getMemberId() != null && !userProfile.getMemberId().isEmpty()) {


            memberIdText.setText(userProfile.getMemberId());

            nameText.setText(userProfile.getName());


            balanceText.setText(userProfile.getBalance());
            if (userProfile.canToggleBalance()) {
                if (!userProfile.getBalance().equals("******")) {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeIconAlt, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                } else {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(eyeOffIconAlt, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                }
            } else {
                balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            commissionText.setText(userProfile.getCommission());

        }

    }


    @Override
    public void onClick(View v) {
        }

    private void onTicketDepositClick(View view) {
        startActivity(new Intent(requireActivity(), TiketDepositActivity.class));
    }

    private void onCommissionClick(View view) {
        startActivity(new Intent(requireActivity(), TukarKomisiActivity.class));
    }

    /**
     * Each panel handler sends its fixed key to MenuRouter.handleMenuKey, the same path
     * handleMenuCode uses for keys from the view model.
     */
    private void onMenu526361Click(View view) {
        actionHandler.handleMenuKey("526361");

    }

    private void onMenu526368Click(View view) {
        actionHandler.handleMenuKey("526368");

    }

    private void onMenu526366Click(View view) {
        actionHandler.handleMenuKey("526366");

    }

    private void onMenu526365Click(View view) {
        actionHandler.handleMenuKey("526365");

    }

    private void onMenu526364Click(View view) {
        actionHandler.handleMenuKey("526364");

    }

    private void onMenu625Click(View view) {
        actionHandler.handleMenuKey("625");

    }

    private void onMenu626Click(View view) {
        actionHandler.handleMenuKey("626");

    }

    private void onMenu627Click(View view) {
        actionHandler.handleMenuKey("627");

    }

    private void onMenu629Click(View view) {
        actionHandler.handleMenuKey("629");

    }

    private void onMenu228119Click(View view) {
        actionHandler.handleMenuKey("228119");

    }

    private void onMenu740Click(View view) {
        actionHandler.handleMenuKey("740");

    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The same padding rule as in onCreateView is applied for the new orientation. It reads
        // binding, so it needs a live view.
        super.onConfigurationChanged(newConfig);

        // Dynamically adjust padding based on orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = AppUtils.getScreenWidth(requireActivity());
            if ("yes".equals(setting.usePanelPadding)) {
                binding.panelTwo.setPadding(screenWidth/4, 0, screenWidth/4, getResources().getDimensionPixelSize(R.dimen.panel2_padding));
            }else{
                binding.panelTwo.setPadding(screenWidth/4, 0, screenWidth/4, density*30);
            }
        } else {
            if ("yes".equals(setting.usePanelPadding)) {
                binding.panelTwo.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.panel2_padding));
            }else{
                binding.panelTwo.setPadding(0, 0, 0, density*30);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // homeTab falls back to 0 when there are no arguments.
        homeTab = getArguments() != null ? getArguments().getInt("home") : 0;
        memberId = getArguments().getString("idmem");
        userLevel = getArguments().getString("level");
        screenWidth = AppUtils.getScreenWidth(requireActivity());
        // On a high-memory device itemWidth is half the width; for example, 1080 px gives 540.
        // Otherwise screenWidth itself is halved first, so 1080 becomes 540 and itemWidth becomes
        // 270.
        if (isHighMemoryDevice()) {
            itemWidth  = screenWidth/2;
        }else{
            screenWidth = screenWidth/2;
            itemWidth  = screenWidth/2;
        }
        // The view model is scoped to the activity, so the session observed in onViewCreated is
        // the one shared across the activity.
        userViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);
    }

   
    }
