/*
 * Launches the app through its manifest's launch intent, collects every visible text on the main
 * screen and prints them. The test checks the toolbar title, the three entry labels and the info
 * image, then draws the whole window into target/main-screen.png.
 */
package com.belritro.ddbb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritro.ddbb.activity.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the app from its manifest, its main screen's texts printed and drawn to a PNG.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsTitleEntriesAndInfoImage() throws Exception {
        // The launch intent comes from the package manager, so the manifest's launcher entry is
        // exercised rather than a hand-built intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("main screen: " + texts);
        assertEquals("上门服务", main.mToolBar.getTitle().toString());
        assertTrue(texts.containsAll(List.of("我要抢单", "我要下单", "个人中心")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_main_img_info).getVisibility());

        // The bitmap takes the laid-out window size; Bitmap.createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target folder must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * TextViews, buttons included, are leaves: a shown one adds its text and is not searched
     * further. Hidden TextViews are skipped, and other views that are not groups add nothing.
     */
    private void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
