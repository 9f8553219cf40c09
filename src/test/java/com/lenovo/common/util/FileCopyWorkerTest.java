/*
 * Runs FileCopyWorker on real files under the storage root that MainScreen.storage sets up, as a
 * paste does. Each source File becomes a ListItem row, and the worker gets a destination and a
 * main-looper Handler. Then work, onFinish and an idle of the main looper run in that order. The
 * tests cover a folder pasted into its own child, name clashes, a cut onto a second mounted
 * volume, and a cancel in the middle of a file.
 */
package com.lenovo.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.FileBrowser.DeviceStorage;
import com.lenovo.FileBrowser.MainScreen;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules paste rests on: no folder into itself, numbered names on a clash, a cut leaves no source behind. */
@RunWith(RobolectricTestRunner.class)
public class FileCopyWorkerTest {
    /**
     * The Robolectric application, passed to work and to Util.initMountPoint.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File root;

    /**
     * Writes the file's own relative name as its content, creating parent folders first, so a
     * later read shows which source a copy came from.
     */
    private File make(String name) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(name);
        }
        return f;
    }

    /**
     * cut chooses a move rather than a copy; each row carries the path, name, folder flag and
     * length the worker is given.
     */
    private void paste(boolean cut, File into, File... items) {
        List<ListItem> list = new ArrayList<>();
        for (File f : items) {
            ListItem item = new ListItem(f.getPath(), null);
            item.setText(f.getName());
            item.setIsDir(f.isDirectory());
            item.setSize(f.length());
            list.add(item);
        }
        FileCopyWorker worker = new FileCopyWorker(cut);
        worker.setWorkItems(list);
        worker.setDstPath(into.getPath());
        worker.attachHandler(new Handler(Looper.getMainLooper()));
        // work is called directly on the test thread; onFinish follows, and idling the main looper
        // lets the messages posted to the handler be handled before the checks.
        worker.work(context);
        worker.onFinish();
        MainScreen.idle(100);
    }

    /**
     * Each test calls this first, since make builds its paths from root.
     */
    private void storage() throws Exception {
        root = MainScreen.storage(null);
        Util.initMountPoint(context);
    }

    @Test
    public void aFolderGoesNotIntoItselfButIntoAFolderWhoseNameStartsLikeIt() throws Exception {
        storage();
        make("Docs/sub/b.txt");
        // Pasting Docs into its own child Docs/sub must do nothing: the child still lists only
        // b.txt.
        paste(false, new File(root, "Docs/sub"), new File(root, "Docs"));
        assertArrayEquals(new String[] {"b.txt"}, new File(root, "Docs/sub").list());

        // Docs2 starts with the text "Docs" but lies outside it, so this paste must go through and
        // copy the whole tree.
        new File(root, "Docs2").mkdir();
        paste(false, new File(root, "Docs2"), new File(root, "Docs"));
        assertTrue(new File(root, "Docs2/Docs/sub/b.txt").isFile());
    }

    @Test
    public void aClashingNameGetsANumber() throws Exception {
        storage();
        File notes = make("Work/notes.txt");
        paste(false, notes.getParentFile(), notes);
        // The second paste of notes.txt meets notes.txt, then notes 1.txt, both taken, and so it
        // lands as "notes 1 1.txt".
        paste(false, notes.getParentFile(), notes);
        assertTrue(new File(root, "Work/notes 1.txt").isFile());
        // Its content is the original's relative name, which shows it is a copy of Work/notes.txt.
        assertEquals("Work/notes.txt", new String(java.nio.file.Files.readAllBytes(new File(root, "Work/notes 1 1.txt").toPath())));
    }

    @Test
    public void aCutToAnotherVolumeCopiesTheTreeAndRemovesTheSource() throws Exception {
        storage();
        // A cache folder is mounted as a second volume, and the mount points are read again after
        // it.
        File card = DeviceStorage.mount(new File(context.getCacheDir(), "card"), "sd");
        Util.initMountPoint(context);
        // docs is the Docs folder, two levels above b.txt.
        File docs = make("Docs/sub/b.txt").getParentFile().getParentFile();
        paste(true, card, docs);
        assertTrue(new File(card, "Docs/sub/b.txt").isFile());
        // After a cut, the source tree must be gone.
        assertFalse(docs.exists());
    }

    @Test
    public void aCopyCancelledInTheMiddleOfAFileLeavesNoPartOfIt() throws Exception {
        storage();
        File big = make("big.bin");
        // The file's content is replaced with 100 * 1024 = 102400 zero bytes, so progress messages
        // can come while it is still being copied.
        java.nio.file.Files.write(big.toPath(), new byte[100 * 1024]);
        File into = new File(root, "Into");
        into.mkdir();
        ListItem item = new ListItem(big.getPath(), null);
        item.setText(big.getName());
        item.setSize(big.length());
        final FileCopyWorker worker = new FileCopyWorker(false);
        worker.setWorkItems(new ArrayList<>(java.util.Collections.singletonList(item)));
        worker.setDstPath(into.getPath());
        // The first message carrying UPDATE_CURRENT_SIZE cancels the worker while the file is
        // being copied; the message is still sent on.
        worker.attachHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(android.os.Message msg, long uptimeMillis) {
                if (msg.getData().containsKey(FileGlobal.UPDATE_CURRENT_SIZE)) {
                    worker.onCancel();
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        worker.work(context);
        worker.onFinish();
        MainScreen.idle(100);
        // After the cancel, no partial big.bin may be left in Into, and the source must stay as it
        // was.
        assertFalse(new File(into, "big.bin").exists());
        assertTrue(big.isFile());
    }
}
