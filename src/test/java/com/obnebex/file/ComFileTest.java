/*
 * Drives ComFile against a Robolectric activity. It checks that the download and external folders
 * exist, that Base64 content is written under a relative name or an absolute path, and that
 * deleteFile removes files and whole folders and gives false for a missing name.
 */
package com.obnebex.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComFileTest {

    @Test
    public void savesFindsAndDeletesFiles() throws Exception {
        ComFile module = new ComFile();
        // setup() takes the activity through create, start and resume before the module uses it.
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        File download = new File(module.getDownloadPath());
        assertTrue(download.isDirectory());
        assertTrue(new File(module.getExternalPath()).isDirectory());

        // A bare name is expected to land in the download folder, and the returned value is that
        // full path.
        String saved = module.saveBase64File("aGVsbG8=", "a.txt");
        assertEquals(new File(download, "a.txt").getPath(), saved);
        assertEquals("hello", new String(Files.readAllBytes(new File(saved).toPath())));
        File folder = new File(download, "dir/sub");
        // The folders are made here, so the test does not depend on saveBase64File creating
        // missing parents.
        assertTrue(folder.mkdirs());
        String absolute = module.saveBase64File("aGk=", folder + "/b.txt");
        assertEquals("hi", new String(Files.readAllBytes(new File(absolute).toPath())));

        assertTrue(module.deleteFile("a.txt"));
        assertFalse(new File(saved).exists());
        // dir still holds sub/b.txt, so this expects deleteFile to remove a non-empty folder with
        // everything under it.
        assertTrue(module.deleteFile(new File(download, "dir").getPath()));
        assertFalse(new File(download, "dir").exists());
        // A name that does not exist gives false rather than an exception.
        assertFalse(module.deleteFile("missing.txt"));
    }
}
