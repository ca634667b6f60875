/*
 * Stacks an empty, server, camera and about card in a CardLayout and shows the server card first.
 * The panel then switches cards as the TreePanel reports selections, and it registers the server
 * and camera cards with the tree before itself.
 */
package fr.norroto.library.ui.component.dialog.setting;

import java.awt.CardLayout;
import java.awt.SystemColor;

import javax.swing.JPanel;

public class SettingPanel extends JPanel
	implements TreePanelListener
{
	private static final String CARD_EMPTY = "CARD_EMPTY";

	private static final String CARD_SERVER = "CARD_SERVER";

	private static final String CARD_CAMERA = "CARD_CAMERA";

	private static final String CARD_ABOUT = "CARD_ABOUT";



	/**
	 * Constructor
	 * @param m_TreePanel
	 */
	public SettingPanel( TreePanel m_TreePanel )
	{
		// Zero gaps let each card fill the whole panel, and each card is then shown by its string
		// key.
		setLayout( new CardLayout( 0, 0 ) );

		CardEmpty cardEmpty = new CardEmpty();
		cardEmpty.setBackground( SystemColor.control );
		this.add( cardEmpty, CARD_EMPTY );

		CardServerPanel cardServer = new CardServerPanel();
		cardServer.setBackground( SystemColor.control );
		this.add( cardServer, CARD_SERVER );

		CardCameraPanel cardCamera = new CardCameraPanel();
		cardCamera.setBackground( SystemColor.control );
		this.add( cardCamera, CARD_CAMERA );

		CardAboutPanel cardAbout = new CardAboutPanel();
		this.add( cardAbout, CARD_ABOUT );

		// TreePanel notifies in this order and ignores duplicates, so both cards see each event
		// before this panel switches cards.
		m_TreePanel.addListener( cardServer );
		m_TreePanel.addListener( cardCamera );
		m_TreePanel.addListener( this );

		// Set card visible
		( ( CardLayout ) this.getLayout() ).show( this, CARD_SERVER );
	}



	@Override
	public void treePanelChanged( TreePanelEvent e )
	{
		switch( e.getEvent() )
		{
			// Selecting the box list or a single box both show the server card, and ids with no
			// case leave the current card showing.
			case TreePanelEvent.EBOO_BOX_LIST_SELECTED:
			case TreePanelEvent.EBOO_BOX_SELECTED:
				( ( CardLayout ) this.getLayout() ).show( this, CARD_SERVER );
				break;
			case TreePanelEvent.CAMERA_SELECTED:
				( ( CardLayout ) this.getLayout() ).show( this, CARD_CAMERA );
				break;
			case TreePanelEvent.ABOUT_SELECTED:
				( ( CardLayout ) this.getLayout() ).show( this, CARD_ABOUT );
				break;
		}
	}
}
