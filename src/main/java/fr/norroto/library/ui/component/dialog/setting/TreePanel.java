/*
 * Shows a tree whose hidden root holds an EbooBox list node, with one child per box and one leaf
 * per camera, plus an About node, and turns each selection into a TreePanelEvent for its
 * listeners. It rebuilds the box list through remakeList when the Application reports a list
 * change. It patches a single box node on the Swing thread when that box reports a status or
 * camera-list change. remakeList ends by selecting row 0 and sending EBOO_BOX_LIST_SELECTED; when
 * the constructor calls it no listener is registered yet, so that first notice reaches no one.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.Application;
import fr.norroto.library.ApplicationEvent;
import fr.norroto.library.ApplicationListener;
import fr.norroto.library.KEY;
import fr.norroto.library.device.Camera;
import fr.norroto.library.device.EbooBox;
import fr.norroto.library.device.EbooBoxEvent;
import fr.norroto.library.device.EbooBoxListener;
import fr.norroto.library.ui.dragdrop.DragAndDropHandler;
import fr.norroto.library.utils.Bundle;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree panel
 *
 * @see JPanel
 */
public class TreePanel extends JPanel
	implements EbooBoxListener,
	           ApplicationListener,
	           TreeSelectionListener
{
	private JScrollPane m_ScrollPane;

	private JTree m_Tree;

	/**
	 * Root node of EbooBox list
	 */
	private DefaultMutableTreeNode m_EbooBoxListNode;

	/**
	 * Root node of about node
	 */
	private DefaultMutableTreeNode m_AboutNode;

	/**
	 * Listeners are kept in registration order, each at most once, and every selection event is
	 * sent to each in turn.
	 */
	private Vector< TreePanelListener > m_TreePanelListenerList;



	/**
	 * Constructor
	 */
	public TreePanel()
	{
		this.setBorder( new EmptyBorder( 15, 15, 15, 0 ) );
		this.setLayout( new BorderLayout() );


		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( TreeRenderer.NODE_ROOT );

		// EbooBox list
		m_EbooBoxListNode = new DefaultMutableTreeNode( TreeRenderer.NODE_EBOO_BOX_LIST );
		rootNode.add( m_EbooBoxListNode );

		// About
		m_AboutNode = new DefaultMutableTreeNode( TreeRenderer.NODE_ABOUT );
		rootNode.add( m_AboutNode );


		m_Tree = new JTree( rootNode );
		// With the root hidden, row 0 is the EbooBox list node, which expandRow(0) below opens to
		// show the boxes.
		m_Tree.setRootVisible( false );
		m_Tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		m_Tree.setCellRenderer( new TreeRenderer() );

		m_ScrollPane = new JScrollPane( m_Tree );
		m_ScrollPane.setOpaque( false );

		m_Tree.setRowHeight( 26 );
		m_Tree.expandRow( 0 );

		m_TreePanelListenerList = new Vector< TreePanelListener >();

		DragAndDropHandler listener = new DragAndDropHandler();
		m_Tree.addMouseListener( listener );
		m_Tree.addMouseMotionListener( listener );
		m_Tree.addTreeSelectionListener( this );

		this.add( m_ScrollPane, BorderLayout.CENTER );


		// Register to Application for changes
		Application.getInstance().addListener( this );

		// Make list
		remakeList();
	}



	/**
	 * Remake list
	 */
	public synchronized void remakeList()
	{
		DefaultMutableTreeNode cameraNode;
		DefaultMutableTreeNode ebooBoxNode;

		// Rebuilds every box and camera node from the application's current list. It is
		// synchronized with updateEbooBoxNode on this panel, so a rebuild and a box update do not
		// interleave.
		m_EbooBoxListNode.removeAllChildren();

		for( EbooBox ebooBox : Application.getInstance().getEbooboxList() )
		{
			// Registers for each box's status and camera-list changes on every rebuild.
			ebooBox.addListener( this );

			ebooBoxNode = new DefaultMutableTreeNode( ebooBox );
			m_EbooBoxListNode.add( ebooBoxNode );

			for( Camera camera : ebooBox.getM_CameraList() )
			{
				cameraNode = new DefaultMutableTreeNode( camera );
				// Camera nodes are leaves that cannot take children.
				cameraNode.setAllowsChildren( false );
				ebooBoxNode.add( cameraNode );
			}
		}

		DefaultTreeModel treeModel = ( DefaultTreeModel ) m_Tree.getModel();
		// reload tells the JTree that the list node's subtree changed, so its rows are laid out
		// again.
		treeModel.reload( m_EbooBoxListNode );

		// Selects the list node; the explicit notice below is sent even when that row was already
		// selected and so fired no selection event.
		m_Tree.setSelectionRow( 0 );

		// Refresh all listener
		for( TreePanelListener treePanelListener : m_TreePanelListenerList )
		{
			treePanelListener.treePanelChanged( new TreePanelEvent( this, TreePanelEvent.EBOO_BOX_LIST_SELECTED ) );
		}

		// Reset scrollbar position
		m_ScrollPane.getHorizontalScrollBar().setValue( 0 );
		m_ScrollPane.getVerticalScrollBar().setValue( 0 );
	}



	/**
	 * @return the selectedNode
	 */
	public DefaultMutableTreeNode getSelectedNode()
	{
		// Null when nothing is selected; otherwise the single selected node, whose user object is
		// a String, EbooBox or Camera.
		return( ( DefaultMutableTreeNode ) m_Tree.getLastSelectedPathComponent() );
	}



	/**
	 * Add listener
	 *
	 * @param treePanelListener The listener to add
	 */
	public void addListener( TreePanelListener treePanelListener )
	{
		// contains uses equals, so adding the same listener twice still gives one call per event.
		if( !m_TreePanelListenerList.contains( treePanelListener ) )
		{
			m_TreePanelListenerList.add( treePanelListener );
		}
	}



	/**
	 * Remove listener
	 *
	 * @param treePanelListener
	 */
	public void removeListener( TreePanelListener treePanelListener )
	{
		m_TreePanelListenerList.remove( treePanelListener );
	}



	@Override
	public void ebooBoxChanged( final EbooBoxEvent e )
	{
		// The tree is changed on the Swing thread only
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				updateEbooBoxNode( e );
			}
		} );
	}



	private synchronized void updateEbooBoxNode( EbooBoxEvent e )
	{
		DefaultMutableTreeNode ebooBoxNode = null;

		// Finds the box's node by comparing each child of the list node with the event source
		// using equals.
		for( int i = 0; i < m_EbooBoxListNode.getChildCount(); i++ )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) m_EbooBoxListNode.getChildAt( i );

			if( node.getUserObject().equals( e.getSource() ) )
			{
				ebooBoxNode = node;
				break;
			}
		}

		if( ebooBoxNode == null )
		{
			// Node not found, this should never happen
			return;
		}

		DefaultTreeModel treeModel = ( DefaultTreeModel ) m_Tree.getModel();

		switch( e.getEvent() )
		{
			case EbooBoxEvent.STATUS_CHANGED:
				// Reloading the box node makes the renderer draw it again with the icon for the
				// new status.
				treeModel.reload( ebooBoxNode );
				break;

			case EbooBoxEvent.CAMERA_LIST_CHANGED:
				// Need to refresh all camera list
				ebooBoxNode.removeAllChildren();

				// Uses the same leaf layout as remakeList, built from the box's current camera
				// list.
				for( Camera camera : e.getSource().getM_CameraList() )
				{
					DefaultMutableTreeNode cameraNode = new DefaultMutableTreeNode( camera );
					cameraNode.setAllowsChildren( false );
					ebooBoxNode.add( cameraNode );
				}

				treeModel.reload( ebooBoxNode );
				break;
		}
	}



	@Override
	public void applicationChanged( ApplicationEvent e )
	{
		switch( e.getEvent() )
		{
			// Any change to the application's box list rebuilds the whole tree and resets the
			// selection to the list node.
			case ApplicationEvent.EBOO_BOX_LIST_CHANGED:
				remakeList();
				break;
		}
	}



	@Override
	public void valueChanged( TreeSelectionEvent e )
	{
		// Get selected Node
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) m_Tree.getLastSelectedPathComponent();
		// The selection can be empty, as when it is cleared; then no event is sent.
		if( node == null )
		{
			return;
		}

		Object userObject = node.getUserObject();

		// Dispatches by user object type: the list node and About node send no bundle, and a box
		// or camera node sends its object under KEY.EBOO_BOX or KEY.CAMERA. The hidden root's
		// string matches neither branch and sends nothing.
		if( userObject instanceof String )
		{
			if( userObject.equals( TreeRenderer.NODE_EBOO_BOX_LIST ) )
			{
				for( TreePanelListener treePanelListener : m_TreePanelListenerList )
				{
					treePanelListener.treePanelChanged( new TreePanelEvent( this, TreePanelEvent.EBOO_BOX_LIST_SELECTED ) );
				}
				return;
			}
			else if( userObject.equals( TreeRenderer.NODE_ABOUT ) )
			{
				for( TreePanelListener treePanelListener : m_TreePanelListenerList )
				{
					treePanelListener.treePanelChanged( new TreePanelEvent( this, TreePanelEvent.ABOUT_SELECTED ) );
				}
				return;
			}
		}
		else if( userObject instanceof EbooBox )
		{
			EbooBox ebooBox = ( EbooBox ) node.getUserObject();

			// The event each listener receives shares this one bundle.
			Bundle bundle = new Bundle();
			bundle.put( KEY.EBOO_BOX, ebooBox );

			for( TreePanelListener treePanelListener : m_TreePanelListenerList )
			{
				treePanelListener.treePanelChanged( new TreePanelEvent( this, TreePanelEvent.EBOO_BOX_SELECTED, bundle ) );
			}
			return;
		}
		else if( userObject instanceof Camera )
		{
			Camera camera = ( Camera ) node.getUserObject();

			Bundle bundle = new Bundle();
			bundle.put( KEY.CAMERA, camera );

			for( TreePanelListener treePanelListener : m_TreePanelListenerList )
			{
				treePanelListener.treePanelChanged( new TreePanelEvent( this, TreePanelEvent.CAMERA_SELECTED, bundle ) );
			}
			return;
		}
	}
}
