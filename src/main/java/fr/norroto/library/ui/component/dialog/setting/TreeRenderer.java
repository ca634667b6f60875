/*
 * Draws each tree row from its node's user object. The list and About string nodes get a localized
 * label and a fixed icon, a box gets its name and an icon picked by its status, and a camera gets
 * its name and a PTZ or fixed icon. TreePanel builds its nodes with the NODE_ strings below, so
 * both classes match on the same values.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.Language;
import fr.norroto.library.device.Camera;
import fr.norroto.library.device.EbooBox;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer
 * 
 * @see DefaultTreeCellRenderer
 */
public class TreeRenderer
	extends DefaultTreeCellRenderer
{
	/**
	 * The root's string matches no branch, so it would keep the superclass text; TreePanel hides
	 * it.
	 */
	public static final String NODE_ROOT = "root";

	public static final String NODE_EBOO_BOX_LIST = "eboo_box_list";

	public static final String NODE_ABOUT = "about";



	/**
	 * Constructor
	 */
	public TreeRenderer()
	{
	}



	@Override
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
	{
		// Sets the selection colours and a default text and icon, which the branches below then
		// replace.
		super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );

		// Get the language controller
		Language language = Language.getInstance();

		if( value != null && value instanceof DefaultMutableTreeNode )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;
			Object userObject = node.getUserObject();

			if( userObject instanceof String )
			{
				if( userObject.equals( NODE_EBOO_BOX_LIST ) )
				{
					// EbooServer list node
					this.setText( language.getString( "EBOO_SERVER" ) );
					// The leading slash resolves the path from the classpath root, and the icon is
					// loaded again on each render.
					this.setIcon( new ImageIcon( TreeRenderer.class.getResource( "/img/servers.png" ) ) );
				}
				else if( userObject.equals( NODE_ABOUT ) )
				{
					// About node
					this.setText( language.getString( "ABOUT" ) );
					this.setIcon( new ImageIcon( TreeRenderer.class.getResource( "/img/about.png" ) ) );
				}
			}
			else if( userObject instanceof EbooBox )
			{
				EbooBox ebooBox = ( EbooBox ) node.getUserObject();

				// EbooBox node: icon depends on the box status
				String iconPath = null;

				// For example, STATUS_INITIALISATION and STATUS_DISCONNECTED both show the error
				// icon, and STATUS_LOGGED shows the plain server icon.
				switch( ebooBox.getStatus() )
				{
					case EbooBox.STATUS_INITIALISATION:
					case EbooBox.STATUS_DISCONNECTED:
						iconPath = "/img/server_error.png";
						break;

					case EbooBox.STATUS_CONNECTED:
						iconPath = "/img/server_connection.png";
						break;

					case EbooBox.STATUS_LOGGED:
						iconPath = "/img/server.png";
						break;

					case EbooBox.STATUS_UNLOGGED:
						iconPath = "/img/server_lock.png";
						break;

					case EbooBox.STATUS_UNAUTHORIZED:
						iconPath = "/img/server_forbidden.png";
						break;
				}

				this.setIcon( new ImageIcon( TreeRenderer.class.getResource( iconPath ) ) );
				this.setText( ebooBox.getM_Name() );
			}
			else if( userObject instanceof Camera )
			{
				Camera camera = ( Camera ) node.getUserObject();

				// Camera node
				String iconPath;
				if( camera.isPilotable() )
				{
					iconPath = "/img/camera_ptz.png";
				}
				else
				{
					iconPath = "/img/camera_fix.png";
				}

				this.setIcon( new ImageIcon( TreeRenderer.class.getResource( iconPath ) ) );
				this.setText( camera.getM_Name() );
			}
		}

		// The same instance is returned for every row, which is why each matched branch sets both
		// icon and text.
		return( this );
	}
}
