/*
 * Tests Zipper's static archive functions on files in a temporary folder. The cases are a
 * zip-then-unzip round trip into a folder that does not exist yet, and reading one entry by path
 * with or without a leading slash. They also cover listing entries by a text prefix, failure on a
 * missing archive and skipping entries whose path leads outside the target. After reads, the tests
 * check through /proc/self/fd that no descriptor still points at the archive, so that check
 * depends on a Linux-style /proc.
 */
package jalrorel.ziplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes names and texts in alternating order, so ("a", "x", "b", "y") makes two entries; a
     * name ending in "/" makes a directory entry.
     */
    private String archive(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return zip.getPath();
    }

    private static boolean open(String path) throws Exception {
        // toRealPath resolves symbolic links so the path can equal what the descriptor links point
        // at.
        Path archive = new File(path).toPath().toRealPath();
        // Each entry in /proc/self/fd is a symbolic link to whatever that open descriptor refers
        // to.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(archive)) {
                    return true;
                }
            } catch (IOException gone) {
                // the listing's own descriptor is closed by now
            }
        }
        return false;
    }

    @Test
    public void zipStoresEachFileUnderItsNameAndUnzipRestoresIt() throws Exception {
        File a = tmp.newFile("a.txt");
        Files.write(a.toPath(), "alpha".getBytes("UTF-8"));
        File b = tmp.newFile("b.txt");
        Files.write(b.toPath(), "beta".getBytes("UTF-8"));
        String zip = tmp.getRoot() + "/out.zip";
        Zipper.zip(zip, new String[] {a.getPath(), b.getPath()});

        // The nested target does not exist yet, so unzip must create it.
        File target = new File(tmp.getRoot(), "new/folder");
        Zipper.unzip(zip, target.getPath());
        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), "UTF-8"));
        assertEquals("beta", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void readsOneEntryWithOrWithoutLeadingSlash() throws Exception {
        String zip = archive("data/a.bin", "payload");
        assertEquals("payload", new String(Zipper.ReadFileFromArchive(zip, "data/a.bin"), "UTF-8"));
        assertEquals("payload", new String(Zipper.ReadFileFromArchive(zip, "/data/a.bin"), "UTF-8"));
        // A missing entry gives null rather than an exception.
        assertNull(Zipper.ReadFileFromArchive(zip, "data/missing.bin"));
        // The archive must be closed after each read.
        assertFalse(open(zip));
    }

    @Test
    public void listsFilesByPlainPrefixWithoutDirectories() throws Exception {
        String zip = archive("img/", "", "img/a.png", "1", "imgs/b.png", "2", "snd/c.ogg", "3");
        // The prefix "img" is plain text, so "imgs/b.png" matches too. The "img/" directory entry
        // and the snd entry are left out.
        assertArrayEquals(new String[] {"img/a.png", "imgs/b.png"},
                Zipper.GetFilesListFromDirectory(zip, "img"));
        assertFalse(open(zip));
    }

    @Test(expected = FileNotFoundException.class)
    public void unzipOfMissingArchiveFails() throws Exception {
        Zipper.unzip(tmp.getRoot() + "/missing.zip", tmp.newFolder("target").getPath());
    }

    @Test
    public void unzipSkipsEntriesOutsideTarget() throws Exception {
        // "../x" would land in the temporary root if it were written; only in.txt may appear,
        // inside the target.
        String zip = archive("../x", "escaped", "in.txt", "kept");
        File target = tmp.newFolder("target");
        Zipper.unzip(zip, target.getPath());
        assertFalse(new File(tmp.getRoot(), "x").exists());
        assertEquals("kept", new String(Files.readAllBytes(new File(target, "in.txt").toPath()), "UTF-8"));
    }
}
