package fr.norroto.library;

/**
 * Resolutions Video
 * 
 * SQCIF  	128x96   	used in mobile applications
 * QQVGA    160x120  	used in mobile applications
 * SSIF  	240x180  	used in mobile applications
 * QVGA  	320x240  	used in mobile applications
 * HVGA  	480x360  	VGA 1/4 screen image size
 * WTV   	560x420  	stands for "wide TV" used in television
 * VGA   	640x480  	average size used in monitors
 * SVGA  	800x600  	1280×800 and 1600×900 for widescreen laptop monitors
 * XGA   	1024x768 	higher resolution used in graphic arts and projectors
 * XGA Plus 	1152x864
 * SXGA  	1280x960 	"super extended graphics array" used in monitors
 * UXGA  	1600x1200 	"ultra extended graphics array" used for desktop monitors 
 * QXGA  	2048x1536
 * 
 * Ratio
 *     NTSC     -   4/3 	- 20:15  	1.33:1 	SD video (ratio can be up to 1.85:1)
 *     PAL/SECAM - 4/3 	      	1.33:1 	SD video
 *     SVGA 	 - 4/3  	- 16:12 	1.33:1 	Matches 4:3 television aspect ratio
 *     HDTV  	 - 16/9 	- 16:9 	1.78:1 	HDTV, Matches 16:9 modern flat-screen television aspect ratio
 * 
 *
 */
public class RESOLUTION {

    /************* Resolution *******************/
    public static final int SQCIF_X = 128;
    /**
     * Each pair is width (X) by height (Y). Every pair here is 4:3, for example 640/480 = 1.33.
     */
    public static final int SQCIF_Y = 96;

    public static final int QQVGA_X = 160;
    public static final int QQVGA_Y = 120;

    public static final int SSIF_X = 240;
    public static final int SSIF_Y = 180;

    /**
     * QVGA is half of VGA in each dimension: 320x240 against 640x480.
     */
    public static final int QVGA_X = 320;
    public static final int QVGA_Y = 240;

    public static final int HVGA_X = 480;
    public static final int HVGA_Y = 360;

    public static final int WTV_X = 560;
    public static final int WTV_Y = 420;

    /**
     * VGA matches EbooFrame's default window size of 640x480.
     */
    public static final int VGA_X = 640;
    public static final int VGA_Y = 480;

    public static final int SVGA_X = 800;
    public static final int SVGA_Y = 600;

    public static final int XGA_X = 1024;
    public static final int XGA_Y = 768;

    public static final int XGAPLUS_X = 1152;
    public static final int XGAPLUS_Y = 864;

    public static final int SXGA_X = 1280;
    public static final int SXGA_Y = 960;

    public static final int UXGA_X = 1600;
    public static final int UXGA_Y = 1200;

    /**
     * QXGA is the largest size listed here, twice XGA in each dimension.
     */
    public static final int QXGA_X = 2048;
    public static final int QXGA_Y = 1536;
}
