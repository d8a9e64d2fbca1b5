/*
 * Main window: loads an Ecore metamodel, lists its classes, shows the chosen class as a tree whose
 * selected nodes are checked to generate OCL, ATL or the ATL module file, and offers the contract
 * preparation of a metamodel and the concatenation of a source and a target model.
 */
package melteRex;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FrmProgram extends JFrame {

	/**
	 * constructor of FrmProgram Form
	 */
	public FrmProgram() {
		initComponents();
	}

	/**
	 * Initialization of Swing components
	 */
	private void initComponents() {

		jBtnLoadEcore = new JButton();
		jCmbClass = new JComboBox<EEntity>();
		jScrollPane1 = new JScrollPane();
		jTree1 = new JTree(new DefaultTreeModel(null));
		jBtnOCL = new JButton();
		jBtnATL = new JButton();
		jBtnATLFile = new JButton();
		jBtnModifyMetaModel = new JButton();
		jBtnConcatModels = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Mapping Function Generator");

		jBtnLoadEcore.setText("Load Ecore");
		jBtnLoadEcore.addActionListener(this::jBtnLoadEcoreActionPerformed);
		jCmbClass.addActionListener(this::jCmbClassActionPerformed);
		jScrollPane1.setViewportView(jTree1);
		jBtnOCL.setText("OCL");
		jBtnOCL.addActionListener(this::jBtnOCLActionPerformed);
		jBtnATL.setText("ATL");
		jBtnATL.addActionListener(this::jBtnATLActionPerformed);
		jBtnATLFile.setText("ATL file");
		jBtnATLFile.addActionListener(this::jBtnATLFileActionPerformed);
		jBtnModifyMetaModel.setText("Modify metamodel");
		jBtnModifyMetaModel.addActionListener(this::jBtnModifyMetaModelActionPerformed);
		jBtnConcatModels.setText("Concatenate models");
		jBtnConcatModels.addActionListener(this::jBtnConcatModelsActionPerformed);

		// The buttons sit in one row under the class list, and the tree takes the rest of the
		// window.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jBtnLoadEcore)
						.addComponent(jCmbClass))
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jBtnOCL)
						.addComponent(jBtnATL)
						.addComponent(jBtnATLFile)
						.addComponent(jBtnModifyMetaModel)
						.addComponent(jBtnConcatModels))
				);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jBtnLoadEcore)
						.addComponent(jCmbClass, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jBtnOCL)
						.addComponent(jBtnATL)
						.addComponent(jBtnATLFile)
						.addComponent(jBtnModifyMetaModel)
						.addComponent(jBtnConcatModels))
				);

		pack();
	}

	private String ecoreFile = null;
	private NodeTree nodeTreeRoot = null;
	private JButton jBtnLoadEcore;
	private JComboBox<EEntity> jCmbClass;
	private JScrollPane jScrollPane1;
	private JTree jTree1;
	private JButton jBtnOCL;
	private JButton jBtnATL;
	private JButton jBtnATLFile;
	private JButton jBtnModifyMetaModel;
	private JButton jBtnConcatModels;

	/**
	 * Evenement of the button Load Ecore
	 * @param evt defined event
	 */
	private void jBtnLoadEcoreActionPerformed(ActionEvent evt) {
		String path = FileLoader.modelChoice("ecore");
		if (path == null) {
			return;
		}
		LoadEcore loadEcore = new LoadEcore(path);
		// LoadEcore has already reported a file it could not read.
		if (loadEcore.aryLstEEntitys.isEmpty()) {
			return;
		}
		ecoreFile = path;
		// The first class added is selected, and its tree is shown through the list's event.
		jCmbClass.removeAllItems();
		for (int i = 0; i < loadEcore.aryLstEEntitys.size(); i++) {
			jCmbClass.addItem(loadEcore.aryLstEEntitys.get(i));
		}
		try {
			new ModelConcatenation().printModel(path);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "printModel :" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Evenement of the class list: shows the chosen class as a tree
	 * @param evt defined event
	 */
	private void jCmbClassActionPerformed(ActionEvent evt) {
		EEntity eEntity = (EEntity) jCmbClass.getSelectedItem();
		if (eEntity != null) {
			nodeTreeRoot = eEntity.generateTree();
			jTree1.setModel(new DefaultTreeModel(nodeTreeRoot));
		}
	}

	/**
	 * Checks the nodes selected now, and only those, with their paths to the root
	 * @return the root of the tree, or null when no class is chosen
	 */
	private NodeTree checkSelectedNodes() {
		if (nodeTreeRoot != null) {
			uncheck(nodeTreeRoot);
			TreePath[] paths = jTree1.getSelectionPaths();
			for (int i = 0; paths != null && i < paths.length; i++) {
				((NodeTree) paths[i].getLastPathComponent()).checkRoots();
			}
		}
		return nodeTreeRoot;
	}

	private void uncheck(NodeTree nodeTree) {
		nodeTree.flagCheck = false;
		for (int i = 0; i < nodeTree.aryLstChildrenNode.size(); i++) {
			uncheck(nodeTree.aryLstChildrenNode.get(i));
		}
	}

	/**
	 * Evenement of the button OCL
	 * @param evt defined event
	 */
	private void jBtnOCLActionPerformed(ActionEvent evt) {
		NodeTree root = checkSelectedNodes();
		if (root != null) {
			new FrmCode(root.getCodeOCL(), Code.ocl).setVisible(true);
		}
	}

	/**
	 * Evenement of the button ATL
	 * @param evt defined event
	 */
	private void jBtnATLActionPerformed(ActionEvent evt) {
		NodeTree root = checkSelectedNodes();
		if (root != null) {
			new FrmCode(root.getCodeATL(), Code.atl).setVisible(true);
		}
	}

	/**
	 * Evenement of the button ATL file: writes MappingModel/MappingModel.atl beside the Ecore file
	 * @param evt defined event
	 */
	private void jBtnATLFileActionPerformed(ActionEvent evt) {
		NodeTree root = checkSelectedNodes();
		if (root == null) {
			return;
		}
		String folder = new File(ecoreFile).getAbsoluteFile().getParent();
		String atlFile = folder + File.separator + "MappingModel" + File.separator + "MappingModel.atl";
		if (IOProgram.createFolders(folder)
				&& IOProgram.createATLFile(atlFile, new GenerateCode(Code.atl).generateFileATL(root))) {
			JOptionPane.showMessageDialog(this, "ATL file written: " + atlFile);
		}
	}

	/**
	 * Evenement of the button Modify metamodel: the loaded Ecore file is the source
	 * @param evt defined event
	 */
	private void jBtnModifyMetaModelActionPerformed(ActionEvent evt) {
		String target = (ecoreFile == null) ? null : saveChoice();
		if (target == null) {
			return;
		}
		try {
			if (new ModelConcatenation().modifyMetaModel(ecoreFile, target)) {
				JOptionPane.showMessageDialog(this, "Metamodel saved: " + target);
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "modifyMetaModel :" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Evenement of the button Concatenate models
	 * @param evt defined event
	 */
	private void jBtnConcatModelsActionPerformed(ActionEvent evt) {
		String source = FileLoader.modelChoice();
		String target = (source == null) ? null : FileLoader.modelChoice();
		String concat = (target == null) ? null : saveChoice();
		if (concat != null && new ModelConcatenation().concatModels(source, target, concat)) {
			JOptionPane.showMessageDialog(this, "Models concatenated: " + concat);
		}
	}

	/**
	 * Opens a save dialog
	 * @return the chosen file path, or null if cancelled
	 */
	private String saveChoice() {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setDialogTitle("Browser");
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().toString();
		}
		return null;
	}
}
