package fr.norroto.library;

/**
 * Key List
 * 
 * This class regroup all key used into the library.
 * It's prevent keys from being duplicated.
 */
public class KEY {

    /************* EBOO BOX *******************/
	public static final String EBOO_BOX = "eboo_box";
	/**
	 * Each string names a distinct entry, so values must stay unique across this class.
	 */
	public static final String EBOO_BOX_STATUS = "eboo_box_status";

    /************* CAMERA *******************/
	public static final String CAMERA = "camera";
	public static final String DATE = "date";

    /************* CAM IMAGE *******************/
	public static final String CONTROL = "control";
	/**
	 * Readers look entries up by these exact strings, so renaming one affects every reader.
	 */
	public static final String IMAGE_OFFSET_X = "offsetX";
	public static final String IMAGE_OFFSET_Y = "offsetY";
	public static final String IMAGE_SIZE = "size";
	public static final String IMAGE_BUFFER = "buffer";

    /************* Belt *******************/
	public static final String MATRIX_DISPLAY = "matrix_display";
	public static final String MESSAGE = "message";

}
