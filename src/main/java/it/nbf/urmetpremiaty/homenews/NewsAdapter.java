/*
 * Feeds a RecyclerView of news items, choosing one of three row layouts for each item and filling
 * it from display settings built from the item's category code. categoryOf turns a code into a
 * NewsCategory whose flags (title, description, thumbnail, image) and numeric item and icon types
 * drive getItemViewType, onCreateViewHolder and each holder's bind. A row click, or a tap on the
 * social icon, goes to openItem. openItem looks the category up again and, by item type, opens a
 * view built from the item's id or link, or sends a request. The host activity supplies colors,
 * resources and dialogs, and starts every activity; until setItems is called the list reports zero
 * rows.
 */
package it.nbf.urmetpremiaty.homenews;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.HomeListAdapter;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.ImageLoader;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.login.NewsItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Silences the ResourceAsColor lint check for the whole adapter, including the color setters used
 * in the holders.
 */
@SuppressLint("ResourceAsColor")
public class NewsAdapter extends HomeListAdapter {


    // Builds the display settings for a category code; unknown codes give null
    private NewsCategory categoryOf(String categoryCode) {
        // Stays null when no case below matches, including codes written differently, such as "1"
        // instead of "01"; a null code makes the string switch throw NullPointerException.
        NewsCategory category = null;

        switch (categoryCode) {
            case "01":
                // Each case builds a fresh NewsCategory and switches on only the parts that code
                // needs, leaving the rest at NewsCategory's defaults.
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                break;

            case "02":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Item type 20001 makes openItem build a Facebook post address from the item id,
                // and icon type 10001 makes both holders show the ic_fblist drawable.
                category.setItemType(20001);
                category.setIconType(10001);
                break;

            case "03":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Unlike "02", this code sets hasImage, so getItemViewType gives its rows type 100
                // and they are drawn by NewsRowHolder with a full-width image.
                category.setHasImage(true);
                category.setItemType(20001);
                category.setIconType(10001);
                break;

            case "04":
                category = new NewsCategory(categoryCode);
                // No title or description flag is set here, so bind hides both text views for this
                // code.
                category.setHasImage(true);
                category.setItemType(20001);
                category.setIconType(10001);
                break;

            case "05":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setIconType(10001);
                // Item type 20011 opens a Facebook event page for the whole item id instead of
                // splitting it into page and post.
                category.setItemType(20011);
                break;

            case "06":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Item type 20002 tries the Twitter app first and falls back to the browser; icon
                // type 10002 shows the ic_twlist drawable.
                category.setItemType(20002);
                category.setIconType(10002);
                break;

            case "07":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setHasImage(true);
                category.setItemType(20002);
                category.setIconType(10002);
                break;

            case "08":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Same item type as "02", but no icon type is set, so the icon keeps
                // NewsCategory's default.
                category.setItemType(20001);
                break;

            case "09":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setHasImage(true);
                category.setItemType(20001);
                break;

            case "10":
                category = new NewsCategory(categoryCode);
                category.setHasImage(true);
                category.setItemType(20001);
                break;

            case "11":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20011);
                break;

            case "12":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20002);
                break;

            case "13":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setHasImage(true);
                category.setItemType(20002);
                break;

            case "14":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Item types 20003, 20004 and 20005 share one branch in openItem: they all open
                // the item's own link.
                category.setItemType(20003);
                break;

