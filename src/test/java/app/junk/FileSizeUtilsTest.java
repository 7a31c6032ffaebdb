/*
 * Checks FileSizeUtils' size text and its path size on disk: how a byte count becomes a number and
 * a unit, and what a directory tree or a nonexistent path adds up to.
 */
package app.junk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The size rules every cleaning job reports its results with. */
@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilsTest {

    @Test
    public void formatsSizesByUnit() {
        assertEquals("0B", FileSizeUtils.formatSize(0));
        assertEquals("1.50KB", FileSizeUtils.formatSize(1536));
        // 150000 / 1024 is about 146.48, which is shown with no decimals, while 1536 / 1024 = 1.5
        // above keeps two.
        assertEquals("146KB", FileSizeUtils.formatSize(150000));
        assertArrayEquals(new String[]{"0", "B"}, FileSizeUtils.formatSizeParts(0));
        assertEquals("1.5G", FileSizeUtils.formatSizeWithUnit(1536L * 1024 * 1024, false, 0));
    }

    @Test
    public void directorySizeCountsEveryFolderAndFile() throws Exception {
        File dir = Files.createTempDirectory("size").toFile();
        new File(dir, "a").mkdir();
        Files.write(new File(dir, "f.log").toPath(), new byte[100]);
        // Each directory, the temp dir itself and a, counts 4096 and the file counts its 100
        // bytes, so 8192 + 100 = 8292; a nonexistent path gives 1.
        assertEquals(4096 * 2 + 100, FileSizeUtils.getPathSize(dir.getPath()));
        assertEquals(1, FileSizeUtils.getPathSize(new File(dir, "missing").getPath()));
    }
}
