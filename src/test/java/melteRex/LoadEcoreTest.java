/*
 * Checks how LoadEcore reads the test Library metamodel: the classes and their order, the links
 * from features to class types and to supertypes, the labels of the tree built for Library with
 * its bounds and cycle marks, and the report for a file that is no Ecore model.
 */
package melteRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoadEcoreTest {

	/**
	 * Relative path, so the tests must run from the project folder.
	 */
	static final String ECORE = "src/test/resources/Library.ecore";

	/**
	 * Linear search by name; null when no class has that name.
	 */
	static EEntity entity(LoadEcore loadEcore, String name) {
		for (EEntity eEntity : loadEcore.aryLstEEntitys) {
			if (eEntity.getName().equals(name)) {
				return eEntity;
			}
		}
		return null;
	}

	@Test
	public void loadLinksTypesAndSupertypes() {
		LoadEcore loadEcore = new LoadEcore(ECORE);
		assertEquals("[Library, Novel, Book, Person]", loadEcore.aryLstEEntitys.toString());
		EEntity library = entity(loadEcore, "Library");
		// name is typed by EString, a datatype, so it has no linked entity, while books links to
		// the Book entity itself.
		assertNull(library.aryLstAttribute.get(0).attributeType);
		assertSame(entity(loadEcore, "Book"), library.aryLstAttribute.get(2).attributeType);
		// Novel comes before Book in the file, and inherits Book's features.
		EEntity novel = entity(loadEcore, "Novel");
		assertSame(entity(loadEcore, "Book"), novel.aryLstSuperType.get(0));
		assertEquals("title", novel.aryLstAttribute.get(0).getName());
	}

	/**
	 * Writes each node's label on its own line, depth first, indenting two spaces per level.
	 */
	private void labels(NodeTree node, String indent, StringBuilder text) {
		text.append(indent).append(node).append('\n');
		for (NodeTree child : node.aryLstChildrenNode) {
			labels(child, indent + "  ", text);
		}
	}

	@Test
	public void treeShowsBoundsAndCycles() {
		NodeTree root = entity(new LoadEcore(ECORE), "Library").generateTree();
		StringBuilder text = new StringBuilder();
		labels(root, "", text);
		// library under books goes back to the root's class and is marked a cycle; friends, a
		// Person under Person, is a potential cycle.
		assertEquals("Root :: Library\n"
				+ "  name[0..1] :: EString\n"
				+ "  tags[0..*] :: EString\n"
				+ "  books[0..*] :: Book\n"
				+ "    title[0..1] :: EString\n"
				+ "    library[0..1] :: Library  ((Cycle)) \n"
				+ "    author[0..1] :: Person\n"
				+ "  director[0..1] :: Person\n"
				+ "    friends[0..*] :: Person  ((Potential Cycle)) \n", text.toString());
	}

	@Test
	public void fileThatIsNoEcoreIsReported(@TempDir Path folder) throws Exception {
		File notEcore = Files.writeString(folder.resolve("notes.ecore"), "no model").toFile();
		// Headless, the error dialog throws instead of showing.
		assertThrows(HeadlessException.class, () -> new LoadEcore(notEcore.getPath()));
		// Removes any tempFolder/temp.ecore left in the working directory; the file goes first
		// because File.delete removes only an empty folder.
		new File("tempFolder/temp.ecore").delete();
		new File("tempFolder").delete();
	}
}
