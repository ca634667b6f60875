package fr.norroto.library.networking;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Cette classe gère la communication (client) TCP
 * Cette classe est capable de se connecter et de se détacher d'un endpoint TCP.
 * On peut lire et écrire via des streams
 */
public class SocketStream {

    private final int CONNECTION_TIMEOUT = 60000; // Timeout de connexion : 60s
    //TODO: le write n'a pas de timeout
    private final int RX_TIMEOUT = 60000; // Timeout en lecture 60s

    /**
     * Writes queued with the Buffered variants are sent as soon as 1024 bytes accumulate, even
     * without sendBuffer. A single array of 1024 bytes or more bypasses the buffer and goes
     * straight to the socket stream.
     */
    private static final int OUTPUT_STREAM_BUFFER_SIZE = 1024; // Taille en
    // octets du
    // buffer d'écriture du socket
    private static final int INPUT_STREAM_BUFFER_SIZE = 4096;  // Taille en
    // octets du
    // buffer de
    // lecture

    private String m_Host;
    /**
     * Null until connect succeeds; disconnect does not clear it.
     */
    private String m_HostResolved; // IP résolue de l'hôte distant
    private int m_Port;

    /**
     * Null after disconnect; connect replaces it when it is null or closed.
     */
    private Socket m_Socket;

    // Flux de lecture / écriture
    private InputStream m_InputStream;
    private OutputStream m_OutputStream;

    // Flux de lecture / écriture haut niveau
    private DataInputStream m_DataInputStream;
    /**
     * Null before the first connect and after disconnect. Every read and write method dereferences
     * it, and the resulting NullPointerException is not caught.
     */
    private DataOutputStream m_DataOutputStream;

    // Ce booléen est à true pendant l'appel d'une méthode d'écriture se
    // terminant par Buffered : dans ce cas le flush n'est pas fait
    private boolean m_f_WriteBuffered;


    /**
     * Constructeur
     *
     * @param host remote host
     * @param port remote port
     */
    public SocketStream(String host, int port) {
        m_Host = host;
        m_Port = port;
        // Stays unconnected until connect(); no network I/O happens here.
        m_Socket = new Socket();
        m_f_WriteBuffered = false;
    }

