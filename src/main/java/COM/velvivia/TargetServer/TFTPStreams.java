package COM.velvivia.TargetServer;

import COM.velvivia.www.protocols.tftp.TFTPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Interface to provide callback TFTP streams.
 *
 * @see TFTPPath
 */
public interface TFTPStreams
{
  /**
   * Will attempt to get an input stream for the given path and file name.
   * The path in this case will be all the user-specified path elements in
   * the context of this object.
   *
   * @param file_name The TFTP client request will be parsed into
   * a path and a file name. This method will be passed the path and
   * file name constructed for the request.
   * @param client_ip The IP address of the client calling this
   * method on behalf of.
   * @return A read only InputStream which will return the requested
   * file when successfully open.
   * @throws TFTPException to deny access to the file.
  */
  public InputStream getInputStream(String file_name, InetAddress client_ip)
  throws TFTPException;


  /**
   * Will attempt to get an output stream for the given path and file name.
   * The path in this case will be all the user-specified path elements in
   * the context of this object.
   *
   * @param file_name The TFTP client request will be parsed into
   * a path and a file name. This method will be passed the path and
   * file name constructed for the request.
   * @param client_ip The IP address of the client calling this
   * method on behalf of.
   * @return A write only OutputStream which will write to the given
   * file if successful.
   * @throws TFTPException to deny access to the file.
   */
  public OutputStream getOutputStream(String file_name, InetAddress client_ip)
  throws TFTPException;


  /**
   * Will be called when the server shuts down. This method
   * should close any open files, network resources, etc.
   *
   * After calling this method, getInputStream and getOutputStream
   * should deny access by throwing a TFTPException.
   */
  public void close();

} // interface TFTPStreams
