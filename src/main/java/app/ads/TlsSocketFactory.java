/*
 * SSL socket factory that wraps the default TLS factory and limits each SSLSocket it creates to
 * TLSv1.1 and TLSv1.2. Each createSocket overload forwards to the delegate and passes the result
 * through enableTls, while cipher suite queries go straight to the delegate.
 */
package app.ads;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {

  private SSLSocketFactory delegate;

  TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext context = SSLContext.getInstance("TLS");
    // Null arguments make the context use the platform's default key managers, trust managers and
    // random source.
    context.init(null, null, null);
    delegate = context.getSocketFactory();
  }

  private Socket enableTls(Socket socket) {
    // Null and non-SSL sockets are returned untouched. Setting the enabled protocols replaces the
    // whole list, so any other protocol, such as TLSv1, is turned off on that socket.
    if (socket != null && (socket instanceof SSLSocket)) {
      String[] protocols = new String[] { "TLSv1.1", "TLSv1.2" };
      ((SSLSocket) socket).setEnabledProtocols(protocols);
    }
    return socket;
  }

  public Socket createSocket() throws IOException {
    return enableTls(delegate.createSocket());
  }

  public Socket createSocket(String host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException {
    return enableTls(delegate.createSocket(host, port, localHost, localPort));
  }

  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
      throws IOException {
    return enableTls(delegate.createSocket(address, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    return enableTls(delegate.createSocket(socket, host, port, autoClose));
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }
}
