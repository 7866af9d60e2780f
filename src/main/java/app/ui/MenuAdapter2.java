/*
 * RecyclerView adapter that inflates the given row layout for each banner map, forces the row's
 * size, and hands the picture and the tap to BannerAction. Sizing happens once per view holder in
 * onCreateViewHolder, so recycled rows keep the size set there. Binding only loads the picture and
 * replaces the click listener.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

import java.util.List;
import java.util.Map;

/**
 * The horizontal menu banners. Each row's layout holds the picture as imgicon; a scrolling list
 * gives each item two thirds of the screen width, a still one the whole width.
 */
public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.Holder> {
    private final Activity activity;
    private final List<Map<String, Object>> banners;
    private final int layout;
    private final int height;
    private final HomeViewModel viewModel;
    /**
     * Unboxed in onCreateViewHolder, so it must not be null.
     */
    private final Boolean scroll;

    public MenuAdapter2(Activity activity, List<Map<String, Object>> banners, int layout, int height,
                        HomeViewModel viewModel, Boolean scroll) {
        this.activity = activity;
        this.banners = banners;
        this.layout = layout;
        this.height = height;
        this.viewModel = viewModel;
        this.scroll = scroll;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;

        Holder(View view) {
            super(view);
            // Looked up once per holder; the row layout passed in must contain an imgicon view for
            // the picture to show.
            picture = view.findViewById(R.id.imgicon);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: on a 1080 px wide screen a scrolling list gets 720 px items (1080 * 2 / 3 in
        // integer arithmetic) and a still one gets 1080 px; a height of 120 dp at density 3.0
        // becomes 360 px.
        view.setLayoutParams(new RecyclerView.LayoutParams(scroll ? width * 2 / 3 : width, (int) (height * density)));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Map<String, Object> banner = banners.get(position);
        BannerAction.showPicture(activity, banner, holder.picture);
        // Setting the listener on every bind replaces the one a recycled holder carried, so a tap
        // always opens the banner now shown.
        holder.itemView.setOnClickListener(v -> BannerAction.open(activity, banner, viewModel));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
