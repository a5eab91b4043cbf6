package com.belbelio.warehouse.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String run(String text, String[][] calls) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());
		for (int i = 0; i < calls.length; i++) {
			String[] arg = {f.getPath(), calls[i][1], calls[i][2], calls[i][3]};
			if (calls[i][0].equals("write"))
				Ini.writeString(arg);
			else if (calls[i][0].equals("overwrite"))
				Ini.overwriteString(arg);
			else
				Ini.deleteString(arg);
		}
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void sectionsWriteOverwriteDelete() throws Exception {
		assertEquals("[a]\nx=1\nz=3\n\n[b]\ny=2\ny=5\n[c]\nk=v\n",
			run("[a]\nx=1\nold=0\n\n[b]\ny=2\n", new String[][] {
				{"write", "a", "z", "3"},
				{"overwrite", "a", "x", "1"},   // same key and value: no second line
				{"overwrite", "b", "y", "5"},   // other value: added beside the first
				{"delete", "a", "old", "0"},
				{"write", "c", "k", "v"}}));     // a missing section is created at the end
	}

	@Test
	public void noSectionFormUsesSpaces() throws Exception {
		assertEquals("PATH /bin\nMANPATH /man\n",
			run("PATH /bin\nLIB /lib\n", new String[][] {
				{"write", "#", "MANPATH", "/man"},
				{"overwrite", "#", "PATH", "/bin"},
				{"delete", "#", "LIB", "/lib"}}));
	}

	@Test
	public void firstLineIsPartOfItsSection() throws Exception {
		// An entry for a first section holding only blank lines goes right under its header.
		assertEquals("[a]\nx=1\n\n[b]\ny=2\n",
			run("[a]\n\n[b]\ny=2\n", new String[][] {{"write", "a", "x", "1"}}));
		// Without sections, an entry on the first line is deleted too.
		assertEquals("PATH /bin\n",
			run("LIB /lib\nPATH /bin\n", new String[][] {{"delete", "#", "LIB", "/lib"}}));
	}
}
