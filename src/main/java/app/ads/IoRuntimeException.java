/*
 * Carries an IOException as an unchecked exception; getIoException and getCause both return that
 * wrapped exception as an IOException.
 */
package app.ads;

import java.io.IOException;

public class IoRuntimeException extends RuntimeException {
  private static final long serialVersionUID = -1170466989781746231L;

  IoRuntimeException(IOException cause) {
    super(cause);
  }

  IOException getIoException() {
    return (IOException) super.getCause();
  }

  @Override public Throwable getCause() {
    return getIoException();
  }
}
