package fr.norroto.library.ui.dragdrop;

/**
 * Callbacks carry no arguments. The objects involved are read from DragAndDropHandler's static
 * getters.
 */
public interface DragAndDropListener {
	// Entrée dans le drag
	public void dragEnter();
	
	// Sortie du drag sans drop
	public void dragExit();
	
	// Survol du mouseover
	public void dragOver();
	
	// Dépot sur l'objet cible
	public void drop();
	
	// Annulation du drop
	public void dropExit();
	
	// Clic sur un objet
	public void mouseClicked();
	
	// Double clic sur un objet 
	public void mouseDoubleClicked();
}
