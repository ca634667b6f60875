package fr.norroto.library.ui.component.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Borderless, fixed-width dialog with a file-name label, a progress bar and an abort button. An
 * abort click hides the dialog and is then passed on to every registered listener.
 */
public class TransferDialog extends JDialog implements ActionListener {
	
	// Taille du dialog
	public static final int DIALOG_WIDTH = 480;
	
	// Commande envoyée lors d'un clic sur le bouton d'annulation
    public static final String ACTION_COMMAND_TRANSFER_ABORT = "transfer_abort";
    
    // Valeur maximale de la progression
    public static final byte PROGRESS_MAX = 100;
	
	// Liste d'écouteurs sur le dialog
	private Vector<ActionListener> m_ActionListener;
	
	// Noms des fichiers en cours d'envois
	private JLabel m_FileName;
	
	// Barre de progression du téléchargement
	private JProgressBar m_ProgressBar;
	// Bouton d'annulation du téléchargement
	private JButton m_Abort;
	
	public TransferDialog(Frame frame, boolean modal) {
		super(frame, modal);
		
		// On supprime les bordures
		setUndecorated(true);
		// On ne peut pas redimensionner le dialog
		setResizable(false);
		// Construction de l'interface graphique
		makeGUI();
		
		// Liste des écouteurs sur le dialog
		m_ActionListener = new Vector<ActionListener>();
	}
	
	private void makeGUI() {
		getContentPane().setBackground(Color.BLACK);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The single column has weight 1, so the label and the progress row both stretch to the
		// full dialog width.
		gridBagLayout.columnWeights = new double[]{1.0};
		setLayout(gridBagLayout);
		
		// Affiche le nom du/des fichier en cours d'envois
		m_FileName = new JLabel();
		m_FileName.setForeground(Color.WHITE);
		
		GridBagConstraints gbc_m_FileName = new GridBagConstraints();
		gbc_m_FileName.fill = GridBagConstraints.BOTH;
		gbc_m_FileName.insets = new Insets(10, 10, 0, 10);
		gbc_m_FileName.gridx = 0;
		gbc_m_FileName.gridy = 0;
		
		add(m_FileName, gbc_m_FileName);
		
		JPanel progressPanel = new JPanel();
		progressPanel.setOpaque(false);
		
		GridBagConstraints gbc_progressPanel = new GridBagConstraints();
		// The progress row takes all extra vertical space, and the label keeps its preferred
		// height.
		gbc_progressPanel.weighty = 1.0;
		gbc_progressPanel.insets = new Insets(0, 10, 10, 10);
		gbc_progressPanel.fill = GridBagConstraints.BOTH;
		gbc_progressPanel.gridx = 0;
		gbc_progressPanel.gridy = 1;
		
		add(progressPanel, gbc_progressPanel);
		
		GridBagLayout gbl_progressPanel = new GridBagLayout();
		// Both column weights are 0 here, but the bar's own weightx of 1.0 still gives it all
		// extra width, so the abort button stays at icon size.
		gbl_progressPanel.columnWeights = new double[]{0.0, 0.0};
		gbl_progressPanel.rowWeights = new double[]{1.0};
		progressPanel.setLayout(gbl_progressPanel);
		
		m_ProgressBar = new JProgressBar();
		// This initial value is never seen, because setVisible resets the bar to 0 every time the
		// dialog is shown or hidden.
		m_ProgressBar.setValue(50);
		
		GridBagConstraints gbc_m_ProgressBar = new GridBagConstraints();
		gbc_m_ProgressBar.weightx = 1.0;
		gbc_m_ProgressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_m_ProgressBar.gridx = 0;
		gbc_m_ProgressBar.gridy = 0;
		
		progressPanel.add(m_ProgressBar, gbc_m_ProgressBar);
		
		m_Abort = new JButton(new ImageIcon(TransferDialog.class.getResource("/img/close.png")));
		m_Abort.setRolloverIcon(new ImageIcon(TransferDialog.class.getResource("/img/close_rollover.png")));
		m_Abort.setBorderPainted(false);
		m_Abort.setContentAreaFilled(false);
		m_Abort.setFocusPainted(false);
		// actionPerformed compares against this command to decide whether to hide the dialog.
		m_Abort.setActionCommand(ACTION_COMMAND_TRANSFER_ABORT);
        m_Abort.addActionListener(this);
        
        GridBagConstraints gbc_m_Abort = new GridBagConstraints();
        gbc_m_Abort.fill = GridBagConstraints.HORIZONTAL;
        gbc_m_Abort.gridx = 1;
        gbc_m_Abort.gridy = 0;
		
		progressPanel.add(m_Abort, gbc_m_Abort);
		
		// Only the width is forced to DIALOG_WIDTH (480). The height is the layout's preferred
		// height, measured before pack.
		setPreferredSize(new Dimension(DIALOG_WIDTH, getPreferredSize().height));
        pack();
	}
	
	// Ajoute un écouteur sur l'interface
	public void addActionListener(ActionListener l) {
		// Duplicates are not filtered, so a listener added twice is notified twice.
		m_ActionListener.add(l);
	}
	
	// Supprime un écouteur sur l'interface
	public void removeActionListener(ActionListener l) {
		m_ActionListener.remove(l);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog is hidden before listeners run, so they see it already hidden with its
		// progress reset to 0.
		if (e.getActionCommand() == ACTION_COMMAND_TRANSFER_ABORT) {
			// On cache la dialog
			setVisible(false);
		}
		
		// Transmet l'évènement aux écouteurs
		for (ActionListener listener : m_ActionListener) {
			listener.actionPerformed(e);
		}
	}
	
	// Met à jour la barre de progression du téléchargement
	public void setProgress(final byte progress) {
		// Expected range is 0..PROGRESS_MAX (100), which matches the bar's default maximum. For
		// example, 50 fills half the bar.
		m_ProgressBar.setValue(progress);
	}
	
	// Met à jour le ou les nom(s) du/des fichier(s)
	public void setFileName(final String fileName) {
		m_FileName.setText(fileName);
	}
	
	@Override
	public void setVisible(boolean b) {
		// On remet la barre de progression à 0
		m_ProgressBar.setValue(0);
		super.setVisible(b);
	}
}
