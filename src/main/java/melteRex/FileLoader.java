/*
 * Swing and DOM helpers for locating and reading model files: modelChoice shows an open dialog
 * filtered by extension and returns the chosen path, ReadXMLFile parses a path into a DOM
 * Document, and getPackageName reads that Document's root element to find the model's package
 * prefix. Failures are reported to the user in an error dialog and reach callers only as a null
 * return.
 */
package melteRex;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FileLoader {


	/**
	 * Opens a file chooser filtered on the given extension
	 * @param extension the accepted file extension
	 * @return the selected file path, or null if cancelled
	 */
	public static String modelChoice(String extension) {
		JFileChooser chooser = new JFileChooser(); 
		// Browsing starts in the process working directory.
		chooser.setCurrentDirectory(new File("."));
		chooser.setDialogTitle("Browser");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileFilter filter1 = new ExtensionFileFilter(extension+" File", new String[] {extension});
		chooser.setFileFilter(filter1);
		JPanel panel = new JPanel();
		String fileName;
		// The empty panel only serves as the dialog's parent; cancel or error leaves fileName
		// null.
		if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION){
		fileName = chooser.getSelectedFile().toString();
		}
		else fileName = null;
		return fileName;
	}
	
	/**
	 * Builds the same description and filter as modelChoice("XMI"), so the two calls behave alike.
	 */
	public static String modelChoice() {
		JFileChooser chooser = new JFileChooser(); 
		chooser.setCurrentDirectory(new File("."));
		chooser.setDialogTitle("Browser");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileFilter filter1 = new ExtensionFileFilter("XMI File", new String[] {"XMI"});
		chooser.setFileFilter(filter1);
		JPanel panel = new JPanel();
		String fileName;
		if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION){
		fileName = chooser.getSelectedFile().toString();
		}
		else fileName = null;
		return fileName;
	}
	
	/**
	 * Reading the XML file
	 * @param filePath The XML file path
	 * @return the Document 
	 */
	public static Document ReadXMLFile(String filePath) {
		try {
			File fileXml = new File(filePath);
			// A missing path is reported before any parsing; any parser or I/O exception lands in
			// the catch below, so callers get either a Document or null.
			if (fileXml.exists()) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				// keep external entities and DTDs out of the parse
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				docFactory.setXIncludeAware(false);
				docFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				return docBuilder.parse(filePath);
			}
			else{
				JOptionPane.showMessageDialog(null, "File not found!", "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "ReadXMLFile :"+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Extracts the package name from the namespace prefix of the model file
	 * @param filePath the model file path
	 * @return the package name, or null if the file could not be read or names no prefix
	 */
	public static String getPackageName (String filePath){
		Document docXml = ReadXMLFile(filePath);
		if (docXml!=null){
			Node node = docXml.getDocumentElement();
			NamedNodeMap mapAtt = node.getAttributes();
			// Scans the root's attributes for a namespace declaration other than xmlns:xmi; for
			// xmlns:xmi plus xmlns:uml, the 6 stripped characters are "xmlns:" and the result is
			// "uml".
			for (int i=0; i<mapAtt.getLength();i++){
				Node nodeAtt = mapAtt.item(i);
				String attName = nodeAtt.getNodeName();
				if (attName.contains("xmlns:") && !attName.equals("xmlns:xmi"))
					return attName.substring(6, attName.length());
			}
			// With no such declaration, the root element's own prefix is used, so a root named
			// uml:Model gives "uml".
			String nodeName = node.getNodeName();
			int index = nodeName.indexOf(':');
			return index<0 ? null : nodeName.substring(0, index);
		}
		else return null;

	}
	
	
}
