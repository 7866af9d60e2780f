/*
 * Shows a set of tappable panels, each tied to a fixed menu code, above an info line built from
 * the user's session. onCreate reads the mode, member id and level that newInstance stored in the
 * arguments. onViewCreated registers each panel with its code in menuRows and observes three
 * activity-scoped view model streams: session updates refill the info line and re-filter panels by
 * level, a pending menu code is handed to MenuRouter once, and a refresh flag starts or cancels a
 * delayed refresh. Panel padding depends on orientation and on setting.bottomNav, and is
 * recomputed on configuration changes.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.R;
import app.databinding.SummaryLayoutBinding;

import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.MenuItem;
import com.quasarix.otoreport.library.TintedIconDrawable;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Created on the main looper in onViewCreated; onDestroy clears everything posted to it.
	 */
	private Handler mainHandler; 
	private SummaryLayoutBinding binding;
	private int screenWidth,cardWidth,density;
	/**
	 * Non-null exactly while a delayed refresh is queued; setRefreshPaused treats null as nothing
	 * pending.
	 */
	private Handler delayHandler;
    private HomeViewModel viewModel;
    TintedIconDrawable leftIconOne,rightIconOne,leftIconTwo,rightIconTwo,leftIconThree,rightIconThree;
	private TextView infoText;
	private int homeMode;
	private UserViewModel infoViewModel;
	/**
	 * Starts as the "level" argument and is replaced by the session's level whenever that is
	 * non-empty; filterRows shows or hides panels by this value.
	 */
	private String level;
	/**
	 * Raw list of MenuItem entries filled in onViewCreated; filterRows casts each element back to
	 * MenuItem.
	 */
	private ArrayList menuRows;
	private boolean resumed=false,refreshing=false;
	/**
	 * Replaced by each session that applyInfoData accepts; until then onResume sees this initial
	 * instance.
	 */
	private AppSession infoData=new AppSession();
	private boolean enabled=true;
	private String lastCode="",lastIdMember="",lastSaldo = "",lastKomisi = "",lastPoin = "",lastNama = "";
	String idMember="";
	public HomeFragment() {
		
	}
	
	   /**
	    * Reached from the delayed post in setRefreshPaused; it sets the view model's refresh state
	    * to true, the same state onViewCreated observes and passes back into setRefreshPaused.
	    */
	   private void refreshData() {
		  viewModel.setRefreshState(true);
		  
	    }
	    @Override
        public void onDestroy() {
            super.onDestroy();
			resumed=false;
             // A null token removes every pending post and message, so no queued runnable reaches
             // the fragment after it is destroyed.
             mainHandler.removeCallbacksAndMessages(null);
             // delayHandler is null whenever no refresh is queued, hence the check.
             if (delayHandler != null) {
                 delayHandler.removeCallbacksAndMessages(null);
             }
          
        }
     @Override
      public void onDestroyView() {
        super.onDestroyView();
          if (binding != null) {
            binding.getRoot().removeCallbacks(null);
          }
          // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
          // instance lives on; any use of binding must fall between onCreateView and
          // onDestroyView.
          binding = null;
          }

        @Override
        public void onPause() {
            super.onPause();
			resumed=false;
        }
		  
        @Override
        public void onStop() {
            super.onStop();
			resumed=false;
        }

        @Override
        public void onResume() {
            super.onResume();
			resumed=true;
			// Rebuilds the info line from the last accepted session so returning to the fragment
			// shows current values; nothing happens while the stored session has no member id.
			if(infoData.getMemberId()!=null) {
				if (!infoData.getMarqueeText().isEmpty()) {
		   // Each bracketed token becomes the matching session value, and the closing bracket
		   // keeps "[saldoewallet]" from matching inside "[saldoewallet2]". For example "ID
		   // [idmember] saldo [saldo]" with id A1 and balance 10000 becomes "ID A1 saldo 10000".
		   String marqueeText = infoData.getMarqueeText()
			.replace("[idmember]", infoData.getMemberId())
			.replace("[saldo]", infoData.getBalance())
			.replace("[saldoewallet]", infoData.getEwalletBalance())
			.replace("[saldoewallet2]", infoData.getEwalletBalance2())
			.replace("[saldoewallet3]", infoData.getEwalletBalance3())
			.replace("[saldoewallet4]", infoData.getEwalletBalance4())
			.replace("[saldoewallet5]", infoData.getEwalletBalance5())
			.replace("[komisi]", infoData.getCommission())
			.replace("[nama]", infoData.getName())
			.replace("[poin]", infoData.getPoints());
				infoText.setText(marqueeText);
			// A marquee TextView scrolls only while selected, so the text is set and then
			// selected.
			infoText.setSelected(true);
				if(!infoData.getLevel().isEmpty()) {
				 level=infoData.getLevel();
				}
				
			}
			
			}
        
		
		
}
/**
 * Stores mode, member id and level under "home", "idmem" and "level", the keys onCreate reads
 * back; onCreate needs these arguments, so the fragment is meant to be built here.
 */
