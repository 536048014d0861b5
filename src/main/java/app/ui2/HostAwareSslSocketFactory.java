/*
 * Chooses a socket factory for each connection from the two held by InsecureTls. The three
 * createSocket overloads that receive a host name ask InsecureTls.isInsecureHost and take
 * insecureSocketFactory when it accepts. The two overloads that receive only an InetAddress always
 * use the default factory, because there is no name to test. Cipher-suite queries always report
 * the default factory's suites.
 */
package app.ui2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * A delegating SSLSocketFactory: sockets for hosts accepted by {@link InsecureTls#isInsecureHost}
 * come from InsecureTls's lazily created factory, everything else from the default factory.
 */
public final class HostAwareSslSocketFactory extends SSLSocketFactory {
  /**
   * The class has no fields, so one shared instance serves every caller.
   */
  public static final HostAwareSslSocketFactory INSTANCE = new HostAwareSslSocketFactory();

  @Override
  public String[] getDefaultCipherSuites() {
    // Reports the default factory's suites even for hosts that will be served by the other
    // factory.
    return InsecureTls.defaultSocketFactory.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return InsecureTls.defaultSocketFactory.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    SSLSocketFactory factory;
    // The choice depends on the host name string the caller passes in, not on the address it
    // resolves to.
    if (InsecureTls.isInsecureHost(host)) {
      factory = (SSLSocketFactory) InsecureTls.insecureSocketFactory.a();
    } else {
      factory = InsecureTls.defaultSocketFactory;
    }
    return factory.createSocket(s, host, port, autoClose);
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    SSLSocketFactory factory;
    if (InsecureTls.isInsecureHost(host)) {
      factory = (SSLSocketFactory) InsecureTls.insecureSocketFactory.a();
    } else {
      factory = InsecureTls.defaultSocketFactory;
    }
    return factory.createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    SSLSocketFactory factory;
    if (InsecureTls.isInsecureHost(host)) {
      factory = (SSLSocketFactory) InsecureTls.insecureSocketFactory.a();
    } else {
      factory = InsecureTls.defaultSocketFactory;
    }
    return factory.createSocket(host, port, localHost, localPort);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    // No host name is available here, so isInsecureHost is never consulted.
    return InsecureTls.defaultSocketFactory.createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return InsecureTls.defaultSocketFactory.createSocket(address, port, localAddress, localPort);
  }
}
