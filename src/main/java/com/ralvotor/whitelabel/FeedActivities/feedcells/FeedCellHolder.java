/*
 * Holds the views of one feed list row for a RecyclerView, looking each one up once when the row
 * is created so binding code can reach it through public fields. The constructor branches on the
 * integer view type, and each branch finds only the views its layout carries, so every other field
 * stays null for that holder. Several article-card types share most lookups and hide the row
 * toolbar at creation. Types 5, 6 and 11 right-align their title and date block when the stored
 * language preference matches a fixed value. The feedback type instead wires thumbs-down and
 * thumbs-up buttons that log analytics and open either a feedback form or the app's store listing.
 */
package com.ralvotor.whitelabel.FeedActivities.feedcells;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.loopeer.shadow.ShadowView;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselMyFeedLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionZoomInCarousalPostLayout;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * As a RecyclerView.ViewHolder it is reused only for rows of the same view type, which matters
 * because a holder built for one type never fills the fields used by the other types.
 */
public class FeedCellHolder extends RecyclerView.ViewHolder {
    /**
     * Fields are public and filled only by the constructor; a field is non-null only when the
     * branch for this holder's view type looks it up and the id exists in the inflated layout,
     * since findViewById returns null otherwise.
     */
    public CardView liveCard;
    public Toolbar toolbar;
    public TextView titleTV;
    public TextView categoryLabelTV;
    public TextView descriptionTV;
    public TextView dateTV;
    public TextView readTimeTV;
    public TextView categoryButton;
    public RelativeLayout cardContainer;

    public CardView cardLayout;
    public ImageView featuredImage;
    public ImageView centreImage;
    /**
     * Set only for view type 1.
     */
    public SectionCarouselPostsLayout carousel;
    /**
     * Set only for view type 2.
     */
    public HorizontalScrollPostsLayout horizontalScrollPosts;
    /**
     * Set only for view types 3 and 51.
     */
    public RecyclerView galleryRecycler;
    /**
     * This field and the other section-header fields below are set for view types 0 and 48.
     */
    public TextView sectionNameTV;
    public ImageView verticalIcon;
    public Button viewAllButton;
    public TextView viewAllTV, noDataTV;
    public RelativeLayout sectionHeader;
    /**
     * Set only for view type 20.
     */
    public FrameLayout adPlaceholder;
    public RelativeLayout noInternetLayout;
    public ProgressBar progressBar;
    /**
     * Set for view types 35 and 43.
     */
    public SectionZoomInCarousalPostLayout zoomInCarousel;
    public ImageView srcIcon;
    /**
     * The name, genre, director, cast, rating and movie date fields are set only for view type 36,
     * and listStyleTV only for type 6.
     */
    public TextView dotTV, srcTV, pinPostTV, listStyleTV, nameTV, genreTV, directorTV, castTV, ratingTV,
            movieDateTV;
    public ImageView playImage, menuOptions, doubleImage1, doubleImage2, saveIcon, shareIcon, movieIV;
    /**
     * Set only for view type 6.
     */
    public CircleImageView circleImage;
    public RelativeLayout separatorLayout, galleryIconLayout, imageLayout, rightLayout;
    public PulsatorLayout livePulsator;
    public LinearLayout titleAndDateLayout, contentLayout, secondContentLayout;
    public LinearLayout shareSaveLayout, saveLayout, shareLayout, movieCardLayout, movieDetailLayout;
    public FrameLayout frameImage;
    public View underLineView;
    /**
     * Set only for view type 42, from the same id that view type 1 reads into carousel.
     */
    public SectionCarouselMyFeedLayout myFeedCarousel;
    /**
     * Set only for view type 48.
     */
    public VideoFeedView fireworkView;
    /**
     * Both shadows, like the other movie fields, belong to view type 36.
     */
    public ShadowView movieImageShadow, movieDetailShadow;

