/*
 * Shows a row of remote images in a ViewPager. The caller configures it through chained setters
 * and then calls show(). show() sets the pager height from a size code and the screen width, then
 * installs the adapter and page indicator on the UI thread. Autoplay runs a Timer that advances
 * pages and restarts from the first. When clickable, short taps are reported to a listener with
 * the current page. The layout stays hidden from construction until show() succeeds.
 */
package it.nbf.urmetpremiaty;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.CirclePageIndicator;
import it.nbf.urmetpremiaty.helpers.ImageLoader;
import it.nbf.urmetpremiaty.helpers.RemoteImageView;

import java.util.Timer;
import java.util.TimerTask;

public class ImageSlider {
    /**
     * Default of four empty URLs. It passes show()'s emptiness check and produces four pages with
     * no image loaded.
     */
    String[] images = new String[]{"", "", "", ""};
    /**
     * Size code: "S", "M", "L" or "XL". Any other value is treated like "M".
     */
    String size = "M";
    boolean autoPlay = true;
    boolean clickable = false;
    FidelityAppBaseActivity activity;
    LinearLayout mainLayout;
    private final ViewPager viewPager;
    private final CirclePageIndicator indicator;
    private OnPageClickListener listener;
    private Timer timer;

    public ImageSlider(FidelityAppBaseActivity activity) {
        this.activity = activity;
        this.mainLayout = activity.findViewById(R.id.imageslider_mainLL);
        this.viewPager = activity.findViewById(R.id.imageslider_viewPager);
        this.indicator = activity.findViewById(R.id.imageslider_indicator);

        // Starts hidden, so nothing appears until show() has content to display.
        hide();
    }

    public void hide() {
        mainLayout.setVisibility(View.GONE);
    }

    public ImageSlider setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public ImageSlider setSize(String size) {
        this.size = size;
        return this;
    }

    public ImageSlider setImages(String[] images) {
        this.images = images;
        return this;
    }
    
    public ImageSlider setListener(OnPageClickListener listener) {
        this.listener = listener;
        return this;
    }
    
    public ImageSlider setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Returns false, leaving the slider hidden, when there are no images or only one empty URL.
     * Otherwise it returns true and makes the layout visible. Steps that throw are logged and
     * skipped, so the remaining steps still run.
     */
    public boolean show() {

        if (images == null || images.length == 0 || (images.length == 1 && images[0].equals("")))
            return false;

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int multiplier;
            switch (size) {
                case "S":
                    multiplier = 100;
                    break;
                case "M":
                    multiplier = 200;
                    break;
                case "L":
                    multiplier = 300;
                    break;
                case "XL":
                    multiplier = 400;
                    break;
                default:
                    multiplier = 200;
                    break;
            }
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Scales against a 320-pixel reference width. For example, "M" on a screen 1080 pixels
            // wide gives round(200 × 3.375) = 675 pixels of height.
            float ratio = dm.widthPixels / 320f;

            multiplier = Math.round(multiplier * ratio);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, multiplier);
            viewPager.setLayoutParams(lp);
        } catch (Exception ex) {
            AppLog.error("SP_SPImageSlider", "1-", ex);
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // The adapter, indicator and timer are set up on the UI thread, because views
                    // may only be changed there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (images.length > 0) {
                                viewPager.setAdapter(new ImagePagerAdapter(images));
                                // The dot indicator is shown only when there is more than one
                                // page. With a single image it is removed from the layout.
                                if (images.length > 1) {
                                    try {
                                        indicator.setFillColor(activity.getBc02Color());
                                        indicator.setViewPager(viewPager);
                                    } catch (Exception ex) {
                                        AppLog.error("SP_SPImageSlider", "2-", ex);
                                    }
                                } else {
                                    indicator.setVisibility(View.GONE);
                                }
                                if (autoPlay) {
                                    int duration = AppUtils.getDurationMs(activity);
                                    // The first advance comes one period after show(), and then
                                    // once per period. The timer of an earlier show() stops here,
                                    // and a timer stops itself once the activity is destroyed.
                                    if (timer != null) timer.cancel();
                                    timer = new Timer();
                                    final TimerTask update = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (activity.isDestroyed()) {
                                                timer.cancel();
                                                return;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // At the last page it jumps back to page 0 without
                                                    // animation. Every other step animates. With three
                                                    // images: 0 → 1 → 2 → 0.
                                                    int newPosition = viewPager.getCurrentItem() == (images.length - 1) ? 0 : viewPager.getCurrentItem() + 1;
                                                    viewPager.setCurrentItem(newPosition, newPosition == 0 ? false : true);
                                                }
                                            });
                                        }
                                    };
                                    timer.schedule(update, duration, duration);
                                }
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception ex) {
            AppLog.error("SP_SPImageSlider", "3-", ex);
        }
        try {
            if (clickable) {
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    // Movement tolerance in pixels. An up event less than 50 px from the down
                    // point on both axes counts as a tap. For example, a down at (100,100) and an
                    // up at (130,90) is a tap, while an up at (160,100) is treated as a swipe.
                    private int touchSlop = 50;
                    private float downX;
                    private float downY;
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                boolean isX = ((downX + touchSlop > event.getX()) && (downX - touchSlop < event.getX()));
                                boolean isY = ((downY + touchSlop > event.getY()) && (downY - touchSlop < event.getY()));
                                if (isX && isY)
                                    listener.onPageClick(viewPager.getCurrentItem());
                                break;
                        }
                        
                        // Returning false leaves the event to the ViewPager, so swiping still
                        // works alongside tap detection.
                        return false;
                    }
                });
            }
        } catch (Exception ex) {
            AppLog.error("SP_SPImageSlider", "4-", ex);
        }
        mainLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Creates one RemoteImageView per position. Images load through ImageLoader only when a page
     * is instantiated.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        private final String[] images;

        public ImagePagerAdapter(String[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, which is the object instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @SuppressLint("InlinedApi")
        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // For an empty URL, the view is neither added to the container nor loaded.
            RemoteImageView imageView = new RemoteImageView(container.getContext(), Boolean.FALSE);

            try {
                if (!images[position].equals("")) {
                    container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.load(images[position], imageView);
                }
            } catch (Exception ex) {
                AppLog.error("SP_SPImageSlider", "40-", ex);
            }
            return imageView;
        }
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
