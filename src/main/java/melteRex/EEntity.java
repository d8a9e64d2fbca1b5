/*
 * Mirrors an EMF EClass as a plain entity: the EClass constructor copies the class name, the names
 * of all its supertypes, and every attribute and reference into Attribute objects that point back
 * to this entity. generateTree roots a NodeTree at the entity and expands it.
 */
package melteRex;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class EEntity{
	

	
	private String name="";
	
	
	
	/**
	 * Left empty by both constructors; supertypes read from an EClass go into aryLstSuperTypeName.
	 */
	public ArrayList<EEntity> aryLstSuperType = null;
	
	/**
	 * Only the EClass constructor creates this list, so it is null after the no-argument
	 * constructor.
	 */
	public ArrayList<String> aryLstSuperTypeName = null;
	
	public ArrayList<Attribute> aryLstAttribute = null;

	public NodeTree generateTree() {
		NodeTree nodeTree = new NodeTree(this,null);
	
		nodeTree.buildTree(3);
		return nodeTree;
	}

	public EEntity() { 
		aryLstSuperType = new ArrayList<EEntity>();
		aryLstAttribute = new ArrayList<Attribute>();

	}
	
	public EEntity(EClass eClass) {

		aryLstSuperType = new ArrayList<EEntity>();
		aryLstAttribute = new ArrayList<Attribute>();
		aryLstSuperTypeName = new ArrayList<String>();
		
		name = eClass.getName();
		// getEAllSuperTypes yields every ancestor, not just direct parents: for C extends B
		// extends A, C's list holds both B and A.
		EList<EClass> eLstSuperType =eClass.getEAllSuperTypes();
		int cmptr = 0;
		while (eLstSuperType.size()> cmptr) {
			aryLstSuperTypeName.add(eLstSuperType.get(cmptr).getName());
			cmptr++;
		}
		
		getStructuralFeatures(eClass);
	}

	/**
	 * Attributes go in first, then references, both including inherited ones; attributeType is
	 * left null on every entry built here.
	 */
	private void getStructuralFeatures(EClass eClass) {
		Iterator<EAttribute> ItAtt = eClass.getEAllAttributes().iterator();
		while (ItAtt.hasNext()) {
			Attribute att = new Attribute();
			EAttribute eattribute = ItAtt.next();
			att.setName(eattribute.getName());
			att.setType(eattribute.getEType().getName());
			att.setLowerBound(eattribute.getLowerBound());
			// Bounds are copied unchanged, so an unbounded feature keeps EMF's upper bound of -1
			// rather than the default 1.
			att.setUpperBound(eattribute.getUpperBound());
			att.eOwner = this;
			
			aryLstAttribute.add(att);
		}
		
		Iterator<EReference> itEref = eClass.getEAllReferences().iterator();
		while (itEref.hasNext()) {
			Attribute att = new Attribute();
			EReference eref = itEref.next();
			if (eref.getEOpposite()!=null){
				att.eopposite = eref.getEOpposite().getName();
			}
			att.setName(eref.getName());
			att.setType(eref.getEType().getName());
			att.setLowerBound(eref.getLowerBound());
			att.setUpperBound(eref.getUpperBound());
			att.eOwner = this;
			
			aryLstAttribute.add(att);
			
		} 
	}

	public String getName() {return name;}
	
	public void setName(String value) {name = value;}
	
	public String toString() {
		return this.getName();
	}	
}
