/*
 * Keeps CameraPanels in a Vector and adds lookups by camera and a swap of two panels' positions
 * that leaves the rest of the order unchanged.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.device.Camera;

import java.util.Vector;

public class CameraPanelList extends Vector<CameraPanel> {
	//-----------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------
	public boolean hasCamera(Camera aCamera) {
		boolean hasCamera = false;
		CameraPanel cameraPanel;
		
		cameraPanel = getCameraPanelForCamera(aCamera);
		
		if (cameraPanel != null)
			hasCamera = true;
		
		return hasCamera;
	}
	
	public CameraPanel getCameraPanelForCamera(Camera aCamera) {
		CameraPanel cameraPanel = null;
		
		for (int i = 0; i < this.size(); i++)
		{
			// Compares cameras by identity and returns the first match, or null when none is
			// found.
			if (this.get(i).getM_Camera() == aCamera) {
				cameraPanel = this.get(i);
				break;
			}
		}
		
		return cameraPanel;	
	}
	
	public void swapCameraPanel(CameraPanel aCameraPanel1, CameraPanel aCameraPanel2) {
		int i1, i2;
		
		// Both panels must be in the list: indexOf returns -1 for a missing one, and setElementAt
		// then throws.
		i1 = this.indexOf(aCameraPanel1);
		i2 = this.indexOf(aCameraPanel2);
		
		this.setElementAt(aCameraPanel2, i1);
		this.setElementAt(aCameraPanel1, i2);		
	}
}
