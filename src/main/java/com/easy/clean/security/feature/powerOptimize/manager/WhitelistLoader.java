/*
 * Reads the bundled "whitelist" asset line by line into a list held by a singleton that is created
 * on first use. AppScanner.classifyByWhitelist uses this list to mark packages as whitelisted.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WhitelistLoader {
   private final String assetName = "whitelist";
   List<String> entries = new ArrayList<>();
   private static WhitelistLoader instance;

   private WhitelistLoader(){

   }

   /**
    * Checks once without the lock and again inside it, so only the earliest callers pay for
    * synchronization and a single instance is kept.
    */
   public static WhitelistLoader getInstance(){
      if(instance!=null)
         return instance;

      synchronized (WhitelistLoader.class) {
         if(instance==null){
            instance = new WhitelistLoader();
         }
      }

      return instance;
   }

   /**
    * Clears and refills the same entries list on every call and returns that list itself, so a
    * list obtained earlier changes on the next call. Lines are stored as read, untrimmed and
    * including blank ones. If the asset cannot be opened the list comes back empty, and a read
    * error partway through leaves the lines read so far.
    */
   public List<String> loadWhitelist(Context context){
      entries.clear();
      AssetManager assetManager = context.getAssets();
      InputStream inputStream = null;
      try {
         inputStream = assetManager.open(assetName);
         // No charset is given, so the platform default charset decodes the asset.
         InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
         BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
         String readLine = null;
         while ((readLine = bufferedReader.readLine()) != null) {
            entries.add(readLine);
         }
         bufferedReader.close();
         inputStreamReader.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return  entries;
   }
}
