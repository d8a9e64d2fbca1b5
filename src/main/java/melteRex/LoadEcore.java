/*
 * Reads an Ecore file into a list of EEntity objects, one for each EClass found, and then links
 * them by name. The constructor copies the file into a temporary folder and loads it with an XMI
 * resource factory. It wraps each EClass and then calls lier to resolve attribute types and
 * supertypes. Any exception is shown in an error dialog rather than thrown.
 */
package melteRex;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class LoadEcore {

	public ArrayList<EEntity> aryLstEEntitys = null;

	/**
	 * Constructor of LoadEcore taking a Ecore file
	 * 
	 * @param fileName
	 */
	public LoadEcore(String fileName) {
		try {
			aryLstEEntitys = new ArrayList<EEntity>();
			new File("tempFolder").mkdir();
			// The resource is loaded from this copy at a fixed path relative to the working
			// directory, not from the given file name.
			IOProgram.Copy(fileName, "tempFolder/temp.ecore");
			URI uri = URI.createURI("tempFolder/temp.ecore");
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
					.put("xmi", new XMIResourceFactoryImpl());
			Resource.Factory resourceFactory = new XMIResourceFactoryImpl();
			Resource resource = resourceFactory.createResource(uri);
			resource.load(null);
			TreeIterator<EObject> treeit = resource.getAllContents();
			while (treeit.hasNext()) {
				EObject eobject = treeit.next();
				if (eobject instanceof EClass) {
					EClass eClass = (EClass) eobject;
					EEntity eEntity = new EEntity(eClass);
					aryLstEEntitys.add(eEntity);

				}
			}
			// Linking must run after every EClass is wrapped, because getEEntity searches the
			// whole list.
			lier();
			new File("tempFolder/temp.ecore").delete();
			new File("tempFolder").delete();
			System.out.println("");
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "LoadEcore " + ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * To link EEntitys
	 */
	private void lier() {
		for (int i = 0; i < aryLstEEntitys.size(); i++) {
			EEntity eEntity = aryLstEEntitys.get(i);
			lierAttributeType(eEntity);
			lierSuperType(eEntity);
		}
	}

	private void lierAttributeType(EEntity eEntity) {
		for (int k = 0; k < eEntity.aryLstAttribute.size(); k++) {
			Attribute att = eEntity.aryLstAttribute.get(k);
			// A type name with no matching EEntity leaves attributeType null.
			att.attributeType = getEEntity(att.getType().trim());
		}
	}

	private void lierSuperType(EEntity eEntity) {
		ArrayList<String> str = eEntity.aryLstSuperTypeName;
		for (int j = 0; j < str.size(); j++) {
			// A supertype name with no match adds a null entry.
			eEntity.aryLstSuperType.add(getEEntity(str.get(j)));
		}

	}

	private EEntity getEEntity(String name) {
		for (int i = 0; i < aryLstEEntitys.size(); i++) {
			if (aryLstEEntitys.get(i).getName().equals(name)) {
				return aryLstEEntitys.get(i);
			}
		}
		// With duplicate names, the first entry in load order wins.
		return null;
	}
}
