package melteRex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A Swing tree node over an EEntity; each child stands for one attribute of the parent's entity,
 * in the same order.
 */
public class NodeTree implements TreeNode {

	public EEntity eEntity = null;
	public boolean flagCheck = false;
	/**
	 * Nearest ancestor, or this node, holding the same EEntity; non-null marks a cycle.
	 */
	private NodeTree recursiveNode = null;
	private Cycle cycle = Cycle.aucun;
	public NodeTree fatherNode = null;
	public ArrayList<NodeTree> aryLstChildrenNode = null;

	/**
	 * Constructor of class NodeTree
	 */
	public NodeTree() {
		aryLstChildrenNode = new ArrayList<>();
	}

	/**
	 * Constructor of class NodeTree taking an EEntity and a NodeTree
	 * 
	 * @param eEntity
	 * @param fatherNode
	 */
	public NodeTree(EEntity eEntity, NodeTree fatherNode) {
		this.eEntity = eEntity;
		this.fatherNode = fatherNode;
		aryLstChildrenNode = new ArrayList<>();
	}

	/**
	 * Finds this node or the nearest ancestor holding the given EEntity
	 * 
	 * @param ee
	 * @return
	 */
	private NodeTree findRecursiveNode(EEntity ee) {
		// Starting at this node lets a self-referencing attribute count as recursive.
		NodeTree father = this;
		while (father != null) {
			if (father.eEntity == ee) {
				return father;
			}
			father = father.fatherNode;
		}
		return null;
	}

	/**
	 * Construction of the tree taking an integer
	 * 
	 * @param profondeur
	 */
	public void buildTree(int profondeur) {
		// The depth counts levels including this one, so buildTree(1) adds no children.
		profondeur--;
		if (profondeur == 0 || eEntity == null || cycle == Cycle.certain) {
			return;
		}
		// A node that already has children is not rebuilt, so calling buildTree again does not add
		// duplicate children.
		if (aryLstChildrenNode.size() != 0) {
			return;
		}
		NodeTree nodeTreeChild;
		for (int i = 0; i < eEntity.aryLstAttribute.size(); i++) {
			nodeTreeChild = new NodeTree(
					eEntity.aryLstAttribute.get(i).attributeType, this);
			nodeTreeChild.recursiveNode = findRecursiveNode(nodeTreeChild.eEntity);
			if (nodeTreeChild.isRecursiveNode() == true) {
				nodeTreeChild.cycle = Cycle.incertain;
				// test opposite
				if (getAttribute() != null) {
					// A recursive link that is the opposite of the attribute leading here is a
					// definite cycle, and it is not expanded further.
					if (eEntity.aryLstAttribute.get(i).eopposite.equals(this
							.getAttribute().getName())) {
						nodeTreeChild.cycle = Cycle.certain;
					}
				}
			}
			aryLstChildrenNode.add(nodeTreeChild);
			if (nodeTreeChild.cycle != Cycle.certain) {
				nodeTreeChild.buildTree(profondeur);
			}
		}
	}

	/**
	 * Method Which returns the current attribute 
	 * @return
	 */
	public Attribute getAttribute() {
		if (fatherNode != null) {
			// The child index equals the attribute index because buildTree adds one child per
			// attribute, in order.
			int index = fatherNode.aryLstChildrenNode.indexOf(this);
			if (index > -1) {
				return fatherNode.eEntity.aryLstAttribute.get(index);
			}
		}
		return null;
	}

	/**
	 * method which returns the selected Array in the form of String ArrayList for ATL
	 */
	public ArrayList<String> getCodeATL() {
		return new GenerateCode(Code.atl).generate(this);
	}

	/**
	 * method which returns the selected Array in the form of String ArrayList for OCL
	 */
	public ArrayList<String> getCodeOCL() {
		return new GenerateCode(Code.ocl).generate(this);
	}

	@Override
	public String toString() {
		if (fatherNode == null) {
			// Throws a NullPointerException for a root node created with no EEntity.
			return "Root :: " + eEntity.getName();
		}
		String str;
		str = getAttribute().getName() + "["+getAttribute().getLowerBound()+"..";
		// A negative upper bound means unbounded, shown as "*".
		if (getAttribute().getUpperBound() < 0) {
			str += "*]";
		} else {
			str += getAttribute().getUpperBound() + "]";
		}
		if (cycle == Cycle.certain) {
			return str + " :: " + getAttribute().getType() + "  ((Cycle)) ";
		}
		if (cycle == Cycle.incertain) {
			return str + " :: " + getAttribute().getType()
					+ "  ((Potential Cycle)) ";
		}
		return str + " :: " + getAttribute().getType();
	}

	/**
	 * Tells whether this node refers back to a node holding the same EEntity
	 * 
	 * @return
	 */
	public boolean isRecursiveNode() {
		if (recursiveNode != null) {
			return true;
		}
		return false;
	}

	public NodeTree getRecursiveNode() {
		return recursiveNode;
	}

	/**
	 * Method which tests whether an element is a primitive type
	 * 
	 * @return
	 */
	public boolean isLeafToPrimitiveType() {
		// Children with a null EEntity come from attributes whose type did not resolve to a loaded
		// class, such as primitive types.
		if (isLeaf() == true && eEntity == null) {
			return true;
		}
		return false;
	}

	/**
	 * Method to check roots
	 */
	public void checkRoots() {
		// Marks this node and all its ancestors, so a selected node keeps its path to the root
		// checked.
		flagCheck = true;
		NodeTree father = fatherNode;
		while (father != null) {
			father.flagCheck = true;
			father = father.fatherNode;
		}
	}

	/**
	 * Method to obtain the root of an element of the tree
	 * @return
	 */
	public NodeTree getRootTree() {
		NodeTree nodeTree = this;
		while (true) {
			if (nodeTree.fatherNode == null) {
				return nodeTree;
			}
			nodeTree = nodeTree.fatherNode;
		}
	}

	@Override
	public Enumeration children() {
		return Collections.enumeration(aryLstChildrenNode);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public TreeNode getChildAt(int arg0) {
		return aryLstChildrenNode.get(arg0);
	}

	@Override
	public int getChildCount() {
		return aryLstChildrenNode.size();
	}

	@Override
	public int getIndex(TreeNode arg0) {
		return aryLstChildrenNode.indexOf(arg0);
	}

	@Override
	public TreeNode getParent() {
		return fatherNode;
	}

	@Override
	public boolean isLeaf() {
		if (aryLstChildrenNode.size() == 0) {
			return true;
		}
		return false;
	}
}
