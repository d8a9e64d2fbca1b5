/*
 * Test stand-in for the EMF code a user generates from a metamodel prepared by modifyMetaModel:
 * the package class that ModelConcatenation.loadXMIModel loads as Bibli.BibliPackage, registered
 * under its nsURI, whose factory makes objects with the setModelName that concatModels calls.
 */
package Bibli;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class BibliPackage {

	/**
	 * Built once when the class is first initialized; reading this field is what registers the
	 * package, because createPackage puts it in the global registry before returning.
	 */
	public static final EPackage eINSTANCE = createPackage();

	private static EPackage createPackage() {
		EcoreFactory fact = EcoreFactory.eINSTANCE;
		EPackage pack = fact.createEPackage();
		pack.setName("Bibli");
		pack.setNsPrefix("Bibli");
		pack.setNsURI("http://bibli");
		EClass library = fact.createEClass();
		library.setName("Library");
		EClass book = fact.createEClass();
		book.setName("Book");
		library.getEStructuralFeatures().add(attribute("name"));
		library.getEStructuralFeatures().add(attribute("modelName"));
		book.getEStructuralFeatures().add(attribute("title"));
		book.getEStructuralFeatures().add(attribute("modelName"));
		EReference books = fact.createEReference();
		books.setName("books");
		books.setEType(book);
		// An upper bound of -1 is EMF's unbounded value, so a library holds any number of books,
		// and containment makes them its children in a resource.
		books.setUpperBound(-1);
		books.setContainment(true);
		library.getEStructuralFeatures().add(books);
		pack.getEClassifiers().add(library);
		pack.getEClassifiers().add(book);
		// The factory gives every class of the package a BibliObject, so each object made from
		// this package, Library or Book, offers setModelName.
		pack.setEFactoryInstance(new EFactoryImpl() {
			@Override
			protected EObject basicCreate(EClass eClass) {
				return new BibliObject(eClass);
			}
		});
		EPackage.Registry.INSTANCE.put(pack.getNsURI(), pack);
		return pack;
	}

	private static EAttribute attribute(String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		return attribute;
	}

	public static class BibliObject extends DynamicEObjectImpl {
		public BibliObject(EClass eClass) {
			super(eClass);
		}

		/**
		 * Looks up the modelName feature on the object's own class at each call; Library and Book
		 * both declare one as a string.
		 */
		public void setModelName(String value) {
			eSet(eClass().getEStructuralFeature("modelName"), value);
		}
	}
}
