/*
 * Generates OCL or ATL text that checks whether one instance of a class matches another, attribute
 * by attribute, by walking a NodeTree from a given node. generate calls generateDef, which writes
 * one Mapping definition for the current node and then recurses, using a fresh GenerateCode, into
 * each checked child that is neither a primitive leaf nor a recursive node. Multi-valued complex
 * and recursive attributes add Same/Has helper definitions, which are gathered in
 * aryLstSameHasFunction and placed after the node's own definition. In ATL mode generate also adds
 * two rules, and generateFileATL puts a module header and the onlyCorrect helper first.
 */
package melteRex;

import java.util.ArrayList;

public class GenerateCode {
	private Code 						code;// language code
	/**
	 * Set by generateDef before any gen... helper runs, because those helpers read the entity and
	 * path name from here rather than from a parameter.
	 */
	private NodeTree 					nodeTree= null;// currently processed node	
	/**
	 * Stays empty in OCL mode, so the same string building yields unprefixed type names there.
	 */
	private String 						cdSource="";// metamodel prefix for type names (ATL only)
	/**
	 * Filled by the two array generators and appended once by generateDef after the node's main
	 * definition.
	 */
	private ArrayList<String>			aryLstSameHasFunction=new ArrayList<String>();
			
	/** Constructor
	 */
	public GenerateCode(Code code){
		this.code=code;
		if( this.code==Code.atl ){
			this.cdSource="MM!";
		}
	}
	
	/** Return the name of the generated functions
	 */
	private String getName(NodeTree node){
		// A root keeps its bare name, which is the name the ATL rules call as Mapping<Name>.
		if(node.fatherNode==null){
			return node.eEntity.getName();
		}
		// Appends each ancestor's name, nearest first; a node B under A under root R gives
		// "B_A_R".
		String name=node.eEntity.getName();
		NodeTree father=node.fatherNode;
		while(father!=null){
			name+="_"+father.eEntity.getName();
			father=father.fatherNode;
		}
		return name;
	}
	
	/** Return the context
	 */
	private String getContext(String attName){
		// Stays null unless the code is ocl or atl.
		String codePassage=null;
		if( code==Code.ocl ){
			// For root Person with parameter "person" this gives "context Person" and "def :
			// MappingPerson ( person : Person".
			codePassage="context "+nodeTree.eEntity.getName()+"\n";
			codePassage+="def : Mapping"+getName(nodeTree)+" ( "+attName+" : "+nodeTree.eEntity.getName() ;			
		}else if( code==Code.atl ){
			// ATL puts the helper on the MM!-prefixed type, giving "helper context MM!Person def :
			// MappingPerson ( person : MM!Person".
			codePassage="helper context "+cdSource+nodeTree.eEntity.getName()+" def : ";
			codePassage+="Mapping"+getName(nodeTree)+" ( "+attName+" : "+cdSource+nodeTree.eEntity.getName() ;
		}
		codePassage+=") : Boolean =\n";
		
		return codePassage;		
	}
	
	/** Return the source helper
	 */
	private String getSourceHelper(String attName){
		// Defines isSource on the node's class as modelName = 'source'; both ATL rules filter
		// instances with it.
		String codePassage="helper context "+cdSource+nodeTree.eEntity.getName()+" def : isSource : Boolean =\n";
		codePassage+="        self.modelName = 'source';\n\n";
		return codePassage;		
	}
	
	/** Generate the code for simple attributes (Primitive)
	 */
	private String genPrimitiveAttributCode(Attribute attribute, String inAttName){
		return ( "        self."+attribute.getName()+"="+inAttName+"."+attribute.getName()+"\n");
	}
	
	/** Generate the code for simple attributes (Array of Primitives)
	 */
	private String genArrayPrimitiveAttributCode(Attribute attribute, String inAttName){
		// Different sizes give false; otherwise each element of self must equal the element of the
		// other list at the index where it sits in self.
		String codePassage="       if( self."+attribute.getName()+"->size()="+inAttName+"."+attribute.getName()+"->size() )\n";
		codePassage+="       then\n";
		codePassage+="           self."+attribute.getName()+"-> forAll( att | att="+inAttName;
		codePassage+="."+attribute.getName()+".at( self."+attribute.getName()+".indexOf( att )) )\n";		
		codePassage+="       else\n";
		codePassage+="           false\n";
		codePassage+="       endif\n";
		return codePassage;
	}
	
