/*
 * Declares one public class whose only member is an integer constant, zero.
 */
package pl.renbelio.zloty_stok_app;

public class BR {
  public static final int _all = 0;
}