    /**
     * Se connecte au endpoint TCP défini
     * Si la connexion aboutit va configurer le socket
     * Si réussite de la connexion va automatiquement récupérer les streams
     *
     * @return RET (peut valoir : RET#OK
     * RET#ERROR)
     */
    public int connect() {
        int ret = RET.OK;

        // Ouverture de la socket (une socket fermée ne se reconnecte pas : on en recrée une)
        if (m_Socket == null || m_Socket.isClosed()) {
            m_Socket = new Socket();
        }
        try {
            // The host name is resolved here. An unresolvable name makes connect throw
            // UnknownHostException, and a port outside 0 to 65535 throws IllegalArgumentException;
            // both are reported as ERROR.
            SocketAddress socketAddress = new InetSocketAddress(m_Host, m_Port);
            // Blocks at most 60 s. Calling connect on a socket that is already connected throws,
            // so a second connect returns ERROR while the first connection stays open.
            m_Socket.connect(socketAddress, CONNECTION_TIMEOUT);
            // Nagle stays enabled, so small writes flushed one by one may be held back by TCP
            // until earlier data is acknowledged.
            m_Socket.setTcpNoDelay(false); // Algo de Nagle actif
            // Applies to every blocking read below: a read waiting longer than 60000 ms returns
            // TIMEOUT.
            m_Socket.setSoTimeout(RX_TIMEOUT);

            // Enregistre l'IP resolue
            m_HostResolved = m_Socket.getInetAddress().getHostAddress();

            // Récupère les streams de lecture et écriture
            m_InputStream = m_Socket.getInputStream();
            // Transforme le javaInputStream en DataInputStream bufferisé
            m_DataInputStream = new DataInputStream(new BufferedInputStream(m_InputStream, INPUT_STREAM_BUFFER_SIZE));

            // The streams are fetched only after a successful connect, so on ERROR they keep their
            // previous values, which are null after disconnect.
            m_OutputStream = m_Socket.getOutputStream();
            // Idem à la lecture, tranforme le socketOutputstream en
            // DataOutputStream bufferisé
            m_DataOutputStream = new DataOutputStream(new BufferedOutputStream(m_OutputStream, OUTPUT_STREAM_BUFFER_SIZE));

            // TODO: mettre une limite au SO_SNDBUF de la socket pour
            // anticiper apres l'utilisation, penser à mettre la capacité des
            // buffers d'écriture. A compter de là pouvoir faire des tests
            // d'espace dispo

        } catch (UnknownHostException e) {
            ret = RET.ERROR;
        } catch (SecurityException e) {
            ret = RET.ERROR;
        } catch (IllegalArgumentException e) {
            ret = RET.ERROR;
        } catch (IOException e) {
            ret = RET.ERROR;
        }

        // Se passe-t-il quelque chose qui empêche la connexion d'être valide ?
        if (m_Socket != null) {
            // This check can only turn OK into ERROR, never the reverse.
            if (!m_Socket.isConnected() || m_Socket.isInputShutdown() || m_Socket.isOutputShutdown()) {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Déconnecte la socket (ferme les streams et la socket)
     *
     * @return RET (peut valoir : RET#OK
     * RET#ERROR)
     */
    public int disconnect() {
        // Closes the raw socket streams, not the Data wrappers, so bytes still waiting in the
        // write buffer are dropped; call sendBuffer first to send them. Each close is attempted
        // even if an earlier one failed, and ERROR means at least one failed.
        int ret = RET.OK;

        if (m_InputStream != null) {
            try {
                // Closing a socket stream also closes the socket, so the later closes act on an
                // already closed socket.
                m_InputStream.close();
            } catch (IOException e) {
                ret = RET.ERROR;
            }
            // Fields are cleared even when close failed, so a later connect always starts from a
            // new socket.
            m_InputStream = null;
        }
        m_DataInputStream = null;

        if (m_OutputStream != null) {
            try {
                m_OutputStream.close();
            } catch (IOException e) {
                ret = RET.ERROR;
            }
            m_OutputStream = null;
        }
        m_DataOutputStream = null;

        if (m_Socket != null) {
            try {
                m_Socket.close();
            } catch (IOException e) {
                ret = RET.ERROR;
            }
            m_Socket = null;
        }

        return ret;
    }

    /**
     * Cette méthode va lire 1 byte java dans le stream :
     * elle bloque jusqu'à obtention de l'octet ou expiration du timeout de
     * lecture
     *
     * @param pB byte java à renseigner après lecture
     * @return RET
     */
    public int readJAVAByte(byte[] pB) {
        // pB must have at least one element; it is left unchanged unless the result is OK.
        int ret = RET.OK;

        // Exceptions are matched by exact class, as in every method here: a subclass of
        // SocketTimeoutException or EOFException gives ERROR, and unchecked exceptions are not
        // caught.
        try {
            // 8 bits (java - signed)
            // value peut varier de -128 à 127
            byte value = m_DataInputStream.readByte();
            // Renseigne la référence
            pB[0] = (value);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire un boolean java dans le stream :
     * elle bloque jusqu'à obtention de l'octet ou expiration du timeout de
     * lecture
     *
     * @param b boolean java à renseigner après lecture
     * @return RET
     */
    public int readJAVABool(boolean[] b) {
        int ret = RET.OK;

        try {
            // Any non-zero byte reads as true.
            boolean value = m_DataInputStream.readBoolean();
            b[0] = value;
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire un word java dans le stream :
     * elle bloque jusqu'à obtention des octets ou expiration du timeout de
     * lecture
     *
     * @param pW short java à renseigner après lecture
     * @return RET
     */
    public int readJAVAWord(short[] pW) {
        // Example: bytes 0x01 0x02 give 258, and 0xFF 0xFE give -2.
        int ret = RET.OK;

        try {
            // 16 bits (8+8) (java - signed)
            // value peut varier de -32768 à 32767
            // va bloquer en lecture jusqu'à obtention de 2bytes et
            // contruction du résultat selon la syntaxe BigEndian
            short value = m_DataInputStream.readShort();
            // Renseigne la référence
            pW[0] = (value);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire un int java dans le stream :
     * elle bloque jusqu'à obtention des octets ou expiration du timeout de
     * lecture
     *
     * @param pDW int java à renseigner après lecture
     * @return RET
     */
    public int readJAVAInt(int[] pDW) {
        // A TIMEOUT in the middle of the 4 bytes leaves those already read consumed, so the next
        // read starts misaligned. Example: 0x00 0x00 0x01 0x00 gives 256.
        int ret = RET.OK;

        try {
            // 32 bits (8+8+16) (java - signed)
            // value peut varier de -2147483648 à 2147483647
            // va bloquer en lecture jusqu'à obtention de 4bytes
            // et contruction du résultat selon la syntaxe BigEndian
            int value = m_DataInputStream.readInt();
            // Renseigne la référence
            pDW[0] = value;
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire un long java dans le stream :
     * elle bloque jusqu'à obtention des octets ou expiration du timeout de
     * lecture
     *
     * @param pLL long java à renseigner après lecture
     * @return RET
     */
    public int readJAVALong(long[] pLL) {
        int ret = RET.OK;

        try {
            // 64 bits (long) (8+8+16+32) (java - signed)
            // value peut varier de -9,223×10^18 à +9,223×10^18
            // va bloquer en lecture jusqu'à obtention de 8bytes
            // et contruction du résultat selon la syntaxe BigEndian
            long value = m_DataInputStream.readLong();
            // Renseigne la reférence
            pLL[0] = (value);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire un string java (format UTF modifié) dans le
     * stream :
     * elle bloque jusqu'à obtention des octets ou expiration du timeout de
     * lecture
     *
     * @param s String java à renseigner après lecture
     * @return RET
     */
    public int readJAVAString(String[] s) {
        int ret = RET.OK;

        try {
            // Reads a 2-byte unsigned length, then that many bytes of modified UTF-8, at most
            // 65535: 00 03 61 62 63 gives "abc". Malformed data throws UTFDataFormatException,
            // reported as ERROR.
            s[0] = m_DataInputStream.readUTF();
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Cette méthode va lire des byte dans le stream :
     * elle lit au plus la taille du buffer
     *
     * @param pB  Buffer ou va être placé les données lues
     * @param len renseigné du nb octets lus
     * @return RET (et la variable len est renseignée du nb octets lus)
     */
    public int read(byte pB[], int[] len) {
        // len[0] gets the byte count, which may be fewer than pB.length and is 0 only when pB is
        // empty. Blocks until at least one byte is available.
        int ret = RET.OK;

        try {
            len[0] = m_DataInputStream.read(pB);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        // len[0] is tested even after an exception, when it still holds the value the caller left
        // there.
        if (len[0] == -1) {
            // C'est possible si on a reçu un FIN
            ret = RET.CONNECTION_CLOSED;
        }

        return ret;
    }

    /**
     * Cette méthode va lire la taille du buffer en byte dans le stream :
     * Elle va bloquer jusqu'à obtention du nb d'octets demandés
     * Elle ne rend la main que si le buffer a été rempli
     * On arrête de lire dès que le buffer est rempli ou qu'une
     * exception a été levée.
     * Dans le second cas tous les octets ne seront pas forcément écrits dans le
     * buffer
     *
     * @param pB  Buffer ou va être placé les données lues
     * @return RET
     */
    public int readFully(byte pB[]) {
        // On a non-OK result pB may hold a partial copy, and the bytes read so far are consumed
        // from the stream. An empty pB returns OK at once.
        int ret = RET.OK;

        try {
            // Va bloquer en lecture jusqu'à ce qu'elle ait rempli le buffer ou
            // que qqchose ne se soit mal passée (lance une exception)
            m_DataInputStream.readFully(pB);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }


    /**
     * Cette méthode va écrire un byte java dans le stream
     *
     * @param B byte java à écrire
     * @return RET
     */
    public int writeJAVAByte(byte B) {
        int ret = RET.OK;

        try {
            // 8 bits (java - signed)
            // value peut varier de -128 à 127
            m_DataOutputStream.writeByte(B);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                // Without the flag every value is flushed at once, one socket write per call.
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param B byte java à écrire
     * @return RET
     */
    public int writeJAVAByteBuffered(byte B) {
        // The flag applies to exactly one write: the called method clears it whatever the outcome.
        m_f_WriteBuffered = true;
        return writeJAVAByte(B);
    }

    /**
     * Cette méthode va écrire un boolean java dans le stream
     *
     * @param B boolean java à écrire
     * @return RET
     */
    public int writeJAVABool(boolean B) {
        int ret = RET.OK;

        try {
            m_DataOutputStream.writeBoolean(B);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param B boolean java à écrire
     * @return RET
     */
    public int writeJAVABoolBuffered(boolean B) {
        m_f_WriteBuffered = true;
        return writeJAVABool(B);
    }

    /**
     * Cette méthode va écrire un short java dans le stream
     *
     * @param W short java à écrire
     * @return RET
     */
    public int writeJAVAWord(short W) {
        int ret = RET.OK;

        try {
            // 16 bits (8+8) (java - signed)
            // value peut varier de -32768 à 32767
            m_DataOutputStream.writeShort(W);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param W short java à écrire
     * @return RET
     */
    public int writeJAVAWordBuffered(short W) {
        m_f_WriteBuffered = true;
        return writeJAVAWord(W);
    }

    /**
     * Cette méthode va écrire un string java (format UTF modifié) dans le
     * stream
     *
     * @param s String java à écrire
     * @return RET
     */
    public int writeJAVAString(String s) {
        int ret = RET.OK;

        try {
            // Sends a 2-byte length then the modified UTF-8 bytes: "abc" becomes 00 03 61 62 63. A
            // string encoding to more than 65535 bytes throws UTFDataFormatException before
            // anything is written, giving ERROR; a null string throws NullPointerException, which
            // is not caught.
            m_DataOutputStream.writeUTF(s);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param s String à écrire
     * @return RET
     */
    public int writeJAVAStringBuffered(String s) {
        m_f_WriteBuffered = true;
        return writeJAVAString(s);
    }

    /**
     * Cette méthode va écrire un int java dans le stream
     *
     * @param DW int java à écrire
     * @return RET
     */
    public int writeJAVAInt(int DW) {
        int ret = RET.OK;

        try {
            // 32 bits (java - signed)
            // value peut varier de -2147483648 à 2147483647
            m_DataOutputStream.writeInt(DW);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param DW int java à écrire
     * @return RET
     */
    public int writeJAVAIntBuffered(int DW) {
        m_f_WriteBuffered = true;
        return writeJAVAInt(DW);
    }

    /**
     * Cette méthode va écrire un long java dans le stream
     *
     * @param LL long java à écrire
     * @return RET
     */
    public int writeJAVALong(long LL) {
        int ret = RET.OK;

        try {
            // 64 bits (java - signed)
            // value peut varier de -2^63 à 2^63-1
            m_DataOutputStream.writeLong(LL);
            // Si on ne demande pas à bufferiser on appelle tout de suite la
            // méthode flush
            if (!m_f_WriteBuffered) {
                m_DataOutputStream.flush();
            }
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }
        // Réinitialise l'indicateur d'écriture bufferisée
        m_f_WriteBuffered = false;

        return ret;
    }

    /**
     * Cette méthode bufferise la copie dans le outputStream
     *
     * @param LL long java à écrire
     * @return RET
     */
    public int writeJAVALongBuffered(long LL) {
        m_f_WriteBuffered = true;
        return writeJAVALong(LL);
    }

    /**
     * Une méthode qui copie des bytes vers le outputStream bufferisé
     * (sans flush)
     *
     * @param pB tableau d'octets à copier
     * @return RET
     */
    public int writeBuffered(byte pB[]) {
        // Never flushes: the bytes go out with the next flushing write, sendBuffer or write, or
        // once the 1024-byte buffer fills.
        int ret = RET.OK;

        try {
            m_DataOutputStream.write(pB);
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Méthode qui va envoyer le buffer
     *
     * @return RET
     */
    public int sendBuffer() {
        int ret = RET.OK;

        try {
            // Sends every byte queued by the Buffered methods; with an empty buffer it only
            // flushes the socket stream.
            m_DataOutputStream.flush();
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Vide le tampon de récepetion de données socket
     *
     * @return RET
     */
    public int flushReadQueue() {
        // Drops only bytes already received; anything still in transit will be read later.
        int ret = RET.OK;

        try {
            // Octets déjà lus dans le buffer de lecture, puis ceux du socket
            m_DataInputStream.skip(m_DataInputStream.available());
            // When its buffer holds data, BufferedInputStream.skip drops only those bytes, so this
            // second skip on the raw stream is needed to drop what the socket has received but not
            // yet buffered.
            m_InputStream.skip(m_InputStream.available());
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Une méthode qui va écrire une série d'octets dans le outputStream
     *
     * @param pB tableau d'octets à écrire
     * @return RET
     */
    public int write(byte pB[]) {
        int ret = RET.OK;

        try {
            // Envoyé après les données déjà bufferisées, sans attendre
            m_DataOutputStream.write(pB);
            m_DataOutputStream.flush();
        } catch (IOException e) {
            // TODO: valider l'envoie de ret
            if (e.getClass() == SocketTimeoutException.class) {
                ret = RET.TIMEOUT;
            } else if (e.getClass() == EOFException.class) {
                ret = RET.CONNECTION_CLOSED;
            } else {
                ret = RET.ERROR;
            }
        }

        return ret;
    }

    /**
     * Indique si la connexion est active
     *
     * @return boolean
     */
    public boolean isConnected() {
        // Socket.isConnected stays true after the peer closes and even after close(); a peer
        // shutdown is seen only when a read returns CONNECTION_CLOSED. False here comes from
        // disconnect clearing the socket or from a local input shutdown.
        boolean connected = false;
        if (m_Socket != null) {
            connected = m_Socket.isConnected();
            connected &= !m_Socket.isInputShutdown();
            // L'état de la sortie n'est pas testé ici
        }
        return connected;
    }

    public String getM_HostResolved() {
        return m_HostResolved;
    }

    public void setM_HostResolved(String mHostResolved) {
        m_HostResolved = mHostResolved;
    }

    public DataInputStream getM_DataInputStream() {
        return m_DataInputStream;
    }

    /**
     * Reading this raw stream directly bypasses the 4096-byte read buffer, so bytes already
     * buffered would come out later, out of order.
     */
    public InputStream getM_InputStream() {
        return m_InputStream;
    }

}