	/** Generate the code for recursive attributes
	 */
	private String genRecursiveCode(NodeTree nodeTreeChild, Attribute attribute, String inAttName){
		// If either side is undefined the clause is false instead of calling Mapping on an
		// undefined value.
		String codePassage="       if( not(self."+attribute.getName()+".oclIsUndefined()) and not("+inAttName+"."+attribute.getName()+".oclIsUndefined()) )\n";
		codePassage+="       then\n";
		codePassage+="           self."+attribute.getName()+".";
		// Reuses the Mapping definition named after the node that getRecursiveNode returns, so no
		// new definition is generated for this child.
		codePassage+="Mapping"+getName( nodeTreeChild.getRecursiveNode() );
		codePassage+="("+inAttName+"."+attribute.getName()+")\n";			
		codePassage+="       else\n";
		codePassage+="           false\n";
		codePassage+="       endif\n";
		return codePassage;
	}
	
	/** Generate the code for recursive attributes (Array)
	 */
	private String genArrayRecursiveCode(NodeTree nodeTreeChild, Attribute attribute, String inAttName){
		// The body clause only calls Same<Type>_<path>; the two definitions built below supply its
		// meaning.
		String codePassage="       self.Same"+attribute.attributeType.getName()+"_"+getName(nodeTree);
		codePassage+="(self."+attribute.getName()+","+inAttName+"."+attribute.getName()+")\n";
		
		// helper functions "Same..." and "Has..." are collected separately
		String helperPassage="------------------------------------------------------------------------------------------------------------------------------\n";
		// ATL needs the helper keyword and a trailing semicolon, OCL neither.
		if( code==Code.atl ){helperPassage+="helper ";}
		helperPassage+="context "+cdSource+nodeTree.eEntity.getName()+" def : ";
		helperPassage+="Same"+attribute.attributeType.getName()+"_"+getName(nodeTree)+" ( ";
		helperPassage+=attribute.getName()+"1 : Set("+cdSource+attribute.attributeType.getName()+")," ;
		helperPassage+=attribute.getName()+"2 : Set("+cdSource+attribute.attributeType.getName()+")" ;
		helperPassage+=") : Boolean =\n";
		// Same is true when both sets have equal size and every element of the first set finds a
		// match in the second through Has.
		helperPassage+="   "+attribute.getName()+"1->size()="+attribute.getName()+"2->size()\n";
		helperPassage+="       and\n";
		helperPassage+="   "+attribute.getName()+"1-> forAll( att | att.Has"+attribute.attributeType.getName()+"_"+getName(nodeTree);
		helperPassage+="("+attribute.getName()+"2))";
		if( code==Code.atl ){helperPassage+=";";}
		helperPassage+="\n";
		this.aryLstSameHasFunction.add(helperPassage);
		
		helperPassage="------------------------------------------------------------------------------------------------------------------------------\n";
		if( code==Code.atl ){helperPassage+="helper ";}
		// Has is defined on the attribute's type so it can be called on each element inside Same's
		// forAll.
		helperPassage+="context "+cdSource+attribute.attributeType.getName()+" def : ";
		helperPassage+="Has"+attribute.attributeType.getName()+"_"+getName(nodeTree)+" ( ";
		helperPassage+=attribute.getName()+" : Set("+cdSource+attribute.attributeType.getName()+")" ;
		helperPassage+=") : Boolean =\n";
		// An element matches when some member of the set maps to it through the recursive node's
		// Mapping.
		helperPassage+=attribute.getName()+"->exists(att|att.Mapping"+getName(nodeTreeChild.getRecursiveNode());
		helperPassage+="(self))";
		if( code==Code.atl ){helperPassage+=";";}
		helperPassage+="\n";
		this.aryLstSameHasFunction.add(helperPassage);
		
		return codePassage;
	}
	