public static HomeFragment newInstance(int mode,String idmem,String level) {
  HomeFragment f = new HomeFragment();
  Bundle args = new Bundle();
  args.putInt("home", mode);
   args.putString("idmem", idmem);
   args.putString("level", level);
  f.setArguments(args);
  
  return f;
}

// Hides the menu rows whose level list contains the given level
private void filterRows(String filter)
{ 
		// Nothing to do before any panels are registered.
		if(menuRows.isEmpty())
			{return;}
		for (int i = 0; i < menuRows.size(); i++)
		{
			MenuItem item = (MenuItem) menuRows.get(i);
			// The level is wrapped in pipes before the token check, so level 2 is searched as
			// "|2|"; a null level becomes "|null|" through string concatenation.
			if(AppUtils.containsToken(item.getLevels(),"|"+filter+"|"))
			{
			item.getView().setVisibility(View.GONE);	
			}else
			{
			// Unmatched panels are made visible again, so a later level change can restore panels
			// hidden earlier.
			item.getView().setVisibility(View.VISIBLE);	
				
			}
				
		}
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 // attachToRoot is false because the fragment manager adds the returned root to the container
 // itself.
 binding = SummaryLayoutBinding.inflate(inflater, container, false);
  // The system density is truncated to an int, so 2.75 becomes 2 and the fallback bottom padding
  // of 30*density is 60 px, not 82.
 density = (int) android.content.res.Resources.getSystem().getDisplayMetrics().density;
// In landscape each side gets a quarter of the screen width, so a 2400 px screen gives 600 px left
// and right and the panel keeps the middle half.
if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    int margin = AppUtils.getScreenWidth(requireActivity());
    // With a bottom navigation bar the bottom padding comes from R.dimen.padbottom; "yes".equals
    // treats a null setting as no bar.
    if("yes".equals(setting.bottomNav)) {
     
	  binding.panelOne.setPadding(margin/4,0,margin/4,getResources().getDimensionPixelSize(R.dimen.padbottom));
	}
	else{
	 
	  binding.panelOne.setPadding(margin/4,0,margin/4,30*density);
	}
	}else{
	 if("yes".equals(setting.bottomNav)) {
       
       
	  binding.panelOne.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.padbottom));
	}
	else{
	 
	  binding.panelOne.setPadding(0,0,0,30*density);
        }
	}
  return binding.getRoot();

}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    resumed=true;
	   // Both view models are scoped to the activity, so the menu code and refresh state are
	   // shared with other users of HomeViewModel in that activity.
	   viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
	   mainHandler = new Handler(Looper.getMainLooper());
	   // The router gets the infoData object held at this moment; applyInfoData later assigns new
	   // sessions to the field without passing them to this router.
	   MenuRouter menuRouter = new MenuRouter(requireActivity(), infoData);
 menuRows=new ArrayList();
 Drawable leftIconOnes = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_s, null);
    Drawable rightIconOnes = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_up_s, null);
	 Drawable leftIconTwos = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_s, null);
    Drawable rightIconTwos = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_up_s, null);
	 Drawable leftIconThrees = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_s, null);
    Drawable rightIconThrees = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_up_s, null);
    // All three pairs come from the same two arrow resources, so mutate() gives each drawable its
    // own state and one tint does not recolour the others. A pair is tinted and sized only when
    // both of its drawables load.
    if (leftIconOnes != null && rightIconOnes != null) {
        DrawableCompat.setTint(leftIconOnes.mutate(), getResources().getColor(R.color.colorAccent));
        DrawableCompat.setTint(rightIconOnes.mutate(), getResources().getColor(R.color.colorAccent));
        leftIconOne = new TintedIconDrawable(leftIconOnes);
        rightIconOne = new TintedIconDrawable(rightIconOnes);
        leftIconOne.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
        rightIconOne.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
    }
	  if (leftIconTwos != null && rightIconTwos != null) {
        DrawableCompat.setTint(leftIconTwos.mutate(), getResources().getColor(R.color.textColor));
        DrawableCompat.setTint(rightIconTwos.mutate(), getResources().getColor(R.color.textColor));
        leftIconTwo = new TintedIconDrawable(leftIconTwos);
        rightIconTwo = new TintedIconDrawable(rightIconTwos);
        leftIconTwo.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
        rightIconTwo.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
    }
	  if (leftIconThrees != null && rightIconThrees != null) {
        DrawableCompat.setTint(leftIconThrees.mutate(), getResources().getColor(R.color.cardviewmodetextColorNew));
        DrawableCompat.setTint(rightIconThrees.mutate(), getResources().getColor(R.color.cardviewmodetextColorNew));
        leftIconThree = new TintedIconDrawable(leftIconThrees);
        rightIconThree = new TintedIconDrawable(rightIconThrees);
        leftIconThree.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
        rightIconThree.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.small_icon), getResources().getDimensionPixelSize(R.dimen.small_icon));
    }
  		 // Each panel's click goes to an openItem method with a fixed code, and the panel is
  		 // registered in menuRows under that code so filterRows can hide or show it; registration
  		 // order differs from the panel numbering.
  		 final LinearLayout panel7 = binding.panelSeven;
		 panel7.setOnClickListener(v -> {
			openItem637(menuRouter, v);
		});
		 menuRows.add(new MenuItem("637",  "",panel7));
		 final LinearLayout panel18 = binding.panelEighteen;
		 panel18.setOnClickListener(v -> {
			openItem652(menuRouter, v);
		});
		 menuRows.add(new MenuItem("652",  "",panel18));
		 final LinearLayout panel4 = binding.panelFour;
		 panel4.setOnClickListener(v -> {
			openItem525764(menuRouter, v);
		});
		 menuRows.add(new MenuItem("525764",  "",panel4));
		 final LinearLayout panel3 = binding.panelThree;
		 panel3.setOnClickListener(v -> {
			openItem293922(menuRouter, v);
		});
		 menuRows.add(new MenuItem("293922",  "",panel3));
		 final LinearLayout panel5 = binding.panelFive;
		 panel5.setOnClickListener(v -> {
			openItem525765(menuRouter, v);
		});
		 menuRows.add(new MenuItem("525765",  "",panel5));
		 final LinearLayout panel8 = binding.panelEight;
		 panel8.setOnClickListener(v -> {
			openItem639(menuRouter, v);
		});
		 menuRows.add(new MenuItem("639",  "",panel8));
		 final LinearLayout panel9 = binding.panelNine;
		 panel9.setOnClickListener(v -> {
			openItem640(menuRouter, v);
		});
		 menuRows.add(new MenuItem("640",  "",panel9));
		 final LinearLayout panel10 = binding.panelTen;
		 panel10.setOnClickListener(v -> {
			openItem641(menuRouter, v);
		});
		 menuRows.add(new MenuItem("641",  "",panel10));
		 final LinearLayout panel11 = binding.panelEleven;
		 panel11.setOnClickListener(v -> {
			openItem642(menuRouter, v);
		});
		 menuRows.add(new MenuItem("642",  "",panel11));
		 final LinearLayout panel12 = binding.panelTwelve;
		 panel12.setOnClickListener(v -> {
			openItem643(menuRouter, v);
		});
		 menuRows.add(new MenuItem("643",  "",panel12));
		 final LinearLayout panel13 = binding.panelThirteen;
		 panel13.setOnClickListener(v -> {
			openItem644(menuRouter, v);
		});
		 menuRows.add(new MenuItem("644",  "",panel13));
		 final LinearLayout panel17 = binding.panelSeventeen;
		 panel17.setOnClickListener(v -> {
			openItem648(menuRouter, v);
		});
		 menuRows.add(new MenuItem("648",  "",panel17));
		 final LinearLayout panel16 = binding.panelSixteen;
		 panel16.setOnClickListener(v -> {
			openItem647(menuRouter, v);
		});
		 menuRows.add(new MenuItem("647",  "",panel16));
		 final LinearLayout panel6 = binding.panelSix;
		 panel6.setOnClickListener(v -> {
			openItem525965(menuRouter, v);
		});
		 menuRows.add(new MenuItem("525965",  "",panel6));
		 final LinearLayout panel15 = binding.panelFifteen;
		 panel15.setOnClickListener(v -> {
			openItem646(menuRouter, v);
		});
		 menuRows.add(new MenuItem("646",  "",panel15));
		 final LinearLayout panel14 = binding.panelFourteen;
		 panel14.setOnClickListener(v -> {
			openItem645(menuRouter, v);
		});
		 menuRows.add(new MenuItem("645",  "",panel14));
		 final LinearLayout panel2 = binding.panelTwo;
		 panel2.setOnClickListener(v -> {
			openItem127038(menuRouter, v);
		});
		 menuRows.add(new MenuItem("127038",  "",panel2));
 
