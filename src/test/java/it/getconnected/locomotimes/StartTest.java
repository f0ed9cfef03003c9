/*
 * Launches the app the way the launcher would and checks the first screen: two tabs, the default
 * train type and a visible search form. It then draws the window into a bitmap and writes it out
 * as a PNG. NATIVE graphics mode makes the drawing produce real pixels instead of empty ones.
 */
package it.getconnected.locomotimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher activity under Robolectric, its first screen saved as target/first-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTabsAndSearchForm() throws Exception {
        TestSupport.startTrainService();
        // The launch intent is looked up from the manifest for the app's package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.getconnected.locomotimes");
        Activity activity = TestSupport.start(MainActivityTabbed.class, launch);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("RICERCA", tabs.getTabAt(0).getText());
        assertEquals("RECENTI", tabs.getTabAt(1).getText());
        assertEquals("Tutti i Treni", ((TextView) activity.findViewById(R.id.train_type)).getText().toString());
        assertTrue(activity.findViewById(R.id.autoCompleteFrom).isShown());
        assertTrue(activity.findViewById(R.id.search).isShown());

        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
