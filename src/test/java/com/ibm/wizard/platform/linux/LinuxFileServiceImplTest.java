/*
 * Checks LinuxFileServiceImpl on real files in a fresh temporary folder: permission bits through
 * FileAttributes, owner, modification time, the process umask, the three deletion modes of
 * deleteDirectory, and the folder's partition measured against the JDK's FileStore.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinuxFileServiceImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LinuxFileServiceImpl fs = new LinuxFileServiceImpl();

	@Test
	public void attributesOwnerAndExecutable() throws Exception {
		File f = tmp.newFile("f");
		FileAttributes attr = new FileAttributes();
		attr.setAttributeState(1 | 2 | 8, true);   // rw-r-----
		fs.setFileAttributes(f.getPath(), attr);
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
		fs.setFileExecutable(f.getPath());
		attr = fs.getFileAttributes(f.getPath());
		// 292 is 4+32+256, the three execute bits.
		assertTrue(attr.getAttributeState(1 | 2 | 8 | 292));
		// 16, 64 and 128, group write and others read and write, must stay off.
		assertFalse(attr.getAttributeState(16) || attr.getAttributeState(64) || attr.getAttributeState(128));
		assertEquals(System.getProperty("user.name"), fs.getFileOwner(f.getPath()));
		fs.setFileModified(f.getPath(), 1000000000123L);
		assertEquals(1000000000123L, f.lastModified());
	}

	@Test
	public void umaskThroughTheLoadedLibrary() throws Exception {
		fs.initialized();
		int old = fs.getSystemUMask();
		try {
			// The test expects 27 to act as octal 027, so a new file comes out rw-r-----.
			fs.setSystemUMask(27);
			assertEquals(27, fs.getSystemUMask());
			assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(tmp.newFile().toPath())));
		} finally {
			// The umask is process-wide, so later tests would inherit it.
			fs.setSystemUMask(old);
		}
	}

	@Test
	public void deleteDirectoryModes() throws Exception {
		File dir = tmp.newFolder("d");
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "a b").toPath(), "x".getBytes());
		Files.write(new File(dir, "sub/c").toPath(), "y".getBytes());
		try {
			// With the first flag set, a non-empty directory is refused with error code 2.
			fs.deleteDirectory(dir.getPath(), true, false);
			fail("non-empty directory removed");
		} catch (ServiceException e) {
			assertEquals(2, e.getErrorCode());
		}
		try {
			fs.deleteDirectory(dir.getPath(), false, false);   // files go, the subdirectory stays
			fail("directory with a subdirectory removed");
		} catch (ServiceException e) {
			assertFalse(new File(dir, "a b").exists());
			assertTrue(new File(dir, "sub/c").exists());
		}
		// With the last flag set the subdirectory goes too and the call returns 0.
		assertEquals(0, fs.deleteDirectory(dir.getPath(), false, true));
		assertFalse(dir.exists());
	}

	@Test
	public void partitionOfTheTemporaryFolder() throws Exception {
		FileStore store = Files.getFileStore(tmp.getRoot().toPath());
		// FileStore.toString reads "mount (device)" on Linux; the part before the last " (" is the
		// mount point.
		String mount = store.toString().substring(0, store.toString().lastIndexOf(" ("));
		assertEquals(store.type(), fs.getPartitionFormat(tmp.getRoot().getPath()));
		// 64 << 20 bytes (64 MiB) of slack, as free space can change between the two reads.
		assertEquals(store.getUsableSpace(), fs.getPartitionFreeSpace(tmp.getRoot().getPath()), 64 << 20);
		assertEquals(!store.isReadOnly(), fs.isPartitionWritable(mount));
		assertFalse(fs.isPartitionWritable("/no/such/mount"));
	}
}
