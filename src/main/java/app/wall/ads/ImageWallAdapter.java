/*
 * Feeds a RecyclerView grid of Pose images in which null list entries are ad slots, and fills
 * those slots with native ads from AdMob or, when AdMob is off, from Facebook. The constructor
 * fixes one tile size from the size key and starts a single ad request. The listener objects it
 * creates hold this adapter, and they fill nativeAds or set adsLoaded, which onBindViewHolder
 * reads later. Binding an image row sets its picture, category strip and like state, and sends
 * likes to the favorites database and clicks to the ItemClickListener. Binding an ad slot builds
 * one ad view per holder, and only after adsLoaded is true.
 */
package app.wall.ads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.oblelor.photography.R;

import app.db.AdConfig;
import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.listener.ItemClickListener;
import app.wallpaper.item.Pose;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown by the grid: a null entry marks an ad slot, and a non-null entry is an image row
     * whose id, category and url are read when it is bound.
     */
    public ArrayList<Pose> wallItems;
    public ItemClickListener clickListener;
    public Context context;
    /**
     * Starts as the very same list object as wallItems, so a change made through either field
     * shows in both until one of them is reassigned.
     */
    public ArrayList<Pose> itemSource = null;
    public AdHelper helper;
    public DatabaseHelper favorites;
    /**
     * Set only when AdMob is disabled and Facebook is enabled; the Facebook binding path takes new
     * ads from it.
     */
    public NativeAdsManager adsManager = null;
    /**
     * Caches Facebook ads as they are taken from adsManager; once it holds five, slots reuse a
     * random one of those five instead of taking more.
     */
    public ArrayList<NativeAd> fbNativeAds = new ArrayList<>();
    public AdLoader adLoader = null;
    /**
     * Filled by NativeAdLoadListener as each AdMob ad arrives; destroyAds walks it to release
     * them.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList();
    /**
     * Tile size in pixels, fixed once in the constructor from sizeKey and applied to every image
     * row.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    public String sizeKey;
    /**
     * Set to true by NativeAdLoadListener or AdsManagerListener; until then onBindViewHolder
     * leaves ad slots empty.
     */
    public Boolean adsLoaded = false;

    public ImageWallAdapter(Context context, String sizekey, ArrayList<Pose> wallItems, ItemClickListener clickListener) {
        this.wallItems = wallItems;
        this.itemSource = wallItems;
        this.context = context;
        this.sizeKey = sizekey;
        // Binding reads each row's like state from this favorites store, and the like listener
        // writes to it.
        this.favorites = new DatabaseHelper(context);
        helper = new AdHelper(context);
        // An empty key or the portrait string gives a tall tile 1.55 times its width: width 301
        // gives 466.55, which the int cast cuts to 466.
        if (sizekey.equals("") || sizekey.equals(context.getString(R.string.portrait))) {
            imageWidth = this.helper.getColumnWidth(3, 3);
            imageHeight = (int) (imageWidth * 1.55);
        } else if (sizekey.equals(context.getString(R.string.landscape))) {
            imageWidth = this.helper.getColumnWidth(2, 3);
            imageHeight = (int) (imageWidth * 0.54);
        } else {
            // Any other key gives a square tile.
            imageWidth = this.helper.getColumnWidth(3, 3);
            imageHeight = imageWidth;
        }
        this.clickListener = clickListener;
        // AdMob takes priority when both networks are enabled; with neither enabled no ads are
        // requested, adsLoaded stays false and ad slots stay empty.
        if (AdConfig.admobEnabled) {
            // builds the AdMob native ad loader
            Context loaderContext = this.context;
            String adUnitId = AdConfig.admobNativeId;
            // Both listeners hold this adapter; the load listener appends each delivered ad to
            // nativeAds and sets adsLoaded.
            NativeAdLoadListener loadListener = new NativeAdLoadListener(this);
            WallAdListener adListener = new WallAdListener(this);
            AdLoader loader = new AdLoader.Builder(loaderContext, adUnitId)
                    .forUnifiedNativeAd(loadListener)
                    .withAdListener(adListener)
                    .build();
            adLoader = loader;
            // Requests up to five ads in one call; the AdMob binding branch waits until at least
            // five are held.
            loader.loadAds(new AdRequest.Builder().build(), 5);
        } else if (AdConfig.facebookEnabled) {
            // Asks the manager for five ads; AdsManagerListener sets adsLoaded when they are
            // ready, and binding then pulls them one at a time with nextNativeAd.
            adsManager = new NativeAdsManager(this.context, AdConfig.facebookNativeId, 5);
            adsManager.setListener(new AdsManagerListener(this));
            adsManager.loadAds();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types of 1000 and above come from getItemViewType for null entries and get the ad
        // layout.
        if (viewType >= 1000) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new ImageViewHolder(v);
    }

    // null entries mark ad slots
    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, offset by 1000 for ad slots: a null at position
        // 4 gives type 1004, while an image at position 4 gives type 4.
        return wallItems.get(position) == null ? position + 1000 : position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder vh = (ImageViewHolder) holder;
            // Like state is read from the database on every bind, so a recycled holder shows the
            // state of its new item.
            vh.likeButton.setLiked(favorites.isFavorite(wallItems.get(position).id));
            vh.categoryView.setText(wallItems.get(position).category);
            // The bottom strip behind the category label is 40 percent of the tile height: a
            // 466-pixel tile gives a 186-pixel strip.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageWidth, (int) (imageHeight * 0.4));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vh.wallView.setLayoutParams(rlp);
            // CENTER_CROP fills the fixed tile and crops whatever overflows, keeping the image's
            // aspect ratio.
            vh.imageView.setScaleType(SimpleDraweeView.ScaleType.CENTER_CROP);
            vh.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            // The stored url goes through helper.getImageUrl with the same sizeKey the tile was
            // sized for.
            vh.imageView.setImageURI(Uri.parse(helper.getImageUrl(wallItems.get(position).url, sizeKey)));
            // A new listener is set on every bind, replacing the one set at an earlier bind of
            // this holder.
            vh.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // The index comes from vh.getAdapterPosition() when the like is toggled, not from the position
                    // captured at bind time.
                    favorites.removeFavorite(wallItems.get(vh.getAdapterPosition()).id);
                    helper.showSnackbar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }

                @Override
                public void liked(LikeButton likeButton) {
                    // Liking stores the whole Pose, while unliking removes it by id only.
                    favorites.addFavorite(wallItems.get(vh.getAdapterPosition()));
                    helper.showSnackbar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }
            });
            vh.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports holder.getAdapterPosition() rather than the captured position.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // An ad slot is filled only once adsLoaded is true and only while its container is
            // empty, so a holder keeps the first ad placed in it across rebinds.
            if (adsLoaded) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                if (adViewHolder.adContainer.getChildCount() == 0) {
                    if (AdConfig.admobEnabled) {
                        // Fewer than five AdMob ads leaves the slot empty; it is tried again the
                        // next time it is bound.
                        if (nativeAds.size() >= 5) {
                            // nextInt(size) yields 0 to size minus 1, so with six ads held any
                            // index from 0 to 5 can be picked, and the same ad can appear in
                            // several slots.
                            int index = new Random().nextInt(nativeAds.size());
                            // The cast requires context to be an Activity; any other Context
                            // throws ClassCastException here.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                            UnifiedNativeAd admobAd = nativeAds.get(index);
                            // Each asset view is registered with the ad view first, so the getters
                            // below return views from this inflated layout.
                            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.ad_icon));
                            adView.setPriceView(adView.findViewById(R.id.ad_price));
                            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                            adView.setStoreView(adView.findViewById(R.id.ad_store));
                            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                            ((TextView) adView.getHeadlineView()).setText(admobAd.getHeadline());

                            // A null optional asset is hidden with INVISIBLE, which keeps its
                            // space so the layout does not shift; only the icon uses GONE and
                            // gives its space up.
                            if (admobAd.getBody() == null) {
                                adView.getBodyView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getBodyView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getBodyView()).setText(admobAd.getBody());
                            }

                            if (admobAd.getCallToAction() == null) {
                                adView.getCallToActionView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getCallToActionView().setVisibility(View.VISIBLE);
                                ((Button) adView.getCallToActionView()).setText(admobAd.getCallToAction());
                            }

                            if (admobAd.getIcon() == null) {
                                adView.getIconView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) adView.getIconView()).setImageDrawable(admobAd.getIcon().getDrawable());
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }

                            if (admobAd.getPrice() == null) {
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(admobAd.getPrice());
                            }

                            if (admobAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(admobAd.getStore());
                            }

                            if (admobAd.getStarRating() == null) {
                                adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adView.getStarRatingView())
                                        .setRating(admobAd.getStarRating().floatValue());
                                adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }

                            if (admobAd.getAdvertiser() == null) {
                                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                            } else {
                                ((TextView) adView.getAdvertiserView()).setText(admobAd.getAdvertiser());
                                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                            }
                            // Links the ad to the view only after every asset view has been
                            // filled.
                            adView.setNativeAd(admobAd);
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(adView);
                            adViewHolder.adContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LinearLayout adView;
                        // This cast carries the same Activity requirement as the one in the AdMob
                        // branch.
                        adView = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);
                        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        LinearLayout nativeAdContainer = adView.findViewById(R.id.ad_unit);

                        NativeAd nativeAd = null;
                        // Once five ads are cached, nextInt(5) picks one of indexes 0 to 4 at
                        // random, and no more are taken from the manager.
                        if (fbNativeAds.size() >= 5) {
                            nativeAd = fbNativeAds.get(new Random().nextInt(5));
                        } else {
                            // Until five are cached, each slot filled here takes the manager's
                            // next ad and adds it to the cache, so the fifth slot filled completes
                            // it.
                            nativeAd = adsManager.nextNativeAd();
                            fbNativeAds.add(nativeAd);
                        }
                        // A null ad leaves the slot empty.
                        if (nativeAd != null) {
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            // The button shows only when the ad has a call to action; INVISIBLE
                            // keeps its space.
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                            // The AdChoices view goes in at index 0, ahead of anything else in its
                            // container.
                            adChoicesContainer.addView(adChoicesView, 0);

                            // Only the icon, media and call-to-action views are listed as
                            // clickable for the ad.
                            ArrayList<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdIcon);
                            clickableViews.add(nativeAdMedia);
                            clickableViews.add(nativeAdCallToAction);

                            // The holder's row view is registered as the ad's view, with the media
                            // and icon views named for its content.
                            nativeAd.registerViewForInteraction(
                                    ((AdViewHolder) holder).itemView,
                                    nativeAdMedia,
                                    nativeAdIcon,
                                    clickableViews);

                            adViewHolder.adContainer.addView(adView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts ad slots and image rows alike, since both are entries of wallItems.
        return wallItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item that moves in the list gets a different id.
        return position;
    }

    /**
     * Holds the views of one image row; rootLayout is the anchor for the like and unlike
     * snackbars.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView categoryView;
        public View wallView;
        public LikeButton likeButton;
        public RelativeLayout rootLayout;

        public ImageViewHolder(View v) {
            super(v);
            categoryView = v.findViewById(R.id.tv_wall_cat);
            wallView = v.findViewById(R.id.view_wall);
            rootLayout = v.findViewById(R.id.rootlayout);
            likeButton = v.findViewById(R.id.button_wall_fav);
            imageView = v.findViewById(R.id.my_image_view);
        }
    }

    /**
     * Holds the container into which onBindViewHolder places one native ad view.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;

        public AdViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.rl_native_ad);
        }
    }

    /**
     * Returns the index in pose of the first entry whose id equals, by equals, the id at position
     * in wallItems; for example, a match at pose index 7 gives 7. With no match the result is 0,
     * which cannot be told apart from a match at index 0. The entry at position and the pose
     * entries up to the match must not be null, since a null ad-slot entry throws
     * NullPointerException.
     */
    public int findFirstMatch(int position, ArrayList<Pose> pose) {
        int matchPosition = 0;
        for (int i = 0; i < pose.size(); i++) {
            if (pose.get(i).id.equals(wallItems.get(position).id)) {
                matchPosition = i;
                break;
            }
        }
        return matchPosition;
    }

    /**
     * Destroys every loaded AdMob ad. An exception ends the loop and is printed. The list itself
     * is left as it is.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < nativeAds.size(); i++) {
                nativeAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