// Applies the argument level before any session arrives; applyInfoData filters again once a
// session supplies its own level.
filterRows(level);
  // infoViewModel is set in onCreate, which runs before this method. The view lifecycle owner
  // stops these observers with the view, and recreating the view adds them afresh.
  infoViewModel.getSession().observe(getViewLifecycleOwner(), state -> {
    applyInfoData(state);
}); 
  // A menu code posted elsewhere in the activity is opened from here; openPending clears it before
  // routing.
  viewModel.getMenuCode().observe(getViewLifecycleOwner(), code -> {
      
	  openPending(menuRouter, code);
});
 // true cancels any queued refresh and false queues one after 3000 ms.
 viewModel.getRefreshState().observe(getViewLifecycleOwner(), paused -> {
      
		setRefreshPaused(paused);
});
	
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

  
// Repeats the padding rules of onCreateView for the new orientation, reusing the density stored
// there; it needs a live binding.
if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    int margin = AppUtils.getScreenWidth(requireActivity());
    if("yes".equals(setting.bottomNav)) {
      
	  binding.panelOne.setPadding(margin/4,0,margin/4,getResources().getDimensionPixelSize(R.dimen.padbottom));
	}
	else{
	 
	  binding.panelOne.setPadding(margin/4,0,margin/4,density*30);
	}
	}else{
	 if("yes".equals(setting.bottomNav)) {
       
       
	  binding.panelOne.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.padbottom));
	}
	else{
	 
	  binding.panelOne.setPadding(0,0,0,density*30);
        }
	}
}
// Checks that the device is not a low-RAM device and has a large enough memory class
    boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        return !am.isLowRamDevice()
                && am.getMemoryClass() >= 128;  // 128MB minimum heap
    }
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// getInt returns 0 when "home" is missing, while the two strings come back null.
	homeMode = getArguments().getInt("home");
	idMember= getArguments().getString("idmem");
	 level= getArguments().getString("level");
	 screenWidth = AppUtils.getScreenWidth(requireActivity());
     // With enough memory a card is half the screen, so 1080 px gives 540; otherwise screenWidth
     // itself is halved first, so 1080 becomes 540 and cards 270.
     if (hasEnoughMemory()) {
            cardWidth = screenWidth/2;
        } else {
    screenWidth = screenWidth/2; // Half screen for low-end devices
	 cardWidth = screenWidth/2;
        }
 
 // Fetched here so onViewCreated can observe it; the activity scope shares the session with every
 // other holder of UserViewModel in that activity.
 infoViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);
}