    // Binds the views of the layout that was inflated for the given view type.
    public FeedCellHolder(Activity activity, View v, int viewType) {
        // ViewHolder keeps v as itemView, and the super call has to come before any field lookup.
        super(v);
        // Type 0 is a section header row with its view-all controls, empty-data text, offline
        // layout and progress bar.
        if (viewType == 0) {
            verticalIcon = v.findViewById(R.id.verticalIcon);
            sectionNameTV = v.findViewById(R.id.sectionName);
            viewAllButton = v.findViewById(R.id.viewAllButton);
            viewAllTV = v.findViewById(R.id.viewAll_tv);
            noDataTV = v.findViewById(R.id.noData_tv);
            sectionHeader = v.findViewById(R.id.sectionHeader);
            noInternetLayout = v.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = v.findViewById(R.id.progressBar);
            underLineView = v.findViewById(R.id.underLineVW);


        } else if (viewType == 1) {
            carousel = v.findViewById(R.id.carousel);
        } else if (viewType == 2) {

            horizontalScrollPosts = v.findViewById(R.id.horizontalScrollPostsLayout);
        } else if ((viewType == 35) || (viewType == 43)) {
            // Both types use the same zoom carousel id, so they share one branch.
            zoomInCarousel = v.findViewById(R.id.zoomInCarousal);
        } else if (viewType == 20) {
            adPlaceholder = v.findViewById(R.id.fl_adplaceholder);
        } else if (viewType == 22) {
            // Type 22 needs only the card and its image.
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredImage = v.findViewById(R.id.featuredCellImageView);
        } else if (viewType == 3 || viewType == 51) {
            // Types 3 and 51 carry the fullest card: besides the common title, image, byline and
            // menu views they also get the share and save controls, the image and right
            // containers, and the gallery recycler.
            cardContainer = v.findViewById(R.id.cardRL);
            cardLayout = v.findViewById(R.id.cardLayout);
            // The casts here and below require the layout to hold a TitleTextView,
            // PercentageCropImageView and BylineTextView at these ids, or a ClassCastException is
            // thrown when the holder is created.
            titleTV = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            categoryLabelTV = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            centreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            galleryIconLayout = v.findViewById(R.id.galleryIconRL);
            descriptionTV = v.findViewById(R.id.description);
            dateTV = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            readTimeTV = v.findViewById(R.id.storyReadTime);
            separatorLayout = v.findViewById(R.id.separator_rl);
            categoryButton = v.findViewById(R.id.categoryButton);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            toolbar = v.findViewById(R.id.toolbar_menu);
            menuOptions = v.findViewById(R.id.menuOptionsIV);
            imageLayout = v.findViewById(R.id.imageRL);
            rightLayout = v.findViewById(R.id.rightRL);
            shareSaveLayout = v.findViewById(R.id.shareNsaveLL);
            saveLayout = v.findViewById(R.id.saveLL);
            shareLayout = v.findViewById(R.id.shareLL);
            saveIcon = v.findViewById(R.id.saveIV);
            shareIcon = v.findViewById(R.id.shareIV);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCard = v.findViewById(R.id.liveCardLayout);
            galleryRecycler = v.findViewById(R.id.recyGalleryView);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcTV = v.findViewById(R.id.srcTV);
            dotTV = v.findViewById(R.id.dotTV);
            // The toolbar may be absent from a layout, so the null check avoids a crash; GONE also
            // frees its space in the card.
            if (toolbar != null) toolbar.setVisibility(View.GONE);

        } else if (viewType == 4) {
            // Type 4 repeats the type 3 lookups minus the share and save controls, the image
            // container and the gallery recycler.
            cardContainer = v.findViewById(R.id.cardRL);
            cardLayout = v.findViewById(R.id.cardLayout);
            titleTV = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            centreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            galleryIconLayout = v.findViewById(R.id.galleryIconRL);
            descriptionTV = v.findViewById(R.id.description);
            dateTV = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            readTimeTV = v.findViewById(R.id.storyReadTime);
            separatorLayout = v.findViewById(R.id.separator_rl);
            categoryButton = v.findViewById(R.id.categoryButton);
            toolbar = v.findViewById(R.id.toolbar_menu);
            menuOptions = v.findViewById(R.id.menuOptionsIV);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            categoryLabelTV = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcTV = v.findViewById(R.id.srcTV);
            dotTV = v.findViewById(R.id.dotTV);
            rightLayout = v.findViewById(R.id.rightRL);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCard = v.findViewById(R.id.liveCardLayout);
            if (toolbar != null) toolbar.setVisibility(View.GONE);


        } else if (viewType == 11 || viewType == 5) {
            // Types 11 and 5 add the title-and-date container, which the language check below
            // depends on.
            cardContainer = v.findViewById(R.id.cardRL);
            cardLayout = v.findViewById(R.id.cardLayout);
            titleTV = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            centreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            galleryIconLayout = v.findViewById(R.id.galleryIconRL);
            dateTV = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            readTimeTV = v.findViewById(R.id.storyReadTime);
            descriptionTV = v.findViewById(R.id.description);
            separatorLayout = v.findViewById(R.id.separator_rl);
            categoryButton = v.findViewById(R.id.categoryButton);
            toolbar = v.findViewById(R.id.toolbar_menu);
            menuOptions = v.findViewById(R.id.menuOptionsIV);
            categoryLabelTV = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcTV = v.findViewById(R.id.srcTV);
            dotTV = v.findViewById(R.id.dotTV);
            rightLayout = v.findViewById(R.id.rightRL);


            // Reads SELECTED_LANGUAGE_KEY from the preference store named after ChooseLanguage and
            // compares it case-insensitively with a fixed value. On a match, END gravity pushes
            // the title and date to the end side. The container must already be looked up above,
            // so this check cannot move before that lookup.
            if (Helper.getStringPreference(activity, ChooseLanguage.class.getName(),
                    "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
                titleAndDateLayout.setGravity(Gravity.END);

            }
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCard = v.findViewById(R.id.liveCardLayout);
            if (toolbar != null) toolbar.setVisibility(View.GONE);

        } else if (viewType == 6) {
            // Type 6 skips the typed casts and adds a circular image, a list-style label and the
            // frame around the image.
            cardContainer = v.findViewById(R.id.cardRL);
            listStyleTV = v.findViewById(R.id.listStyleTV);
            cardLayout = v.findViewById(R.id.cardLayout);
            titleTV = v.findViewById(R.id.featuredCellTitle);
            featuredImage = v.findViewById(R.id.featuredCellImageView);
            circleImage = v.findViewById(R.id.featuredCellCircleImageView);
            centreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            descriptionTV = v.findViewById(R.id.description);
            separatorLayout = v.findViewById(R.id.separator_rl);
            dateTV = v.findViewById(R.id.featuredCellDate);
            readTimeTV = v.findViewById(R.id.storyReadTime);
            toolbar = v.findViewById(R.id.toolbar_menu);
            menuOptions = v.findViewById(R.id.menuOptionsIV);
            categoryButton = v.findViewById(R.id.categoryButton);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);
            rightLayout = v.findViewById(R.id.rightRL);
            if (toolbar != null) toolbar.setVisibility(View.GONE);
            // Same language check as the 5/11 branch, placed after titleAndDateLayout is found a
            // few lines above.
            if (Helper.getStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
                titleAndDateLayout.setGravity(Gravity.END);

            }
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCard = v.findViewById(R.id.liveCardLayout);
            frameImage = v.findViewById(R.id.frameImage);


        } else if (viewType == 7) {
            // Type 7 is close to type 4 but also keeps the image frame and has no category label.
            cardContainer = v.findViewById(R.id.cardRL);
            cardLayout = v.findViewById(R.id.cardLayout);
            titleTV = v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            centreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            galleryIconLayout = v.findViewById(R.id.galleryIconRL);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcTV = v.findViewById(R.id.srcTV);
            dotTV = v.findViewById(R.id.dotTV);
            descriptionTV = v.findViewById(R.id.description);
            separatorLayout = v.findViewById(R.id.separator_rl);
            dateTV = v.findViewById(R.id.featuredCellDate);
            readTimeTV = v.findViewById(R.id.storyReadTime);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            toolbar = v.findViewById(R.id.toolbar_menu);
            menuOptions = v.findViewById(R.id.menuOptionsIV);
            frameImage = v.findViewById(R.id.frameImage);
            categoryButton = v.findViewById(R.id.categoryButton);
            rightLayout = v.findViewById(R.id.rightRL);
            if (toolbar != null) toolbar.setVisibility(View.GONE);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCard = v.findViewById(R.id.liveCardLayout);


        } else if (viewType == 23) {
            // Type 23 shows two side-by-side images.
            doubleImage1 = v.findViewById(R.id.customDoubleIV1);
            doubleImage2 = v.findViewById(R.id.customDoubleIV2);

        } else if (viewType == 28) {
            // Types 28 and 31 read the same id but store it in different fields, so binding code
            // must use secondContentLayout for 28 and contentLayout for 31.
            secondContentLayout = v.findViewById(R.id.linearLayout);
        } else if (viewType == 31) {
            contentLayout = v.findViewById(R.id.linearLayout);
        } else if (viewType == 36) {
            // Type 36 is the movie card; movieDateTV reads R.id.dateTV and is kept apart from
            // dateTV, which the article cards fill from a different id.
            nameTV = v.findViewById(R.id.nameTV);
            genreTV = v.findViewById(R.id.genreTV);
            directorTV = v.findViewById(R.id.directorTV);
            castTV = v.findViewById(R.id.castTV);
            ratingTV = v.findViewById(R.id.ratingTV);
            movieDateTV = v.findViewById(R.id.dateTV);
            movieIV = v.findViewById(R.id.movieIV);
            movieCardLayout = v.findViewById(R.id.movieCardLL);
            movieDetailLayout = v.findViewById(R.id.movieDetailLL);
            movieImageShadow = v.findViewById(R.id.movieImageSV);
            movieDetailShadow = v.findViewById(R.id.movieDetailSV);

        } else if (viewType == 42) {
            myFeedCarousel = v.findViewById(R.id.carousel);
        } else if (viewType == 45) {
            // The feedback layout's title is its R.id.text view.
            TextView title = v.findViewById(R.id.text);
            // The feedback row keeps no fields; its buttons are configured once here and need
            // nothing from the bound item.
            ImageButton rateDownIB = v.findViewById(R.id.rateDownIB);
            ImageButton rateUpIB = v.findViewById(R.id.rateUpIB);

            setupFeedbackButtons(activity, title, rateDownIB, rateUpIB);
        } else if (viewType == 48) {
            // Type 48 repeats every type 0 section-header lookup and adds the video feed view.
            fireworkView = v.findViewById(R.id.fireworkView);
            verticalIcon = v.findViewById(R.id.verticalIcon);
            sectionNameTV = v.findViewById(R.id.sectionName);
            viewAllButton = v.findViewById(R.id.viewAllButton);
            viewAllTV = v.findViewById(R.id.viewAll_tv);
            noDataTV = v.findViewById(R.id.noData_tv);
            sectionHeader = v.findViewById(R.id.sectionHeader);
            noInternetLayout = v.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = v.findViewById(R.id.progressBar);
            underLineView = v.findViewById(R.id.underLineVW);
        }
    }

