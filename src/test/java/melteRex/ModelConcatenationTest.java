/*
 * Checks the three ModelConcatenation operations on the test files: printModel's console listing
 * of the Library metamodel, modifyMetaModel's copy that gains the contract classes and a common
 * supertype, and concatModels joining source.xmi and target.xmi into one resource whose objects
 * carry their model name. The last test covers a missing file and a model whose package class
 * cannot be found, both reported by dialogs that throw when run headless.
 */
package melteRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ModelConcatenationTest {

	static final String SOURCE = "src/test/resources/source.xmi";

	@Test
	public void printModelListsClassesAttributesAndReferences() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so later output reaches the
		// console even if printModel throws.
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			new ModelConcatenation().printModel(LoadEcoreTest.ECORE);
		} finally {
			System.setOut(console);
		}
		String text = out.toString();
		assertTrue(text.contains("Library\n\tEAttribute :\n\t\tnom : name\n\t\ttype : EString\n"), text);
		// The upper bound -1 is EMF's value for unbounded, printed as it is.
		assertTrue(text.contains("\tEreference : \n\t\tNom :books\n\t\tlower bound : 0\n\t\tupper bound : -1\n"), text);
		assertTrue(text.contains("Person\n\tEreference : \n\t\tNom :friends\n"), text);
	}

	@Test
	public void modifyMetaModelAddsContractSupertype(@TempDir Path folder) throws Exception {
		String target = folder.resolve("Contract.ecore").toString();
		assertTrue(new ModelConcatenation().modifyMetaModel(LoadEcoreTest.ECORE, target));
		Resource resource = new XMIResourceFactoryImpl().createResource(URI.createFileURI(target));
		resource.load(null);
		EPackage pack = (EPackage) resource.getContents().get(0);
		// The copy takes its target path as its namespace URI.
		assertEquals(target, pack.getNsURI());
		EClass contract = (EClass) pack.getEClassifier("ContractModelElement");
		assertEquals("modelName", contract.getEStructuralFeatures().get(0).getName());
		for (String name : new String[] {"ContractBase", "ContractOperation", "ContractParameter",
				"ContractEvaluation", "ContractResult", "ContractError", "ContractWarning", "ContractCorrect"}) {
			assertTrue(pack.getEClassifier(name) instanceof EClass, name);
		}
		for (String name : new String[] {"Library", "Book", "Person"}) {
			// Each top class gets ContractModelElement, which holds modelName, as its first
			// supertype.
			assertEquals(contract, ((EClass) pack.getEClassifier(name)).getESuperTypes().get(0), name);
		}
		// Novel comes before its superclass Book in the file, and still keeps Book alone.
		EClass novel = (EClass) pack.getEClassifier("Novel");
		assertEquals(1, novel.getESuperTypes().size());
		assertEquals("Book", novel.getESuperTypes().get(0).getName());
		// The source metamodel file is left as it was.
		assertFalse(Files.readString(Path.of(LoadEcoreTest.ECORE)).contains("Contract"));
	}

	@Test
	public void concatModelsMarksSourceAndTarget(@TempDir Path folder) throws Exception {
		// The package name comes from the namespace prefix of the model's root element, here
		// Bibli, which matches the test package class.
		assertEquals("Bibli", FileLoader.getPackageName(SOURCE));
		String concat = folder.resolve("concat.xmi").toString();
		ModelConcatenation modelConcatenation = new ModelConcatenation();
		assertTrue(modelConcatenation.concatModels(SOURCE, "src/test/resources/target.xmi", concat));
		Resource resource = modelConcatenation.loadXMIModel(concat, FileLoader.getPackageName(concat));
		// One root per input model: the source tree first, then the target tree.
		assertEquals(2, resource.getContents().size());
		String[] modelNames = {"source", "target"};
		for (int i = 0; i < 2; i++) {
			EObject root = resource.getContents().get(i);
			TreeIterator<EObject> objects = root.eAllContents();
			// Each root must have contents, so the loop checks more than the root; it visits the
			// root and then every object under it.
			assertTrue(objects.hasNext());
			for (EObject eObject = root; eObject != null; eObject = objects.hasNext() ? objects.next() : null) {
				assertEquals(modelNames[i], eObject.eGet(eObject.eClass().getEStructuralFeature("modelName")));
			}
		}
		// The marks exist only in the written file; source.xmi keeps no modelName.
		assertFalse(Files.readString(Path.of(SOURCE)).contains("modelName"));
	}

	@Test
	public void missingFileOrPackageClassIsReported(@TempDir Path folder) throws Exception {
		// Headless, the error dialogs throw instead of showing.
		assertThrows(HeadlessException.class, () -> FileLoader.getPackageName(folder.resolve("none.xmi").toString()));
		String unknown = Files.writeString(folder.resolve("unknown.xmi"),
				"<Nope:Library xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:Nope=\"http://nope\"/>").toString();
		// The prefix of an unknown namespace is still read; concatModels then fails because no
		// package class matches it and reports this with a dialog.
		assertEquals("Nope", FileLoader.getPackageName(unknown));
		assertThrows(HeadlessException.class,
				() -> new ModelConcatenation().concatModels(unknown, unknown, folder.resolve("c.xmi").toString()));
	}
}
