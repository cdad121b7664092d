// Stand-in for the device's launcher: starts the program in its host (Robolectric) against the stand-in server, as
// a first launch, and runs on by itself to the home screen, writing each screen reached under target/screens.
// Not a test (plain `mvn test` skips it); run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.nd.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Gallery;
import com.nd.hbs.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Activity a = Host.launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        Host.idle(1500);
        show(a, "launch");
        Gallery guide = a.findViewById(R.id_index.igl_guide);
        if (guide != null && guide.isShown()) {
            while (guide.getSelectedItemPosition() < guide.getCount() - 1) {
                Host.swipe(guide, 0.8f, 0.2f);
                Host.idle(800);
                show(a, "guide-" + (guide.getSelectedItemPosition() + 1));
            }
            guide.getSelectedView().findViewById(R.id_index.img_btn).performClick();
        }
        Activity home = Host.follow(5000);
        Host.idle(1500);
        show(home, "home");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            System.out.println("[dialog] " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage() + " ["
                    + d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    private static void show(Activity a, String name) throws Exception {
        System.out.println("[" + name + "] " + a.getClass().getSimpleName() + ": " + Host.screen(a, name));
    }
}