    /**
     * Gives both rating buttons a thumbs icon tinted with colorOnBackground and a click listener.
     * Both listeners record the rating with the screen name; thumbs-down then opens the feedback
     * form, and thumbs-up records that feedback was given and sends the user to the store.
     */
    private void setupFeedbackButtons(Activity activity, TextView title, ImageButton rateDownIB, ImageButton rateUpIB) {
        FeedbackConfig feedbackConfig = null;
        // The simple class name of the host activity, for example "MainActivity" for an activity
        // of that class, labels every feedback event from this row.
        String fromScreen = activity.getClass().getSimpleName();
        // Logged when the holder is created, not when it is bound, so a recycled holder does not
        // log the row being shown again.
        AnalyticsTracker.getInstance(activity).logFeedbackShown(fromScreen);


        // Any exception while walking the configuration chain, such as a null intermediate object,
        // is printed and leaves feedbackConfig null, so the default title below is used.
        try {
            feedbackConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.feedbackConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lambda below can only capture an effectively final variable, and feedbackConfig is
        // assigned twice, so this copy is what the listener reads.
        final FeedbackConfig finalFeedbackConfig = feedbackConfig;
        IconDrawable thumbsDownDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_thumbs_down);
        thumbsDownDrawable.color(ContextCompat.getColor(activity, R.color.colorOnBackground));
        // Sizes the icon to the action-bar icon size before it is set on the button.
        thumbsDownDrawable.actionBarSize();
        rateDownIB.setImageDrawable(thumbsDownDrawable);
        rateDownIB.setOnClickListener(v -> {
            AnalyticsTracker.getInstance(activity).logFeedbackRating("down", fromScreen);
            Intent intent = new Intent(activity, FeedBackFormActivity.class);

            // The configured title is used only when the config, its title and the title's text
            // are all present; a null config, null title or empty string all fall back to the
            // default prompt.
            if ((finalFeedbackConfig != null) && (finalFeedbackConfig.getTitleFromUserRating() != null) &&
                    !finalFeedbackConfig.getTitleFromUserRating().isEmpty()) {
                intent.putExtra("title", finalFeedbackConfig.getTitleFromUserRating());
            } else {
                intent.putExtra("title", "What went wrong?");
            }

            activity.startActivity(intent);
        });
        IconDrawable thumbsUpDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_thumbs_up);
        thumbsUpDrawable.color(ContextCompat.getColor(activity, R.color.colorOnBackground));
        thumbsUpDrawable.actionBarSize();
        rateUpIB.setImageDrawable(thumbsUpDrawable);
        rateUpIB.setOnClickListener(v -> {

            // The flag is saved before the store is launched, so it stays set even if neither
            // store intent can be opened.
            Helper.savePreference(activity, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", Boolean.TRUE);
            AnalyticsTracker.getInstance(activity).logFeedbackRating("up", fromScreen);


            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An empty test package name means the app's own listing is shown; otherwise the
            // listing for the test package name is opened.
            if (AppConfiguration.appTestPackageName.equals("")) {
                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            } else {
                intent.setData(Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName));
            }


            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Without a store app the store's web page opens.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + intent.getData().getQueryParameter("id"))));
            }
        });
    }
}
