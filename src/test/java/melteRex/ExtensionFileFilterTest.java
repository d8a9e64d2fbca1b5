/*
 * Checks that a filter built with the upper-case extension "XMI" accepts the temporary folder
 * itself and files ending in ".xmi" or ".XMI". It rejects a ".ecore" file and a file named just
 * "xmi", which has no dot; that last file is never created, so it is not a directory.
 */
package melteRex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExtensionFileFilterTest {

	@Test
	public void acceptsFoldersAndExtensionWhateverItsCase(@TempDir Path folder) throws Exception {
		ExtensionFileFilter filter = new ExtensionFileFilter("XMI File", new String[] {"XMI"});
		assertTrue(filter.accept(folder.toFile()));
		assertTrue(filter.accept(Files.createFile(folder.resolve("a.xmi")).toFile()));
		assertTrue(filter.accept(Files.createFile(folder.resolve("b.XMI")).toFile()));
		assertFalse(filter.accept(Files.createFile(folder.resolve("c.ecore")).toFile()));
		assertFalse(filter.accept(new File(folder.toFile(), "xmi")));
	}
}
