/*
 * Two checks: dotted versions go through ComVersions.compare, and a one-entry zip whose entry name
 * climbs out with "../" must make ZipUtils.unzip throw IOException and write nothing.
 */
package com.baidu.mapframework.component2.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Rules the component update rests on: a dotted version compares part by part as numbers, and a
 * downloaded package never unpacks outside its own folder.
 */
public class ComStorageRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsCompareByNumberPerPart() {
        // This holds only if parts compare as numbers, since as text "10" sorts before "9".
        assertTrue(ComVersions.compare("1.10", "1.9") > 0);
        // A missing trailing part must count the same as a zero.
        assertTrue(ComVersions.compare("2.0", "2.0.0") == 0);
        assertTrue(ComVersions.compare("9.9.9", "10.0") < 0);
    }

    @Test
    public void entryLeavingTheTargetFolderIsRefused() throws IOException {
        File zip = folder.newFile("evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // This entry would resolve to the temporary root, one level above the "unzip" target.
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write(1);
        out.closeEntry();
        out.close();
        File target = new File(folder.getRoot(), "unzip");

        try {
            ZipUtils.unzip(zip, target.getPath());
            fail("unzip accepted an entry outside its folder");
        } catch (IOException expected) {
            // The refusal must come before any bytes are written.
            assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        }
    }
}
