/*
 * Declares a source of decoded images, paired with a status code that tells how the last request
 * ended.
 */
package fr.norroto.library.codec;

import java.awt.image.BufferedImage;

public
interface Codec
{
       BufferedImage getImage();

       /**
**************************************************************************
* Get the answer to the request
***************************************************************************
*/
       int answer();
}
