/*
 * Launches the home screen on a 411 by 731 dp display with native graphics. It runs the main
 * looper through three waits in order: the feed store holds rows, a row's username view exists,
 * and the preview image has a drawable. It then prints the signed-in user's name and every visible
 * non-empty text, and writes the window as a PNG.
 */
package com.dorrorio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.preferences.UserPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (mvn test -Dtest=StartApp): runs the launcher against the server
 * stand-in until the feed has loaded, prints the texts on screen and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        RebootMainActivity activity = Robolectric.buildActivity(RebootMainActivity.class).setup().get();
        waitFor("the feed", () -> !HomeFeedStore.getInstance().getUserStackRows().isEmpty());
        waitFor("the rows on screen", () -> activity.findViewById(com.dorrorio.android.R.id.stack_username_text) != null);
        waitFor("the previews", () -> ((ImageView) activity.findViewById(com.dorrorio.android.R.id.stack_preview_image)).getDrawable() != null);

        // The decor view is the window's root, so both the text dump and the bitmap cover
        // everything in the activity's window.
        View root = activity.getWindow().getDecorView();
        System.out.println("Signed in as: " + UserPref.get().getUser().getDisplayName());
        System.out.println("Texts on screen:");
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands in the working directory's target folder.
        // FileOutputStream throws if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
