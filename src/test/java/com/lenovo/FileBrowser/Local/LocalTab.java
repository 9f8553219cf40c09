package com.lenovo.FileBrowser.Local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import lenovo.support.v7.view.ViewPager;

/** The Local tab of FileBrowserMain as a user meets it: storage cards, file list, path buttons, menus, dialogs. */
public final class LocalTab {
    public final File root;
    public final Activity main;
    public final View view;

    private LocalTab(File root, Activity main) {
        this.root = root;
        this.main = main;
        this.view = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
    }

    /** Puts the files (a name ending in '/' is a folder; a file holds its own name) on the phone storage and starts the app. */
    public static LocalTab start(Intent intent, String... files) throws Exception {
        reset();
        File root = MainScreen.storage(null);
        for (String name : files) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            if (name.endsWith("/")) {
                f.mkdirs();
            } else {
                try (FileWriter w = new FileWriter(f)) {
                    w.write(name);
                }
            }
        }
        return new LocalTab(root, MainScreen.launch(intent));
    }

    /** As a new process: the app keeps its settings and picker modes in statics, which outlive a test here. */
    public static void reset() {
        FileGlobal.mSETTING = null;
        FileGlobal.bISGETCONTENT = FileGlobal.bISGETDOWNLOADPATH = false;
    }

    /** Opens the Local tab, taps the phone storage card, then the given folders. */
    public LocalTab open(String... folders) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        MainScreen.idle(300);
        ((ViewGroup) view.findViewById(R.id.local_card_list_view)).getChildAt(0).performClick();
        MainScreen.idleUntil(() -> !names().isEmpty());
        for (String folder : folders) {
            List<String> before = names();
            tap(folder);
            MainScreen.idleUntil(() -> !names().equals(before));
        }
        return this;
    }

    /** The names the file list shows, top to bottom. */
    public List<String> names() {
        List<String> out = new ArrayList<>();
        ViewGroup list = (ViewGroup) view.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.viewTitle)).getText().toString());
        }
        return out;
    }

    /** Waits until the list shows these names (at most 10 s) and checks it. */
    public void shows(String... names) {
        MainScreen.idleUntil(() -> names().equals(Arrays.asList(names)));
        org.junit.Assert.assertEquals(Arrays.asList(names), names());
    }

    public View row(String name) {
        ViewGroup list = (ViewGroup) view.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.viewTitle)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + names());
    }

    /** Taps a row; the list drops a second tap within 650 ms of real time, so a user's pause comes first. */
    public void tap(String name) throws InterruptedException {
        Thread.sleep(700);
        row(name).performClick();
        MainScreen.idle(1000);
    }

    /** Long-presses the first name (selection mode), then taps the others. */
    public void select(String... names) {
        row(names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            row(names[i]).performClick();
        }
        MainScreen.idle(300);
    }

    public void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        MainScreen.idle(1000);
    }

    /** The selection mode running on the screen. */
    public ActionMode actionMode() throws Exception {
        View decor = main.getWindow().getDecorView();
        java.lang.reflect.Field f = decor.getClass().getDeclaredField("mPrimaryActionMode");
        f.setAccessible(true);
        return (ActionMode) f.get(decor);
    }

    /** Taps an item of the selection mode's menu. */
    public void action(int id) throws Exception {
        actionMode().getMenu().performIdentifierAction(id, 0);
        MainScreen.idle(1000);
    }

    public List<String> crumbs() {
        return MainScreen.texts(view.findViewById(R.id.dirPosbutton));
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static List<String> texts(AlertDialog dialog) {
        return MainScreen.texts(dialog.getWindow().getDecorView());
    }

    /** Types into the open dialog's name field (null: leaves it) and presses OK. */
    public void answer(String text) {
        AlertDialog dialog = dialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.EditText_PROM)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(1500);
    }

    public File file(String name) {
        return new File(root, name);
    }
}
