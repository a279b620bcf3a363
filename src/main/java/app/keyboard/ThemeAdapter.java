/*
 * Fills a RecyclerView with theme preview cards and native ad slots, picking the layout from each
 * ThemeItem's viewType: 1 makes a theme card, 2 an ad slot, and any other value gets no holder.
 * Tapping a card stores its position as the chosen theme in the default preferences and rebinds
 * the list, so the tick mark moves to that card. Each ad holder creates a native ad, waits for it
 * to load, then inflates and registers its views. The adapter keeps a single nativeAd field that
 * every ad holder overwrites and that inflateAd reads.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ThemeItem> items;
    /**
     * Set on each bind, so it holds the last theme item bound, not necessarily the ticked one.
     */
    public ThemeItem selectedItem;
    /**
     * Adapter position of the card showing the tick. It counts ad rows too, so in the list theme,
     * ad, theme the last card is position 2.
     */
    public int selectedPosition;
    public Context context;
    public SharedPreferences prefs;
    public NativeAd nativeAd;


    public ThemeAdapter(ArrayList<ThemeItem> items, int selectedPosition, Context context) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.context = context;
        new com.google.android.gms.ads.AdRequest.Builder().build();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemViewType(int position) {
        // ThemeItem's constructors leave viewType at 0, for which onCreateViewHolder returns null,
        // so each item needs 1 or 2 set before the list is shown.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View view1 = layoutInflater.inflate(R.layout.ar_theme_model, parent, false);
                return new ThemeViewHolder(view1);
            case 2:
                View view2 = layoutInflater.inflate(R.layout.ads_small, parent, false);
                return new AdViewHolder(view2);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // Ad rows get no binding here; their content is filled by the holder's ad listener.
        if (holder.getItemViewType() == 1) {
            selectedItem = items.get(holder.getAdapterPosition());
            // Glide loads the image off the main thread and decodes it at 300 by 200 pixels rather
            // than full size. The tick shows only on the row at selectedPosition.
            Glide.with(context).load(selectedItem.imageRes).override(300, 200).into(((ThemeViewHolder) holder).themeImage);
            ((ThemeViewHolder) holder).tickImage.setVisibility(position == selectedPosition?View.VISIBLE:View.GONE);
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView themeImage;
        public ImageView tickImage;
        public CardView cardView;
        public ThemeViewHolder(View view) {
            super(view);
            themeImage = view.findViewById(R.id.view_theme);
            tickImage = view.findViewById(R.id.tickimg);
            cardView = view.findViewById(R.id.cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, because the holder is reused for other
                    // rows as the list scrolls.
                    selectedPosition = ThemeViewHolder.this.getAdapterPosition();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("theme",selectedPosition);
                    editor.putBoolean("customTheme",false);
                    // commit writes synchronously, so the values are stored before the list is
                    // redrawn.
                    editor.commit();
                    // Tell the adapter's observers that the data changed
                    ThemeAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View view) {
            super(view);
            // Replaces the adapter-wide nativeAd; inflateAd and the listener below act on whatever
            // that field holds when they run.
            nativeAd = new NativeAd(context, context.getResources().getString(R.string.fbnative_ad_inm_ap));
            if (nativeAd == null) {
                NativeAdLayout nativeAdLayout = view.findViewById(R.id.denativeFbAdview);
                inflateAd(context, nativeAdLayout);
            } else {
                // Loading is asynchronous: the layout is filled only in onAdLoaded, and an error
                // leaves the slot without an ad view.
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Ad clicked callback
                        // Do nothing here
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        NativeAdLayout nativeAdLayout = view.findViewById(R.id.denativeFbAdview);
                        inflateAd(context, nativeAdLayout);
                    }

                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                        // Native ad finished downloading all assets
                        // Do nothing here
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        // Native ad failed to load
                        // Do nothing here
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        // Native ad impression
                        // Do nothing here
                    }

                });

                // Starts the request; the listener is set before this so onAdLoaded is not missed.
                nativeAd.loadAd();
            }
        }


        /**
         * Inflates frg_native into the given NativeAdLayout, fills it from the loaded ad and hands
         * it to the SDK for click and impression tracking.
         */
        public void inflateAd(Context context, NativeAdLayout nativeAdLayout) {
            // Unregister last ad
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the Ad view.
            ConstraintLayout adView = (ConstraintLayout) inflater.inflate(R.layout.frg_native, nativeAdLayout, false);
            // Inflated with attachToRoot false and then added here, so each call appends another
            // ad view to the layout.
            nativeAdLayout.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = adView.findViewById(R.id.llAdChoiceContainer);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
            // Clears the container before adding the AdOptionsView, so only one sits at index 0.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            CircleImageView nativeAdIcon = adView.findViewById(R.id.ivAdIcon);
            TextView nativeAdTitle = adView.findViewById(R.id.tvAdTitle);
            MediaView nativeAdMedia = adView.findViewById(R.id.fb_ad_media);
            TextView nativeAdBody = adView.findViewById(R.id.tvAdBody);
            Button nativeAdCallToAction = adView.findViewById(R.id.btnAdCallToAction);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            // Only the title and call-to-action button react to clicks. The media and icon views
            // are passed to the SDK separately to be filled.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews
            );
        }

    }
}