	/** Generate the code for complex attributes
	 */
	private String genComplexAttributCode(Attribute attribute, String inAttName){
		// The name built here, Mapping<Type>_<path of current node>, is what getName gives a child
		// whose entity bears the type name, so it calls the definition generateDef writes for that
		// child.
		String codePassage="        self."+attribute.getName()+".Mapping";
		codePassage+=attribute.attributeType.getName()+"_";
		codePassage+=getName(nodeTree)+"( ";
		codePassage+=inAttName+"."+attribute.getName()+" )\n";
		return codePassage;
	}
	
	/** Generate the code for complex attributes (Array)
	 */
	private String genArrayComplexAttributCode(Attribute attribute, String inAttName){
		String codePassage="       self.Same"+attribute.attributeType.getName()+"_"+getName(nodeTree);
		codePassage+="(self."+attribute.getName()+","+inAttName+"."+attribute.getName()+")\n";
		
		// helper functions "Same..." and "Has..." are collected separately
		String helperPassage="------------------------------------------------------------------------------------------------------------------------------\n";
		if( code==Code.atl ){helperPassage+="helper ";}
		helperPassage+="context "+cdSource+nodeTree.eEntity.getName()+" def : ";
		helperPassage+="Same"+attribute.attributeType.getName()+"_"+getName(nodeTree)+" ( ";
		helperPassage+=attribute.getName()+"1 : Set("+cdSource+attribute.attributeType.getName()+")," ;
		helperPassage+=attribute.getName()+"2 : Set("+cdSource+attribute.attributeType.getName()+")" ;
		helperPassage+=") : Boolean =\n";
		helperPassage+="   "+attribute.getName()+"1->size()="+attribute.getName()+"2->size()\n";
		helperPassage+="       and\n";
		helperPassage+="   "+attribute.getName()+"1-> forAll( att | att.Has"+attribute.attributeType.getName()+"_"+getName(nodeTree);
		helperPassage+="("+attribute.getName()+"2))";
		if( code==Code.atl ){helperPassage+=";";}
		helperPassage+="\n";
		this.aryLstSameHasFunction.add(helperPassage);
		
		helperPassage="------------------------------------------------------------------------------------------------------------------------------\n";
		if( code==Code.atl ){helperPassage+="helper ";}
		helperPassage+="context "+cdSource+attribute.attributeType.getName()+" def : ";
		helperPassage+="Has"+attribute.attributeType.getName()+"_"+getName(nodeTree)+" ( ";
		helperPassage+=attribute.getName()+" : Set("+cdSource+attribute.attributeType.getName()+")" ;
		helperPassage+=") : Boolean =\n";
		// Unlike the recursive case, Has calls the child's own Mapping<Type>_<path> definition.
		helperPassage+=attribute.getName()+"->exists(att|att.Mapping";
		helperPassage+=attribute.attributeType.getName()+"_"+getName(nodeTree);
		helperPassage+="(self))";
		if( code==Code.atl ){helperPassage+=";";}
		helperPassage+="\n";
		this.aryLstSameHasFunction.add(helperPassage);
		
		return codePassage;
	}
	