            case "15":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20003);
                category.setIconType(10003);
                break;

            case "16":
                category = new NewsCategory(categoryCode);
                // The thumbnail flag is read only by NewsRow2Holder's bind; NewsRowHolder ignores
                // it.
                category.setShowThumbnail(true);
                category.setItemType(20001);
                break;

            case "17":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setItemType(20001);
                category.setIconType(10001);
                break;

            case "18":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20001);
                break;

            case "19":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20001);
                category.setIconType(10001);
                break;

            case "20":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20004);
                break;

            case "21":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20004);
                // Icon type 10004 shows the ic_youtube drawable.
                category.setIconType(10004);
                break;

            case "22":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20003);
                break;

            case "23":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20003);
                category.setIconType(10003);
                break;

            case "24":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Sets neither an item type nor an icon type, so both keep NewsCategory's
                // defaults.
                break;

            case "25":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20005);
                break;

            case "26":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20005);
                // Icon type 10005 shows the ic_instagram drawable.
                category.setIconType(10005);
                break;

            case "27":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                // Item type 20006 makes openItem send a NEWSGET request with the item id instead
                // of starting an activity.
                category.setItemType(20006);
                break;

            case "28":
                category = new NewsCategory(categoryCode);
                category.setShowThumbnail(true);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20006);
                // Icon type 10003 shows the generic ic_more drawable, here paired with item type
                // 20006.
                category.setIconType(10003);
                break;

            case "29":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20006);
                break;

            case "30":
                category = new NewsCategory(categoryCode);
                category.setShowTitle(true);
                category.setShowDescription(true);
                category.setItemType(20006);
                category.setIconType(10003);
                break;
        }

        return category;
    }

    private void openItem(NewsItem item){
        // Rebuilds the category from the code on every call instead of caching it; only the item
        // type picks the action below, and a type no case lists does nothing.
        int itemType = categoryOf(item.getCategoryCode()).getItemType();

        switch(itemType){

            case 20001:
                try{
                    // the id holds the page and the post, separated by "_"
                    String[] parts = item.getId().split("_", -1);
                    // Example: the id "123_456" splits into "123" and "456", giving a post address
                    // with page 123 and post 456. Limit -1 keeps trailing empty strings, so "123_"
                    // gives an empty post part. An id with no "_" gives a one-element array, so
                    // parts[1] throws and the catch shows the error dialog.
                    String url = "https://www.facebook.com/"+ parts[0] +"/posts/"+ parts[1];
                    Intent ig = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the viewer as its own document task in
                    // recents instead of on top of the host's task.
                    ig.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    host.startActivity(ig);
                } catch(Exception e){
                    // Every failure in this branch ends here, whether from a bad id or from no app
                    // being able to handle the intent: the user sees the generic error dialog and
                    // the exception is logged under the adapter's tag.
                    AlertDialogHelper.showErrorDialog(host);
                    AppLog.error("SP_NewsAdapter", e);
                }
                break;

            case 20011:
                try{
                    // The whole id goes into the address unchanged; nothing is split here.
                    String url = "https://www.facebook.com/events/"+item.getId();
                    Intent ig = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ig.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    host.startActivity(ig);
                } catch(Exception e){
                    AlertDialogHelper.showErrorDialog(host);
                    AppLog.error("SP_NewsAdapter", e);
                }
                break;

            case 20002:
                try {
                    // The catch order matters here. ActivityNotFoundException is a
                    // RuntimeException, so it must come before the general Exception catch to
                    // reach the browser fallback.
                    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://status?status_id="+item.getId())));
                } catch (ActivityNotFoundException e) {
                    // no Twitter app installed: open the status in the browser
                    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/i/web/status/"+item.getId())));
                } catch(Exception e){
                    AlertDialogHelper.showErrorDialog(host);
                    AppLog.error("SP_NewsAdapter", e);
                }
                break;

            case 20003:
            case 20004:
            case 20005:
                try{
                    // The link is parsed exactly as stored on the item. A failure shows the error
                    // dialog but, unlike the branches above, is not logged.
                    host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                } catch(Exception e){
                    AlertDialogHelper.showErrorDialog(host);
                }
                break;

            case 20006:
                try {
                    // The item id is the only element of the request's parameter array; no
                    // activity is started from this branch.
                    RequestHelper.sendRequest(host, "NEWSGET", new String[]{item.getId()}, true, "SP_NewsAdapter");
                } catch(Exception e){
                    AlertDialogHelper.showErrorDialog(host);
                }
                break;
        }
        return;
    }

    /**
     * Placeholder row for paging entries (view type 99). It only inflates a fixed layout and binds
     * nothing, and as a static class it needs no adapter state.
     */
    public static class PagingHolder extends RecyclerView.ViewHolder
    {
        public PagingHolder(ViewGroup container)
        {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // passed only so the layout's params are resolved against it.
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.fakerowforpaging_layout, container, false));
        }

        @SuppressLint("SuspiciousIndentation")
        public void bind(NewsItem item, int position)
        {
        }
    }

    /**
     * Row for categories with an image (view type 100): title, description, a social icon button
     * and an image whose height depends on the category. It is an inner class because it uses
     * host, getIconColor and categoryOf from the adapter.
     */
    public class NewsRowHolder extends RecyclerView.ViewHolder
    {
        /**
         * Field initializers run right after the super call in the constructor, so itemView is
         * already the inflated row when these lookups happen.
         */
        TextView titleView = (TextView) itemView.findViewById(R.id.newsrow_txtTitolo);
        TextView descrView = (TextView) itemView.findViewById(R.id.newsrow_txtDescr);
        ImageButton socialButton = (ImageButton) itemView.findViewById(R.id.newsrow_imgLogoSocial);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.newsrow_ivImg);
        LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.newsrow_txtContent);

        public NewsRowHolder(ViewGroup container)
        {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.newsrow_layout,container, false));

            // Colors and tint are applied once per holder rather than on each bind, since they do
            // not depend on the item.
            titleView.setTextColor(host.getSubtitleTextColor());
            descrView.setTextColor(host.getSubtitleTextColor());
            socialButton.setColorFilter(getIconColor());
            // With this mask set, every setText in bind turns web addresses, e-mail addresses and
            // phone numbers in the description into links.
            descrView.setAutoLinkMask(Linkify.ALL);
            descrView.setLinkTextColor(host.getBc02Color());

        }


        @SuppressLint("SuspiciousIndentation")
        public void bind(final NewsItem item, final int position)
        {
            //get the category. It manages how to show the news item
            NewsCategory cat = categoryOf(item.getCategoryCode());

            //1st - TITLE
            if(cat.showsTitle()) {
                // Each visibility is set in both branches because a recycled holder may still
                // carry the previous item's state.
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitle());
            } else titleView.setVisibility(View.GONE);

            //2nd - DESCRIPTION (BODY)
            if(cat.showsDescription()) {
                descrView.setVisibility(View.VISIBLE);
                // setText reads it: rows with the social icon get their links clickable back
                if(cat.showsSocialIcon()) descrView.setLinksClickable(true);
                // Set after the clickable flag so that the link handling applies to this text.
                descrView.setText(item.getDescription());
            } else descrView.setVisibility(View.GONE);

            //3rd - SOCIAL ICON
            if(cat.showsSocialIcon()) {
                socialButton.setVisibility(View.VISIBLE);

                // An icon type outside these five cases leaves the button with whatever drawable
                // it already had.
                switch(cat.getIconType()){
                    case 10001:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
                        break;
                    case 10002:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
                        break;
                    case 10005:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_instagram));
                        break;
                    case 10004:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_youtube));
                        break;
                    case 10003:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_more));
                        break;
                }
            }
            else {
                socialButton.setVisibility(View.GONE);
                descrView.setLinksClickable(false);
            }

            //4th - IMAGE
            imageView.setVisibility(View.VISIBLE);
            // Square images get a height equal to the screen width in pixels, for example 1080 on
            // a 1080-pixel-wide screen, matching the MATCH_PARENT width. Otherwise ImageLoader's
            // default height is used. Math.round just returns the same whole number here.
            int height = (cat.isSquareImage()) ? Math.round(host.getResources().getDisplayMetrics().widthPixels) : ImageLoader.getDefaultImageHeight(host);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            imageView.setLayoutParams(layoutParams);

            // The app logo, with a white border added, takes the image's place when the category
            // has no image or the URL is null or empty; the null test comes first so equals is
            // never called on null.
            if (!cat.hasImage() || item.getImageUrl() == null || item.getImageUrl().equals("")) {
                Bitmap myLogo = BitmapFactory.decodeResource(host.getResources(), R.drawable.logo);
                imageView.setImageBitmap(ImageLoader.addBorder(myLogo,"#FFFFFF", 5, 0));
            } else ImageLoader.loadInto(item.getImageUrl(), imageView, null, ImageLoader.DEFAULT_OPTIONS);

            //the text content is shown only if the category asks for it
            if(cat.showsText()) contentLayout.setVisibility(View.VISIBLE); else contentLayout.setVisibility(View.GONE);

            // Only clickable categories get a listener on the icon; taps elsewhere on the row are
            // handled by the listener set in onBindViewHolder.
            if(cat.isClickable()){
                socialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item);
                    }
                });
            }
        }
    }

    /**
     * Row for categories without an image (view type 200): text beside an optional thumbnail, with
     * a compact mode and a thumbnail-only mode that change the layout params.
     */
    public class NewsRow2Holder extends RecyclerView.ViewHolder
    {
        TextView titleView = (TextView) itemView.findViewById(R.id.newsrow2_txtTitolo);
        TextView descrView = (TextView) itemView.findViewById(R.id.newsrow2_txtDescr);
        ImageButton socialButton = (ImageButton) itemView.findViewById(R.id.newsrow2_imgLogoSocial);

        LinearLayout textLayout = (LinearLayout) itemView.findViewById(R.id.newsrow2_txtLayout);
        LinearLayout imageLayout = (LinearLayout) itemView.findViewById(R.id.newsrow2_llImg);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.newsrow2_ivImg);
        LinearLayout socialSelector = (LinearLayout) itemView.findViewById(R.id.newsrow2_imgLogoSocialLayout);
        // The layout's own sizes, put back on each bind since a thumbnail-only item replaces them.
        final ViewGroup.LayoutParams textLayoutParams = textLayout.getLayoutParams();
        /**
         * Captured in field order, after textLayout and imageView are looked up above, so that the
         * lookups have already run when these params are read.
         */
        final ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();

        public NewsRow2Holder(ViewGroup container)
        {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.newsrow2_layout,container, false));
            LinearLayout news = (LinearLayout) itemView.findViewById(R.id.newsrow2_mainLayout);

            titleView.setTextColor(host.getSubtitleTextColor());
            descrView.setTextColor(host.getSubtitleTextColor());
            socialButton.setColorFilter(getIconColor());
            // Unlike NewsRowHolder, no autolink mask is set here, so setText does not linkify the
            // description.
            descrView.setLinkTextColor(host.getBc02Color());

        }


        @SuppressLint("SuspiciousIndentation")
        public void bind(final NewsItem item, int position)
        {
            //get the category. It manages how to show the news item
            NewsCategory cat = categoryOf(item.getCategoryCode());

            //1st - TITLE
            if(cat.showsTitle()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitle());
            } else titleView.setVisibility(View.GONE);

            // Compact categories let the title wrap over several lines; all others limit it to one
            // line.
            if(cat.isCompact()) titleView.setSingleLine(false); else titleView.setSingleLine(true);

            //2nd - DESCRIPTION (BODY)
            if(cat.showsDescription()) {
                descrView.setVisibility(View.VISIBLE);
                // setText reads it: rows with the social icon get their links clickable back
                if(cat.showsSocialIcon()) descrView.setLinksClickable(true);
                descrView.setText(item.getDescription());
            } else descrView.setVisibility(View.GONE);

            //3rd - SOCIAL ICON
            if(cat.showsSocialIcon()) {
                // socialSelector is the container around the button, so the two are shown and
                // hidden together.
                socialSelector.setVisibility(View.VISIBLE);
                socialButton.setVisibility(View.VISIBLE);

                switch(cat.getIconType()){
                    case 10001:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
                        break;
                    case 10002:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
                        break;
                    case 10005:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_instagram));
                        break;
                    case 10004:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_youtube));
                        break;
                    case 10003:
                        socialButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_more));
                        break;
                }
            }
            else {
                socialSelector.setVisibility(View.GONE);
                socialButton.setVisibility(View.GONE);
                descrView.setLinksClickable(false);
            }


            //4th - IMAGE
            textLayout.setLayoutParams(textLayoutParams);
            // Restoring the saved params first undoes any thumbnail-only params that a previous
            // bind of this holder set on textLayout and imageView.
            imageView.setLayoutParams(imageViewParams);
            if(cat.showsThumbnail()) {
                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);

                // Compact categories get a 40 dp square image area, converted to pixels by the
                // host's dpToPx.
                if(cat.isCompact())
                    imageLayout.setLayoutParams(new LinearLayout.LayoutParams(host.dpToPx(40), host.dpToPx(40)));

                // without title and body the image takes the whole row
                if(!cat.showsTitle()&&!cat.showsDescription()){
                    // With weights 0.01 and 1.0, the space left along the row's orientation splits
                    // about 1 to 100, so the image area takes nearly all of it; the image itself
                    // is fixed at 110 dp tall.
                    textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.01f));
                    imageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.dpToPx(110)));
                }

                // The thumbnail is the item's image, or the app logo when it has none.
                if (item.getImageUrl() == null || item.getImageUrl().equals("")) {
                    // Same bordered logo as NewsRowHolder uses when there is no image URL.
                    Bitmap myLogo = BitmapFactory.decodeResource(host.getResources(), R.drawable.logo);
                    imageView.setImageBitmap(ImageLoader.addBorder(myLogo, "#FFFFFF", 5, 0));
                } else ImageLoader.loadInto(item.getImageUrl(), imageView, null, ImageLoader.DEFAULT_OPTIONS);
            } else {
                // The image and its container are both hidden so that neither keeps space in the
                // row.
                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
            }

            //the text content is shown only if the category asks for it
            if(cat.showsText()) textLayout.setVisibility(View.VISIBLE); else textLayout.setVisibility(View.GONE);

            // The icon tap opens the item directly. Rows without an icon open it through the row
            // click in onBindViewHolder instead.
            if(cat.isClickable()){
                socialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            openItem(item);
                    }
                });
            }
        }
    }

    /**
     * Called on every row click, after openItem when that runs; it is set through setListener.
     */
    private OnRowClickListener listener;
    /**
     * The activity that supplies colors, resources and dp conversion; every intent is started from
     * it and every error dialog is shown on it.
     */
    private final FidelityAppBaseActivity host;
    /**
     * Null until setItems runs; setItems turns a null argument into an empty list.
     */
    private List<NewsItem> items;

    public NewsAdapter(FidelityAppBaseActivity host){
        this.host = host;
    }

    @Override
    public HomeListAdapter setListener(OnRowClickListener listener){ this.listener = listener; return this;}

    public NewsAdapter setItems(List<NewsItem> items){
        // The given list is stored as passed, not copied, so later changes to it reach the screen
        // only after the caller notifies the adapter.
        this.items = (items != null) ? items : new LinkedList<NewsItem>();
        return this;
    }

    @Override
    public int getItemCount(){ return (items!=null)?items.size():0; }

    @Override
    public int getItemViewType(int position){
        // A paging row gets 99 whatever its category, and this test runs first so its category is
        // never looked up here. Other rows split by hasImage: code "03" sets it and gives 100, and
        // a category with hasImage false gives 200.
        if(items.get(position).isPagingRow()) return 99;
        if(categoryOf(items.get(position).getCategoryCode()).hasImage()) return 100;
        return 200;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // getItemViewType is computed again for each comparison, and each type is cast to the
        // holder class that onCreateViewHolder made for it.
        if(getItemViewType(position) == 99)((PagingHolder)holder).bind(items.get(position), position);
        else if(getItemViewType(position)== 200)((NewsRow2Holder)holder).bind(items.get(position), position);
        else if(getItemViewType(position)== 100)((NewsRowHolder)holder).bind(items.get(position), position);

        // Each bind puts a new listener on the row in place of the old one; the listener keeps
        // this position and reads the item from the list only when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsCategory category = categoryOf(items.get(position).getCategoryCode());
                // rows without a social icon open the item on a row click
                if(category.isClickable() && !category.showsSocialIcon())
                    openItem(items.get(position));
                // The outer listener is called for every row, clickable or not, including paging
                // rows, whose category is looked up first as well.
                listener.onRowClick(items.get(position), position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than 99 or 100 gets NewsRow2Holder, which covers 200.
        if(viewType==99) return new PagingHolder(parent);
        else if(viewType==100) return new NewsRowHolder(parent);
        else return new NewsRow2Holder(parent);
    }
}