/**
 * Pausing cancels a queued refresh and drops the handler. Resuming queues one refresh after 3000
 * ms, but only when no handler exists, so repeated resumes do not stack. The handler is dropped
 * when it fires, so a resume after that queues another refresh.
 */
private void setRefreshPaused(boolean paused) {
    if (paused) {
	  resumed=true;
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null); // clear any pending posts
			delayHandler=null;
        }
    } else {
	  resumed=false;
    if ( delayHandler == null) {
        delayHandler = new Handler(Looper.getMainLooper());
		 // The runnable and the observer that calls this method both run on the main thread, so
		 // they never race over delayHandler.
		 delayHandler.postDelayed(() -> {
			 delayHandler = null;
			 refreshData();
		 }, 3000);
	
    }
}
}
  /**
   * Empty and null codes are ignored.
   */
  private void openPending(MenuRouter menuRouter, String targetCode) {
    if (targetCode == null || targetCode.isEmpty()) return;
    // The stored code is reset first, so a later delivery of the stored value, such as to the
    // observer added when the view is recreated, hits the empty check instead of opening the menu
    // again.
    viewModel.setMenuCode("");
    menuRouter.handleMenuKey(targetCode);
}
private void applyInfoData(AppSession infoDatas) {
	
	
    // Sessions without a member id, null or empty, are ignored, so such an update never replaces
    // the stored session or the info line.
    if (infoDatas.getMemberId()==null||infoDatas.getMemberId().isEmpty()) return;

    infoData = infoDatas;
    if (!infoData.getLevel().isEmpty()) {
        level = infoData.getLevel();
    }
	// infoText is first assigned here from the binding's title view; onResume writes to the same
	// view.
	infoText = binding.titleView;
   if (!infoData.getMarqueeText().isEmpty()) {
        // Builds the same text as onResume, from the new session.
        String marqueeText = infoData.getMarqueeText()
            .replace("[idmember]", infoData.getMemberId())
            .replace("[saldo]", infoData.getBalance())
            .replace("[saldoewallet]", infoData.getEwalletBalance())
            .replace("[saldoewallet2]", infoData.getEwalletBalance2())
            .replace("[saldoewallet3]", infoData.getEwalletBalance3())
            .replace("[saldoewallet4]", infoData.getEwalletBalance4())
            .replace("[saldoewallet5]", infoData.getEwalletBalance5())
            .replace("[komisi]", infoData.getCommission())
            .replace("[poin]", infoData.getPoints())
            .replace("[nama]", infoData.getName());

        infoText.setText(marqueeText);
        infoText.setSelected(true);

        if (!infoData.getLevel().isEmpty()) {
            level = infoData.getLevel();
        }
    }

    // Re-filters even when the marquee text is empty, so panel visibility follows the newest
    // non-empty level.
    filterRows(level);

}
/**
 * Each openItem method sends the router the one code in its name, the same code its panel carries
 * in menuRows; the router receives only the code, not the clicked view.
 */
private static void openItem525764(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("525764");
}
private static void openItem293922(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("293922");
}
private static void openItem525765(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("525765");
}
private static void openItem639(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("639");
}
private static void openItem640(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("640");
}
private static void openItem641(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("641");
}
private static void openItem642(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("642");
}
private static void openItem643(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("643");
}
private static void openItem644(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("644");
}
private static void openItem648(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("648");
}
private static void openItem647(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("647");
}
private static void openItem525965(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("525965");
}
private static void openItem646(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("646");
}
private static void openItem645(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("645");
}
private static void openItem127038(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("127038");
}
private static void openItem652(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("652");
}
private static void openItem637(MenuRouter menuRouter, View view) {
    menuRouter.handleMenuKey("637");
}
/**
 * Panel clicks go through the lambdas set in onViewCreated; this listener method does nothing.
 */
@Override
public void onClick(View v) {
  
}
}
