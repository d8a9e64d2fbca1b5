/*
 * Starts the program by showing the main FrmProgram window and printing startup errors to standard
 * error.
 */
package melteRex;

public class MappingFunctionGenerator {
	

	/**
	 * Main Function
	 */
	public static void main(String args[]) {
		try {
			FrmProgram fen = new FrmProgram();
			fen.setVisible(true);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}	

	

}
