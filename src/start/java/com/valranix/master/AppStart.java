package com.valranix.master;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valranix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android does, under Robolectric. The application class comes from
 * the manifest, then the launcher activity that the manifest names; the stand-in server answers
 * the requests. Prints what the first screen shows once its requests have come back.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View rows[] = {home.findViewById(R.id.view_home_bottom_test_line), home.findViewById(R.id.view_home_bottom_read_line),
                home.findViewById(R.id.view_home_bottom_video_line)};
        for (int i = 0; i < 100 && (texts(rows[0], R.id.item_home_list_tvExplain).isEmpty()
                || texts(rows[1], R.id.item_home_list_tvExplain).isEmpty() || texts(rows[2], R.id.item_home_list_tvExplain).isEmpty()
                || texts(home.findViewById(R.id.home_Banner), R.id.tv_home_test_item_title).isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("App: " + app.getString(app.getApplicationInfo().labelRes) + " (" + launcher.getSimpleName() + ")");
        TextView title = (TextView) home.findViewById(R.id.tv_title);
        System.out.println("Title: " + (title.getVisibility() == View.VISIBLE ? title.getText() : "[image title]"));
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tab_menu);
        List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("Tabs: " + labels);
        // The banner turns by itself every 3 s: let it go round and collect each page's title.
        Set<String> banner = new LinkedHashSet<>();
        for (int i = 0; i < 8; i++) {
            banner.addAll(texts(home.findViewById(R.id.home_Banner), R.id.tv_home_test_item_title));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        System.out.println("Banner: " + banner);
        for (View row : rows) {
            System.out.println(texts(row, R.id.item_home_list_title) + ": " + texts(row, R.id.item_home_list_tvExplain));
        }
    }

    /** The texts of the views with that id under root, in tree order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
