/*
 * Builds a javascript: URL calling window.monet.execute; ("x","{}") gives
 * javascript:window.monet.execute('x',{}).
 */
package app.ads;

class JsCalls {
  static String buildCallScript(String call, String args) {
    return "javascript:window.monet.execute('" + call + "'," + args + ")";
  }
}
