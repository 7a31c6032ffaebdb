/*
 * Reads a whole asset file into a String, decoding with a named charset or with the platform
 * default when the name is null or blank. The file is opened, read fully into memory and closed
 * before decoding; a file that cannot be opened or read gives null, and an unsupported charset
 * gives "".
 */
package app.junk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetReader {

  public static String readAsset(Context context, String fileName) {
    // A null charset makes readAssetWithCharset use the platform default.
    return readAssetWithCharset(context, fileName, null);
  }

  public static String readAssetWithCharset(Context context, String fileName, String charsetName) {
    InputStream in;
    try {
      in = context.getAssets().open(fileName);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

    byte[] bytes = readAllBytes(in);
    if (bytes == null) return null;

    // Whitespace-only names count as blank, so "  " also selects the platform default.
    if (isBlank(charsetName)) {
      return new String(bytes);
    } else {
      try {
        return new String(bytes, charsetName);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    // Reached only when the named charset is unsupported.
    return "";
  }

  private static boolean isBlank(String str) {
    if (str == null) {
      return true;
    }

    for (int i = 0, len = str.length(); i < len; i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  private static byte[] readAllBytes(InputStream in) {
    if (in == null) return null;

    ByteArrayOutputStream out = null;
    try {
      out = new ByteArrayOutputStream();

      // 1024 << 3 is an 8192-byte read buffer.
      byte[] buffer = new byte[1024 << 3];
      int bytesRead;
      while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, bytesRead);
      }

      return out.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        // The input stream is closed on both success and failure, so the caller never has to close
        // it.
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        if (out != null) out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return null;
  }
}
