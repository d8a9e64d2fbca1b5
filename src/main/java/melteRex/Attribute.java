/*
 * Holds one feature of an EEntity, either a plain attribute or a reference, with its name, type
 * name, multiplicity bounds, opposite name and owning entity.
 */
package melteRex;

public class Attribute {

	private String name=""; 
	private String type="";
	private int upperBound =1;
	private int lowerBound =0;
	public String eopposite =""; 

	
	public EEntity attributeType =null;
	
	
	public EEntity eOwner = null;

	public String getName() {return name;}
	public void setName(String value) {name = value;}

	public String getType() {return type;}
	public void setType(String value) {type = value;}

	public int getUpperBound() {return upperBound;}
	public void setUpperBound(int value) {upperBound = value;}

	public int getLowerBound() {return lowerBound;}
	public void setLowerBound(int value) {lowerBound = value;}

	/**
	 * Decides from attributeType alone: a feature with no linked EEntity counts as primitive,
	 * whatever its type name says.
	 */
	public boolean isPrimitiveType(){
		if (attributeType==null){
			return true;
		}
		return false;
	}

}
