/*
 * Mutable holder for two strings; both fields stay null until assigned.
 */
package app.ads;

class StringPair {
  String first;
  String second;
}
