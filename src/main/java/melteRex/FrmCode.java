/*
 * Frame that shows generated code in an editable text area and lets the user save it or close the
 * window. The constructor joins the given lines into the text area and the Code value picks the
 * title. Save writes the current, possibly edited, text to a file chosen in a save dialog, and
 * both Exit and the window's close box only dispose this frame.
 */
package melteRex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FrmCode extends JFrame {

	
	
	/**
	 * constructor of FrmCode Form
	 */
	public FrmCode(ArrayList<String> lines, Code code) {
		// code must be set before initComponents, which reads it to choose the title; with a null
		// code no title is set.
		this.code=code;
		initComponents();
		
		String text= "";
		// Lines are joined with nothing between them, so each entry must carry its own line break;
		// ["a\n","b"] shows as two lines.
		for (int i=0; i<lines.size();i++){
			text+=lines.get(i);
		}
		jTextArea1.setText(text);
	}

	/**
	 * Initialization of Swing components
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		jBtnExit = new JButton();
		jBtnSave = new JButton();

		// This EXIT_ON_CLOSE is switched off by the window listener below before it can act.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		if (code==Code.atl){
			setTitle("ATL Code");
		}else if (code==Code.ocl){
			setTitle("OCL Code");
		}
		jTextArea1.setColumns(20);
		jTextArea1.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
		jTextArea1.setRows(5);
		jScrollPane1.setViewportView(jTextArea1);

		jBtnExit.setText("Exit");
		jBtnExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtnExitActionPerformed(evt);
			}
		});

		jBtnSave.setText("Save");
		jBtnSave.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				jBtnSaveFile(e);
			}
		});
		
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				// Swing runs window listeners before applying the default close operation, so
				// switching to DO_NOTHING_ON_CLOSE here keeps EXIT_ON_CLOSE from ending the whole
				// application; only this frame is disposed.
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				// Overload resolution picks the WindowEvent variant here and the ActionEvent
				// variant for the Exit button; both just dispose.
				jBtnExitActionPerformed(e);
			}
		});

		
		// Exit and Save sit side by side under the scroll pane, which takes any width and height
		// beyond its 861 by 546 preferred size.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jBtnExit)
										.addComponent(jBtnSave)
										)
										.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 861, Short.MAX_VALUE))
										.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jBtnExit)
								.addComponent(jBtnSave))
								.addContainerGap())
				);

		pack();
	}

	private Code code;
	private JButton jBtnExit;
	private JButton jBtnSave;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	private JFileChooser chooser;

	/**
	 * Evenement of the button Exit
	 * @param evt defined event
	 */
	private void jBtnExitActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
	}
	/**
	 * Evenement of the window closing
	 * @param evt defined event
	 */
	private void jBtnExitActionPerformed(java.awt.event.WindowEvent evt) {
		this.dispose();
	}
	private void jBtnSaveFile (ActionEvent e){
		/* Part of the programme to save file*/
		chooser = new JFileChooser(); 
	    chooser.setCurrentDirectory(new File("."));
	    chooser.setDialogTitle("Browser");
	    // Directories are selectable too; saving to one makes FileWriter throw
	    // FileNotFoundException, handled below.
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    //* Choisir un fichier *//*
	    if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
	    	String filePath = chooser.getSelectedFile().toString();
	    	FileWriter fichier = null;

			try {
				// FileWriter replaces any existing file, and println adds a trailing line
				// separator after the text.
				fichier = new FileWriter(filePath);
				PrintWriter objet = new PrintWriter(fichier);
				objet.println(jTextArea1.getText());
				objet.close();

			} catch (FileNotFoundException e1) {
				JOptionPane.showMessageDialog(null, "Impossible to save the file, file not found", "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null, "Error while saving the file", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
