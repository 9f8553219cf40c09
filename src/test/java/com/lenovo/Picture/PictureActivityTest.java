package com.lenovo.Picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {

    /** DCIM in the phone's storage with a red PNG, a green JPEG and a blue PNG (or only the first ones). */
    public static File pictures(int count) throws Exception {
        File dir = new File(MainScreen.storage(null), "DCIM");
        dir.mkdirs();
        String[] names = {"a.png", "b.jpg", "c.png"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < count; i++) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                b.compress(i == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            }
        }
        return dir;
    }

    /** The colour ("r", "g" or "b") in the middle of the activity's screen as drawn. */
    public static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    static String shown(View v) {
        if (v.getWidth() == 0) {
            return "";
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int p = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
        return (Color.red(p) > 128 ? "r" : "") + (Color.green(p) > 128 ? "g" : "") + (Color.blue(p) > 128 ? "b" : "");
    }

    /** Lets the app and Glide's threads run until ok holds (at most 20 s, while the phone's clock moves 4 s). */
    public static boolean until(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        return ok.getAsBoolean();
    }

    /** Clicks the text where it is on the screen (not on a neighbouring tab's page). */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getGlobalVisibleRect(new Rect())) {
            for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                if (((View) v).hasOnClickListeners()) {
                    return ((View) v).performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The main screen that the last open() started from. */
    static Activity main;

    /** Main screen, Local tab, Phone storage, DCIM, a.png: returns the picture screen it opens. */
    static Activity open() throws Exception {
        return open("a.png", "r");
    }

    /** The same for the named picture, which shows in the given colour. */
    static Activity open(String name, String color) throws Exception {
        Activity main = PictureActivityTest.main = MainScreen.launch(null);
        shadowOf(main).clearNextStartedActivities(); // the storage permission prompt
        View screen = main.getWindow().getDecorView();
        ((lenovo.support.v7.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        MainScreen.idle(1000);
        for (String item : new String[] {"Phone storage", "DCIM", name}) {
            assertTrue(item, until(() -> tap(screen, item)));
        }
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        final Activity picture = Robolectric.buildActivity(PictureActivity.class, next).setup().get();
        assertTrue(until(() -> shown(picture).equals(color)));
        assertEquals(View.GONE, picture.findViewById(R.id.imageview_headview).getVisibility());
        return picture;
    }

    /** Taps the middle of the screen, where the picture is, and returns the texts of the header bar it shows. */
    static String tapPicture(Activity picture) throws InterruptedException {
        View screen = picture.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        }
        View head = picture.findViewById(R.id.imageview_headview);
        assertTrue(until(() -> head.getVisibility() == View.VISIBLE));
        return MainScreen.texts(head).toString();
    }

    @Test
    public void backFromTheViewerReturnsToTheListItWasOpenedFrom() throws Exception {
        pictures(3);
        Activity picture = open();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        picture.onBackPressed();
        assertTrue(picture.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        MainScreen.idle(500);
        assertFalse(main.isFinishing());
        assertTrue(MainScreen.texts(main.getWindow().getDecorView()).contains("b.jpg"));
    }

    @Test
    public void tappingAPictureShowsItAndSwipingShowsTheNext() throws Exception {
        pictures(3);
        Activity picture = open("b.jpg", "g");
        ViewPager pager = picture.findViewById(R.id.pic_pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // the page settles as it is drawn, and a tap while it moves only stops it: wait until it stands still
        int[] at = {-1};
        assertTrue(until(() -> shown(picture).equals("b") && at[0] == (at[0] = pager.getScrollX())));
        assertEquals("[c, 3/3]", tapPicture(picture));
    }

    @Test
    public void anotherAppsViewOfAPictureShowsItAmongThePicturesOfItsFolder() throws Exception {
        File dir = pictures(3);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, "b.jpg")), "image/jpeg");
        Activity picture = Robolectric.buildActivity(PictureActivity.class, view).setup().get();
        assertTrue(until(() -> shown(picture).equals("g")));
        // the folder's pictures in the order the folder lists them, opened at b
        String head = tapPicture(picture);
        assertTrue(head, head.startsWith("[b, ") && head.endsWith("/3]"));
    }

    @Test
    public void deleteRemovesTheFileAndShowsTheNext() throws Exception {
        File dir = pictures(3);
        Activity picture = open();
        assertEquals("[a, 1/3]", tapPicture(picture));
        picture.findViewById(R.id.imageview_menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> shown(picture).equals("g")));
        assertFalse(new File(dir, "a.png").exists());
        assertEquals(2, dir.list().length);
        assertEquals("[b, 1/2]", MainScreen.texts(picture.findViewById(R.id.imageview_headview)).toString());
    }

    @Test
    public void deletingTheOnlyPictureClosesTheViewer() throws Exception {
        pictures(1);
        Activity picture = open();
        picture.findViewById(R.id.imageview_menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(picture::isFinishing));
    }

    @Test
    public void setAsWallpaperSetsThePicture() throws Exception {
        pictures(3);
        Activity picture = open();
        // no app answers the "set as" chooser, so the viewer sets the wallpaper itself
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        picture.findViewById(R.id.imageview_menu_wallpaper).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(picture);
        assertTrue(until(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        assertEquals(Color.RED, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(20, 15));
        MainScreen.idle(500);
        assertEquals("Successfully set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowAdvances() throws Exception {
        pictures(3);
        Activity picture = open();
        picture.findViewById(R.id.imageview_menu_slideview).performClick();
        Intent next = shadowOf(picture).getNextStartedActivity();
        Activity slides = Robolectric.buildActivity(PictureSliderActivity.class, next).setup().get();
        ViewGroup switcher = slides.findViewById(R.id.switcher);
        // (the host's ViewSwitcher always hands out its second view as the next one, so both are looked at)
        assertTrue(until(() -> shown(switcher.getChildAt(1)).equals("r")));
        MainScreen.idle(5000);
        assertTrue(until(() -> shown(switcher.getChildAt(0)).equals("g") || shown(switcher.getChildAt(1)).equals("g")));
    }
}
