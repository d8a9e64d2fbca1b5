package melteRex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class IOProgram {
	
	public static boolean createFolders(String pathFolder){
		try{
	         // mkdir returns false when the folder already exists or cannot be made, and that
	         // result is ignored, so this returns true in those cases as well.
	         File folder = new File(pathFolder+File.separator+"MappingModel");
	         folder.mkdir(); // create the new name folder
	         return true;
	     }
	     catch(Exception ex){
	    	 JOptionPane.showMessageDialog(null, "createFolders: "+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	 return false;
	     }
	}
	
	public static boolean createATLFile(String pathATLFile, ArrayList<String> aryLstCode ){
		try{
		    // write into file
			File fileOutput = new File(pathATLFile);
			// FileWriter truncates an existing file anyway, so the createNewFile result does not
			// matter.
			fileOutput.createNewFile(); // create the new file name
			// create a file writer variable 
			FileWriter fWrite = new FileWriter(fileOutput);
			// To write output to the file, use class PrintWriter 
			PrintWriter outputStream = new PrintWriter(fWrite);
			String text="";
			//concat all lines
			for(int i=0; i<aryLstCode.size(); i++){
				text+=aryLstCode.get(i);
			}
			// All passages are joined with no separator, so each one must end with its own
			// newline. println adds one final newline.
			outputStream.println( text );
			// close PrintWriter for writing data
			outputStream.close();
			
			return true;
		}
		catch(Exception ex){
			JOptionPane.showMessageDialog(null, "createATLFile :"+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	 
	    	return false;
		}
	}
	
	public static void Copy(String inpPath,String outPath) throws IOException {
		File inputFile = new File(inpPath);
		File outputFile = new File(outPath);

		FileReader in = new FileReader(inputFile);
		FileWriter out = new FileWriter(outputFile);

		int c;
		// Copies character by character using the platform default charset, and the file is
		// overwritten. If an exception occurs, the streams are left open.
		while ((c = in.read()) != -1) {
			out.write(c);
		}

		in.close();
		out.close();
	}
	
}
