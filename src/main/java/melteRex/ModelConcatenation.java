package melteRex;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLMapImpl;

/**
 * This class provides utility methods to concatenate models that have the same
 * metamodel
 * 
 */
public class ModelConcatenation {

	/**
	 * Calls setModelName on the object through reflection to set the value of
	 * modelName
	 * 
	 * @param obj
	 * @param modelName
	 */
	protected void checkAndSetModelName(EObject obj, String modelName) {
		// Looks up setModelName(String) by reflection; objects without it show an error dialog and
		// are left unchanged.
		Method met = null;
		try {
			Class cl = obj.getClass();
			Class[] types = { String.class };
			met = cl.getMethod("setModelName", types);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			Object[] params = { modelName };
			met.invoke(obj, params);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error during invocation of setModelName on " + obj,
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Loads an XMI file a registers the package
	 * 
	 * @param modelFile
	 * @param packageModelName
	 * @return
	 */
	protected Resource loadXMIModel(String modelFile, String packageModelName) {
		URI uri = URI.createFileURI(modelFile);
		Resource.Factory resourceFactory = new XMIResourceFactoryImpl();
		Resource resource = resourceFactory.createResource(uri);
		// Add the XML Map to the resource
		XMLMapImpl impl = new XMLMapImpl();
		// The package class is expected at "<name>.<name>Package", for example Bibli.BibliPackage,
		// and must be on the system class path.
		String metaModelName = packageModelName + "." + packageModelName
				+ "Package"; // e.g. Bibli.BibliPackage
		Class packClass;
		Object packObj;
		try {
			packClass = ClassLoader.getSystemClassLoader().loadClass(
					metaModelName);
			packObj = packClass.getField("eINSTANCE").get(null);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Impossible to get the Package class for the meta-model "
							+ metaModelName, "Error",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Binding the package as the no-namespace package lets XMI files that carry no namespace
		// URI resolve to this metamodel.
		impl.setNoNamespacePackage((EPackage) packObj);
		HashMap options = new HashMap();
		options.put(XMLResource.OPTION_XML_MAP, impl);
		try {
			resource.load(options);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Impossible to load the resource for " + modelFile,
					"Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return resource;
	}

	/**
	 * Shows the contents of a model file
	 * 
	 * @param fileName
	 * @throws IOException 
	 */

	public void printModel(String fileName) throws IOException {

		System.out.println(" ~~~ Affichage du contenu de : " + fileName
				+ " ~~~");
		URI uri = URI.createFileURI(fileName);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(
				"xmi",
				new XMIResourceFactoryImpl());
		Resource.Factory resourceFactory = new XMIResourceFactoryImpl();
		Resource resource = resourceFactory.createResource(uri);
		resource.load(null);
		TreeIterator<EObject> treeit = resource.getAllContents();

		while (treeit.hasNext()) {
			EObject eobject = treeit.next();

			if (eobject instanceof EClass) {
				EClass eclass = (EClass) eobject;
				System.out.println(eclass.getName());
				// Affichage des attributs de chaque classe
				Iterator<EAttribute> ItAtt = eclass.getEAllAttributes()
						.iterator();
				while (ItAtt.hasNext()) {
					EAttribute eattribute = ItAtt.next();
					System.out.println("\tEAttribute :");
					System.out.println("\t\tnom : " + eattribute.getName());
					System.out.println("\t\ttype : "
							+ eattribute.getEType().getName());
				}
				// affichage des références de chaque classe
				Iterator<EReference> itEref = eclass.getEAllReferences()
						.iterator();
				while (itEref.hasNext()) {
					EReference eref = itEref.next();
					System.out.println("\tEreference : ");
					System.out.println("\t\tNom :" + eref.getName());
					System.out.println("\t\tlower bound : " + eref.getLowerBound());
					System.out.println("\t\tupper bound : " + eref.getUpperBound());
				}
			}

		}
		System.out.println("\n ~~~ Fin de l'affichage ~~~");
	}
	
	
	
	/**
	 * Create a List containing the contract metamodel
	 * @return la liste des types du contract enregistré
	 */
	protected ArrayList<EClass> getContract(){
		
		EcoreFactory fact = EcoreFactory.eINSTANCE;
		EcorePackage pack = EcorePackage.eINSTANCE;
		
		//Déclaration des types
		EClass ContractBase = fact.createEClass();
		EClass ContractModelElement = fact.createEClass();
		EClass ContractOperation = fact.createEClass();
		EClass ContractParameter = fact.createEClass();
		EClass ContractEvaluation = fact.createEClass();
		EClass ContractResult = fact.createEClass();
		EClass ContractError = fact.createEClass();
		EClass ContractWarning = fact.createEClass();
		EClass ContractCorrect = fact.createEClass();
		
		//Déclaration des références
		EReference operation = fact.createEReference();
		EReference elements = fact.createEReference();
		EReference eval = fact.createEReference();
		EReference parameters = fact.createEReference();
		EReference returnValue = fact.createEReference();
		EReference value = fact.createEReference();
		EReference element = fact.createEReference();
		EReference result = fact.createEReference();
		
		
		//ContractBase
		ContractBase.setName("ContractBase");
		
		//Référence Operation
		operation.setEType(ContractOperation);
		operation.setLowerBound(0);
		operation.setUpperBound(1);
		operation.setContainment(true);		
		operation.setName("operation");
		
		//Référence Elements
		elements.setEType(ContractModelElement);
		elements.setLowerBound(0);		
		elements.setContainment(false);
		elements.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
		elements.setName("elements");
		
		//Référence Evaluation
		eval.setEType(ContractEvaluation);
		eval.setLowerBound(0);
		eval.setUpperBound(1);
		eval.setContainment(true);
		eval.setName("evaluation");
		
		//Ajout à ContractBase
		ContractBase.getEStructuralFeatures().add(operation);
		ContractBase.getEStructuralFeatures().add(elements);
		ContractBase.getEStructuralFeatures().add(eval);
		
		
		//ContractModelElement
		ContractModelElement.setName("ContractModelElement");
		ContractModelElement.setAbstract(true);
		
		//Attribut modelName
		EAttribute modelName = fact.createEAttribute();
		modelName.setName("modelName");
		modelName.setLowerBound(1);
		modelName.setUpperBound(1);
		modelName.setEType(pack.getEString());
		
		//Ajout à ModelElement
		ContractModelElement.getEStructuralFeatures().add(modelName);
		
		
		//ContractOperation
		ContractOperation.setName("ContractOperation");
	
		//Attribut operationName
		EAttribute operationName = fact.createEAttribute();
		operationName.setName("operationName");
		operationName.setLowerBound(1);
		operationName.setUpperBound(1);
		operationName.setEType(pack.getEString());
		
		//Référence returnValue
		returnValue.setEType(ContractModelElement);
		returnValue.setLowerBound(0);
		returnValue.setUpperBound(1);
		returnValue.setName("returnValue");	
		
		//Référence parameters 
		parameters.setEType(ContractParameter);
		parameters.setLowerBound(0);
		parameters.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
		parameters.setName("parameters");
		
		//Ajout
		ContractOperation.getEStructuralFeatures().add(operationName);
		ContractOperation.getEStructuralFeatures().add(returnValue);
		ContractOperation.getEStructuralFeatures().add(parameters);
		
		
		//ContractParameter
		ContractParameter.setName("ContractParameter");
		
		//Attribut name
		EAttribute name = fact.createEAttribute();
		name.setName("name");
		name.setLowerBound(1);
		name.setUpperBound(1);
		name.setEType(pack.getEString());
		
		//Référence value
		value.setEType(ContractModelElement);
		value.setLowerBound(1);
		value.setUpperBound(1);
		value.setName("value");
		
		//Ajout
		ContractParameter.getEStructuralFeatures().add(name);
		ContractParameter.getEStructuralFeatures().add(value);
		
		
		//ContractEvaluation
		ContractEvaluation.setName("ContractEvaluation");
		
		//Attribut globalResult
		EAttribute globalResult = fact.createEAttribute();
		globalResult.setName("globalResult");
		globalResult.setLowerBound(1);
		globalResult.setUpperBound(1);
		globalResult.setEType(pack.getEBoolean());
		
		//Reference result
		result.setEType(ContractResult);
		result.setLowerBound(0);
		result.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
		result.setContainment(true);
		result.setName("results");
		
		//Ajout
		ContractEvaluation.getEStructuralFeatures().add(globalResult);
		ContractEvaluation.getEStructuralFeatures().add(result);
		
		
		//ContractResult
		ContractResult.setAbstract(true);
		ContractResult.setName("ContractResult");
		
		//Attribut comment
		EAttribute comment = fact.createEAttribute();
		comment.setName("comment");
		comment.setLowerBound(1);
		comment.setUpperBound(1);
		comment.setEType(pack.getEString());
		
		//Reference element
		element.setEType(ContractModelElement);
		element.setLowerBound(1);
		element.setUpperBound(1);
		element.setName("element");
		
		//Ajout
		ContractResult.getEStructuralFeatures().add(comment);
		ContractResult.getEStructuralFeatures().add(element);
		
		
		//ContractError
		ContractError.setName("ContractError");
		// ContractError, ContractWarning and ContractCorrect all inherit comment and element from
		// the abstract ContractResult.
		ContractError.getESuperTypes().add(ContractResult);		
		
		
		//ContractWarning
		ContractWarning.setName("ContractWarning");
		ContractWarning.getESuperTypes().add(ContractResult);	
		
		
		//ContractCorrect
		ContractCorrect.setName("ContractCorrect");
		ContractCorrect.getESuperTypes().add(ContractResult);	
		
		
		ArrayList<EClass> liste = new ArrayList<EClass>();
		liste.add(ContractModelElement);
		liste.add(ContractBase);
		liste.add(ContractOperation);
		liste.add(ContractParameter);
		liste.add(ContractEvaluation);
		liste.add(ContractResult);
		liste.add(ContractError);
		liste.add(ContractWarning);
		liste.add(ContractCorrect);
		return liste;
	}
	
	
	
	/**
	 * Modify the MetaModel of Source and Target Models to be able to compare them.
	 * @param mmSource
	 * @param mmTarget
	 * @throws IOException 
	 */

	public boolean modifyMetaModel(String mmSource, String mmTarget) throws IOException { 
		
		//Chargement du métamodèle source
		URI uri = URI.createFileURI(mmSource);		
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xmi",new XMIResourceFactoryImpl());
		Resource.Factory resourceFactory = new XMIResourceFactoryImpl();		
		Resource resource = resourceFactory.createResource(uri);		
		resource.load(null);
		
		//Sauvegarde dans le nouveau fichier
		uri = URI.createFileURI(mmTarget);
		// Changing the URI before saving means the source file itself is never overwritten.
		resource.setURI(uri);
		
		//Ajout des classes propres au contrats
		ArrayList<EClass> liste = getContract();
		
		//Ajout des héritages
		TreeIterator<EObject> treeit = resource.getAllContents();
		ArrayList<EClass> listeClassAssocie = new ArrayList<EClass>();
		ArrayList<EClass> listeClassTraite = new ArrayList<EClass>();
		
		while (treeit.hasNext()) {
			EObject eobject = treeit.next();
			
			if (eobject instanceof EPackage) {
				EPackage pack = (EPackage) eobject;
				for (int i=0; i<liste.size(); i++){
					// The contract classes are added during iteration; the tree iterator does not
					// visit them, so they do not pass through the supertype handling below.
					pack.getEClassifiers().add(liste.get(i));
				}				
				// The namespace URI becomes the target path so the modified metamodel is not
				// confused with the original.
				pack.setNsURI(mmTarget);
			}

			if (eobject instanceof EClass) {				
				EClass eclass = (EClass) eobject;
				//Si la classe n'a pas encore été traitée
				if (!listeClassTraite.contains(eclass)){
					boolean heritage = false;
					//Vérifie s'il a déjà un héritage
					Iterator<EClass> ItH = eclass.getESuperTypes().iterator();
					//Tant qu'il y a des héritages
					while (ItH.hasNext()){				
						EClass eclasssuper = ItH.next();
						// A class whose supertype already reaches ContractModelElement, directly
						// or through a processed class, inherits it and must not get it again.
						if (listeClassAssocie.contains(eclasssuper)) {
							heritage = true;
							listeClassTraite.add(eclass);
						}
						if (listeClassTraite.contains(eclasssuper)) {
							heritage = true;
							listeClassTraite.add(eclass);
						}
					}
					//Si la classe n'a pas d'héritages et n'est pas pointée par une autre classe ayant déjà un héritage
					if (!heritage && (!listeClassAssocie.contains(eclass)) ){
						//Associer à la classe eclass la classe ContractModelElement
						eclass.getESuperTypes().add(liste.get(0));
						listeClassAssocie.add(eclass);
					}
					//Traitement pour les classes qui étaient pointées par une autre possédant déjà un héritage
					Iterator<EClass> ItE = listeClassAssocie.iterator();
					// Changes are made on a copy because removing from listeClassAssocie while its
					// iterator is running would throw ConcurrentModificationException.
					ArrayList<EClass> tampon = (ArrayList<EClass>) listeClassAssocie.clone();
					//Tant qu'il y a des classes qui ont déjà été associées à ContractModelElement
					while (ItE.hasNext()){				
						EClass eclassassocie = ItE.next();
						//Si la classe pointe vers la classe traitée et a déjà été associée
						if (eclassassocie.getESuperTypes().contains(eclass)){
							eclassassocie.getESuperTypes().remove(liste.get(0));							
							tampon.remove(eclassassocie);
							listeClassTraite.add(eclassassocie);
						}
					}
					listeClassAssocie = tampon;
				}
			}
		}
		//Sauvegarde du modèle
		try{
			resource.save(null);
			return true;
		}catch (Exception e){
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(null,"Impossible to save the modified model", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}	
	}	
	
	/**
	 * Concatenate two models and put the result in the third parameter model
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @param concatFile
	 * @return
	 */
	public boolean concatModels(String sourceFile, String targetFile,
			String concatFile) {
		// Get the package name from the source file
		String packageModelName = FileLoader.getPackageName(sourceFile);
		// A null name only shows a dialog; loading then looks up "null.nullPackage", fails, and
		// the method returns false.
		if (packageModelName == null) {
			JOptionPane.showMessageDialog(null,
					"Error in getting the package name from the XMI file "
							+ sourceFile, "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Load the source file
		Resource resourceSource = loadXMIModel(sourceFile, packageModelName);
		if (resourceSource == null) {
			return false;
		}
		// Browse all the objects in order to set the model name
		TreeIterator<EObject> treeit = resourceSource.getAllContents();
		while (treeit.hasNext()) {
			EObject eobject = treeit.next();
			// Set the model name
			checkAndSetModelName(eobject, "source");
		}
		// Load the target file
		Resource resourceTarget = loadXMIModel(targetFile, packageModelName);
		if (resourceTarget == null) {
			return false;
		}

		treeit = resourceTarget.getAllContents();
		while (treeit.hasNext()) {
			EObject eobject = treeit.next();
			// Set the model name
			checkAndSetModelName(eobject, "target");
		}
		// Concat both and store in the concat file
		URI uri = URI.createFileURI(concatFile);
		// The source resource itself is reused and given the concat URI, so the source file is not
		// written to.
		Resource resourceConcat = resourceSource;
		resourceConcat.setURI(uri);
		// addAll moves the roots out of resourceTarget, because an EObject can belong to only one
		// resource.
		resourceConcat.getContents().addAll(resourceTarget.getContents());
		try {
			resourceConcat.save(null);
			return true;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Impossible to save the concat model " + concatFile,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

}
