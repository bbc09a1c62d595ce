package it.nbf.urmetpremiaty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: runs the app as a phone would, against the stub server that AppTestBase starts.
 * Launches MainActivity, follows every activity the app starts, then opens each slide menu item,
 * and writes a PNG of each screen reached to target/screens/. Run: mvn -B -o test -Dtest=PhoneRun
 * (the default test run excludes it; it draws with Robolectric's native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneRun extends AppTestBase {

    private final File dir = new File("target/screens");
    private int shots = 0;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(main, "");
        waitFor("the login", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity screen = follow(main);

        List<String> labels = new ArrayList<>();
        for (View row : openMenu(screen)) labels.add(label(row));
        shot(screen, "-menu");
        for (String label : labels) {
            System.out.println("PhoneRun: menu item " + label);
            for (View row : openMenu(screen)) if (label(row).equals(label)) row.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen = follow(screen);
        }
    }

    /** Builds each activity that from starts, in turn, and returns the last one. */
    private Activity follow(Activity from) throws Exception {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("PhoneRun: outside the app: " + next);
                continue;
            }
            from = start(next);
            shot(from, "");
        }
        return from;
    }

    /** Opens the slide menu of screen with its header button; returns its clickable rows (not the sections). */
    private static List<View> openMenu(Activity screen) {
        ViewGroup menu = (ViewGroup) screen.findViewById(R.id.slideMenu_layout);
        if (menu.getVisibility() != View.VISIBLE) screen.findViewById(R.id.intestazione_menuButton).performClick();
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).isClickable()) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String label(View row) {
        ViewGroup g = (ViewGroup) row;
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }

    /** Lets replies and images arrive, then draws the window of screen into the next PNG. */
    private void shot(Activity screen, String suffix) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        View root = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels, h = screen.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s%s.png", ++shots, screen.getClass().getSimpleName(), suffix));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PhoneRun: " + file);
    }
}
