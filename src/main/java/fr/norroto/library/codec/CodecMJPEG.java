/*
 * Pulls bytes from a SocketStream until one complete JPEG has been gathered, from an FF D8 start
 * marker through an FF D9 end marker, and then decodes it with ImageIO. getImage runs a two-state
 * scanner over each read: it first hunts for the start marker, then copies bytes into a growing
 * buffer until the end marker appears, so one frame may span many reads. The status of the last
 * read is kept in m_Ret and returned by answer(). A caller that gets null from getImage can check
 * answer() to see whether the stream timed out, failed or closed.
 */
package fr.norroto.library.codec;

import fr.norroto.library.networking.RET;
import fr.norroto.library.networking.SocketStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

////////////////////////////////////////
public
class CodecMJPEG implements Codec
{
    /**
     * Size of each read. The buffer is reused, so the bytes of a partial frame must be copied into
     * imageBuffer before the next read overwrites them.
     */
    final static int BUFFER_SIZE = 65536;
    /**
     * Caps one gathered frame at 2 MiB; beyond that the bytes are dropped and the scan goes back
     * to hunting for a start marker.
     */
    final static int MAX_JPEG_FILE_SIZE = 2 * 1024 * 1024;
    final static int MAX_BITMAP_MEMORY = 3 * 256 * 1024;
    ///////////////////////
    private final static int DETECT_FFD8 = 0;
    private final static int FILL_DATA = 1;

    ///////////////////////////////////////
    private SocketStream m_p_SocketStream;
    ///////////////////////////////////////
    private int m_Ret;

    ///////////////////////////////////////
    public CodecMJPEG(SocketStream
                      p_SocketStream)
    {
        ///////////////////////////////////////////////
        m_p_SocketStream = p_SocketStream;

        // Starts as OK, so answer() reports OK before getImage is first called.
        m_Ret = RET.OK;
    }

  /**
**************************************************************************
* Get the decoded JPEG image.
*
* @return The decoded JPEG image, or null if none could be read.
*/
    public BufferedImage getImage()
    {
        // Stays null unless an end marker is reached and ImageIO decodes the bytes. An IOException
        // while decoding is swallowed and also leaves it null.
        BufferedImage p_BufferedImage = null;

        /////////////////////////////////////
        int jpeg_G7 = DETECT_FFD8;

        byte[] buffer = new byte[BUFFER_SIZE];
        // One-element array used as an out parameter, through which read reports how many bytes it
        // filled.
        int[] nbBytesRead = new int[1];

        //////////////////////////////////////////////
        ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();

        //////////////////////////////
        byte[] beginJPEG;
        boolean f_EndDecode = false;
        boolean f_EndRead = false;

        /////////////////////////
        m_Ret = RET.ERROR;

        /////////////////////////
        while (!f_EndRead)
        {
            /////////////////////////////////////////////////
            m_Ret = m_p_SocketStream.read(buffer, nbBytesRead);

            switch (m_Ret)
            {
                case RET.OK :
                    int iEnd = nbBytesRead[0];

                    // Cleared for each new read, so a frame dropped for size in an earlier read
                    // does not stop this read's scan.
                    f_EndDecode = false;

                    ///////////////////////////
                    for (int i = 0; i < iEnd; i++)
                    {
                         switch (jpeg_G7)
                         {
                             // Both marker bytes must fall inside the same read, so an FF that is
                             // the last byte of a read is passed over. After a match, the for
                             // loop's i++ steps past D8, so FILL_DATA starts on the byte after the
                             // marker.
                             case DETECT_FFD8 :

                                 /////////////////////
                                 if (buffer[i] == (byte) 0xFF)
                                 {
                                     /////////////////////////////
                                     if ((i + 1) < iEnd)
                                     {
                                          /////////////
                                          i++;
                                          ///////////
                                          if (buffer[i] == (byte) 0xD8)
                                          {
                                               //////////////////////////////////////
                                               beginJPEG = new byte[]{(byte) 0xFF, (byte) 0xD8};

                                               ///////////////////////
                                               imageBuffer.write(beginJPEG, 0, 2);

                                               ///////////////////
                                               jpeg_G7 = FILL_DATA;
                                          }
                                      }
                                 }
                            break;
                            // Searches from i for FF D9 within this read. For example, with i = 10
                            // and FF at j = 20, it writes 12 bytes, indices 10 through 21,
                            // including the end marker; later bytes of the read are discarded.
                            // With no end marker, the rest of the read is appended and i jumps to
                            // iEnd - 1 to end the byte loop. If the gathered size then passes
                            // MAX_JPEG_FILE_SIZE, the frame is dropped, the scan returns to
                            // DETECT_FFD8, and the rest of this read is skipped.
                            case FILL_DATA :

                                   /////////////////////////////////
                                   for (int j = i; j < iEnd; j++)
                                   {
                                        ///////////////////////////
                                        if ((buffer[j] == (byte) 0xFF) &&
                                            ((j + 1) < iEnd))
                                        {
                                             ////////////////////////////
                                             if (buffer[j + 1] == (byte) 0xD9)
                                             {
                                                  /////////////////////////////////////
                                                  imageBuffer.write(buffer, i, (j - i) + 2);

                                                  ///////
                                                  i = j;

                                                  //////////////////////////////////////
                                                  try
                                                  {
                                                       ////////////////////////////////////////////////
                                                       p_BufferedImage = ImageIO.read(new ByteArrayInputStream(imageBuffer.toByteArray()));
                                                  }
                                                  ////////////////////////////////////
                                                  catch (IOException p_IOException)
                                                  {
                                                  }

                                                  ///////////////////////
                                                  f_EndRead = true;
                                                  // Ends both the read loop and the byte loop, and
                                                  // m_Ret keeps OK from this read.
                                                  f_EndDecode = true;

                                                  break;
                                             }
                                        }
                                   }

                                   /////////////////
                                   if (!f_EndDecode)
                                   {
                                        /////////////////////////////////////
                                        imageBuffer.write(buffer, i, iEnd - i);

                                        //////
                                        i = iEnd - 1;
                                   }

                                   /////////////////////////////////////////////
                                   if (imageBuffer.size() > MAX_JPEG_FILE_SIZE)
                                   {
                                       ////////////////////////
                                       imageBuffer.reset();

                                       ///////////////////////////
                                       jpeg_G7 = DETECT_FFD8;
                                       ///////////////////////
                                       f_EndDecode = true;
                                   }
                            break;
                         }

                         ////////////////////
                         if (f_EndDecode)
                         {
                             // Leaves the byte loop once a frame has been decoded or dropped.
                             break;
                         }
                    }
                break;
                // These statuses stop reading, and m_Ret keeps the status for answer(). The result
                // is null here, because a completed frame would already have ended the loop.
                case RET.TIMEOUT :
                case RET.ERROR :
                case RET.NO_NETWORK :
                case RET.CONNECTION_CLOSED :
                     ///////////////////////
                     f_EndRead = true;
                break;
                // Any other status reads again without changing the scanner state.
                default :
                break;
           }
       }

       //////////////////////
       buffer = null;
       nbBytesRead = null;

       ///////////////////
       imageBuffer.reset();
       imageBuffer = null;

       return p_BufferedImage;
    }

    public int answer()
    {
      // OK whenever an end marker was reached, even if decoding gave null; otherwise the status
      // that stopped reading.
      return m_Ret;
    }

}
////////////////
// Fin de classe