	/** Generate all functions link to a source class
	 */
	private ArrayList<String> generateDef(NodeTree nodeTree){
		this.nodeTree=nodeTree;
		// Starts false so that no "and" comes before the first clause; three checked children give
		// two "and" lines.
		boolean flagAnd=false;//if true: add AND in body
		
		String codePassage="";
		ArrayList<String> aryLstAllMethodsUsed = new ArrayList<String>();
		
		// The Mapping parameter is the entity name in lower case, e.g. "person" for Person.
		String inAttName = this.nodeTree.eEntity.getName().toLowerCase();
		
		codePassage+="------------------------------------------------------------------------------------------------------------------------------\n";
		
		// In ATL mode an isSource helper is emitted before the Mapping definition of every node
		// this processes, nested ones included.
		if( code==Code.atl ){				
			codePassage+= this.getSourceHelper(inAttName);
		}
		codePassage+= this.getContext(inAttName);
		
		//if it is leaf in->self
		if( !this.nodeTree.isLeafToPrimitiveType() && this.nodeTree.aryLstChildrenNode.size()==0 ){
			codePassage+="self="+inAttName+" ";
		}
		
		Attribute attribute;
		NodeTree nodeTreeChild;
		boolean childrenChecked=false;
		for(int i=0; i<this.nodeTree.aryLstChildrenNode.size(); i++){					
			// Attributes and child nodes are matched by position, so aryLstAttribute must have at
			// least as many entries as aryLstChildrenNode.
			attribute=this.nodeTree.eEntity.aryLstAttribute.get(i);	
			nodeTreeChild=this.nodeTree.aryLstChildrenNode.get(i);
			
			//Checked children
			if( nodeTreeChild.flagCheck ){
				childrenChecked=true;
				//Generate AND
				if( flagAnd ){
					codePassage += "    and\n";
				}
				flagAnd=true;
				
				//primitive
				if( nodeTreeChild.isLeafToPrimitiveType() ){
					// An upper bound of exactly 1 means single-valued; any other bound takes the
					// multi-valued form.
					if( attribute.getUpperBound()==1 ){
						codePassage += this.genPrimitiveAttributCode( attribute, inAttName);
					}else{
						codePassage += this.genArrayPrimitiveAttributCode( attribute, inAttName);							
					}
				}else if( nodeTreeChild.isRecursiveNode() ){
					if( attribute.getUpperBound()==1 ){							
						codePassage += this.genRecursiveCode(nodeTreeChild, attribute, inAttName);							
					}else{
						codePassage += this.genArrayRecursiveCode(nodeTreeChild, attribute, inAttName);							
					}
					
				}else{
					if( attribute.getUpperBound()==1 ){
						codePassage += this.genComplexAttributCode( attribute, inAttName);
					}else{
						codePassage += this.genArrayComplexAttributCode( attribute, inAttName);							
					}						
				}
			}
		}
		//If no child is checked (a node with no children already compares self above)
		if( !childrenChecked && this.nodeTree.aryLstChildrenNode.size()!=0 ){
			codePassage+="true";
		}
		
		//; for the ATL
		if( code==Code.atl ){				
			codePassage+=";";
		}
		//\n
		codePassage+="\n";
		
		// The node's own definition comes first, then only the helpers that this instance
		// collected for it.
		aryLstAllMethodsUsed.add(codePassage);
		aryLstAllMethodsUsed.addAll( aryLstSameHasFunction );
		
		//If inner node : go to next leaf/node (return)
		for(int i=0; i<this.nodeTree.aryLstChildrenNode.size(); i++){
			// Only checked complex children get their own definitions; primitive leaves are
			// compared inline and recursive nodes reuse an existing Mapping.
			if( !this.nodeTree.aryLstChildrenNode.get(i).isLeafToPrimitiveType() &&  !this.nodeTree.aryLstChildrenNode.get(i).isRecursiveNode() &&
					this.nodeTree.aryLstChildrenNode.get(i).flagCheck ){
				// A fresh instance keeps its helper list and nodeTree field apart from this one,
				// so the recursion does not change the state this call is still using.
				aryLstAllMethodsUsed.addAll( new GenerateCode(this.code).
							generateDef( this.nodeTree.aryLstChildrenNode.get(i) )
						);
			}			
		}
		return aryLstAllMethodsUsed;	
	}
	
	/** Generate rule of compare
	 */
	private String genRuleMapping(NodeTree nodeTree){
		
		String codePassage="------------------------------------------------------------Rule-------------------------------------------------------\n";
		
		// The rule is named after the node's entity only, e.g. completePersonMapping.
		codePassage+="rule complete"+nodeTree.eEntity.getName()+"Mapping {\n";		
		codePassage+="\tfrom\n";
		// Matches each source instance for which some non-source instance of the same class
		// satisfies Mapping<Name>(sou), and records it as Correct.
		codePassage+="\t\tsou:"+cdSource+nodeTree.eEntity.getName()+"(sou.isSource and "+cdSource+nodeTree.eEntity.getName()+".allInstances()\n";
		codePassage+="\t\t\t\t->select(c|not c.isSource)->exists(cib|cib.Mapping"+nodeTree.eEntity.getName()+"(sou))\n";
		codePassage+="\t\t)\n";
		codePassage+="\tto\n";
		codePassage+="\t\teval : ContractEvaluationResult!Correct (\n";
		codePassage+="\t\t\telement <- '"+nodeTree.eEntity.getName()+"'\n";
		codePassage+="\t\t\tcomment <- 'respects the contract'\n";
		codePassage+="\t\t),\n";
		codePassage+="\t\tres : ContractEvaluationResult!Results (\n";
		// onlyCorrect is defined by the header that generateFileATL writes.
		codePassage+="\t\t\tcontractValidity <- thisModule.onlyCorrect(),\n";
		codePassage+="\t\t\tvalues <- ContractEvaluationResult!Info.allInstances()\n";
		codePassage+="\t\t)\n";
		codePassage+="\t}\n";
		
		return codePassage;
	}
	
