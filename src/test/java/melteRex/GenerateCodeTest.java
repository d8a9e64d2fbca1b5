/*
 * Checks the code generated from the Library class tree of the test metamodel: OCL mapping
 * definitions for a fixed set of checked nodes, the single true body when nothing is checked, the
 * ATL helpers and rules for the same nodes, and the ATL module file written where the main window
 * writes it. Each assertion looks for a fragment of the joined output and prints the whole output
 * when it fails.
 */
package melteRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GenerateCodeTest {

	/**
	 * Tree of Library with name, tags (many strings), books/title, books/library (a cycle),
	 * books/author (a class at the last level) and director/friends (a many-valued potential
	 * cycle) checked.
	 */
	private NodeTree checkedTree() {
		NodeTree root = LoadEcoreTest.entity(new LoadEcore(LoadEcoreTest.ECORE), "Library").generateTree();
		// Child indexes follow the tree order that LoadEcoreTest asserts: the root's children are
		// name, tags, books and director; books has title, library and author; director's first
		// child is friends.
		NodeTree books = root.aryLstChildrenNode.get(2);
		root.aryLstChildrenNode.get(0).checkRoots();
		root.aryLstChildrenNode.get(1).checkRoots();
		books.aryLstChildrenNode.get(0).checkRoots();
		books.aryLstChildrenNode.get(1).checkRoots();
		books.aryLstChildrenNode.get(2).checkRoots();
		root.aryLstChildrenNode.get(3).aryLstChildrenNode.get(0).checkRoots();
		return root;
	}

	@Test
	public void oclForCheckedNodes() {
		String code = String.join("", checkedTree().getCodeOCL());
		// A single attribute is compared with =, a many-valued one by size and then element by
		// element, a many-valued reference through a SameBook_Library helper, and a single
		// reference through the mapping of its type.
		assertTrue(code.contains("context Library\ndef : MappingLibrary ( library : Library) : Boolean =\n"
				+ "        self.name=library.name\n    and\n"
				+ "       if( self.tags->size()=library.tags->size() )\n       then\n"
				+ "           self.tags-> forAll( att | att=library.tags.at( self.tags.indexOf( att )) )\n"
				+ "       else\n           false\n       endif\n    and\n"
				+ "       self.SameBook_Library(self.books,library.books)\n    and\n"
				+ "        self.director.MappingPerson_Library( library.director )\n\n"), code);
		assertTrue(code.contains("context Library def : SameBook_Library ( books1 : Set(Book),books2 : Set(Book)) : Boolean =\n"
				+ "   books1->size()=books2->size()\n       and\n"
				+ "   books1-> forAll( att | att.HasBook_Library(books2))\n"), code);
		assertTrue(code.contains("context Book def : HasBook_Library ( books : Set(Book)) : Boolean =\n"
				+ "books->exists(att|att.MappingBook_Library(self))\n"), code);
		assertTrue(code.contains("def : MappingBook_Library ( book : Book) : Boolean =\n"
				+ "        self.title=book.title\n    and\n"
				+ "       if( not(self.library.oclIsUndefined()) and not(book.library.oclIsUndefined()) )\n"
				+ "       then\n           self.library.MappingLibrary(book.library)\n"), code);
		// author's Person sits at the last level, so its mapping compares the objects themselves
		// rather than their features.
		assertTrue(code.contains("def : MappingPerson_Book_Library ( person : Person) : Boolean =\nself=person \n"), code);
		assertTrue(code.contains("friends->exists(att|att.MappingPerson_Library(self))\n"), code);
		// OCL output must carry neither ATL rules nor the MM! metamodel prefix.
		assertFalse(code.contains("rule") || code.contains("MM!"), code);
	}

	@Test
	public void nothingCheckedGivesTrue() {
		NodeTree root = LoadEcoreTest.entity(new LoadEcore(LoadEcoreTest.ECORE), "Library").generateTree();
		ArrayList<String> code = root.getCodeOCL();
		// With nothing checked the mapping is one string whose body is just true.
		assertEquals(1, code.size());
		assertTrue(code.get(0).endsWith("def : MappingLibrary ( library : Library) : Boolean =\ntrue\n"), code.get(0));
	}

	@Test
	public void atlForCheckedNodes() {
		String code = String.join("", checkedTree().getCodeATL());
		// ATL adds an isSource helper that tests modelName against 'source', prefixes types with
		// MM! and ends helpers with a semicolon.
		assertTrue(code.contains("helper context MM!Library def : isSource : Boolean =\n        self.modelName = 'source';\n\n"
				+ "helper context MM!Library def : MappingLibrary ( library : MM!Library) : Boolean =\n"), code);
		assertTrue(code.contains("       then\n           self.library.MappingLibrary(book.library)\n"), code);
		assertTrue(code.contains("helper context MM!Book def : HasBook_Library ( books : Set(MM!Book)) : Boolean =\n"
				+ "books->exists(att|att.MappingBook_Library(self));\n"), code);
		// Both rules start from a source Library and differ by the not placed before the search
		// over all Library instances.
		assertTrue(code.contains("rule completeLibraryMapping {\n\tfrom\n\t\tsou:MM!Library(sou.isSource and MM!Library.allInstances()\n"), code);
		assertTrue(code.contains("rule notCompleteLibraryMapping {\n\tfrom\n\t\tsou:MM!Library(sou.isSource and not MM!Library.allInstances()\n"), code);
	}

	@Test
	public void atlFileWrittenInMappingModelFolder(@TempDir Path folder) throws Exception {
		ArrayList<String> lines = new GenerateCode(Code.atl).generateFileATL(checkedTree());
		assertTrue(IOProgram.createFolders(folder.toString()));
		// Same path the ATL file button builds: a MappingModel folder inside the chosen folder.
		String atlFile = folder + File.separator + "MappingModel" + File.separator + "MappingModel.atl";
		assertTrue(IOProgram.createATLFile(atlFile, lines));
		String text = Files.readString(Path.of(atlFile));
		assertTrue(text.startsWith("module MappingModel;\ncreate eval : ContractEvaluationResult from modeles : CDSource;\n"), text);
		// The file holds the generated strings joined with nothing between them, plus one final
		// newline.
		assertEquals(String.join("", lines) + "\n", text);
	}
}
