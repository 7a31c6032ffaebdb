/*
 * Holds one package name, set once in the constructor and read back through getPackageName.
 */
package app.junk;

import android.content.Context;

public class PackageEntry {
  private String packageName;

  public PackageEntry(Context context, final String packageName) {
    this.packageName = packageName;
  }

  public String getPackageName() {
    return packageName;
  }
}
