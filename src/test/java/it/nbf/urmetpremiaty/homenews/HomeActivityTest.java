/*
 * Tests of the home screen's news list and image slider, run against the stub server after logging
 * in. home() waits for the first page. row() lays the RecyclerView out 20000 px tall so that every
 * adapter position has a bound holder. nextPage taps the paging row that follows the five news of
 * page one. The tests check each news category's row layout, taps on the Facebook icon and on
 * rows, and the slider's visibility, height and timed advance. Dialog text is read from the latest
 * AlertDialog, so a later dialog hides an earlier one.
 */
package it.nbf.urmetpremiaty.homenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import it.nbf.urmetpremiaty.AppTestBase;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.login.MenuItemParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends AppTestBase {

    /** Logs in (the saved menu item is HOME) and waits for the first page of news. */
    private static HomeActivity home() {
        HomeActivity screen = start(launchAndLogin());
        // A non-empty adapter marks the arrival of the first page.
        waitFor("the news", () -> list(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView list(HomeActivity screen) {
        return screen.findViewById(R.id.home_rvNews);
    }

    /** The row at that position, the list laid out tall enough to hold every row. */
    private static View row(HomeActivity screen, int position) {
        RecyclerView rv = list(screen);
        // With no measure and layout the RecyclerView binds no holders; an exact 480 by 20000 px
        // box is tall enough that every position gets one, else findViewHolderForAdapterPosition
        // returns null and this line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Taps the paging row (after the 5 news of page 1) and waits for page 2. */
    private static void nextPage(HomeActivity screen) {
        // Position 5 is the paging row after news 0 to 4; page 2 has arrived once the count passes
        // 6.
        row(screen, 5).performClick();
        waitFor("page 2", () -> list(screen).getAdapter().getItemCount() > 6);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void listsTheServerNewsLaidOutByCategory() {
        HomeActivity screen = home();
        // Five news plus the paging row.
        assertEquals(6, list(screen).getAdapter().getItemCount());

        // 01: text only, no thumbnail, no icon
        View plain = row(screen, 0);
        assertEquals("Benvenuto nel programma fedeltà", text(plain, R.id.newsrow2_txtTitolo));
        assertEquals(View.VISIBLE, visibility(plain, R.id.newsrow2_txtDescr));
        assertEquals(View.GONE, visibility(plain, R.id.newsrow2_llImg));
        assertEquals(View.GONE, visibility(plain, R.id.newsrow2_imgLogoSocial));

        // 03: full-width image row, title and Facebook icon
        View image = row(screen, 1);
        assertEquals("Nuovo catalogo premi", text(image, R.id.newsrow_txtTitolo));
        assertEquals(View.VISIBLE, visibility(image, R.id.newsrow_ivImg));
        assertEquals(View.VISIBLE, visibility(image, R.id.newsrow_imgLogoSocial));

        // 18: thumbnail beside the text, no icon
        View thumb = row(screen, 4);
        assertEquals("Concorso di primavera", text(thumb, R.id.newsrow2_txtTitolo));
        assertEquals(View.VISIBLE, visibility(thumb, R.id.newsrow2_llImg));
        assertEquals(View.GONE, visibility(thumb, R.id.newsrow2_imgLogoSocial));
    }

    @Test
    public void thumbnailRowShowsTheItemsImageAndGetsItsLayoutBackWhenReused() {
        HomeActivity screen = home();
        ImageView thumbnail = row(screen, 4).findViewById(R.id.newsrow2_ivImg);   // 18, with an image
        // No real drawing happens here, so a pre-draw pass is dispatched by hand before waiting
        // for the drawable.
        thumbnail.getViewTreeObserver().dispatchOnPreDraw();
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
        // the stub's image fitted to the 40 dp box, not the bordered logo
        assertEquals(screen.dpToPx(40), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Loading page 2 makes position 7, a category 16 news, exist in the adapter.
        nextPage(screen);
        NewsAdapter adapter = (NewsAdapter) list(screen).getAdapter();
        // One holder, created outside the list with view type 200, is bound twice, so the second
        // bind must undo the full-width layout left by the first.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list(screen), 200);
        adapter.onBindViewHolder(holder, 7);    // 16: the image alone across the row
        adapter.onBindViewHolder(holder, 4);    // 18: a small image beside the text
        // These are the thumbnail layout values; a height or weight left over from the category 16
        // bind would fail here.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.itemView.findViewById(R.id.newsrow2_ivImg).getLayoutParams().height);
        assertEquals(1f, ((LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.newsrow2_txtLayout).getLayoutParams()).weight, 0f);
    }

    @Test
    public void facebookIconOpensThePost() {
        HomeActivity screen = home();
        // Row 1 is the category 03 news that carries the Facebook icon.
        row(screen, 1).findViewById(R.id.newsrow_imgLogoSocial).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/123/posts/456", opened.getDataString());
    }

    @Test
    public void pagingRowLoadsTheNextPage() {
        HomeActivity screen = home();
        nextPage(screen);

        // the last page: its 3 news follow the first 5, and no paging row is left
        assertEquals(8, list(screen).getAdapter().getItemCount());
        // The first news of page 2 now sits at position 5, where the paging row was.
        assertEquals("Doppi punti a maggio", text(row(screen, 5), R.id.newsrow2_txtTitolo));
        assertEquals("Orari del servizio clienti", text(row(screen, 6), R.id.newsrow2_txtTitolo));
    }

    @Test
    public void newsGetRowShowsTheServerReply() {
        HomeActivity screen = home();
        nextPage(screen);
        // After page 2, position 5 is a news row, and tapping it fetches that news from the
        // server.
        row(screen, 5).performClick();

        // the wait dialog ("Attendere…") comes first: the reply's dialog follows it
        waitFor("the reply", () -> dialogMessage() != null && !dialogMessage().equals(screen.getString(R.string.alert_msg_attendere)));
        assertEquals("Doppi punti a maggio\nPer tutto il mese di maggio ogni codice registrato vale il doppio dei punti.",
                dialogMessage());
    }

    @Test
    public void facebookPostIdWithoutUnderscoreShowsTheErrorDialog() {
        HomeActivity screen = home();
        nextPage(screen);
        // Position 7 is the last news of page 2, whose post id lacks the underscore.
        row(screen, 7).performClick();

        // No wait is needed: the error dialog is already showing after the click, and no view
        // intent was started.
        assertEquals(screen.getString(R.string.alert_msg_apertura), dialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sliderIsHiddenWithoutImages() {
        Intent intent = launchAndLogin();
        MenuItemParam m = intent.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // The item is rebuilt with the same fields, but param01 becomes "|M|1" and the next five
        // parameters are emptied, leaving the slider nothing to show.
        intent.putExtra("PARCELLED_EXTRAPARAM_MENUITEM", new MenuItemParam(m.getCategory(), m.getDescription(),
                m.getCode(), m.getLabel(), m.getTitle(), m.getTarget(), m.getImageFile(), m.getEnabled(), "|M|1",
                "", "", "", "", "", m.getExtra()));
        HomeActivity screen = start(intent);

        assertEquals(View.GONE, screen.findViewById(R.id.imageslider_mainLL).getVisibility());
    }

    @Test
    public void sliderShowsTheImagesAndAdvancesEveryStoredSeconds() {
        Intent intent = launchAndLogin();
        // A one-second period is stored before the screen is built, so the screen reads it at
        // start.
        prefs().edit().putString("pref_durationslide", "1").commit();
        long started = System.currentTimeMillis();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.imageslider_viewPager);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageslider_mainLL).getVisibility());
        // size "M": 200 px on a 320 px wide screen, scaled to the width
        assertEquals(Math.round(200 * screen.getResources().getDisplayMetrics().widthPixels / 320f),
                pager.getLayoutParams().height);
        // The pager gets its adapter only once the images have arrived.
        waitFor("the images", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        waitFor("the second image", () -> pager.getCurrentItem() == 1);
        long elapsed = System.currentTimeMillis() - started;
        // The lower bound is the stored one-second period; the upper bound leaves room for loading
        // and polling.
        assertTrue("advanced after " + elapsed + " ms", elapsed >= 1000 && elapsed < 4000);
        // after the last image it starts again
        waitFor("the first image again", () -> pager.getCurrentItem() == 0);

        // a closed screen's slider stops
        controller.pause().stop().destroy();
        long closed = System.currentTimeMillis();
        // The lambda asserts on every poll, so any advance within 1.5 s, one and a half periods,
        // fails the test.
        waitFor("a period and a half", () -> {
            assertEquals(0, pager.getCurrentItem());
            return System.currentTimeMillis() - closed > 1500;
        });
    }
}
