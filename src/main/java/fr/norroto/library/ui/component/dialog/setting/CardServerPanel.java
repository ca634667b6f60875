/*
 * Edits one server entry (name, host, port, login, password, plus a read-only version) and applies
 * the result through the Application singleton. setMode puts the panel in one of three modes. Add
 * shows only the add button. Modify shows delete and modify. Valid locks name, host and port and
 * turns the add button into a validate button. actionPerformed routes each button's action command
 * to its own branch, and the add, modify and valid branches first pass verifyFields. Delete,
 * modify and valid act on m_EbooBox, which setServer must fill first, either directly or through
 * treePanelChanged when a server is selected.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.Application;
import fr.norroto.library.KEY;
import fr.norroto.library.Language;
import fr.norroto.library.device.EbooBox;
import fr.norroto.library.utils.JIntegerTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.eclipse.wb.swing.FocusTraversalOnArray;

public class CardServerPanel extends JPanel implements ActionListener, TreePanelListener {
	
	/**
	 * Modes accepted by setMode; any other value leaves the panel unchanged.
	 */
	public final static int MODE_ADD = 0x00000000;
	public final static int MODE_MODIFY = 0x00000001;
	public final static int MODE_VALID = 0x00000002;
	
	/**
	 * Action commands set on the buttons and matched in actionPerformed; add and valid are swapped
	 * onto the same m_AddValidButton by setMode.
	 */
	public final static String ACTION_COMMAND_ADD = "add";
	public final static String ACTION_COMMAND_MODIFY = "modify";
	public final static String ACTION_COMMAND_VALID = "valid";
	public final static String ACTION_COMMAND_DELETE = "delete";
	
	/**
	 * Receives the valid event once the fields pass verification; when null, no one is told.
	 */
	private ActionListener m_ActionListener;
	
	private JTextField m_IPTextField;
	private JIntegerTextField m_PortTextField;
	private JTextField m_LoginTextField;
	private JPasswordField m_PasswordField;
	private JTextField m_NameTextField;
	private JTextField m_VersionTextField;
	private JButton m_DeleteButton;
	private JButton m_ModifyButton;
	
	/**
	 * Server being shown, set by setServer; delete and modify use it as the entry to remove or
	 * replace, and valid writes login and password into it.
	 */
	private EbooBox m_EbooBox;
	private Box leftBox;
	private Box rightBox;
	private Box mainBox;
	private Box outerBox;
	private Component versionPortGap;
	private Component portPasswordGap;
	private Component middleGlue;
	private Component nameIpGap;
	private Component ipLoginGap;
	private Component leftGlue;
	private Component rightGlue;
	private Box nameIpLoginBox;
	private Box versionPortPasswordBox;
	private JButton m_AddValidButton;
	private Box buttonBox;
	private Component addValidGlue;
	private Component deleteGlue;
	private JLabel m_NameLabel;
	private JLabel m_VersionLabel;
	private JLabel m_IPLabel;
	private JLabel m_PortLabel;
	private JLabel m_LoginLabel;
	private JLabel m_PasswordLabel;
	
	/**
	 * Create the panel.
	 */
	public CardServerPanel() {
		
		Language language = Language.getInstance();
		
		setBorder(new EmptyBorder(15, 15, 15, 15));
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		
		outerBox = Box.createVerticalBox();
		outerBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.add(outerBox);
		
		mainBox = Box.createHorizontalBox();
		outerBox.add(mainBox);
		
		// Left column holds name, IP and login; top alignment makes both columns start at the same
		// height, with vertical glue below taking spare space.
		leftBox = Box.createVerticalBox();
		leftBox.setAlignmentY(Component.TOP_ALIGNMENT);
		mainBox.add(leftBox);
		
		nameIpLoginBox = Box.createVerticalBox();
		nameIpLoginBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		leftBox.add(nameIpLoginBox);
		
		m_NameLabel = new JLabel(language.getString("SERVER_NAME"));
		nameIpLoginBox.add(m_NameLabel);
		m_NameLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		m_NameTextField = new JTextField();
		nameIpLoginBox.add(m_NameTextField);
		m_NameTextField.setAlignmentX(0.0f);
		// Each field is capped at 140x28 so the boxes cannot stretch it; the same sizes repeat for
		// every field.
		m_NameTextField.setPreferredSize(new Dimension(140, 28));
		m_NameTextField.setMinimumSize(new Dimension(130, 28));
		m_NameTextField.setMaximumSize(new Dimension(140, 28));
		m_NameTextField.setHorizontalAlignment(SwingConstants.CENTER);
		
		nameIpGap = Box.createRigidArea(new Dimension(0, 20));
		nameIpLoginBox.add(nameIpGap);
		
		m_IPLabel = new JLabel(language.getString("SERVER_IP"));
		nameIpLoginBox.add(m_IPLabel);
		m_IPLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		m_IPTextField = new JTextField();
		m_IPTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		nameIpLoginBox.add(m_IPTextField);
		m_IPTextField.setPreferredSize(new Dimension(140, 28));
		m_IPTextField.setMinimumSize(new Dimension(130, 28));
		m_IPTextField.setMaximumSize(new Dimension(140, 28));
		m_IPTextField.setHorizontalAlignment(SwingConstants.CENTER);
		
		ipLoginGap = Box.createRigidArea(new Dimension(0, 20));
		nameIpLoginBox.add(ipLoginGap);
		
		m_LoginLabel = new JLabel(language.getString("SERVER_LOGIN"));
		nameIpLoginBox.add(m_LoginLabel);
		m_LoginLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		m_LoginTextField = new JTextField();
		m_LoginTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		nameIpLoginBox.add(m_LoginTextField);
		m_LoginTextField.setPreferredSize(new Dimension(140, 28));
		m_LoginTextField.setMinimumSize(new Dimension(130, 28));
		m_LoginTextField.setMaximumSize(new Dimension(140, 28));
		m_LoginTextField.setHorizontalAlignment(SwingConstants.CENTER);
		
		leftGlue = Box.createVerticalGlue();
		leftBox.add(leftGlue);
		
		// Glue between the two columns pushes them toward the left and right edges.
		middleGlue = Box.createHorizontalGlue();
		mainBox.add(middleGlue);
		
		rightBox = Box.createVerticalBox();
		rightBox.setAlignmentY(Component.TOP_ALIGNMENT);
		mainBox.add(rightBox);
		
		versionPortPasswordBox = Box.createVerticalBox();
		versionPortPasswordBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		rightBox.add(versionPortPasswordBox);
		
		m_VersionLabel = new JLabel(language.getString("SERVER_VERSION"));
		versionPortPasswordBox.add(m_VersionLabel);
		m_VersionLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		// Version is display-only: not focusable, not editable, grey, and filled only by setServer
		// or resetFields.
		m_VersionTextField = new JTextField();
		m_VersionTextField.setFocusable(false);
		
		m_VersionTextField.setBackground(Color.LIGHT_GRAY);
		m_VersionTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		versionPortPasswordBox.add(m_VersionTextField);
		m_VersionTextField.setPreferredSize(new Dimension(140, 28));
		m_VersionTextField.setMinimumSize(new Dimension(130, 28));
		m_VersionTextField.setMaximumSize(new Dimension(140, 28));
		m_VersionTextField.setHorizontalAlignment(SwingConstants.CENTER);
		m_VersionTextField.setEditable(false);
		
		versionPortGap = Box.createRigidArea(new Dimension(0, 20));
		versionPortPasswordBox.add(versionPortGap);
		
		m_PortLabel = new JLabel(language.getString("SERVER_PORT"));
		versionPortPasswordBox.add(m_PortLabel);
		m_PortLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		// Port field is constructed with bounds 0 and 65535, the range of a TCP or UDP port.
		m_PortTextField = new JIntegerTextField(0, 65535);
		m_PortTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		versionPortPasswordBox.add(m_PortTextField);
		m_PortTextField.setPreferredSize(new Dimension(140, 28));
		m_PortTextField.setMinimumSize(new Dimension(130, 28));
		m_PortTextField.setMaximumSize(new Dimension(140, 28));
		m_PortTextField.setHorizontalAlignment(SwingConstants.CENTER);
		
		portPasswordGap = Box.createRigidArea(new Dimension(0, 20));
		versionPortPasswordBox.add(portPasswordGap);
		
		m_PasswordLabel = new JLabel(language.getString("SERVER_PASSWORD"));
		versionPortPasswordBox.add(m_PasswordLabel);
		m_PasswordLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		m_PasswordField = new JPasswordField();
		m_PasswordField.setAlignmentX(Component.LEFT_ALIGNMENT);
		versionPortPasswordBox.add(m_PasswordField);
		m_PasswordField.setPreferredSize(new Dimension(140, 28));
		m_PasswordField.setMinimumSize(new Dimension(130, 28));
		m_PasswordField.setMaximumSize(new Dimension(140, 28));
		m_PasswordField.setHorizontalAlignment(SwingConstants.CENTER);
		
		rightGlue = Box.createVerticalGlue();
		rightBox.add(rightGlue);
		
		buttonBox = Box.createHorizontalBox();
		outerBox.add(buttonBox);
		
		
		// Delete, add/valid and modify share one row; setMode decides which of them are visible.
		m_DeleteButton = new JButton(language.getString("SERVER_DELETE"));
		m_DeleteButton.setActionCommand(CardServerPanel.ACTION_COMMAND_DELETE);
		buttonBox.add(m_DeleteButton);
		m_DeleteButton.setIcon(new ImageIcon(CardServerPanel.class.getResource("/img/minus.png")));
		
		deleteGlue = Box.createHorizontalGlue();
		buttonBox.add(deleteGlue);
		
		// Text, icon and action command are set later by setMode, since they depend on the mode.
		m_AddValidButton = new JButton();
	
		buttonBox.add(m_AddValidButton);
		m_AddValidButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		
		addValidGlue = Box.createHorizontalGlue();
		buttonBox.add(addValidGlue); 
		
		m_ModifyButton = new JButton(language.getString("SERVER_MODIFY"));
		
		buttonBox.add(m_ModifyButton);
		m_ModifyButton.setIcon(new ImageIcon(CardServerPanel.class.getResource("/img/check.png")));
		m_ModifyButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		m_ModifyButton.setActionCommand(CardServerPanel.ACTION_COMMAND_MODIFY);
		
		
		// All three buttons report to this panel, which dispatches on the action command.
		m_AddValidButton.addActionListener(this);
		m_ModifyButton.addActionListener(this);
		m_DeleteButton.addActionListener(this);
		
		// As focus cycle root, Tab stays inside the panel and follows the array below: name, IP,
		// port, login, password, then the buttons. This crosses between the two columns instead of
		// running down each one, and version is left out since it is not focusable.
		this.setFocusCycleRoot(true);
		
		this.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{m_NameTextField, m_IPTextField, m_PortTextField, m_LoginTextField, m_PasswordField, m_DeleteButton, m_AddValidButton, m_ModifyButton})); 

		/* Setup Initial Mode */
		setMode(CardServerPanel.MODE_ADD);
	}
	
	/**
	 * Set the panel background color
	 * 
	 * @param bg the background color
	 */
	
	public void setBackground(Color bg){
		
		// Appelé par le constructeur de JPanel avant que les labels existent
		if(m_NameLabel != null && bg.getRed() < 128 && bg.getGreen() < 128 && bg.getBlue() < 128){
			// Reached only when the labels exist and each RGB channel is below 128, e.g. (60, 60,
			// 60) turns the labels white while (200, 60, 60) does not.
			m_NameLabel.setForeground(Color.WHITE);
			m_VersionLabel.setForeground(Color.WHITE);
			m_IPLabel.setForeground(Color.WHITE);
			m_PortLabel.setForeground(Color.WHITE);
			m_LoginLabel.setForeground(Color.WHITE);
			m_PasswordLabel.setForeground(Color.WHITE);
		} 
		
		// The parent call runs in every case, including the early call made before the labels
		// exist.
		super.setBackground(bg);
	}

	/*
	 * ActionListener Implementation
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatch on the command of the pressed button; the add/valid button carries whichever
		// command setMode last gave it.
		String actionCommand = e.getActionCommand();
		
		if(actionCommand.equals(CardServerPanel.ACTION_COMMAND_ADD)){
			
			if(verifyFields() == true){
				
				// A new entry is built from the fields, with version not read from the form.
				// Integer.valueOf only sees non-empty port text because verifyFields rejects an
				// empty one.
				EbooBox eboo_box = new EbooBox();
				
				eboo_box.setM_Name(m_NameTextField.getText());
				eboo_box.setM_Host(m_IPTextField.getText());
				eboo_box.setM_Port(Integer.valueOf(m_PortTextField.getText()));
				eboo_box.setM_Login(m_LoginTextField.getText());
				eboo_box.setM_Password(String.valueOf(m_PasswordField.getPassword()));
			
				// The form is cleared before the entry is handed to Application, leaving the panel
				// ready for another add.
				resetFields();
				
				Application.getInstance().addEbooBox(eboo_box);
			}
			
		} else if(actionCommand.equals(CardServerPanel.ACTION_COMMAND_DELETE)){
			
			// Uses the entry last passed to setServer.
			Application.getInstance().removeEbooBox(m_EbooBox);
			
		} else if(actionCommand.equals(CardServerPanel.ACTION_COMMAND_MODIFY)){
			
			if(verifyFields() == true){
				
				// Modify builds a fresh entry instead of editing m_EbooBox and lets Application
				// replace the old one with it.
				EbooBox eboo_box = new EbooBox();
				
				eboo_box.setM_Name(m_NameTextField.getText());
				eboo_box.setM_Host(m_IPTextField.getText());
				eboo_box.setM_Port(Integer.valueOf(m_PortTextField.getText()));
				eboo_box.setM_Login(m_LoginTextField.getText());
				eboo_box.setM_Password(String.valueOf(m_PasswordField.getPassword()));
				
				Application.getInstance().replaceEbooBox(m_EbooBox, eboo_box);
			}
			
		} else if(actionCommand.equals(CardServerPanel.ACTION_COMMAND_VALID)){
			
			if(verifyFields() == true){
				
				// Valid edits the shown entry in place; only login and password are copied, as
				// name, IP and port are locked in this mode.
				m_EbooBox.setM_Login(m_LoginTextField.getText());
				m_EbooBox.setM_Password(String.valueOf(m_PasswordField.getPassword()));
				
				// The original event is forwarded, so the listener sees ACTION_COMMAND_VALID as
				// its command.
				if(m_ActionListener != null)
					m_ActionListener.actionPerformed(e);
			}
		}
	}
	
	/*
	 * Reset all the fields of the panel
	 */
	
	private void resetFields(){
		
		// Null text leaves each field empty, while version gets the placeholder x.x.x instead.
		m_NameTextField.setText(null);
		m_VersionTextField.setText("x.x.x");
		m_IPTextField.setText(null);
		m_PortTextField.setText(null);
		m_LoginTextField.setText(null);
		m_PasswordField.setText(null);
	}
	
	/**
	 * Checks name, IP, port, login and password in that order and stops at the first empty one,
	 * e.g. an empty IP and an empty login report only the IP message. Only emptiness is checked.
	 * On failure a warning dialog with the localized message is shown and false is returned.
	 */
	private boolean verifyFields(){
		
		String errMsg = null;
		boolean result = true;
		
		Language language = Language.getInstance();
		
		if(m_NameTextField.getText().length() == 0){
			result = false;
			errMsg = language.getString("MSG_DIALOG_SERVER_NAME");
		} else if(m_IPTextField.getText().length() == 0){
			result = false;
			errMsg = language.getString("MSG_DIALOG_SERVER_IP");
		} else if(m_PortTextField.getText().length() == 0){
			result = false;
			errMsg = language.getString("MSG_DIALOG_SERVER_PORT");
		} else if(m_LoginTextField.getText().length() == 0){
			result = false;
			errMsg = language.getString("MSG_DIALOG_SERVER_LOGIN");
		} else if(m_PasswordField.getPassword().length == 0){
			result = false;
			errMsg = language.getString("MSG_DIALOG_SERVER_PASSWORD");
		}  
		
		if(result == false){
			JOptionPane.showMessageDialog(this, errMsg, null, JOptionPane.WARNING_MESSAGE);
		}

		
		return result;
	}


	/**
	 * Switches which buttons show and what the shared add/valid button does. Add clears the form,
	 * modify keeps the field contents set by setServer, and valid locks name, IP and port.
	 */
	public void setMode(int mode) {
		
		switch(mode){
		case CardServerPanel.MODE_ADD:
			
			resetFields();
	
			m_AddValidButton.setIcon(new ImageIcon(CardServerPanel.class.getResource("/img/plus.png")));
			m_AddValidButton.setText(Language.getInstance().getString("SERVER_ADD"));
			m_AddValidButton.setActionCommand(CardServerPanel.ACTION_COMMAND_ADD);
			
			m_DeleteButton.setVisible(false);
			m_AddValidButton.setVisible(true);
			m_ModifyButton.setVisible(false);
			
			break;
		// Modify only swaps button visibility, so the fields must already hold the server, as
		// treePanelChanged ensures by calling setServer first.
		case CardServerPanel.MODE_MODIFY:
			
			m_DeleteButton.setVisible(true);
			m_AddValidButton.setVisible(false);
			m_ModifyButton.setVisible(true);
			
			break;	
		case CardServerPanel.MODE_VALID:
			
			// Each locked field is greyed, not editable and skipped by Tab, so only login and
			// password can change before validating.
			m_NameTextField.setBackground(Color.LIGHT_GRAY);
			m_NameTextField.setEditable(false);
			m_NameTextField.setFocusable(false);
			
			m_IPTextField.setBackground(Color.LIGHT_GRAY);
			m_IPTextField.setEditable(false);
			m_IPTextField.setFocusable(false);
			
			m_PortTextField.setBackground(Color.LIGHT_GRAY);
			m_PortTextField.setEditable(false);
			m_PortTextField.setFocusable(false);
			
			m_AddValidButton.setIcon(new ImageIcon(CardServerPanel.class.getResource("/img/check.png")));
			m_AddValidButton.setText(Language.getInstance().getString("SERVER_VALID"));
			m_AddValidButton.setActionCommand(CardServerPanel.ACTION_COMMAND_VALID);
			
			m_DeleteButton.setVisible(false);
			m_AddValidButton.setVisible(true);
			m_ModifyButton.setVisible(false);
			break;
		}
	}
	
	/**
	 * Set the server into the panel
	 * 
	 * @param eboo_box the server to set
	 */

	public void setServer(EbooBox eboo_box) {
		
		// Stores the entry for later delete, modify or valid and copies every field into the form,
		// with the port converted to text; the mode is not changed here.
		m_EbooBox = eboo_box;
		
		m_NameTextField.setText(m_EbooBox.getM_Name());
		m_VersionTextField.setText(m_EbooBox.getM_Version());
		m_IPTextField.setText(m_EbooBox.getM_Host());
		m_PortTextField.setText(String.valueOf(m_EbooBox.getM_Port()));
		m_LoginTextField.setText(m_EbooBox.getM_Login());
		m_PasswordField.setText(m_EbooBox.getM_Password());
		
	}

	/*
	 * TreePanelListener Implementation 
	 */
	
	public void treePanelChanged(TreePanelEvent e) {
		
		// Selecting the server list opens an empty add form; selecting one server loads it from
		// the event bundle under KEY.EBOO_BOX and then switches to modify. Other events are
		// ignored.
		switch(e.getEvent()){
		case TreePanelEvent.EBOO_BOX_LIST_SELECTED: /* add item */
			setMode(CardServerPanel.MODE_ADD);
			
			break;
		case TreePanelEvent.EBOO_BOX_SELECTED: /* select item */
			setServer((EbooBox)e.getBundle().get(KEY.EBOO_BOX));
			setMode(CardServerPanel.MODE_MODIFY);
			
			break;
		}
	}

	/**
	 * Sets the single listener told after a successful validate; a later call replaces the earlier
	 * one.
	 */
	public void setActionListener(ActionListener actionListener) {
		m_ActionListener = actionListener;
	}
}