	/** Generate rule of compare
	 */
	private String genRuleNotMapping(NodeTree nodeTree){
		String codePassage="------------------------------------------------------------Rule-------------------------------------------------------\n";
				
		codePassage+="rule notComplete"+nodeTree.eEntity.getName()+"Mapping {\n";
		
		codePassage+="\tfrom\n";
		// Same guard as the complete rule but negated, so every source instance falls into exactly
		// one of the two rules, here recorded as Error.
		codePassage+="\t\tsou:"+cdSource+nodeTree.eEntity.getName()+"(sou.isSource and not "+cdSource+nodeTree.eEntity.getName()+".allInstances()\n";
		codePassage+="\t\t\t\t->select(c|not c.isSource)->exists(cib|cib.Mapping"+nodeTree.eEntity.getName()+"(sou))\n";
		codePassage+="\t\t)\n";
		codePassage+="\tto\n";
		codePassage+="\t\teval : ContractEvaluationResult!Error (\n";
		codePassage+="\t\t\telement <- '"+nodeTree.eEntity.getName()+"'\n";
		codePassage+="\t\t\tcomment <- 'does not respect the contract'\n";
		codePassage+="\t\t),\n";
		codePassage+="\t\tres : ContractEvaluationResult!Results (\n";
		codePassage+="\t\t\tcontractValidity <- thisModule.onlyCorrect(),\n";
		codePassage+="\t\t\tvalues <- ContractEvaluationResult!Info.allInstances()\n";
		codePassage+="\t\t)\n";
		codePassage+="\t}\n";
		
		return codePassage;
	}
	
	/** Generate code for a source class : Function defs + Rule
	 */
	public ArrayList<String> generate(NodeTree nodeTree){
		ArrayList<String> aryLstCode=new ArrayList<String>();
		
		// Definitions come before the rules, and the order in the list is the order written when
		// the strings are concatenated.
		aryLstCode.addAll(this.generateDef(nodeTree));
		
		if( code==Code.atl ){
			aryLstCode.add(genRuleMapping(nodeTree));
			aryLstCode.add(genRuleNotMapping(nodeTree));
		}

		return aryLstCode;
	}

	/** Calling generate for a source class : Return a File code (atl file)
	 */
	public ArrayList<String> generateFileATL(NodeTree nodeTree){		
		ArrayList<String> aryLstCode=new ArrayList<String>();		
		String codePassage="";
		
		//Function default 
		//Header
		codePassage+="module MappingModel;\n";
		// Header for the ATL module: it reads CDSource models and creates the
		// ContractEvaluationResult output.
		codePassage+="create eval : ContractEvaluationResult from modeles : CDSource;\n\n";	
		//Functions
		codePassage+="------------------------------------------------------------------------------------------------------------------------------\n";
		// onlyCorrect is true when every Info instance is of type Correct, which is also the case
		// when there are none.
		codePassage+="helper def: onlyCorrect() : Boolean =\n";
		codePassage+="\tContractEvaluationResult!Info.allInstances() -> forAll( i |\n";
		codePassage+="\t\ti.oclIsTypeOf(ContractEvaluationResult!Correct));\n";
		//end Function default 
		
		//add header and def
		aryLstCode.add(codePassage);
		// Always adds the generated code after the header, whatever dialect this instance was
		// built with.
		aryLstCode.addAll(this.generate(nodeTree));
		
		return aryLstCode;
	}
		
}
